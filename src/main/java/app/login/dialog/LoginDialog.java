/*
 * Builds and shows a modal login panel over the host activity. The panel offers the last-used
 * provider or a guest button, an account button, and a row of small provider buttons whose slots
 * depend on which providers the SDK init result enables. show stores the activity and builds a new
 * non-cancelable Dialog, which addLoginView fills with the logo, a hidden divider and then
 * addButtons. Every layout step reads the activity field, so show has to run first. The shared
 * instance holds the dialog, activity, buttonHeight, isShowGuest and loginType, and the static
 * googleLogin and facebookLogin take that instance to start a third-party login behind a progress
 * dialog that dismiss closes.
 */
package app.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;

import gameinfo.case_.try_.SdkInitializer;
import app.core.util.for_.AppHelper;
import app.prefs.PrefsUtil;
import app.core.util.for_.RendererDetector;

public class LoginDialog {

    /**
     * Host activity for every view and dialog built here; set by show and read by all layout
     * methods and the static login helpers, so none of them works before show has run.
     */
    public Activity activity;
    /**
     * The panel currently built; show only replaces it when it is null or no longer showing.
     */
    public Dialog dialog;

    public static LoginDialog instance;

    /**
     * Height in dp of the two full-width buttons and of the optional third button; show lowers it
     * to 33 for the compact layout so three stacked buttons fit.
     */
    public int buttonHeight = 37;
    /**
     * True when the top button is the guest button, false when it shows a remembered provider; set
     * by addButtons and read by isOtherLoginLimited.
     */
    public boolean isShowGuest = false;

    /**
     * Last login type read from preferences in addButtons; keeps its previous value, initially
     * empty, when that read throws.
     */
    public String loginType = "";

    /**
     * Lazily creates the shared instance; all callers, including isOtherLoginLimited, go through
     * this same object.
     */
    public static LoginDialog getInstance() {
        if (instance == null) {
            instance = new LoginDialog();
        }
        return instance;
    }


