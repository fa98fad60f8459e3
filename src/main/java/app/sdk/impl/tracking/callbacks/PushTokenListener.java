/*
 * Receives the result of a Firebase Cloud Messaging token request. On success with a non-empty
 * token, it registers the token with Adjust as the push token and stores it as the push notifier's
 * channel id. A failed task is only logged.
 */
package app.sdk.impl.tracking.callbacks;

import android.app.Activity;
import android.text.TextUtils;

import app.core.util.for_.const_.PushNotifier;

import com.adjust.sdk.Adjust;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class PushTokenListener implements OnCompleteListener<String> {

    public final Activity activity;

    public PushTokenListener(AdjustImpl2 adjustImpl, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            NeoLog.e("activateActivity", "Fetching FCM registration token failed" + task.getException(), "");
            return;
        }

        String token = task.getResult();
        // A null or empty token is skipped without any log line.
        if (!TextUtils.isEmpty(token)) {
            NeoLog.i("activateActivity", "Adjust pushToken: ", token);
            Adjust.setPushToken(token, activity.getApplicationContext());
            PushNotifier.getInstance().setChannelId(token);
        }
    }
}
