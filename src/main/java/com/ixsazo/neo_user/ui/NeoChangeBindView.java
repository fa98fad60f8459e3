/*
 * Shows a dialog where the user confirms an account change with a code from one of three channels:
 * email, phone or MFA. The constructor parses the JSON message into the three contact fields,
 * builds channel icons that are greyed when a contact is empty, and draws the first selected
 * channel. Tapping one of the two other channel tiles changes selectType and draws the dialog
 * again. For email and phone, the send button gets a token or image code, asks q00.do__2 to send a
 * code and starts a per-channel CountDownTimer that locks the button. A complete code is checked
 * through q00.do__2; on success the dialog closes and otpCheckCallback gets the contact of the
 * original unBindType.
 */
package com.ixsazo.neo_user.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.ixsazo.neo_ui.compontent.NeoCodeInput;
import com.ixsazo.neo_ui.compontent.mfa.BaseMFACodeView;
import com.ixsazo.neo_ui.widget.NeoCheckBox;
import com.ixsazo.neo_ui.widget.NeoTextView;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.callback.TranslationCallBack;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;

import na.af;
import na.as;
import na.dv;
import na.oh;
import na.q00;
import na.x40;
import na.xt;
import na.z5;
import na.ze;
import na.zr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each channel has its own timer, so the email and phone cooldowns run side by side while the user
 * switches tabs.
 */
public class NeoChangeBindView extends BaseMFACodeView {

    private NeoTextView tvStart;
    private NeoTextView tvCenter;
    private NeoTextView tvEnd;
    private NeoTextView tvContent;
    private NeoTextView tv_title;
    private NeoTextView btn_re_send;
    /**
     * Set to INVISIBLE in initView, so it keeps its layout space but is never shown or used here.
     */
    NeoCheckBox neoCheckBox;
    final String PHONE = "phone";
    final String EMAIL = "email";
    final String MFA = "mfa";
    /**
     * The channel shown now. It holds one of PHONE, EMAIL or MFA and is changed by the tile click
     * listeners.
     */
    private String selectType;
    private CountDownTimer emailCountDownTimer, phoneCountDownTimer;
    private int radius; //圆角度
    /**
     * Filled by setData from the JSON keys emailVerify, phoneVerify and mfaVerify. An empty or
     * null value marks the channel as unavailable, which greys its icon and leaves its tile
     * without a switch listener.
     */
    private String phoneContent, emailContent, MFAContent;
    /**
     * Set to the counting channel on every tick and cleared on finish. Nothing else in this class
     * reads it.
     */
    private String loadingType;
    /**
     * Fixed at construction, unlike selectType. It decides which contact verifySecure reports,
     * whichever channel the user actually passed.
     */
    private String unBindType;
    /**
     * Bounds are set in getBitmap because setCompoundDrawables draws a drawable only with the
     * bounds it already has.
     */
    Drawable dCustom, dPhone, dEmail, dMfa;

