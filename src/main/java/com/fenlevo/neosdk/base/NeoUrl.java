/*
 * Keeps the SDK's endpoint addresses. Six base URLs (server, API, custom, common, mall list,
 * support) each have a test slot and a production slot, filled through static setters. Production
 * setters also pass the base to NeoData.addDnsUrl, and test setters do not. Each getter returns
 * the test slot when isTest is true and the production slot otherwise. Endpoint methods append a
 * fixed path to one of those bases, so the bases must be set before any endpoint is built.
 */
package com.fenlevo.neosdk.base;

import com.fenlevo.neosdk.config.NeoData;

public class NeoUrl {

    /**
     * Test slots; read only while isTest is true and never handed to NeoData.
     */
    private static String serverUrlTest;
    private static String apiBaseUrlTest;
    private static String customUrlTest;
    private static String commonUrlTest;
    private static String mslBaseUrlTest;
    private static String supportTest;

    private static String serverUrl;
    private static String apiBaseUrl;
    private static String customUrl;
    private static String commonUrl;
    private static String mslBaseUrl;
    private static String support;

    public static void setServerTestUrl(String serverUrl) {
        serverUrlTest = serverUrl;
    }

    public static void setApiTestUrl(String baseUrl) {
        apiBaseUrlTest = baseUrl;
    }

    public static void setCustomTestUrl(String customUrlStr) {
        customUrlTest = customUrlStr;
    }

    public static void setCommonTestUrl(String commonUrlStr) {
        commonUrlTest = commonUrlStr;
    }

    public static void setMslTestUrl(String mall) {
        mslBaseUrlTest = mall;

    }
    public static void setSupportTestUrl(String support) {
        supportTest = support;

    }

    /**
     * Stores the base and registers it with NeoData; calling it again registers the new value too,
     * and nothing here removes the earlier one.
     */
    public static void setServerUrl(String serverTestUrl) {
        serverUrl = serverTestUrl;
        NeoData.getInstance().addDnsUrl(serverUrl);
    }

    public static void setApiUrl(String apiUrl) {
        apiBaseUrl = apiUrl;
        NeoData.getInstance().addDnsUrl(apiBaseUrl);
    }

    public static void setCustomUrl(String questUrl) {
        customUrl = questUrl;
        NeoData.getInstance().addDnsUrl(customUrl);
    }

    public static void setCommonUrl(String common) {
        commonUrl = common;
        NeoData.getInstance().addDnsUrl(commonUrl);
    }

    public static void setMslUrl(String mall) {
        mslBaseUrl = mall;
        NeoData.getInstance().addDnsUrl(mslBaseUrl);
    }

    public static void setSupportUrl(String support) {
        NeoUrl.support = support;
        NeoData.getInstance().addDnsUrl(NeoUrl.support);
    }

    /**
     * Private and set only by its initializer here; while it is false, each getter returns the
     * production slot.
     */
    private static boolean isTest = false;

    public static boolean getIsTest() {
        return isTest;
    }

    /**
     * Returns null if the matching setter was never called, and the endpoint methods then
     * concatenate it as the text "null", e.g. "null/v3/sdk/init".
     */
    public static String getServerUrl() {
        if (isTest) {
            return serverUrlTest;
        }
        return serverUrl;
    }


    public static String getApiBaseUrl() {
        if (isTest) {
            return apiBaseUrlTest;
        }
        return apiBaseUrl;
    }


    public static String getCustomUrl() {
        if (isTest) {
            return customUrlTest;
        }
        return customUrl;
    }

    public static String getCommonUrl() {
        if (isTest) {
            return commonUrlTest;
        }
        return commonUrl;
    }


    public static String getMslBaseUrl() {

        if (isTest) {
            return mslBaseUrlTest;
        }
        return mslBaseUrl;
    }

    public static String getSupport() {
        if(isTest){
            return supportTest;
        }
        return support;
    }


    // 上传s3
    public static String uploadS3() {
        // Its own host setting (uploadUrl); isTest and the other bases play no part.
        return NeoData.getInstance().getSetting("uploadUrl", "https://upload.studio.example") + "/uploadObjForSDK";
    }


    public static String getIPUrl() {
        return getServerUrl() + "/v3/sdk/get-client-ip";
    }

    public static String getTimeUrl() {
        return getServerUrl() + "/v3/sdk/get-timestamp";
    }

    public static String getStatusUrl() {
        return getServerUrl() + "/client/check-update";
    }

    public static String getProduct() {
        return getServerUrl() + "/v3/product/get-products";
    }

    public static String getProducts() {
        return getServerUrl() + "/v3/product/product-list";
    }

    /**
     * Built on the API base, not the server base.
     */
    public static String getUdpKey() {
        return getApiBaseUrl() + "/v3/sdk/udp-methods";
    }


