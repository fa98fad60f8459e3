/*
 * Sends an Adjust event tagged with the Firebase Analytics app instance id. run asks Firebase for
 * the id without blocking. Only when that request succeeds does the listener add the id as a
 * callback parameter, set the event's callback id from the payload and track the event, so a
 * failed lookup sends nothing from here.
 */
package app.sdk.impl.tracking.callbacks;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;

import java.util.Map;

import org.json.JSONObject;

public class AdjustEventRunnable implements Runnable {

    public final Activity activity;
    public final AdjustEvent adjustEvent;
    public final Map payload;
    public final String callbackId;

    public AdjustEventRunnable(AdjustImpl2 adjustImpl, Activity activity, AdjustEvent adjustEvent, Map payload, String callbackId) {
        this.activity = activity;
        this.adjustEvent = adjustEvent;
        this.payload = payload;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String id) {
                    adjustEvent.addCallbackParameter("firebase_app_instance_id", id);
                    NeoLog.i("adjustAdevent", "firebase_app_instance_id:" + id, "");

                    try {
                        // The payload's "data" entry must be a JSON string with a
                        // neo_reserved_trigger key. If parsing or the key lookup fails, the stack
                        // trace is printed and the event is still tracked, without a callback id
                        // set here.
                        JSONObject jsonObject = new JSONObject((String) payload.get("data"));
                        // An empty trigger falls back to the callbackId given to the constructor.
                        // A non-empty trigger becomes the callback id itself, and "dc_enter_game"
                        // also records the upload time first.
                        if (TextUtils.isEmpty(jsonObject.getString("neo_reserved_trigger"))) {
                            adjustEvent.setCallbackId(callbackId);
                        } else {
                            NeoLog.d("result_callback：" + jsonObject.getString("neo_reserved_trigger"));
                            if ("dc_enter_game".equals(jsonObject.getString("neo_reserved_trigger"))) {
                                NeoPreferencesUtils.setBaUploadTime();
                            }

                            adjustEvent.setCallbackId(jsonObject.getString("neo_reserved_trigger"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NeoLog.i("firebase_app_instance_id:" + id);
                    Adjust.trackEvent(adjustEvent);
                }
            });
        } catch (Throwable e) {
            NeoLog.e("adjustAdevent", "AdJustImpl FirebaseAnalytics Exception:", e.getLocalizedMessage());

        }
    }
}
