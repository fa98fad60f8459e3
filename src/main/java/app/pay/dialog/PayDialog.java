/*
 * Builds the payment-method picker inside a Dialog supplied by the caller. The layout is a
 * fixed-size white panel holding a corner icon, a title, a divider line, two selectable option
 * rows and a confirm button, all placed by top margins. payType chooses which row gets the
 * selected background: 1 for the first row, 2 for the second. Each click listener receives this
 * PayDialog, and the confirm listener also gets the caller's params and callback. activity must be
 * set before show, because every view and every dp conversion uses it. dismiss closes the progress
 * dialog and the dialog field, which show itself never assigns.
 */
package app.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;

import gameinfo.case_.try_.SdkInitializer;

import java.util.Map;

public class PayDialog {

    public static PayDialog instance;
    /**
     * Starts at 1, so the first row is drawn as selected by default; any value other than 1 or 2
     * leaves both rows without a background.
     */
    public int payType = 1;
    public Dialog dialog;
    public Activity activity;
    public RelativeLayout pixPayLayout;
    public RelativeLayout googlePayLayout;

    public static PayDialog getInstance(){
        if(instance==null){
            instance = new PayDialog();
        }
        return instance;
    }

    public void dismiss() {
        NeoLog.e("dismiss", "NeoPayView dismiss:", "");
        // Errors while closing are logged and swallowed, so dismiss never throws to its caller.
        try {

            ProgressUtil.getInstance().closeProgressDialog();

            if (dialog != null) {
                dialog.dismiss();
            }

        } catch (Exception e) {
            NeoLog.e("dismiss", "dismiss Exception", e.getLocalizedMessage());
        }
    }

