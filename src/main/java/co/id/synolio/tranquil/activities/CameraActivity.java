/*
 * Hosts CameraFragment once camera and storage permissions are in place. onCreate adds the
 * fragment directly when the camera permission is already held, otherwise it asks for both
 * permissions with request code 1. onRequestPermissionsResult adds the fragment when both are
 * granted, or shows a dialog that retries, opens the app's settings page, or goes to MainActivity.
 * The settings page is also started with request code 1, and its return leads to one more
 * permission request.
 */
package co.id.synolio.tranquil.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import camera.CameraFragment;
import co.id.synolio.tranquil.R;

public class CameraActivity extends AppCompatActivity {

    /**
     * Used by the rationale dialog's Cancel button to open MainActivity; the dialog and button
     * index are ignored.
     */
    public final void startIntentFromDialog(Intent intent, DialogInterface dialog, int which) {
        this.startActivity(intent);
    }

    /**
     * Dismisses the dialog if present and opens this app's details page in system settings, named
     * by a package URI built from the package name.
     */
    public final void openAppSettings(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // Request code 1 is what onActivityResult checks before asking for the permissions again.
        this.startActivityForResult(intent, 1);
    }

    public final void startIntentFromSettingsDialog(Intent intent, DialogInterface dialog, int which) {
        this.startActivity(intent);
    }

    public final void requestCameraPermissions() {
        // Before API 23 permissions are granted at install, so nothing is requested; onCreate
        // takes the other branch there anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public final void retryPermissionRequest(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Only reached from a dialog shown after a runtime permission result, which implies API 23
        // or later.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_camera);
        // Only the camera permission is checked here, though both camera and storage are
        // requested.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            this.requestCameraPermissions();
        } else {
            // After a recreation the fragment manager restores the fragment itself, so adding it
            // again would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, CameraFragment.newInstance()).commit();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // A result other than 0 (PERMISSION_GRANTED) for either permission counts as denied.
            // An empty result array (a cancelled request) adds nothing.
            if (grantResults.length == 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                Intent intent = new Intent(this, MainActivity.class);
                AlertDialog.Builder builder;
                // After a denial this returns false once the user has chosen not to be asked
                // again, so that case gets the dialog pointing to settings instead of a retry.
                if (shouldShowRequestPermissionRationale(permissions[0])) {
                    builder = new AlertDialog.Builder(this)
                            .setTitle("Izin Akses Kamera dan Media Penyimpanan")
                            .setMessage("Reblood membutuhkan izin akses kamera dan media penyimpanan untuk mengambil dan menyimpan foto kartu donor atau bukti struk donor")
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> this.retryPermissionRequest(dialog, which))
                            .setNegativeButton("Cancel", (dialog, which) -> this.startIntentFromDialog(intent, dialog, which))
                            .setIcon(R.drawable.ic_info);
                    builder.show();
                } else {
                    builder = new AlertDialog.Builder(this)
                            .setTitle("Izin Akses Kamera dan Media Penyimpanan")
                            .setMessage("Jika izin akses kamera dan media penyimpanan tidak diberikan, Reblood tidak dapat mengambil foto kartu atau struk bukti donor. Berikan izin akses kamera dan media penyimpanan melalui Settings > Permission")
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> this.openAppSettings(dialog, which))
                            .setNegativeButton("Cancel", (dialog, which) -> this.startIntentFromSettingsDialog(intent, dialog, which))
                            .setIcon(R.drawable.ic_info);
                    builder.show();
                }
            } else if (grantResults.length == 2) {
                // Both answers were granted, so the camera fragment is added now.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, CameraFragment.newInstance()).commit();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Back from the settings page, the permissions are asked again. Granted there, the answer
     * comes at once and adds the fragment; still denied, the dialogs above show again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            requestCameraPermissions();
        }
    }


}
