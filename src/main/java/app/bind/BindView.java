/*
 * Builds, shows and tears down a modal dialog that binds an email address or a phone number to the
 * current account. One shared instance holds the activity and the widgets of the latest build, and
 * the listener objects receive that instance. show stores the activity and creates a fresh Dialog,
 * then setupContent builds every view in code from dp-converted layout params, choosing widgets
 * from the type flags and BindManager's state. The get-code flow checks the typed email, runs the
 * request on a worker thread through requestBindCode and starts a 120-second countdown on the
 * button. dismiss closes the progress dialog, the timer and the dialog, and the static on*Failed
 * helpers report errors as toasts.
 */
package app.bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import sdk.ui.dialog.UserCenterDialog;

import com.fenlevo.neosdk.NeoConstants;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.baseutils.UdpMsgUtil;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.view.NeoEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget fields are overwritten by each setupContent call, so they always point at the most recent
 * build. A field whose widget was not built in that call keeps its value from an earlier build.
 */
public class BindView {
	/**
	 * Created by the first getInstance call and never reset in this class, so every caller shares
	 * one set of widget fields and one countdown timer.
	 */
	public static BindView instance;
	/**
	 * Set by show before setupContent runs. Every builder uses it as the view context and for
	 * display metrics, so no builder may run before show has stored an activity.
	 */
	public Activity activity;
	public TextView getCodeButton;
	public Button sureButton;
	public NeoEditText accountInput;
	public Dialog dialog;
	/**
	 * Created by the get-code click in addGetCodeButton. dismiss cancels it and sets it to null,
	 * so no later tick writes to a button whose dialog is gone.
	 */
	public CountDownTimer countdownTimer;
	/**
	 * Reset to 120 before each timer starts. The timer length is countdownSeconds * 1000 = 120000
	 * ms, with one tick each 1000 ms.
	 */
	public int countdownSeconds=120;
	public TextView countryCodeView;
	/**
	 * An empty container with no child views added here. It is shown only when bindBoth is set and
	 * hidden otherwise.
	 */
	public RelativeLayout phoneCodeLayout;
	public NeoEditText phoneCodeInput;
	public RelativeLayout rootLayout;
	public TextView countryDropdown;
	public TextView emailDropdown;
	public Button confirmButton;
	public NeoEditText verifyCodeInput;
	/**
	 * Built only when bindBoth is set. In other layouts it can still hold the widget from an
	 * earlier build, which is why setupContent null-checks it before hiding it.
	 */
	public TextView newAccountInput;
	public boolean bindBoth = false;
	public String pendingText;
	public String pendingValue;

	/**
	 * Lazy singleton: the first call creates the instance and each later call returns that same
	 * object.
	 */
	public static BindView getInstance() {
		if (instance == null) {
			instance = new BindView();
		}
		return instance;
	}

	/**
	 * The steps run in a fixed order: close the progress dialog, cancel the timer, then dismiss
	 * the dialog. Any exception is logged and swallowed, so a failure in an early step skips the
	 * steps after it. Calling it again is harmless, because the timer is null-checked.
	 */
	public void dismiss() {
		NeoLog.e("dismiss","BindDialogView dismiss:","");
		try {
			ProgressUtil.getInstance().closeProgressDialog();
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			// The flag on UserCenterDialog is set only after a 200 ms delay, not at once. This
			// happens on every dismiss call, including repeated ones.
			ThreadUtil.runPostDelayed(new Runnable() {
				@Override
				public void run() {
					UserCenterDialog.getInstance().canDismiss=true;
				}
			},200L);
		} catch (Exception e) {
			NeoLog.e("dismiss","dismiss Exception",e.getLocalizedMessage());
		}
	}

