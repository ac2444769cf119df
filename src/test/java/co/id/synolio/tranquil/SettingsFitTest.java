/*
 * Robolectric tests cover the settings screen, Google Fit, push and reminder notifications,
 * feedback, Glide loading from Firebase Storage, and the capture screen. Small helpers keep the
 * tests short. result idles before reading a Task, and next reads and removes the next started
 * activity's class name. clickOk presses the positive button of the latest AlertDialog, and
 * settings builds SettingActivity with a profile array. receive runs the messaging service on a
 * data map, and opens reads what a notification's tap would start. Fitness data, Remote Config
 * values, messaging topics and tracker hits are seeded or read back through static calls and
 * recorded, so each test sets up the state it checks.
 */
package co.id.synolio.tranquil;

import static co.id.synolio.tranquil.Fixtures.idle;
import static co.id.synolio.tranquil.Fixtures.putUser;
import static co.id.synolio.tranquil.Fixtures.recorded;
import static co.id.synolio.tranquil.Fixtures.signIn;
import static co.id.synolio.tranquil.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import co.id.synolio.tranquil.activities.ArticleActivity;
import co.id.synolio.tranquil.activities.ArticleWebViewActivity;
import co.id.synolio.tranquil.activities.CaptureActivity;
import co.id.synolio.tranquil.activities.FAQActivity;
import co.id.synolio.tranquil.activities.FeedbackActivity;
import co.id.synolio.tranquil.activities.GoogleFitActivity;
import co.id.synolio.tranquil.activities.MainActivity;
import co.id.synolio.tranquil.activities.MapsActivity;
import co.id.synolio.tranquil.activities.NotificationActivity;
import co.id.synolio.tranquil.activities.ProfileEditActivity;
import co.id.synolio.tranquil.activities.SettingActivity;
import co.id.synolio.tranquil.activities.SplashScreenActivity;
import co.id.synolio.tranquil.activities.TermsActivity;
import co.id.synolio.tranquil.utility.AlarmService;
import co.id.synolio.tranquil.utility.AnalyticsApplication;
import co.id.synolio.tranquil.utility.GoogleFitPublisher;
import co.id.synolio.tranquil.utility.GoogleFitService;
import co.id.synolio.tranquil.utility.MyFirebaseMessagingService;
import co.id.synolio.tranquil.utility.NotificationPublisher;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFitTest {

    /**
     * Shorthand for the Robolectric application, used as the context and to reach system services
     * and their shadows.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T> T result(Task<T> task) {
        // idle() first lets a pending Firestore task complete. Task.getResult throws if the task
        // is still running or has failed, so an unfinished read fails the test here.
        idle();
        return task.getResult();
    }

    /** Runs work on a background thread (as FCM and Glide's futures need) while the main looper turns. */
    private static void inBackground(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        // An exception inside work ends only that thread; the caller notices it only through
        // missing results.
        waitFor(() -> !thread.isAlive());
    }

    private static String next(android.app.Activity screen) {
        // Pops the next activity this screen started and returns its class name; it throws a
        // NullPointerException if nothing was started.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the dialog handler's work, such as starting an activity,
        // land before the caller asserts.
        idle();
    }

    // J47: connect asks for the Fitness consent; once given, the screen reads the last 24 hours and stops its shimmer; the tip turns ok at 1000 steps
    @Test
    public void googleFitConnectAsksConsentThenTheScreenReadsTheDayAndTheTipTurnsOkAtOneThousandSteps() {
        // A random address gives this test its own signed-in user and user document.
        String uid = signIn("fit-" + UUID.randomUUID() + "@example.com");
        GoogleFitActivity fit = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        idle();
        // Without the Fit package installed, the connect button only shows a toast.
        fit.findViewById(R.id.googleFitConnectButton).performClick();
        assertEquals("Maaf, Anda perlu menginstall aplikasi Google Fit dahulu", ShadowToast.getTextOfLatestToast());

        PackageInfo fitApp = new PackageInfo();
        fitApp.packageName = "com.google.android.apps.fitness";
        shadowOf(app().getPackageManager()).installPackage(fitApp);
        // The data is recorded an hour ago so that it falls inside the window the screen reads.
        long hourAgo = Calendar.getInstance().getTimeInMillis() - 3600000L;
        // 999 steps is one short of the 1000 at which the tip turns to ok; the second reading
        // below adds 1.
        Fitness.record(DataType.TYPE_STEP_COUNT_DELTA, hourAgo, 999);
        Fitness.record(DataType.TYPE_CALORIES_EXPENDED, hourAgo, 80.5f);
        Fitness.record(DataType.TYPE_DISTANCE_DELTA, hourAgo, 700);
        fit.findViewById(R.id.googleFitConnectButton).performClick();
        idle();
        // With the package present, the click asks for consent through an activity started for
        // result with request code 1, and sets googleFitConnect to 1 on the user document.
        ShadowActivity.IntentForResult consent = shadowOf(fit).getNextStartedActivityForResult();
        assertEquals(1, consent.requestCode);
        assertEquals(1L, result(FirebaseFirestore.getInstance().collection("users").document(uid).get()).get("googleFitConnect"));

        // the consent given: the device keeps the Google account with the Fitness scopes that it asked for
        SignInConfiguration asked = consent.intent.getBundleExtra("config").getParcelable("config");
        // The account is stored with exactly the scopes of the config the consent intent asked
        // for, so the screen finds its Fitness scopes granted when the result arrives.
        zbn.zbc(app()).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zab(null, null, "fit@example.com", null, null, null,
                null, Long.MAX_VALUE / 1000, "fit", new HashSet<>(asked.zba().getScopes())));
        // receiveResult dispatches RESULT_OK to the screen's onActivityResult, after which the
        // recorded data is read into the text views.
        shadowOf(fit).receiveResult(consent.intent, android.app.Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("999", fit.stepsText.getText().toString());
        assertEquals(android.view.View.GONE, fit.shimmerLayout.getVisibility());
        assertEquals("80.5", fit.caloriesText.getText().toString());
        // Distance is printed as a float, so 700 reads "700.0", while calories keep 80.5.
        assertEquals("700.0", fit.distanceText.getText().toString());
        // At 999 steps, the "more" message and the Remote Config "more" title are shown.
        assertEquals(fit.getString(R.string.google_fit_recommendation_message_more), fit.recommendationText.getText().toString());
        assertEquals(FirebaseRemoteConfig.getInstance().getString("google_fit_recommendation_more_title"), fit.recommendationTitle.getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The reading is scheduled as a repeating alarm every 21,600,000 ms, which is six hours.
        assertEquals(21600000L, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis()); // the next 01:15, not one already past
        // The alarm's PendingIntent targets GoogleFitPublisher and carries the day's steps as a
        // string extra.
        Intent reading = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(GoogleFitPublisher.class.getName(), reading.getComponent().getClassName());
        assertEquals("999", reading.getStringExtra("content_steps"));

        // One more step brings the total to 1000. A fresh screen reads it on creation without the
        // connect click, because the stored account already holds the scopes.
        Fitness.record(DataType.TYPE_STEP_COUNT_DELTA, hourAgo, 1);
        fit = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        idle();
        assertEquals(fit.getString(R.string.google_fit_recommendation_message_ok), fit.recommendationText.getText().toString());
        assertEquals(FirebaseRemoteConfig.getInstance().getString("google_fit_recommendation_ok_title"), fit.recommendationTitle.getText().toString());
        // The detail button opens the web article.
        fit.detailButton.performClick();
        idle();
        assertEquals(ArticleWebViewActivity.class.getName(), next(fit));
    }

    // J48: the alarm's broadcast reaches GoogleFitService, which adds one usersFitness record
    @Test
    public void fitAlarmUploadsStepsCaloriesAndDistanceUnderTheirOwnNames() {
        String uid = signIn("upload-" + UUID.randomUUID() + "@example.com");
        // Steps, calories and distance travel as string extras and are read back as doubles, so
        // "1200" becomes 1200.0.
        new GoogleFitPublisher().onReceive(app(), new Intent(app(), GoogleFitPublisher.class)
                .putExtra("content_steps", "1200").putExtra("content_calories", "80.5").putExtra("content_distance", "950.0"));
        // The receiver passes the work on by starting GoogleFitService with the same extras.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(GoogleFitService.class.getName(), start.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 runs the upload, after which the service must
        // have stopped itself.
        GoogleFitService service = Robolectric.buildService(GoogleFitService.class, start).create().startCommand(0, 1).get();
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The whole usersFitness collection must hold exactly one record, tagged with the
        // signed-in uid and a timestamp.
        QuerySnapshot records = result(FirebaseFirestore.getInstance().collection("usersFitness").get());
        assertEquals(1, records.size());
        QueryDocumentSnapshot record = records.iterator().next();
        assertEquals(1200.0, record.getDouble("steps"), 0);
        assertEquals(80.5, record.getDouble("calories"), 0);
        assertEquals(950.0, record.getDouble("distance"), 0);
        assertEquals(uid, record.getString("uid"));
        assertNotNull(record.getTimestamp("timestamp"));
    }

    private static SettingActivity settings() {
        // The "profile" string array is what the profile row forwards to ProfileEditActivity, read
        // back below by its first element.
        Intent intent = new Intent().putExtra("profile", new String[]{"Budi", "A"});
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        idle();
        return setting;
    }

    // J49: every row opens its screen; the legacy tracker gets the row's event
    @Test
    public void settingRowsOpenTheirScreensAndSendTheirEvents() throws Exception {
        SettingActivity setting = settings();
        setting.findViewById(R.id.profile).performClick();
        Intent profile = shadowOf(setting).getNextStartedActivity();
        assertEquals(ProfileEditActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Budi", profile.getStringArrayExtra("profile")[0]);
        setting.findViewById(R.id.faq).performClick();
        assertEquals(FAQActivity.class.getName(), next(setting));
        setting.findViewById(R.id.about).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), about.getComponent().getClassName());
        // The About row opens ArticleActivity on article id "18".
        assertEquals("18", about.getStringExtra("idArticle"));
        setting.findViewById(R.id.terms_condition).performClick();
        assertEquals(TermsActivity.class.getName(), next(setting));
        setting.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next(setting));
        setting.findViewById(R.id.notification).performClick();
        assertEquals(NotificationActivity.class.getName(), next(setting));

        // The tracker's recorded hits are read back, and each "&ea" event-action value is appended
        // with a trailing space. Only the first four rows send an event, so the feedback and
        // notification rows add nothing to the expected string.
        List<Map<String, String>> hits = recorded(((AnalyticsApplication) app()).getDefaultTracker(), "hits");
        StringBuilder actions = new StringBuilder();
        for (Map<String, String> hit : hits) actions.append(hit.get("&ea")).append(' ');
        assertEquals("Profile FAQ About Terms ", actions.toString());
    }

    // J50: after confirming, the WhatsApp link published in Remote Config opens, else the in-app default
    @Test
    public void askViaWhatsAppOpensThePublishedLinkAfterConfirming() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.ask_reblood).performClick();
        // The row first shows a confirmation dialog, and nothing starts until OK is pressed.
        assertNull(shadowOf(setting).getNextStartedActivity());
        clickOk();
        assertEquals("https://wa.me/", shadowOf(setting).getNextStartedActivity().getDataString());

        // Once wa_number is published in Remote Config, the next confirmation opens that link as
        // an ACTION_VIEW.
        FirebaseRemoteConfig.publish("wa_number", "https://wa.me/6281111111111");
        setting.findViewById(R.id.ask_reblood).performClick();
        clickOk();
        Intent wa = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertEquals("https://wa.me/6281111111111", wa.getDataString());
    }

    // J51: cancel keeps the user; OK signs out of Google (through the screen's own client) and Firebase and starts from the splash
    @Test
    public void logoutClearsTheCitySignsOutAndStartsAgainFromTheSplash() {
        signIn("leaving-" + UUID.randomUUID() + "@example.com");
        zbn.zbc(app()).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.createDefault()); // the device keeps a Google account
        // A saved city in CITY_PREF gives the logout something to wipe.
        app().getSharedPreferences("CITY_PREF", Context.MODE_PRIVATE).edit().putString("city", "Bandung").commit();
        SettingActivity setting = settings();
        setting.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNotNull(GoogleSignIn.getLastSignedInAccount(app()));

        // Confirming signs out of Google and Firebase, clears every CITY_PREF entry and starts
        // SplashScreenActivity.
        setting.findViewById(R.id.logout).performClick();
        clickOk();
        assertNull(GoogleSignIn.getLastSignedInAccount(app()));
        assertTrue(app().getSharedPreferences("CITY_PREF", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SplashScreenActivity.class.getName(), next(setting));
    }

    // J52: the settings switch (starts on) drops both topics, then takes NotificationData back
    @Test
    public void subscribeSwitchTurnsTheTopicsOffAndOn() throws Exception {
        // Both topics are subscribed before the screen opens, which matches the switch starting
        // out checked.
        FirebaseMessaging.getInstance().subscribeToTopic("Subscribe");
        FirebaseMessaging.getInstance().subscribeToTopic("NotificationData");
        SettingActivity setting = settings();
        SwitchCompat subscribe = setting.findViewById(R.id.subscribe_button);
        // recorded returns the live topic set, so later assertions see the changes made by the
        // clicks.
        Set<String> topics = recorded(FirebaseMessaging.getInstance(), "topics");
        assertTrue(subscribe.isChecked());

        // Turning the switch off drops both topics and stores SUBSCRIBE false. The getBoolean
        // defaults are the opposite of the expected value, so a missing key would fail the test.
        subscribe.performClick();
        assertFalse(subscribe.isChecked());
        assertTrue(topics.isEmpty());
        assertFalse(app().getSharedPreferences("USING_PREF", Context.MODE_PRIVATE).getBoolean("SUBSCRIBE", true));

        // Turning the switch back on restores only NotificationData, not Subscribe, and stores
        // SUBSCRIBE true.
        subscribe.performClick();
        assertTrue(subscribe.isChecked());
        assertEquals(Set.of("NotificationData"), topics);
        assertTrue(app().getSharedPreferences("USING_PREF", Context.MODE_PRIVATE).getBoolean("SUBSCRIBE", false));
    }

    // J52: NotificationActivity's switches follow the reward and event topics
    @Test
    public void notificationScreenSwitchesFollowTheirTopics() throws Exception {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.container_settings);
        SwitchPreference reward = (SwitchPreference) fragment.findPreference("pref_key_reward_notification");
        SwitchPreference event = (SwitchPreference) fragment.findPreference("pref_key_event_notification");
        Set<String> topics = recorded(FirebaseMessaging.getInstance(), "topics");
        // Both switches are turned off first so the topic set starts empty whatever the
        // preferences held; after that, each switch adds or removes only its own topic.
        reward.setChecked(false);
        event.setChecked(false);
        reward.setChecked(true);
        assertEquals(Set.of("RewardNotification"), topics);
        event.setChecked(true);
        reward.setChecked(false);
        assertEquals(Set.of("EventNotification"), topics);
    }

    // J53
    @Test
    public void feedbackIsPostedToTheForm() throws Exception {
        LocalServer.start();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The fields are set directly on the activity's views; the bug radio is sent as the type
        // text "Masalah atau Bug".
        feedback._nameEditText.setText("Budi");
        feedback._emailEditText.setText("budi@example.com");
        feedback._bugRadio.setChecked(true);
        feedback._messageEditText.setText("Peta tidak muncul & lambat");
        feedback._submitButton.performClick();
        // Posting is asynchronous, so the test waits for the success dialog before reading what
        // the local server received.
        waitFor(() -> feedback._successDialog.isShowing());

        // The last recorded submission is checked field by field under each form entry key, with
        // the ampersand in the message kept intact.
        Map<String, String> sent = LocalServer.feedback.get(LocalServer.feedback.size() - 1);
        assertEquals("Budi", sent.get("entry.373102664"));
        assertEquals("budi@example.com", sent.get("entry.2064081013"));
        assertEquals("Masalah atau Bug", sent.get("entry.140269017"));
        assertEquals("Peta tidak muncul & lambat", sent.get("entry.1803645889"));
    }

    // J53: no message, or "other" without its text, or a bad email: nothing is sent
    @Test
    public void feedbackWithMissingRequiredFieldsIsRefused() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The submission count is taken before any click, and it must be unchanged at the end.
        int sent = LocalServer.feedback.size();
        feedback._submitButton.performClick();
        assertEquals("Field tipe feedback dan pesan harus diisi.", ShadowToast.getTextOfLatestToast());
        feedback._messageEditText.setText("Saran fitur");
        // Choosing "other" without filling in its text is refused with the same message, even
        // though a message is now given.
        feedback._otherRadio.setChecked(true);
        feedback._submitButton.performClick();
        assertEquals("Field tipe feedback dan pesan harus diisi.", ShadowToast.getTextOfLatestToast());
        feedback._otherOptionEditText.setText("Pujian");
        // With every required field filled, an address with nothing after the at sign is refused
        // with its own message, and the submit button stays enabled.
        feedback._emailEditText.setText("budi@");
        feedback._submitButton.performClick();
        assertEquals("Alamat email tidak valid!", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback._submitButton.isEnabled());
        assertEquals(sent, LocalServer.feedback.size());
    }

    private static Notification receive(Map<String, String> data) throws InterruptedException {
        // Creates the messaging service, delivers a data-only RemoteMessage off the main thread,
        // and returns the notification posted under id 0, or null if none was posted.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        inBackground(() -> service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build()));
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(0);
    }

    private static Intent opens(Notification notification) {
        // Returns the intent wrapped in the notification's content PendingIntent, which is the
        // screen a tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    // J54: a notification message opens MainActivity; the update message opens the store page
    @Test
    public void pushNotificationOpensMainAndTheUpdateMessageOpensTheStore() throws Exception {
        Map<String, String> push = new HashMap<>();
        // The "gcm.notification.body" key supplies the text the posted notification shows.
        push.put("gcm.notification.body", "Stok darah menipis");
        Notification shown = receive(push);
        assertEquals("Stok darah menipis", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), opens(shown).getComponent().getClassName());

        Map<String, String> update = new HashMap<>();
        // The returned notification is ignored; this title starts the store page directly,
        // pointing at the app's own package id.
        update.put("title", "Update Reblood");
        receive(update);
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals("market://details?id=co.id.synolio.tranquil", store.getDataString());
    }

    // J54: a recommended event is shown (opening its map) only when it starts more than 74 days after the last donation
    @Test
    public void recommendedEventIsShownOnlyMoreThan74DaysAfterTheLastDonation() throws Exception {
        String uid = signIn("push-" + UUID.randomUUID() + "@example.com");
        // The last donation is 2024-05-01. May 1 to July 14 is 30 + 30 + 14 = 74 days, and July 15
        // is 75 days.
        putUser(uid, "bloodData.lastDonationDate", new Timestamp(new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-01")));
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Map<String, String> event = new HashMap<>();
        event.put("title", "Recommended Event");
        event.put("body", "Donor darah di Balai Kota");
        // The icon is a resource URI for the app's own logo drawable.
        event.put("icon", "android.resource://co.id.synolio.tranquil/" + R.drawable.logo_tranquil);
        event.put("eventName", "Donor Balai Kota");
        event.put("id_event", "ev7");
        event.put("venue", "Balai Kota");
        event.put("lat", "-6.9147");
        event.put("longt", "107.6098");
        event.put("mCurrentLatitude", "-6.9");
        event.put("mCurrentLongitude", "107.6");
        event.put("startDate", "2024-07-14");
        // An event 74 days after the last donation is not more than 74, so no notification is
        // posted.
        assertNull(receive(event));

        // At 75 days, the notification is posted and opens MapsActivity with the event id and the
        // coordinates parsed from strings to doubles.
        event.put("startDate", "2024-07-15");
        Intent map = opens(receive(event));
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("ev7", map.getStringExtra("eventID"));
        assertEquals(-6.9147, map.getDoubleExtra("lat", 0), 0);
        assertEquals(107.6098, map.getDoubleExtra("longt", 0), 0);
    }

    // J55: the reminder's notification opens the tips article, or MainActivity for other types
    @Test
    public void reminderNotificationOpensTheTipsArticleOrMain() {
        new NotificationPublisher().onReceive(app(), new Intent(app(), NotificationPublisher.class)
                .putExtra("content-title", "Sudah siap donor?").putExtra("content-text", "Baca tipsnya")
                .putExtra("content-type", "article").putExtra("notification-id", 7));
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());
        // The service posts the notification and must have stopped itself.
        assertTrue(shadowOf(Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1).get()).isStoppedBySelf());
        Notification reminder = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("Sudah siap donor?", reminder.extras.getString(Notification.EXTRA_TITLE));
        Intent article = opens(reminder);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // An article reminder opens ArticleActivity on article "25".
        assertEquals("25", article.getStringExtra("idArticle"));

        // The service is started directly with an "after_donor" type and no notification-id extra.
        // Its notification is looked up under 2, the same number as the start id.
        Robolectric.buildService(AlarmService.class, new Intent().putExtra("content-title", "Terima kasih")
                .putExtra("content-type", "after_donor")).create().startCommand(0, 2);
        // The after_donor type opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                opens(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(2)).getComponent().getClassName());
    }

    // J56: the manifest's application starts, and Glide loads a Storage image through MyAppGlideModule
    @Test
    public void appStartsAndGlideLoadsAStorageImage() throws Exception {
        // The application built from the manifest is an AnalyticsApplication.
        assertTrue(app() instanceof AnalyticsApplication);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 PNG is drawn in memory with ImageIO and uploaded to Storage; its width of 4 is
        // what the load is checked against.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        StorageReference photo = FirebaseStorage.getInstance().getReference("images/photo.png");
        photo.putBytes(png.toByteArray());
        idle();

        Bitmap[] loaded = new Bitmap[1];
        inBackground(() -> {
            try {
                // submit().get() blocks, so it runs off the main thread. Any exception is rethrown
                // as an AssertionError, which ends the worker, leaves loaded[0] null and makes the
                // width check fail.
                loaded[0] = Glide.with(app()).asBitmap().load(photo).submit().get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(4, loaded[0].getWidth());
    }

    // J57
    @Test
    public void captureScreenOpens() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The zxing scanner view being present shows that the capture layout was inflated.
        assertNotNull(capture.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner));
    }
}
