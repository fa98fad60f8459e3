/*
 * Turns incoming Firebase Cloud Messaging callbacks into app-side actions. A message that carries
 * a notification payload becomes a local system notification that opens this package's launcher
 * activity. A message without that payload is only logged. Each new registration token is handed
 * to PushNotifier.
 */
package com.fenlevo.neosdk.base.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.core.util.for_.const_.NotificationHelper;
import app.core.util.for_.const_.PushNotifier;

public class NeoMessagingService extends FirebaseMessagingService {
    @Override
    public void onDeletedMessages() {
        NeoLog.s("onDeletedMessages","","");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only the sender is logged here, so data-only messages leave no other trace.
        NeoLog.d("onMessageReceived", remoteMessage.getFrom(), "");

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            NeoLog.d("onMessageReceived", remoteMessage.getNotification().getBody(), "");

            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();

            NeoLog.s("sendNotification","","");
            // The package name for the calling uid is used only as the package in which the
            // "app_icon" drawable is looked up for the small icon.
            String gamePkg = getPackageManager().getNameForUid(Binder.getCallingUid());

            Class<?> c = null;
            // The launcher activity class comes from this package's own launch intent. Any failure
            // leaves c null and nothing is posted: no launch intent, a null component, or a class
            // that can't be loaded.
            try {
                c = Class.forName(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName());
            } catch (Exception e) {
                NeoLog.e("sendNotification", "ClassNotFoundException,ignore it,catched", "");
            }

            if (c != null) {
                Intent intent = new Intent(this, c);
                // CLEAR_TOP returns to an existing instance of the activity instead of stacking a
                // new one on top of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent;
                // From Android 12 (S) a PendingIntent must declare its mutability, so
                // FLAG_IMMUTABLE is passed; older versions get 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                            PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                            0);
                }

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // On Android 8 and later this shows only if a channel with id "default" exists:
                // NotificationHelper creates it, as for the local push.
                new NotificationHelper(this);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "default")
                                .setSmallIcon(getResources().getIdentifier("app_icon", "drawable", gamePkg))
                                .setContentTitle(title)
                                .setContentText(body)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // With the fixed id 0, each new message replaces the previously shown one rather
                // than adding another.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        NeoLog.s("onNewToken",s,"");
        try {
            NeoLog.s("sendRegistrationToServer",s,"");
            PushNotifier.getInstance().setChannelId(s);
        } catch (Exception e) {
            e.printStackTrace();
            NeoLog.e("sendRegistrationToServer",e.getLocalizedMessage(),"");
        }
    }
}
