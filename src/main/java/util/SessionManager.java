/*
 * Reads and ends the signed-in user's session stored in one private shared-preferences file.
 * getUserDetails returns only the cached email, and logoutUser wipes the whole file before
 * restarting the app at its splash screen.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.SplashScreenActivity;

import java.util.HashMap;

/**
 * The signed-in user's session: the user details that ProfileFragment caches in the
 * shared_preference_key file.
 */
public class SessionManager {

    private final Context context;
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        this.context = context;
        // The file name comes from a string resource, so this class and any writer of the session
        // must use the same key to see the same data.
        this.preferences = context.getSharedPreferences(context.getString(R.string.shared_preference_key), Context.MODE_PRIVATE);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // The email is null when no user email has been saved under that key.
        user.put("email", preferences.getString(context.getString(R.string.user_email_key), null));
        return user;
    }

    /**
     * Clears the session and starts again from the splash screen on a fresh task.
     */
    public void logoutUser() {
        // clear removes every key in the file, not just the email; apply writes in the background,
        // so this method does not wait for the disk.
        preferences.edit().clear().apply();
        Intent intent = new Intent(context, SplashScreenActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // removes the old screens so Back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
