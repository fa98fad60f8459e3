/*
 * Static logging facade for the SDK. Each level method replaces null text with "msg is empty",
 * prints to Android Log only while isOpenlog is set, and always forwards the same text to
 * UdpUtil.udpInterface.logFile. The error and upload variants that take a tag also push the text
 * through sendWarnMsg. aMI and aMO turn a call name and its arguments into a trace line, log it
 * through log(), and send it. The send is immediate with a timestamp when NeoData holds a public
 * key, and goes through sendMsg otherwise. Until setDebugLog runs, the console switch stays on.
 */
package com.fenlevo.neosdk.base.baseutils;

import android.text.TextUtils;
import android.util.Log;

import com.fenlevo.neosdk.InnerInjector;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.contract.udp.UdpUtil;

import gameinfo.case_.try_.SdkInitializer;
import app.core.util.for_.AppHelper;

import java.util.concurrent.ConcurrentHashMap;

public class NeoLog {
    /**
     * Holds the last info that logOne recorded for each flag, so an unchanged value is not printed
     * again.
     */
    private static ConcurrentHashMap<String, String> dataMap = new ConcurrentHashMap<String, String>();
    /**
     * Gates only the Android Log output. File forwarding and UDP sends happen whatever its value.
     */
    private static boolean isOpenlog = true;

    private static String TAG = "NeoSDK";

    private static boolean uploadError = false;


    /**
     * Formats a frame as ": class.method(L:line)", for example ": com.x.Foo.bar(L:42)", which
     * genTag appends to "NeoSDK".
     */
    private static String control(StackTraceElement ele) {
        if (ele == null) {
            return "no ele";
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(": " + ele.getClassName()).append("." + ele.getMethodName())
                .append("(L:" + ele.getLineNumber() + ")");
        return buffer.toString();
    }


    /**
     * 设置日志开关
     * 渠道值为 "1" 时始终打印
     */
    public static void setDebugLog(boolean isDebug) {

        // Channel "1" forces console logging on and returns before both isDebug and the provider
        // value are consulted.
        if(SdkInitializer.getInstance().loginChannel.equals("1")){
            isOpenlog=true;
            return;
        }


        // Assigned before the lookup, so a throwing or empty provider read leaves the caller's
        // choice in place.
        isOpenlog = isDebug;
        try {
            String value = AppHelper.getStringFromProvider("com.neodebug.log", "com.neodebug.log", "null");
            // A provider value of "true" turns logging on and any other non-empty value except
            // "null" turns it off. An empty value or "null" (also the default) keeps isDebug.
            if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                isOpenlog = value.equals("true");
            }
        } catch (Exception e) {
            // 读取失败时保持传入的开关
        }
    }

    /**
     * With display true this returns "NeoSDK" plus the caller frame. With false it returns "", so
     * every logFile call gets an empty tag, though the stack trace is still read.
     */
    private static String genTag(boolean display) {
        // Index 4 skips the getStackTrace frames, genTag and the NeoLog method that called it, so
        // it names that method's caller. Adding another call level in between shifts the reported
        // frame. A JVM has one getStackTrace frame less than Android, so a thread's own run() method
        // may lie at the bottom of a shorter stack: the last frame is taken then.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StackTraceElement currentMethodElement = trace[Math.min(4, trace.length - 1)];
        StringBuffer sb = new StringBuffer();
        if (display) {
            sb.append(TAG);
        }
        if (display) {
            sb.append(control(currentMethodElement));
        }
        String result = "";
        if (display) result = sb.toString();
        return result;
    }
    private static int logFileNum=25;
    private static   int  deleteFileSize =3;
    /**
     * Every level method ends here whatever isOpenlog says, so the file output never depends on
     * the console switch.
     */
    private static void logFile(String TAG, String msg) {
        UdpUtil.udpInterface.logFile(TAG,msg);
    }