    /**
     * Differs from getProduct only by the /default segment; they are separate endpoints.
     */
    public static String getProductsUrl() {
        return getServerUrl() + "/v3/sdk/default/get-products";
    }

    public static String getContactUrl() {
        return getServerUrl() + "/v3/sdk/get-contact";
    }


    /**
     * Uses check-status, while getStatusUrl uses check-update; both sit under /client rather than
     * /v3.
     */
    public static String checkReview() {
        return getServerUrl() + "/client/check-status";
    }


    // 游戏自定义信息
    public static String gameInfo() {
        return getServerUrl() + "/v3/sdk/get-game-info";
    }

    // 支付回调通知
    public static String payNotifyUrl() {
        return getServerUrl() + "/v3/order/google-notify";
    }

    /**
     * Unlike its neighbours, this path has no /v3 prefix.
     */
    public static String payHwNotifyUrl() {
        return getServerUrl() + "/sdk/default/huawei-notify";
    }

    // 生成订单
    public static String createOrder() {
        return getServerUrl() + "/v3/order/create-order";
    }

    // 取消订单
    public static String calcelOrder() {
        return getServerUrl() + "/v3/order/cancel-order";
    }

    public static String getSensitiveUrl() {
        return getServerUrl() + "/v3/sdk/get-sensitive-info";
    }

    public static String getVipUrl() {
        return getServerUrl() + "/v3/sdk/user-level";
    }

    // 登录服务器初始化
    public static String initUrl() {
        return getServerUrl() + "/v3/sdk/init";
    }


    /**
     * uploadFile and logPort both go to the API base.
     */
    public static String uploadFile() {
        return getApiBaseUrl() + "/v3/sdk/upload-log";
    }

    public static String logPort() {
        return getApiBaseUrl() + "/v3/sdk/index";
    }

    /**
     * The account-deletion endpoints share the del-user prefix on the server base; this class
     * imposes no call order among them.
     */
    public static String getDelUserList() {
        return getServerUrl() + "/v3/sdk/del-user-questionnaire";
    }

    public static String checkDelUserList() {
        return getServerUrl() + "/v3/sdk/del-user-check";
    }

    public static String sendCode() {
        return getServerUrl() + "/v3/sdk/del-user-send-message";
    }


    public static String delAccount() {
        return getServerUrl() + "/v3/sdk/del-user-commit";
    }

    public static String checkPassword() {
        return getServerUrl() + "/v3/sdk/del-user-check-password";
    }

    public static String cancelDelAccount() {
        return getServerUrl() + "/v3/sdk/del-user-cancel";
    }

    // 讨论区刷新token
    public static String discordRefreshToken() {
        return getServerUrl() + "/v3/sdk/get-discord-user-refresh-token";
    }

    public static String checkDelAccount() {
        return getServerUrl() + "/v3/sdk/check-del-user-history";
    }

    // 发放礼包
    public static String giftCode() {
        return getServerUrl() + "/v3/gift";
    }

    // 支付静态界面
    public static String payMentWallUrl() {
        return getServerUrl() + "/payment/gateway/index";
    }

    // 客服main界面
    public static String supportUrl() {
        // Uses the support base, so it follows setSupportUrl or setSupportTestUrl.
        return getSupport() + "/home";
    }

    // 登录服务
    public static String loginVerfiy() {
        return getServerUrl() + "/v3/sdk/sign-in";
    }

    public static String fastLogin() {
        return getServerUrl() + "/v3/sdk/fast-login";
    }


    // 重置密码
    public static String forgot() {
        return getServerUrl() + "/v3/sdk/forgot-password";
    }

    public static String forgotMobile() {
        return getServerUrl() + "/v3/sdk/reset-password-by-mobile";
    }

    // 注册
    public static String signUp() {
        return getServerUrl() + "/v3/sdk/sign-up";
    }

    public static String refreshCode() {
        return getServerUrl() + "/v3/sdk/get-refreshcode";
    }

    /**
     * phoneCode and phoneCodeApi share the send-message path but differ in base: server here, API
     * in the next method.
     */
    public static String phoneCode() {
        return getServerUrl() + "/v3/sdk/send-message";
    }

    public static String phoneCodeApi() {
        return getApiBaseUrl() + "/v3/sdk/send-message";
    }

    /**
     * Built on the custom base.
     */
    public static String getQuestionnaire() {
        return getCustomUrl() + "/questionnaire";
    }

    public static String upgrade() {
        return getServerUrl() + "/v3/sdk/upgrade";
    }

    // 服务区列表
    public static String serverList() {
        // Server list, my-servers, delete and add all use the mall base set by setMslUrl.
        return getMslBaseUrl() + "/v3/servers/list";
    }

    // 我的游戏列表
    public static String myServer() {
        return getMslBaseUrl() + "/v3/servers/my-servers";
    }

    // 公共接口
    public static String commonUrl() {
        return getServerUrl() + "/v3/sdk/common";
    }

