/*
 * Shows the user's game screen: the most recent game with its role, server and last login, a list
 * of played games, and a recommendation carousel. onCreate inflates the layout, binds the views
 * and starts a background task. Its JSON reply is parsed with Gson into GameInfoData. Each of the
 * three sections is filled only when its field is present, so a missing section keeps its empty
 * placeholder visible. Taps on a game open either its download URL through openGoogle or its
 * official website, depending on the operator id.
 */
package com.ixsazo.neo_user.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsazo.neo_ui.compontent.NeoUserHeadView;
import com.ixsazo.neo_user.adapter.CustomIndicator;
import com.ixsazo.neo_user.data.GameInfoData;
import com.google.gson.Gson;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.third.banner.Banner;
import com.fenlevo.neosdk.third.banner.util.BannerLifecycleObserverAdapter;
import com.fenlevo.neosdk.util.RouterUtil;

import java.util.List;

import na.af;
import na.f8;
import na.interface_;
import na.jf;
import na.l8;
import na.l80;
import na.o30;
import na.o70;
import na.oh;
import na.protected_;
import na.t80;
import na.x40;

public class GameInfoAct extends BaseAct {

    ImageView iv_last_game;
    TextView tv_last_game_name;
    TextView tv_last_role_name;
    TextView tv_last_server;
    TextView tv_last_game_time;
    ImageView ivGameWeb;
    ImageView ivRecharge;
    /**
     * Placeholder images for the played-games and last-game sections. They stay visible until
     * initMyGame or initLast hides them, so an empty or partial reply leaves the matching
     * placeholder on screen.
     */
    ImageView empty_cl_game;
    ImageView empty_last_game;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(x40.try__2(this, "neo_uc_act_game_info"));
        setStatusBar();
        initView();
        NeoUserHeadView neoUserHeadView = this.neoUserHeadView;
        if (null != neoUserHeadView) {
            neoUserHeadView.setTitle(NeoLanguageData.getInstance().getString("Neo_UC_GAME_INFO"));
        }
        t80.do__2();
        // load the user's game history in the background
        ThreadUtil.runInSubThread(new l80(this, new af() {
            @Override
            public void callback(Object o) {
                // The untyped callback forwards to the String overload below; the cast assumes the
                // task delivers a String or null.
                callback((String) o);
            }

            public void callback(String s) {
                // Runs before the empty check, so it happens on every reply, including an empty
                // one that returns right after.
                neoLoading2.do__2();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                l8.do__2();
                GameInfoData data = new Gson().fromJson(s, GameInfoData.class);
                // Each section is filled on its own: a reply holding only recommendList, for
                // example, fills the carousel and leaves both other placeholders showing.
                if (null != data) {
                    GameInfoData.RecentlyListDTO recentlyListDTO = data.getRecentlyList();
                    if (recentlyListDTO != null) {
                        initLast(recentlyListDTO);
                    }

                    List<GameInfoData.GameData> list = data.getRecentPlayList();
                    if (list != null) {
                        initMyGame(list);
                    }

                    List<GameInfoData.GameData> recommendList = data.getRecommendList();
                    if (recommendList != null) {
                        initRec(recommendList);
                    }
                }

            }
        }));
        // Called right after the task is submitted; the neoLoading2 call inside the callback runs
        // only once the reply arrives.
        neoLoading2.if__2();
    }

    private void initView() {
        iv_last_game = findViewById(x40.else__2(this, "iv_last_game"));
        tv_last_game_name = findViewById(x40.else__2(this, "tv_last_game_name"));
        tv_last_role_name = findViewById(x40.else__2(this, "tv_last_role_name"));
        tv_last_server = findViewById(x40.else__2(this, "tv_last_server"));
        tv_last_game_time = findViewById(x40.else__2(this, "tv_last_game_time"));
        ivGameWeb = findViewById(x40.else__2(this, "iv_game_web"));
        ivRecharge = findViewById(x40.else__2(this, "iv_game_pay"));
        // Hidden by default. Only initLast can reveal it, so a reply without a recent game never
        // shows the recharge button.
        ivRecharge.setVisibility(View.GONE);
        empty_cl_game = findViewById(x40.else__2(this, "empty_cl_game"));
        empty_last_game = findViewById(x40.else__2(this, "empty_last_game"));
    }

    /**
     * Fills the recent-game card from the DTO, gives it a rounded background and swaps out its
     * placeholder. It also wires the website and recharge buttons, which both read the DTO again
     * at click time.
     */
    private void initLast(GameInfoData.RecentlyListDTO recentlyDTO) {
        tv_last_game_name.setText(recentlyDTO.getGameName());
        tv_last_role_name.setText(recentlyDTO.getRoleName());
        tv_last_server.setText(recentlyDTO.getServerName());
        // The last login time is expected as a numeric string. If Long.parseLong throws, as for
        // null or text like "n/a", the raw value is shown unformatted instead.
        try {
            tv_last_game_time.setText(o70.if__2(this, Long.parseLong(recentlyDTO.getLastLoginTime())));
        } catch (Exception e) {
            tv_last_game_time.setText(recentlyDTO.getLastLoginTime());
        }
        Glide.with(this).load(recentlyDTO.getIconUrl()).into(iv_last_game);

        String packageName = getApplicationInfo().packageName;
        // cl_last is found through getIdentifier with the app's package name instead of a compiled
        // id; getIdentifier returns 0 when no resource has that name.
        ConstraintLayout cl_last = findViewById(getResources().getIdentifier("cl_last", "id", packageName));
        float density = getResources().getDisplayMetrics().density;
        // 8dp converted to pixels and rounded: at density 2.75, 8 * 2.75 + 0.5 = 22.5, truncated
        // to 22 px.
        int radius = (int) (8 * density + 0.5f);
        // The eight-digit colour has an opaque ff alpha, so it parses to the same colour as the
        // six-digit one used in initMyGame.
        cl_last.setBackground(x40.do__3(Color.parseColor("#fff7f9f9"), Color.WHITE, 0, radius));
        cl_last.setVisibility(View.VISIBLE);
        empty_last_game.setVisibility(View.GONE);

        ivGameWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouterUtil.loadUrl(GameInfoAct.this, recentlyDTO.getOfficialWebsiteUrl(), true);
            }
        });

        // The button becomes visible only when the check for its kind of URL passes: the fixed
        // route string uses one condition, any other URL another. A null recharge URL makes equals
        // throw, and the empty catch then leaves the button hidden.
        try {
            String rechargeUrl = recentlyDTO.getLastRechargeUrl();
            if (rechargeUrl.equals("neosdk://neocoins//recharge")) {
                if (oh.if__2().new__2()) {
                    ivRecharge.setVisibility(View.VISIBLE);
                }
            } else {
                if (oh.if__2().else__2) {
                    ivRecharge.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }

        ivRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read again at click time. Both branches open it through
                // RouterUtil.loadUrl; the branch for other URLs first calls getGameData.
                String packageName = recentlyDTO.getLastRechargeUrl();
                if (packageName.equals("neosdk://neocoins//recharge")) {
                    RouterUtil.loadUrl(GameInfoAct.this, packageName, true);
                } else {
                    NeoManager.getInstance().getGameData();
                    RouterUtil.loadUrl(GameInfoAct.this, packageName, true);
                }
            }
        });
    }

    /**
     * Fills the played-games section: a vertical RecyclerView receives the whole list, then the
     * section is shown and its placeholder hidden. An empty but non-null list still shows the
     * section.
     */
    private void initMyGame(List<GameInfoData.GameData> list) {
        String packageName = getApplicationInfo().packageName;
        RecyclerView rv_my_game = findViewById(getResources().getIdentifier("rv_my_game", "id", packageName));
        rv_my_game.setLayoutManager(new LinearLayoutManager(this));
        f8 adapter = new f8();
        rv_my_game.setAdapter(adapter);
        adapter.addAll(list);

        String packageName2 = getApplicationInfo().packageName;
        View cl_my_game = findViewById(getResources().getIdentifier("cl_my_game", "id", packageName2));
        cl_my_game.setVisibility(View.VISIBLE);
        empty_cl_game.setVisibility(View.GONE);
        float density = getResources().getDisplayMetrics().density;
        // Same 8dp corner radius as the recent-game card, e.g. 22 px at density 2.75.
        int radius = (int) (8 * density + 0.5f);
        cl_my_game.setBackground(x40.do__3(Color.parseColor("#f7f9f9"), Color.WHITE, 0, radius));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<GameInfoData.GameData>() {
            @Override
            public void onClick(BaseQuickAdapter<GameInfoData.GameData, ?> baseQuickAdapter, View view, int i) {
                // The item is fetched from the adapter by position and skipped when null. The opId
                // literal decides between openGoogle with the download URL and loadUrl with the
                // official website.
                GameInfoData.GameData gameData = (GameInfoData.GameData) adapter.getItem(i);
                if (null != gameData) {
                    String opId = NeoData.getInstance().getOpId();
                    if (opId.equals("2106")) {
                        RouterUtil.openGoogle(GameInfoAct.this, gameData.getDownloadUrl());
                    } else {
                        RouterUtil.loadUrl(GameInfoAct.this, gameData.getOfficialWebsiteUrl(), true);
                    }
                }
            }
        });

    }


    /**
     * When NeoData reports isZD, the whole recommendation block is hidden and nothing below is
     * built. Otherwise the carousel is bound to the list, and its click and more handlers are set.
     */
    private void initRec(List<GameInfoData.GameData> list) {
        if (NeoData.getInstance().isZD()) {
            findViewById(x40.else__2(this, "rl_recommend")).setVisibility(View.GONE);
        } else {
            Banner banner = findViewById(x40.else__2(this, "banner"));
            interface_ bannerAdapter = new interface_(list) {
                @Override
                public void onBindView(Object holder, Object data, int position, int size) {
                    // Forwards the untyped bind call to the typed overload, which passes each
                    // game's thumb and the holder's do__2 view to jf.if__2.
                    onBindView((protected_) holder, (GameInfoData.GameData) data, position, size);
                }

                public void onBindView(protected_ holder, GameInfoData.GameData data, int position, int size) {
                    jf.if__2(GameInfoAct.this, data.getThumb(), holder.do__2);
                }
            };
            LinearLayout indicator = (LinearLayout) banner.getIndicator();
            if (indicator != null) {
                // Fully transparent background (alpha 00) for the current indicator before it is
                // replaced below.
                indicator.setBackgroundColor(Color.parseColor("#00000000"));
            }
            // attach the adapter to the banner's pager and jump to its start item
            banner.for__2 = bannerAdapter;
            // Before setAdapter, the increase count is reset to 0 when else__2 is false, and
            // instanceof__2 is registered as a data observer on the adapter returned by
            // getAdapter.
            if (!banner.else__2) {
                banner.getAdapter().setIncreaseCount(0);
            }
            banner.getAdapter().registerAdapterDataObserver(banner.instanceof__2);
            banner.do__2.setAdapter(bannerAdapter);
            banner.getViewPager2().setCurrentItem(banner.catch__2, false);
            banner.do__5();

            // Ties the banner to this activity's lifecycle through the observer adapter.
            getLifecycle().addObserver(new BannerLifecycleObserverAdapter(this, banner));
            CustomIndicator indicator1 = new CustomIndicator(this);
            if (banner.getIndicator() != null) {
                // The existing indicator view is removed before the custom one is assigned, so the
                // two are not both attached.
                banner.removeView(banner.getIndicator().getIndicatorView());
            }
            indicator1.getIndicatorConfig().class__2 = true;
            banner.new__2 = indicator1;
            banner.do__5();

            o30 onBannerListener = new o30() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // Looks the game up through bannerAdapter by position instead of using the
                    // data argument. It then branches on the opId literal the same way the
                    // played-games list does.
                    GameInfoData.GameData gameData = (GameInfoData.GameData) bannerAdapter.getData(position);
                    if (gameData != null) {
                        String opId = NeoData.getInstance().getOpId();
                        if (opId.equals("2106")) {
                            RouterUtil.openGoogle(GameInfoAct.this, gameData.getDownloadUrl());
                        } else {
                            RouterUtil.loadUrl(GameInfoAct.this, gameData.getOfficialWebsiteUrl(), true);
                        }
                    }
                }
            };
            if (banner.getAdapter() != null) {
                banner.getAdapter().setOnBannerListener(onBannerListener);
            }

            findViewById(x40.else__2(this, "btn_more")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a fixed games page through RouterUtil.openWeb, whatever the list
                    // holds.
                    RouterUtil.openWeb(GameInfoAct.this, "https://www.publisher.example/games.html");
                }
            });
        }
    }

}