    /**
     * Only content is set on dialog1; showing it is left to the caller, and the dialog field is
     * not updated here.
     */
    public void show(Dialog dialog1,Map<String,String> params, InitCallBack initCallBack){
        RelativeLayout mainRl = new RelativeLayout(activity);
        mainRl.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE,
                Color.WHITE, 0, 0));
        RelativeLayout.LayoutParams mainRlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // dp values are converted to pixels and truncated by the int cast; for example, 280dp at
        // density 2.0 gives 560px.
        mainRlLp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, activity.getResources().getDisplayMetrics());
        mainRlLp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, activity.getResources().getDisplayMetrics());
        mainRlLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mainRlLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);

        RelativeLayout.LayoutParams delLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        delLp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        delLp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        // A 300dp start margin plus a 25dp width puts this icon's right edge at 325dp, inside the
        // 340dp panel.
        delLp.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics()));
        delLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        TextView dleTv = new TextView(activity);
        dleTv.setBackground(new BitmapDrawable(activity.getResources(),
                ResUtil.getBitmap(activity, "fenlevo/img/delet")));
        // The click handler receives this instance, so it can reach the dialog and the option
        // rows.
        dleTv.setOnClickListener(new PayClickListener(PayDialog.this));
        mainRl.addView(dleTv, delLp);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        titleLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        TextView titleTv = new TextView(activity);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(15);
        // Appending "" turns a missing string into the text "null" rather than passing null to
        // setText.
        titleTv.setText(NeoLanguageData.getInstance().getString("Neo_pay_title")+"");
        mainRl.addView(titleTv, titleLp);
        RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lineLp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
        lineLp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, activity.getResources().getDisplayMetrics());
        lineLp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        // The vertical positions add up inside the 280dp panel: title at 12dp, line at 43dp, first
        // row from 53 to 133dp, second row from 137 to 217dp, and the button from 225 to 262dp.
        lineLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, activity.getResources().getDisplayMetrics());
        TextView lineTv = new TextView(activity);
        lineTv.setText("");
        lineTv.setBackgroundColor(NeoUtils.getColor(activity, "colorMediumSeaGreen"));
        mainRl.addView(lineTv, lineLp);

        //图标背景
        pixPayLayout = new RelativeLayout(activity);
        if(payType==1){
            pixPayLayout.setBackgroundResource(ResUtil.getInstance(activity).getIdentifier("pay_layout_selected", "drawable"));
        }else if(payType==2){
            pixPayLayout.setBackgroundResource(ResUtil.getInstance(activity).getIdentifier("pay_layout_normal", "drawable"));
        }
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconLp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics());
        iconLp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        iconLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams fenlevoLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        fenlevoLp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
        fenlevoLp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, activity.getResources().getDisplayMetrics());
        fenlevoLp.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, activity.getResources().getDisplayMetrics()));
        fenlevoLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, activity.getResources().getDisplayMetrics());
        ImageView fenlevoIv = new ImageView(activity);
        // The default icon stays in place if reading the isPix flag throws.
        String resName = "fenlevo/img/neocraf_ico";
        try {
            if(NeoData.getInstance().isPix()){
                resName = "fenlevo/img/pix_ico";
            }else{
                resName = "fenlevo/img/neocraf_ico";
            }
        }catch (Exception e){
            NeoLog.e("setPayMentView", "get url Exception:", e.getLocalizedMessage());
        }
        fenlevoIv.setImageBitmap(ResUtil.getBitmap(activity, resName));
        pixPayLayout.addView(fenlevoIv,fenlevoLp);
        RelativeLayout.LayoutParams gpLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        gpLp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
        gpLp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
        // With zero margins, this icon sits at the row's top-start corner, over the left edge of
        // the larger icon.
        gpLp.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, activity.getResources().getDisplayMetrics()));
        gpLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, activity.getResources().getDisplayMetrics());

        ImageView ggIcon = new ImageView(activity);
        ggIcon.setImageBitmap(ResUtil.getBitmap(activity, "fenlevo/img/pay_icon"));
        pixPayLayout.addView(ggIcon,gpLp);

        RelativeLayout.LayoutParams titleNwLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // An 81dp start margin aligns all three text lines of a row just right of the 22dp + 33dp
        // icon.
        titleNwLp.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, activity.getResources().getDisplayMetrics()));
        titleNwLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
        TextView fenlevoTv = new TextView(activity);
        fenlevoTv.setTextColor(Color.BLACK);
        fenlevoTv.setTextSize(14);
        fenlevoTv.setText(NeoLanguageData.getInstance().getString("Neo_pay_quack_text")+"");
        pixPayLayout.addView(fenlevoTv, titleNwLp);
        RelativeLayout.LayoutParams titleNwIntroduceLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleNwIntroduceLp.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, activity.getResources().getDisplayMetrics()));
        titleNwIntroduceLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, activity.getResources().getDisplayMetrics());
        TextView fenlevoIntroducTv = new TextView(activity);
        fenlevoIntroducTv.setTextColor(Color.BLACK);
        fenlevoIntroducTv.setTextSize(10);
        String pixBuff = SdkInitializer.getInstance().paymentwallBuff;
        String str = NeoLanguageData.getInstance().getString("Neo_pay_text1")+"";
        // Every occurrence of "20" in the localised text is replaced with pixBuff; for example,
        // "20% off" with pixBuff "15" becomes "15% off".
        String str1 = str.replace("20", pixBuff);
        NeoLog.i("setPayMentText2", "NeoPlatformDialog str:" + str + " , str1 = " + str1, "");
        fenlevoIntroducTv.setText(str1);

        // The line is hidden when pixBuff is empty or parses to 0.
        if(TextUtils.isEmpty(pixBuff)){
            fenlevoIntroducTv.setVisibility(View.GONE);
        }else{
            if(Integer.valueOf(pixBuff)==0){
                fenlevoIntroducTv.setVisibility(View.GONE);
            }
        }
        pixPayLayout.addView(fenlevoIntroducTv, titleNwIntroduceLp);
        RelativeLayout.LayoutParams tvOthersLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvOthersLp.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, activity.getResources().getDisplayMetrics()));
        tvOthersLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, activity.getResources().getDisplayMetrics());
        TextView tvOtherText = new TextView(activity);
        // The colour is read through a resource identifier, whereas the divider line gets the same
        // colour name through NeoUtils.getColor.
        tvOtherText.setTextColor(ContextCompat.getColor(activity, ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")));
        tvOtherText.setTextSize(9);
        tvOtherText.setText(NeoLanguageData.getInstance().getString("Neo_pay_text2")+"");
        pixPayLayout.addView(tvOtherText, tvOthersLp);

        // Tapping anywhere on the first row triggers PayOptionOneListener.
        pixPayLayout.setOnClickListener(new PayOptionOneListener(PayDialog.this));

        mainRl.addView(pixPayLayout, iconLp);

        //gp
        googlePayLayout = new RelativeLayout(activity);
        // The backgrounds mirror the first row's, so exactly one row looks selected when payType
        // is 1 or 2.
        if(payType==1){
            googlePayLayout.setBackgroundResource(ResUtil.getInstance(activity).getIdentifier("pay_layout_normal", "drawable"));
        }else if(payType==2){
            googlePayLayout.setBackgroundResource(ResUtil.getInstance(activity).getIdentifier("pay_layout_selected", "drawable"));
        }
        RelativeLayout.LayoutParams gpiconLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        gpiconLp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics());
        gpiconLp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        gpiconLp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        gpiconLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 137, activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams neo2craftLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        neo2craftLp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
        neo2craftLp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, activity.getResources().getDisplayMetrics());
        neo2craftLp.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, activity.getResources().getDisplayMetrics()));
        neo2craftLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, activity.getResources().getDisplayMetrics());
        ImageView neo2craftIv = new ImageView(activity);
        neo2craftIv.setImageBitmap(ResUtil.getBitmap(activity, "fenlevo/img/googlepay_logo"));
        googlePayLayout.addView(neo2craftIv,neo2craftLp);
        //gp
        RelativeLayout.LayoutParams gpTitleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        gpTitleLp.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, activity.getResources().getDisplayMetrics()));
        gpTitleLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
        TextView gpTitle = new TextView(activity);
        gpTitle.setTextColor(Color.BLACK);
        gpTitle.setTextSize(14);
        // A fixed label, unlike the other texts, which come from NeoLanguageData.
        gpTitle.setText("Google Pay");
        googlePayLayout.addView(gpTitle, gpTitleLp);
        //gp intro
        RelativeLayout.LayoutParams gpIntroLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        gpIntroLp.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, activity.getResources().getDisplayMetrics()));
        gpIntroLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, activity.getResources().getDisplayMetrics());
        TextView gpIntroTv = new TextView(activity);
        gpIntroTv.setTextColor(Color.BLACK);
        gpIntroTv.setTextSize(10);
        gpIntroTv.setText(NeoLanguageData.getInstance().getString("Neo_pay_text3")+"");
        googlePayLayout.addView(gpIntroTv, gpIntroLp);

        // Tapping anywhere on the second row triggers PayOptionTwoListener.
        googlePayLayout.setOnClickListener(new PayOptionTwoListener(PayDialog.this));

        mainRl.addView(googlePayLayout, gpiconLp);

        //确认
        RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnLp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, activity.getResources().getDisplayMetrics());
        btnLp.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        btnLp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        btnLp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 225, activity.getResources().getDisplayMetrics());
        Button btn = new Button(activity);
        btn.setPadding(0, 0, 0, 0);
        btn.setTextColor(Color.WHITE);
        btn.setText(NeoLanguageData.getInstance().getString("Neo_sure")+"");
        btn.setAllCaps(false);
        NeoUtils.setOnTouch(btn);
        btn.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0, 0));

        // The confirm handler gets the caller's params and callback together with this instance,
        // so it can read payType.
        btn.setOnClickListener(new PayButtonListener(PayDialog.this,params,initCallBack));
        mainRl.addView(btn, btnLp);
        // Receives 340, the same figure as the panel width in dp.
        NeoUtils.setNewBackgroud(activity,mainRl,340,true);
        // The panel is centred at 340 x 280dp within the dialog's content area.
        dialog1.setContentView(mainRl,mainRlLp);

    }

}
