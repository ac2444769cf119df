/*
 * Drives the settings screen: onCreate sets up the toolbar, a Google API client, the
 * preference-backed subscription state, the user session and the analytics tracker, then routes
 * taps on the listed rows to onClick. Most rows log an analytics event and open another activity
 * with a slide animation. The ask and logout rows first show a confirmation dialog whose OK button
 * calls fetchWhatsAppNumber or logout. Logout starts Google, Facebook and FirebaseUI sign-outs
 * that share one progress dialog, and clears the city preferences. The notification row is wired
 * separately through ButterKnife, so ButterKnife.bind in onCreate must run after setContentView.
 */
package co.id.synolio.tranquil.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.utility.AnalyticsApplication;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import util.SessionManager;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built in onCreate; LogoutCompleteListener reads this field directly to end the session after
     * sign-out.
     */
    public SessionManager userSession;
    public String email;
    /**
     * Copied from the launching intent's "profile" extra and passed unchanged to the profile
     * editor; it is null when that extra is absent.
     */
    public String[] profileData;

    public Tracker analyticsTracker;

    /**
     * Needed by logout for the Google sign-out call.
     */
    public GoogleApiClient googleApiClient;

    public FirebaseRemoteConfig remoteConfig;

    public SwitchCompat subscribeSwitch;
    /**
     * Mirrors the "SUBSCRIBE" flag in USING_PREF. onCreate loads it, and each switch tap flips it
     * and stores it.
     */
    public boolean subscribed;
    public SharedPreferences usingPreferences;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Runs when fetchAndActivate finishes. Only on success does it read "wa_number", parse it as a
     * URI and open it with ACTION_VIEW; on a failed fetch nothing happens.
     */
    public final void onWhatsAppConfigFetched(Task task) {
        if (task.isSuccessful()) {
            Log.d("Setting", "Fetch and activate succeeded");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(remoteConfig.getString("wa_number"))));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public final void fetchWhatsAppNumber(DialogInterface dialogInterface, int which) {

        // The WhatsApp link comes from remote config and is opened once it has been fetched
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Values fetched within the last hour (3600 seconds) are reused instead of being fetched
        // again.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(settings);
        // In-app defaults from the remote_config XML apply to any key the backend has not
        // supplied.
        remoteConfig.setDefaultsAsync(R.xml.remote_config);
        // The result arrives asynchronously and is handled by onWhatsAppConfigFetched.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this::onWhatsAppConfigFetched);
    }

    public final void logout(DialogInterface dialogInterface, int which) {

        // The Google and FirebaseUI sign-out callbacks share this one progress dialog. Each
        // dismisses it when its own result arrives, so it closes on whichever finishes first.
        ProgressDialog dialog = ProgressDialog.show(SettingActivity.this,
                "Please wait",
                "Loading", true);
        dialog.show();

        analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("logout").build());

        // The Google result only closes the dialog; the session itself is ended in
        // LogoutCompleteListener.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new LogoutStatusCallback(this, dialog));

        // Empties the CITY_PREF file without waiting, because apply writes to disk in the
        // background.
        SharedPreferences settings =
                SettingActivity.this.getSharedPreferences("CITY_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();

        // Initializes the Facebook SDK before LoginManager is used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        LoginManager.getInstance().logOut();

        // Only this completion ends the local session through userSession.logoutUser(), and it
        // does so even if the FirebaseUI sign-out fails.
        AuthUI.getInstance()
                .signOut(SettingActivity.this)
                .addOnCompleteListener(new LogoutCompleteListener(this, dialog));
    }

    @Override
    public void onBackPressed() {
        // Leaves with no transition animation, unlike the toolbar's up button, which slides.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view that onCreate registered with this listener; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.about:

                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("About").build());

                Intent aboutIntent = new Intent(this, ArticleActivity.class);
                // The about screen reuses the article viewer, with the fixed article id "18", a
                // fixed title and the about_content string as its body.
                aboutIntent.putExtra("idArticle", "18")
                        .putExtra("titleArticle", "Tentang Reblood")
                        .putExtra("content", getString(R.string.about_content));
                startActivity(aboutIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.ask_reblood:
                new AlertDialog.Builder(this)
                        .setTitle("Ask Reblood")
                        .setMessage("Anda akan membuka aplikasi WhatsApp untuk bertanya kepada Reblood. Apakah " +
                                "Anda ingin bertanya sekarang?")
                        .setPositiveButton(android.R.string.ok, this::fetchWhatsAppNumber)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
            case R.id.feedback:
                Intent feedback = new Intent(this, FeedbackActivity.class);
                startActivity(feedback);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.terms_condition:

                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Terms").build());

                Intent terms = new Intent(this, TermsActivity.class);
                startActivity(terms);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.profile:

                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Profile").build());

                Intent profile = new Intent(this, ProfileEditActivity.class);
                // Passes the profile array and email read in onCreate; the array is null if the
                // launching intent had no "profile" extra.
                profile.putExtra("profile", profileData);
                profile.putExtra("email", email);
                startActivity(profile);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.faq:
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("FAQ").build());

                Intent faq = new Intent(this, FAQActivity.class);
                startActivity(faq);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.logout:
                new AlertDialog.Builder(this)
                        .setTitle("Keluar")
                        .setMessage("Apakah Anda yakin ingin logout?")
                        .setPositiveButton(android.R.string.ok, this::logout)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;

            case R.id.subscribe_button:

                // Switch the notification topics, then store the new state
                if (!subscribed) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("Subscribe");
                    FirebaseMessaging.getInstance().subscribeToTopic("NotificationData");
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("NotificationData");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("Subscribe");
                }

                // Flipping after the topic calls keeps the field, the switch and the stored flag
                // equal. setChecked re-syncs the switch in case its own toggle differs from the
                // field.
                subscribed = !subscribed;
                subscribeSwitch.setChecked(subscribed);
                prefsEditor.putBoolean("SUBSCRIBE", subscribed);
                prefsEditor.apply();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must follow setContentView, because the binding looks up the notification view in the
        // inflated layout.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar_content);
        toolbar.setTitle("Settings");


        this.setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because it was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back_home);


        this.profileData = getIntent().getStringArrayExtra("profile");

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connecting and disconnecting to this activity's
        // lifecycle.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(LocationServices.API)
                .build();

        usingPreferences = getSharedPreferences("USING_PREF", Context.MODE_PRIVATE);
        // A missing key counts as subscribed, so the switch is on at first launch.
        subscribed = usingPreferences.getBoolean("SUBSCRIBE", true);
        prefsEditor = usingPreferences.edit();

        userSession = new SessionManager(this);
        // Read once here; this value is what the profile editor receives.
        this.email = userSession.getUserDetails().get("email");

        // The cast assumes the application object is an AnalyticsApplication; otherwise it throws
        // ClassCastException.
        this.analyticsTracker = ((AnalyticsApplication) this.getApplication())
                .getDefaultTracker();

        subscribeSwitch = findViewById(R.id.subscribe_button);
        subscribeSwitch.setChecked(subscribed);
        // The switch goes through onClick like the rows, and that is where the topic change
        // happens.
        subscribeSwitch.setOnClickListener(this);

        findViewById(R.id.profile).setOnClickListener(this);
        findViewById(R.id.faq).setOnClickListener(this);
        findViewById(R.id.ask_reblood).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.terms_condition).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes back with a reverse slide, sliding in from the left and
            // out to the right.
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
        }
        // Any other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wired by SettingActivity_ViewBinding rather than by onClick.
     */
    @OnClick({R.id.notification})
    public void openNotificationSetting(){
        startActivity(new Intent(this, NotificationActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
