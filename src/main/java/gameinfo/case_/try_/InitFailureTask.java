/*
 * Shows one init-failure dialog on the owner's activity, then queues a FailureLogTask carrying the
 * same code, message and post data. The dialog is built from the owner's addTextRow, addDivider,
 * addCenteredText and addOkButton helpers. It is kept in owner.failureDialog, so a later failure
 * can see that one is already showing. showInitFailure posts this task through
 * ThreadUtil.runInUiThread, and the Dialog calls here depend on that.
 */
package gameinfo.case_.try_;

import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

/**
 * 初始化失败视图
 */
public class InitFailureTask implements Runnable {
    /**
     * 错误码
     */
    public final int code;
    /**
     * 所属对象
     */
    public final SdkInitializer owner;
    /**
     * 错误信息
     */
    public final String message;
    /**
     * 上报数据key
     */
    public final String postKey;
    /**
     * 上报数据value
     */
    public final String postValue;

    public InitFailureTask(SdkInitializer owner, int code, String message, String postKey, String postValue) {
        this.owner = owner;
        this.code = code;
        this.message = message;
        this.postKey = postKey;
        this.postValue = postValue;
    }

    @Override
    public void run() {
        // Both early returns also skip the failure log below, not just the dialog: with a
        // finishing activity or a failure dialog already on screen, nothing is reported.
        if (owner.activity == null || owner.activity.isFinishing()) {
            return;
        }
        if (owner.failureDialog != null && owner.failureDialog.isShowing()) {
            return;
        }
        // Any exception while building or showing the dialog is only printed, and the log task
        // after the try still runs.
        try {
            owner.failureDialog = new Dialog(owner.activity);
            owner.failureDialog.setCancelable(false);
            // keyListener swallows the first Back press, so this non-cancelable dialog stays until
            // its OK button is used.
            owner.failureDialog.setOnKeyListener(owner.keyListener);
            final RelativeLayout rl_addview_top = new RelativeLayout(owner.activity);
            //设置背景drawable
            rl_addview_top.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));
            RelativeLayout.LayoutParams rl_addview_topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl_addview_topParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, owner.activity.getResources().getDisplayMetrics());
            rl_addview_topParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, owner.activity.getResources().getDisplayMetrics());
            rl_addview_topParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//横向居中
            rl_addview_topParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);//纵向中

            String msg = "";
            // Only code -1 puts message in front of the retry text, for example the poor-network
            // text from startInit. Other codes show just CODE and version, while their message
            // still goes to the log.
            if (code == -1) {
                msg += message + ".\n";
            }
            msg += NeoLanguageData.getInstance().getString("Neo_click_again");
            //标题
            owner.addTextRow(rl_addview_top, NeoLanguageData.getInstance().getString("Neo_initFailure"));
            //横线
            owner.addDivider(rl_addview_top);
            //内容
            owner.addCenteredText(rl_addview_top, "CODE:" + code + "(" + owner.version + ").\n" + msg);
            //OK按钮
            owner.addOkButton(rl_addview_top, owner.failureDialog, true);
            //设置背景drawable
            NeoUtils.setNewBackgroud(owner.activity, rl_addview_top, 340, false);
            owner.failureDialog.setContentView(rl_addview_top, rl_addview_topParams);
            owner.failureDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ThreadUtil.runInSubThread(new FailureLogTask(this));
    }
}
