/*
 * Ends the local session once a sign-out task finishes. It calls the activity's
 * userSession.logoutUser() whether or not the task succeeded, then dismisses the progress dialog
 * that the logout flow shares.
 */
package co.id.synolio.tranquil.activities;

import android.app.ProgressDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LogoutCompleteListener implements OnCompleteListener<Void> {

    private final SettingActivity activity;
    private final ProgressDialog dialog;

    public LogoutCompleteListener(SettingActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onComplete(Task<Void> task) {
        activity.userSession.logoutUser();
        dialog.dismiss();
    }
}
