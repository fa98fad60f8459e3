/*
 * Keeps at most one dialog in the singleton's field. Each open first dismisses the previous
 * dialog, then builds an untitled, transparent dialog that holds only a ProgressBar, and each
 * close dismisses it. Both calls post to the main Looper, so a close posted after an open runs
 * after it.
 */
package com.fenlevo.neosdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

/**
 * One shared loading spinner. Both calls may come from worker threads, so the dialog is opened
 * and closed on the UI thread, in call order.
 */
public class ProgressUtil {
    private static final ProgressUtil instance = new ProgressUtil();
    /**
     * Read and written only inside main-thread runnables, so it needs no locking.
     */
    private Dialog dialog;

    public static ProgressUtil getInstance() {
        return instance;
    }

    public void openProgressDialog(final Activity activity) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Dismissing first keeps repeated opens from stacking spinners. The old
                    // spinner is dropped even when the new activity turns out to be finishing.
                    dismiss();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The transparent window background leaves only the spinner visible, with no
                    // dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(new ProgressBar(activity));
                    // Back closes it (as NeoLoginActivity's back key does); a touch outside does not.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } catch (Exception e) {
                    NeoLog.e("openProgressDialog", "Exception:", e.getLocalizedMessage());
                }
            }
        });
    }

    public void closeProgressDialog() {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            NeoLog.e("closeProgressDialog", "Exception:", e.getLocalizedMessage());
        }
        // Cleared even when dismiss threw, so the next open starts with no dialog.
        dialog = null;
    }
}
