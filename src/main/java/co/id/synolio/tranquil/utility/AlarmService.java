/*
 * Turns a start request into a status-bar notification. onStartCommand reads the title, text, id
 * and content type from the intent extras and passes them to showNotification. The content type
 * picks the activity opened on tap: an article screen with fixed extras for "article", and
 * MainActivity for anything else.
 */
package co.id.synolio.tranquil.utility;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.ArticleActivity;
import co.id.synolio.tranquil.activities.MainActivity;

import androidx.core.app.NotificationCompat;

/**
 * Each start request posts one notification and stops the service. The service is started only:
 * onBind gives no binder.
 */
public class AlarmService extends Service {

    /**
     * These are the extra keys a starter must use. NotificationPublisher forwards its broadcast
     * extras unchanged, so the title and text keys it declares match these.
     */
    public static String notificationIdKey = "notification-id";
    public static String contentTitleKey = "content-title";
    public static String contentTextKey = "content-text";

    public AlarmService()
    {

    }

    /**
     * Case "after_donor" falls into the default branch. So it, every unknown type and the "main"
     * default set in onStartCommand all open MainActivity.
     */
    public void showNotification(int notificationId, String contentTitle, String contentText, String contentType, Intent contentIntent)
    {
        Intent resultIntent = null;
        switch (contentType)
        {
            case "article":
                resultIntent = new Intent(getApplicationContext(), ArticleActivity.class).putExtra("idArticle", "25").putExtra("titleArticle", "Tips Umum Donor Darah").putExtra("content", getString(R.string.tips_umum_donor_darah));
                break;
            case "after_donor":
            default:
                resultIntent = new Intent(getApplicationContext(), MainActivity.class);
        }

        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contentText))
                .setAutoCancel(true);

        // The notification id doubles as the request code, which keeps one PendingIntent per id.
        // With flags 0, a later request with the same id and an equal intent gets the existing
        // PendingIntent back.
        notifBuilder.setContentIntent(PendingIntent.getActivity(this, notificationId, resultIntent, 0));
        ((NotificationManager) getSystemService(
                NOTIFICATION_SERVICE)).notify(notificationId, notifBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String contentTitle = intent.getExtras().getString(contentTitleKey);
        String contentText = intent.getExtras().getString(contentTextKey);
        // A missing id falls back to startId, so successive requests without an id usually post
        // separate notifications. For example, start ids 3 and 4 give two notifications.
        int notificationID = intent.getIntExtra(notificationIdKey, startId);
        String contentType = intent.getExtras().getString("content-type", "main");

        showNotification(notificationID, contentTitle, contentText, contentType, intent);
        // The notification is the whole job, so the service stops unless a newer request came in.
        stopSelf(startId);

        return START_NOT_STICKY;
    }
}