	/**
	 * Rebuilds every view on each call and ends by replacing the dialog content. The type flags
	 * and BindManager's isInit, mobileBound and emailBound choose which widgets exist and which are
	 * visible.
	 */
	public void setupContent(Dialog dialog, int type) {
		// bindBoth is true only when type carries both flag 1 and flag 2. It sets the
		// getLayoutOffset value, and decides whether the second account field and its dropdown
		// are built.
		bindBoth = NeoConstants.has(type, 1) && NeoConstants.has(type, 2);

		// A new root is created on each call. setContentView at the end replaces whatever the
		// dialog showed before.
		rootLayout = new RelativeLayout(activity);
		rootLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF,0xFFFFFFFF, 0,0f));
		LayoutParams dialogParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Converts dp to pixels with the screen density, and the int cast truncates. At density
		// 2.625, 280 dp is 735 px and 340 dp is 892.5, which becomes 892 px.
		dialogParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,280, activity.getResources().getDisplayMetrics());
		dialogParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,340, activity.getResources().getDisplayMetrics());
		dialogParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		dialogParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);




		RelativeLayout backLayout = new RelativeLayout(activity);
		rootLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF,0xFFFFFFFF, 0,0f));
		LayoutParams backLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The back target is a 40x40 dp box at the top-left corner. Its 20x20 dp icon is inset 20
		// dp from the start and 14 dp from the top, so it spans 20–40 dp across and 14–34 dp down.
		backLayoutParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40f, activity.getResources().getDisplayMetrics());
		backLayoutParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40f, activity.getResources().getDisplayMetrics());
		backLayoutParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0, activity.getResources().getDisplayMetrics()));
		backLayoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0f, activity.getResources().getDisplayMetrics());

		LayoutParams backViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		backViewParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f, activity.getResources().getDisplayMetrics());
		backViewParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f, activity.getResources().getDisplayMetrics());
		backViewParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f, activity.getResources().getDisplayMetrics()));
		backViewParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14f, activity.getResources().getDisplayMetrics());

		TextView backView = new TextView(activity);
		backView.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/back")));
		NeoUtils.setOnTouch(backView,false);
		// The click listener sits on the 40 dp container, not on the icon, so the whole box
		// responds. The listener is given this instance.
		backLayout.setOnClickListener(new BackClickListener(this));

		backLayout.addView(backView,backViewParams);
		rootLayout.addView(backLayout,backLayoutParams);



		LayoutParams headerTextViewTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		headerTextViewTextParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40f, activity.getResources().getDisplayMetrics()));
		headerTextViewTextParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14f, activity.getResources().getDisplayMetrics());

		TextView headerTextViewText = new TextView(activity);
		headerTextViewText.setTextColor(0xFF000000);
		headerTextViewText.setTextSize(15f);
		headerTextViewText.setText(NeoLanguageData.getInstance().getString("Neo_bind_neo")+"");

		rootLayout.addView(headerTextViewText,headerTextViewTextParams);

		// A 1 dp tall, 340 dp wide strip at 43 dp. It draws the divider line under the header: a
		// TextView with empty text whose only visible part is its background colour.
		LayoutParams headerTextViewLogLyoutViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		headerTextViewLogLyoutViewParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1f, activity.getResources().getDisplayMetrics());
		headerTextViewLogLyoutViewParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,340, activity.getResources().getDisplayMetrics());
		headerTextViewLogLyoutViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		headerTextViewLogLyoutViewParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,43f, activity.getResources().getDisplayMetrics());
		TextView headerTextViewLogLyoutView = new TextView(activity);
		headerTextViewLogLyoutView.setText("");
		headerTextViewLogLyoutView.setBackgroundColor(NeoUtils.getColor(activity,"neo_text_color"));

		rootLayout.addView(headerTextViewLogLyoutView,headerTextViewLogLyoutViewParams);

		// Only when BindManager reports isInit can the phone layout (flag 2) be chosen. Without
		// isInit, only the email layout for flag 1 is possible.
		if(BindManager.getInstance().isInit){
			if (NeoConstants.has(type, 2)) {
				//账号输入框手机注册绑定
				addAccountInput(rootLayout);
				// 添加手机区号选择区域
				phoneCodeLayout = new RelativeLayout(activity);
				phoneCodeLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF,0xFFFFFFFF, 0,0f));
				LayoutParams phoneCodeLayoutrParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				// The container is 280x32 dp and centred both ways in the root, so its place does
				// not follow the margins used by the other widgets.
				phoneCodeLayoutrParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32, activity.getResources().getDisplayMetrics());
				phoneCodeLayoutrParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,280, activity.getResources().getDisplayMetrics());
				phoneCodeLayoutrParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				phoneCodeLayoutrParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);


				LayoutParams countryCodeViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				countryCodeViewParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32, activity.getResources().getDisplayMetrics());
				countryCodeViewParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,90f, activity.getResources().getDisplayMetrics());
				countryCodeViewParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f, activity.getResources().getDisplayMetrics()));
				// Both arms give 88 dp. With bindBoth the first arm is taken. Without it,
				// getLayoutOffset returns 0, so 88 - 0 = 88.
				countryCodeViewParams.topMargin = (bindBoth ?
						(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(88),activity.getResources().getDisplayMetrics())
						: (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(88 - getLayoutOffset()),activity.getResources().getDisplayMetrics()));
				countryCodeView = new TextView(activity);
				countryCodeView.setPadding(0, 0, 0, 0);
				countryCodeView.setTextSize(11f);
				countryCodeView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				countryCodeView.setTextColor(0xFF000000);
				//获取当前的国家拨号码
				JSONObject phoneCodes=PageNavigator.getInstance().defaultData;
				if(phoneCodes!=null){
					//若存在数据则逐个设置，最终显示最后一个
					Iterator<String> iter=phoneCodes.keys();
					while(iter.hasNext()){
						String key=iter.next();
						try {
							String val=(String) phoneCodes.get(key);
							NeoLog.i("setPhoneCode","setPhoneCode:"+key+":"+val,"");
							// For an entry whose value is "12", the box shows " +12" with a
							// leading space.
							countryCodeView.setText(" +"+val);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					//否则显示空
					NeoLog.i("setPhoneCode","setPhoneCode no value !","");
					countryCodeView.setText("  ");
				}
				countryCodeView.setMaxLines(1);
				countryCodeView.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity,"neo_backgroud_color"), 0xFFFFFFFF, 0,0f));
				// Clicking the code box or the arrow next to it hands this instance to a listener
				// class, so those listeners work on the fields of the current build.
				countryCodeView.setOnClickListener(new DropUpClickListener2(this));
				rootLayout.addView(countryCodeView,countryCodeViewParams);

				LayoutParams countryDropdownParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				countryDropdownParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f, activity.getResources().getDisplayMetrics());
				countryDropdownParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f, activity.getResources().getDisplayMetrics());
				// The 20 dp arrow starts at 90 dp, inside the right end of the code box, which
				// spans 20–110 dp. It sits 7 dp below the box top (95 - 88).
				countryDropdownParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,90f, activity.getResources().getDisplayMetrics()));
				countryDropdownParams.topMargin = (bindBoth ?
						(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(95),activity.getResources().getDisplayMetrics())
						: (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(95 - getLayoutOffset()),activity.getResources().getDisplayMetrics()));
				countryDropdown = new TextView(activity);
				countryDropdown.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/dropdown")));

				countryDropdown.setOnClickListener(new DropUpClickListener3(this));
				rootLayout.addView(countryDropdown,countryDropdownParams);

				LayoutParams phoneCodeInputParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				phoneCodeInputParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32, activity.getResources().getDisplayMetrics());
				phoneCodeInputParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,200, activity.getResources().getDisplayMetrics());
				// The number field spans 120–320 dp across, which leaves 20 dp on the right inside
				// the 340 dp root.
				phoneCodeInputParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120f, activity.getResources().getDisplayMetrics()));
				phoneCodeInputParams.topMargin = (bindBoth ?
						(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(88),activity.getResources().getDisplayMetrics())
						: (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(88 - getLayoutOffset()),activity.getResources().getDisplayMetrics()));
				phoneCodeInput = new NeoEditText(activity);
				phoneCodeInput.setEnabled(true);
				phoneCodeInput.setPadding(0, 0, 0, 0);
				phoneCodeInput.setTextSize(12f);
				phoneCodeInput.setTextColor(0xFF000000);
				//强制弹出数字按钮
				phoneCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);
				phoneCodeInput.setHint("  " + NeoLanguageData.getInstance().getString("Neo_phone_code"));
				phoneCodeInput.setMaxLines(1);
				//强制显示确认按钮
				phoneCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				phoneCodeInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity,"neo_backgroud_color"), 0xFFFFFFFF, 0,0f));
				rootLayout.addView(phoneCodeInput,phoneCodeInputParams);

				// 控制整个手机区号选择区域的显示/隐藏
				if (bindBoth) {
					phoneCodeLayout.setVisibility(View.VISIBLE); // 显示手机区号选择区域
				} else {
					phoneCodeLayout.setVisibility(View.GONE);  // 隐藏手机区号选择区域
				}
				//将手机区号选择区域添加到root中
				rootLayout.addView(phoneCodeLayout,phoneCodeLayoutrParams);





				//绑定按钮
				LayoutParams surelayoutrParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				surelayoutrParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32, activity.getResources().getDisplayMetrics());
				surelayoutrParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300, activity.getResources().getDisplayMetrics());
				surelayoutrParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
				// At 232 dp with a height of 32 dp, the button ends at 264 dp, inside the 280 dp
				// dialog height.
				surelayoutrParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,232f, activity.getResources().getDisplayMetrics());
				confirmButton = new Button(activity);
				NeoUtils.setOnTouch(confirmButton);
				confirmButton .setPadding(0, 0, 0, 0);
				confirmButton.setTextColor(0xFFFFFFFF);
				confirmButton .setText("" + NeoLanguageData.getInstance().getString("Neo_sure"));
				confirmButton .setAllCaps(false);
				confirmButton .setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity,"colorMediumSeaGreen"), 0xFFFFFFFF, 0,0f));
				// Pressing confirm in the phone layout hands this instance to BindClickListener.
				// The email-only layouts use addSureButton and a different listener.
				confirmButton .setOnClickListener(new BindClickListener(this));
				rootLayout.addView(confirmButton ,surelayoutrParams);

				//邮箱输入框邮箱注册绑定
				if (bindBoth) {
					// The second account field is built only with bindBoth: 300 dp wide, centred,
					// at 50 dp. Its hint is the new-email prompt when mobileBound is set and the phone
					// prompt otherwise.
					LayoutParams newAccountInputParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					newAccountInputParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32, activity.getResources().getDisplayMetrics());
					newAccountInputParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300, activity.getResources().getDisplayMetrics());
					newAccountInputParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
					newAccountInputParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, activity.getResources().getDisplayMetrics());
					newAccountInput = new TextView(activity);
					newAccountInput.setPadding(0, 0, 0, 0);
					newAccountInput.setTextSize(12f);
					newAccountInput.setTextColor(0xFF000000);
					newAccountInput.setGravity(Gravity.CENTER);
					if (BindManager.getInstance().mobileBound) {
						newAccountInput.setHint("  " + NeoLanguageData.getInstance().getString("Neo_new_neoEmail"));
					} else {
						newAccountInput.setHint("  " + NeoLanguageData.getInstance().getString("Neo_phone"));
					}
					newAccountInput.setMaxLines(1);
					newAccountInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity,"neo_backgroud_color"), 0xFFFFFFFF, 0,0f));
					// The focus listener receives this instance, so it can reach the current
					// widgets.
					newAccountInput.setOnFocusChangeListener(new EmptyFocusChangeListener(this));
					rootLayout.addView(newAccountInput,newAccountInputParams);

					NeoLog.i("setListsetListsetListsetList setList。。。。。。");
					LayoutParams emailDropdownParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					emailDropdownParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f, activity.getResources().getDisplayMetrics());
					emailDropdownParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f, activity.getResources().getDisplayMetrics());
					emailDropdownParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,295, activity.getResources().getDisplayMetrics()));
					emailDropdownParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,55f, activity.getResources().getDisplayMetrics());
					emailDropdown = new TextView(activity);
					emailDropdown.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/dropdown")));
					// The arrow opens a choice popup through a listener given this instance. It is
					// added to the layout even when hidden below.
					emailDropdown.setOnClickListener(new ShowChoicePopupClickListener(this));

					// Hidden when either mobileBound or emailBound is set, but still added to the layout
					// below.
					if (BindManager.getInstance().mobileBound || BindManager.getInstance().emailBound) {
						emailDropdown.setVisibility(View.GONE);
					}
				//添加到root
				rootLayout.addView(emailDropdown,emailDropdownParams);
				}

				//请求验证码按钮
				LayoutParams getCodeButtonlayoutrParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				getCodeButtonlayoutrParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35, activity.getResources().getDisplayMetrics());
				getCodeButtonlayoutrParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120, activity.getResources().getDisplayMetrics());
				getCodeButtonlayoutrParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,200f, activity.getResources().getDisplayMetrics()));
				// Both arms give 127 dp, as they do for the country code box. The button spans
				// 200–320 dp across, next to the verify-code field, which spans 20–190 dp at the
				// same height.
				getCodeButtonlayoutrParams.topMargin = (bindBoth ?
						(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,127,activity.getResources().getDisplayMetrics())
						: (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(127 - getLayoutOffset()),activity.getResources().getDisplayMetrics()));
				getCodeButton = new TextView(activity);
				NeoUtils.setOnTouch(getCodeButton);
				getCodeButton .setTextSize(11f);
				getCodeButton .setTextColor(0xFFFFFFFF);
				getCodeButton .setText("  " + NeoLanguageData.getInstance().getString("Neo_getbindcode"));
				getCodeButton .setGravity(Gravity.CENTER);
				getCodeButton .setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity,"colorMediumSeaGreen"), 0xFFFFFFFF, 0,0f));
				// In this layout, the get-code click goes to a separate listener class.
				// addGetCodeButton, used by the email-only layouts, wires its own inline listener.
				getCodeButton .setOnClickListener(new RefreshClickListener(this));
				rootLayout.addView(getCodeButton ,getCodeButtonlayoutrParams);

				// 控制手机区号相关控件的显示/隐藏 默认显示手机区号
				if (BindManager.getInstance().mobileBound) {
					// mobileBound selects email mode and hides the three phone widgets; otherwise the
					// email input is hidden. This must run before addBindTipsPanel below, because
					// the title, hint and link texts are chosen from accountInput's visibility at
					// the moment they are built.
					countryCodeView.setVisibility(View.GONE); // 隐藏区号码
					phoneCodeInput.setVisibility(View.GONE); // 隐藏手机区号输入框
					countryDropdown.setVisibility(View.GONE); // 隐藏区号选择框
				} else {
					accountInput.setVisibility(View.GONE); // 手机号区域显示 隐藏邮箱输入框
				}
				//添加绑定提示面板区
				addBindTipsPanel(rootLayout);
			} else {
				//隐藏手机区号相关的UI
				if (newAccountInput != null && countryDropdown != null) {
					newAccountInput.setVisibility(View.GONE);
					countryDropdown.setVisibility(View.GONE);
				}
				// addAccountInput has to run before addTipsScroll, because the tip helpers read
				// accountInput's visibility and fail on null. The new field starts visible, so
				// these layouts get the email texts.
				if(NeoConstants.has(type,1)){
					//账号输入框邮箱注册绑定
					addAccountInput(rootLayout);
					//添加绑定提示面板区
					addTipsScroll(rootLayout);
					//添加请求验证码按钮
					addGetCodeButton(rootLayout);
					//添加确认按钮
					addSureButton(rootLayout);
				}
			}
		}else{
			//不可切换根据原来的进行
			if(NeoConstants.has(type,1)){
				//账号输入框邮箱注册绑定
				addAccountInput(rootLayout);
				//添加绑定提示面板区
				addTipsScroll(rootLayout);
				//添加请求验证码按钮
				addGetCodeButton(rootLayout);
				//添加确认按钮
				addSureButton(rootLayout);
			}
		}

		//输入验证码输入框
		LayoutParams verifyCodeInputlayoutrParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		verifyCodeInputlayoutrParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35, activity.getResources().getDisplayMetrics());
		verifyCodeInputlayoutrParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,170, activity.getResources().getDisplayMetrics());
		verifyCodeInputlayoutrParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f, activity.getResources().getDisplayMetrics()));
		verifyCodeInputlayoutrParams.topMargin = (bindBoth ?
				(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,127,activity.getResources().getDisplayMetrics())
				: (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(127 - getLayoutOffset()),activity.getResources().getDisplayMetrics()));
		verifyCodeInput = new NeoEditText(activity);
		verifyCodeInput.setTextSize(12f);
		// Single-line mode makes the Enter key finish input instead of adding a new line.
		verifyCodeInput.setSingleLine();
		verifyCodeInput.setMaxLines(1);
		verifyCodeInput.setTextColor(0xFF000000);
		verifyCodeInput .setHint( "" + NeoLanguageData.getInstance().getString("Neo_verify_code"));
		verifyCodeInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity,"neo_backgroud_color"), 0xFFFFFFFF, 0,0f));
		// accountInput is created above by addAccountInput when the layout has one. Its visibility
		// picks the keyboard: missing or hidden means phone mode and a numeric pad, visible means
		// email mode and a text keyboard.
		if (accountInput == null || accountInput.getVisibility() != View.VISIBLE) {
			//强制弹出数字按钮
			verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			// 邮箱输入框可见时使用文本输入类型
			verifyCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		rootLayout.addView(verifyCodeInput,verifyCodeInputlayoutrParams);

		// Passes the same 340 dp width that the dialog params use.
		NeoUtils.setNewBackgroud(activity,rootLayout, 340, false);
		dialog.setContentView(rootLayout, dialogParams);
	}

	/**
	 * Email-only confirm button. It starts at 225 dp and is 35 dp high, so it ends at 260 dp,
	 * right below the tips panel that ends at 225 dp. Its listener receives this instance.
	 */
	public final void addSureButton(RelativeLayout rootLayout2) {
		LayoutParams surelayoutrParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		surelayoutrParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35, activity.getResources().getDisplayMetrics());
		surelayoutrParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300, activity.getResources().getDisplayMetrics());
		surelayoutrParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		surelayoutrParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,225f, activity.getResources().getDisplayMetrics());
		sureButton = new Button(activity);
		NeoUtils.setOnTouch(sureButton);
		sureButton .setPadding(0, 0, 0, 0);
		sureButton.setTextColor(0xFFFFFFFF);
		sureButton .setText("" + NeoLanguageData.getInstance().getString("Neo_sure"));
		sureButton .setAllCaps(false);
		sureButton .setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity,"colorMediumSeaGreen"), 0xFFFFFFFF, 0,0f));
		sureButton .setOnClickListener(new BindEmailClickListener(this));
		rootLayout2.addView(sureButton ,surelayoutrParams);
	}

	/**
	 * Creates the field and puts it in the shared accountInput field. It is left visible, which
	 * the tip builders and the keyboard choice in setupContent treat as email mode. setBackground
	 * is called three times, and only the last call takes effect; that one resolves the colour
	 * through ResUtil's identifier lookup.
	 */
	public final void addAccountInput(RelativeLayout rootLayout2) {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32, activity.getResources().getDisplayMetrics());
		layoutParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300, activity.getResources().getDisplayMetrics());
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,90f, activity.getResources().getDisplayMetrics());
		accountInput = new NeoEditText(activity);
		accountInput.setPadding(0, 0, 0, 0);
		accountInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		accountInput.setTextSize(12f);
		accountInput.setTextColor(0xFF000000);
		accountInput.setHint( "  " + NeoLanguageData.getInstance().getString("Neo_login_email"));
		accountInput.setMaxLines(1);
		accountInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity,"neo_backgroud_color"), 0xFFFFFFFF, 0,0f));
		accountInput.setSingleLine();
		accountInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity,"neo_backgroud_color"), 0xFFFFFFFF, 0,0f));
		accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		accountInput.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("neo_backgroud_color","color")), 0xFFFFFFFF, 0,0f));
		rootLayout2.addView(accountInput,layoutParams);
	}

	/**
	 * Same size and place as the get-code button in the phone layout. The click handler here
	 * validates the email, sends the request and runs the countdown.
	 */
	public final void addGetCodeButton(RelativeLayout rootLayout2) {
		LayoutParams getCodeButtonlayoutrParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		getCodeButtonlayoutrParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35, activity.getResources().getDisplayMetrics());
		getCodeButtonlayoutrParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120, activity.getResources().getDisplayMetrics());
		getCodeButtonlayoutrParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,200f, activity.getResources().getDisplayMetrics()));
		getCodeButtonlayoutrParams.topMargin = (bindBoth ?
				(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,127,activity.getResources().getDisplayMetrics())
				: (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(127 - getLayoutOffset()),activity.getResources().getDisplayMetrics()));
		getCodeButton = new TextView(activity);
		NeoUtils.setOnTouch(getCodeButton);
		getCodeButton .setTextSize(11f);
		getCodeButton .setTextColor(0xFFFFFFFF);
		getCodeButton .setText("  " + NeoLanguageData.getInstance().getString("Neo_getbindcode"));
		getCodeButton .setGravity(Gravity.CENTER);
		getCodeButton .setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity,"colorMediumSeaGreen"), 0xFFFFFFFF, 0,0f));
		getCodeButton .setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NeoLog.i("setRefresh","Click refresh。。。。。。get bind code","");
				String email = accountInput.getText().toString().trim().replaceAll(" ", "");
				// An empty value returns without any message. An address that fails
				// NeoUtils.isEmail shows a toast and returns. The request is sent only when both
				// checks pass.
				if (TextUtils.isEmpty(email)) {
					return;
				}else if(!NeoUtils.isEmail(email)){
					//检测邮箱合法性
					ToastHelper.toast(activity,"" + NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
					return;
				}
				//记录点击
				NeoUtils.logOnClick("dc_neo_sdk_code_click",0,email);
				try {
					// The request runs on a worker thread, and this call returns at once. The
					// countdown therefore starts without waiting for a reply, and the later steps
					// are skipped only if the call itself throws.
					requestBindCode(BindView.this, email);
					//120秒倒计时
					countdownSeconds=120;
					// Assigning the new timer replaces the reference held in countdownTimer, so
					// dismiss cancels only the most recent timer.
					countdownTimer=new CountDownTimer(countdownSeconds*1000 , 1000L) {
						@Override
						public void onTick(long l) {
							try{
								String newTitle = "" + NeoLanguageData.getInstance().getString("Neo_getbindcode");
								getCodeButton.setEnabled(false);
								// l/1000 truncates: with 119500 ms left, the label reads the title
								// followed by "(119)". The button stays disabled until onFinish
								// turns it back on.
								getCodeButton.setText(newTitle+"("+(l/1000L)+")");
							}catch(Exception e){
								NeoLog.e("setRefresh","onTick Exception:",e.getLocalizedMessage());
							}
						}

						@Override
						public void onFinish() {
							try{
								String reSetTitle = "" + NeoLanguageData.getInstance().getString("Neo_getbindcode");
								getCodeButton.setEnabled(true);
								getCodeButton.setText(reSetTitle);
							}catch(Exception e){
								NeoLog.e("setRefresh","onFinish Exception:",e.getLocalizedMessage());
							}

						}
					}.start();
				} catch (Exception e) {
					NeoLog.e("setRefresh","neo bind is Exception:",e.getLocalizedMessage());
				}
			}});
		rootLayout2.addView(getCodeButton ,getCodeButtonlayoutrParams);
	}


	/**
	 * 绑定前请求验证码
	 * @param bindView 当前绑定界面
	 * @param email 邮箱
	 */
	public static void requestBindCode(BindView bindView, String email) {
		NeoLog.i("bindCodeHttp","android bindCodeHttp########","");
		// The progress dialog is opened on the calling thread before the task starts, so it shows
		// while the request runs. dismiss closes it.
		ProgressUtil.getInstance().openProgressDialog(bindView.activity);
		ThreadUtil.runInSubThread(new EmailBindRequest(bindView, email));
	}

	public static void startCountdown(BindView managerView) {
		NeoLog.i("countTick","bindCode countTick!","");
		// The starter is posted to the activity's UI thread, so this method can be called from the
		// worker thread that runs a request.
		managerView.activity.runOnUiThread(new CountdownStarter(managerView));
	}

	public static void onBindCodeFailed(final BindView managerView, int code, String errorMsg) {
		NeoLog.i("reBindCodeHttp","reproductHttp########","");
		// Shows a toast with no separator after "msg": code 3 with message "x" shows "code:3 ,
		// msgx".
		ToastHelper.toast(managerView.activity, "code:" + code + " , msg" + errorMsg);
	}

	// 手机绑定请求失败时提示错误
	public static void onBindPhoneFailed(BindView bindView, String phone, String areaCode, String verifyCode, int code, String errorMsg) {
		NeoLog.i("reBindPhoneHttp","bindPhoneHttp Http########","");
		// The toast text uses only code and errorMsg. The phone, area code and verify code that
		// are passed in do not appear in it.
		ToastHelper.toast(bindView.activity, "code:" + code + " , msg" + errorMsg);
	}

	// 在子线程中发起邮箱绑定请求
	public static void requestBindEmail(BindView bindView, String email, String verifyCode) {
		// Follows the same pattern as requestBindCode: the progress dialog opens, then
		// BindEmailTask runs in a sub-thread with the view, the email and the code.
		NeoLog.i("bindEmailHttp","android bindEmailHttp########","");
		ProgressUtil.getInstance().openProgressDialog(bindView.activity);
		ThreadUtil.runInSubThread(new BindEmailTask(bindView, email, verifyCode));
	}

	// 绑定失败时提示并上报错误
	public static void onBindFailed(BindView bindView, String account, String verifyCode, int code, String errorMsg) {
		// Shows the same toast format as the other failure helpers, and also passes code and
		// message to UdpMsgUtil.bindError.
		ToastHelper.toast(bindView.activity, "code:" + code + " , msg" + errorMsg);
		UdpMsgUtil.bindError(code, errorMsg);
	}



	/**
	 * Tips panel for the phone layout: 300 dp wide at 170 dp and 55 dp high, so that it ends above
	 * the confirm button at 232 dp. Title, hint and link are stacked inside a ScrollView, so longer
	 * text scrolls within that height. Call it only after accountInput's visibility is final.
	 */
	public final void addBindTipsPanel(RelativeLayout rootLayout2) {
		 // One height of 55 dp is used for both the outer panel and the inner column, so the
		 // title, hint and link share 55 dp before they start to scroll.
		 int height=  55;
		LayoutParams tipsPanalParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tipsPanalParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,height, activity.getResources().getDisplayMetrics());
		tipsPanalParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300, activity.getResources().getDisplayMetrics());
		tipsPanalParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		tipsPanalParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,170f, activity.getResources().getDisplayMetrics());

		LinearLayout tipsLayout = new LinearLayout(activity);
		tipsLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF,0xFFFFFFFF, 0,0f));
		tipsLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams tipsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tipsLayoutParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,height, activity.getResources().getDisplayMetrics());
		tipsLayoutParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300, activity.getResources().getDisplayMetrics());
		tipsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

		ScrollView scroll = new ScrollView(activity);
		scroll.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF,0xFFFFFFFF, 0,0f));


		//添加标题文本
		addTitleText(tipsLayout);

		//添加tips文本
		addBindHintText(tipsLayout);

		//添加跳转更多
		addMoreTipsLink(tipsLayout);

		scroll.addView(tipsLayout,tipsLayoutParams);
		rootLayout2.addView(scroll,tipsPanalParams);
	}

	/**
	 * Returns 42 when bindBoth is set and 0 otherwise. Every caller subtracts it only in the arm
	 * where bindBoth is false, so it subtracts 0 and the margin stays at its base value, for
	 * example 127 - 0 = 127.
	 */
	public final int getLayoutOffset(){
		int offset = 0;
		if (bindBoth) {
			offset += 42;
		}
		return offset;
	}

	/**
	 * accountInput must not be null here, or the call throws and the error is caught in show. The
	 * email text has no prefix, and the phone text is prefixed with two spaces.
	 */
	public final void addBindHintText(LinearLayout tipsLayout) {
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		TextView hintText = new TextView(activity);
		hintText.setTextColor(0xFF000000);
		hintText.setTextSize(10f);
		if (accountInput.getVisibility() == View.VISIBLE) {
			hintText.setText("" + NeoLanguageData.getInstance().getString("Neo_bindneoiltext2"));
		} else {
			hintText.setText("  " + NeoLanguageData.getInstance().getString("Neo_bind_phone_text2"));
		}

		tipsLayout.addView(hintText,textParams);
	}

	/**
	 * The link text is chosen from accountInput's visibility at build time. On a click, the
	 * visibility is read again to pick which tips page to open.
	 */
	public final void addMoreTipsLink(LinearLayout tipsLayout) {
		LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Declared final so that the click listener below can recolour it.
		final TextView moreTips = new TextView(activity);
		NeoUtils.setOnTouch(moreTips,true);
		moreTips.setTextColor(0xFF0000FF);
		moreTips.setTextSize(10f);
		if (accountInput.getVisibility() == View.VISIBLE) {
			moreTips.setText(NeoLanguageData.getInstance().getString("Neo_bindneoiltext3")+NeoLanguageData.getInstance().getString("Neo_more"));
		} else {
			moreTips.setText(NeoLanguageData.getInstance().getString("Neo_bind_phone_text3")+NeoLanguageData.getInstance().getString("Neo_more"));
		}
		moreTips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page opens only when NeoUtils.onCheck with "privacy" returns false. In that
				// case the link is recoloured to neo_text2_color, then the email or mobile tips
				// URL from NeoUrl is passed to LoginManager.showIntent.
				if (!NeoUtils.onCheck("privacy", activity, true)) {
					moreTips.setTextColor(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("neo_text2_color", "color")));
					if (accountInput.getVisibility() == View.VISIBLE) {
						LoginManager.getInstance().showIntent(NeoUrl.bindEmailTips());
					} else {
						LoginManager.getInstance().showIntent(NeoUrl.bindMobileTips());
					}
				}
			}
		});
		tipsLayout.addView(moreTips,moreParams);
	}

	/**
	 * Adds the first line of the tips column. accountInput must be non-null, and its visibility
	 * picks the email or phone title.
	 */
	public final void addTitleText(LinearLayout tipsLayout) {
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		TextView titleText = new TextView(activity);
		titleText.setTextColor(0xFF000000);
		titleText.setTextSize(10f);
		if(accountInput.getVisibility() == View.VISIBLE){
			titleText.setText(""+NeoLanguageData.getInstance().getString("Neo_bindneoiltext1"));
		}else{
			titleText.setText(""+NeoLanguageData.getInstance().getString("Neo_bind_phone_text1"));
		}
		tipsLayout.addView(titleText , textParams);
	}

	/**
	 * Tips panel for the email-only layouts. It has the same 300x55 dp size at 170 dp as
	 * addBindTipsPanel and ends at 225 dp, where addSureButton places its button. It must run
	 * after addAccountInput, because all three text helpers read accountInput.
	 */
	public final void addTipsScroll(RelativeLayout rootLayout2) {
		LayoutParams tipsPanalParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tipsPanalParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,55, activity.getResources().getDisplayMetrics());
		tipsPanalParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300, activity.getResources().getDisplayMetrics());
		tipsPanalParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		tipsPanalParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,170f, activity.getResources().getDisplayMetrics());

		LinearLayout tipsLayout = new LinearLayout(activity);
		tipsLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF,0xFFFFFFFF, 0,0f));
		tipsLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams tipsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tipsLayoutParams.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,55, activity.getResources().getDisplayMetrics());
		tipsLayoutParams.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300, activity.getResources().getDisplayMetrics());
		tipsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

		ScrollView scroll = new ScrollView(activity);
		scroll.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF,0xFFFFFFFF, 0,0f));


		//添加标题文本
		addTitleText(tipsLayout);

		//添加tips文本
		addBindHintText(tipsLayout);
		//添加跳转更多
		addMoreTipsLink(tipsLayout);

		// The column is added without the params built above, so the ScrollView gives it default
		// layout params.
		scroll.addView(tipsLayout);
		rootLayout2.addView(scroll,tipsPanalParams);
	}

	/**
	 * 手机区号逻辑
	 *
	 * @param bindDialogView 当前绑定界面
	 * @param rootLayout2 根布局
	 */
	public static void showPhoneCodeList(final BindView bindDialogView, RelativeLayout rootLayout2) {
		ResUtil resUtil = ResUtil.getInstance(bindDialogView.activity);
			ArrayList<String> hintList = new ArrayList<>();

			//设置区号（国家取值）
			JSONObject phoneCodes=PageNavigator.getInstance().defaultData;
			if(phoneCodes!=null){
				Iterator<String> iter=phoneCodes.keys();
				while(iter.hasNext()){
					String key=iter.next();
					try {
						String val=(String) phoneCodes.get(key);
						hintList.add(""+key+" (+"+val+")");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			//设置国家（区号取值）
			JSONObject emailCodes=PageNavigator.getInstance().listData;
			if(emailCodes!=null){
				Iterator<String> iter=emailCodes.keys();
				while(iter.hasNext()){
					String key=iter.next();
					try {
						String val=(String) emailCodes.get(key);
						hintList.add(""+key+" (+"+val+")");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			ListView emailChoiceList = new ListView(bindDialogView.activity);
			emailChoiceList.setDividerHeight(0);
			// Each row uses the item_auto_hint layout resource looked up through ResUtil. The
			// adapter is given hintList, and the same list is passed to the item click listener
			// below.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(bindDialogView.activity, resUtil.getLayoutId("item_auto_hint"), hintList);
			emailChoiceList.setAdapter(adapter);
			RelativeLayout ll = new RelativeLayout(bindDialogView.activity);
			ll.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF,0xFFFFFFFF, 0,0f));
			ll.addView(emailChoiceList);
			int width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300, bindDialogView.activity.getResources().getDisplayMetrics());
			// A popup 300 dp wide and as tall as its content. Because it is focusable and
			// touchable outside, a tap outside closes it and triggers the dismiss listener.
			final PopupWindow pw = new PopupWindow(ll, width /* width */, LayoutParams.WRAP_CONTENT /* height */, true);
			pw.setOutsideTouchable(true);
			pw.setFocusable(true);
			pw.setOnDismissListener(new PopupDismissListener2(bindDialogView));
			// The click listener gets the view, the popup and the same list the adapter shows, so
			// the tapped position matches an entry in hintList.
			emailChoiceList.setOnItemClickListener(new PhoneCodeItemClickListener(bindDialogView, pw, hintList));
			pw.showAsDropDown(bindDialogView.countryCodeView, 0, 0);
	}

	/**
	 * The activity is stored first, before the early exit for an account already bound both ways.
	 * Any exception thrown while the dialog is created or built is logged, and no dialog is shown.
	 */
	public void show(Activity activity, int type) {
		this.activity = activity;
		NeoLog.e("bind","BindDialogView login:","");
		try {
			/**
			 * 用户已经同时绑定了邮件和手机，就不应该重复弹框
			 */
			if(BindManager.getInstance().emailBound && BindManager.getInstance().mobileBound){
				NeoLog.w("bind","User has bound mailbox and Mobile！","");
			} else {
				// A new Dialog is created whenever no dialog is showing, which replaces a stored
				// one that was hidden. While one is showing, the call only logs.
				if (dialog == null || !dialog.isShowing()) {
					dialog = new Dialog(this.activity);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					// Because the dialog is not cancelable, the back key does not close it by
					// itself. The key listener below calls dismiss so that the timer and progress
					// dialog are cleaned up too.
					dialog.setCancelable(false);
					dialog.setOnKeyListener(new Dialog.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Both the down and the up event of one back press have repeat count
							// 0, so dismiss may run twice. That is harmless: the second call finds
							// the timer null. Returning false leaves the event unconsumed.
							if (keyCode == KeyEvent.KEYCODE_BACK &&  event.getRepeatCount() == 0) {
								dismiss();
							}
							return false;
						}
					});
					// The content is built before show, and the bind-popup event is logged first,
					// so the dialog appears with its views in place.
					setupContent(dialog, type);
					NeoUtils.logOnClick("dc_neo_sdk_bind_pop",0);
					dialog.show();
				} else {
					NeoLog.w("bind","BindDialogView Not closed, no operation！","");
				}
			}
		} catch (Exception e) {
			NeoLog.e("bind","BindDialogView login Exception:",e.getLocalizedMessage());
		}
	}

}
