/*
 * Builds a notice dialog from a JSON payload, shows it, and hands the payload back to the
 * SdkInitializer once the user confirms. run() unwraps the notice from the string fields ext and
 * neo_notice. It picks a full screen or a windowed 340 by 280 dp layout, and shows the content
 * either as centered text or in a scroll view, with an optional link button and a confirm button.
 * The confirm button starts dark with a no-op listener. It is later rewired to record the notice
 * time, call manager.handleInitResult and dismiss the dialog. Any parse or layout exception skips
 * the dialog and calls handleInitResult with the same payload.
 */
package gameinfo.case_.try_;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;

import org.json.JSONObject;

/**
 * One instance renders one notice. It reads manager.activity for every view and resource, so the
 * manager must hold a live activity when run() executes.
 */
public class NoticeDialogTask implements Runnable {

    /**
     * Raw notice payload. It is parsed here and also passed unchanged, through
     * NeoUtils.StringToMap, to manager.handleInitResult on both the confirm path and the failure
     * path.
     */
    public final String noticeJson;
    /**
     * Supplies the activity and the logo, and receives the result through handleInitResult when
     * the notice is confirmed or cannot be shown.
     */
    public final SdkInitializer manager;

    public NoticeDialogTask(SdkInitializer manager, String noticeJson) {
        this.manager = manager;
        this.noticeJson = noticeJson;
    }

    @Override
    public void run() {
        try {
            // The notice is nested twice: ext and then neo_notice are string fields that each hold
            // further JSON, so each is parsed again with new JSONObject.
            JSONObject json = new JSONObject(noticeJson);
            String ext = json.getString("ext");
            String neo_notice = new JSONObject(ext).getString("neo_notice");
            JSONObject jsonObject = new JSONObject(neo_notice);
            // title, content, is_read and isCanClose are required. A missing key or a wrong type
            // throws JSONException, which skips the dialog and goes to the outer catch.
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            // Appending "" turns a null language string into the literal text "null" instead of
            // passing null to setText.
            String confirm = NeoLanguageData.getInstance().getString("Neo_confirm") + "";
            boolean is_read = jsonObject.getBoolean("is_read");
            boolean isCanClose = jsonObject.getBoolean("isCanClose");
            String buttoname = "";
            String finalUrl = "";
            boolean isFullScreen = false;
            // buttonName and is_full are optional, and a bad value keeps the defaults. They are
            // read in separate tries, so a malformed buttonName does not affect isFullScreen.
            try {
                if (jsonObject.has("buttonName")) {
                    String strKey = jsonObject.getString("buttonName");
                    JSONObject json2 = new JSONObject(strKey);
                    buttoname = json2.getString("android");
                }
            } catch (Exception e) {
                NeoLog.i("buttonName Exception:" + e.getLocalizedMessage());
            }
            try {
                if (jsonObject.has("is_full")) {
                    isFullScreen = jsonObject.getBoolean("is_full");
                }
            } catch (Exception e) {
                NeoLog.i("is_full Exception:" + e.getLocalizedMessage());
            }
            // buttonUrl follows the same shape as buttonName: a string holding JSON whose android
            // key is the link. Any failure leaves the URL empty.
            try {
                if (jsonObject.has("buttonUrl")) {
                    String strKey = jsonObject.getString("buttonUrl");
                    JSONObject json2 = new JSONObject(strKey);
                    finalUrl = json2.getString("android");
                }
            } catch (Exception e) {
                NeoLog.i("buttonUrl Exception:" + e.getLocalizedMessage());
            }
            int height = NeoUtils.getHeight(manager.activity);
            int width = NeoUtils.getWidth(manager.activity);
            // These copies exist because buttoname and finalUrl are reassigned above. The click
            // listener at 225 can capture only effectively final locals.
            String buttonName = buttoname;
            String url = finalUrl;
            // A full screen themed dialog is made first and replaced by a default-themed one in
            // windowed mode. Later code must use the reassigned dialog variable.
            Dialog dialog = new Dialog(manager.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            if (isFullScreen) {
                NeoLog.i("Dialog isFull~");
            } else {
                dialog = new Dialog(manager.activity);
            }
            // requestWindowFeature must come before setContentView at 388. Android throws if a
            // window feature is requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Back presses and outside touches cannot dismiss the dialog. In this file it is
            // dismissed only by an enabled confirm button.
            dialog.setCancelable(false);

            RelativeLayout container = new RelativeLayout(manager.activity);
            container.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0f));
            // sp is the dialog content size. It is MATCH_PARENT in full screen. Windowed, it
            // resolves to 340 dp wide and 280 dp tall, centered; at density 2.0 that is 680 by 560
            // px.
            RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            if (isFullScreen) {
                NeoLog.i("Dialog isFull~");
            } else {
                sp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                sp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SdkInitializer.getTitleHeight() > 0 ? 280 : 280, manager.activity.getResources().getDisplayMetrics());

                sp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SdkInitializer.getLayoutWidth() > 0 ? 340 : 340, manager.activity.getResources().getDisplayMetrics());

