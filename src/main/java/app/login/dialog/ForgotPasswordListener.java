/*
 * Builds a phone-based password reset form on a click and shows it as the dialog's content. The
 * click first passes a NeoUtils.onCheck gate and hides the given layout. It then reuses or lazily
 * creates the static ForgotPasswordPage.instance and stores every new view in that object's
 * fields, so the listeners built with the instance share one set of views. All widgets sit in one
 * 340 by 280 dp RelativeLayout, placed by absolute dp margins rather than by rules relative to
 * each other. The phone code prefix is read from PageNavigator's defaultData, and the dialog's key
 * listener and content view are set last.
 */
package app.login.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.view.NeoEditText;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.bind.PageNavigator;

/**
 * Keeps the view, the layout and the dialog given at construction; all three fields are final, so
 * one listener always acts on the same objects.
 */
public class ForgotPasswordListener implements View.OnClickListener {

	/**
	 * Layout set to GONE at the start of each accepted click, before the reset form is built.
	 */
	public final RelativeLayout layout;
	/**
	 * Source of the activity used for the onCheck gate and as the context for every view created
	 * in onClick.
	 */
	public final ForgotPasswordView activity;
	/**
	 * Dialog whose key listener and content view are replaced at the end of each click; it is also
	 * handed to the back and key listeners.
	 */
	public final Dialog dialog;

	public ForgotPasswordListener(ForgotPasswordView instance,
			RelativeLayout layout2, Dialog dialog2) {
		this.activity = instance;
		this.layout = layout2;
		this.dialog = dialog2;
	}

