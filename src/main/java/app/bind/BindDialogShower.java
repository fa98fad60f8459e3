/*
 * Builds and shows a two-button reward prompt as a non-cancelable Dialog whose content is a 340 by
 * 240 dp white RelativeLayout centered on screen. The constructor only stores its arguments; run
 * does all the work, creating views and a Dialog, so it must execute on a thread with a Looper,
 * normally the UI thread. The first button stores a timestamp under init_update and closes the
 * dialog. The second button, unless the owner's check blocks it, starts a BindExchangeTask on a
 * worker thread, choosing its boolean flag from the owner's reward switches, then closes the
 * dialog.
 */
package app.bind;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.PrefsUtil;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;

public class BindDialogShower implements Runnable {
    /**
     * Supplies the phoneRewardEnabled and otherRewardEnabled switches and addDivider, and its
     * activity is the one the second button's handler uses instead of the activity field.
     */
    public final BindPhoneDialog owner;
    public final Activity activity;
    public final GameData gameData;
    /**
     * Handed unchanged, together with gameData, to each BindExchangeTask the second button starts.
     */
    public final String claimType;

    public BindDialogShower(BindPhoneDialog owner, Activity activity, GameData gameData, String claimType) {
        this.owner = owner;
        this.activity = activity;
        this.gameData = gameData;
        this.claimType = claimType;
    }

    @Override
    public void run() {
        // Prefixing with an empty string turns a null lookup into the text "null" instead of
        // passing null to setText; the cancel label key is read again later for the tip view.
        String title = "" + NeoLanguageData.getInstance().getString("Neo_rewardtext3");
        String confirm = "" + NeoLanguageData.getInstance().getString("Neo_rewardtext4");
        String cancel = "" + NeoLanguageData.getInstance().getString("Neo_rewardtext5");
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the content layout's own drawable visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With cancel disabled, back presses and outside touches do not close the dialog; it
        // closes only through dismiss in the two button handlers.
        dialog.setCancelable(false);
        RelativeLayout contentLayout = new RelativeLayout(activity);
        contentLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, -1, 0, 0f));
        // Each size and margin below is converted from dp to pixels by applyDimension and
        // truncated by the int cast: at density 2.0, 240 dp becomes 480 px and 340 dp becomes 680
        // px. The addRule value -1 is RelativeLayout.TRUE, so the panel is centered both ways.
        ViewGroup.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((RelativeLayout.LayoutParams) contentParams).height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, activity.getResources().getDisplayMetrics());
        ((RelativeLayout.LayoutParams) contentParams).width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, activity.getResources().getDisplayMetrics());
        ((RelativeLayout.LayoutParams) contentParams).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        ((RelativeLayout.LayoutParams) contentParams).addRule(RelativeLayout.CENTER_VERTICAL, -1);
        int corner = 340;
        NeoUtils.setNewBackgroud(activity, contentLayout, corner, false);
        owner.addDivider(contentLayout);

        // The tip sits 12 dp from the panel top and 40 dp from its start edge, and shows the same
        // string as the second button's label.
        ViewGroup.LayoutParams tipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) tipParams).setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics()));
        ((RelativeLayout.LayoutParams) tipParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        TextView tipView = new TextView(activity);
        tipView.setTextColor(Color.BLACK);
        tipView.setTextSize(15f);
        tipView.setText("" + NeoLanguageData.getInstance().getString("Neo_rewardtext5"));
        contentLayout.addView(tipView, tipParams);

        // Placed 60 dp down and centered horizontally, below the tip and above both buttons.
        ViewGroup.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) titleParams).setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics()));
        ((RelativeLayout.LayoutParams) titleParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, activity.getResources().getDisplayMetrics());
        ((RelativeLayout.LayoutParams) titleParams).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        TextView titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(15f);
        titleView.setText(title);
        contentLayout.addView(titleView, titleParams);

        // Both buttons are 300 dp wide and centered, leaving 20 dp each side of the 340 dp panel;
        // this one spans 135 to 170 dp from the top and the second 180 to 215 dp, both inside the
        // 240 dp height.
        ViewGroup.LayoutParams okParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) okParams).height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
        ((RelativeLayout.LayoutParams) okParams).width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        ((RelativeLayout.LayoutParams) okParams).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        ((RelativeLayout.LayoutParams) okParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, activity.getResources().getDisplayMetrics());
        Button okButton = new Button(activity);
        okButton.setPadding(0, 0, 0, 0);
        okButton.setText(confirm);
        okButton.setAllCaps(false);
        okButton.setTextColor(Color.WHITE);
        // getColor turns the resource id looked up by name into an ARGB value, so solidColorId
        // holds a color rather than an id; the second button does the same.
        int solidColorId = activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("color_red", "color"));
        okButton.setBackground(NeoUtils.createRectangleDrawable(solidColorId, Color.WHITE, 0, 0f));
        NeoUtils.setOnTouch(okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp is saved as decimal text, so 12345 is stored as "12345", with both
                // name arguments set to init_update.
                long times = NeoUtils.getTimes(false);
                PrefsUtil.saveString(NeoManager.getInstance().getContext(), "init_update",
                        "init_update", times + "");
                dialog.dismiss();
            }
        });
        contentLayout.addView(okButton, okParams);

        ViewGroup.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) cancelParams).height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
        ((RelativeLayout.LayoutParams) cancelParams).width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        ((RelativeLayout.LayoutParams) cancelParams).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        ((RelativeLayout.LayoutParams) cancelParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());
        Button cancelButton = new Button(activity);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setText(cancel);
        cancelButton.setAllCaps(false);
        cancelButton.setTextColor(Color.WHITE);
        int cancelSolidColor = activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color"));
        cancelButton.setBackground(NeoUtils.createRectangleDrawable(cancelSolidColor, Color.WHITE, 0, 0f));
        NeoUtils.setOnTouch(cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onCheck returns true the click is dropped without dismissing, so the dialog
                // stays open for another press.
                if (NeoUtils.onCheck("claim:okButton", owner.activity, false)) {
                    return;
                }
                // The phone switch wins when both are set and sends false; only the other switch
                // sends true; with neither set no task starts, but the dialog still closes.
                if (owner.phoneRewardEnabled) {
                    ThreadUtil.runInSubThread(new BindExchangeTask(owner, owner.activity, false, claimType, gameData));
                } else if (owner.otherRewardEnabled) {
                    ThreadUtil.runInSubThread(new BindExchangeTask(owner, owner.activity, true, claimType, gameData));
                }
                dialog.dismiss();
            }
        });
        contentLayout.addView(cancelButton, cancelParams);

        dialog.setContentView(contentLayout, contentParams);
        dialog.show();
    }
}