                sp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                sp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            LinearLayout logLayout = new LinearLayout(manager.activity);
            logLayout.setPadding(0, 10, 0, 10);
            logLayout.setOrientation(LinearLayout.VERTICAL);
            logLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0f));
            // logLayout fills the container. In windowed mode the short-content box and the
            // buttons are also added straight to the RelativeLayout container, so they overlay
            // logLayout at fixed top margins.
            container.addView(logLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            manager.addLogo(logLayout);


            LinearLayout.LayoutParams params = null;

            final ScrollView scrollView;

            // Used only for long or empty content. Its padding is 20 dp at the sides, 10 px at the
            // top and 10 dp at the bottom.
            scrollView = new ScrollView(manager.activity);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, manager.activity.getResources().getDisplayMetrics());
            scrollView.setPadding(padding, 10, padding, padding / 2);
            scrollView.setBackground(NeoUtils.createRectangleDrawable(manager.activity.getResources().getColor(ResUtil.getInstance(manager.activity).getIdentifier("neo_backgroud_color", "color")), Color.WHITE, 0, 0f));

            //按钮
            final LinearLayout line2 = new LinearLayout(manager.activity);
            line2.setPadding(0, 20, 0, 20);
            line2.setOrientation(LinearLayout.HORIZONTAL);
            line2.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0f));

            // params2 sizes the content area, and its width later drives the button widths.
            // Windowed it is 300 by 110 dp. In full screen, width 1080 and height 1920 give 900 by
            // 1280 px.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER;
            // Only its orientation is read, for the full screen height adjustment below.
            Configuration cf = manager.activity.getResources().getConfiguration();
            params2.setMargins(0, 0, 0, 20);
            if (isFullScreen == false) {
                params2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, manager.activity.getResources().getDisplayMetrics());
                params2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SdkInitializer.getButtonWidth() > 0 ? 300 : 300, manager.activity.getResources().getDisplayMetrics());
            } else {
                params2.width = (int) (width / 1.2);
                params2.height = (int) (height / 1.5);
            }
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;
            final TextView message = new TextView(manager.activity);
            message.setText(content);
            message.setTextSize(15f);
            message.setLineSpacing(1.2f, 1.2f);
            message.setTextColor(Color.GRAY);

            // Non-empty content under 100 characters is shown as centered text without scrolling.
            // Empty or longer content goes into the scroll view. The same test decides, at 331 and
            // 365, how the confirm button is enabled.
            if (!TextUtils.isEmpty(content) && content.length() < 100) {
                if (isFullScreen) {
                    // In full screen the short text sits in a centered box inside logLayout, sized
                    // by params2.
                    RelativeLayout containere = new RelativeLayout(manager.activity);

                    RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    tp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    tp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                    message.setGravity(Gravity.CENTER);
                    containere.addView(message, tp);
                    logLayout.addView(containere, params2);
                } else {
                    // Windowed, the short text box is placed in the container itself, 64 dp from
                    // the top and 300 by 110 dp, with the text centered in it.
                    RelativeLayout containere = new RelativeLayout(manager.activity);

                    RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    tp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, manager.activity.getResources().getDisplayMetrics());
                    tp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SdkInitializer.getButtonWidth() > 0 ? 300 : 300, manager.activity.getResources().getDisplayMetrics());
                    tp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, manager.activity.getResources().getDisplayMetrics());
                    tp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                    RelativeLayout.LayoutParams tp2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    tp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    tp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                    message.setGravity(Gravity.CENTER);
                    containere.addView(message, tp2);


                    container.addView(containere, tp);
                }
            } else {
                // The TextView becomes the scroll view's only child. The scroll-end check at 347
                // measures it through getChildAt(0).
                scrollView.addView(message, textParams);
                logLayout.addView(scrollView, params2);
            }


            // params belongs to the confirm button and newparams to the link button. Both start at
            // 37 dp tall and a third of params2.width, but their widths are replaced at 291 to
            // 295.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SdkInitializer.getButtonHeight() > 0 ? 37 : 37, manager.activity.getResources().getDisplayMetrics());
            params.width = params2.width / 3;
            final LinearLayout.LayoutParams newparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            newparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SdkInitializer.getButtonHeight() > 0 ? 37 : 37, manager.activity.getResources().getDisplayMetrics());
            newparams.width = params2.width / 3;

            Button btu = new Button(manager.activity);

            // The link button exists only when buttonName parsed to a non-empty string. buttonUrl
            // is not checked, so the button can appear with an empty URL.
            if (!TextUtils.isEmpty(buttonName)) {
                btu.setPadding(0, 0, 0, 0);
                btu.setText(buttonName);
                btu.setAllCaps(false);
                btu.setTextColor(Color.WHITE);
                NeoUtils.setOnTouch(btu);
                // The link button sits at the left when it shares the row with a confirm button,
                // and is centered when the confirm button will be hidden.
                if (isCanClose) {
                    newparams.gravity = Gravity.LEFT;
                } else {
                    NeoLog.e(" newparams.gravity = Gravity.CENTER;");
                    newparams.gravity = Gravity.CENTER;
                }
                btu.setBackground(NeoUtils.createRectangleDrawable(manager.activity.getResources().getColor(ResUtil.getInstance(manager.activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 0f));
                btu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The link opens in whatever activity handles ACTION_VIEW for the URL.
                            // NEW_TASK keeps it in a separate task. If starting it throws, for
                            // example because nothing handles the URI, the stack trace is printed
                            // and the dialog stays open.
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            manager.activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (isFullScreen) {
                    line2.addView(btu, newparams);
                } else {
                    // Windowed, the link button is pinned by top margin: 176 dp when a confirm
                    // button follows below it, 200 dp when it is alone.
                    RelativeLayout.LayoutParams newparamsP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (isCanClose) {
                        newparamsP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176, manager.activity.getResources().getDisplayMetrics());
                    } else {
                        newparamsP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, manager.activity.getResources().getDisplayMetrics());
                    }

                    newparamsP.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, manager.activity.getResources().getDisplayMetrics()));
                    newparamsP.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SdkInitializer.getButtonHeight() > 0 ? 37 : 37, manager.activity.getResources().getDisplayMetrics());

                    newparamsP.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SdkInitializer.getButtonWidth() > 0 ? 300 : 300, manager.activity.getResources().getDisplayMetrics());

                    container.addView(btu, newparamsP);
                }
            }

            Button confirmBtu = new Button(manager.activity);

            confirmBtu.setPadding(0, 0, 0, 0);
            confirmBtu.setText(confirm);
            confirmBtu.setAllCaps(false);
            confirmBtu.setTextColor(Color.WHITE);
            // This white background is temporary. It is replaced by the dark disabled background
            // at 298 and by green once confirmation is allowed.
            confirmBtu.setBackgroundColor(Color.WHITE);
            // The confirm button is centered only when it has no link button beside it.
            if (TextUtils.isEmpty(buttonName)) {
                params.gravity = Gravity.CENTER;
            }
            // tp is the layout of the button row in logLayout, two thirds of the content width and
            // centered.
            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            tp.width = (int) (params2.width / 1.5);
            tp.gravity = Gravity.CENTER;
            // These margins leave a 10 px gap on each side between the two buttons in the row.
            newparams.setMargins(0, 0, 10, 0);
            params.setMargins(10, 0, 0, 0);

            // This runs after params2 was attached to its view. Because it changes the same params
            // object before the dialog is shown, the new height still applies. In full screen,
            // portrait uses height/1.3, or height/1.4 when height <= 1280 (1280 -> 914 px).
            // Landscape heights up to 1080 use height/1.55 (1080 -> 696 px). Taller landscape
            // screens and the windowed dialog keep the earlier height.
            if (isFullScreen && cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (height > 1080) {
                    if (height <= 900) {
                        params2.height = (int) (height / 1.8);
                    }
                } else {
                    params2.height = (int) (height / 1.55);
                }

            } else if (isFullScreen && cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
                params2.height = (int) (height / 1.3);
                if (height <= 1280) {
                    params2.height = (int) (height / 1.4);
                }
            }
            // With both buttons, each takes tp.width / 2.1 so the pair and its margins fit the
            // row: a content width of 900 gives a row of 600 and buttons of 285 px. Otherwise the
            // row and the buttons all shrink to params2.width / 2.5, so 900 gives 360 px.
            if (isCanClose && !TextUtils.isEmpty(buttonName)) {
                params.width = (int) (tp.width / 2.1);
                newparams.width = (int) (tp.width / 2.1);
            } else {
                params.width = tp.width = (int) (params2.width / 2.5);
                newparams.width = tp.width;
            }
            // The dark background marks the button as not yet usable, alongside the empty listener
            // below.
            GradientDrawable bg = NeoUtils.createRectangleDrawable(manager.activity.getResources().getColor(ResUtil.getInstance(manager.activity).getIdentifier("neo_dark_color", "color")), Color.WHITE, 0, 0f);
            confirmBtu.setBackground(bg);
            NeoUtils.setOnTouch(confirmBtu);
            // Disabled until the notice may be confirmed
            confirmBtu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Windowed, the confirm button is pinned at 200 dp from the top when alone, or at 218
            // dp to sit below a link button. When the notice cannot be closed, the button is
            // hidden, so none of the confirm handlers below can fire.
            if (isCanClose) {
                if (isFullScreen) {
                    line2.addView(confirmBtu, params);
                } else {
                    RelativeLayout.LayoutParams paramsP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (TextUtils.isEmpty(buttonName)) {
                        paramsP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, manager.activity.getResources().getDisplayMetrics());
                    } else {
                        paramsP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 218, manager.activity.getResources().getDisplayMetrics());
                    }
                    paramsP.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, manager.activity.getResources().getDisplayMetrics()));
                    paramsP.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SdkInitializer.getButtonHeight() > 0 ? 37 : 37, manager.activity.getResources().getDisplayMetrics());

                    paramsP.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SdkInitializer.getButtonWidth() > 0 ? 300 : 300, manager.activity.getResources().getDisplayMetrics());

                    container.addView(confirmBtu, paramsP);
                }
                // Called only for closable notices, with the container, the dialog and the raw
                // payload.
                NeoUtils.setBack(manager.activity, container, dialog, noticeJson);
            } else {
                confirmBtu.setVisibility(View.GONE);
            }
            // Added after the content, so in full screen the button row sits under the text or
            // scroll view.
            logLayout.addView(line2, tp);
            // A final copy is needed because dialog was reassigned above, and the anonymous
            // listeners can capture only effectively final locals.
            final Dialog finalDialog = dialog;
            // Only a long notice marked is_read waits for scrolling. Every other combination
            // enables confirmation at once. Each enabled click records the notice time, reports
            // the payload through handleInitResult, and then dismisses.
            if (is_read) {
                if (!TextUtils.isEmpty(content) && content.length() < 100) {
                    confirmBtu.setBackground(NeoUtils.createRectangleDrawable(manager.activity.getResources().getColor(ResUtil.getInstance(manager.activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 0f));
                    confirmBtu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NeoPreferencesUtils.setShowNoticeTime();
                            manager.handleInitResult(NeoUtils.StringToMap(noticeJson));
                            finalDialog.dismiss();
                        }
                    });
                } else {
                    // Enable the confirm button once the notice was scrolled to its end
                    scrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // The scroll position is checked only when a finger lifts. A fling
                            // that reaches the end after release counts only on the next touch
                            // release.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // This enables confirmation when the text's bottom is within 100
                                // px of the visible bottom. With a 2000 px text in an 800 px view,
                                // scrollY 1150 gives 2050, which enables it, while scrollY 1000
                                // gives 1900, which does not. Later releases just set the same
                                // listener again.
                                if (scrollView.getChildAt(0).getMeasuredHeight() <= scrollView.getScrollY()
                                        + scrollView.getHeight() + 100) {
                                    confirmBtu.setBackground(NeoUtils.createRectangleDrawable(manager.activity.getResources().getColor(ResUtil.getInstance(manager.activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 0f));
                                    confirmBtu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NeoPreferencesUtils.setShowNoticeTime();
                                            manager.handleInitResult(NeoUtils.StringToMap(noticeJson));
                                            finalDialog.dismiss();
                                        }
                                    });
                                }
                            }
                            // Returning false leaves the event to the ScrollView, so it still
                            // scrolls normally.
                            return false;
                        }
                    });
                }
            } else {
                if (!TextUtils.isEmpty(content) && content.length() < 100) {
                    confirmBtu.setBackground(NeoUtils.createRectangleDrawable(manager.activity.getResources().getColor(ResUtil.getInstance(manager.activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 0f));
                    confirmBtu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NeoPreferencesUtils.setShowNoticeTime();
                            manager.handleInitResult(NeoUtils.StringToMap(noticeJson));
                            finalDialog.dismiss();
                        }
                    });
                } else {
                    confirmBtu.setBackground(NeoUtils.createRectangleDrawable(manager.activity.getResources().getColor(ResUtil.getInstance(manager.activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 0f));
                    confirmBtu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NeoPreferencesUtils.setShowNoticeTime();
                            manager.handleInitResult(NeoUtils.StringToMap(noticeJson));
                            finalDialog.dismiss();
                        }
                    });
                }
            }
            // It receives sp.width, which is MATCH_PARENT (-1) in full screen and 340 dp in px
            // when windowed.
            NeoUtils.setNewBackgroud(manager.activity, container, sp.width, true);
            // sp is applied here as the content layout, which is why the windowed size set at 104
            // takes effect.
            dialog.setContentView(container, sp);
            dialog.show();
        } catch (Exception e) {
            // On any failure, such as a missing required key or malformed nested JSON, no dialog
            // is shown and the payload is reported as if confirmed, but setShowNoticeTime is not
            // called.
            manager.handleInitResult(NeoUtils.StringToMap(noticeJson));
            NeoLog.e("showNotice", "showNotice Exception", e.getLocalizedMessage());
        }
    }
}