    /**
     * The base class gets an empty message, so setData must run first. getBitmap reads the parsed
     * contacts, and setImgAndText needs the drawables from getBitmap, so the order of these three
     * calls matters. messageType must be non-null, because setImgAndText switches on it.
     */
    public NeoChangeBindView(Context context, String message, String messageType, dv otpCheckCallback) {
        super(context, "", otpCheckCallback);
        setData(message);
        this.selectType = messageType;
        this.unBindType = messageType;
        getBitmap();
        setImgAndText();
        this.otpCheckCallback = otpCheckCallback;
        // When support is available, the third tile becomes a customer-service shortcut. Otherwise
        // it is removed from the layout with GONE.
        if (NeoManager.getInstance().hasSupport()) {
            tvEnd.setCompoundDrawables(null, dCustom, null, null);
            xt.do__2("Neo_DeleteAccount_Cannot_link", tvEnd);
            tvEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openSupport needs an Activity, so with any other context the tap does
                    // nothing.
                    if (getRealContext() instanceof Activity)
                        LoginManager.getInstance().openSupport((Activity) getRealContext(), null);
                }
            });
        } else {
            tvEnd.setVisibility(View.GONE);
        }
    }

    /**
     * Every icon gets the same square size, topWidth by topWidth, where topWidth is z5.do__2
     * applied to 30. A channel whose contact is empty gets the _grey image, so it looks disabled.
     */
    private void getBitmap() {
        int topWidth = z5.do__2(getRealContext(), 30);
        dCustom = ResUtil.getBitmapDrawable(getRealContext(), "fenlevo/img/mfa/mfa_customer");
        dCustom.setBounds(0, 0, topWidth, topWidth);
        if (TextUtils.isEmpty(phoneContent)) {
            dPhone = ResUtil.getBitmapDrawable(getRealContext(), "fenlevo/img/mfa/mfa_phone_grey");
        } else {
            dPhone = ResUtil.getBitmapDrawable(getRealContext(), "fenlevo/img/mfa/mfa_phone");
        }
        dPhone.setBounds(0, 0, topWidth, topWidth);

        if (TextUtils.isEmpty(emailContent)) {
            dEmail = ResUtil.getBitmapDrawable(getRealContext(), "fenlevo/img/mfa/mfa_email_grey");
        } else {
            dEmail = ResUtil.getBitmapDrawable(getRealContext(), "fenlevo/img/mfa/mfa_email");
        }
        dEmail.setBounds(0, 0, topWidth, topWidth);
        if (TextUtils.isEmpty(MFAContent)) {
            dMfa = ResUtil.getBitmapDrawable(getRealContext(), "fenlevo/img/mfa/mfa_mfa_grey");
        } else {
            dMfa = ResUtil.getBitmapDrawable(getRealContext(), "fenlevo/img/mfa/mfa_mfa");
        }
        dMfa.setBounds(0, 0, topWidth, topWidth);
        // The close icon is the way out, since initView makes the dialog non-cancelable.
        findViewById(ResUtil.getInstance(getRealContext()).getViewId("iv_close")).setOnClickListener(v -> {
            cancelTimers();
            dismiss();
        });
    }

    /**
     * A true result from NeoUtils.onCheck("send-message") ends the send here. After that, the
     * verify code comes either from a token that needs no dialog or from the image-code dialog as.
     */
    private void startCountDown(String type) {
        if (getRealContext() instanceof Activity) {
            if (NeoUtils.onCheck("send-message", (Activity) getRealContext(), false)) {
                return;
            }
        }
        if (oh.if__2().private__2) {
            // In this branch the token is passed as the verify code, and null is passed as the
            // dialog because none was shown. A token error does nothing, so the button stays
            // clickable.
            if (!(getRealContext() instanceof Activity)) {
                return;
            }
            LoginManager.getCloudflareToken((Activity) getRealContext(), new TranslationCallBack() {
                @Override
                public void onSuccess(String data) {
                    todoGetVerifyCode(type, data, null);
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        } else {
            as dialog = new as(getRealContext());
            // The dialog is passed on so the send result can close it on success or hand it data
            // on code 127.
            dialog.setClick(new zr() {
                @Override
                public void callBack(String verifCode) {
                    todoGetVerifyCode(type, verifCode, dialog);
                }
            });
            dialog.show();
        }
    }

    /**
     * type is compared with "email"; any other value is treated as phone. verifyType names the
     * server channel, emailVerify or phoneVerify, matching the JSON keys read by setData.
     */
    private void todoGetVerifyCode(String type, String verifyCode, as imgCodeDialog) {
        //防重复点击
        CountDownTimer countDownTimer = null;
        String verifyType;
        if (type.equals("email")) {
            countDownTimer = emailCountDownTimer;
            verifyType = "emailVerify";
        } else {
            countDownTimer = phoneCountDownTimer;
            verifyType = "phoneVerify";
        }
        // A running cooldown for this channel ends the call before any request is made.
        if (countDownTimer != null) {
            return;
        }
        if (getRealContext() instanceof Activity)
            ProgressUtil.getInstance().openProgressDialog((Activity) getRealContext());
        // q00.do__2 is a shared static instance that is created on first use. verifySecure uses
        // the same instance.
        if (q00.do__2 == null) {
            q00.do__2 = new q00();
        }
        q00.do__2.do__2(getRealContext(), verifyType, verifyCode, new ze() {
            @Override
            public void callback(int resultCode, Object data) {
                callback(resultCode, (String) data);
            }

            public void callback(final int resultCode, final String data) {
                if (resultCode == 0) {
                    // A successful send starts a 120-second cooldown. For example, a tick at
                    // 119400 ms left shows the label followed by 119.
                    startCount(type, 120);
                    if (imgCodeDialog != null)
                        imgCodeDialog.dismiss();
                } else if (resultCode == 127) {
                    try {
                        if (imgCodeDialog != null)
                            imgCodeDialog.do__2(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * An empty code is ignored. Only the exact string "success" closes the dialog, and then only
     * an email or phone unBindType reports its contact with "" and "0". With an MFA unBindType,
     * success just closes the dialog.
     */
    private void verifySecure(String type, String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (q00.do__2 == null) {
            q00.do__2 = new q00();
        }
        q00.do__2.if__3(getRealContext(), type, code, new af() {
            @Override
            public void callback(Object data) {
                callback((String) data);
            }

            public void callback(String data) {
                if ("success".equals(data)) {
                    cancelTimers();
                    dismiss();
                    if (EMAIL.equals(unBindType)) {
                        otpCheckCallback.otpCheck(emailContent, "", "0");
                    } else if (PHONE.equals(unBindType)) {
                        otpCheckCallback.otpCheck(phoneContent, "", "0");
                    }
                }
            }
        });
    }

    /**
     * Only a running timer is touched. It is replaced by a new 3-second timer, so the button
     * unlocks about 3 seconds later through the normal onFinish path. Any value other than EMAIL
     * is treated as phone.
     */
    public void cancelCountDown(String type) {
        if (type.equals(EMAIL)) {
            if (emailCountDownTimer != null) {
                emailCountDownTimer.cancel();
                startCount(type, 3);
            }
        } else {
            if (phoneCountDownTimer != null) {
                phoneCountDownTimer.cancel();
                startCount(type, 3);
            }
        }
    }

    private void cancelTimers() {
        if (emailCountDownTimer != null) {
            emailCountDownTimer.cancel();
            emailCountDownTimer = null;
        }
        if (phoneCountDownTimer != null) {
            phoneCountDownTimer.cancel();
            phoneCountDownTimer = null;
        }
        loadingType = null;
    }

    @Override
    public int getLayoutID() {
        return ResUtil.getInstance(getRealContext()).getLayoutId("neo_ui_view_check_mfa");
    }

    @Override
    public void initView(String msg) {
        super.initView(msg);
        // The dialog cannot be cancelled, so it closes only through the close icon or a successful
        // check.
        setCancelable(false);
        tvStart = findViewById(ResUtil.getInstance(getRealContext()).getViewId("neo_tv_start"));
        tvCenter = findViewById(ResUtil.getInstance(getRealContext()).getViewId("neo_tv_center"));
        tvEnd = findViewById(ResUtil.getInstance(getRealContext()).getViewId("neo_tv_end"));
        tvContent = findViewById(ResUtil.getInstance(getRealContext()).getViewId("tv_content"));
        tvContent.setTextColor(ResUtil.getColor(getRealContext(), "main_color"));
        tvStart.setGravity(Gravity.CENTER_HORIZONTAL);
        tvCenter.setGravity(Gravity.CENTER_HORIZONTAL);
        tvEnd.setGravity(Gravity.CENTER_HORIZONTAL);
        btn_re_send = findViewById(ResUtil.getInstance(getRealContext()).getViewId("btn_re_send"));
        neoCheckBox = findViewById(ResUtil.getInstance(getRealContext()).getViewId("cb_30day"));
        neoCheckBox.setVisibility(View.INVISIBLE);
        tv_title = findViewById(ResUtil.getInstance(getRealContext()).getViewId("tv_title"));
        // Uses the same z5.do__2 size of 30 as the icons, and is used as the corner radius of
        // every send-button background.
        radius = z5.do__2(getRealContext(), 30);
        btn_re_send.setBackground(x40.do__3(Color.parseColor("#1D9BF0"), Color.WHITE, 0, radius));
        neoCodeInput.clear();
    }

    /**
     * optString gives "" for a missing key. Malformed JSON is only printed and leaves all three
     * contacts null, which TextUtils.isEmpty treats the same as empty.
     */
    public void setData(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            emailContent = jsonObject.optString("emailVerify");
            phoneContent = jsonObject.optString("phoneVerify");
            MFAContent = jsonObject.optString("mfaVerify");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The input is cleared first, so a half-typed code never carries over to another channel.
     * Tiles always show the two channels that are not selected, and a tile gets a click listener
     * only when its contact is non-empty. A selectType outside the three constants matches no
     * case, so the views stay as they were.
     */
    public void setImgAndText() {
        neoCodeInput.clear();
        switch (selectType) {
            case EMAIL:
                xt.do__2("Neo_MFA_EMAIL_TYPE", tv_title);
                neoCodeInput.setInput(2);
                // When this channel's cooldown is running, the button keeps its countdown text and
                // gets the grey background. The next tick, which only updates the selected
                // channel, refreshes the text.
                if (emailCountDownTimer == null) {
                    xt.do__2("Neo_getbindcode", btn_re_send);
                    btn_re_send.setBackground(x40.do__3(Color.parseColor("#1D9BF0"), Color.WHITE, 0, radius));
                } else {
                    btn_re_send.setBackground(x40.do__3(Color.parseColor("#A9A9A9"), Color.WHITE, 0, radius));
                }
                btn_re_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCountDown(EMAIL);
                    }
                });
                neoCodeInput.setOnVerificationCodeCompleteListener(new NeoCodeInput.OnVerificationCodeCompleteListener() {
                    @Override
                    public void verificationCodeComplete(String code) {
                        verifySecure("emailVerify", code);
                        neoCodeInput.clear();
                    }
                    @Override
                    public void verificationCodeIncomplete(String code) {
                    }
                });
                btn_re_send.setVisibility(View.VISIBLE);
                tvContent.setText(emailContent);
                tvStart.setCompoundDrawables(null, dPhone, null, null);
                xt.do__2("Neo_MFA_PHONE_TYPE", tvStart);
                tvCenter.setCompoundDrawables(null, dMfa, null, null);
                tvCenter.setText("MFA");
                if (!TextUtils.isEmpty(phoneContent)) {
                    tvStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectType = PHONE;
                            setImgAndText();
                        }
                    });
                }
                if (!TextUtils.isEmpty(MFAContent)) {
                    tvCenter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectType = MFA;
                            setImgAndText();
                        }
                    });
                }
                break;
            case PHONE:
                xt.do__2("Neo_MFA_PHONE_TYPE", tv_title);
                neoCodeInput.setInput(2);
                if (phoneCountDownTimer == null) {
                    xt.do__2("Neo_getbindcode", btn_re_send);
                    btn_re_send.setBackground(x40.do__3(Color.parseColor("#1D9BF0"), Color.WHITE, 0, radius));
                } else {
                    btn_re_send.setBackground(x40.do__3(Color.parseColor("#A9A9A9"), Color.WHITE, 0, radius));
                }
                tvContent.setText(phoneContent);
                tvStart.setCompoundDrawables(null, dEmail, null, null);
                xt.do__2("Neo_MFA_EMAIL_TYPE", tvStart);
                tvCenter.setCompoundDrawables(null, dMfa, null, null);
                // The MFA tile has a fixed label, not a translated one.
                tvCenter.setText("MFA");
                if (!TextUtils.isEmpty(emailContent)) {
                    tvStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectType = EMAIL;
                            setImgAndText();
                        }
                    });
                }
                if (!TextUtils.isEmpty(MFAContent)) {
                    tvCenter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectType = MFA;
                            setImgAndText();
                        }
                    });
                }
                btn_re_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCountDown(PHONE);
                    }
                });
                btn_re_send.setVisibility(View.VISIBLE);
                neoCodeInput.setOnVerificationCodeCompleteListener(new NeoCodeInput.OnVerificationCodeCompleteListener() {
                    @Override
                    public void verificationCodeComplete(String code) {
                        verifySecure("phoneVerify", code);
                        neoCodeInput.clear();
                    }
                    @Override
                    public void verificationCodeIncomplete(String code) {
                    }
                });
                break;
            // MFA has nothing to send, so the send button is hidden but keeps its space. The code
            // is checked directly with the mfaVerify key.
            case MFA:
                tv_title.setText("MFA");
                neoCodeInput.setInput(2);
                neoCodeInput.setOnVerificationCodeCompleteListener(new NeoCodeInput.OnVerificationCodeCompleteListener() {
                    @Override
                    public void verificationCodeComplete(String code) {
                        verifySecure("mfaVerify", code);
                        neoCodeInput.clear();
                    }
                    @Override
                    public void verificationCodeIncomplete(String code) {
                    }
                });
                btn_re_send.setVisibility(View.INVISIBLE);
                tvContent.setText(TextUtils.isEmpty(MFAContent) ? "" : MFAContent);
                tvStart.setCompoundDrawables(null, dEmail, null, null);
                xt.do__2("Neo_MFA_EMAIL_TYPE", tvStart);
                tvCenter.setCompoundDrawables(null, dPhone, null, null);
                xt.do__2("Neo_MFA_PHONE_TYPE", tvCenter);
                if (!TextUtils.isEmpty(emailContent)) {
                    tvStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectType = EMAIL;
                            setImgAndText();
                        }
                    });
                }
                if (!TextUtils.isEmpty(phoneContent)) {
                    tvCenter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectType = PHONE;
                            setImgAndText();
                        }
                    });
                }
                break;
        }
    }

    public void startCount(String emailOrPhone, int second) {
        CountDownTimer countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks for a channel that is not on screen do not touch the shared button. They
                // still keep the cooldown running in the background.
                if (selectType.equals(emailOrPhone)) {
                    btn_re_send.setText(NeoLanguageData.getInstance().getString("Neo_getbindcode") + String.valueOf(millisUntilFinished / 1000));
                    btn_re_send.setBackground(x40.do__3(Color.parseColor("#A9A9A9"), Color.WHITE, 0, radius));
                    btn_re_send.setClickable(false);
                }
                loadingType = emailOrPhone;
            }

            @Override
            public void onFinish() {
                if (selectType.equals(emailOrPhone)) {
                    xt.do__2("Neo_getbindcode", btn_re_send);
                    btn_re_send.setBackground(x40.do__3(Color.parseColor("#1D9BF0"), Color.WHITE, 0, radius));
                    btn_re_send.setClickable(true);
                }
                if (emailOrPhone.equals(EMAIL)) {
                    emailCountDownTimer = null;
                } else {
                    phoneCountDownTimer = null;
                }
                loadingType = null;
            }
        };
        if (emailOrPhone.equals(EMAIL)) {
            emailCountDownTimer = countDownTimer;
        } else {
            phoneCountDownTimer = countDownTimer;
        }
        countDownTimer.start();
    }
}
