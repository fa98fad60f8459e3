/*
 * Builds and shows a non-cancelable Android dialog where the user picks a calling code, enters a
 * phone number, requests a verification code, types it in and submits it. A lazily created shared
 * instance holds the activity, the dialog and every input view in public fields, so separate
 * listener classes and the static helpers read and update the same state through it. login()
 * builds the dialog only when none is showing, and addLoginView() places each child at fixed dp
 * margins inside a 340 by 240 dp panel. The request button checks the phone field, starts a
 * background request through phoneCodeHttp and runs a 120 second countdown that keeps the button
 * disabled. dismiss() closes the progress dialog, cancels that countdown and closes the dialog,
 * and calling codes come from the defaultData and listData JSON objects of PageNavigator.
 */
package app.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.view.NeoEditText;

import app.bind.PageNavigator;
import app.core.util.for_.AppHelper;
import app.core.util.for_.RendererDetector;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BindView {
    /**
     * Null until the first login(); login() checks it together with isShowing() to decide whether
     * to build a new dialog.
     */
    public Dialog loginDialog;

    public String message;
    /**
     * Set by login() and read by every builder method for the view context and dp conversion, so
     * login() has to run before any add* method or the static helpers.
     */
    public Activity activity;
    /**
     * Shared instance; its view fields are replaced each time the layout is rebuilt, and the old
     * values stay in place until then.
     */
    public static BindView instance;
    /**
     * Stays null until the first code request, which is why dismiss() checks it before cancelling.
     */
    public CountDownTimer countDownTimer ;//倒计时
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BindView getInstance() {
        if(instance == null){
            instance =  new BindView();
        }
        return instance;
    }
    /**
     * Created anew by addVerifyCodeInput each time the dialog is built.
     */
    public NeoEditText verifyCodeInput;
    /**
     * Read by the request button's listener to get the number that is sent.
     */
    public NeoEditText phoneInput;

    public TextView refreshButton;
    /**
     * Reset to 120 before each timer is built; it is multiplied by 1000 to give the timer's length
     * in milliseconds.
     */
    public int countdownSeconds = 120;

    /**
     * Displays a space, then "+", then the calling code, for example " +44"; the request listener
     * trims it and strips the "+" to get "44".
     */
    public TextView phoneCodeView;
    public Button loginButton;
    public TextView dropdownButton;
    /**
     * A white 300 dp wide container that addCountryCodeView adds with no children of its own.
     */
    public RelativeLayout countryCodeLayout;
    /**
     * Each step runs in order inside one try, so if closing the progress dialog throws, the timer
     * and the dialog are left as they are and only the log records it.
     */
    public void dismiss() {
        NeoLog.e("NeoLoginPhone dismiss:");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
            if( this.loginDialog != null ){
                //关闭dialog
                this.loginDialog.dismiss();
            }
        }catch (Exception e){
            NeoLog.e("dismiss Exception"+e.getLocalizedMessage());
        }
    }

    /**
     * Keeps the passed activity in a field for the builders, then creates, fills and shows the
     * dialog.
     */
    public void login(Activity activity) {
        this.activity = activity;
        NeoLog.e("NeoLoginPhone login:");

        try {
            // A new Dialog is built when there is none yet or the old one is no longer showing; a
            // call while it is showing only logs, so repeated calls do not stack dialogs.
            if (this.loginDialog == null || !this.loginDialog.isShowing()) {
                this.loginDialog = new Dialog(this.activity);
                //窗口
                this.loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The transparent window background lets the panel's own drawable supply the
                // visible edges.
                this.loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                //设置dialog弹出后不会消失
                this.loginDialog.setCancelable(false);
                // The content has to be in place before show(), because show() displays whatever
                // content view the dialog holds at that moment.
                this.addLoginView(this.loginDialog);
                NeoUtils.logOnClick("dc_neo_sdk_pop",0);

                this.loginDialog.show();
            } else {
                NeoLog.e("NeoLoginPhone Not closed, no operation！");
            }
        }catch (Exception e){
            // Any failure while building or showing raises a toast with this fixed code string and
            // is then logged.
            ToastHelper.toast(activity,"1902002");
            NeoLog.e("NeoLoginPhone login Exception:"+e.getLocalizedMessage());
        }
    }

    /**
     * Children are added in a fixed order, and in a RelativeLayout a child added later draws over
     * an earlier one where the two overlap. Any exception is logged and the dialog is left without
     * content.
     */
    public void addLoginView(Dialog loginDialog) {
        try {
            RelativeLayout transparentView = new RelativeLayout(this.activity);
            transparentView.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0,0f));
            // 设置布局参数
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // applyDimension multiplies dp by the screen density, and the cast drops the fraction:
            // at density 2.0 the panel is 480 px tall and 680 px wide.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, this.activity.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, this.activity.getResources().getDisplayMetrics());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            RendererDetector.getInstance().addProbeView(this.activity, transparentView);
            this.addLogoView(transparentView);
            this.addBackButton(transparentView);
            this.addCountryCodeView(transparentView);
            this.addLoginButton(transparentView);
            this.addRefreshButton(transparentView);
            this.addVerifyCodeInput(transparentView);

            // Runs after every child has been added and before the panel becomes the dialog
            // content.
            NeoUtils.setNewBackgroud(this.activity,transparentView,340,true);
            // The params carry the fixed 340 by 240 dp size and centering into the dialog window.
            loginDialog.setContentView((View) transparentView, params);
        }catch (Exception e){
            NeoLog.e("addLoginView:"+e.getLocalizedMessage());
        }
    }


    /**
     * Adds a 123 by 39 dp logo, centered horizontally, 20 dp below the panel top.
     */
    public final void addLogoView(RelativeLayout transparentView) {
        String logoPath = "fenlevo/img/neo_logo";
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39, this.activity.getResources().getDisplayMetrics());
        buttonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 123, this.activity.getResources().getDisplayMetrics());
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());


        // 创建 ImageView
        ImageView imageView = new ImageView(this.activity);
        try {
            // When isPix() is true the alternate logo path is used; if the check throws, the
            // default path stays.
            if (NeoData.getInstance().isPix()) {
                logoPath = "fenlevo/img/pix_logo";
            }
        } catch (Exception e) {
            NeoLog.e("get url Exception:" + e.getLocalizedMessage());
        }
        imageView.setImageBitmap(ResUtil.getBitmap(this.activity, logoPath));

        // The array is created once per logo view and captured by the listener, so its contents
        // last between clicks and are passed to AppHelper.handleUploadClick on every tap.
        final long[] mHits = new long[4];
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                AppHelper.handleUploadClick(mHits,v);
            }
        });


        transparentView.addView(imageView, buttonParams);
    }



    /**
     * Places a 300 dp wide button 165 dp from the top, which leaves a 10 dp gap under the 120 dp
     * row (120 + 35 = 155).
     */
    public final void addLoginButton(RelativeLayout transparentView) {
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, this.activity.getResources().getDisplayMetrics());
        buttonParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, this.activity.getResources().getDisplayMetrics());
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE); // 设置居中
        buttonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, this.activity.getResources().getDisplayMetrics());
        // 创建一个 Button
        loginButton = new Button(this.activity);
        NeoUtils.setOnTouch(loginButton);
        loginButton.setPadding(0,0,0,0);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setText(""+NeoLanguageData.getInstance().getString("Neo_log_in"));
        loginButton.setAllCaps(false);
        loginButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity,"colorMediumSeaGreen"), Color.WHITE, 0,0f));
        // The listener gets this instance so it can read the phone, code and verification fields
        // when the button is tapped.
        loginButton.setOnClickListener(new PhoneLoginClickListener(this));
        // 将按钮添加到界面布局中
        transparentView.addView(loginButton,buttonParams);
    }


    /**
     * Places the request button at 200 dp from the start and 120 dp down, 120 dp wide, so it spans
     * 200 to 320 dp beside the verification input, which ends at 199 dp.
     */
    public final void addRefreshButton(RelativeLayout transparentView) {
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, this.activity.getResources().getDisplayMetrics());
        buttonParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, this.activity.getResources().getDisplayMetrics());
        buttonParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, this.activity.getResources().getDisplayMetrics()));
        buttonParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, this.activity.getResources().getDisplayMetrics());
        // 创建一个 Button
        refreshButton = new TextView(this.activity);
        NeoUtils.setOnTouch(refreshButton);
        refreshButton.setTextSize(11);
        refreshButton.setTextColor(Color.WHITE);

        refreshButton.setText("  "+NeoLanguageData.getInstance().getString("Neo_getbindcode"));
        refreshButton.setGravity(Gravity.CENTER);
        refreshButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity,"colorMediumSeaGreen"), Color.WHITE, 0,0f));
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                NeoLog.i("Click refresh。。。。。。");
                NeoLog.i("setPhoneRefresh get phoneId");
                // Trims the number and removes every space, so " 20 7946 0000 " becomes
                // "2079460000"; the code is trimmed before "+" is removed, so " +44" gives "44".
                String phone = phoneInput.getText().toString().trim().replaceAll(" ","");
                String code = phoneCodeView.getText().toString().trim().replace("+","");
                // An empty number only shows a toast: no request is sent and no countdown starts.
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.toast(activity, ""+NeoLanguageData.getInstance().getString("Neo_EMPTY_PHONE"));
                } else {
                    NeoUtils.logOnClick("dc_neo_sdk_phone_click",0,phone);
                    // The request is handed off before the timer is built, so the countdown starts
                    // whether or not the background request later succeeds.
                    phoneCodeHttp(phone,code);
                    try {
                        countdownSeconds = 120;
                        // 120 × 1000 = 120000 ms in total, with a tick every 1000 ms.
                        countDownTimer = new CountDownTimer(countdownSeconds*1000, 1000) {
                            //倒计时的间隔屏幕会自动调用onTick并传入剩余的时间作为参数
                            @Override
                            public void onTick(long l) {
                                //实时监听时间变化
                                NeoLog.e("onTick millisUntilFinished:" + l);
                                try{
                                    String refreshText = ""+NeoLanguageData.getInstance().getString("Neo_refreshcode");
                                    // The button is disabled again on every tick, so it cannot be
                                    // pressed until onFinish enables it.
                                    refreshButton.setEnabled(false);
                                    // Integer division drops the fraction, so 119600 ms remaining
                                    // shows "(119)".
                                    refreshButton.setText(refreshText + "(" + l / 1000 + ")");
                                }catch (Exception e){
                                    NeoLog.e("onTick Exception:"+e.getLocalizedMessage());
                                }
                            }
                            //倒计时的时间到之后，屏幕自动调用onFinish
                            @Override
                            public void onFinish() {
                                NeoLog.e("onTick onFinish!");
                                try{
                                    String refreshText = ""+NeoLanguageData.getInstance().getString("Neo_refreshcode");
                                    // Enables the button again and shows the refresh label without
                                    // a count, so a new code can be requested.
                                    refreshButton.setEnabled(true);
                                    refreshButton.setText(refreshText);
                                }catch (Exception e){
                                    NeoLog.e("onFinish Exception:"+e.getLocalizedMessage());
                                }
                            }
                        };
                        //开始
                        countDownTimer.start();
                    } catch (Exception e){
                        NeoLog.e("neo bind is Exception:"+e.getLocalizedMessage());
                    }
                }
            }
        });
        // 将按钮添加到界面布局中
        transparentView.addView(refreshButton,buttonParams);
    }

    /**
     * Places a 179 dp wide input at 20 dp from the start and 120 dp down, so it spans 20 to 199 dp
     * on the same row as the request button.
     */
    public final void addVerifyCodeInput(RelativeLayout transparentView) {

        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, this.activity.getResources().getDisplayMetrics());
        inputParams.width =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 179, this.activity.getResources().getDisplayMetrics());
        inputParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics()));
        inputParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, this.activity.getResources().getDisplayMetrics());


        verifyCodeInput = new NeoEditText(this.activity);
        verifyCodeInput.setTextSize(12);
        verifyCodeInput.setSingleLine();
        verifyCodeInput.setMaxLines(1);
        verifyCodeInput.setTextColor(Color.BLACK);
        verifyCodeInput.setHint(""+NeoLanguageData.getInstance().getString("Neo_verify_code"));
        verifyCodeInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity,"neo_backgroud_color"), Color.WHITE, 0,0f));
        // Plain text input, so the keyboard is not limited to digits.
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        transparentView.addView(verifyCodeInput,inputParams);
    }

    /**
     * Builds the 75 dp row: the code label at 20 to 80 dp, a 20 dp arrow at 60 to 80 dp over the
     * label's right end, and the phone field at 81 to 320 dp.
     */
    public void addCountryCodeView(RelativeLayout transparentView) {
        countryCodeLayout = new RelativeLayout(this.activity);
        countryCodeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0,0f));

        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lineParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lineParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, this.activity.getResources().getDisplayMetrics());
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lineParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // 创建 RelativeLayout.LayoutParams 对象
        RelativeLayout.LayoutParams phoneCodeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        phoneCodeParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, this.activity.getResources().getDisplayMetrics());
        phoneCodeParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.activity.getResources().getDisplayMetrics());
        phoneCodeParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics()));
        phoneCodeParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, this.activity.getResources().getDisplayMetrics());
        // 创建一个 TextView
        phoneCodeView = new TextView(this.activity);
        phoneCodeView.setPadding(0,0,0,0);
        phoneCodeView.setTextSize(11);
        phoneCodeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        phoneCodeView.setTextColor(Color.BLACK);
        // The label is set once for each key in defaultData, so with several entries the last key
        // iterated decides the text. A non-null object with no keys leaves the label empty, and a
        // null object gives two spaces.
        JSONObject bindData = PageNavigator.getInstance().defaultData;
        if( bindData != null ) {
            Iterator<String> iterator= bindData.keys();
            while(iterator.hasNext()){
                String code = iterator.next();
                try{
                    // A value that is not a String throws ClassCastException, which this catch
                    // does not take, so it reaches addLoginView's catch and the views that come
                    // after it are not added.
                    String name = (String)bindData.get(code);
                    NeoLog.i("setPhoneCode:"+code+":"+name);
                    phoneCodeView.setText(" +"+name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            NeoLog.i("setPhoneCode no value !");
            phoneCodeView.setText("  ");
        }
        phoneCodeView.setMaxLines(1);
        phoneCodeView.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity,"neo_backgroud_color"), Color.WHITE, 0,0f));
        // Taps on the code label go to DropdownToggleClickListener, which gets this instance.
        phoneCodeView.setOnClickListener(new DropdownToggleClickListener(this));
        // 将按钮添加到界面布局中
        transparentView.addView(phoneCodeView,phoneCodeParams);

        // 创建 RelativeLayout.LayoutParams 对象
        RelativeLayout.LayoutParams dropdownButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        dropdownButtonParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());
        dropdownButtonParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());
        dropdownButtonParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.activity.getResources().getDisplayMetrics()));
        // The top margin of 83 dp and the 20 dp height place the arrow from 83 to 103 dp, about
        // centered in the 75 to 110 dp label.
        dropdownButtonParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83, this.activity.getResources().getDisplayMetrics());
        // 创建一个 Button
        dropdownButton = new TextView(this.activity);
        dropdownButton.setBackground(new BitmapDrawable(this.activity.getResources(),ResUtil.getBitmap(this.activity,"fenlevo/img/dropdown")));
        // Taps on the arrow go to a separate listener, DropdownArrowClickListener, which also gets
        // this instance.
        dropdownButton.setOnClickListener(new DropdownArrowClickListener(this));
        // 将按钮添加到界面布局中
        transparentView.addView(dropdownButton,dropdownButtonParams);

        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, this.activity.getResources().getDisplayMetrics());
        inputParams.width =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 239, this.activity.getResources().getDisplayMetrics());
        inputParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, this.activity.getResources().getDisplayMetrics()));
        inputParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, this.activity.getResources().getDisplayMetrics());

        this.phoneInput = new NeoEditText(this.activity);
        phoneInput.setTextSize(12);
        phoneInput.setTextColor(Color.BLACK);
        // The phone input type brings up a dial-pad keyboard, and IME_ACTION_DONE shows a Done key
        // in place of Enter.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setHint(""+NeoLanguageData.getInstance().getString("Neo_phone_code"));
        phoneInput.setMaxLines(1);
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity,"neo_backgroud_color"), Color.WHITE, 0,0f));
        transparentView.addView(phoneInput,inputParams);


        // Added after the phone field and centered in both directions, so it draws over any child
        // it overlaps.
        transparentView.addView(countryCodeLayout,lineParams);
    }

    /**
     * Adds a 50 by 50 dp image at the top right corner, 5 dp in from the right and top edges.
     */
    public final void addBackButton(RelativeLayout transparentView) {
        // 创建返回按钮
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        backButtonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());
        backButtonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backButtonParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.activity.getResources().getDisplayMetrics());
        backButtonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.activity.getResources().getDisplayMetrics());

        // 创建一个 返回按钮
        ImageView backButton = new ImageView(this.activity);
        backButton.setImageBitmap(ResUtil.getBitmap(this.activity, "fenlevo/img/mobile_to_neo"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when NeoUtils.onCheck returns false does the tap close this dialog and open
                // LoginDialog; when it returns true the tap does nothing.
                if (!NeoUtils.onCheck("phoneback", activity, true)) {
                    // dismiss() runs first, so the countdown is cancelled and this dialog is
                    // closed before LoginDialog is shown.
                    dismiss();
                    LoginDialog.getInstance().show(activity);
                }
            }
        });
        NeoUtils.setOnTouch(backButton,true);
        transparentView.addView(backButton, backButtonParams);
    }

    //dialog展示时，用传入的数据设置区号
    public void setPhoneCodeText(JSONObject data) {
        //判断dialog是否展示
        if (this.loginDialog != null && this.loginDialog.isShowing()) {
            if (data != null) {
                Iterator<String> iterator= data.keys();
                // As in addCountryCodeView, each key overwrites the label, so the last key
                // iterated decides the text; a null object gives two spaces.
                while(iterator.hasNext()){
                    String code = iterator.next();
                    try{
                        String name = (String)data.get(code);
                        NeoLog.i("setPhoneCodeText:"+code+":"+name);
                        phoneCodeView.setText(" +"+name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                NeoLog.i("setPhoneCodeText no value !");
                phoneCodeView.setText("  ");
            }
        }else{
            NeoLog.i("dialog is not show !not to setPhoneCodeText!");
        }
    }

    // 创建一个PopupWindow来显示下拉列表
    public static void  showPhoneCodePopup(BindView phoneBind,RelativeLayout countryCodeLayout) {
        // Builds the list from defaultData entries first and then listData entries, each formatted
        // as "key (+value)", so key "GB" with value "44" becomes "GB (+44)". A key present in both
        // objects appears twice, and if both are null the list is empty.
        final ResUtil resUtil = ResUtil.getInstance(phoneBind.activity);
        ArrayList<String> phoneCode = new ArrayList<>();
        JSONObject defaultBindData = PageNavigator.getInstance().defaultData;
        if( defaultBindData != null ) {
            Iterator<String> iterator= defaultBindData.keys();
            while(iterator.hasNext()){
                String code = iterator.next();
                try{
                    String name = (String) defaultBindData.get(code);
                    phoneCode.add(code+" ("+"+"+name+")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject bindData = PageNavigator.getInstance().listData;
        if( bindData != null ) {
            Iterator<String> iterator= bindData.keys();
            while(iterator.hasNext()){
                String code = iterator.next();
                try{
                    String name = (String) bindData.get(code);
                    phoneCode.add(code+" ("+"+"+name+")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 创建ListView显示下拉列表的条目
        ListView listView = new ListView(phoneBind.activity);
        listView.setDividerHeight(0);
        // The row layout is looked up by the resource name "item_auto_hint", and the adapter holds
        // the same list object that is later handed to the item listener.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(phoneBind.activity, resUtil.getLayoutId("item_auto_hint"), phoneCode);
        listView.setAdapter(adapter);

        // 创建下拉列表的容器ViewGroup
        RelativeLayout container = new RelativeLayout(phoneBind.activity);
        container.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0,0f));
        container.addView(listView);

        // 300 dp matches the width of the calling-code row, from 20 to 320 dp.
        int dialogWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, phoneBind.activity.getResources().getDisplayMetrics());

        // 创建PopupWindow
        PopupWindow popupWindow = new PopupWindow(container, dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // On close, DropdownDismissListener2 gets the same instance.
        popupWindow.setOnDismissListener(new DropdownDismissListener2(phoneBind));
        //给条目设置监听点击事件
        listView.setOnItemClickListener(new PhoneCodeItemClickListener(phoneBind, popupWindow, phoneCode));
        // 在区号TextView下方显示PopupWindow
        popupWindow.showAsDropDown(phoneBind.phoneCodeView, 0, 0);
    }

    //show the error
    public static void showReproductError(BindView bindView, int code, String msg) {
        NeoLog.i("reproductHttp########");
        // The toast text joins its parts with no separator after "msg", so code 500 with message
        // "x" reads "code:500 , msgx".
        ToastHelper.toast(bindView.activity,"code:"+code+" , msg"+msg);
    }

    //在UI线程执行RefreshCodeCountdownTask
    public static void countTick(BindView bindView) {
        NeoLog.i("bindCode countTick!");
        // Depends on activity having been set by login(); before that this line throws a
        // NullPointerException.
        bindView.activity.runOnUiThread(new RefreshCodeCountdownTask(bindView));
    }

    /**
     * Opens the progress dialog on the calling thread, then runs PhoneBindRunnable with this
     * instance, the phone number and the code on a worker thread, so the click handler returns at
     * once.
     */
    private void phoneCodeHttp(String phone, String code) {
        NeoLog.i("android login phoneCodeHttp########");
        //打开progressDialog
        ProgressUtil.getInstance().openProgressDialog(this.activity);
        Runnable runnable = new PhoneBindRunnable(this, phone, code);
        ThreadUtil.runInSubThread(runnable);
    }
}
