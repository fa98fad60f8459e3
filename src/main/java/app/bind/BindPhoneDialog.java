/*
 * Builds the bind-reward prompt as a fixed-size white panel of views made in code, and installs it
 * into a Dialog the caller passes in. showDialog first derives the two reward flags from the from
 * bitmask and BindManager state. It then uses them to pick which prompt text and which BindManager
 * value to show. The back icon hands control to ClaimClickListener and the confirm button to
 * ToBindClickListener, and both receive this object. The activity field must be set before
 * showDialog or addDivider runs, since every view and size is made from it.
 */
package app.bind;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.NeoConstants;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.data.GameData;

public class BindPhoneDialog {
    public static BindPhoneDialog instance;
    /**
     * Context for every view, resource lookup and dp conversion here; if it is null, showDialog
     * and addDivider throw on their first use of it.
     */
    public Activity activity;
    /**
     * Dialog closed by dismiss. showDialog takes its own Dialog parameter of the same name, which
     * shadows this field and is never stored into it, so this field has to be set separately for
     * dismiss to close the shown panel.
     */
    public Dialog dialog;
    /**
     * Set on each showDialog call. When both flags are true the phone texts win, because every
     * branch tests this flag first.
     */
    public boolean phoneRewardEnabled;
    public boolean otherRewardEnabled;
    public InitCallBack callback;

    /**
     * Closes the shared progress dialog before the panel, so a pending request spinner does not
     * outlive it. A null dialog is skipped, and any exception is only logged.
     */
    public void dismiss() {
        NeoLog.e("dismiss", "BindClaimgView dismiss:", "");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            NeoLog.e("dismiss", "dismiss Exception", e.getLocalizedMessage());
        }
    }


    /**
     * Every child is placed by an absolute top margin inside the 340 by 280 dp root rather than
     * relative to its siblings, so moving or resizing one view means rechecking the others. The
     * stack from the top is: header at 12 to 14 dp, divider at 43, prompt at 50, value at 100,
     * note at 150, and the 35 dp button at 232, which ends at 267 dp, inside the 280 dp height.
     */
    public void showDialog(Dialog dialog, final GameData gameData, String lang, int from) {
        // from is tested with NeoConstants.has for 1 (account reward) and 2 (phone reward). Each
        // also needs its BindManager flags: the reward must be open and isReady or isPass must be
        // false.
        otherRewardEnabled = NeoConstants.has(from, 1) &&
                !BindManager.getInstance().isReady
                && BindManager.getInstance().emailBound;

        phoneRewardEnabled = NeoConstants.has(from, 2)
                && !BindManager.getInstance().isPass
                && BindManager.getInstance().mobileBound;
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each size goes through applyDimension so it scales with screen density. For example, 340
        // dp at a density of 2.0 gives 680 px, and the int cast drops any fraction.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, activity.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, activity.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams exLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        exLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        exLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());

        // The back icon is a 20 by 20 dp square placed 20 dp from the start edge and 14 dp from
        // the top, so it ends at 40 dp, where the title begins.
        exLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
        exLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());

        TextView exView = new TextView(activity);
        exView.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/back")));
        NeoUtils.setOnTouch(exView);

        // Tapping the back icon is handled by ClaimClickListener, which receives this object
        // rather than the Dialog.
        exView.setOnClickListener(new ClaimClickListener(this));
        layout.addView(exView, exLayoutParams);

        RelativeLayout.LayoutParams textBackLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textBackLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics()));
        textBackLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        TextView textBack = new TextView(activity);
        textBack.setTextColor(Color.BLACK);
        textBack.setTextSize(15);
        // Appending an empty string turns a null lookup result into the text null instead of
        // passing null to setText; the same pattern recurs for the other looked-up strings.
        textBack.setText(NeoLanguageData.getInstance().getString("Neo_bind_neo")+"");
        layout.addView(textBack, textBackLayoutParams);
        // The divider is added right after the header, so its 43 dp offset lands just below the
        // header row, which ends at 34 dp.
        addDivider(layout);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        // When neither flag is set, this view, like the value view below, gets no text but is
        // still added and keeps its place in the layout.
        if (phoneRewardEnabled) {
            textView.setText(""+NeoLanguageData.getInstance().getString("Neo_reward_phone"));
        } else if (otherRewardEnabled) {
            textView.setText(""+NeoLanguageData.getInstance().getString("Neo_rewardtext"));
        }
        layout.addView(textView, textLayoutParams);

        RelativeLayout.LayoutParams specialLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        specialLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        specialLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        specialLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        specialLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());
        TextView specialView = new TextView(activity);
        specialView.setTextColor(Color.BLACK);
        specialView.setTextSize(15);
        specialView.setGravity(Gravity.CENTER);
        // Follows the same flag choice as the prompt above: the phone case shows
        // BindManager.bindInput and the other case shows BindManager.pendingToken, each read once
        // when the panel is built.
        if (phoneRewardEnabled) {
            specialView.setText(BindManager.getInstance().bindInput);
        } else if (otherRewardEnabled) {
            specialView.setText(BindManager.getInstance().pendingToken);
        }
        layout.addView(specialView, specialLayoutParams);

        RelativeLayout.LayoutParams specialLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        specialLayoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        specialLayoutParams2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        specialLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        specialLayoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, activity.getResources().getDisplayMetrics());
        TextView specialView2 = new TextView(activity);
        specialView2.setTextColor(Color.BLACK);
        specialView2.setTextSize(14);
        specialView2.setGravity(Gravity.CENTER);
        specialView2.setText(""+NeoLanguageData.getInstance().getString("Neo_rewardtext2"));
        layout.addView(specialView2, specialLayoutParams2);


        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
        buttonLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 232, activity.getResources().getDisplayMetrics());
        Button claimButton = new Button(activity);
        NeoUtils.setOnTouch(claimButton);
        // Padding is cleared so the label fits the short 35 dp button height.
        claimButton.setPadding(0, 0, 0, 0);
        claimButton.setTextColor(Color.WHITE);
        claimButton.setText(""+NeoLanguageData.getInstance().getString("Neo_sure"));
        claimButton.setAllCaps(false);
        claimButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0, 0));

        // The confirm button passes the GameData and language given to showDialog on to
        // ToBindClickListener, together with this object.
        claimButton.setOnClickListener(new ToBindClickListener(this,gameData,lang));

        layout.addView(claimButton, buttonLayoutParams);

        // Called after every child is added and before setContentView, with 340 matching the
        // panel's dp width.
        NeoUtils.setNewBackgroud(activity, layout, 340, false);

        // The root is installed with the 340 by 280 dp centered params built at the start. The
        // dialog is not shown here, so the caller decides when to show it.
        dialog.setContentView(layout, layoutParams);
    }

    /**
     * Draws a 1 dp high, 340 dp wide rule as an empty TextView whose background is the
     * neo_text_color resource color, 43 dp from the top of the given parent. It reads the activity
     * field, so it needs the same setup as showDialog.
     */
    public final void addDivider(RelativeLayout parent) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, activity.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, activity.getResources().getDisplayMetrics());
        TextView linTextView = new TextView(activity);
        linTextView.setText("");
        linTextView.setBackgroundColor(NeoUtils.getColor(activity, "neo_text_color"));
        parent.addView(linTextView, layoutParams);
    }

}
