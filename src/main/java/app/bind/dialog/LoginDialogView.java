/*
 * Builds the password prompt that comes before binding or account deletion. showLoginView lays out
 * a white panel with a back button, a password field and a confirm button on the given Dialog. The
 * confirm button checks the password on a worker thread. Depending on the result, it either opens
 * the bind dialog through BindDialogRunnable or asks a DelAccountCheckActivity to delete the
 * account. The activity field must be set before showLoginView runs. The close button dismisses
 * the dialog field, so the shown dialog must also be stored there.
 */
package app.bind.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.module.deluser.check.DelAccountCheckActivity;

import deluser.guide.InstanceHolder;
import deluser.guide.CheckPasswordTask;

import app.core.util.for_.class_.Callback2;

import org.json.JSONObject;

public class LoginDialogView {
    public static LoginDialogView instance;
    public Dialog dialog;
    /**
     * Used for every view, resource and dimension lookup; a null value here makes showLoginView
     * fail inside its try and only log.
     */
    public Activity activity;

    /**
     * Adds a 25dp back image pinned to the panel's top-left corner with 5dp margins; dp values are
     * converted to pixels with the activity's display metrics.
     */
    public final void addCloseButton(RelativeLayout bg) {
        NeoLog.e("NeoLoginDialog login " + "neo_to_mobile" + ":");
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeButtonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        closeButtonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeButtonParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
        closeButtonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());

        ImageView closeButton = new ImageView(activity);
        closeButton.setImageBitmap(ResUtil.getBitmap(activity, "fenlevo/img/back"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When NeoUtils.onCheck reports true for "neoback", the tap is ignored.
                if (NeoUtils.onCheck("neoback", activity, true)) {
                    return;
                }
                NeoLog.i("NeoLoginDialog dismiss:");
                try {
                    // The progress dialog is closed first, then the prompt is dismissed; both
                    // steps sit in one try, so a failing dismiss only logs.
                    ProgressUtil.getInstance().closeProgressDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    NeoLog.i("dismiss Exception" + e.getLocalizedMessage());
                }
            }
        });
        NeoUtils.setOnTouch(closeButton, true);
        bg.addView(closeButton, closeButtonParams);
    }

    /**
     * Fills and shows the given dialog; because it is not cancelable, the back image added by
     * addCloseButton is the visible way to close it.
     */
    public void showLoginView(final Dialog dialog) {
        try {
            String neo_sure = "" + NeoLanguageData.getInstance().getString("Neo_sure");
            final Activity activity = this.activity;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);

            final RelativeLayout bg = new RelativeLayout(activity);

            // The panel starts as a plain white rectangle drawable before setNewBackgroud styles
            // it.
            bg.setBackground(NeoUtils.createRectangleDrawable(0xffffffff, 0xffffffff, 0, 0));

            RelativeLayout.LayoutParams loginParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The panel is 340x240dp and centered both ways. The confirm button starts 180dp from
            // the top and is 35dp high, so it ends at 215dp, inside the 240dp.
            loginParentParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, activity.getResources().getDisplayMetrics());
            loginParentParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, activity.getResources().getDisplayMetrics());
            loginParentParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            loginParentParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            addCloseButton(bg);

            // The background is applied with false before the dialog shows, and again with true
            // after show, around the two setContentView calls at the end.
            NeoUtils.setNewBackgroud(activity, bg, 340, false);

            RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The password field sits 80dp down with a 50dp start margin and stretches to the
            // right edge.
            text_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics()));
            text_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics());
            text_params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

            final EditText passwordInput = new EditText(activity);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setTextColor(0xff000000);
            passwordInput.setTextSize(15.0f);
            bg.addView(passwordInput, text_params);

            RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            title_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
            title_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());

            RelativeLayout.LayoutParams sure_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            sure_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
            sure_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
            sure_params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            sure_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());

            Button sure = new Button(activity);
            sure.setPadding(0, 0, 0, 0);
            sure.setText(neo_sure);
            sure.setAllCaps(false);
            sure.setTextColor(Color.WHITE);
            // The button color comes from the colorMediumSeaGreen resource looked up by name, with
            // white as the second color.
            sure.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), 0xffffffff, 0, 0));
            NeoUtils.setOnTouch(sure);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InstanceHolder holder = InstanceHolder.getInstance();
                    // The password is read as typed, without the trimming the bind inputs get.
                    String password = passwordInput.getEditableText().toString();
                    // the password is checked off the UI thread, the result comes back through the callback
                    ThreadUtil.runInSubThread(new CheckPasswordTask(holder, activity, password, new Callback2() {
                        @Override
                        public void accept(Object obj) {
                            String checkPasswordData = (String) obj;
                            NeoLog.d("checkPasswordData:" + checkPasswordData);
                            try {
                                JSONObject jsonObject = new JSONObject(checkPasswordData);
                                // Any missing key throws into the catch below, which only prints
                                // the stack trace, so the user sees no response.
                                int checkPassword = jsonObject.getInt("checkPassword");
                                String securePhone = jsonObject.getString("securePhone");
                                String secureEmail = jsonObject.getString("secureEmail");
                                if (checkPassword == 1) {


                                    // A correct password with neither secure email nor phone set
                                    // deletes the account, but only when the host is a
                                    // DelAccountCheckActivity; other activities get no action.
                                    if (TextUtils.isEmpty(secureEmail) && TextUtils.isEmpty(securePhone)) {

                                        if (activity instanceof DelAccountCheckActivity) {
                                            ((DelAccountCheckActivity) activity).deleteAccount();
                                        }

                                    } else {
                                        // The bind dialog is created on the UI thread through
                                        // ThreadUtil.runInUiThread, and this view is passed so
                                        // BindDialogRunnable can reuse its activity.
                                        ThreadUtil.runInUiThread(new BindDialogRunnable(LoginDialogView.this, secureEmail, securePhone));
                                    }

                                } else {
                                    // Any checkPassword value other than 1 counts as a wrong
                                    // password.
                                    ToastHelper.toast(activity, NeoLanguageData.getInstance().getString("Neo_error_password"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }));
                }
            });

            bg.addView(sure, sure_params);

            dialog.setContentView(bg, loginParentParams);

            dialog.show();
            NeoUtils.setNewBackgroud(this.activity, bg, 340, true);
            // The content is set again after show and the second background pass, with the same bg
            // and layout params.
            dialog.setContentView(bg, loginParentParams);
        } catch (Exception e) {
            NeoLog.e("addLoginView:" + e.getLocalizedMessage());
        }
    }
}
