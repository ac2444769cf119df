/*
 * Handles the Google sign-out result by dismissing the progress dialog shown during logout. The
 * Status is not inspected, so success and failure are handled the same way.
 */
package co.id.synolio.tranquil.activities;

import android.app.ProgressDialog;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class LogoutStatusCallback implements ResultCallback<Status> {

    private final SettingActivity activity;
    private final ProgressDialog dialog;

    public LogoutStatusCallback(SettingActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Status status) {
        dialog.dismiss();
    }
}
