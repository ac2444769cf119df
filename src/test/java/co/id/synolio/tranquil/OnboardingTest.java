/*
 * Drives the onboarding screens under Robolectric through the Firebase APIs. Each test signs a
 * user in, seeds a Firestore users document or a Realtime Database record, launches the splash
 * screen or one of the forms, then checks both the next started activity and what was written
 * back. Every helper follows one order: issue the Firebase call, call idle() so its task can
 * finish, and only then read the result. launch() returns the first activity the splash starts,
 * while startedSplash() throws that intent away so later onActivityResult calls can be checked on
 * their own. Data is not reset between the phases of a test, so each seed replaces the one before
 * it.
 */
package co.id.synolio.tranquil;

import static co.id.synolio.tranquil.Fixtures.databaseValue;
import static co.id.synolio.tranquil.Fixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import co.id.synolio.tranquil.activities.BloodFormActivity;
import co.id.synolio.tranquil.activities.DomicileFormActivity;
import co.id.synolio.tranquil.activities.LoginRegisterActivity;
import co.id.synolio.tranquil.activities.MainActivity;
import co.id.synolio.tranquil.activities.PhoneFormActivity;
import co.id.synolio.tranquil.activities.SplashScreenActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Signs in, sets the display name on the current user and waits before returning the uid. The
     * wait means screens that greet the user see the new name. The uid is the key under which
     * profiles are seeded and read.
     */
    private static String signIn(String email, String name) {
        Fixtures.signIn(email);
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Builds a users document in the nested shape the launcher routes on: bloodData with the given
     * group code and fixed rhesus, count and registration number; city with the given id and
     * province 0; the phone as given; and a stale fcmToken. Tests steer the launcher to a form by
     * passing 0 as bloodGroup or cityId, or a phone such as "0812 3456" that the phone form also
     * refuses.
     */
    private static Map<String, Object> profile(long bloodGroup, String phone, long cityId) {
        Map<String, Object> blood = new HashMap<>();
        blood.put("bloodGroup", bloodGroup);
        blood.put("rhesus", 1L);
        blood.put("donationCount", 2L);
        blood.put("pmiRegNo", "PMI-7");
        // The null dates are put explicitly, so the stored map has these keys with null values
        // rather than lacking them.
        blood.put("lastDonationDate", null);
        blood.put("nextDonationDate", null);
        Map<String, Object> city = new HashMap<>();
        city.put("id", cityId);
        city.put("province_id", 0L);
        city.put("text", "");
        Map<String, Object> user = new HashMap<>();
        user.put("bloodData", blood);
        user.put("city", city);
        user.put("phoneNumber", phone);
        user.put("gender", "L");
        // "old-token" is what launcherStoresAChangedFcmToken expects to be overwritten.
        user.put("fcmToken", "old-token");
        return user;
    }

    /**
     * set without merge replaces the whole document, so each seed also drops anything an earlier
     * launch added. The idle() call lets the write land before the next launch reads it.
     */
    private static void seed(String uid, Map<String, Object> data) {
        FirebaseFirestore.getInstance().collection("users").document(uid).set(data);
        idle();
    }

    /**
     * getResult is only valid on a completed task; the idle() call between get() and getResult()
     * is relied on for that.
     */
    private static DocumentSnapshot stored(String uid) {
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("users").document(uid).get();
        idle();
        return read.getResult();
    }

    /**
     * Builds a fresh splash screen on every call. The two idle() calls let the chained read, login
     * record and routing decision finish before the started intent is taken. The result is null if
     * nothing was started.
     */
    private static Intent launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The launcher, started and idle, with what it started so far forgotten. */
    private static SplashScreenActivity startedSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        // After this, getNextStartedActivity reflects only what a later signInResult triggers, not
        // the launch's own routing.
        shadowOf(splash).clearNextStartedActivities();
        return splash;
    }

    /**
     * Calls onActivityResult directly with the request code 9001 and a null data intent. RESULT_OK
     * takes the import branch, and RESULT_CANCELED shows the quit prompt. Two idles cover the
     * database read followed by the copy.
     */
    private static void signInResult(SplashScreenActivity splash, int resultCode) {
        splash.onActivityResult(9001, resultCode, null);
        idle();
        idle();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Carries the extras the forms read: golonganDarah holds the blood group code, city holds the
     * city id as a long, and rhesus, regnumber and countDonation hold the same fixed values as
     * profile(). Only the group, phone and city vary between tests.
     */
    private static Intent form(Class<?> screen, long bloodGroup, String phone, long city) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("email", "donor@example.com")
                .putExtra("rhesus", 1L).putExtra("golonganDarah", bloodGroup).putExtra("phone", phone)
                .putExtra("regnumber", "PMI-7").putExtra("city", city).putExtra("countDonation", 2L).putExtra("gender", "L");
    }

    // J1: a stored profile routes by blood group, then phone, then city; every launch adds a usersLogin record.
    @Test
    public void launcherRoutesAStoredProfileByItsData() {
        String uid = signIn("donor@example.com", "Budi Santoso");

        // Group 0 sends the user to the blood form even though phone and city are valid, and the
        // intent forwards the email and city id 3578.
        seed(uid, profile(0, "+628123456789", 3578));
        Intent next = launch();
        assertEquals(BloodFormActivity.class.getName(), target(next));
        assertEquals("donor@example.com", next.getStringExtra("email"));
        assertEquals(3578L, next.getLongExtra("city", -1));

        // With a group set, a phone the phone form refuses routes to that form, carrying group
        // code 2 along.
        seed(uid, profile(2, "0812 3456", 3578));
        next = launch();
        assertEquals(PhoneFormActivity.class.getName(), target(next));
        assertEquals(2L, next.getLongExtra("golonganDarah", -1));

        // A valid group and phone but city id 0 lead to the domicile form.
        seed(uid, profile(2, "+628123456789", 0));
        assertEquals(DomicileFormActivity.class.getName(), target(launch()));

        // With all three set, the main screen opens.
        seed(uid, profile(2, "+628123456789", 3578));
        assertEquals(MainActivity.class.getName(), target(launch()));

        // Each of the four launches above added one usersLogin record for this uid, hence 4. The
        // first record shows the build type, email and version values the launcher writes.
        Task<QuerySnapshot> logins = FirebaseFirestore.getInstance().collection("usersLogin").whereEqualTo("uid", uid).get();
        idle();
        assertEquals(4, logins.getResult().size());
        DocumentSnapshot login = logins.getResult().iterator().next();
        assertEquals("release", login.get("buildType"));
        assertEquals("donor@example.com", login.get("email"));
        assertEquals("1.0", login.get("versionName"));
        assertEquals(1L, login.get("versionCode"));

        // No city id (the default city is taken) and no donation count.
        Map<String, Object> partial = profile(2, "+628123456789", 0);
        ((Map<?, ?>) partial.get("city")).remove("id");
        ((Map<?, ?>) partial.get("bloodData")).remove("donationCount");
        // Reaching MainActivity shows that a missing city id is not treated as 0, which would have
        // opened the domicile form. The missing donation count does not stop routing either.
        seed(uid, partial);
        assertEquals(MainActivity.class.getName(), target(launch()));
    }

    // J1: a first launch writes the default profile and opens the blood form.
    @Test
    public void launcherGivesANewUserTheDefaultProfileAndTheBloodForm() {
        // Nothing is seeded, so the uid has no users document and the launcher must create one.
        String uid = signIn("new@example.com", "Sari");

        Intent next = launch();

        assertEquals(BloodFormActivity.class.getName(), target(next));
        // The defaults written are group 0 and city 0, the values that route to the forms, so a
        // new user passes through them. Rhesus defaults to 2 and points to 0, and the signed-in
        // email is copied.
        DocumentSnapshot user = stored(uid);
        assertEquals(0L, user.get("bloodData.bloodGroup"));
        assertEquals(2L, user.get("bloodData.rhesus"));
        assertEquals(0L, user.get("city.id"));
        assertEquals("", user.get("phoneNumber"));
        assertEquals(0L, user.get("points"));
        assertEquals("new@example.com", user.get("email"));
        Task<QuerySnapshot> logins = FirebaseFirestore.getInstance().collection("usersLogin").whereEqualTo("uid", uid).get();
        idle();
        // Exactly one usersLogin record, from the single launch.
        assertEquals(1, logins.getResult().size());
    }

    // J1: FcmTokenListener replaces a stored token that differs from the current one.
    @Test
    public void launcherStoresAChangedFcmToken() {
        String uid = signIn("donor@example.com", "Budi");
        seed(uid, profile(1, "+628123456789", 3578));

        launch();

        // Reading the current token after the launch gives the value that must now be stored in
        // place of "old-token".
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        idle();
        assertNotEquals("old-token", token.getResult());
        assertEquals(token.getResult(), stored(uid).get("fcmToken"));
    }

    // J2: the legacy record under release/user-email is copied to release/users/{uid}; none opens the blood form.
    @Test
    public void signInResultCopiesTheLegacyRecordToTheUid() {
        // The legacy record sits at release/user-email/ followed by the email with dots turned
        // into commas (old,donor@example,com), because Realtime Database keys cannot contain dots.
        // It lies one level below that, under an arbitrary child key.
        String uid = signIn("old.donor@example.com", "Budi");
        Map<String, Object> blood = new HashMap<>();
        blood.put("bloodGroup", 4L);
        blood.put("rhesus", 1L);
        Map<String, Object> record = new HashMap<>();
        record.put("email", "old.donor@example.com");
        record.put("phoneNumber", "+628123456789");
        record.put("bloodData", blood);
        FirebaseDatabase.getInstance().getReference("release/user-email/old,donor@example,com/legacy-key").setValue(record);
        idle();
        SplashScreenActivity splash = startedSplash();
        signInResult(splash, Activity.RESULT_OK);

        // The copy lands under release/users/{uid} with the nested bloodData kept intact. No
        // activity starts after a copy.
        assertEquals("+628123456789", databaseValue("release/users/" + uid + "/phoneNumber"));
        assertEquals(4L, databaseValue("release/users/" + uid + "/bloodData/bloodGroup"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // On the same splash, a user without any legacy record gets the blood form from an OK
        // result.
        signIn("nobody@example.com", "Nobody");
        signInResult(splash, Activity.RESULT_OK);
        assertEquals(BloodFormActivity.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
    }

    // J2: a record already under release/users/{uid} ends the import; a cancelled sign-in asks whether to quit.
    @Test
    public void signInResultKeepsAnExistingRecordAndCancelAsksToQuit() {
        // A record already present at release/users/{uid} stops the import: nothing is copied and
        // nothing starts.
        String uid = signIn("donor@example.com", "Budi");
        FirebaseDatabase.getInstance().getReference("release/users/" + uid + "/email").setValue("donor@example.com");
        idle();
        SplashScreenActivity splash = startedSplash();
        signInResult(splash, Activity.RESULT_OK);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Cancel shows the quit confirmation. Its negative button leads to LoginRegisterActivity.
        signInResult(splash, Activity.RESULT_CANCELED);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Apakah Anda ingin keluar?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(LoginRegisterActivity.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
    }

    // J4: greeting, then a tap on AB stores code 3 (what ProfileFragment shows as "AB") and opens the main screen.
    @Test
    public void bloodFormSavesTheTappedGroupAndOpensTheMainScreen() {
        String uid = signIn("donor@example.com", "Budi Santoso Putra");
        seed(uid, profile(0, "+628123456789", 3578));
        BloodFormActivity form = Robolectric.buildActivity(BloodFormActivity.class, form(BloodFormActivity.class, 0, "+628123456789", 3578)).setup().get();
        // Only the first word of the display name is used, so a three-word name gives "Hai Budi,".
        assertEquals("Hai Budi,", ((TextView) form.findViewById(R.id.text_hi)).getText().toString());

        // Tapping AB stores code 3 and keeps the seeded rhesus 1. The latest dialog is no longer
        // showing after the save, and because phone and city are valid the main screen opens.
        form.findViewById(R.id.btn_click_AB).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        DocumentSnapshot user = stored(uid);
        assertEquals(3L, user.get("bloodData.bloodGroup"));
        assertEquals(1L, user.get("bloodData.rhesus"));
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), target(next));
        // saved_first_launch in saved_pref_file_key is set to false by the save.
        assertFalse(form.getSharedPreferences("saved_pref_file_key", Context.MODE_PRIVATE).getBoolean("saved_first_launch", true));

        // The forwarded intent starts MainActivity. Tab index 3 then shows the stored code 3 with
        // rhesus 1 as "AB+".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.bottomNavigation.setCurrentItem(3);
        idle();
        idle();
        assertEquals("AB+", ((TextView) main.findViewById(R.id.bloodTypeText)).getText().toString());
    }

    // J4: without a valid phone the tapped group goes on to the phone form; with a phone but no city, to the domicile form
    // (here for an email account without a display name).
    @Test
    public void bloodFormCarriesTheTappedGroupToTheNextForm() {
        // Fixtures.signIn alone leaves the account without a display name.
        Fixtures.signIn("donor@example.com");
        BloodFormActivity noPhone = Robolectric.buildActivity(BloodFormActivity.class, form(BloodFormActivity.class, 0, "", 3578)).setup().get();
        // O maps to code 4, and because the phone is empty the phone form comes next.
        noPhone.findViewById(R.id.btn_click_O).performClick();
        Intent next = shadowOf(noPhone).getNextStartedActivity();
        assertEquals(PhoneFormActivity.class.getName(), target(next));
        assertEquals(4L, next.getLongExtra("golonganDarah", -1));

        BloodFormActivity noCity = Robolectric.buildActivity(BloodFormActivity.class, form(BloodFormActivity.class, 0, "+628123456789", 0)).setup().get();
        // A maps to code 1. A valid phone but city 0 lead to the domicile form.
        noCity.findViewById(R.id.btn_click_A).performClick();
        next = shadowOf(noCity).getNextStartedActivity();
        assertEquals(DomicileFormActivity.class.getName(), target(next));
        assertEquals(1L, next.getLongExtra("golonganDarah", -1));
    }

    // J4: offline, a tap leaves the blood form in place with a notice.
    @Test
    public void bloodFormStaysWhenOffline() {
        signIn("donor@example.com", "Budi");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the form treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BloodFormActivity form = Robolectric.buildActivity(BloodFormActivity.class, form(BloodFormActivity.class, 0, "", 3578)).setup().get();

        form.findViewById(R.id.btn_click_B).performClick();

        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals("Mohon periksa koneksi internet Anda", ShadowToast.getTextOfLatestToast());
    }

    // J5: a valid number is saved without dashes and, with a city, opens the main screen.
    @Test
    public void phoneFormSavesAValidNumberAndOpensTheMainScreen() {
        // The seeded group is 0, while the intent carries 2; the stored value afterwards shows
        // that the intent's group is what the save writes.
        String uid = signIn("donor@example.com", "Budi");
        seed(uid, profile(0, "", 3578));
        PhoneFormActivity form = Robolectric.buildActivity(PhoneFormActivity.class, form(PhoneFormActivity.class, 2, "", 3578)).setup().get();

        ((EditText) form.findViewById(R.id.phone_edit_text)).setText("0812-3456-789");
        // Dashes are stripped, so "0812-3456-789" is stored as "08123456789". City 3578 then leads
        // to the main screen, and key_first_time in prefs_file turns false.
        form.findViewById(R.id.save_button).performClick();
        idle();

        DocumentSnapshot user = stored(uid);
        assertEquals("08123456789", user.get("phoneNumber"));
        assertEquals(2L, user.get("bloodData.bloodGroup"));
        assertEquals(MainActivity.class.getName(), target(shadowOf(form).getNextStartedActivity()));
        assertFalse(form.getSharedPreferences("prefs_file", Context.MODE_PRIVATE).getBoolean("key_first_time", true));
    }

    // J5: an empty or malformed number is refused with a dialog and nothing is saved.
    @Test
    public void phoneFormRefusesAnInvalidNumber() {
        String uid = signIn("donor@example.com", "Budi");
        seed(uid, profile(2, "", 0));
        PhoneFormActivity form = Robolectric.buildActivity(PhoneFormActivity.class, form(PhoneFormActivity.class, 2, "", 0)).setup().get();

        // Both an empty entry and a spaced number give the same dialog.
        for (String typed : new String[] {"", "0812 3456"}) {
            ((EditText) form.findViewById(R.id.phone_edit_text)).setText(typed);
            form.findViewById(R.id.save_button).performClick();
            idle();
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Mohon masukkan nomor ponsel yang valid (contoh: 0812345678)",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Dismissing each dialog makes the next getLatestDialog check the dialog from the next
            // round.
            dialog.dismiss();
        }
        // The seeded empty phone is still stored, and no screen has started.
        assertEquals("", stored(uid).get("phoneNumber"));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    // J6: a picked suggestion saves city and province (upper case) with the carried blood group, then the main screen.
    @Test
    public void domicileFormSavesThePickedCityAndOpensTheMainScreen() throws Exception {
        String uid = signIn("donor@example.com", "Budi");
        seed(uid, profile(0, "+628123456789", 0));
        // Group 3 comes from the intent, and city 0 in the seed is what the save must replace.
        DomicileFormActivity form = Robolectric.buildActivity(DomicileFormActivity.class, form(DomicileFormActivity.class, 3, "+628123456789", 0)).setup().windowFocusChanged(true).get();
        AutoCompleteTextView city = form.findViewById(R.id.city);

        city.setText("kota sura");
        // Filtering runs off the main thread, so this loop polls for up to five seconds until
        // exactly one suggestion matches "kota sura".
        long until = System.currentTimeMillis() + 5000;
        while (city.getAdapter().getCount() != 1 && System.currentTimeMillis() < until) {
            idle();
            Thread.sleep(50);
        }
        // Robolectric reports the window GONE, so the filter result does not open the list by itself.
        city.showDropDown();
        idle();
        // DPAD_DOWN moves to the single entry and ENTER picks it, filling the field with "Kota
        // Surabaya".
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
            city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            idle();
        }
        assertEquals("Kota Surabaya", city.getText().toString());
        // The save writes the city and province names in upper case with ids 3578 and 35, and the
        // intent's group 3. It then starts the main screen, stores the city id in CITY_PREF and
        // sets not_tutorial to false.
        form.findViewById(R.id.save_button).performClick();
        idle();
        idle();

        DocumentSnapshot user = stored(uid);
        assertEquals("KOTA SURABAYA", user.get("city.text"));
        assertEquals(3578L, user.get("city.id"));
        assertEquals("JAWA TIMUR", user.get("province.text"));
        assertEquals(35L, user.get("province.id"));
        assertEquals(3L, user.get("bloodData.bloodGroup"));
        assertEquals(MainActivity.class.getName(), target(shadowOf(form).getNextStartedActivity()));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(3578L, app.getSharedPreferences("CITY_PREF", Context.MODE_PRIVATE).getLong("ID_CITY", 0));
        assertFalse(app.getSharedPreferences("preferences_tutorial_prefs", Context.MODE_PRIVATE).getBoolean("not_tutorial", true));
    }

    // J6: the exact name of a listed city, typed or passed in, saves that city as its suggestion does (here for a
    // profile without a donation count).
    @Test
    public void domicileFormSavesATypedOrPassedCityName() {
        String uid = signIn("donor@example.com", "Budi");
        Map<String, Object> user = profile(0, "+628123456789", 0);
        ((Map<?, ?>) user.get("bloodData")).remove("donationCount");
        seed(uid, user);
        Intent intent = form(DomicileFormActivity.class, 3, "+628123456789", 0);
        // The exact listed name typed by hand resolves to id 3578 and province JAWA TIMUR, just as
        // the picked suggestion does.
        DomicileFormActivity typed = Robolectric.buildActivity(DomicileFormActivity.class, intent).setup().get();
        ((AutoCompleteTextView) typed.findViewById(R.id.city)).setText("Kota Surabaya");
        typed.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals(3578L, stored(uid).get("city.id"));
        assertEquals("JAWA TIMUR", stored(uid).get("province.text"));

        // The same intent is reused. putExtra with a String under "city" replaces the long id, and
        // the form takes that name as the city, saving it as "KOTA BANDUNG" with id 3273.
        DomicileFormActivity passed = Robolectric.buildActivity(DomicileFormActivity.class, intent.putExtra("city", "Kota Bandung")).setup().get();
        passed.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals("KOTA BANDUNG", stored(uid).get("city.text"));
        assertEquals(3273L, stored(uid).get("city.id"));
    }
}
