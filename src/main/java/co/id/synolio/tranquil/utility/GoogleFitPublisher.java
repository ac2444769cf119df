/*
 * Forwards an alarm broadcast to GoogleFitService unchanged, so the receiver itself does no
 * uploading.
 */
package co.id.synolio.tranquil.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives GoogleFitActivity's repeating alarm and hands its content_steps, content_distance and
 * content_calories extras to GoogleFitService, which uploads them.
 */
public class GoogleFitPublisher extends BroadcastReceiver {

    public GoogleFitPublisher()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context,GoogleFitService.class);
        // Copies every extra of the incoming broadcast, so the service gets exactly what the alarm
        // was scheduled with and no key is renamed here.
        serviceIntent.putExtras(intent.getExtras());
        // startService either starts the service or hands this intent to the running one, and
        // onReceive returns at once.
        context.startService(serviceIntent);
    }
}
