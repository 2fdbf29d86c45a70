/*
 * Turns each incoming Firebase data message into a local notification that opens
 * AlertaDetalheActivity when tapped. onMessageReceived pulls the ticker, body and title out of the
 * data map and passes them, with the whole map, to sendNotification. That method builds the tap
 * intent, picks the builder form for the platform version, registers the channel on Android O and
 * above, and posts the notification.
 */
package br.com.belvenix.velotrack.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.belvenix.velotrack.app.activities.AlertaDetalheActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class AppFcmListenerService extends FirebaseMessagingService {
    private static final String TAG = "AppFcmListenerService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read. Any notification payload the message carries is not used
        // here.
        Log.d("mensagem1", "Message data payload: " + remoteMessage.getData());
        Log.d("mensagem1", "mensagem FireBase");
        // A key missing from the data map gives null here. The builder accepts null for ticker,
        // title and text, so the notification is still posted.
        String ticker = remoteMessage.getData().get("ticker");
        String body = remoteMessage.getData().get("body");
        String title = remoteMessage.getData().get("title");
        sendNotification(ticker, body, title, remoteMessage.getData());
    }

    private void sendNotification(String ticker, String body, String title, Map<String, String> data) {
        Intent intent = new Intent(this, AlertaDetalheActivity.class);
        // Calling equals on the literal keeps a message with no type key from throwing. Only type
        // "alert" attaches an alert id. Other messages open the activity with no extra.
        if ("alert".equals(data.get("type"))) {
            // Long.parseLong throws NumberFormatException when idalert is absent or not a plain
            // integer. An alert message must therefore carry a numeric idalert.
            intent.putExtra("idalert", Long.parseLong(data.get("idalert")));
        }
        // A fresh random request code keeps PendingIntents for different alerts from matching one
        // another. With FLAG_UPDATE_CURRENT, a match would overwrite the earlier notification's
        // idalert extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Both branches set the same content and differ only in the constructor. From O upward,
        // the builder is bound to channel id "Velotrack", which must equal the id created just
        // below.
        NotificationCompat.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new NotificationCompat.Builder(this, "Velotrack").setStyle(new NotificationCompat.BigTextStyle().bigText(body)).setTicker(ticker).setContentTitle(title).setContentText(body).setLargeIcon(largeIcon).setSmallIcon(R.drawable.icon).setAutoCancel(true).setSound(soundUri).setContentIntent(pendingIntent) : new NotificationCompat.Builder(this).setStyle(new NotificationCompat.BigTextStyle().bigText(body)).setTicker(ticker).setContentTitle(title).setContentText(body).setLargeIcon(largeIcon).setSmallIcon(R.drawable.icon).setAutoCancel(true).setSound(soundUri).setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset the user's settings.
            // Running this on every message is therefore harmless. The channel must exist before
            // notify on O and above.
            NotificationChannel notificationChannel = new NotificationChannel("Velotrack", "Velotrack", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A random notification id means each message adds a new notification instead of replacing
        // the previous one.
        notificationManager.notify(new Random().nextInt(), builder.build());
    }
}
