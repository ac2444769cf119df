/*
 * Turns incoming Firebase Cloud Messaging messages into notifications. onMessageReceived handles
 * the two payload parts separately. A notification body becomes a plain text notification. A data
 * payload is routed by its "title" value to an event notification, a Play Store launch or a
 * general picture notification. Every notification is posted under id 0, so each new one replaces
 * the one before. The picture notifications load their image with Glide and wait for it on the
 * calling thread.
 */
package co.id.synolio.tranquil.utility;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.MainActivity;
import co.id.synolio.tranquil.activities.MapsActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A message can carry both parts. When the data part also leads to a notification,
            // that one replaces this one, since both use id 0.
            sendRebloodNotification(remoteMessage.getNotification().getBody());
        }
        // Check if message contains a data payload.
        if(remoteMessage.getData().size() > 0)
        {
            try {
                // The data payload must contain a "title" entry. Its exact value picks the route,
                // and any other value goes to sendGeneralNotification.
                if(remoteMessage.getData().get("title").equals("Recommended Event"))
                {
                    sendEventNotification(remoteMessage.getData());
                }
                else if(remoteMessage.getData().get("title").equals("Update Reblood"))
                {
                    openPlayStore(remoteMessage.getData());
                }
                else {
                    sendGeneralNotification(remoteMessage.getData());
                }
            } catch (ExecutionException e) {
                // Exceptions from waiting on the Glide image are only printed, so that message
                // shows no notification.
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a notification that opens MapsActivity with the event's details. It posts it only
     * when the event starts more than 74 days after the last donation date stored in shared
     * preferences. The lat, longt, mCurrentLatitude and mCurrentLongitude entries must be present
     * and numeric, because Double.parseDouble reads them.
     */
    public final void sendEventNotification(Map<String, String> messageBody) throws ExecutionException, InterruptedException {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.tranquilAccountName), Context.MODE_PRIVATE);
        String lastDonor = sharedPreferences.getString(getString(R.string.lastdonordate), "");

        Calendar donorDateCalendar = Calendar.getInstance();
        Calendar startEventCalendar = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("eventName", messageBody.get("eventName"));
        intent.putExtra("eventID", messageBody.get("id_event"));
        intent.putExtra("eventStartDate", messageBody.get("startDate"));
        intent.putExtra("eventSchedule", messageBody.get("eventJadwal"));
        intent.putExtra("eventEndDate", messageBody.get("endDate"));
        intent.putExtra("eventStartHour", messageBody.get("startHour"));
        intent.putExtra("eventEndHour", messageBody.get("endHour"));
        intent.putExtra("eventVenue",messageBody.get("venue"));
        intent.putExtra("eventBody", messageBody.get("eventBody"));
        intent.putExtra("eventTime", messageBody.get("eventMulai"));
        intent.putExtra("email", messageBody.get("email"));
        intent.putExtra("lat", Double.parseDouble(messageBody.get("lat")));
        intent.putExtra("longt", Double.parseDouble(messageBody.get("longt")));
        intent.putExtra("currentLat", Double.parseDouble(messageBody.get("mCurrentLatitude")));
        intent.putExtra("currentLong", Double.parseDouble(messageBody.get("mCurrentLongitude")));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // compareTime stays 0 when either date fails to parse, which keeps the notification from
        // being posted.
        long compareTime = 0;
        try {
            // Both dates must be yyyy-MM-dd strings. Adding midnight to each makes the millisecond
            // difference a whole number of days before it is divided by 86,400,000.
            donorDateCalendar.setTime(df.parse(lastDonor + " 00:00:00"));
            startEventCalendar.setTime(df.parse(messageBody.get("startDate") + " 00:00:00"));
            compareTime = (startEventCalendar.getTimeInMillis() - donorDateCalendar.getTimeInMillis())/(1000 * 60 * 60 * 24);
        } catch (ParseException e) {
        }
        // With FLAG_ONE_SHOT, this PendingIntent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // submit(500, 500) starts loading the icon entry as a center-cropped 500x500 bitmap.
        // futureBitmap.get() below blocks until loading finishes and throws ExecutionException if
        // it fails.
        Future<Bitmap> futureBitmap = Glide.with(getApplicationContext())
                .asBitmap()
                .load(messageBody.get("icon"))
                .apply(new RequestOptions().centerCrop())
                .submit(500, 500);
        // The title and body entries serve as both the collapsed and the expanded text, and the
        // bundled logo is the large icon.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.logo_tranquil)
                .setContentTitle(messageBody.get("title"))
                .setContentText(messageBody.get("body"))
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(futureBitmap.get())
                        .setBigContentTitle(messageBody.get("title"))
                        .setSummaryText(messageBody.get("body")))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_tranquil))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Example: a gap of 75 days gives 75 * 86,400,000 / 86,400,000 = 75, which posts the
        // notification. A gap of exactly 74 days does not.
        if (compareTime > 74) {
            notificationManager.notify(0, notificationBuilder.build());
        }

    }

    /**
     * Builds the same picture notification as the event path, but it always posts and opens
     * MainActivity. It reads only the title, body and icon entries.
     */
    public final void sendGeneralNotification(Map<String, String> messageBody) throws ExecutionException, InterruptedException {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Future<Bitmap> futureBitmap = Glide.with(getApplicationContext())
                .asBitmap()
                .load(messageBody.get("icon"))
                .apply(new RequestOptions().centerCrop())
                .submit(500, 500);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.logo_tranquil)
                .setContentTitle(messageBody.get("title"))
                .setContentText(messageBody.get("body"))
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(futureBitmap.get())
                        .setBigContentTitle(messageBody.get("title"))
                        .setSummaryText(messageBody.get("body")))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_tranquil))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());


    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    public final void sendRebloodNotification(String messageBody) {
        // Text only, so this path needs no image load and no wait.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo_tranquil)
                .setContentTitle("Reblood Notification")
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody)).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());

    }

    /**
     * Opens the app's Play Store page through the market: scheme. FLAG_ACTIVITY_NEW_TASK is
     * required because the activity is started from a service. If no app handles the link, the
     * ActivityNotFoundException is caught and nothing happens.
     */
    public final void openPlayStore(Map<String, String> messageBody) throws ExecutionException, InterruptedException {
        try
        {
            Intent gotoPlay = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.id.synolio.tranquil"));
            gotoPlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(gotoPlay);
        }catch (ActivityNotFoundException anfe) {

        }
    }
}
