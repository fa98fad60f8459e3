/*
 * When tapped, hides the given root layout and replaces the host LoginDialog's content with a card
 * of other login options built in code. It reuses or creates LoginPageHolder.instance, points it
 * at the host's activity, and passes that holder to every button and link listener. The Guest,
 * Discord, Skype and Microsoft buttons are stacked in a vertical LinearLayout inside a ScrollView,
 * and each is added only when its flag or SdkInitializer.initResult entry allows it. The back area
 * and the dialog's key listener both receive the new card and the dialog. The final setContentView
 * call swaps the card in.
 */
package app.login.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import gameinfo.case_.try_.SdkInitializer;

public class QuickLoginClickListener implements View.OnClickListener{
	/**
	 * The view this listener hides when the quick-login page opens; nothing here shows it again.
	 */
	public final RelativeLayout rootLayout;
	public final LoginDialog host;

	public QuickLoginClickListener(final LoginDialog host, final RelativeLayout rootLayout) {
        super();
        this.host = host;
        this.rootLayout = rootLayout;
    }

	@Override
	public void onClick(View v){
        // A true result from onCheck ends the click before anything is hidden or built.
        if(NeoUtils.onCheck("other",host.activity,true)){
            return;
        }
        // GONE also removes the layout from measurement, not just from view.
        rootLayout.setVisibility(View.GONE);

        // The holder is created once and reused across taps, but its activity is reassigned on
        // every tap so it always points to the current host.
        if (LoginPageHolder.instance == null) {
            LoginPageHolder.instance = new LoginPageHolder();
        }
        LoginPageHolder holder= LoginPageHolder.instance;
        holder.activity=host.activity;
        // The host's dialog stays open; only its content is replaced at the end of this method.
        Dialog dialog=host.dialog;

        //屏幕
        DisplayMetrics dm=new DisplayMetrics();
        // Fills dm with the default display's metrics; here only its densityDpi is logged.
        host.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        NeoLog.i("addOtherView","^^^^^^^^^^^^^^^^^^^^^getDensity(activity):"+(float) dm.densityDpi,"");
        final DisplayMetrics dm1=new DisplayMetrics();
        host.activity.getWindowManager().getDefaultDisplay().getMetrics(dm1);

        RelativeLayout otherRelativeLayout=new RelativeLayout(holder.activity);
        otherRelativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));

        final RelativeLayout.LayoutParams otherLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The card size is fixed in dp and converted with the current density; e.g. at density
        // 2.0, 340 x 280 dp becomes 680 x 560 px. The WRAP_CONTENT passed to the constructor
        // is overwritten here.
        otherLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, holder.activity.getResources().getDisplayMetrics());
        otherLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, holder.activity.getResources().getDisplayMetrics());
        // Both center rules place the 340 x 280 dp card in the middle of its parent.
        otherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        otherLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        otherLayoutParams.addRule(RelativeLayout.END_OF, -1);

        //点击事件
        RelativeLayout backRelativeLayout=new RelativeLayout(holder.activity);

        otherRelativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));

        RelativeLayout.LayoutParams backLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, holder.activity.getResources().getDisplayMetrics());
        backLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, holder.activity.getResources().getDisplayMetrics());
        backLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, holder.activity.getResources().getDisplayMetrics()));
        backLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, holder.activity.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams backIconLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backIconLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, holder.activity.getResources().getDisplayMetrics());
        backIconLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, holder.activity.getResources().getDisplayMetrics());
        backIconLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, holder.activity.getResources().getDisplayMetrics()));
        backIconLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, holder.activity.getResources().getDisplayMetrics());

        // The back icon is a TextView whose background is the loaded bitmap.
        TextView backImageView=new TextView(holder.activity);
        backImageView.setBackground(new BitmapDrawable(holder.activity.getResources(),ResUtil.getBitmap(holder.activity, "fenlevo/img/back")));


        // The click is set on the whole 40 dp area rather than only the icon, so taps near the
        // icon also go back. LoginBackClickListener gets the holder, the card and the dialog.
        backRelativeLayout.setOnClickListener(new LoginBackClickListener(holder, otherRelativeLayout, dialog));
        NeoUtils.setOnTouch(backImageView,true);

        backRelativeLayout.addView(backImageView,backIconLayoutParams);
        otherRelativeLayout.addView(backRelativeLayout,backLayoutParams);

        //标题
        RelativeLayout.LayoutParams otherPageTitleLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title sits 40 dp from the start and 12 dp from the top, and its text starts with one
        // space.
        otherPageTitleLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, holder.activity.getResources().getDisplayMetrics()));
        otherPageTitleLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, holder.activity.getResources().getDisplayMetrics());
        TextView betweenLoginAndEmailView=new TextView(holder.activity);
        betweenLoginAndEmailView.setTextColor(Color.BLACK);
        betweenLoginAndEmailView.setTextSize(15);
        String accountText = "" + NeoLanguageData.getInstance().getString("Neo_quick_login_title");
        betweenLoginAndEmailView.setText(" "+accountText);
        otherRelativeLayout.addView(betweenLoginAndEmailView, otherPageTitleLayoutParams);

        //分割线
        RelativeLayout.LayoutParams grayLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 1 dp line spans the full 340 dp card width at 43 dp from the top, just below the
        // title.
        grayLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, holder.activity.getResources().getDisplayMetrics());
        grayLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, holder.activity.getResources().getDisplayMetrics());
        grayLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        grayLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, holder.activity.getResources().getDisplayMetrics());
        TextView grayView= new TextView(holder.activity);
        grayView.setText("");
        grayView.setBackgroundColor(NeoUtils.getColor(holder.activity,"colorMediumSeaGreen"));
        otherRelativeLayout.addView(grayView, grayLayoutParams);

        //quick login hint
        RelativeLayout.LayoutParams textLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The hint is a fixed 20 dp high, centered, at 50 dp from the top, between the line and
        // the button list.
        textLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, holder.activity.getResources().getDisplayMetrics());
        textLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        textLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, holder.activity.getResources().getDisplayMetrics());
        TextView textView= new TextView(holder.activity);
        textView.setText(""+NeoLanguageData.getInstance().getString("Neo_login_quick"));
        textView.setTextColor(Color.GRAY);
        textView.setBackgroundColor(Color.WHITE);
        otherRelativeLayout.addView(textView, textLayoutParams);

        //login
        ScrollView scrollView=new ScrollView(holder.activity);
        // setPadding takes raw pixels, so this 40 does not scale with density: at density 3.0 it
        // is about 13 dp.
        scrollView.setPadding(0,0,0,40);

        scrollView.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The scroll area is 300 x 180 dp at 20 dp start and 80 dp top. That leaves 20 dp on each
        // side of the 340 dp card and ends at 260 dp of its 280 dp height.
        scrollViewParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, holder.activity.getResources().getDisplayMetrics());
        scrollViewParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, holder.activity.getResources().getDisplayMetrics());
        scrollViewParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, holder.activity.getResources().getDisplayMetrics()));
        scrollViewParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, holder.activity.getResources().getDisplayMetrics());


        LinearLayout linearLayout=new LinearLayout(holder.activity);
        // Vertical orientation stacks the buttons top to bottom in the order they are added:
        // guest, Discord, Skype, Microsoft.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0,0,0,0);
        linearLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));
        RelativeLayout.LayoutParams linearLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        linearLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        linearLayoutParams.addRule(RelativeLayout.END_OF,-1);

        //Guest

        if (!LoginDialog.getInstance().isShowGuest) {
            // Each button is 300 x 37 dp with a bottom margin of holder.padding, 10 dp. With all
            // four present that is 4 x 47 = 188 dp, more than the 180 dp scroll area, so the list
            // scrolls.
            LinearLayout.LayoutParams guestParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            guestParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, holder.activity.getResources().getDisplayMetrics());
            guestParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, holder.activity.getResources().getDisplayMetrics());

            guestParams.setMargins(0, 0, 0, holder.padding);

            Button guest= new Button(holder.activity);
            // The background drawable is looked up by resource name through ResUtil.
            guest.setBackgroundResource(ResUtil.getInstance(holder.activity).getIdentifier("neo_view_backgroud", "drawable"));
            guest.setPadding(0, 0, 0, 0);

            guest.setText(""+NeoLanguageData.getInstance().getString("Neo_login_guest"));
            guest.setAllCaps(false);

            // Each option's listener receives the shared holder, so it sees the current activity.
            guest.setOnClickListener(new GuestLoginClickListener(holder));

            NeoUtils.setOnTouch(guest);
            linearLayout.addView(guest,guestParams);

        }



        //Discord
        if (!LoginDialog.getInstance().shouldShowMoreLogins()) {
            // initResult must hold a "discord" entry, because the result of get is dereferenced
            // directly.
            if (SdkInitializer.getInstance().initResult.get("discord").equals("1")) {
                LinearLayout.LayoutParams discordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                discordParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, holder.activity.getResources().getDisplayMetrics());
                discordParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, holder.activity.getResources().getDisplayMetrics());

                discordParams.setMargins(0, 0, 0, holder.padding);

                Button discord = new Button(holder.activity);
                Drawable btnDrawablediscord = new BitmapDrawable(holder.activity.getResources(), ResUtil.getBitmap(holder.activity, "fenlevo/img/discord_icon"));
                discord.setBackground(btnDrawablediscord);

                discord.setOnClickListener(new DiscordLoginClickListener(holder));

                NeoUtils.setOnTouch(discord);
                linearLayout.addView(discord, discordParams);
            }
        }

        //Skype
        if (SdkInitializer.getInstance().initResult.get("skype").equals("1")) {
            LinearLayout.LayoutParams skypeParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            skypeParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, holder.activity.getResources().getDisplayMetrics());
            skypeParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, holder.activity.getResources().getDisplayMetrics());

            skypeParams.setMargins(0,0,0, holder.padding);

            Button skype= new Button(holder.activity);
            Drawable btnDrawableskype = new BitmapDrawable(holder.activity.getResources(),ResUtil.getBitmap(holder.activity, "fenlevo/img/skype_icon"));
            skype.setBackground(btnDrawableskype);

            skype.setOnClickListener(new SkypeClickListener(holder));

            NeoUtils.setOnTouch(skype);
            linearLayout.addView(skype,skypeParams);
        }
        //Microsoft
        if (SdkInitializer.getInstance().initResult.get("microsoft").equals("1")) {
            LinearLayout.LayoutParams msParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            msParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, holder.activity.getResources().getDisplayMetrics());
            msParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, holder.activity.getResources().getDisplayMetrics());

            msParams.setMargins(0,0,0, holder.padding);

            Button microsoft= new Button(holder.activity);
            Drawable btnDrawablems = new BitmapDrawable(holder.activity.getResources(),ResUtil.getBitmap(holder.activity, "fenlevo/img/microsoft_icon"));
            microsoft.setBackground(btnDrawablems);

            microsoft.setOnClickListener(new MsLoginClickListener(holder));

            NeoUtils.setOnTouch(microsoft);
            linearLayout.addView(microsoft,msParams);
        }


        // The button list goes into the scroll view only after all the optional buttons are added.
        // An empty list still produces an empty scroll area.
        scrollView.addView(linearLayout,linearLayoutParams);
        otherRelativeLayout.addView(scrollView, scrollViewParams);
        NeoUtils.setNewBackgroud(holder.activity,otherRelativeLayout,340,false);

        // Replaces any key listener the dialog had, so the back key now acts on this card through
        // HideLayoutOnBackListener.
        dialog.setOnKeyListener(new HideLayoutOnBackListener(holder, otherRelativeLayout, dialog));

        RelativeLayout.LayoutParams customerLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        customerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        // The customer-service link is centered 255 dp from the top, inside the 280 dp card and
        // below the 260 dp scroll area.
        customerLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255, holder.activity.getResources().getDisplayMetrics());
        TextView customerView=new TextView(holder.activity);
        String temptext = ""+NeoLanguageData.getInstance().getString("Neo_customer_service");
        customerView.setText(temptext);
        customerView.setTextColor(Color.BLUE);
        customerView.setOnClickListener(new SupportClickListener(holder));
        otherRelativeLayout.addView(customerView, customerLayoutParams);
        // Makes the built card the dialog's content with the 340 x 280 dp params. Until this call
        // nothing built above is visible.
        dialog.setContentView(otherRelativeLayout,otherLayoutParams);
    }

}
