/*
 * Holds shared constants for the SDK: integer codes for the login, recharge, pop-up, permission
 * and support steps, request codes for three runtime permission requests, and string keys for
 * stored state, logging, payment and language settings. Every member is static final, so callers
 * read them without an instance.
 */
package com.fenlevo.neosdk.base;

public final class Constants {
    /**
     * The constructor is public, so instances can be made, though every member is static.
     */
    public Constants() {
    }

    public static final String PUSH_REPORT = "neo_push_report";

    // 登录流程
    public static final int NEO_SDK_INIT = 1;
    public static final int NEO_SDK_LOGIN = 2;
    public static final int NEO_SDK_SIGN_IN = 3;

    // 充值
    public static final int NEO_SDK_SERVICE = 4;
    public static final int NEO_SDK_RECHARGE = 5;
    public static final int NEO_SDK_CANCEL_ORDER = 6;
    public static final int NEO_SDK_PYA = 7;

    // 中间页
    public static final int NEO_SDK_POP_UP = 8;


    /**
     * The step codes cover 1 to 16 with no gaps, though not in order: 13 is declared before 11 and
     * 12, so check the whole list before picking a new value.
     */
    public static final int NEO_SDK_PERMISSION = 9;
    // 权限
    public static final int NEO_SDK_AUTH_NOTICE = 10;
    // 没有google
    public static final int NEO_SDK_NO_GOOGLE = 13;

    public static final int NEO_SDK_ACCESS_REQUEST = 11;
    public static final int NEO_SDK_ACCESS_REQUEST_DENIED = 12;

    public static final int NEO_SDK_SUPPORT = 14;
    public static final int NEO_SDK_PRODUCTS = 15;
    public static final int NEO_SDK_TRANS = 16;

    /**
     * These sit at 20001 to 20003, outside the 1 to 16 step range, so the two sets cannot collide
     * if compared against the same value.
     */
    public static final int REQUEST_CODE_READPHONESTATE_PERMISSION = 20001;
    public static final int REQUEST_CODE_ACCESSWIFISTATE_PERMISSION = 20002;
    public static final int REQUEST_CODE_WRITEEXTERNALSTORAGE_PERMISSION = 20003;

    public static final String HAS_LOGIN = "has_login";
    public static final String USER_INFO = "user_info";
    public static final String ACCOUNT_INFO = "account_info";
    public static final String LAST_LOGIN_ACCOUNT = "last_login_account";
    public static final String LOGIN_GUEST = "login_guest";
    public static final String CONNECT_SERVER = "connect_server";
    public static final String LOG_SAVE = "log_save";
    public static final String LOG_REPORT = "log_report";
    public static final String INIT_UPDATE = "init_update";

    public static final String PAY_ACCOUNT = "pay_account";
    public static final String PAY_CONSUME = "pay_consume";
    public static final String NEO_PRE = "neo_pre_product";
    public static final String NEO_RENDERER = "neo_renderer";

    // 语言包
    public static final String SET_LANGUAGE = "set_language";
}
