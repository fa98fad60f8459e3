/*
 * An abstract Android screen for binding an email address or phone number, sending verification
 * codes, changing an existing binding in two steps, and claiming a reward once a role is known.
 * The subclass decides the mode through getBindType: 1 means email, and any other value means
 * phone. onCreate builds the widgets, creates the view model, starts a bind-info refresh and
 * registers observers on the view model's LiveData fields. A bind result arrives through the
 * for__2 observer and goes to parseBindState, which decides which widgets to show and which
 * handler btn_bind gets. The callbacks share the fields selectRoleData, isChangBind, imgDialog and
 * dialog, and background requests run through ThreadUtil.runInSubThread with runnables that
 * receive the view model and this activity.
 */
package com.ixsazo.neo_user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixsazo.neo_ui.compontent.NeoCountDownCodeView;
import com.ixsazo.neo_ui.compontent.NeoImgCodeView;
import com.ixsazo.neo_ui.compontent.NeoPhoneInput;
import com.ixsazo.neo_ui.widget.NeoDropdown;
import com.ixsazo.neo_ui.widget.NeoImageView;
import com.ixsazo.neo_ui.widget.NeoTextView;
import com.ixsazo.neo_user.data.BindPhoneData;
import com.ixsazo.neo_user.data.PhoneCode;
import com.ixsazo.neo_user.data.RoleData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.callback.TranslationCallBack;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.bind.BindChannelResult;
import com.fenlevo.neosdk.module.bind.goto_;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import na.a_2;
import na.af;
import na.as;
import na.b;
import na.c;
import na.d2;
import na.dv;
import na.ev;
import na.instanceof_;
import na.k1;
import na.l2;
import na.nw;
import na.oh;
import na.q7;
import na.r40;
import na.ri;
import na.synchronized_;
import na.u2;
import na.v1;
import na.w2;
import na.x2;
import na.x40;
import na.y1;
import na.z5;
import na.ze;
import na.zr;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBindAndAct extends BaseAct {

    /**
     * This activity, stored in onCreate so that anonymous listeners and callbacks can pass it as
     * the Activity and Context argument.
     */
    private Activity act;

    /**
     * A new instance is built each time the change-bind token callback runs, and the previous one
     * is simply replaced.
     */
    NeoChangeBindView changeBindView;

    NeoCountDownCodeView countdown_code;

    EditText edit_email;

    TextView tv_state;

    NeoDropdown nddRole;
    private NeoTextView tvError;
    /**
     * The role list parsed from the JSON string in showSetRole. It stays null until that callback
     * succeeds, and the claim button reads its size to choose between the "choose a role" and "no
     * role" messages.
     */
    ArrayList<RoleData> datas;


    TextView tvReward2;

    private NeoPhoneInput npi;

    EditText edit_code;
    Button btn_bind;

    Button btn_claim;
    /**
     * Created in onCreate after initView. Its do__2 and if__2 fields are set to this activity and
     * to the bind type before any request starts, and its LiveData fields drive the observers
     * below.
     */
    x2 viewModel;


    TextView tv_email_content;

    /**
     * Set only by the role dropdown's selection listener and never cleared here. While it is
     * non-null, showSetRole skips loading roles. It is passed as it stands to the bind and claim
     * runnables, so those calls get null when no role has been picked.
     */
    private RoleData selectRoleData;

    /**
     * Replaced with a new dialog on every send-code click that takes the non-token path. The
     * else__2 and new__2 observers act only on the most recent instance.
     */
    private as imgDialog;

    NeoImageView iv_img;

    /**
     * The reward dialog built by checkOpenBrowser. The try__2 observer dismisses it when that
     * LiveData emits true, and it stays null until the dialog has been opened once.
     */
    Dialog dialog;

    /**
     * Becomes true when the change-bind button is pressed and is never set back to false here.
     * From then on, phone code requests pass 3 instead of 1, and parseBindState takes the
     * change-bind branch.
     */
    private boolean isChangBind;

    /**
     * Passed as the last argument of NeoUtils.createRectangleDrawable for the reward dialog
     * background and for both of its buttons.
     */
    private int rule = 10;
    /**
     * Width, in the DIP unit, of the one-unit-high divider that setLibel1 adds to the reward
     * dialog.
     */
    private int mw = 300;


    NeoImgCodeView neoImgCodeView;
    EditText edit_img_code;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before initView runs, because initView finds every widget
        // in this layout by its id name.
        setContentView(x40.try__2(this, "neo_uc_secrt_bind_email"));
        act = this;
        setStatusBar();
        // neoUserHeadView comes from BaseAct and can be null, so the subclass title is applied
        // only when the header exists.
        if (neoUserHeadView != null) {
            neoUserHeadView.setTitle(getTitleString());
        }
        // initView must run before the observers are registered, because their callbacks use npi,
        // countdown_code, imgDialog and the other fields it fills in.
        initView();
        // The provider is scoped to this activity, so a configuration change returns the same view
        // model instance instead of creating a new one.
        viewModel = new ViewModelProvider(this).get(x2.class);
        viewModel.do__2 = this;
        viewModel.if__2 = getBindType();

        // 获取渠道信息，根据情况重置界面
        NeoSDK.getInstance().refreshBindInfo("1", new v1(viewModel, viewModel.if__2));

        // 初始化手机代码数据
        JSONObject codeJson = goto_.do__2().do__2;
        BindPhoneData phoneData = new BindPhoneData();
        ArrayList<PhoneCode> codeList = new ArrayList<>();
        if (codeJson != null) {
            Iterator<String> iterator = codeJson.keys();
            while (iterator.hasNext()) {
                String name = iterator.next();
                try {
                    String code = (String) codeJson.get(name);
                    PhoneCode phoneCode = new PhoneCode();
                    phoneCode.setCode(code);
                    phoneCode.setName(name);
                    codeList.add(phoneCode);
                } catch (JSONException e) {
                    // A single entry that cannot be read is logged and skipped, and the remaining
                    // entries are still added.
                    e.printStackTrace();
                }
            }
            phoneData.setLists(codeList);
            // The value is set before the case__2 observer below is registered. LiveData still
            // delivers its latest value to an observer once that observer becomes active, so npi
            // still receives the list.
            viewModel.case__2.setValue(phoneData);
        }

        // else__2 is expected to carry a JSON string with a "codeUrl" field. It is applied only
        // while the image dialog is open, and parse failures are printed and otherwise ignored.
        this.viewModel.else__2.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (!TextUtils.isEmpty(s) && (imgDialog != null && imgDialog.isShowing())) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        imgDialog.do__2(jsonObject.getString("codeUrl"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        this.viewModel.case__2.observe(this, new Observer<BindPhoneData>() {
            @Override
            public void onChanged(BindPhoneData bindPhoneData) {

                // A null result or a null list leaves npi untouched. Without a default entry, an
                // empty string is passed as the selected code.
                if (bindPhoneData != null && bindPhoneData.getLists() != null) {
                    if (bindPhoneData.getDefalut() != null) {
                        npi.setCodeList(bindPhoneData.getLists(), bindPhoneData.getDefalut().getCode());
                    } else {
                        npi.setCodeList(bindPhoneData.getLists(), "");
                    }
                }
            }
        });

        this.viewModel.for__2.observe(this, new Observer<BindChannelResult>() {
            @Override
            public void onChanged(BindChannelResult bindChannelResult) {
                parseBindState(bindChannelResult);
            }
        });

        // A positive value starts the countdown with that value. The image dialog is dismissed for
        // every emission, including null or 0, and the work is posted to the UI thread before any
        // view is touched.
        this.viewModel.new__2.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                ThreadUtil.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (integer != null && integer > 0) {
                            countdown_code.startCountDown(integer);
                        }
                        if (imgDialog != null) {
                            imgDialog.dismiss();
                        }
                    }
                });
            }
        });

        // Only a true value closes the reward dialog. False or null leaves it open, and nothing
        // happens if the dialog was never created.
        this.viewModel.try__2.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });


    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Any exception from refreshing the phone code list is swallowed, so a failure here
            // never interrupts delivery of the new intent.
            npi.refreshCode();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This is the same refresh as in onNewIntent, repeated each time the screen returns to
            // the foreground, with failures swallowed.
            npi.refreshCode();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        goto_.do__2().for__2 = null;
    }

    private void initView() {
        // Every id is resolved by name against the app package at runtime. getIdentifier returns 0
        // for an unknown name, and findViewById then returns null, so the setter calls that follow
        // would throw.
        int resId = getResources().getIdentifier("neo_spinner", "id", getApplicationInfo().packageName);
        nddRole = findViewById(resId);
        int reError = getResources().getIdentifier("tv_error", "id", getApplicationInfo().packageName);
        tvError = findViewById(reError);
        Drawable drawable = x40.if__2(tvError.getContext(), "fenlevo/img/user_secret/icon_error");

        // setCompoundDrawables draws nothing unless the drawable has bounds, so the 12-by-12
        // bounds from z5.do__2 are set before the icon is attached.
        drawable.setBounds(0, 0, z5.do__2(tvError.getContext(),12),z5.do__2(tvError.getContext(),12));
        tvError.setCompoundDrawables(drawable,null,null,null);
        tvError.setCompoundDrawablePadding(z5.do__2(tvError.getContext(),5));

        int colorId = Color.parseColor("#f7f9f9");
        // Converts 8 dp to pixels with rounding. At a density of 2.75, 8 × 2.75 + 0.5 = 22.5,
        // which truncates to 22 px.
        nddRole.setBackground(x40.do__3(colorId, colorId, 0, (int) (getResources().getDisplayMetrics().density * 8 + 0.5f)));
        int resId2 = getResources().getIdentifier("edit_email", "id", getApplicationInfo().packageName);
        edit_email = findViewById(resId2);


        edit_email.setHintTextColor(Color.parseColor("#888888"));
        NeoUtils.setZifu(edit_email);
        // The error line stays hidden until showError is given a non-empty message.
        tvError.setVisibility(View.GONE);


        int imgId = getResources().getIdentifier("edit_img_code", "id", getApplicationInfo().packageName);
        edit_img_code = findViewById(imgId);
        int numId = getResources().getIdentifier("iv_img", "id", getApplicationInfo().packageName);
        iv_img = findViewById(numId);

        int phoneId = getResources().getIdentifier("input_phone", "id", getApplicationInfo().packageName);
        npi = findViewById(phoneId);
        int resId4 = getResources().getIdentifier("tv_state", "id", getApplicationInfo().packageName);
        tv_state = findViewById(resId4);
        int resId5 = getResources().getIdentifier("tv_reward2", "id", getApplicationInfo().packageName);
        tvReward2 = findViewById(resId5);

        int resId7 = getResources().getIdentifier("img_code", "id", getApplicationInfo().packageName);
        neoImgCodeView = findViewById(resId7);


        // Converts 30 dp to pixels, for example 30 × 3.0 + 0.5 = 90.5, which truncates to 90 px.
        // The email, code and image-code fields and both buttons share this value.
        int radius = (int) (getResources().getDisplayMetrics().density * 30 + 0.5f);


        edit_email.setBackground(x40.do__3(x40.for__2(this, "neo_eff3f4"), Color.WHITE, 0, radius));


        int resId3 = getResources().getIdentifier("edit_code", "id", getApplicationInfo().packageName);
        edit_code = findViewById(resId3);
        edit_code.setHintTextColor(Color.parseColor("#888888"));
        // Restricts the code field to digits. parseBindState sets this again in phone mode.
        edit_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit_code.setHint(NeoLanguageData.getInstance().getString("Neo_UC_CHECK_CODE"));
        edit_code.setBackground(x40.do__3(x40.for__2(this, "neo_eff3f4"), Color.WHITE, 0, radius));

        edit_img_code.setBackground(x40.do__3(x40.for__2(this, "neo_eff3f4"), Color.WHITE, 0, radius));


        int resId6 = getResources().getIdentifier("btn_bind", "id", getApplicationInfo().packageName);
        btn_bind = findViewById(resId6);
        btn_bind.setBackground(x40.do__3(Color.parseColor("#1D9BF0"), Color.WHITE, 0, radius));

        int resId8 = getResources().getIdentifier("btn_claim", "id", getApplicationInfo().packageName);
        btn_claim = findViewById(resId8);
        btn_claim.setBackground(x40.do__3(Color.parseColor("#1D9BF0"), Color.WHITE, 0, radius));

        int resId9 = getResources().getIdentifier("countdown_code", "id", getApplicationInfo().packageName);
        countdown_code = findViewById(resId9);

        // This button requests a verification code for the email or phone number that is currently
        // typed in. It does not take part in submitting the bind.
        countdown_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same key, "claim:okButton", is passed by most buttons on this screen.
                if (NeoUtils.onCheck("claim:okButton", act, false)) {
                    //点击过快
                    return;
                }
                // 发送验证码逻辑
                if (isEmail()) {
                    String account = edit_email.getText().toString().trim().replaceAll(" ", "");
                    if (checkEmailSendMsg(account)) {
                        try {
                            // The flag chooses where the extra string for k1 comes from: a token
                            // from LoginManager.getCloudflareToken, or the string returned by the
                            // image dialog's click callback. Either way, the progress dialog is
                            // opened only once that string has arrived.
                            if (oh.if__2().private__2) {
                                LoginManager.getCloudflareToken(act, new TranslationCallBack() {
                                    @Override
                                    public void onSuccess(String s) {
                                        NeoLog.i("bindCodeHttp", "android bindCodeHttp########", "");
                                        ProgressUtil.getInstance().openProgressDialog(act);
                                        ThreadUtil.runInSubThread(new k1(viewModel, act, account, s));
                                    }

                                    @Override
                                    public void onError(int i, String s) {

                                    }
                                });
                            } else {
                                // A new dialog is created for each click and stored in the field,
                                // so the else__2 observer and the new__2 observer act on this
                                // instance.
                                imgDialog = new as(act);
                                imgDialog.setClick(new zr() {
                                    @Override
                                    public void callBack(String extra) {
                                        NeoLog.i("bindCodeHttp", "android bindCodeHttp########", "");
                                        ProgressUtil.getInstance().openProgressDialog(act);
                                        ThreadUtil.runInSubThread(new k1(viewModel, act, account, extra));
                                    }
                                });
                                imgDialog.show();
                            }
                        } catch (Exception e) {
                            // Any exception raised while starting the request is logged, and the
                            // click ends without feedback to the user.
                            NeoLog.e("setRefresh", "neo bind is Exception:", e);
                        }
                    }

                } else {
                    // The number is read from npi with its spaces removed. checkPhoneSendMsg then
                    // rejects only an empty result.
                    String account = npi.getPhoneNum().trim().replaceAll(" ", "");

                    if (checkPhoneSendMsg(account)) {

                        try {
                            if (oh.if__2().private__2) {
                                LoginManager.getCloudflareToken(act, new TranslationCallBack() {
                                    @Override
                                    public void onSuccess(String s) {
                                        ProgressUtil.getInstance().openProgressDialog(act);
                                        // isChangBind decides the last argument of w2: 3 while a
                                        // binding is being changed, and 1 for a first bind.
                                        if (isChangBind) {
                                            ThreadUtil.runInSubThread(new w2(viewModel, act, account, npi.getPhoneCode(), s, 3));

                                        } else {
                                            ThreadUtil.runInSubThread(new w2(viewModel, act, account, npi.getPhoneCode(), s, 1));
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {

                                    }
                                });
                            } else {
                                imgDialog = new as(act);
                                imgDialog.setClick(new zr() {
                                    @Override
                                    public void callBack(String extra) {
                                        ProgressUtil.getInstance().openProgressDialog(act);
                                        if (isChangBind) {
                                            ThreadUtil.runInSubThread(new w2(viewModel, act, account, npi.getPhoneCode(), extra, 3));

                                        } else {
                                            ThreadUtil.runInSubThread(new w2(viewModel, act, account, npi.getPhoneCode(), extra, 1));
                                        }
                                    }
                                });
                                imgDialog.show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        int resId10 = getResources().getIdentifier("tv_email_content", "id", getApplicationInfo().packageName);
        tv_email_content = findViewById(resId10);

        int resId11 = getResources().getIdentifier("iv_img", "id", getApplicationInfo().packageName);
        iv_img = findViewById(resId11);
        // 更换手机图片
        if (getBindType() == 2) {
            iv_img.setImageSrcText("fenlevo/img/user_secret/phone");
        }


    }

    private void parseBindState(BindChannelResult channelResult) {
        if (channelResult == null) {
            // 请求失败的情况
            return;
        }

        // In phone mode the code field is set back to number input on every state update.
        if (!isEmail()) {
            edit_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        reset();

        // 如果是变更绑定情况
        if (isChangBind) {
            showClaim(false);
            if (isEmail()) {
                showChangeBindEmail();
            } else {
                showChangeBind();
            }


        } else {

            // This hides the input that belongs to the other mode, so only the email field or only
            // the phone input can be shown.
            if (isEmail()) {
                npi.setVisibility(View.GONE);
            } else {
                edit_email.setVisibility(View.GONE);
            }
            // Not bound: show the role picker and the bind form, with no claim button. Bound: show
            // the claim button only when a claim is pending, and then always show the bound value.
            if (channelResult.isNeedBind()) {
                // 未绑定账号
                showSetRole();
                showClaim(false);
                showNeedBind();

            } else {
                // 未领取奖励
                if (channelResult.isNeedClaim()) {
                    // 先配置角色，才能领取
                    showSetRole();
                    showClaim(true);
                } else {
                    showClaim(false);
                }


                // 已经绑定
                showBindOk(channelResult.getValue());

            }

        }


    }

    /**
     * 设置角色，用户配置
     */
    private void showSetRole() {
        // Roles are requested only when game data exists, the game has no role id, and the user
        // has not picked a role yet. In any other case the dropdown stays as it is.
        GameData gameData = NeoManager.getInstance().getGameData();
        if (gameData != null && TextUtils.isEmpty(gameData.getRoleId()) && selectRoleData == null) {

            viewModel.do__3(this, new af<String>() {
                @Override
                public void callback(String s) {
                    try {
                        Type type = new TypeToken<ArrayList<RoleData>>() {
                        }.getType();
                        // Any exception while parsing or filling the dropdown is swallowed, so a
                        // bad response leaves the dropdown hidden or unchanged without a message.
                        datas = new Gson().fromJson(s, type);
                        nddRole.setVisibility(View.VISIBLE);
                        nddRole.setPrompt("");
                        nddRole.setAdapter(new nw(act, datas));
                        nddRole.setSelection(0);
                        nddRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // The index refers to the datas list that existed when this
                                // adapter was built. A later callback replaces both the list and
                                // the adapter.
                                selectRoleData = datas.get(i);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });
        }
    }


    /**
     * true shows the claim button and the reward text and sets the claim handler. false hides
     * both.
     */
    private void showClaim(boolean flag) {
        if (flag) {
            btn_claim.setVisibility(View.VISIBLE);
            tvReward2.setVisibility(View.VISIBLE);
            btn_claim.setText(NeoLanguageData.getInstance().getString("Neo_claimreward"));
            btn_claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 如果没有设置过RoleId，还没有设置角色需要展示
                    GameData gameData = NeoManager.getInstance().getGameData();
                    // A role counts as known if the game set a role id or the user picked one from
                    // the dropdown.
                    boolean isGameSetRole = gameData != null && !TextUtils.isEmpty(gameData.getRoleId());
                    if ((selectRoleData != null || isGameSetRole)) {
                        // The browser dialog opens only when onCheck returns false. The other
                        // buttons on this screen also stop on a true result, where the source
                        // comments mark a true result as "clicked too fast". The channel id "1" is
                        // passed on to the y1 runnable.
                        if (!NeoUtils.onCheck("toBind", act, true)) {
                            checkOpenBrowser(act, NeoManager.getInstance().getGameData(), "1");
                        }


                    } else {
                        if (NeoUtils.onCheck("claim:okButton", act, false)) {
                            return;
                        }
                        // A loaded, non-empty role list means the user just has not chosen a role
                        // yet. A null or empty list means there is no role to choose.
                        if (datas != null && datas.size() > 0) {
                            synchronized_.do__2("Neo_UC_CHOOSE_ROLE", act);
                        } else {
                            synchronized_.do__2("Neo_UC_NO_ROLE", act);
                        }

                    }

                }
            });
        } else {
            btn_claim.setVisibility(View.GONE);
            tvReward2.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the bound account value and turns btn_bind into the change-bind entry point. All
     * inputs, the role picker and the countdown are hidden.
     */
    private void showBindOk(String value) {

        if (isEmail()) {
            ev.do__2("Neo_rewardtext", tv_state);
        } else {
            ev.do__2("Neo_reward_phone", tv_state);
        }
        tv_email_content.setText(value);
        edit_email.setVisibility(View.GONE);
        npi.setVisibility(View.GONE);
        edit_code.setVisibility(View.GONE);
        edit_img_code.setVisibility(View.GONE);
        neoImgCodeView.setVisibility(View.GONE);
        nddRole.setVisibility(View.GONE);
        btn_bind.setVisibility(View.VISIBLE);
        countdown_code.setVisibility(View.GONE);

        float density = getResources().getDisplayMetrics().density;
        btn_bind.setVisibility(View.VISIBLE);
        btn_bind.setText(NeoLanguageData.getInstance().getString("Neo_UC_CHANGE_BIND"));
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NeoUtils.onCheck("claim:okButton", act, false)) {
                    //点击过快
                    return;
                }
                // The flag is set before the token request, so it stays true even if that request
                // never calls back.
                isChangBind = true;

                viewModel.do__7(act, new af<String>() {
                    @Override
                    public void callback(String token) {
                        // The token from do__7 and the mode string "email" or "phone" are given to
                        // the view. Its otpCheck callback passes the old account s to the second
                        // step.
                        changeBindView = new NeoChangeBindView(act, token, isEmail() ? "email" : "phone", new dv() {
                            @Override
                            public void otpCheck(String s, String token, String otpToken) {
                                if (isEmail()) {
                                    showExchangeEmail2(s);
                                } else {
                                    showExchangePhone2(s);
                                }
                            }
                        });
                        changeBindView.show();
                    }
                });

            }
        });
    }

    /**
     * Second step of a phone change: the user types a new number and a code, and the old number
     * travels with the request so both are sent together.
     */
    private void showExchangePhone2(String oldPhone) {

        btn_bind.setText(NeoLanguageData.getInstance().getString("Neo_sure"));
        btn_bind.setVisibility(View.VISIBLE);
        npi.setVisibility(View.VISIBLE);
        edit_code.setVisibility(View.VISIBLE);
        countdown_code.setVisibility(View.VISIBLE);
        nddRole.setVisibility(View.GONE);

        // The countdown starts with 3 as soon as this step opens.
        countdown_code.startCountDown(3);
        edit_code.setText("");

        npi.setHint(NeoLanguageData.getInstance().getString("NEO_UC_INPUT_NEW_MOBILE"));
        // The phone input is reset so the old number is not reused as the new one.
        npi.reset();


        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NeoUtils.onCheck("claim:okButton", act, false)) {
                    //点击过快
                    return;
                }
                String account = npi.getPhoneNum();
                String code = edit_code.getText().toString();
                // checkBindPhone only tests that the number is non-empty, so an empty code still
                // goes on to the request.
                if (checkBindPhone(account, code)) {
                    ze<String> callback = new ze<String>() {
                        @Override
                        public void callback(int state, String msg) {
                            // Only state 0 shows the success message and closes the screen. Any
                            // other state leaves the form as it is.
                            if (state == 0) {
                                synchronized_.do__2("Neo_UC_CHANGBIND_SUCCESS", act);
                                finish();
                            }
                        }
                    };
                    ThreadUtil.runInSubThread(new d2(viewModel, npi.getPhoneCode(), code, account, oldPhone, act, callback));


                }

            }
        });
    }

    /**
     * Second step of an email change: the text field is cleared for the new address, and oldEmail
     * is sent alongside it.
     */
    private void showExchangeEmail2(String oldEmail) {

        btn_bind.setText(NeoLanguageData.getInstance().getString("Neo_sure"));
        btn_bind.setVisibility(View.VISIBLE);
        edit_email.setVisibility(View.VISIBLE);
        edit_code.setVisibility(View.VISIBLE);
        countdown_code.setVisibility(View.VISIBLE);
        nddRole.setVisibility(View.GONE);

        edit_email.setText("");
        countdown_code.startCountDown(3);
        edit_code.setText("");
        edit_email.setHint(NeoLanguageData.getInstance().getString("NEO_UC_INPUT_NEW_EMAIL"));
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NeoUtils.onCheck("claim:okButton", act, false)) {
                    //点击过快
                    return;
                }
                if (checkBindEmail(edit_email.getText().toString(), edit_code.getText().toString())) {
                    // The typed text is read again on each call instead of being cached, so the
                    // new email and the code are taken as they are at click time.
                    viewModel.do__6(act, edit_email.getText().toString(), oldEmail, edit_code.getText().toString(), new af<String>() {
                        @Override
                        public void callback(String s) {
                            // Only the exact string "success" closes the screen. Any other
                            // callback value leaves it open.
                            if ("success".equals(s)) {
                                synchronized_.do__2("Neo_UC_CHANGBIND_SUCCESS", act);
                                finish();

                            }

                        }
                    });


                }

            }
        });
    }


    /**
     * First step of an email change: the current email has to be verified with a code before
     * showExchangeEmail2 is shown.
     */
    private void showChangeBindEmail() {
        btn_bind.setText(NeoLanguageData.getInstance().getString("Neo_sure"));
        btn_bind.setVisibility(View.VISIBLE);
        edit_email.setVisibility(View.VISIBLE);
        edit_email.setHint(NeoLanguageData.getInstance().getString("NEO_UC_INPUT_CUR_EMAIL"));
        edit_code.setVisibility(View.VISIBLE);
        countdown_code.setVisibility(View.VISIBLE);
        nddRole.setVisibility(View.GONE);

        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NeoUtils.onCheck("claim:okButton", act, false)) {
                    //点击过快
                    return;
                }
                if (checkBindEmail(edit_email.getText().toString(), edit_code.getText().toString())) {
                    viewModel.do__8(act, edit_email.getText().toString(), edit_code.getText().toString(), new af<String>() {
                        @Override
                        public void callback(String s) {
                            if ("success".equals(s)) {
                                synchronized_.do__2("Neo_UC_VER_SUCCESS", act);
                                // The argument is read before showExchangeEmail2 clears the field,
                                // so the verified current email becomes oldEmail.
                                showExchangeEmail2(edit_email.getText().toString());
                            }

                        }
                    });
                }

            }
        });
    }

    /**
     * First step of a phone change: the current number and a code are checked through do__9 before
     * moving on to the second step.
     */
    private void showChangeBind() {

        btn_bind.setText(NeoLanguageData.getInstance().getString("Neo_sure"));
        btn_bind.setVisibility(View.VISIBLE);
        npi.setVisibility(View.VISIBLE);
        npi.setHint(NeoLanguageData.getInstance().getString("NEO_UC_INPUT_CUR_MOBILE"));
        edit_code.setVisibility(View.VISIBLE);
        countdown_code.setVisibility(View.VISIBLE);
        nddRole.setVisibility(View.GONE);
        npi.reset();
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NeoUtils.onCheck("claim:okButton", act, false)) {
                    //点击过快
                    return;
                }
                String account = npi.getPhoneNum();
                String code = edit_code.getText().toString();
                if (checkBindPhone(account, code)) {
                    viewModel.do__9(act, npi.getPhoneCode(), npi.getPhoneNum(), edit_code.getText().toString(), new ze<String>() {
                        @Override
                        public void callback(int state, String msg) {
                            if (state == 0) {
                                synchronized_.do__2("Neo_UC_VER_SUCCESS", act);
                                // The old number is the code string followed directly by the
                                // digits, for example "+1" and "5550100" give "+15550100". It is
                                // built before showExchangePhone2 resets npi.
                                showExchangePhone2(npi.getPhoneCode() + npi.getPhoneNum());

                            }
                        }
                    });

                }

            }
        });
    }


    private void reset() {
    }

    /**
     * Only bind type 1 counts as email. Every other value, including ones other than 2, runs the
     * phone paths.
     */
    public boolean isEmail() {
        return getBindType() == 1;
    }

    /**
     * Sets up the first-bind form for the current mode and gives btn_bind the handler that submits
     * the account with its code.
     */
    private void showNeedBind() {


        if (isEmail()) {
            ev.do__2("Neo_UC_NOT_BIND_EMAIL", tv_state);
            edit_email.setVisibility(View.VISIBLE);
            npi.setVisibility(View.GONE);
            edit_email.setHint(NeoLanguageData.getInstance().getString("Neo_UC_EMAIL_HINT"));
        } else {
            ev.do__2("Neo_UC_NOT_BIND_MOBILE", tv_state);
            edit_email.setVisibility(View.GONE);
            npi.setVisibility(View.VISIBLE);
        }

        btn_bind.setText(NeoLanguageData.getInstance().getString("Neo_UC_BIND_TEXT"));
        btn_bind.setOnClickListener(view -> {
            ThreadUtil.checkThread(new ri());
            if (isEmail()) {
                // Only the email path uses the "toBind" click check. The phone path goes straight
                // to validation.
                if (NeoUtils.onCheck("toBind", act, true)) {
                    return;
                }
                String email = edit_email.getText().toString().trim().replaceAll(" ", "");
                String code = edit_code.getText().toString().trim().replaceAll(" ", "");
                // An empty account returns without any message. An empty code is reported before
                // the email format is checked.
                if (TextUtils.isEmpty(email)) {
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    instanceof_.do__2("Neo_code_null", new StringBuilder(""), act);
                } else if (!NeoUtils.isEmail(email)) {
                    instanceof_.do__2("Neo_not_neEmail", new StringBuilder(""), act);
                } else {
                    try {
                        NeoLog.i("bindEmailHttp", "android bindEmailHttp########", "");
                        ProgressUtil.getInstance().openProgressDialog(act);
                        ThreadUtil.runInSubThread(new u2(viewModel, act, email, code, selectRoleData));
                    } catch (Exception e) {
                        NeoLog.e("setToBind", "neo bind is Exception:", e);
                    }
                }

            } else {
                String phoneNum = npi.getPhoneNum().trim().replaceAll(" ", "");
                // The leading "+" is removed, so "+86" is sent as "86".
                String phoneCode = npi.getPhoneCode().trim().replace("+", "");
                String code = edit_code.getText().toString().trim().replaceAll(" ", "");
                if (TextUtils.isEmpty(phoneNum)) {
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    instanceof_.do__2("Neo_code_null", new StringBuilder(""), act);
                } else {
                    try {
                        NeoLog.i("bindPhoneHttp", "android bindPhoneHttp########", "");
                        ProgressUtil.getInstance().openProgressDialog(act);
                        // The selected role, which may be null, goes with the bind request.
                        ThreadUtil.runInSubThread(new l2(viewModel, act, code, phoneNum, phoneCode, selectRoleData));
                    } catch (Exception e) {
                        NeoLog.e("setBind", "neo bind is Exception:", e);
                    }
                }

            }
        });
        // The bind button, code field and countdown are shown only after the handler is set, so a
        // click can never reach a stale listener.
        btn_bind.setVisibility(View.VISIBLE);
        edit_code.setVisibility(View.VISIBLE);
        countdown_code.setVisibility(View.VISIBLE);
    }

    /**
     * Empty and malformed addresses produce the same message. A valid address clears any earlier
     * error.
     */
    public boolean checkEmailSendMsg(String account) {
        if (TextUtils.isEmpty(account)) {
            showError(NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
            return false;
        }
        if (!NeoUtils.isEmail(account)) {
            showError(NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
            return false;
        }
        showError("");
        return true;
    }

    /**
     * The only rule for phone numbers is that they are non-empty. Format is not checked here.
     */
    public boolean checkPhoneSendMsg(String account) {
        if (TextUtils.isEmpty(account)) {
            showError(NeoLanguageData.getInstance().getString("Neo_EMPTY_PHONE"));
            return false;
        }
        showError("");
        return true;
    }

    /**
     * The code argument is not examined. Only the email's presence and format decide the result.
     */
    public boolean checkBindEmail(String email, String code) {
        if (TextUtils.isEmpty(email)) {
            showError(NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
            return false;
        }
        if (!NeoUtils.isEmail(email)) {
            showError(NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
            return false;
        }
        showError("");
        return true;
    }

    public boolean checkBindPhone(String account, String code) {
        if (TextUtils.isEmpty(account)) {
            showError(NeoLanguageData.getInstance().getString("Neo_EMPTY_PHONE"));
            return false;
        }
        showError("");
        return true;
    }


    /**
     * An empty message clears and hides the error line, and any other text shows it. The check
     * methods call this on every validation.
     */
    public void showError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            tvError.setText("");
            tvError.setVisibility(View.GONE);
        } else {
            tvError.setText(msg);
            tvError.setVisibility(View.VISIBLE);
        }
    }


    public void checkOpenBrowser(Activity activity, GameData data, String channelId) {
        // The dialog is built on the UI thread, so this method can be called from any thread. Each
        // call replaces the dialog field.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = q7.do__2("Neo_rewardtext3", new StringBuilder(""));
                String tip1 = q7.do__2("Neo_rewardtext4", new StringBuilder(""));
                String tip2 = q7.do__2("Neo_rewardtext5", new StringBuilder(""));

                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog cannot be cancelled, so only its two buttons close it.
                dialog.setCancelable(false);


                RelativeLayout relativeLayout = new RelativeLayout(activity);

                relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, rule));

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The content is 340 by 240 in the DIP unit passed to a_2.do__2, centred both
                // horizontally and vertically.
                layoutParams.height = (int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 240);
                layoutParams.width = (int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 340);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                NeoUtils.setNewBackgroud(activity, relativeLayout, 340, false);

                // The divider is added first, 43 units from the top, above the text and the
                // buttons.
                setLibel1(relativeLayout);
                RelativeLayout.LayoutParams text1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                text1.setMarginStart((int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 40));
                text1.topMargin = (int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 12);

                TextView tip1Tv = new TextView(activity);

                tip1Tv.setTextColor(Color.BLACK);
                tip1Tv.setTextSize(15);
                c.do__2("Neo_rewardtext5", new StringBuilder(""), tip1Tv);


                // The params returned by b.do__2 are then adjusted and used again for tip2Tv.
                text1 = b.do__2(relativeLayout, tip1Tv, text1,
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                text1.setMarginStart((int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 50));
                text1.topMargin = (int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 60);
                text1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);


                TextView tip2Tv = new TextView(activity);

                tip2Tv.setTextColor(Color.BLACK);
                tip2Tv.setTextSize(15);
                tip2Tv.setText(title);

                RelativeLayout.LayoutParams btnParams = b.do__2(relativeLayout, tip2Tv, text1,
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


                btnParams.height = (int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 35);
                btnParams.width = (int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 300);
                btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                // The two buttons sit 135 and 180 units from the top, which is 45 units apart,
                // inside the 240-unit-high dialog.
                btnParams.topMargin = (int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 135);

                Button confirmBtn = new Button(activity);
                confirmBtn.setPadding(0, 0, 0, 0);
                confirmBtn.setText(tip1);
                confirmBtn.setAllCaps(false);

                confirmBtn.setTextColor(Color.WHITE);
                confirmBtn.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("color_red", "color")), Color.WHITE, 0, rule));
                NeoUtils.setOnTouch(confirmBtn);


                // This button, labelled with tip1, stores the current time under "init_update"
                // through r40.do__4 and closes the dialog without claiming.
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currentTimeMillis = NeoUtils.getTimes(false);
                        r40.do__4(NeoManager.getInstance().getContext(), "init_update", "init_update", currentTimeMillis + "");
                        dialog.dismiss();
                    }
                });

                relativeLayout.addView(confirmBtn, btnParams);

                RelativeLayout.LayoutParams btnParams2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);


                btnParams2.height = (int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 35);
                btnParams2.width = (int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 300);
                btnParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                btnParams2.topMargin = (int) a_2.do__2(activity, TypedValue.COMPLEX_UNIT_DIP, 180);

                Button cancelBtn = new Button(activity);

                cancelBtn.setPadding(0, 0, 0, 0);
                cancelBtn.setText(tip2);
                cancelBtn.setAllCaps(false);

                cancelBtn.setTextColor(Color.WHITE);
                cancelBtn.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, rule));
                NeoUtils.setOnTouch(cancelBtn);

                // This button, labelled with tip2, starts y1 with the game data, the selected
                // role, the mode and the channel id. The dialog closes right away, and the try__2
                // observer may also dismiss it later.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NeoUtils.onCheck("claim:okButton", act, false)) {
                            //点击过快
                            return;
                        }
                        ThreadUtil.runInSubThread(new y1(viewModel, data, selectRoleData, act, isEmail(), channelId));
                        dialog.dismiss();
                    }
                });

                relativeLayout.addView(cancelBtn, btnParams2);

                dialog.setContentView(relativeLayout, layoutParams);
                dialog.show();
            }
        });

    }

    /**
     * Adds a one-unit-high bar, mw units wide, coloured with neo_text_color and centred 43 units
     * from the top of the reward dialog.
     */
    private void setLibel1(RelativeLayout relativeLayout) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) a_2.do__2(act, TypedValue.COMPLEX_UNIT_DIP, 1);
        layoutParams.width = (int) a_2.do__2(act, TypedValue.COMPLEX_UNIT_DIP, mw);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = (int) a_2.do__2(act, TypedValue.COMPLEX_UNIT_DIP, 43);


        TextView textLabel = new TextView(act);
        textLabel.setText("");
        textLabel.setBackgroundColor(NeoUtils.getColor(act, "neo_text_color"));
        relativeLayout.addView(textLabel, layoutParams);
    }

    /**
     * Supplies the title that onCreate puts in the header, when the header exists.
     */
    public abstract String getTitleString();

    /**
     * Returns 1 for email mode. Any other value means phone mode, and 2 also switches the image to
     * the phone picture.
     */
    public abstract int getBindType();
}
