/*
 * Receives a broadcast and starts AlarmService with a copy of all its extras. The sender must
 * therefore use AlarmService's keys. No notification work happens in this receiver.
 */
package co.id.synolio.tranquil.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {

    public static String contentTitleKey = "content-title";
    public static String contentTextKey = "content-text";

    public NotificationPublisher()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // hand the extras over to AlarmService, which shows the notification
        Intent serviceIntent = new Intent(context,AlarmService.class);
        serviceIntent.putExtras(intent.getExtras());
        context.startService(serviceIntent);
    }
}