    // 删除游戏role
    public static String getdelUrl() {
        return getMslBaseUrl() + "/v3/servers/del-my-server";
    }

    // 添加游戏到ms登陆
    public static String addMyServers() {
        return getMslBaseUrl() + "/v3/servers/add-my-servers";
    }


    // 服务条款
    public static String terms() {
        // NeoData's region checks run in order, isVnCoi before isJP, and each returns a fixed
        // absolute page; only when neither holds does the common base supply /terms.
        if(NeoData.getInstance().isVnCoi()) {
            return "https://publisher.example/dieu-khoan";
        }
        if(NeoData.getInstance().isJP()){
            return "https://www.studio.example/%E5%88%A9%E7%94%A8%E8%A6%8F%E7%B4%84.html";
        }
        return getCommonUrl() + "/terms";
    }

    // 隐私协议
    public static String privacy() {
        // Same order as terms, so a game matching both checks gets the isVnCoi page.
        if(NeoData.getInstance().isVnCoi()) {
            return "https://publisher.example/bao-mat";
        }
        if(NeoData.getInstance().isJP()){
            return "https://www.studio.example/%E3%83%97%E3%83%A9%E3%82%A4%E3%83%90%E3%82%B7%E3%83%BC%E3%83%9D%E3%83%AA%E3%82%B7%E3%83%BC.html";
        }
        return getCommonUrl() + "/privacy";
    }


    public static String bindEmail() {
        return getServerUrl() + "/v3/sdk/bind-email";
    }

    public static String bindPhone() {
        return getServerUrl() + "/v3/sdk/bind-mobile";
    }

    /**
     * The inviter endpoints all sit on the API base under /v3/inviter.
     */
    public static String getInvCodeUrl() {
        return getApiBaseUrl() + "/v3/inviter/add-data";
    }

    public static String getInvListUrl() {
        return getApiBaseUrl() + "/v3/inviter/list";
    }

    public static String getInvDownloadUrl() {
        return getApiBaseUrl() + "/v3/inviter/download";
    }

    public static String getInvCHargeUrl() {
        return getApiBaseUrl() + "/v3/inviter/charge";
    }

    public static String getDiscordSignInUrl() {
        return getServerUrl() + "/v3/sdk/get-discord-user";
    }

    /**
     * paySuccess and the two bind-tips pages are pages under the common base.
     */
    public static String paySuccess() {
        return getCommonUrl() + "/success.html";
    }

    public static String bindMobileTips() {
        return getCommonUrl() + "/bind-mobile-tips";
    }

    public static String bindEmailTips() {
        return getCommonUrl() + "/bind-email-tips";
    }

    /**
     * Exchange and bind-info lookups use the API base, while rePhoneApi below goes back to the
     * server base.
     */
    public static String bindExchangeUrl() {
        return getApiBaseUrl() + "/v3/sdk/bind-exchange";
    }

    public static String bindExchangePhoneUrl() {
        return getApiBaseUrl() + "/v3/sdk/bind-mobile-exchange";
    }

    public static String getBindCode() {
        return getApiBaseUrl() + "/v3/sdk/get-mobile-list";
    }

    public static String getBindInfo() {
        return getApiBaseUrl() + "/v3/sdk/get-bind-info";
    }

    public static String rePhoneApi() {
        return getServerUrl() + "/v3/sdk/update-mobile";
    }

    /**
     * Here the version segment comes after translator instead of before it.
     */
    public static String translator() {
        return getApiBaseUrl() + "/translator/v3";
    }

    public static String bindPlayGame() {
        return getServerUrl() + "/v3/sdk/bind-play-game";
    }


    /**
     * The Google-authorize endpoints (bind, get, check, unbind, change, verify) all use the server
     * base.
     */
    public static String bindGoogleAuthorize() {
        return getServerUrl() + "/v3/sdk/bind-google-authorize";
    }

    public static String checkHotFix() {
        return getServerUrl() + "/v3/sdk/check-hot-update";
    }

    public static String getUserGoogleAuthorize() {
        return getServerUrl() + "/v3/sdk/get-user-google-authorize";
    }


    public static String checkUserGoogleAuthorize() {
        return getServerUrl() + "/v3/sdk/check-user-google-authorize";
    }

    public static String unbindGoogleAuthorize() {
        return getServerUrl() + "/v3/sdk/unbind-google-authorize";
    }

    public static String changeGoogleAuthorize() {
        return getServerUrl() + "/v3/sdk/change-google-authorize";
    }

    public static String verifyGoogleAuthorize() {
        return getServerUrl() + "/v3/sdk/verify-google-authorize";
    }

    /**
     * Uses send-code, distinct from the send-message path used for phone codes.
     */
    public static String emailCode() {
        return getServerUrl() + "/v3/sdk/send-code";
    }


}
