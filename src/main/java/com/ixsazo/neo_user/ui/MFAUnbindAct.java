/*
 * Screen that lets the user either change or remove their OTP binding. onCreate stores the intent
 * extra "authName" in mfaVerify, and each button passes it, or an empty string, to its dialog.
 * Changing the binding chains two background tasks with the dialog's authCode. From the second
 * task's JSON reply it starts OtpBindActivity with the decoded image content, name and secret,
 * then finishes. Unbinding runs one task and finishes after a success toast.
 */
package com.ixsazo.neo_user.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsazo.neo_ui.compontent.NeoUserHeadView;
import com.ixsazo.neo_ui.compontent.mfa.NeoMFAChangeBindView;
import com.ixsazo.neo_ui.compontent.mfa.NeoMFAUnBindView;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.module.bind.otp.OtpBindActivity;

import java.net.URLDecoder;

import na.af;
import na.dv;
import na.e4;
import na.t3;
import na.w20;
import na.w3;
import na.x40;
import na.z3;

import org.json.JSONObject;

public class MFAUnbindAct extends BaseAct {

    private TextView tv_mfa_changeBind;
    private TextView tv_mfa_unbind;
    /**
     * Auth name from the launching intent. It is null when the extra is absent, and the click
     * handlers then pass an empty string instead.
     */
    private String mfaVerify;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(x40.try__2(this, "neo_uc_act_mfa_unbind"));
        setStatusBar();
        initView();
        NeoUserHeadView neoUserHeadView = this.neoUserHeadView;
        if (null != neoUserHeadView) {
            neoUserHeadView.setTitle(NeoLanguageData.getInstance().getString("Neo_UC_OTP_TITLE"));
        }
        Intent intent = getIntent();
        // Read after initView, but the listeners only read mfaVerify at click time, so it is set
        // before any use.
        mfaVerify = intent.getStringExtra("authName");
    }

    private void initView() {
        String packageName = getApplicationInfo().packageName;
        tv_mfa_changeBind = this.findViewById(getResources().getIdentifier("tv_mfa_changeBind", "id", packageName));
        String packageName2 = getApplicationInfo().packageName;
        tv_mfa_unbind = this.findViewById(getResources().getIdentifier("tv_mfa_unbind", "id", packageName2));

        float density = getResources().getDisplayMetrics().density;
        // 30dp radius in pixels, e.g. at density 3: 30 * 3 + 0.5 = 90.5, truncated to 90 px. That
        // gives both buttons strongly rounded ends.
        int radius = (int) (30 * density + 0.5f);
        tv_mfa_unbind.setBackground(x40.do__3(Color.parseColor("#1D9BF0"), Color.WHITE, 0, radius));
        tv_mfa_changeBind.setBackground(x40.do__3(Color.parseColor("#1D9BF0"), Color.WHITE, 0, radius));

        tv_mfa_changeBind.setOnClickListener(new w20() {
            @Override
            public void OnClick(View v) {
                // The dialog receives an empty string rather than null when no auth name was
                // supplied.
                String authName = "";
                if (!TextUtils.isEmpty(mfaVerify)) {
                    authName = mfaVerify;
                }
                NeoMFAChangeBindView changeBindView = new NeoMFAChangeBindView(MFAUnbindAct.this, authName, new dv() {
                    @Override
                    public void otpCheck(String authCode, String mfaVerCode, String verifyCode) {
                        e4.do__2();
                        // verify the current binding, then fetch the data for a new one
                        ThreadUtil.runInSubThread(new t3(MFAUnbindAct.this, authCode, new af() {
                            @Override
                            public void callback(Object o) {
                                callback((String) o);
                            }

                            // The first task's reply text is not inspected; reaching this callback
                            // is what starts the second task with the same authCode.
                            public void callback(String s) {
                                e4.do__2();
                                ThreadUtil.runInSubThread(new w3(MFAUnbindAct.this, authCode,
                                        new af() {
                                            @Override
                                            public void callback(Object o) {
                                                callback((String) o);
                                            }

                                            public void callback(String s) {
                                                try {
                                                    // The reply must be a JSON object with imgContent,
                                                    // name and secret. A missing key or bad JSON throws
                                                    // JSONException, which is printed and leaves this
                                                    // screen open.
                                                    JSONObject object = new JSONObject(s);
                                                    String imgContent = object.getString("imgContent");
                                                    String name = object.getString("name");
                                                    String secret = object.getString("secret");
                                                    Intent intent = new Intent(MFAUnbindAct.this, OtpBindActivity.class);
                                                    // imgContent arrives URL-encoded and is decoded as
                                                    // UTF-8 before it is passed on. finish() after
                                                    // startActivity closes this screen, so going back
                                                    // skips it.
                                                    intent.putExtra("imgContent", URLDecoder.decode(imgContent, "utf-8"));
                                                    intent.putExtra("name", name);
                                                    intent.putExtra("secret", secret);
                                                    startActivity(intent);
                                                    finish();

                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                            }
                                        }));
                            }
                        }));
                    }
                });
                changeBindView.show();
            }
        });

        tv_mfa_unbind.setOnClickListener(new w20() {
            @Override
            public void OnClick(View v) {
                String authName = "";
                if (!TextUtils.isEmpty(mfaVerify)) {
                    authName = mfaVerify;
                }
                NeoMFAUnBindView unBindView = new NeoMFAUnBindView(MFAUnbindAct.this, authName, new dv() {
                    @Override
                    public void otpCheck(String authName, String mfaVerCode, String authCode) {
                        e4.do__2();
                        ThreadUtil.runInSubThread(new z3(MFAUnbindAct.this, mfaVerCode, authName, new af() {
                            @Override
                            public void callback(Object o) {
                                callback((String) o);
                            }

                            // The reply text is ignored: any callback shows the success toast and
                            // closes the screen.
                            public void callback(String s) {
                                Toast.makeText(MFAUnbindAct.this, NeoLanguageData.getInstance().getString("Neo_Unbind_Success"), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }));
                    }
                });
                unBindView.show();
            }
        });
    }
}
