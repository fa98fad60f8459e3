package app.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

import app.bind.dialog.BindDialog2;

public class LoginDialogTask implements Runnable {
	
	public final NeoSDK.LoginRequest neoSdk;
    
	public LoginDialogTask(NeoSDK.LoginRequest neoSdk){
		this.neoSdk = neoSdk;
	}
	
    @Override
    public void run() {
    	  // BindDialog2 keeps one shared instance, which each run rebinds to the requesting
    	  // activity.
    	  if (BindDialog2.instance == null) {
    		  BindDialog2.instance = new BindDialog2();
          }
    	  BindDialog2 bindDialog2Holder = BindDialog2.instance;
    	  bindDialog2Holder.activity = (Activity) neoSdk.activity;
          Activity activity = bindDialog2Holder.activity;
          NeoLog.i("NeoLoginDialog login:");
          try {
              // A dialog still on screen is left alone, so repeated login requests never stack a
              // second one.
              if (bindDialog2Holder.dialog != null && bindDialog2Holder.dialog.isShowing()){
            	  NeoLog.e("NeoLoginDialog Not closed, no operation！");
              }else{
                  bindDialog2Holder.dialog = new Dialog(bindDialog2Holder.activity);
                  bindDialog2Holder.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  bindDialog2Holder.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                  // Not cancelable, so back or outside taps cannot dismiss it.
                  bindDialog2Holder.dialog.setCancelable(false);
                  bindDialog2Holder.showBindDialog(bindDialog2Holder.dialog);
                  NeoUtils.logOnClick("dc_neo_sdk_pop", 0);
                  bindDialog2Holder.dialog.show();
              }
          } catch (Exception e) {
        	  // Any failure while building or showing the dialog becomes a toast code rather than
        	  // an exception.
        	  ToastHelper.toast(activity, "1902002");
        	  NeoLog.e("NeoLoginDialog login Exception:" + e.getLocalizedMessage());
          }
    }
}
