/*
 * Shows a confirmation dialog built from three localized strings: a message, a red button that
 * only closes the dialog, and a green button that starts the cancel-deletion request through
 * LoginButtonListener. show() guards against a second dialog, then creates and configures a fresh
 * Dialog. It relies on addLoginView both to build the layout and to show it, and treats a dialog
 * still hidden afterwards as a failure, toasting code 1902002. addLoginView reads the activity
 * field, so show() has to assign it first.
 */
package app.bind.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class LoginDialog {

    /**
     * show() replaces this only when it is null or no longer showing, so a visible dialog is never
     * rebuilt.
     */
    public Dialog dialog;
    public Activity activity;
    public static LoginDialog instance;

    /**
     * The activity is stored first because addLoginView and addHiddenView read this.activity
     * instead of taking it as a parameter.
     */
    public void show(Activity activity) {
        this.activity = activity;
        NeoLog.i("NeoLoginDialog login:");
        try {
            // A second call while the dialog is visible only logs and returns, so repeated taps
            // cannot stack dialogs.
            if (dialog != null && dialog.isShowing()) {
                NeoLog.e("NeoLoginDialog Not closed, no operation！");
                return;
            }
            dialog = new Dialog(this.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            addLoginView(dialog);
            // addLoginView already calls show(), so a dialog still hidden here means addLoginView
            // stopped part-way and swallowed an exception. In that case the user gets the toast
            // and no pop event is logged.
            if (!dialog.isShowing()) {
                ToastHelper.toast(activity, "1902002");
                return;
            }
            NeoUtils.logOnClick("dc_neo_sdk_pop",0);
            // Reached only after addLoginView has shown the dialog and the pop event has been
            // logged.
            dialog.show();
        } catch (Exception e) {
            // An exception while creating or configuring the dialog gets the same toast as a
            // hidden dialog, plus a log entry.
            ToastHelper.toast(activity, "1902002");
            NeoLog.e("NeoLoginDialog login Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Exceptions here are logged and swallowed. show() never sees them; it goes on only if the
     * dialog is showing afterwards.
     */
    public void addLoginView(Dialog dialog) {
        try {
            // Concatenating an empty string turns a null lookup into the text "null", so a missing
            // key shows that word rather than passing null on.
            String cancelcommit_login = NeoLanguageData.getInstance().getString("Neo_DeleteAccount_Cancelcommit_login") + "";
            String cancelapply = NeoLanguageData.getInstance().getString("Neo_DeleteAccount_Cancelapply") + "";
            String Continue = NeoLanguageData.getInstance().getString("Neo_DeleteAccount_Continue") + "";

            Activity activity = this.activity;
            // Repeats the window setup from show() on the passed Dialog, before any content is
            // set, as requestWindowFeature requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);

            RelativeLayout rl = new RelativeLayout(activity);

            rl.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));
            LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The panel is 340dp by 240dp and centred; on a 3.0-density screen that is 1020 by 720
            // pixels.
            centerParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, activity.getResources().getDisplayMetrics());
            centerParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, activity.getResources().getDisplayMetrics());
            centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            centerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            NeoUtils.setNewBackgroud(activity, rl, 340, false);

            // The divider is added before the text and buttons, so it comes first in the
            // RelativeLayout's drawing order.
            addHiddenView(rl);


            LayoutParams centertvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            centertvParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics()));
            // The message starts 80dp down, below the divider's 71dp slot, and has a 50dp start
            // margin alongside horizontal centring.
            centertvParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics());
            centertvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            TextView textView = new TextView(activity);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(15);
            textView.setText(cancelcommit_login);
            rl.addView(textView, centertvParams);

            LayoutParams centerCancelCommitParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            centerCancelCommitParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
            centerCancelCommitParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
            centerCancelCommitParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // Buttons are 35dp tall: this one spans 135dp to 170dp, and the next starts at 180dp,
            // leaving a 10dp gap.
            centerCancelCommitParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, activity.getResources().getDisplayMetrics());
            Button btnCancelCommit = new Button(activity);
            btnCancelCommit.setPadding(0, 0, 0, 0);
            // Labelled with the Continue string, but its listener only closes the dialog and sends
            // no request.
            btnCancelCommit.setText(Continue);
            btnCancelCommit.setAllCaps(false);
            btnCancelCommit.setTextColor(Color.WHITE);
            btnCancelCommit.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("color_red", "color")), Color.WHITE, 0, 0));
            NeoUtils.setOnTouch(btnCancelCommit);
            btnCancelCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            rl.addView(btnCancelCommit, centerCancelCommitParams);


            LayoutParams centerCancelApplyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            centerCancelApplyParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
            centerCancelApplyParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
            centerCancelApplyParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            centerCancelApplyParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());
            Button btnCancelApply = new Button(activity);
            btnCancelApply.setPadding(0, 0, 0, 0);
            btnCancelApply.setText(cancelapply);
            btnCancelApply.setAllCaps(false);
            btnCancelApply.setTextColor(Color.WHITE);
            btnCancelApply.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 0));
            NeoUtils.setOnTouch(btnCancelApply);
            // Passes this method's dialog parameter, so the dialog later closed after the
            // background request is the one being built here.
            btnCancelApply.setOnClickListener(new LoginButtonListener(this,activity,dialog));
            rl.addView(btnCancelApply, centerCancelApplyParams);


            //显示
            dialog.setContentView(rl, centerParams);
            dialog.show();
            NeoUtils.setNewBackgroud(this.activity, rl, 340, true);
            dialog.setContentView(rl, centerParams);
        } catch (Exception e) {
            NeoLog.e("addLoginView:" + e.getLocalizedMessage());
        }
    }

    /**
     * Adds a 300dp by 1dp strip, coloured with neo_text_color, 71dp from the top. It is created
     * GONE, so it neither draws nor takes space.
     */
    public final void addHiddenView(RelativeLayout rl){
        LayoutParams centerV2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerV2Params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
        centerV2Params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        centerV2Params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        centerV2Params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 71, activity.getResources().getDisplayMetrics());
        TextView line = new TextView(activity);
        line.setText("");
        line.setBackgroundColor(NeoUtils.getColor(activity, "neo_text_color"));
        line.setVisibility(View.GONE);
        rl.addView(line, centerV2Params);
    }

}