	/**
	 * Each click builds a complete new view tree, and only the ForgotPasswordPage object itself
	 * carries over between clicks. Every size goes through TypedValue.applyDimension with
	 * COMPLEX_UNIT_DIP, which multiplies the dp value by the display density, and the int cast
	 * truncates: 35 dp at density 1.75 gives 61.25, stored as 61 px.
	 */
	@Override
	public void onClick(View v) {
		// A true result from NeoUtils.onCheck for the "forgotMobile" key ends the click before
		// anything is hidden or built, so the current dialog content stays as it is.
		if (NeoUtils.onCheck("forgotMobile", activity.activity, true))
			return;
		// The layout is hidden, not removed; the dialog content is swapped for the new popup by
		// setContentView at the end.
		layout.setVisibility(View.GONE);
		// The page is created once and kept in a static field. Later clicks reuse the same object
		// and overwrite its fields, so anything holding the instance sees the newest views.
		if (ForgotPasswordPage.instance == null) {
			ForgotPasswordPage.instance = new ForgotPasswordPage();
		}

		/** --------------------顶层内容-------------------- */

		ForgotPasswordPage.instance.activity = activity.activity;
		// Stored so that listeners given the page instance reach the same dialog that this click
		// fills.
		ForgotPasswordPage.instance.dialog = dialog;

		// This is the new root for the whole form. Every widget below is added to it directly with
		// start and top margins, so all positions count from its top start corner.
		ForgotPasswordPage.instance.popupLayout = new RelativeLayout(ForgotPasswordPage.instance.activity);
		ForgotPasswordPage.instance.popupLayout.setBackground(
				NeoUtils.createRectangleDrawable(-1, -1, 0, 0));
		// These params are used only for setContentView at the end, and the WRAP_CONTENT values
		// are overwritten right away by fixed dp sizes.
		RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The popup is 280 dp tall and 340 dp wide, which is 560 by 680 px at density 2.0. The
		// margins below keep widgets inside these bounds; the submit button, for example, starts
		// at top 230 and is 35 dp high, so it ends at 265 dp.
		popupLayoutParams.height = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
						ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
		popupLayoutParams.width = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340,
						ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
		// Together the two rules place the popup in the middle of its parent in both directions.
		popupLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		popupLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		{
			/** 返回按钮相对布局 */
			RelativeLayout returnLayout = new RelativeLayout(ForgotPasswordPage.instance.activity);
			ForgotPasswordPage.instance.popupLayout.setBackground(
					NeoUtils.createRectangleDrawable(-1, -1, 0, 0));

			// This box is 40 by 40 dp at the popup's top start corner; both of its margins come
			// from 0 dp and so resolve to 0 px.
			RelativeLayout.LayoutParams returnLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			returnLayoutParams.height = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
							ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
			returnLayoutParams.width = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
							ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
			returnLayoutParams
					.setMarginStart((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 0,
							ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
			returnLayoutParams.topMargin = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
							ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

			// The 20 dp image sits at start 20 and top 14 inside the 40 dp box, so it covers 20 to
			// 40 dp horizontally and 14 to 34 dp vertically.
			RelativeLayout.LayoutParams returnImageLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			returnImageLayoutParams.height = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
							ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
			returnImageLayoutParams.width = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
							ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
			returnImageLayoutParams
					.setMarginStart((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 20,
							ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
			returnImageLayoutParams.topMargin = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
							ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

			/** 返回按钮 */
			TextView returnImage = new TextView(ForgotPasswordPage.instance.activity);
			// The bitmap is set as the background of a plain TextView, so it is scaled to the 20
			// by 20 dp bounds.
			returnImage.setBackground(new BitmapDrawable(
					ForgotPasswordPage.instance.activity.getResources(),
					ResUtil.getBitmap(ForgotPasswordPage.instance.activity, "fenlevo/img/back")));
			NeoUtils.setOnTouch(returnImage, true);
			// The listener is attached to the 40 dp container, not to the image. It receives the
			// page, the popup being built and the dialog.
			returnLayout.setOnClickListener(new ForgotBackClickListener(ForgotPasswordPage.instance,
					ForgotPasswordPage.instance.popupLayout, dialog));
			returnLayout.addView(returnImage, returnImageLayoutParams);
			// The back box is added first, so later children of popupLayout draw over it wherever
			// they overlap.
			ForgotPasswordPage.instance.popupLayout.addView(returnLayout, returnLayoutParams);
		}

		/** 表单布局 */
		ForgotPasswordPage.instance.formLayout = new RelativeLayout(ForgotPasswordPage.instance.activity);
		ForgotPasswordPage.instance.formLayout.setBackground(
				NeoUtils.createRectangleDrawable(-1, -1, 0, 0));
		// The form layout is stored on the page instance. It is 280 dp wide with a wrap-content
		// height and centered both ways inside popupLayout.
		RelativeLayout.LayoutParams formLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		formLayoutParams.height = LayoutParams.WRAP_CONTENT;
		formLayoutParams.width = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
						ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
		formLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		formLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		{

			{
				/** -------------------国家区号布局-------------- */
				RelativeLayout.LayoutParams phoneInputEditTextLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The phone code box is 60 by 35 dp at start 20 and top 50, so it covers 20 to 80
				// dp horizontally on the same row as the phone input.
				phoneInputEditTextLayoutParams.height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
				phoneInputEditTextLayoutParams.width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				phoneInputEditTextLayoutParams
						.setMarginStart((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 20,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
				phoneInputEditTextLayoutParams
						.topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 50,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				/** --------------------国家区号-------------------- */
				ForgotPasswordPage.instance.inputAnchor = new TextView(ForgotPasswordPage.instance.activity);
				ForgotPasswordPage.instance.inputAnchor.setPadding(0, 0, 0, 0);
				ForgotPasswordPage.instance.inputAnchor.setTextSize(11);
				// Padding is zero and the text is left aligned and vertically centered, so the "
				// +" prefix begins at the box's left edge.
				ForgotPasswordPage.instance.inputAnchor.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				ForgotPasswordPage.instance.inputAnchor.setTextColor(Color.BLACK);

				// The prefix comes from the shared PageNavigator defaultData object. Each key's
				// value is cast to String and shown as " +" followed by that value, so "86"
				// displays as " +86". Every pass through the loop calls setText again, so with
				// several keys only the last one iterated stays on screen.
				JSONObject defaultData = PageNavigator.getInstance().defaultData;
				if (defaultData != null) {
					Iterator<String> keys = defaultData.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// A JSONException for one key is printed, and the loop goes on with the
						// next key.
						try {
							String value = (String) defaultData.get(key);
							NeoLog.i("setPhoneCode:" + key+":"+value);
							ForgotPasswordPage.instance.inputAnchor.setText(
									" +" + value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Without defaultData the box shows two spaces instead of a code, and the log
					// records that no value was found.
					NeoLog.i("setPhoneCode no value !");
					ForgotPasswordPage.instance.inputAnchor.setText(
							"  ");
				}

				ForgotPasswordPage.instance.inputAnchor.setMaxLines(1);
				ForgotPasswordPage.instance.inputAnchor.setBackground(
						NeoUtils.createRectangleDrawable(
								NeoUtils.getColor(
										ForgotPasswordPage.instance.activity,
										"neo_backgroud_color"), -1, 0, 0));
				// Tapping the code box and tapping the arrow beside it are handled by two
				// different listener classes, both bound to the page instance.
				ForgotPasswordPage.instance.inputAnchor.setOnClickListener(
						new DropupClickListener(ForgotPasswordPage.instance));

				ForgotPasswordPage.instance.popupLayout.addView(
						ForgotPasswordPage.instance.inputAnchor,
						phoneInputEditTextLayoutParams);
			}

			/** 弹出列表窗体的 三角按钮 */
			{

				// The arrow is a 20 dp square at start 60 and top 53. It overlaps the right 20 dp
				// of the code box (60 to 80) and sits 3 dp below the box's top, inside its 35 dp
				// height. Because it is added after the box, it draws on top of it.
				RelativeLayout.LayoutParams phoneDropDownLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				phoneDropDownLayoutParams.height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
				phoneDropDownLayoutParams.width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				phoneDropDownLayoutParams
						.setMarginStart((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 60,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
				phoneDropDownLayoutParams
						.topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 53,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				ForgotPasswordPage.instance.phoneDropdownArrow = new TextView(ForgotPasswordPage.instance.activity);
				ForgotPasswordPage.instance.phoneDropdownArrow.setBackground(
						new BitmapDrawable(
								ForgotPasswordPage.instance.activity.getResources(),
								ResUtil.getBitmap(ForgotPasswordPage.instance.activity,
										"fenlevo/img/dropdown")));
				// The arrow has its own listener, separate from the code box's listener, and it is
				// built with the same page instance.
				ForgotPasswordPage.instance.phoneDropdownArrow.setOnClickListener(
						new DropdownArrowClickListener2(
								ForgotPasswordPage.instance));

				ForgotPasswordPage.instance.popupLayout.addView(
						ForgotPasswordPage.instance.phoneDropdownArrow,
						phoneDropDownLayoutParams);
			}

			/** 电话号码输入框 */
			{
				/** 电话号码输入框布局 */
				RelativeLayout.LayoutParams phoneInputEditTextLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The phone input is 239 dp wide from start 81, so it ends at 320 dp, one dp to
				// the right of the code box's end at 80, on the same top 50 row.
				phoneInputEditTextLayoutParams.height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
				phoneInputEditTextLayoutParams.width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 239,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				phoneInputEditTextLayoutParams
						.setMarginStart((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 81,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
				phoneInputEditTextLayoutParams
						.topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 50,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				/** 电话号码输入框 */
				ForgotPasswordPage.instance.phoneInput = new NeoEditText(ForgotPasswordPage.instance.activity);
				// Padding is zero, so the two leading spaces in the hint are what keep it away
				// from the left edge.
				ForgotPasswordPage.instance.phoneInput.setPadding(0, 0, 0, 0);
				ForgotPasswordPage.instance.phoneInput.setTextSize(12);

				ForgotPasswordPage.instance.phoneInput.setTextColor(Color.BLACK);
				// TYPE_CLASS_PHONE makes the soft keyboard show a phone dialer layout.
				int inputType = InputType.TYPE_CLASS_PHONE;
				ForgotPasswordPage.instance.phoneInput.setInputType(inputType);
				// NeoLanguageData supplies localized text by key. Here and in the labels below,
				// string concatenation would show a null result as the text "null" instead of
				// throwing.
				ForgotPasswordPage.instance.phoneInput.setHint(
						"  " + NeoLanguageData.getInstance().getString("Neo_phone_code"));

				ForgotPasswordPage.instance.phoneInput.setMaxLines(1);
				// IME_ACTION_DONE shows a Done action on the soft keyboard instead of a move to
				// another field.
				ForgotPasswordPage.instance.phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

				ForgotPasswordPage.instance.phoneInput.setBackground(
						NeoUtils.createRectangleDrawable(
								NeoUtils.getColor(
										ForgotPasswordPage.instance.activity,
										"neo_backgroud_color"), -1, 0, 0));

				// The phone widgets are added to popupLayout directly, not to formLayout.
				ForgotPasswordPage.instance.popupLayout.addView(
						ForgotPasswordPage.instance.phoneInput,
						phoneInputEditTextLayoutParams);
			}


			// formLayout is added after the phone row, so every widget added later draws above it
			// where they overlap.
			ForgotPasswordPage.instance.popupLayout.addView(
					ForgotPasswordPage.instance.formLayout,
					formLayoutParams);

			{
				// The title label has a wrap-content size and sits at start 40 and top 12, to the
				// right of the 40 dp back box.
				RelativeLayout.LayoutParams bindLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				bindLayoutParams
						.setMarginStart((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 40,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
				bindLayoutParams
						.topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 12,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				TextView forgetPasswordTextView = new TextView(ForgotPasswordPage.instance.activity);
				forgetPasswordTextView.setTextColor(Color.BLACK);
				forgetPasswordTextView.setTextSize(15);

				// The leading spaces are part of the displayed string and push the title further
				// right.
				forgetPasswordTextView.setText(
						"   " + NeoLanguageData.getInstance().getString("Neo_FORGOT_PASSWORD"));
				ForgotPasswordPage.instance.popupLayout.addView(
						forgetPasswordTextView,
						bindLayoutParams);
			}

			{/** 确定按钮 */

				// The submit button is 300 by 35 dp and centered horizontally, which leaves 20 dp
				// on each side inside the 340 dp popup. That matches the 20 dp start margin of the
				// password fields. At top 230 it lies below the second password field, which ends
				// at 220.
				RelativeLayout.LayoutParams submitButtonLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				submitButtonLayoutParams.height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
				submitButtonLayoutParams.width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				submitButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
				submitButtonLayoutParams
						.topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 230,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				ForgotPasswordPage.instance.submitButton = new Button(ForgotPasswordPage.instance.activity);
				NeoUtils.setOnTouch(ForgotPasswordPage.instance.submitButton);
				ForgotPasswordPage.instance.submitButton.setPadding(0, 0, 0, 0);
				ForgotPasswordPage.instance.submitButton.setTextColor(Color.WHITE);
				ForgotPasswordPage.instance.submitButton.setText(
						"" + NeoLanguageData.getInstance().getString("Neo_confirm"));
				// setAllCaps(false) keeps the localized label's own casing instead of any all-caps
				// style the theme applies to buttons.
				ForgotPasswordPage.instance.submitButton.setAllCaps(false);
				ForgotPasswordPage.instance.submitButton.setBackground(
						NeoUtils.createRectangleDrawable(
								NeoUtils.getColor(
										ForgotPasswordPage.instance.activity,
										"colorMediumSeaGreen"), -1, 0, 0));
				// Submit is handled by PhonePasswordClickListener with the page instance, whose
				// input fields are the ones set during this click.
				ForgotPasswordPage.instance.submitButton.setOnClickListener(
						new PhonePasswordClickListener(ForgotPasswordPage.instance));

				ForgotPasswordPage.instance.popupLayout.addView(
						ForgotPasswordPage.instance.submitButton,
						submitButtonLayoutParams);

			}

			{
				/** 获取验证码按钮 */
				RelativeLayout.LayoutParams resendCodeLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The get-code button is 120 dp wide from start 200, so it spans 200 to 320 dp.
				// That is one dp past the verify code field's end at 199, on the same top 95 row.
				resendCodeLayoutParams.height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
				resendCodeLayoutParams.width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				resendCodeLayoutParams
						.setMarginStart((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 200,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
				resendCodeLayoutParams
						.topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 95,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				// Stored on the page instance rather than in a local, so the listener built with
				// that instance can reach this view.
				ForgotPasswordPage.instance.refreshView = new TextView(ForgotPasswordPage.instance.activity);
				NeoUtils.setOnTouch(ForgotPasswordPage.instance.refreshView);
				ForgotPasswordPage.instance.refreshView.setTextSize(11);
				ForgotPasswordPage.instance.refreshView.setTextColor(Color.WHITE);
				ForgotPasswordPage.instance.refreshView.setText(
						"" + NeoLanguageData.getInstance().getString("Neo_getbindcode"));

				// The label is centered both ways inside the fixed 120 by 35 dp box.
				ForgotPasswordPage.instance.refreshView.setGravity(Gravity.CENTER);

				ForgotPasswordPage.instance.refreshView.setBackground(
						NeoUtils.createRectangleDrawable(
								NeoUtils.getColor(
										ForgotPasswordPage.instance.activity,
										"colorMediumSeaGreen"), -1, 0, 0));
				ForgotPasswordPage.instance.refreshView.setOnClickListener(
						new RefreshCodeClickListener2(ForgotPasswordPage.instance));
				ForgotPasswordPage.instance.popupLayout.addView(
						ForgotPasswordPage.instance.refreshView,
						resendCodeLayoutParams);
			}

			{

				// The first password field is 300 by 35 dp at start 20 and top 140, spanning 20 to
				// 320 dp.
				RelativeLayout.LayoutParams passwordInputEditTextLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				passwordInputEditTextLayoutParams.height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
				passwordInputEditTextLayoutParams.width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				passwordInputEditTextLayoutParams
						.setMarginStart((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 20,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
				passwordInputEditTextLayoutParams
						.topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 140,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				/** 密码输入框 */

				ForgotPasswordPage.instance.codeInput = new NeoEditText(ForgotPasswordPage.instance.activity);
				ForgotPasswordPage.instance.codeInput.setTextSize(12);
				// setSingleLine installs its own single-line transformation. The password
				// transformation set further down replaces it, so that call must stay after this
				// one or the text would show unmasked.
				ForgotPasswordPage.instance.codeInput.setSingleLine();
				ForgotPasswordPage.instance.codeInput.setMaxLines(1);
				ForgotPasswordPage.instance.codeInput.setTextColor(Color.BLACK);
				// This field carries the new-password hint and, further down, the password
				// masking.
				ForgotPasswordPage.instance.codeInput.setHint(
						"" + NeoLanguageData.getInstance().getString("Neo_ENTER_NEW_PASSWORD"));

				ForgotPasswordPage.instance.codeInput.setBackground(
						NeoUtils.createRectangleDrawable(
								NeoUtils.getColor(
										ForgotPasswordPage.instance.activity,
										"neo_backgroud_color"), -1, 0, 0));
				ForgotPasswordPage.instance.popupLayout.addView(
						ForgotPasswordPage.instance.codeInput,
						passwordInputEditTextLayoutParams);
			}

			{
				/** 眼睛按钮 */
				RelativeLayout.LayoutParams viewInputButtonLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The eye button is 20 by 15 dp at start 290 and top 149. Horizontally, 290 to 310
				// lies inside the field's 20 to 320. Vertically, 149 to 164 starts 9 dp into the
				// 35 dp field at 140, close to centered, since (35 - 15) / 2 is 10.
				viewInputButtonLayoutParams.height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
				viewInputButtonLayoutParams.width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				viewInputButtonLayoutParams
						.setMarginStart((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 290,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
				viewInputButtonLayoutParams
						.topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 149,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				TextView viewInputButton = new TextView(
						ForgotPasswordPage.instance.activity);
				viewInputButton
						.setBackground(new BitmapDrawable(
								ForgotPasswordPage.instance.activity.getResources(),
								ResUtil.getBitmap(ForgotPasswordPage.instance.activity,
										"fenlevo/img/show_view_off")));

				// The flag is reset to false on every rebuild. The page object survives between
				// clicks, so without this a value from an earlier opening would carry over to the
				// fresh views.
				ForgotPasswordPage.instance.pendingRequest = false;

				// The field starts masked, which matches the show_view_off image set on the eye
				// button.
				ForgotPasswordPage.instance.codeInput.setTransformationMethod(
						PasswordTransformationMethod.getInstance()); // 隐藏密码
				viewInputButton
						.setBackground(new BitmapDrawable(
								ForgotPasswordPage.instance.activity.getResources(),
								ResUtil.getBitmap(ForgotPasswordPage.instance.activity,
										"fenlevo/img/show_view_off")));
				// The listener receives the page and this eye button as a pair.
				viewInputButton
						.setOnClickListener(new PasswordVisibilityListener(ForgotPasswordPage.instance,
								viewInputButton));
				ForgotPasswordPage.instance.popupLayout.addView(viewInputButton,
						viewInputButtonLayoutParams);
			}

			{

				// The second password field has the same 300 by 35 dp size and start 20, but sits
				// 45 dp lower at top 185. It ends at 220 dp, 10 dp above the submit button.
				RelativeLayout.LayoutParams passwordInputEditTextLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				passwordInputEditTextLayoutParams.height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
				passwordInputEditTextLayoutParams.width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				passwordInputEditTextLayoutParams
						.setMarginStart((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 20,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
				passwordInputEditTextLayoutParams
						.topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 185,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				/** 确认密码输入框 */

				ForgotPasswordPage.instance.secondaryInput = new NeoEditText(ForgotPasswordPage.instance.activity);
				ForgotPasswordPage.instance.secondaryInput.setTextSize(12);
				// The order is the same as in the first field: single-line first, masking
				// afterwards, so the masking is not replaced.
				ForgotPasswordPage.instance.secondaryInput.setSingleLine();
				ForgotPasswordPage.instance.secondaryInput.setMaxLines(1);
				ForgotPasswordPage.instance.secondaryInput.setTextColor(Color.BLACK);
				ForgotPasswordPage.instance.secondaryInput.setHint(
						"" + NeoLanguageData.getInstance().getString("Neo_REENRER_NEW_PASSWORD"));

				ForgotPasswordPage.instance.secondaryInput.setBackground(
						NeoUtils.createRectangleDrawable(
								NeoUtils.getColor(
										ForgotPasswordPage.instance.activity,
										"neo_backgroud_color"), -1, 0, 0));
				ForgotPasswordPage.instance.popupLayout.addView(
						ForgotPasswordPage.instance.secondaryInput,
						passwordInputEditTextLayoutParams);
			}

			{
				/** 眼睛按钮 */
				RelativeLayout.LayoutParams viewInputButtonLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The second eye button sits at top 194, which is 185 plus the same 9 dp offset
				// used for the first field, at the same start 290.
				viewInputButtonLayoutParams.height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
				viewInputButtonLayoutParams.width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				viewInputButtonLayoutParams
						.setMarginStart((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 290,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
				viewInputButtonLayoutParams
						.topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 194,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				TextView viewInputButton = new TextView(
						ForgotPasswordPage.instance.activity);
				viewInputButton
						.setBackground(new BitmapDrawable(
								ForgotPasswordPage.instance.activity.getResources(),
								ResUtil.getBitmap(ForgotPasswordPage.instance.activity,
										"fenlevo/img/show_view_off")));

				// Reset on every rebuild for the same reason as pendingRequest, so no state from
				// an earlier opening carries over.
				ForgotPasswordPage.instance.requestInProgress = false;

				ForgotPasswordPage.instance.secondaryInput
						.setTransformationMethod(
								PasswordTransformationMethod.getInstance());// 隐藏密码

				viewInputButton
						.setBackground(new BitmapDrawable(
								ForgotPasswordPage.instance.activity.getResources(),
								ResUtil.getBitmap(ForgotPasswordPage.instance.activity,
										"fenlevo/img/show_view_off")));
				// The second field gets its own visibility listener class, paired with its own eye
				// button.
				viewInputButton
						.setOnClickListener(new SecondaryPasswordVisibilityListener(
								ForgotPasswordPage.instance, viewInputButton));

				ForgotPasswordPage.instance.popupLayout.addView(
						viewInputButton, viewInputButtonLayoutParams);
			}

			{
				/** 验证码输入框布局 */
				RelativeLayout.LayoutParams verifyCodeInputEditTextLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The verify code field is 179 by 35 dp at start 20 and top 95, spanning 20 to 199
				// dp, directly to the left of the get-code button.
				verifyCodeInputEditTextLayoutParams.height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
				verifyCodeInputEditTextLayoutParams.width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 179,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				verifyCodeInputEditTextLayoutParams
						.setMarginStart((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 20,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics()));
				verifyCodeInputEditTextLayoutParams
						.topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 95,
								ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

				/** 验证码输入框 */

				ForgotPasswordPage.instance.countryCodeInput = new NeoEditText(ForgotPasswordPage.instance.activity);
				ForgotPasswordPage.instance.countryCodeInput.setTextSize(12);
				ForgotPasswordPage.instance.countryCodeInput.setSingleLine();
				ForgotPasswordPage.instance.countryCodeInput.setMaxLines(1);
				ForgotPasswordPage.instance.countryCodeInput.setTextColor(Color.BLACK);
				// This field shows the verification-code hint.
				ForgotPasswordPage.instance.countryCodeInput.setHint(
						""
								+ NeoLanguageData
										.getInstance().getString("Neo_verify_code"));
				ForgotPasswordPage.instance.countryCodeInput.setBackground(
						NeoUtils.createRectangleDrawable(
								NeoUtils.getColor(
										ForgotPasswordPage.instance.activity,
										"neo_backgroud_color"), -1, 0, 0));
				// TYPE_CLASS_TEXT brings up the full text keyboard, unlike the phone keyboard used
				// for phoneInput.
				ForgotPasswordPage.instance.countryCodeInput.setInputType(
						InputType.TYPE_CLASS_TEXT);
				ForgotPasswordPage.instance.popupLayout.addView(
						ForgotPasswordPage.instance.countryCodeInput,
						verifyCodeInputEditTextLayoutParams);
			}

			/** 分割线 */
			RelativeLayout.LayoutParams leftViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The divider is 1 dp high and 340 dp wide, the full popup width, at top 43. It lies
			// just under the 40 dp back box and separates the header (back box and title at top
			// 12) from the fields starting at top 50.
			leftViewLayoutParams.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 1,
					ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());
			leftViewLayoutParams.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 340,
					ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

			leftViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			leftViewLayoutParams.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 43,
					ForgotPasswordPage.instance.activity.getResources().getDisplayMetrics());

			// An empty TextView used only for its background color as a line.
			TextView leftView = new TextView(ForgotPasswordPage.instance.activity);
			leftView.setText("");
			leftView.setBackgroundColor(NeoUtils.getColor(
					ForgotPasswordPage.instance.activity, "colorMediumSeaGreen"));
			ForgotPasswordPage.instance.popupLayout.addView(leftView,
					leftViewLayoutParams);
			// Called after every child has been added, with the same 340 dp figure as the popup
			// width.
			NeoUtils.setNewBackgroud(ForgotPasswordPage.instance.activity,
					ForgotPasswordPage.instance.popupLayout, 340, false);
			// The dialog's key listener is replaced on every click with one bound to the page and
			// this dialog.
			dialog.setOnKeyListener(new BackKeyDismissListener(
					ForgotPasswordPage.instance, dialog));

			// setContentView replaces the dialog's current content with the new popup, sized by
			// popupLayoutParams to 340 by 280 dp. It is the final step, after the popup has been
			// filled and the key listener set.
			dialog.setContentView(
					ForgotPasswordPage.instance.popupLayout,
					popupLayoutParams);
		}
	}

}