    public void dismiss() {
        NeoLog.i("NeoLoginDialog dismiss:");
        // Closes the progress dialog first so a spinner opened by googleLogin or facebookLogin
        // does not outlive the panel; any exception from either close is logged and swallowed.
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            NeoLog.i("dismiss Exception" + e.getLocalizedMessage());
        }
    }



    /**
     * Decides whether the small-button row is full, so a "more" button replaces the last slot. The
     * test amounts to otherLoginNum + guest + (number of discord, facebook and google set to "0")
     * >= 4. For example, with the guest hidden (guest = 1), all three providers at "1" and
     * otherLoginNum 3, the sum is 3 + 1 + 0 = 4, so the row is limited. With the guest shown,
     * facebook and discord at "0" and otherLoginNum 2, it is 2 + 0 + 2 = 4, also limited.
     */
    public final boolean isOtherLoginLimited(){
        // counts one extra slot when the guest button is not shown
        int guest = 0;
        // Reads isShowGuest from the shared instance, which addButtons sets in its guest step; a
        // call before that step sees the value from the previous build or the default false.
        if(!LoginDialog.getInstance().isShowGuest) {
            guest = 1;
        }
        return SdkInitializer.getInstance().getOtherLoginNum()+guest>=4
                ||(SdkInitializer.getInstance().initResult.get("discord").equals("0")&&SdkInitializer.getInstance().getOtherLoginNum()+guest>=3)
                ||(SdkInitializer.getInstance().initResult.get("facebook").equals("0")&&SdkInitializer.getInstance().getOtherLoginNum()+guest>=3)
                ||(SdkInitializer.getInstance().initResult.get("google").equals("0")&&SdkInitializer.getInstance().getOtherLoginNum()+guest>=3)
                ||(SdkInitializer.getInstance().initResult.get("discord").equals("0")&&SdkInitializer.getInstance().initResult.get("google").equals("0")&&SdkInitializer.getInstance().getOtherLoginNum()+guest>=2)
                ||(SdkInitializer.getInstance().initResult.get("discord").equals("0")&&SdkInitializer.getInstance().initResult.get("facebook").equals("0")&&SdkInitializer.getInstance().getOtherLoginNum()+guest>=2)
                ||(SdkInitializer.getInstance().initResult.get("facebook").equals("0")&&SdkInitializer.getInstance().initResult.get("google").equals("0")&&SdkInitializer.getInstance().getOtherLoginNum()+guest>=2)
                ||(SdkInitializer.getInstance().initResult.get("discord").equals("0")&&SdkInitializer.getInstance().initResult.get("facebook").equals("0")&&SdkInitializer.getInstance().initResult.get("google").equals("0")&&SdkInitializer.getInstance().getOtherLoginNum()+guest>=1);
    }

    /**
     * True unless facebook and google are both exactly "1" and the row is limited; addButtons uses
     * it to decide whether the discord button still gets a slot.
     */
    public boolean shouldShowMoreLogins() {
        return !SdkInitializer.getInstance().initResult.get("facebook").equals("1") ||
                !SdkInitializer.getInstance().initResult.get("google").equals("1") ||
                !isOtherLoginLimited();
    }

    public final void addToMobileButton(RelativeLayout relativeLayout){
        NeoLog.e("NeoLoginDialog login neo_to_mobile:");
        // Builds a 50x50 dp image anchored to the panel's top-right corner with 5 dp margins; the
        // dp values are converted to pixels with the current display metrics.
        RelativeLayout.LayoutParams LP_WP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LP_WP.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, activity.getResources().getDisplayMetrics());
        LP_WP.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, activity.getResources().getDisplayMetrics());
        LP_WP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LP_WP.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, activity.getResources().getDisplayMetrics());
        LP_WP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, activity.getResources().getDisplayMetrics());
        ImageView mobile_to_neo = new ImageView(activity);
        mobile_to_neo.setImageBitmap(ResUtil.getBitmap(activity, "fenlevo/img/neo_to_mobile"));
        mobile_to_neo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when NeoUtils.onCheck returns false; the panel is dismissed before
                // BindView starts its own login, so the two never show at the same time.
                if(!NeoUtils.onCheck("neoback",activity,true)){
                    LoginDialog.this.dismiss();
                    BindView.getInstance().login(activity);
                }

            }
        });
        // The second argument differs from the one-argument form used for the other buttons.
        NeoUtils.setOnTouch(mobile_to_neo,true);
        relativeLayout.addView(mobile_to_neo, LP_WP);
    }

    public final void addDivider(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams LP_WP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LP_WP.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, activity.getResources().getDisplayMetrics());
        LP_WP.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                300, activity.getResources().getDisplayMetrics());
        LP_WP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        LP_WP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                71, activity.getResources().getDisplayMetrics());
        TextView divider = new TextView(activity);
        divider.setText("");
        divider.setBackgroundColor(NeoUtils.getColor(activity, "neo_text_color"));
        // The line is GONE, so it takes no space and is never drawn; the visible separator is
        // added later by addButtons.
        divider.setVisibility(View.GONE);
        relativeLayout.addView(divider, LP_WP);
    }


    public void show(Activity activity) {

        // Stored before anything else because the layout methods below and the login helpers all
        // read this field.
        this.activity = activity;
        NeoLog.i("NeoLoginDialog login:");
        try {
            // Opid "2" or an enabled twitter entry selects the compact layout; this must run
            // before addLoginView because addButtons sizes its buttons from buttonHeight.
            if (NeoData.getInstance().getOpId().equals("2")||SdkInitializer.getInstance().initResult.get("twitter").toString().equals("1")) {
                buttonHeight = 33;
            }
            // A second call while the panel is open returns here, so no duplicate panel is stacked
            // on top.
            if (dialog != null && dialog.isShowing()) {
                NeoLog.e("NeoLoginDialog Not closed, no operation！");
                return;
            }
            // A fresh Dialog is built on each open, so the layout reflects the current init result
            // and the stored login type.
            dialog = new Dialog(this.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets only the panel's own white rectangle show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Not cancelable, so back and outside taps leave it open; it closes only through
            // dismiss.
            dialog.setCancelable(false);
            // Content is added before show so the dialog never appears empty.
            addLoginView(dialog);
            NeoUtils.logOnClick("dc_neo_sdk_pop", 0);
            dialog.show();
        } catch (Exception e) {
            // Any failure while building or showing is reported by this toast code and logged; the
            // dialog may then be left unshown.
            ToastHelper.toast(activity,"1902002");
            NeoLog.e("NeoLoginDialog login Exception:" + e.getLocalizedMessage());
        }

    }

    /**
     * Static so click listeners can start the google flow with only the dialog instance.
     */
    public static void googleLogin(LoginDialog loginDialog){
        // The google flow runs only when NeoUtils.onCheck returns false, the same guard the other
        // actions use.
        if(!NeoUtils.onCheck("gg",loginDialog.activity,true)){
            Activity activity = loginDialog.activity;
            String error = "";
            boolean isOk = false;
            try{
                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                // Any result other than SUCCESS means Google Play services is missing, outdated or
                // disabled on the device, so login must not start.
                int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
                if (resultCode != ConnectionResult.SUCCESS)
                {
                    // The library's own error dialog lets the user resolve the problem; 2001 is
                    // the request code passed along with it, and login is not started on this
                    // path.
                    Dialog errorDialog = googleApiAvailability.getErrorDialog(activity, resultCode, 2001);
                    errorDialog.setCancelable(false);
                    errorDialog.show();
                }else{
                    isOk = true;
                    NeoLog.i("There is a Google environment, you can log in");
                }
            }
            catch(Throwable e) {
                // Catching Throwable rather than Exception also covers linkage errors raised when
                // the Play services classes cannot be loaded; the user sees a toast and isOk stays
                // false.
                NeoLog.e("Google environment check error："+e.getLocalizedMessage());
                error = "error:"+e.getLocalizedMessage();
                isOk = false;
                ToastHelper.toast(activity,"Google Login "+error);
            }
            if (isOk) {
                // The spinner opened here stays up until something calls dismiss, which closes it
                // together with the panel.
                ProgressUtil.getInstance().openProgressDialog(loginDialog.activity);
                NeoUtils.loginClick("dc_neo_sdk_new_login_method", 6, "gg");

                // GoogleLoginHandler receives this dialog so the result can act on the same panel
                // and activity.
                ThirdLoginManager.getInstance().googleLogin(loginDialog.activity, new GoogleLoginHandler(loginDialog));

            }
        }

    }





    public void addLoginView(Dialog dialog) {
        try {
            // Root of the panel; addLoginView sizes it to 340x280 dp and centers it, and every
            // child's top margin below is measured from its top edge.
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams LP_WW = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // White fill with zero stroke width and radius, assuming the last two arguments are
            // stroke width and corner radius.
            Drawable drawable = NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0);
            relativeLayout.setBackground(drawable);
            LP_WW.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    280, activity.getResources().getDisplayMetrics());
            LP_WW.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    340, activity.getResources().getDisplayMetrics());
            LP_WW.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            LP_WW.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The probe view is added first, so views added later are drawn on top of it.
            RendererDetector.getInstance().addProbeView(activity, relativeLayout);
            // The top-right shortcut is added only when the init result enables it.
            if (SdkInitializer.getInstance().mobileLogin) {
                addToMobileButton(relativeLayout);
            }
            // Order matters: RelativeLayout draws later children on top, and addButtons relies on
            // its label being drawn over its divider line.
            addLogo(relativeLayout);
            addDivider(relativeLayout);
            addButtons(relativeLayout);
            // Applied after all children are added, with the same 340 dp width as the panel.
            NeoUtils.setNewBackgroud(activity,relativeLayout,340,true);
            // A failure anywhere above is only logged, leaving the dialog without content when
            // show then displays it.
            dialog.setContentView(relativeLayout, LP_WW);
        } catch (Exception e) {
            NeoLog.e("addLoginView:" + e.getLocalizedMessage());
        }
    }


    public final void addLogo(RelativeLayout relativeLayout) {
        // Default logo path; it is switched to the alternate logo only when NeoData.isPix returns
        // true, and a failure in that check keeps the default.
        String url = "fenlevo/img/neo_logo";

        // 153x49 dp logo centered 15 dp from the top.
        RelativeLayout.LayoutParams LP_WP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LP_WP.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                49, activity.getResources().getDisplayMetrics());
        LP_WP.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                153, activity.getResources().getDisplayMetrics());
        LP_WP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        LP_WP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, activity.getResources().getDisplayMetrics());
        ImageView logo = new ImageView(activity);
        try {
            if (NeoData.getInstance().isPix()) {
                url = "fenlevo/img/pix_logo";
            }
        } catch (Exception e) {
            NeoLog.e("get url Exception:" + e.getLocalizedMessage());
        }
        logo.setImageBitmap(ResUtil.getBitmap(activity, url));
        // The array is created once per build and captured by the listener, so the same four slots
        // are handed to AppHelper.handleUploadClick on every tap of this logo.
        final long[] mHints = new long[4];
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.handleUploadClick(mHints,v);
            }
        });
        relativeLayout.addView(logo, LP_WP);
    }

    /**
     * Lays out every button by fixed dp top margins inside the 280 dp panel. In the compact layout
     * the buttons fall at 77–110, 123–156 and 171–204, the line at 216 and the small row at
     * 231–256. Otherwise the two buttons fall at 87–124 and 133–170, the line at 197 and the row
     * at 222–247.
     */
    public final void addButtons(RelativeLayout relativeLayout) {
        //----------Guest------------
        RelativeLayout.LayoutParams LP_WP2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LP_WP2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                buttonHeight, activity.getResources().getDisplayMetrics());
        LP_WP2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                300, activity.getResources().getDisplayMetrics());
        // Compact layout moves the first button up 10 dp to make room for a third full-width
        // button.
        int topMargin = 87;
        if (NeoData.getInstance().getOpId().equals("2")||SdkInitializer.getInstance().initResult.get("twitter").toString().equals("1")) {
            topMargin = 77;
        }
        LP_WP2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        LP_WP2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                topMargin, activity.getResources().getDisplayMetrics());
        Button guest = new Button(activity);
        try {
            // The stored login type picks what the top button shows: "1" facebook, "2" google,
            // "10" discord and "11" microsoft. A type is honored only while its provider is "1" in
            // the init result.
            loginType = PrefsUtil.readString(activity, "login_type", "login_type_key");
            NeoLog.i("login_type get type:" + loginType);
        }catch (Exception e) {
            NeoLog.e("get login_type Exception:" + e.getLocalizedMessage());
        }
        // Any other case falls through to the guest button, which also sets isShowGuest true;
        // isOtherLoginLimited then counts no extra slot.
        if(loginType.equals("1")&&SdkInitializer.getInstance().initResult.get("facebook").equals("1")) {
            isShowGuest = false;
            guest.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/fb_icon")));
        }else if(loginType.equals("2")&&SdkInitializer.getInstance().initResult.get("google").equals("1")) {
            isShowGuest = false;
            guest.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/gg_icon")));
        }else if(loginType.equals("10")&&SdkInitializer.getInstance().initResult.get("discord").equals("1")) {
            isShowGuest = false;
            guest.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/discord_icon")));
        }else if(loginType.equals("11")&&SdkInitializer.getInstance().initResult.get("microsoft").equals("1")) {
            isShowGuest = false;
            guest.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/microsoft_icon")));
        }else {
            isShowGuest = true;
            guest.setText(NeoLanguageData.getInstance().getString("Neo_login_guest") + "");
            // Guest styling matches the account button below: green fill with white text.
            guest.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0, 0));
        }
        NeoLog.i("login_type isShowGuest:" + isShowGuest);
        guest.setPadding(0, 0, 0, 0);
        guest.setAllCaps(false);
        guest.setTextColor(Color.WHITE);
        // The same listener is attached in every case; which case was chosen is recorded only in
        // loginType and isShowGuest on this instance.
        guest.setOnClickListener(new LoginMethodClickListener(this));
        NeoUtils.setOnTouch(guest);
        relativeLayout.addView(guest, LP_WP2);

        //----------Neo Account--------------
        RelativeLayout.LayoutParams LP_WP3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Second full-width button, placed 46 dp below the first in both layouts (133 vs 87, or
        // 123 vs 77).
        LP_WP3.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                buttonHeight, activity.getResources().getDisplayMetrics());
        LP_WP3.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                300, activity.getResources().getDisplayMetrics());
        int topMargin3 = 133;
        if (NeoData.getInstance().getOpId().equals("2")||SdkInitializer.getInstance().initResult.get("twitter").toString().equals("1")) {
            topMargin3 = 123;
        }
        LP_WP3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        LP_WP3.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                topMargin3, activity.getResources().getDisplayMetrics());
        Button neo = new Button(activity);
        neo.setPadding(0, 0, 0, 0);
        // The label text depends on NeoData.isPix; if that lookup throws, the default text built
        // on this line is used.
        String loginMsg = NeoLanguageData.getInstance().getString("Neo_login_neo") + "";
        try {
            if (NeoData.getInstance().isPix()) {
                loginMsg = NeoLanguageData.getInstance().getString("Neo_login_pix").toString();
            } else {
                loginMsg = NeoLanguageData.getInstance().getString("Neo_login_neo").toString();
            }
        } catch (Exception e) {
            NeoLog.e("loginMsg get url Exception:" + e.getLocalizedMessage());
        }
        neo.setText(loginMsg);
        neo.setTextColor(Color.WHITE);
        neo.setAllCaps(false);
        neo.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0, 0));
        // Gets the root layout as well as the dialog, so its handler can work on the panel's
        // views.
        neo.setOnClickListener(new LoginBackClickListener2(this, relativeLayout));
        NeoUtils.setOnTouch(neo);
        relativeLayout.addView(neo, LP_WP3);

        //----------Huawei--------------
        if (NeoData.getInstance().getOpId().equals("2")) {
            // Only for opid "2": a third full-width button at 171 dp, which is why the compact
            // layout shrinks the buttons and pushes the separator down.
            RelativeLayout.LayoutParams LP_WP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LP_WP.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    buttonHeight, activity.getResources().getDisplayMetrics());
            LP_WP.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    300, activity.getResources().getDisplayMetrics());
            LP_WP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            LP_WP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    176 - 5, activity.getResources().getDisplayMetrics());
            Button hw = new Button(activity);
            NeoUtils.setOnTouch(hw);
            hw.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "NeoPlatform/neo_hw_b_login.png")));
            hw.setOnClickListener(new HuaweiLoginClickListener(this));
            relativeLayout.addView(hw, LP_WP);
        }

        //----------divider--------------
        RelativeLayout.LayoutParams LP_WP4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Visible 1x300 dp separator above the small-button row.
        LP_WP4.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, activity.getResources().getDisplayMetrics());
        LP_WP4.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                300, activity.getResources().getDisplayMetrics());
        LP_WP4.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        int topMargin4 = 216;
        // The default 216 is kept in the compact layout; otherwise the line moves up to 197, since
        // no third button sits above it.
        if (!NeoData.getInstance().getOpId().equals("2")&&!SdkInitializer.getInstance().initResult.get("twitter").toString().equals("1")) {
            topMargin4 = 197;
        }
        LP_WP4.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                topMargin4, activity.getResources().getDisplayMetrics());
        TextView divider2 = new TextView(activity);
        divider2.setText("");
        divider2.setBackgroundColor(NeoUtils.getColor(activity, "neo_text_color"));
        relativeLayout.addView(divider2, LP_WP4);


        // divider own
        RelativeLayout.LayoutParams LP_WP5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Label over the separator: 20 dp tall and starting 10 dp above the line (187 vs 197, or
        // 207 vs 216). Its white background hides the line under the text, so the text looks like
        // it sits in a gap. That only works because it is added after the line.
        LP_WP5.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        LP_WP5.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        LP_WP5.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        int topMargin5 = 207;
        if (!NeoData.getInstance().getOpId().equals("2") && !SdkInitializer.getInstance().initResult.get("twitter").toString().equals("1")) {
            topMargin5 = 187;
        }
        LP_WP5.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin5, activity.getResources().getDisplayMetrics());
        TextView divider3 = new TextView(activity);
        // The empty-string concatenation turns a null lookup into the text "null" rather than a
        // null argument.
        divider3.setText(NeoLanguageData.getInstance().getString("Neo_login_quick") + "");
        divider3.setTextColor(Color.GRAY);
        divider3.setBackgroundColor(Color.WHITE);
        relativeLayout.addView(divider3, LP_WP5);

        // facebook loginButton
        RelativeLayout.LayoutParams LP_WP6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Small buttons are 77x25 dp and use three slots in a 340 dp panel: left at start margin
        // 20, centered, or right at start margin 243, which leaves 20 dp on the right (243 + 77 =
        // 320).
        LP_WP6.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        LP_WP6.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, activity.getResources().getDisplayMetrics());
        Button facebookButton = new Button(activity);
        // Small buttons sit 9 dp lower in the compact layout, 231 instead of 222, to clear the
        // lower separator.
        int topMargin6 = 222;
        if (NeoData.getInstance().getOpId().equals("2") || SdkInitializer.getInstance().initResult.get("twitter").toString().equals("1")) {
            topMargin6 = 231;
        }
        // A facebook value of "0" leaves the button unadded; hiding it has no effect on layout
        // since it never joins the parent.
        if (SdkInitializer.getInstance().initResult.get("facebook").equals("0")) {
            facebookButton.setVisibility(View.GONE);
        } else {
            //只有脸书
            if (SdkInitializer.getInstance().getOtherLoginNum() == 1) {
                // With an otherLoginNum of 1 the single button is centered; otherwise facebook
                // takes the left slot.
                LP_WP6.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                LP_WP6.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin6, activity.getResources().getDisplayMetrics());

            } else {
                LP_WP6.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
                LP_WP6.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin6, activity.getResources().getDisplayMetrics());
            }
            facebookButton.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/fb_small_icon")));
            NeoUtils.setOnTouch(facebookButton);
            // The facebook button uses PanelClickListener; every small button gets its own
            // listener class.
            facebookButton.setOnClickListener(new PanelClickListener(this));
            relativeLayout.addView(facebookButton, LP_WP6);
        }

        // Google loginButton
        RelativeLayout.LayoutParams LP_WP61 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LP_WP61.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        LP_WP61.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, activity.getResources().getDisplayMetrics());
        Button googleButton = new Button(activity);
        int topMargin61 = 222;
        if (NeoData.getInstance().getOpId().equals("2") || SdkInitializer.getInstance().initResult.get("twitter").toString().equals("1")) {
            topMargin61 = 231;
        }
        // Like facebook, a google value of "0" means no google button is added.
        if (SdkInitializer.getInstance().initResult.get("google").equals("0")) {
            googleButton.setVisibility(View.GONE);
        } else {
            // Google takes the right slot only when otherLoginNum is 0 or 2 and the row is not
            // limited; otherwise it is centered. For example, with facebook, google and discord
            // all "1", otherLoginNum 3 and the guest shown, google is centered between facebook on
            // the left and discord on the right.
            if (SdkInitializer.getInstance().getOtherLoginNum() < 3 && SdkInitializer.getInstance().getOtherLoginNum() != 1 && !isOtherLoginLimited()) {
                LP_WP61.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 243, activity.getResources().getDisplayMetrics()));
                LP_WP61.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin61, activity.getResources().getDisplayMetrics());
            } else {
                LP_WP61.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                LP_WP61.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin61, activity.getResources().getDisplayMetrics());
            }
            googleButton.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/gg_small_icon")));
            NeoUtils.setOnTouch(googleButton);
            // The google button uses OwnerLoginClickListener, so the static googleLogin above is
            // not wired to it here.
            googleButton.setOnClickListener(new OwnerLoginClickListener(this));
            relativeLayout.addView(googleButton, LP_WP61);
        }

        // more Button
        NeoLog.i("addLoginView otherLoginType otherNum： :" + SdkInitializer.getInstance().getOtherLoginNum());
        // The "more" button appears only when the row is limited. It is centered when facebook,
        // google and discord are all "0" and otherLoginNum is at least 1, since then it is the
        // only button in the row. Otherwise it takes the right slot.
        if (isOtherLoginLimited()) {
            RelativeLayout.LayoutParams LP_WP62 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LP_WP62.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
            LP_WP62.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, activity.getResources().getDisplayMetrics());
            Button moreButton = new Button(activity);
            int topMargin62 = 222;
            if (NeoData.getInstance().getOpId().equals("2") || SdkInitializer.getInstance().initResult.get("twitter").toString().equals("1")) {
                topMargin62 = 231;
            }
            if (SdkInitializer.getInstance().initResult.get("facebook").equals("0") && SdkInitializer.getInstance().initResult.get("google").equals("0") && SdkInitializer.getInstance().initResult.get("discord").equals("0") && SdkInitializer.getInstance().getOtherLoginNum() >= 1) {
                LP_WP62.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                LP_WP62.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin62, activity.getResources().getDisplayMetrics());
            } else {
                LP_WP62.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 243, activity.getResources().getDisplayMetrics()));
                LP_WP62.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin62, activity.getResources().getDisplayMetrics());
            }
            // Sized like the other small buttons but drawn as text on a dark fill, with padding
            // cleared so the 12sp text fits in 25 dp.
            moreButton.setText(NeoLanguageData.getInstance().getString("Neo_more") + "→");
            moreButton.setTextSize(12);
            moreButton.setPadding(0, 0, 0, 0);
            moreButton.setBackgroundColor(NeoUtils.getColor(activity, "neo_dark_color"));
            NeoUtils.setOnTouch(moreButton);
            // Receives the root layout, so its handler can work on the panel's views.
            moreButton.setOnClickListener(new QuickLoginClickListener(this, relativeLayout));
            relativeLayout.addView(moreButton, LP_WP62);
        }

        // The discord button is shown only when discord is "1" and shouldShowMoreLogins holds. For
        // example, with the guest hidden, facebook and google both "1" and otherLoginNum 3, the
        // row is limited, so discord is dropped and "more" takes the right slot instead.
        if (shouldShowMoreLogins()&& SdkInitializer.getInstance().initResult.get("discord").equals("1")) {
            RelativeLayout.LayoutParams LP_WP63 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LP_WP63.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    25, activity.getResources().getDisplayMetrics());
            LP_WP63.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    77, activity.getResources().getDisplayMetrics());
            Button discordButton = new Button(activity);
            int topMargin63 = 222;
            if (NeoData.getInstance().getOpId().equals("2")||SdkInitializer.getInstance().initResult.get("twitter").toString().equals("1")) {
                topMargin63 = 231;
            }
            // An otherLoginNum of 1 centers the single button.
            if (SdkInitializer.getInstance().getOtherLoginNum()==1) {
                //只有discord
                LP_WP63.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                LP_WP63.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        topMargin63, activity.getResources().getDisplayMetrics());
            }else{
                //有两个和三个的情况
                if(SdkInitializer.getInstance().initResult.get("facebook").equals("0")&&SdkInitializer.getInstance().getOtherLoginNum()>=2){
                    //有两个discord和Google
                    LP_WP63.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            20, activity.getResources().getDisplayMetrics()));
                    // With facebook at "0" and otherLoginNum at least 2, discord takes the left
                    // slot that facebook would use, which leaves room for google.
                    LP_WP63.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin63, activity.getResources().getDisplayMetrics());
                }else if(isOtherLoginLimited()){
                    // When the row is limited but facebook is present, discord is centered,
                    // because "more" already holds the right slot.
                    LP_WP63.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    LP_WP63.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin63, activity.getResources().getDisplayMetrics());
                }else{
                    // Otherwise discord takes the right slot, next to facebook on the left and
                    // google in the center.
                    LP_WP63.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            243, activity.getResources().getDisplayMetrics()));
                    LP_WP63.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin63, activity.getResources().getDisplayMetrics());
                }
            }
            discordButton.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/discord_small_icon")));
            NeoUtils.setOnTouch(discordButton);
            // Discord login is handled entirely by DiscordLoginButtonListener; no static helper is
            // provided here.
            discordButton.setOnClickListener(new DiscordLoginButtonListener(this));
            relativeLayout.addView(discordButton, LP_WP63);
        }


    }

    /**
     * Static so click listeners can start the facebook flow with only the dialog instance. Unlike
     * googleLogin, it checks no environment before starting.
     */
    public static void facebookLogin(LoginDialog loginDialog) {
        if (!NeoUtils.onCheck("fb", loginDialog.activity, true)) {
            // As with google, the spinner stays up until dismiss is called; the click is logged
            // with method index 5 and tag "fb".
            ProgressUtil.getInstance().openProgressDialog(loginDialog.activity);
            NeoUtils.loginClick("dc_neo_sdk_new_login_method", 5, "fb");
            // FacebookLoginCallback receives this dialog so the result can act on the same panel
            // and activity.
            ThirdLoginManager.getInstance().facebookLogin(loginDialog.activity, new FacebookLoginCallback(loginDialog));
        }
    }

}
