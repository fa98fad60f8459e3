/*
 * Runnable that shows the bind options dialog on the given activity through the shared
 * BindOptionsDialog instance. Unless that instance's dialog is already showing, it builds a new
 * untitled, transparent, non-cancelable Dialog and passes it to showBindDialog. A failure to show,
 * or any exception, gives the user the "1902002" toast.
 */
package app.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

import app.bind.dialog.BindOptionsDialog;

public class LoginDialogTask implements Runnable {
	
	public final Activity activity;
    
	public LoginDialogTask(Activity activity){
		this.activity = activity;
	}
	
    @Override
    public void run() {
    	  // BindOptionsDialog keeps one shared instance, which each run rebinds to the requesting
    	  // activity.
    	  if (BindOptionsDialog.instance == null) {
    		  BindOptionsDialog.instance = new BindOptionsDialog();
          }
    	  BindOptionsDialog bindDialog2Holder = BindOptionsDialog.instance;
    	  bindDialog2Holder.activity = this.activity;
          Activity activity = bindDialog2Holder.activity;
          NeoLog.i("NeoLoginDialog login:");
          try {
              // A dialog that is still showing is left as is, so repeated runs do not stack a
              // second dialog.
              if (bindDialog2Holder.dialog != null && bindDialog2Holder.dialog.isShowing()){
            	  NeoLog.e("NeoLoginDialog Not closed, no operation！");
              }else{
                  bindDialog2Holder.dialog = new Dialog(bindDialog2Holder.activity);
                  bindDialog2Holder.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  bindDialog2Holder.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                  // Non-cancelable means the back key and outside touches do not close the dialog.
                  bindDialog2Holder.dialog.setCancelable(false);
                  bindDialog2Holder.showBindDialog(bindDialog2Holder.dialog);
                  // If showBindDialog leaves the dialog not showing, the run shows the toast and
                  // returns, skipping the click log and the show call.
                  if (!bindDialog2Holder.dialog.isShowing()) {
                      ToastHelper.toast(activity, "1902002");
                      return;
                  }
                  NeoUtils.logOnClick("dc_neo_sdk_pop", 0);
                  bindDialog2Holder.dialog.show();
              }
          } catch (Exception e) {
        	  ToastHelper.toast(activity, "1902002");
        	  NeoLog.e("NeoLoginDialog login Exception:" + e.getLocalizedMessage());
          }
    }
}