    public static void i(String contents) {
        if (contents == null) {
            // Null becomes a placeholder so that Log and logFile never receive null text.
            contents = "msg is empty";
        }


        if (isOpenlog)
            Log.i(genTag(true), contents);
        logFile(genTag(false), contents);
    }

    /**
     * The parameter TAG shadows the static "NeoSDK" field, so the caller's tag leads the message.
     * For example, i("Pay", "start", "42") produces "Pay:start arg:42", and a null or empty arg
     * produces "Pay:start".
     */
    public static void i(String TAG, String contents, String arg) {
        if (contents == null) {
            contents = "msg is empty";
        }

        if (TextUtils.isEmpty(arg)) {
            arg = "";
        } else {
            arg = " arg:" + arg;
        }
        if (isOpenlog)
            Log.i(genTag(true), TAG + ":" + contents + arg);
        logFile(genTag(false), TAG + ":" + contents + arg);
    }


    public static void w(String contents) {
        if (contents == null) {
            contents = "msg is empty";
        }

        if (isOpenlog)
            Log.w(genTag(true), contents);
        logFile(genTag(false), contents);

    }

    public static void w(String TAG, String contents, String arg) {
        if (contents == null) {
            contents = "msg is empty";
        }

        if (TextUtils.isEmpty(arg)) {
            arg = "";
        } else {
            arg = " arg:" + arg;
        }
        if (isOpenlog)
            Log.w(genTag(true), TAG + ":" + contents + arg);
        logFile(genTag(false), TAG + ":" + contents + arg);
    }

    /**
     * Like the tagged d, but also sends the text as a warning keyed by the caller's tag.
     */
    public static void upload(String TAG, String contents, String arg) {
        if (contents == null) {
            contents = "msg is empty";
        }

        if (TextUtils.isEmpty(arg)) {
            arg = "";
        } else {
            arg = " arg:" + arg;
        }
        if (isOpenlog)
            Log.d(genTag(true), TAG + ":" + contents + arg);
        logFile(genTag(false), TAG + ":" + contents + arg);
        // Sent after logFile, so the text is written out even if the warning send throws, which is
        // not caught here.
        UdpUtil.udpInterface.sendWarnMsg(TAG,TAG + ":" + contents + arg);
    }

    public static void d(String contents) {
        if (contents == null) {
            contents = "msg is empty";
        }
        if (isOpenlog)
            Log.d(genTag(true), contents);
        logFile(genTag(false), contents);

    }

    public static void d(String TAG, String contents, String arg) {
        if (contents == null) {
            contents = "msg is empty";
        }

        if (TextUtils.isEmpty(arg)) {
            arg = "";
        } else {
            arg = " arg:" + arg;
        }
        if (isOpenlog)
            Log.d(genTag(true), TAG + ":" + contents + arg);
        logFile(genTag(false), TAG + ":" + contents + arg);
    }

    public static void e(String contents) {
        if (contents == null) {
            contents = "msg is empty";
        }

        if (isOpenlog)
            Log.e(genTag(true), contents);
        logFile(genTag(false), contents);
    }

    /**
     * Unlike the one-argument e, this overload also reports the message through sendWarnMsg.
     */
    public static void e(String TAG, String contents, String arg) {
        if (contents == null) {
            contents = "msg is empty";
        }

        if (TextUtils.isEmpty(arg)) {
            arg = "";
        } else {
            arg = " arg:" + arg;
        }
        if (isOpenlog)
            Log.e(genTag(true), TAG + ":" + contents + arg);
        logFile(genTag(false), TAG + ":" + contents + arg);
        UdpUtil.udpInterface.sendWarnMsg(TAG,TAG + ":" + contents + arg);
    }

    public static void v(String contents) {
        if (contents == null) {
            contents = "msg is empty";
        }

        if (isOpenlog)
            Log.v(genTag(true), contents);
        logFile(genTag(false), contents);
    }


    /**
     * 已配置公钥时立即发送
     */
    public static boolean sendNow(String func) {
        if (!TextUtils.isEmpty(NeoData.getInstance().getPublicKey())) {
            return true;
        }

        return false;

    }

