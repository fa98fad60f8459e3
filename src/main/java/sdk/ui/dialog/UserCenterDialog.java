/*
 * Builds and shows the user-center dialog as a single shared instance. show() records the activity
 * and refuses to stack a second dialog while one is visible. It then creates a titleless,
 * transparent, non-cancelable Dialog and fills it through buildLayout. The layout holds a back
 * icon, a title and a divider over a column of buttons. The upgrade and bind buttons appear only
 * when the stored user flags are "0"; the support button always appears. Listeners read activity
 * and canDismiss back from this object, and the canDismiss flag gates back-key dismissal.
 */
package sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import app.core.util.for_.AppHelper;

public class UserCenterDialog {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static UserCenterDialog instance;
    /**
     * Set by every show() and read by buildLayout and by every button listener, so it holds a
     * value only after show() has run.
     */
    public Activity activity;
    public Dialog dialog;
    /**
     * The back key dismisses only while this is true. show() sets it just before displaying, and
     * the upgrade and bind listeners clear it when they open their screens.
     */
    public boolean canDismiss = false;
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static UserCenterDialog getInstance(){
        if(instance == null){
            instance = new UserCenterDialog();
        }
        return instance;
    }
    /**
     * Closes the shared progress dialog first, then this dialog if one was ever created. An
     * exception from either step is logged and swallowed.
     */
    public void dismiss(){
        NeoLog.e("dismiss", "NeoUserCenterView dismiss:","");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            NeoLog.e("dismiss", "dismiss Exception",e.getLocalizedMessage());
        }
    }
    public void show(Activity activity){
        this.activity = activity;
        NeoLog.e("toCenter", "NeoUserCenterView :","");
        try{
            // A dialog that is already visible is left as it is and nothing is rebuilt. A dialog
            // that exists but is hidden is replaced by a new one.
            if (this.dialog != null) {
                if(this.dialog.isShowing()){
                    NeoLog.e("toCenter", "NeoUserCenterView Not closed, no operation！","");
                    return;
                }
            }
            this.dialog = new Dialog(activity);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Not cancelable, so the system does not close it on back or on an outside touch; the
            // key listener below handles the back key instead.
            this.dialog.setCancelable(false);
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                    // Dismisses on the first back press only (repeat count 0), and only while
                    // canDismiss is true. Returning false passes the event on, but a
                    // non-cancelable dialog does not cancel itself.
                    if (arg1 == KeyEvent.KEYCODE_BACK && arg2.getRepeatCount() == 0 && canDismiss) {
                        dismiss();
                    }
                    return false;
                }
            });

            // The layout is built before canDismiss is set and before the dialog is shown, so if
            // the build throws, both steps are skipped and the error is only logged.
            buildLayout(this.dialog);
            canDismiss = true;
            this.dialog.show();
        }catch (Exception e){
            NeoLog.e("toCenter", "NeoUserCenterView login Exception:",e.getLocalizedMessage());
        }
    }
    /**
     * Fills the given dialog with the whole view tree. Sizes are given in dp and converted to
     * pixels with applyDimension against the activity's display metrics; at density 2.0, the 340
     * dp width becomes 680 px. SaveUserInfo is read on each build to decide which optional buttons
     * to show.
     */
    public void buildLayout(Dialog dialog){
        int mainBackgroundColor = -1;
        int mainFrameHeight = 280;
        int mainFrameWidth = 340;
        int mainTitleFrameLeftPadding = 20;
        int mainTitleLeftIconHeight = 20;
        int mainTitleLeftIconWidth = 20;
        int mainTitleLeftIconTopMargin = 14;
        int mainTitleFrameTextViewMarginLeft = 40;
        int mainTitleFrameTextViewTopMargin = 12;
        int tvLineHeight = 1;
        int tvLineWidth = 340;
        int tvLineTopMargin = 43;
        // -2 is LayoutParams.WRAP_CONTENT, so the button column sizes itself to its buttons.
        int mainNotepadLinearLayoutViewHeight = -2;
        int mainNotepadLinearLayoutViewWidth = -2;
        int mainTextButtonHeight = 37;
        int mainTextButtonWidth = 300;
        // The frame's click listener captures this array and passes it to
        // AppHelper.handleUploadClick on every click. Its contents therefore last across clicks
        // for as long as this layout exists.
        final long[] data = new long[4];
        RelativeLayout mainFrame = new RelativeLayout(activity);
        mainFrame.setBackground(NeoUtils.createRectangleDrawable(mainBackgroundColor, mainBackgroundColor, 0,0.0F));
        RelativeLayout.LayoutParams mainFrameLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Frame size is 280 dp by 340 dp; at density 3.0, that is 840 by 1020 px.
        mainFrameLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mainFrameHeight,activity.getResources().getDisplayMetrics());
        mainFrameLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mainFrameWidth,activity.getResources().getDisplayMetrics());
        mainFrameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mainFrameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.handleUploadClick(data, view);
            }
        });


        RelativeLayout.LayoutParams mainTitleFrameLeftIconLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        mainTitleFrameLeftIconLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mainTitleLeftIconHeight, activity.getResources().getDisplayMetrics());
        mainTitleFrameLeftIconLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mainTitleLeftIconWidth, activity.getResources().getDisplayMetrics());
        mainTitleFrameLeftIconLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mainTitleFrameLeftPadding, activity.getResources().getDisplayMetrics()));
        mainTitleFrameLeftIconLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mainTitleLeftIconTopMargin, activity.getResources().getDisplayMetrics());

        TextView mainTitleLeftIconTextView = new TextView(activity);
        NeoUtils.setOnTouch(mainTitleLeftIconTextView,true);
        mainTitleLeftIconTextView.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity,"fenlevo/img/back")));
        // The back icon is a TextView with a bitmap background; a click dismisses through
        // BackButtonListener.
        mainTitleLeftIconTextView.setOnClickListener(new BackButtonListener(this));

        mainFrame.addView(mainTitleLeftIconTextView, mainTitleFrameLeftIconLayoutParams);

        RelativeLayout.LayoutParams mainTitleFrameTextViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The title starts 40 dp from the start edge. The 20 dp wide icon also starts 20 dp in (20
        // + 20 = 40), so the title sits directly beside the icon.
        mainTitleFrameTextViewLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mainTitleFrameTextViewMarginLeft,activity.getResources().getDisplayMetrics()));
        mainTitleFrameTextViewLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mainTitleFrameTextViewTopMargin,activity.getResources().getDisplayMetrics());
        TextView mainTitleTextView = new TextView(activity);
        mainTitleTextView.setTextColor(Color.BLACK);
        mainTitleTextView.setTextSize(15.0F);
        mainTitleTextView.setText(NeoLanguageData.getInstance().getString("Neo_user_center") + "");
        mainFrame.addView(mainTitleTextView, mainTitleFrameTextViewLayoutParams);

        RelativeLayout.LayoutParams tvLineLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        tvLineLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,tvLineHeight,activity.getResources().getDisplayMetrics());
        tvLineLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,tvLineWidth,activity.getResources().getDisplayMetrics());
        tvLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The divider is 1 dp tall and 340 dp wide, matching the frame width. It sits 43 dp down,
        // below the icon row, which ends at 14 + 20 = 34 dp.
        tvLineLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,tvLineTopMargin,activity.getResources().getDisplayMetrics());
        TextView tvLine = new TextView(activity);
        tvLine.setText("");
        tvLine.setBackgroundColor(NeoUtils.getColor(activity, "neo_text_color"));
        mainFrame.addView(tvLine, tvLineLayoutParams);

        RelativeLayout.LayoutParams mainPictureWallLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        mainPictureWallLayoutParams.height = mainNotepadLinearLayoutViewHeight;
        mainPictureWallLayoutParams.width = mainNotepadLinearLayoutViewWidth;
        // The button column is centered within the frame.
        mainPictureWallLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout mainNotepadLayout = new LinearLayout(activity);
        mainNotepadLayout.setBackground(NeoUtils.createRectangleDrawable(mainBackgroundColor, mainBackgroundColor, 0,0.0F));
        mainNotepadLayout.setOrientation(LinearLayout.VERTICAL);

        // A failure in this lookup propagates to show(), which logs it and does not display the
        // dialog. Any value other than "0" hides the upgrade button.
        if(SaveUserInfo.getInstance().getUserInfo(activity).get("isUpgrade").toString().equals("0")){
            LinearLayout.LayoutParams mainLayoutLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            mainLayoutLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mainTextButtonHeight,activity.getResources().getDisplayMetrics());
            mainLayoutLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mainTextButtonWidth,activity.getResources().getDisplayMetrics());
            // setMargins takes raw pixels, so these 10s are not scaled by density, unlike the
            // height and width above.
            mainLayoutLayoutParams.setMargins(0,10,0,10);
            Button registerBtn = new Button(activity);
            NeoUtils.setOnTouch(registerBtn);
            registerBtn.setPadding(0,0,0,0);
            registerBtn.setTextColor(Color.WHITE);
            registerBtn.setText(NeoLanguageData.getInstance().getString("Neo_update_title") + "");
            registerBtn.setAllCaps(false);//使英文字母保持大小写模式
            registerBtn.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0,0.0F));
            // The upgrade button's listener clears canDismiss and opens UpgradeDialog.
            registerBtn.setOnClickListener(new UpgradeButtonListener(this));
            mainNotepadLayout.addView(registerBtn, mainLayoutLayoutParams);
        }else{
            NeoLog.e("setLayout","User has been upgraded！","");
        }

        // Same pattern for isBind: the bind button appears only when the stored value is "0".
        if(SaveUserInfo.getInstance().getUserInfo(activity).get("isBind").toString().equals("0")){
            LinearLayout.LayoutParams mainLayoutLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            mainLayoutLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mainTextButtonHeight,activity.getResources().getDisplayMetrics());
            mainLayoutLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mainTextButtonWidth,activity.getResources().getDisplayMetrics());
            mainLayoutLayoutParams.setMargins(0,10,0,10);
            Button registerBtn = new Button(activity);
            NeoUtils.setOnTouch(registerBtn);
            registerBtn.setPadding(0,0,0,0);
            registerBtn.setTextColor(Color.WHITE);
            registerBtn.setText(NeoLanguageData.getInstance().getString("Neo_bindneoil") + "");
            registerBtn.setAllCaps(false);//使英文字母保持大小写模式
            registerBtn.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0,0.0F));
            registerBtn.setOnClickListener(new BindEmailListener(this));
            mainNotepadLayout.addView(registerBtn, mainLayoutLayoutParams);
        }else{
            NeoLog.e("setLayout","User has bound mailbox！","");
        }

        // The support button is always added last, so the column holds one to three buttons in the
        // order upgrade, bind, support.
        LinearLayout.LayoutParams mainLayoutLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mainLayoutLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mainTextButtonHeight,activity.getResources().getDisplayMetrics());
        mainLayoutLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mainTextButtonWidth,activity.getResources().getDisplayMetrics());
        mainLayoutLayoutParams.setMargins(0,10,0,10);
        Button registerBtn = new Button(activity);
        NeoUtils.setOnTouch(registerBtn);
        registerBtn.setPadding(0,0,0,0);
        registerBtn.setTextColor(Color.WHITE);
        registerBtn.setText(NeoLanguageData.getInstance().getString("Neo_customer_service") + "");
        registerBtn.setAllCaps(false);//使英文字母保持大小写模式
        registerBtn.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0,0.0F));
        registerBtn.setOnClickListener(new SupportClickListener(this));
        mainNotepadLayout.addView(registerBtn, mainLayoutLayoutParams);

        mainFrame.addView(mainNotepadLayout, mainPictureWallLayoutParams);
        NeoUtils.setNewBackgroud(activity, mainFrame, 340, false);

        // The frame becomes the dialog's content with its 340 by 280 dp params; the earlier calls
        // have already attached every child view.
        dialog.setContentView(mainFrame, mainFrameLayoutParams);

    }
}
