/*
 * MiitHelper asks the identifier SDK for the OAID, VAID and AAID, stores them through DeviceUtils
 * and tells waiting MiitSDKListener callers when the lookup ends. getDeviceIds starts the SDK with
 * this object as the callback and queues a registration message on a main-looper Handler. If the
 * SDK answers asynchronously, it also schedules a timeout; otherwise it queues a process message
 * at once. OnSupport stores the ids, passes a text summary to the AppIdsUpdater, and queues a
 * process message. The pending list is changed only inside handleMessage, so these steps are
 * serialized on the main thread.
 */
package com.brimemex.framework.base.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MiitHelper implements IIdentifierListener{
	
	private static final String TAG = "MiitHelper";
	
    private static final int TIME_OUT = 2000;
    /**
     * Beans waiting for a result, oldest first; processListener always takes the head.
     */
    private List<MiitSDKListenerBean> miitSDKListeners;
    private Handler uiThreadHandler;
    /**
     * Grows by one on each getDeviceIds call and tags that call's bean, so the first request is 0,
     * the next 1, and so on.
     */
    private int listenerIndex;
    private Context context;
    private AppIdsUpdater _listener;
    private static final int MSG_CB_TIME_OUT       = 1;
    private static final int MSG_CB_REGIST_LISTENER = 2;
    private static final int MSG_CB_ON_PROCESS = 3;
    private boolean ifSuppportDevice;
    
    public MiitHelper(AppIdsUpdater callback){
        listenerIndex = 0;
        miitSDKListeners = new ArrayList<MiitSDKListenerBean>(3);
        uiThreadHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
            	// Messages are dropped until getDeviceIds or ifSupportDevice has set context.
            	if (context == null) return;
            	Log.e(TAG, "handleMessage() message:" + msg.what);
                switch (msg.what) {
                    case MSG_CB_TIME_OUT:
                        MiitSDKListenerBean timeoutListener = (MiitSDKListenerBean)msg.obj;
                        // The contains check makes a late timeout do nothing once processListener
                        // has already removed the bean.
                        if (timeoutListener != null && miitSDKListeners.contains(timeoutListener)) {
                        	String uuid = DeviceUtils.getDeviceUUID_v2(context);
                            if (timeoutListener.listener != null) {
                                String msgText = makeMiitSDKMsg("time out",timeoutListener);
                                timeoutListener.listener.onMiitSDKFinishValidation(msgText);
                            }

                            miitSDKListeners.remove(timeoutListener);
                        }

                        break;
                    case MSG_CB_REGIST_LISTENER:
                        MiitSDKListenerBean listener = (MiitSDKListenerBean)msg.obj;
                        miitSDKListeners.add(listener);
                        break;

                    case MSG_CB_ON_PROCESS:
                    	String info = String.valueOf(msg.obj);
                    	processListener(info);
                    	break;
                    default:
                        break;
                }
            }
        };
        _listener = callback;
    }
    
    /**
     * Returns true if any id is not a String; a null id also counts, because instanceof is false
     * for null.
     */
    private boolean isInvalidType(IdSupplier idSupplier){
        return !((idSupplier.getOAID() instanceof String)
                && (idSupplier.getVAID() instanceof String)
                && (idSupplier.getAAID() instanceof String));
    }

    /**
     * 返回的字段可能不是String类型，使用前先做类型检查
     * */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
    	Log.e(TAG, "OnSupport() isSupport: " + isSupport + ", _supplier:" + supplier);
    	// The support flag is recorded before the context check, so it is kept even when no
    	// request has set a context.
    	MiitSDKWrapper.getInstance().setmIsSupportDevice(isSupport);
    	
    	if (context == null) return;
    	
    	Message msg = null;
        // The failure path still queues a process message, so the waiting listener is finished now
        // rather than at the timeout.
        if (!isSupport || supplier == null || isInvalidType(supplier)) {
        	msg = makeProcessMessage("isSupport == false || null supplier || non String by miit bug");
        	uiThreadHandler.sendMessage(msg);
            return;
        }
        
        DeviceUtils.setCoreMiitErrorCode(context, "NULL");

        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        if (context != null) {
	        DeviceUtils.setMiitOAID(context, oaid);
	        DeviceUtils.setMiitVAID(context, vaid);
	        DeviceUtils.setMiitAAID(context, aaid);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");

        String ids = builder.toString();
        // The supplier is shut down only after all three ids have been read and stored.
        supplier.shutDown();

        if (_listener != null) {
            _listener.OnIdsAvalid(ids);
        }
        msg = makeProcessMessage("normal case");
    	uiThreadHandler.sendMessage(msg);
    }
    
    public void getDeviceIds(Context context, MiitSDKListener listener) {
        this.context = context;
        int initSdkStartTime = (int)System.currentTimeMillis();
        int nres = CallFromReflect(context);
        MiitSDKListenerBean bean = new MiitSDKListenerBean(listener, listenerIndex, nres);
        listenerIndex++;
        registListener(bean);
        int initSdkEndTime = (int)System.currentTimeMillis();
        // 1008614 means the result will arrive later through OnSupport, so the bean waits up to
        // TIME_OUT (2000 ms); any other code finishes it immediately.
        if(nres == 1008614){
            setListenerTimeout(bean);
        }else{
        	Message msg = makeProcessMessage("0 or non support device");
        	uiThreadHandler.sendMessage(msg);
        }
        // Written after InitSdk returns, so it replaces the "NULL" that OnSupport stores if it ran
        // during that call.
        DeviceUtils.setCoreMiitErrorCode(context, String.valueOf(nres));
        Log.e(TAG, "return value: " + nres);
    }
    
    public boolean ifSupportDevice(Context context){
    	this.context = context;
    	int initSdkStartTime = (int)System.currentTimeMillis();
        // A null listener means no OnSupport callback follows; only the return code is used.
        int nres = MdidSdkHelper.InitSdk(context, true, null);
        int initSdkEndTime = (int)System.currentTimeMillis();
        
        // 返回值为0或1008614时视为支持
        if (nres == 0 || nres == 1008614) {
        	// Never reset to false, so once one call sees 0 or 1008614, later calls also return
        	// true.
        	ifSuppportDevice = true;
        }
        
        DeviceUtils.setCoreMiitErrorCode(context, String.valueOf(nres));
        Log.e(TAG, "return ifSuppportDevice: " + ifSuppportDevice + ", nres:" + nres);
        return ifSuppportDevice;
    }
    
    private int DirectCall(Context context){
        MdidSdk midSdk = new MdidSdk();
        return midSdk.InitSdk(context,this);

    }

    private int CallFromReflect(Context context){
        return MdidSdkHelper.InitSdk(context,true,this);
    }
   
    public interface AppIdsUpdater{
        void OnIdsAvalid(String ids);
    }
    
    private void setListenerTimeout(MiitSDKListenerBean listenerBean) {
        Message msg = uiThreadHandler.obtainMessage();
        msg.what = MSG_CB_TIME_OUT;
        // arg1 carries the index, but handleMessage reads only obj.
        msg.arg1 = listenerBean.listenerIndex;
        msg.obj = listenerBean;
        uiThreadHandler.sendMessageDelayed(msg, TIME_OUT);
    }
    
    /**
     * The ids come from the stored DeviceUtils values, not from the supplier. For example, a
     * timeout produces "listerType: time out, errorCode: 1008614, listenerIndex: 0, oaid: …" with
     * whatever was last stored.
     */
    private String makeMiitSDKMsg(String listerType,MiitSDKListenerBean timeoutListener){
    	StringBuffer s = new StringBuffer();
    	s.append("listerType: ").append(listerType)
    	.append(", ").append("errorCode: ").append(timeoutListener.errorCode)
    	.append(", ").append("listenerIndex: ").append(timeoutListener.listenerIndex)
    	.append(", ").append("oaid: ").append(DeviceUtils.getMiitOAID(context))
    	.append(", ").append("vaid: ").append(DeviceUtils.getMiitVAID(context))
    	.append(", ").append("aaid: ").append(DeviceUtils.getMiitAAID(context));
    	
    	return s.toString();
    }
    
    private void registListener(MiitSDKListenerBean listener) {
        // Registration goes through the handler so that it runs on the main thread, in the same
        // queue as the timeout and process messages.
        Message msg = uiThreadHandler.obtainMessage();
        msg.what = MSG_CB_REGIST_LISTENER;
        msg.obj = listener;
        uiThreadHandler.sendMessage(msg);
        Log.e(TAG, "registListener() thread:" + Thread.currentThread());
    }
    
    private Message makeProcessMessage(String listerTypeInfo){
    	Message msg = uiThreadHandler.obtainMessage(MSG_CB_ON_PROCESS);
    	msg.obj = listerTypeInfo;
    	return msg;
    }
    
    /**
     * Finishes only the head bean per message, because it uses if and not while.
     */
    private void processListener(String listerTypeInfo) {
		Log.e(TAG, "processListener() size:" + miitSDKListeners.size());
        Iterator<MiitSDKListenerBean> iterator = miitSDKListeners.iterator();
        if(iterator.hasNext()) {
        	String uuid = DeviceUtils.getDeviceUUID_v2(context);
            MiitSDKListenerBean listener = iterator.next();
            // Removes every pending timeout, not only the head bean's. With two requests
            // outstanding, one process message finishes the older one and cancels the newer one's
            // timeout.
            if (uiThreadHandler.hasMessages(MSG_CB_TIME_OUT)) {
                uiThreadHandler.removeMessages(MSG_CB_TIME_OUT);
            }

            if (listener.listener != null) {
                String msgText = makeMiitSDKMsg(listerTypeInfo, listener);
                listener.listener.onMiitSDKFinishValidation(msgText);
            }

            iterator.remove(); //处理了就删除
            Log.e(TAG, "processListener() thread:" + Thread.currentThread() + 
            		", prefix:" + listerTypeInfo + ", size:" + miitSDKListeners.size());
        }
	}
}