    /**
     * Two legacy call names are rewritten first, so both the log line and the sent message use the
     * new name. For example, aMI("login", "", "a", 3) builds "call the method====>:login
     * args==a,3," with a trailing comma after each argument.
     */
    public static void aMI(String func, String desc, Object... params) {
        if ("dc_neo_sdk_gamedata_service".equals(func))
            func = "neosdk_set_service";
        if ("dc_neo_sdk_new_login_method".equals(func)) {
            func = "neosdk_login_method_click";
        }
        try {

            StringBuffer buffer = new StringBuffer();
            buffer.append("call the method====>:");
            buffer.append(func);
            if (params != null && params.length > 0) {
                buffer.append(" args==");
                // A null element is appended as the text "null", not skipped.
                for (int i = 0; i < params.length; i++) {
                    buffer.append(params[i]);
                    buffer.append(",");
                }
            }
            // The text is logged before the send, so it is kept locally even when the send fails.
            // Any exception from either step is printed and not passed to the caller.
            log(func, buffer.toString());
            if (sendNow(func)) {
                UdpUtil.udpInterface.sendMsgNow(func, buffer.toString(), NeoUtils.getTimestamp());
            } else {
                UdpUtil.udpInterface.sendMsg(func, buffer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as aMI but labelled as a result, and without the name rewriting.
     */
    public static void aMO(String func, String desc, Object... params) {
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("call the result====>:");
            buffer.append(func);
            if (params != null && params.length > 0) {
                buffer.append(" args==");
                for (int i = 0; i < params.length; i++) {
                    buffer.append(params[i]);
                    buffer.append(",");
                }
            }
            log(func, buffer.toString());
            if (sendNow(func)) {
                UdpUtil.udpInterface.sendMsgNow(func, buffer.toString(), NeoUtils.getTimestamp());
            } else {
                UdpUtil.udpInterface.sendMsg(func, buffer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The console tag joins "NeoSDKLog" and func, for example "NeoSDKLogHttp" for http(). The file
     * copy gets "func:desc" under an empty tag.
     */
    public static void log(String func, String desc) {
        if (isOpenlog) {
            Log.d("NeoSDKLog" + func, desc);
        }
        logFile(genTag(false), func + ":" + desc);
    }


    /**
     * Prints only when a flag is new or its info differs from the stored one. A null flag or info
     * throws inside the try, so nothing is stored and the trace is printed.
     */
    public static void logOne(String flag, String info) {
        try {
            if (dataMap.containsKey(flag)) {
                String oldValue = dataMap.get(flag);
                if (!info.equals(oldValue)) {
                    dataMap.put(flag, info);
                    if (isOpenlog) {
                        Log.d(TAG, "set " + flag + " value = " + info + " oldValue=" + oldValue);
                    }
                }
            } else {
                dataMap.put(flag, info);
                if (isOpenlog) {
                    Log.d(TAG, "set " + flag + " value = " + info);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Traces the call only when InnerInjector.isAspectSuccess() is false. The given desc is
     * replaced by "", and aMI's name rewriting still applies.
     */
    public static void mI(String func, String desc, String... params) {
        if (!InnerInjector.isAspectSuccess()) {
            aMI(func, "", params);
        }
    }

    public static void mO(String func, String desc, String... params) {
        if (!InnerInjector.isAspectSuccess()) {
            aMO(func, "", params);
        }
    }

    public static void http(String desc) {
        log("Http", desc);
    }

    /**
     * Behaves the same as the tagged d overload.
     */
    public static void s(String TAG, String contents, String arg) {
        if (contents == null) {
            contents = "msg is empty";
        }

        if (TextUtils.isEmpty(arg)) {
            arg = "";
        } else {
            arg = " arg:" + arg;
        }
        if (isOpenlog)
            Log.d(genTag(true), TAG + ":" + contents + arg);
        logFile(genTag(false), TAG + ":" + contents + arg);
    }


}
