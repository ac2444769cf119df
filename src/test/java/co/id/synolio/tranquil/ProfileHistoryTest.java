/*
 * Covers the profile tab, profile editing, the history list, photo submissions and the detail
 * screens under Robolectric with legacy graphics. Tests sign in, store a user with putUser and
 * records in Firestore or the Realtime Database, build activities, click through them, and check
 * started intents, dialogs, toasts and the data written back. The read helpers fill a one-element
 * array from a success listener, so the value is only there once idle() has let the task finish.
 * waitFor polls conditions that settle on other threads, such as the reply to a request sent to
 * LocalServer. next() pops the started intent, so each assertion sees only the latest start.
 */
package co.id.synolio.tranquil;

import static co.id.synolio.tranquil.Fixtures.idle;
import static co.id.synolio.tranquil.Fixtures.putUser;
import static co.id.synolio.tranquil.Fixtures.row;
import static co.id.synolio.tranquil.Fixtures.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.donor.sheet.DismissableSheet;
import app.donor.sheet.ProfileFragment;
import camera.CameraFragment;
import co.id.synolio.tranquil.activities.CameraActivity;
import co.id.synolio.tranquil.activities.DetailBloodDonationActivity;
import co.id.synolio.tranquil.activities.DetailBloodTestActivity;
import co.id.synolio.tranquil.activities.DetailRegistrationActivity;
import co.id.synolio.tranquil.activities.ImageDisplayActivity;
import co.id.synolio.tranquil.activities.ListArticleActivity;
import co.id.synolio.tranquil.activities.MainActivity;
import co.id.synolio.tranquil.activities.ProfileEditActivity;
import co.id.synolio.tranquil.activities.SettingActivity;
import co.id.synolio.tranquil.activities.RecentUpdateActivity;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProfileHistoryTest {

    /**
     * Checks up to 100 times, 50 ms apart, which is about five seconds, running idle() before each
     * sleep. It then asserts the condition, so a timeout fails the test instead of returning
     * quietly.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The array lets the listener lambda set a value the method returns. If the read has not
     * succeeded by the time idle() returns, the result is null.
     */
    private static DocumentSnapshot document(String collection, String id) {
        DocumentSnapshot[] found = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection(collection).document(id).get().addOnSuccessListener(d -> found[0] = d);
        idle();
        return found[0];
    }

    /**
     * Collects every usersSubmission document whose uid field matches, in the same
     * listener-and-idle way as document().
     */
    private static QuerySnapshot submissions(String uid) {
        QuerySnapshot[] found = new QuerySnapshot[1];
        FirebaseFirestore.getInstance().collection("usersSubmission").whereEqualTo("uid", uid).get().addOnSuccessListener(q -> found[0] = q);
        idle();
        return found[0];
    }

    /** A record of release/blood-donation/{uid} as the backend writes it (all fields text). */
    private static void putRecord(String uid, String key, String... fields) {
        Map<String, Object> record = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) record.put(fields[i], fields[i + 1]);
        FirebaseDatabase.getInstance().getReference(LocalServer.REGISTRATIONS).child(uid).child(key).setValue(record);
        idle();
    }

    private static File testImage() throws Exception {
        File file = File.createTempFile("capture", ".jpg");
        // The image is 40 wide and 30 high; the camera test relies on width exceeding height to
        // detect that the display turned it to 30 by 40.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Idles first so the adapter has been filled from pending reads before the list is returned.
     */
    private static RecyclerView history(RecentUpdateActivity activity) {
        idle();
        return activity.findViewById(R.id.history_recycler_view);
    }

    /**
     * Index 3 of the bottom navigation is the profile tab. The fragment is found by type among the
     * attached fragments, and null is returned if none is a ProfileFragment.
     */
    private static ProfileFragment profileTab(MainActivity main) {
        main.bottomNavigation.setCurrentItem(3);
        idle();
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page instanceof ProfileFragment) return (ProfileFragment) page;
        return null;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // J23
    @Test
    public void profileTabShowsTheUserCachesItAndOpensItsScreens() {
        String uid = signIn("budi@example.com");
        putUser(uid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = profileTab(main).getView();

        // The tab joins group and rhesus as "AB+", appends " kali" to the donation count, shows a
        // prompt in place of the PMI number and "-" for the last donation.
        assertEquals("Budi Donor", text(profile, R.id.nameText));
        assertEquals("AB+", text(profile, R.id.bloodTypeText));
        assertEquals("4 kali", text(profile, R.id.donationCountText));
        assertEquals("(Isi nomor registrasi PMI)", text(profile, R.id.pmiRegNoText));
        assertEquals("-", text(profile, R.id.last_donation_text));
        // Loading the profile also caches the name, the group without rhesus, the phone and the
        // points in the preferences file named by shared_preference_key.
        SharedPreferences prefs = main.getSharedPreferences(main.getString(R.string.shared_preference_key), Context.MODE_PRIVATE);
        assertEquals("Budi Donor", prefs.getString(main.getString(R.string.user_name_key), null));
        assertEquals("AB", prefs.getString(main.getString(R.string.blood_group_key), null));
        assertEquals("08123456789", prefs.getString(main.getString(R.string.user_phone), null));
        assertEquals(120L, prefs.getLong(main.getString(R.string.user_points_key), 0));

        // Each click starts one screen and next(main) consumes it, so each assertion sees only
        // that click.
        profile.findViewById(R.id.profile_info_container).performClick();
        assertEquals(ProfileEditActivity.class.getName(), next(main).getComponent().getClassName());
        profile.findViewById(R.id.button_recent_update).performClick();
        assertEquals(RecentUpdateActivity.class.getName(), next(main).getComponent().getClassName());
        profile.findViewById(R.id.button_blood_tests).performClick();
        Intent bloodTests = next(main);
        assertEquals(ListArticleActivity.class.getName(), bloodTests.getComponent().getClassName());
        assertTrue(bloodTests.getBooleanExtra("isBloodTest", false));
        // The last-donation container opens a DismissableSheet under a fixed tag instead of
        // starting an activity.
        profile.findViewById(R.id.last_donation_container).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ProfileFragment: Last Donation Date") instanceof DismissableSheet);
    }

    // J23: a tab that goes away stops its article list, and a profile load that ends after it is gone changes nothing
    @Test
    public void profileTabLeftBeforeItsLoadEndsKeepsNothingRunning() {
        putUser(signIn("budi@example.com"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ProfileFragment tab = profileTab(controller.get());
        RecyclerView articles = tab.getView().findViewById(R.id.article_recycler_view);
        // The pause, stop and start cycle, followed by removing the tab, puts its article listener
        // through both a stop and a removal. An article written after that must not reach the old
        // adapter.
        controller.pause().stop().start();
        controller.get().getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        idle();
        FirebaseFirestore.getInstance().collection("articles").document("a1").set(Map.of("title", "Tes darah"));
        idle();
        assertEquals(0, articles.getAdapter().getItemCount());
    }

    // J24: Settings → Profil opens the form with the profile that the main screen cached; a save changes only what was changed
    @Test
    public void editProfileFromSettingsIsFilledRefusesAnEmptyBirthDateAndKeepsWhatWasNotChanged() {
        String uid = signIn("budi@example.com");
        putUser(uid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.setting_button).performClick();
        // Each screen is built from the intent the previous click started, so the form gets
        // exactly what SettingActivity passed on.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next(main)).setup().get();
        setting.findViewById(R.id.profile).performClick();
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, next(setting)).setup().get();
        idle();
        assertEquals("Budi Donor", text(edit, R.id.userDetailName));
        assertEquals("08123456789", text(edit, R.id.userDetailPhone));
        assertEquals("Jakarta Selatan", text(edit, R.id.editCity));
        assertEquals("AB", ((Spinner) edit.findViewById(R.id.editBloodGroup)).getSelectedItem());
        assertEquals("Positif (+)", ((Spinner) edit.findViewById(R.id.editRhesus)).getSelectedItem());
        assertEquals("Laki-laki", ((Spinner) edit.findViewById(R.id.editOccupation)).getSelectedItem());

        // This snapshot is compared field by field after the save to show that adding only a birth
        // date leaves every other field as it was.
        DocumentSnapshot before = document("users", uid);
        // The first save, with no birth date yet, is refused with a toast.
        edit.findViewById(R.id.btnEditSubmitDone).performClick();
        idle();
        assertEquals("Oops, data belum berhasil disimpan. Anda harus mengisi tanggal lahir dahulu", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.birthDateText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March; the date is shown later as "Senin, 5
        // Maret 1990".
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        edit.findViewById(R.id.btnEditSubmitDone).performClick();
        idle();
        idle();

        DocumentSnapshot after = document("users", uid);
        assertNotNull(after.getTimestamp("datebirth"));
        for (String field : new String[]{"name", "email", "phoneNumber", "gender", "bloodData.bloodGroup", "bloodData.rhesus",
                "bloodData.pmiRegNo", "city.id", "city.province_id", "city.text", "province.id", "province.text"})
            assertEquals(field, before.get(field), after.get(field));
        assertEquals("Budi Donor", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertEquals("Edit profile berhasil", ShadowToast.getTextOfLatestToast());

        // Built with no intent extras, the screen still shows the saved name and the birth date.
        ProfileEditActivity again = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        assertEquals("Budi Donor", text(again, R.id.userDetailName));
        assertEquals("Senin, 5 Maret 1990", text(again, R.id.birthDateText));

        // Only a typed name of a listed city is saved, with its ids; a failed save hides the loading image again.
        idle();
        ((EditText) again.findViewById(R.id.editCity)).setText("Surabaya");
        again.findViewById(R.id.btnEditSubmitDone).performClick();
        // "Surabaya" alone is not a listed name, so the save stops with a toast. "KOTA SURABAYA"
        // matches the listed "Kota Surabaya" regardless of case and stores id 3578 with province
        // JAWA TIMUR.
        assertEquals("Oops, kamu belum mengetik nama kota/kabupaten dengan benar", ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.editCity)).setText("KOTA SURABAYA");
        again.findViewById(R.id.btnEditSubmitDone).performClick();
        idle();
        assertEquals(3578L, document("users", uid).get("city.id"));
        assertEquals("JAWA TIMUR", document("users", uid).get("province.text"));
        // The newly signed-in user has no stored profile yet, so this save fails, and the loading
        // image must be hidden again.
        String other = signIn("nobody@example.com");
        again.findViewById(R.id.btnEditSubmitDone).performClick();
        idle();
        assertEquals(View.GONE, again.findViewById(R.id.loadingImageEdit).getVisibility());

        // A birth date stored as year-month-day, a profile without a city id.
        putUser(other, "city.id", null);
        // The birth date preference is rewritten as "1990-03-05". The next screen must still parse
        // it into calendar year 1990.
        again.preferences.edit().putString(again.getString(R.string.pref_datebirth), "1990-03-05").commit();
        ProfileEditActivity third = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        idle();
        assertEquals(1990, third.calendar.get(Calendar.YEAR));
    }

    // J25
    @Test
    public void historyListsEveryRecordTypeAndEachRowOpensItsScreen() {
        String uid = signIn("budi@example.com");
        // Three Realtime Database records, one with type "1", one with type "20" and one with an
        // eventID, plus a submission and a crowdfunding donation, give the five rows counted
        // below. The empty selectedHour checks that a blank field is tolerated.
        putRecord(uid, "donation", "type", "1", "eventName", "UTD PMI Jakarta", "date", "2024-01-10",
                "sistol", "120", "diastol", "80", "hb", "13.5", "imltd", "nonreaktif", "selectedHour", "");
        putRecord(uid, "test", "type", "20", "eventName", "Klinik Sehat", "date", "2024-02-10",
                "cholesterol", "180", "pdf", "https://example.org/hasil.pdf", "venue", "Klinik Sehat");
        putRecord(uid, "ev-9", "eventID", "ev-9", "eventName", "Donor Mall Kota", "date", "2024-03-10",
                "selectedHour", "09:00", "venue", "Mall Kota", "uid", uid);
        Map<String, Object> submission = new HashMap<>();
        submission.put("uid", uid);
        submission.put("approved", false);
        submission.put("imageUrl", "gs://app/images/submission/a");
        submission.put("timestamp", Timestamp.now());
        FirebaseFirestore.getInstance().collection("usersSubmission").add(submission);
        Map<String, Object> donation = new HashMap<>();
        donation.put("uid", uid);
        donation.put("amount", 50000L);
        donation.put("status", "COMPLETED");
        donation.put("timestamp", Timestamp.now());
        FirebaseFirestore.getInstance().collection("usersCrowdfunding").add(donation);
        idle();

        RecentUpdateActivity activity = Robolectric.buildActivity(RecentUpdateActivity.class).setup().get();
        RecyclerView list = history(activity);
        assertEquals(5, list.getAdapter().getItemCount());

        View donor = row(list, "Donor di UTD PMI Jakarta");
        // The donation row's status text carries exactly one StyleSpan within its first 30
        // characters.
        assertEquals(1, ((Spanned) ((TextView) donor.findViewById(R.id.statusText)).getText()).getSpans(0, 30, StyleSpan.class).length);
        donor.performClick();
        Intent donationDetail = next(activity);
        assertEquals(DetailBloodDonationActivity.class.getName(), donationDetail.getComponent().getClassName());
        // The detail intent joins sistol and diastol into "120/80".
        assertEquals("120/80", donationDetail.getStringExtra("bloodPressure"));
        row(list, "Tes darah di Klinik Sehat").performClick();
        Intent testDetail = next(activity);
        assertEquals(DetailBloodTestActivity.class.getName(), testDetail.getComponent().getClassName());
        assertEquals("180", testDetail.getStringExtra("cholesterol"));
        row(list, "Terdaftar di Donor Mall Kota").performClick();
        Intent registration = next(activity);
        assertEquals(DetailRegistrationActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals("09:00", registration.getStringExtra("eventHour"));
        // The crowdfunding row formats 50000 as "Rp 50.000". The positive button of its dialog
        // starts an ACTION_SEND intent.
        row(list, "Donasi Rp 50.000").performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_SEND, next(activity).getAction());
        row(list, "Telah submit history donor").performClick();
        // A submission row opens a dialog titled "Showing Document" rather than an activity.
        assertEquals("Showing Document", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    /** The profile tab's upload card, then the sheet's option. */
    private static void chooseInUploadSheet(MainActivity main, int option) {
        // Opens the sheet from the profile tab, finds it by its tag and clicks the given option
        // inside the sheet's dialog. Any startActivityForResult that follows is left for the
        // caller to inspect.
        profileTab(main).getView().findViewById(R.id.button_upload_history).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ProfileFragment: Upload history");
        sheet.getDialog().findViewById(option).performClick();
    }

    // J26 (sheet, gallery)
    @Test
    public void photoSheetUploadsAPickedImageAndRecordsTheSubmission() throws Exception {
        String uid = signIn("budi@example.com");
        putUser(uid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File image = testImage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        chooseInUploadSheet(main, R.id.ll_gallery_option);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picker result carries a file uri to the temporary image. The two idles let the
        // upload and then the submission write finish.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        idle();

        assertEquals(RecentUpdateActivity.class.getName(), next(main).getComponent().getClassName());
        QuerySnapshot records = submissions(uid);
        assertEquals(1, records.size());
        DocumentSnapshot record = records.iterator().next();
        assertEquals(false, record.getBoolean("approved"));
        String path = record.getString("fullPath").replace("gs://app/", "");
        assertTrue(path.matches("images/submission/[0-9a-f-]{36}"));
        byte[][] stored = new byte[1][];
        // Downloads up to 1 MiB and compares the bytes, so the stored object must be the picked
        // file unchanged.
        FirebaseStorage.getInstance().getReference().child(path).getBytes(1 << 20).addOnSuccessListener(b -> stored[0] = b);
        idle();
        assertArrayEquals(Files.readAllBytes(image.toPath()), stored[0]);
    }

    // J26 (sheet, camera writing through the FileProvider)
    @Test
    public void photoSheetUploadsTheCameraPhotoItsFileProviderReceived() throws Exception {
        String uid = signIn("budi@example.com");
        putUser(uid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        // A resolvable activity is registered for ACTION_IMAGE_CAPTURE so the camera option finds
        // an app to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // First a gallery image, then the camera in the same sheet: the photo is what goes up.
        chooseInUploadSheet(main, R.id.ll_gallery_option);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(testImage())));
        idle();
        // Consumes the history screen that the gallery upload started, so the later assertion sees
        // the one from the camera upload.
        next(main);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ProfileFragment: Upload history")).getDialog().findViewById(R.id.ll_camera_option).performClick();

        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("co.id.synolio.tranquil.fileprovider", output.getAuthority());
        // The camera app writes where the uri points: my_images is the app's Pictures folder.
        assertEquals("my_images", output.getPathSegments().get(0));
        // Copying the test image into the Pictures folder, under the uri's last segment, does what
        // the camera app would do. The result carries no data, so the app has to read the file it
        // named.
        Files.copy(testImage().toPath(), new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
        idle();

        assertEquals(RecentUpdateActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("Uploaded", ShadowToast.getTextOfLatestToast());
        assertTrue(submissions(uid).iterator().next().getString("fullPath").startsWith("gs://app/images/submission/"));
    }

    // J26 (camera screen -> ImageDisplayActivity)
    @Test
    public void cameraScreenHandsTheCaptureToTheDisplayWhichUploadsItTurned() throws Exception {
        String uid = signIn("budi@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        CameraFragment fragment = (CameraFragment) camera.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(fragment.textureView);
        // showImage with the 40 by 30 file starts ImageDisplayActivity, whose intent is picked up
        // by next(camera).
        fragment.showImage(testImage());

        ImageDisplayActivity display = Robolectric.buildActivity(ImageDisplayActivity.class, next(camera)).setup().get();
        display.findViewById(R.id.menu_buttonChoose).performClick();
        idle();
        idle();

        Intent history = next(display);
        // Choosing in the display uploads the image and opens the history with the boolean extra
        // result set to true.
        assertEquals(RecentUpdateActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getBooleanExtra("result", false));
        String path = submissions(uid).iterator().next().getString("fullPath").replace("gs://app/", "");
        assertTrue(path.startsWith("images/submission/"));
        byte[][] stored = new byte[1][];
        FirebaseStorage.getInstance().getReference().child(path).getBytes(1 << 20)
                .addOnSuccessListener(b -> stored[0] = b);
        idle();
        // Here the check is only that some bytes were stored.
        assertTrue(stored[0].length > 0);
        // The preview is 30 wide and 40 tall, the reverse of the file, so the display turned the
        // image a quarter turn.
        Bitmap preview = ((BitmapDrawable) ((ImageView) display.findViewById(R.id.imagePreview)).getDrawable()).getBitmap();
        assertEquals(30, preview.getWidth());
        assertEquals(40, preview.getHeight());
    }

    // J26 (camera screen): a cancelled permission request adds no camera; granted on the settings page, it comes on return
    @Test
    public void cameraScreenAddsTheCameraOnceThePermissionsAreGranted() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(camera).getLastRequestedPermission();
        // No permissions were granted, so building the screen requested them. Empty arrays, which
        // is what a cancelled request returns, leave the container empty.
        camera.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        assertNull(camera.getSupportFragmentManager().findFragmentById(R.id.container));

        // openAppSettings starts the settings screen for a result. Granting the permissions before
        // the RESULT_CANCELED return makes the activity request them again as a new request
        // object.
        camera.openAppSettings(null, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.PermissionsRequest again = shadowOf(camera).getLastRequestedPermission();
        assertNotSame(first, again);
        // A grant of 0, PERMISSION_GRANTED, for both permissions adds the CameraFragment.
        camera.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{0, 0});
        idle();
        assertTrue(camera.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraFragment);
    }

    // J27
    @Test
    public void donationDetailShowsResultsAndAReactiveImltdAsksToContactPmi() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailBloodDonationActivity.class)
                .putExtra("bloodPressure", "120/80").putExtra("hemoglobin", "13.5").putExtra("imltd", "reaktif")
                .putExtra("date", "Rabu, 10 Januari 2024").putExtra("venue", "UTD PMI Jakarta");
        Activity reactive = Robolectric.buildActivity(DetailBloodDonationActivity.class, intent).setup().get();
        // "reaktif" swaps the IMLTD title for a notice to contact PMI and hides the value text.
        // The hemoglobin value gets " g/dL" appended.
        assertEquals("120/80", text(reactive, R.id.bloodPressureTextView));
        assertEquals("13.5 g/dL", text(reactive, R.id.hemoglobinTextView));
        assertEquals("Harap menghubungi PMI terkait hasil pemeriksaan IMLTD.", text(reactive, R.id.imltdTitleTextView));
        assertEquals(View.GONE, reactive.findViewById(R.id.imltdTextView).getVisibility());

        // putExtra on the same intent replaces the earlier values. A pressure of "/" reads as
        // "Normal", and an empty IMLTD hides its whole card.
        intent.putExtra("bloodPressure", "/").putExtra("hemoglobin", "").putExtra("imltd", "");
        Activity blank = Robolectric.buildActivity(DetailBloodDonationActivity.class, intent).setup().get();
        assertEquals("Normal", text(blank, R.id.bloodPressureTextView));
        assertEquals(View.GONE, blank.findViewById(R.id.imltdCardView).getVisibility());
    }

    // J28
    @Test
    public void bloodTestDetailShowsGivenResultsAndOpensThePdf() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailBloodTestActivity.class)
                .putExtra("cholesterol", "180").putExtra("uricAcid", "5.4").putExtra("pdf", "https://example.org/hasil.pdf")
                .putExtra("date", "Sabtu, 10 Februari 2024").putExtra("venue", "Klinik Sehat");
        Activity detail = Robolectric.buildActivity(DetailBloodTestActivity.class, intent).setup().get();
        // Only results that were given get cards: cholesterol is shown, while HbA1c and the second
        // PDF button stay hidden. Uric acid 5.4 is shown as "5,4" with a comma.
        assertEquals("180 mg/dL", text(detail, R.id.cholesterolTextView));
        assertEquals("5,4 mg/dL", text(detail, R.id.uricAcidTextView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cholesterolCardView).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.hba1cCardView).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.pdf2Button).getVisibility());

        // The PDF button starts an ACTION_VIEW intent with the pdf url as data and type
        // application/pdf.
        detail.findViewById(R.id.pdfButton).performClick();
        Intent pdf = next(detail);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals("https://example.org/hasil.pdf", pdf.getDataString());
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the second click takes the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // with no app that opens a PDF
        detail.findViewById(R.id.pdfButton).performClick();
        assertEquals("Maaf, tidak ada aplikasi untuk membuka file PDF", ShadowToast.getTextOfLatestToast());
    }

    // J29
    @Test
    public void cancellingARegistrationThroughTheServerRemovesItFromTheHistory() throws Exception {
        // LocalServer answers the cancellation request. MainActivity is built once so the profile
        // it caches is there for the detail screen's user name.
        LocalServer.start();
        String uid = signIn("budi@example.com");
        putUser(uid);
        Robolectric.buildActivity(MainActivity.class).setup();
        putRecord(uid, "ev-7", "eventID", "ev-7", "eventName", "Donor Balai Kota", "date", "2024-03-10",
                "selectedHour", "10:00", "venue", "Balai Kota", "uid", uid);
        RecentUpdateActivity history = Robolectric.buildActivity(RecentUpdateActivity.class).setup().get();
        row(history(history), "Terdaftar di Donor Balai Kota").performClick();

        DetailRegistrationActivity detail = Robolectric.buildActivity(DetailRegistrationActivity.class, next(history)).setup().get();
        assertEquals("10:00", text(detail, R.id.text_view_hours));
        assertEquals("Budi Donor", text(detail, R.id.text_view_user_name));
        // Confirming sends the request and shows a progress dialog. waitFor holds until the latest
        // dialog is neither that progress dialog nor the confirmation, which leaves the result
        // dialog.
        detail.findViewById(R.id.button_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog() != confirm);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The result dialog's positive button starts the history again with the string extra
        // result set to "1".
        Intent again = next(detail);
        assertEquals("1", again.getStringExtra("result"));
        RecentUpdateActivity after = Robolectric.buildActivity(RecentUpdateActivity.class, again).setup().get();
        // The fresh history shows no rows, so the registration record was removed from
        // release/blood-donation/{uid}.
        assertEquals(0, history(after).getAdapter().getItemCount());
    }
}
