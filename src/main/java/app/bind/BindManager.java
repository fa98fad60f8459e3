/*
 * Process-wide singleton that holds bind flags and pending inputs, and runs the steps that follow
 * a successful bind. onBindSuccess records isBind=1 in saved user info and dismisses the bind
 * view. It then reports success through the registered callback's onbindEmailSuccess on the UI
 * thread and logs the click event. Finally it starts two background requests: one re-fetches bind
 * info, and one re-fetches phone country codes into the shared PageNavigator cache. Each static
 * setter writes one flag and returns the same value, so a caller can assign and test in one
 * expression.
 */
package app.bind;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.callback.IBind;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

/**
 * 绑定信息
 */
public class BindManager {
    public boolean isPass = false;
    public boolean isReady = false;
    public boolean isInit = false;
    public boolean isFetched = false;
    public boolean mobileBound = false;
    public boolean emailBound = false;
    public String bindInput;
    public String pendingCode;
    public String pendingEmail;
    public String pendingToken;
    public static BindManager instance;
    public Activity activity;

    /**
     * The method is synchronized, so two threads that call it before the first instance exists
     * still get the same object.
     */
    public synchronized static BindManager getInstance() {
        if (instance == null) {
            instance = new BindManager();
        }
        return instance;
    }

    public void onBindSuccess() {
        SaveUserInfo.getInstance().setUserInfoValue(
                NeoManager.getInstance().getContext(), "isBind", 1);
        BindView.getInstance().dismiss();
        NeoManager.getInstance().getContext().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        NeoManager.getInstance().getCallBack()
                                .onbindEmailSuccess();
                    }
                });

        // The pending text is passed as an extra log argument only when it is non-empty; otherwise
        // the event is logged without it.
        if (!TextUtils.isEmpty(BindView.getInstance().pendingText)) {
            NeoUtils.logOnClick("dc_neo_sdk_bind_success",
                    0, BindView.getInstance().pendingText);
        } else {
            NeoUtils.logOnClick("dc_neo_sdk_bind_success",
                    0);
        }

        // Refresh the bind info, then the phone country codes
        ThreadUtil.runInSubThread(new BindSuccessRequest(getInstance(), "1", new BindCallBack() {
            @Override
            public void onSuccess(String msg, boolean isFetched, boolean isBind) {
                NeoLog.i("bindSuccess", "getbindInfo result isFetch:" + isFetched +
                        " ,isBind:" + isBind, "");
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, activity));

        ThreadUtil.runInSubThread(new CodeInfoRequest(PageNavigator.getInstance(), activity));
    }

    // Posts the bind result to the callback on the UI thread
    public static void notifyBindResult(BindManager mgr, Activity context,
                                        int code, String errorMsg, IBind callback) {
        // Hands the manager, callback, code and message to a BindResultNotifier and posts it with
        // runOnUiThread, so callers on worker threads can use this method directly.
        context.runOnUiThread(new BindResultNotifier(mgr, callback, code, errorMsg));
    }

    public static boolean setBindState(BindManager m, boolean def) {
        m.isFetched = def;
        return def;
    }

    public static boolean setEmailBound(BindManager m, boolean def) {
        m.emailBound = def;
        return def;
    }

    public static boolean setMobileBound(BindManager m, boolean def) {
        m.mobileBound = def;
        return def;
    }
}
