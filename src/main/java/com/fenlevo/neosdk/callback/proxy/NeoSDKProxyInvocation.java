/*
 * Wraps a callback object in a dynamic proxy so that each callback call is first inspected and
 * logged, and then passed on to the real object with the same arguments. getProxy builds the
 * proxy, and invoke matches each call by its method signature. A login success resets the UDP send
 * timing and the saved user request id. A logout sends online data for the last stored account.
 * Init, server-list success and failure, and all other calls are logged through NeoLog.aMO.
 * Exceptions from this bookkeeping are caught and printed, while exceptions from the target are
 * unwrapped and rethrown unchanged.
 */
package com.fenlevo.neosdk.callback.proxy;

import android.text.TextUtils;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.UdpMsgUtil;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.contract.udp.UdpUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NeoSDKProxyInvocation implements InvocationHandler {

    public final String TAG = NeoSDKProxyInvocation.class.getSimpleName();

    /**
     * The wrapped callback; every proxied call ends up being invoked on it.
     */
    private Object target;

    public NeoSDKProxyInvocation(Object target) {
        this.target = target;
    }

    public Object getProxy(){
        // The proxy uses only the interfaces the target's own class declares directly, not those
        // of its superclasses, so it can be cast only to those interfaces.
        return Proxy.newProxyInstance(getClass().getClassLoader(), target.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            try {
                // Turns e.g. "public abstract void
                // com.fenlevo.neosdk.callback.InitCallBack.onLogoutSuccess()" into
                // "InitCallBack.onLogoutSuccess()". Methods outside that package, or not abstract
                // void, keep their full signature and fall through to the final else branch.
                String methodName = method.toString().replace("public abstract void com.fenlevo.neosdk.callback.", "");

                if ("InitCallBack.onLogoutSuccess()".equals(methodName)) {
                    // This inner catch lets a failed send still reach the forwarding call below.
                    try {
                        /*
                        登出时发送数据
                         */
                        if (!TextUtils.isEmpty(NeoPreferencesUtils.getLastLoginAccount())) {
                            UdpMsgUtil.sendOnlineData(NeoPreferencesUtils.getLastLoginAccount());
                        }
                    } catch (Exception e) {
                    }
                } else if ("InitCallBack.onLoginSuccess(java.lang.String)".equals(methodName)) {
                    /*
                    登录成功 发送时间的数据恢复为初始值
                     */
                    UdpUtil.udpInterface.resetInitTime();
                    /*
                    登录成功后，用户登录保存的user request id置空
                     */
                    NeoLog.aMO("neosdk_login_success", "", args);
                    // The login call is logged after resetInitTime and before the user request id
                    // is cleared.
                    UdpUtil.udpInterface.resetUserRequestId();
                } else if ("InitCallBack.onInitSuccess(java.lang.String)".equals(methodName)) {
                    NeoLog.aMO("neosdk_init_success", "", args);
                } else if ("EnterServersCallBack.onServersListSuccess(java.lang.String)".equals(methodName)) {
                    /*
                    登录服务器的回调信息
                     */
                    NeoLog.aMO("neosdk_enter_server_success", "", args);
                } else if (methodName.contains("EnterServersCallBack.onServersListFail")) {
                    /*
                    上传登录失败的服务器信息
                     */
                    NeoLog.aMO("neosdk_enter_server_fail", "", args);
                } else {
                    // Unmatched calls are logged under the shortened signature, or under the full
                    // method string if it was not shortened.
                    NeoLog.aMO(methodName, "", args);
                }
            } catch (Exception e) {
                // Any Exception from the logging and side effects above is printed and ignored, so
                // the target still receives the call.
                e.printStackTrace();
            }
            // Exceptions thrown by the target arrive wrapped in InvocationTargetException, and
            // the original exception inside that wrapper is what rethrow passes on.
            return method.invoke(target,args);
        } catch (Throwable thrown) {
            throw rethrow(thrown instanceof InvocationTargetException ? ((InvocationTargetException) thrown).getCause() : thrown);
        }
    }

    /**
     * Declaring T as the thrown type and casting to it unchecked lets checked exceptions pass out
     * of invoke without being declared or wrapped. The method never returns; its return type only
     * allows callers to write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
