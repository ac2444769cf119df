/*
 * Fetches the device's FCM token and writes it to the activity's user document when it differs
 * from the fcmToken field in a profile snapshot read earlier. A failed token request is only
 * logged and writes nothing.
 */
package co.id.synolio.tranquil.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Stores a new FCM registration token in the user's document.
 */

public class FcmTokenListener implements OnCompleteListener<String> {

    public final DocumentSnapshot snapshot;
    public final SplashScreenActivity activity;

    public FcmTokenListener(SplashScreenActivity activity, DocumentSnapshot snapshot) {
        this.activity = activity;
        this.snapshot = snapshot;
    }


    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("SplashScreenActivity", "Fetching FCM registration token failed", task.getException());
            return;
        }
        // Get new FCM registration token
        String token = task.getResult();

        // Objects.equals also covers a missing field: a null stored value differs from a non-null
        // token, so the token gets written, while an equal value skips the write.
        if (!Objects.equals(snapshot.get("fcmToken"), token)) {
            Map<String, Object> data = new HashMap<>();
            data.put("fcmToken", token);
            activity.userDocument.update(data);
        }
    }

}
