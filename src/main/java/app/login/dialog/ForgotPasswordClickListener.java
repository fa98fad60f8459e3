/*
 * Replaces a dialog's login content with a forgot-password form when its control is clicked. Once
 * a gate check passes, it hides the current login layout and fills a shared ForgotPasswordView
 * holder with the activity and a new email field. It then builds a fixed-size RelativeLayout whose
 * children are positioned only by margins and centring: back area, title, divider, email field,
 * hint text, confirm button and a link. Each child listener gets the same holder, the new form
 * layout and the dialog, so the back handler, for one, can hide this form and return the dialog to
 * login. Setting the dialog's content is the last step.
 */
package app.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.view.NeoEditText;

/**
 * Keeps the login dialog manager, its current login layout and the dialog; all three are fixed at
 * construction and read on each click.
 */
public class ForgotPasswordClickListener implements View.OnClickListener {
    public final LoginDialog2 dialogManager;
    public final RelativeLayout layout;
    public final Dialog dialog;

    public ForgotPasswordClickListener(LoginDialog2 dialogManager, RelativeLayout layout, Dialog dialog) {
        this.dialogManager = dialogManager;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The "forgot" check must return false for anything to happen; a true result leaves the
        // login layout visible and the dialog unchanged.
        if (!NeoUtils.onCheck("forgot", this.dialogManager.activity, true)) {

            // The login layout is only hidden here; the dialog's content is replaced at the end of
            // this block.
            layout.setVisibility(View.GONE);

            // Builds the forgot-password form and puts it into the dialog
            {
                // A single shared ForgotPasswordView is created lazily and reused. Every listener
                // built below receives this same object.
                if (ForgotPasswordView.instance == null) {
                    ForgotPasswordView.instance = new ForgotPasswordView();
                }
                // All listeners below are wired to this local reference, so assigning a new object
                // to the static field later would not reach them.
                ForgotPasswordView instance = ForgotPasswordView.instance;
                Activity activity = this.dialogManager.activity;
                // This local shadows the field but refers to the same Dialog.
                Dialog dialog = this.dialog;

                // The activity is overwritten on every click, so the shared holder always points
                // at the latest dialog manager's activity.
                instance.activity = activity;

                RelativeLayout relativeLayout = new RelativeLayout(instance.activity);
                relativeLayout.setBackground(NeoUtils.createRectangleDrawable(-1, -1, 0, 0));

                // The form is 340x280 dp, centred both ways. At
                // density 3.0 this is 1020x840 px; applyDimension's float result is truncated by
                // the int cast. These params are applied in setContentView at the end.
                ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) layoutParams).height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) layoutParams).width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                // Tap area for the back action, 40x40 dp at the form's top-start corner (both
                // margins are 0), wrapping a smaller icon.
                RelativeLayout relativeLayout2 = new RelativeLayout(instance.activity);
                relativeLayout.setBackground(NeoUtils.createRectangleDrawable(-1, -1, 0, 0));
                ViewGroup.LayoutParams backAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) backAreaParams).height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) backAreaParams).width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) backAreaParams).setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, instance.activity.getResources().getDisplayMetrics()));
                ((RelativeLayout.LayoutParams) backAreaParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, instance.activity.getResources().getDisplayMetrics());

                // The 20x20 dp icon sits 20 dp from the start and 14 dp from the top inside the 40
                // dp area, so it ends exactly at the area's far edge (20 + 20 = 40) and 6 dp above
                // its bottom (14 + 20 = 34).
                ViewGroup.LayoutParams backIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) backIconParams).height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) backIconParams).width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) backIconParams).setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, instance.activity.getResources().getDisplayMetrics()));
                ((RelativeLayout.LayoutParams) backIconParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, instance.activity.getResources().getDisplayMetrics());
                TextView textView = new TextView(instance.activity);

                textView.setBackground(new BitmapDrawable(instance.activity.getResources(), ResUtil.getBitmap(instance.activity, "fenlevo/img/back")));
                NeoUtils.setOnTouch(textView, true);

                // Back navigation is attached to the 40 dp area, not to the icon; the listener
                // receives this form layout so it can hide it.
                relativeLayout2.setOnClickListener(new ForgotPasswordBackListener(instance, relativeLayout, dialog));

                relativeLayout2.addView(textView, backIconParams);
                relativeLayout.addView(relativeLayout2, backAreaParams);

                // The title starts 40 dp in, just past the back area, and 12 dp from the top.
                ViewGroup.LayoutParams 	titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) titleParams).setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, instance.activity.getResources().getDisplayMetrics()));
                ((RelativeLayout.LayoutParams) titleParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, instance.activity.getResources().getDisplayMetrics());
                TextView passwordInputText = new TextView(instance.activity);
                passwordInputText.setTextColor(Color.BLACK);
                passwordInputText.setTextSize(15);
                NeoLanguageData m = NeoLanguageData.getInstance();
                String sTmp = m.getString("Neo_forgot_password");
                // Appending an empty string turns a null lookup result into the text "null"
                // instead of passing null to setText.
                passwordInputText.setText(sTmp + "");
                relativeLayout.addView(passwordInputText, titleParams);

                // A 1 dp line across the full 340 dp form width, 43 dp from the top, separates the
                // header from the body.
                ViewGroup.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) dividerParams).height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) dividerParams).width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) dividerParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                ((RelativeLayout.LayoutParams) dividerParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, instance.activity.getResources().getDisplayMetrics());
                TextView textViewLine = new TextView(instance.activity);
                textViewLine.setText("");
                textViewLine.setBackgroundColor(NeoUtils.getColor(instance.activity, "colorMediumSeaGreen"));
                relativeLayout.addView(textViewLine, dividerParams);

                // The email field is 300 dp wide, centred, and runs from 53 dp to 90 dp down the
                // form (53 + 37).
                ViewGroup.LayoutParams inputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) inputParams).height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) inputParams).width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) inputParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                ((RelativeLayout.LayoutParams) inputParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, instance.activity.getResources().getDisplayMetrics());
                // The field is stored on the shared holder, so any handler given the holder can
                // reach what was typed; each click replaces it with a new field.
                instance.inputField = new NeoEditText(instance.activity);
                instance.inputField.setTextSize(12);
                instance.inputField.setSingleLine();
                instance.inputField.setTextColor(Color.BLACK);
                // Two leading spaces offset the hint text from the field's left edge.
                instance.inputField.setHint("  " + m.getString("Neo_login_email"));
                instance.inputField.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(instance.activity, "neo_backgroud_color"), -1, 0, 0));
                relativeLayout.addView(instance.inputField, inputParams);

                // The confirm button runs from 190 dp to 225 dp (190 + 35). It is added before the
                // hint text at 95 dp, but placement follows top margins, not add order.
                ViewGroup.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) confirmButtonParams).height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) confirmButtonParams).width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) confirmButtonParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                ((RelativeLayout.LayoutParams) confirmButtonParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, instance.activity.getResources().getDisplayMetrics());
                Button button = new Button(instance.activity);
                NeoUtils.setOnTouch(button);
                button.setPadding(0, 0, 0, 0);
                button.setAllCaps(false);
                button.setTextColor(Color.WHITE);
                button.setText("" + m.getString("Neo_confirm"));
                button.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(instance.activity, "colorMediumSeaGreen"), -1, 0, 0));
                // The confirm action gets the same holder, form layout and dialog as the back
                // area.
                button.setOnClickListener(new ForgotClickListener(instance, relativeLayout, dialog));
                relativeLayout.addView(button, confirmButtonParams);

                // The hint has a fixed 300 dp width and no set height, so it wraps and grows
                // downward from 95 dp; it has 95 dp of room (190 − 95) before it reaches the
                // button.
                ViewGroup.LayoutParams hintTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) hintTextParams).width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) hintTextParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                ((RelativeLayout.LayoutParams) hintTextParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, instance.activity.getResources().getDisplayMetrics());
                TextView el = new TextView(instance.activity);
                el.setText("" + m.getString("Neo_forgot_text"));
                relativeLayout.addView(el, hintTextParams);

                // The link has both a 20 dp start margin and horizontal centring. At 227 dp from
                // the top, it sits 2 dp below the button's bottom edge at 225 dp.
                ViewGroup.LayoutParams changePasswordLinkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) changePasswordLinkParams).setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, instance.activity.getResources().getDisplayMetrics()));
                ((RelativeLayout.LayoutParams) changePasswordLinkParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 227, instance.activity.getResources().getDisplayMetrics());
                ((RelativeLayout.LayoutParams) changePasswordLinkParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                TextView openChangePasswordText = new TextView(instance.activity);
                NeoUtils.setOnTouch(openChangePasswordText);
                openChangePasswordText.setTextColor(NeoUtils.getColor(instance.activity, "colorMediumSeaGreen"));
                openChangePasswordText.setText("📱" + m.getString("Neo_FORGOT_PASSWORD"));
                // This link has its own listener, again receiving the holder, the form layout and
                // the dialog.
                openChangePasswordText.setOnClickListener(new ForgotPasswordListener(instance, relativeLayout, dialog));
                relativeLayout.addView(openChangePasswordText, changePasswordLinkParams);

                // Runs after all children are added, passing the 340 dp form width and false.
                NeoUtils.setNewBackgroud(instance.activity, relativeLayout, 340, false);

                // setOnKeyListener replaces any earlier key listener on the dialog, so key events
                // are now handled with this form's holder, layout and dialog.
                dialog.setOnKeyListener(new RegisterBackKeyListener(instance,relativeLayout,dialog));

                // Setting the content last shows the finished form with the 340x280 dp params from
                // the top, replacing whatever view the dialog held before.
                dialog.setContentView(relativeLayout, layoutParams);
            }
        }

    }
}
