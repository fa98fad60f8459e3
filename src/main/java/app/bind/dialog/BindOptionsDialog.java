/*
 * Builds and shows a fixed-size white panel inside a caller-supplied Dialog, with a back arrow in
 * the top-left corner and two stacked green buttons labelled 解绑 and 换绑. Each green button passes
 * the activity to OtpNavigator with its own code, 2 or 3. The back arrow runs dismiss(), which
 * closes the shared progress dialog and then the dialog held in the dialog field. The activity
 * field must be set before addBackButton or showBindDialog, because both read its resources for
 * every dip-to-pixel conversion.
 */
package app.bind.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class BindOptionsDialog {

    /**
     * dismiss() closes this field. showBindDialog works on its parameter and never assigns it, so
     * unless a caller sets it, the back arrow closes only the progress dialog.
     */
    public Dialog dialog;
    /**
     * Supplies the context for every view and the display metrics for each dip conversion. When it
     * is null, addBackButton throws, and showBindDialog logs the failure and never reaches show().
     */
    public Activity activity;
    public static BindOptionsDialog instance;

    /**
     * Closes the progress dialog first, then this dialog. An exception from either step is logged
     * at info level and not rethrown.
     */
    public void dismiss(){
        NeoLog.i("NeoLoginDialog dismiss:");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            NeoLog.i("dismiss Exception"+e.getLocalizedMessage());
        }
    }

    public final void addBackButton(RelativeLayout rl) {
        NeoLog.e("NeoLoginDialog login neo_to_mobile:");
        LayoutParams backBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // applyDimension scales dip by the display density and the cast truncates: 30dp is 60px on
        // a 2.0-density screen and 45px on a 1.5-density screen.
        backBtnParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
        backBtnParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
        // The 30dp square sits against the parent's left edge with 5dp left and top margins, which
        // puts it in the top-left corner.
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtnParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
        backBtnParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
        ImageView backBtn = new ImageView(activity);
        backBtn.setImageBitmap(ResUtil.getBitmap(activity, "fenlevo/img/back"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through dismiss(), so the progress dialog closes too, and the dialog closed
                // is this.dialog rather than the one passed to showBindDialog.
                dismiss();
            }
        });
        NeoUtils.setOnTouch(backBtn, true);
        rl.addView(backBtn, backBtnParams);
    }

    /**
     * Fills the given Dialog with the panel and shows it. Both button listeners use the activity
     * captured from this.activity at the start of the call. Any exception is logged under an
     * addLoginView tag and swallowed, which can leave the dialog unshown or half built with no
     * signal to the caller.
     */
    public void showBindDialog(Dialog dialog) {
        try {
            final Activity activity = this.activity;
            // Title removal has to come before any content is set, because Android rejects
            // requestWindowFeature once content exists. The transparent window background leaves
            // only the panel's own background visible.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The back key and outside taps no longer close the dialog, so it closes only through
            // code such as the back arrow.
            dialog.setCancelable(false);

            RelativeLayout rl = new RelativeLayout(activity);

            rl.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));
            LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The panel is 340dp wide by 240dp high and is centred both ways.
            centerParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, activity.getResources().getDisplayMetrics());
            centerParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, activity.getResources().getDisplayMetrics());
            centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            centerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            NeoUtils.setNewBackgroud(activity, rl, 340, false);
            //添加回退按钮
            addBackButton(rl);

            LayoutParams centerBindParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            centerBindParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
            centerBindParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
            centerBindParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // Both buttons are 300dp by 35dp and centred horizontally. This one's 40dp top margin
            // puts its bottom at 75dp, leaving a 10dp gap above the second button at 85dp.
            centerBindParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
            Button bindingButton = new Button(activity);
            bindingButton.setPadding(0, 0, 0, 0);
            bindingButton.setText("解绑");
            bindingButton.setAllCaps(false);
            bindingButton.setTextColor(Color.WHITE);
            bindingButton.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 0));
            NeoUtils.setOnTouch(bindingButton);
            bindingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the captured activity to OtpNavigator with code 2; the 换绑 button
                    // below does the same with 3.
                    OtpNavigator.getInstance().navigate(activity,2);
                }
            });
            rl.addView(bindingButton, centerBindParams);

            LayoutParams centerChangeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            centerChangeParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
            centerChangeParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
            centerChangeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            centerChangeParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, activity.getResources().getDisplayMetrics());
            Button changebindingButton = new Button(activity);
            changebindingButton.setPadding(0, 0, 0, 0);
            changebindingButton.setText("换绑");
            changebindingButton.setAllCaps(false);
            changebindingButton.setTextColor(Color.WHITE);
            changebindingButton.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 0));
            NeoUtils.setOnTouch(changebindingButton);
            changebindingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtpNavigator.getInstance().navigate(activity,3);
                }
            });
            rl.addView(changebindingButton, centerChangeParams);


            //显示
            dialog.setContentView(rl, centerParams);
            // The dialog is shown first. Then the background helper runs again with true, and the
            // same layout is set as content a second time, in that order.
            dialog.show();
            NeoUtils.setNewBackgroud(this.activity, rl, 340, true);
            dialog.setContentView(rl, centerParams);
        } catch (Exception e) {
            NeoLog.e("addLoginView:" + e.getLocalizedMessage());
        }
    }

}
