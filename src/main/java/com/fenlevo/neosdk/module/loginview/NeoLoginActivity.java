/*
 * Hosts the SDK login screen in full-screen immersive mode. onCreate shows either the binding view
 * or the login dialog, depending on a flag on SdkInitializer. It then hides the system bars and
 * reapplies those flags whenever visibility changes or focus returns. Results from other
 * activities go to ThirdLoginManager, and also to NeoPlatform when the operator id is "2".
 * Lifecycle hooks log each step, close the progress dialog two seconds after resume, and dismiss
 * any open dialog on destroy.
 */
package com.fenlevo.neosdk.module.loginview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;
import com.fenlevo.neosdk.platform.NeoPlatform;

import gameinfo.case_.try_.SdkInitializer;
import app.login.dialog.LoginDialog;
import app.login.dialog.BindView;

public class NeoLoginActivity extends Activity implements View.OnTouchListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏界面上半部分（状态栏）
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The mobileLogin flag decides which login UI is shown: BindView's login, or LoginDialog.
        if (SdkInitializer.getInstance().mobileLogin) {
            BindView.getInstance().login(this);
        } else {
            // 调用展示对话框
            LoginDialog.getInstance().show(this);
        }

        final Window window = getWindow();
        // From KitKat on, IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide
        // again. Older releases lack that flag and use LOW_PROFILE instead.
        window.getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? (
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN) : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LOW_PROFILE));
        // Any change in bar visibility triggers this listener, which sets the full-screen flags
        // again so the bars are hidden once more.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                window.getDecorView().setSystemUiVisibility(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus comes back, for example after returning from another activity, the immersive
        // flags are set again. This applies only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NeoLog.s("onActivityResult", "NeoLoginActivity onActivityResult!","");
        try {
            // Every result goes to ThirdLoginManager first. Catching Throwable means a failing
            // handler cannot keep super.onActivityResult from running.
            ThirdLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
            if(NeoData.getInstance().getOpId().equals("2")){
                NeoPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 延迟关闭加载进度框
     */
    @Override
    public void onResume() {
        NeoLog.i("onResume", "NeoLoginActivity onResume","");
        super.onResume();
        // The Handler is created in onResume on the main thread, so the close runs on that thread
        // 2000 ms after each resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.getInstance().closeProgressDialog();
            }
        }, 2000);
    }

    @Override
    public void onRestart() {
        NeoLog.i("onRestart", "NeoLoginActivity onRestart","");
        super.onRestart();
    }

    @Override
    public void onStart() {
        NeoLog.i("onStart", "NeoLoginActivity onStart","");
        super.onStart();
    }


    @Override
    public void onPause() {
        NeoLog.i("onPause", "NeoLoginActivity onPause","");

        super.onPause();
    }

    /**
     * 拦截返回键，只关闭进度框
     */
    @Override
    public void onBackPressed() {
        NeoLog.i("onBackPressed", "call onBackPressed!","");
        // super.onBackPressed is never called, so the back key does not finish this activity.
        if (ProgressUtil.getInstance() != null) {
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch unconsumed, so normal handling continues.
        return false;
    }

    @Override
    public void onDestroy() {
        // Each dialog is dismissed only if its singleton still holds one. The try keeps a failure
        // here from skipping super.onDestroy.
        try {
            if (ProgressUtil.getInstance() != null) {
                ProgressUtil.getInstance().closeProgressDialog();
            }
            if (LoginDialog.getInstance().dialog != null) {
                LoginDialog.getInstance().dismiss();
            }
            if (BindView.getInstance().loginDialog != null) {
                BindView.getInstance().dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        NeoLog.aMO("NeoLoginActivity:onDestroy", "", "");
        super.onDestroy();
    }
}
