/*
 * Decides where an app launch goes. With no signed-in user it opens the login screen; otherwise it
 * reads users/<uid> from Firestore. If that read succeeds and a profile exists, it checks the FCM
 * token, adds a usersLogin record and logs a login event. If no profile exists, it writes a
 * default profile, adds a usersLogin record and logs a sign-up event. Either way it then opens the
 * first onboarding form still needed, or the main screen, and a failed read offers to quit or
 * retry. The other methods use the Realtime Database under a build-type prefix: after a successful
 * result for request 9001 they copy a profile found by email into the user's record, or fall back
 * to the blood form.
 */
package co.id.synolio.tranquil.activities;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.model.User;
import co.id.synolio.tranquil.utility.AnalyticsApplication;

import com.google.firebase.Timestamp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Set in onCreate from the application; the dialog buttons send their events through it, so it
     * must be assigned before any dialog is shown.
     */
    public Tracker tracker;
    /**
     * Assigned in onCreate only when a user is signed in; FcmTokenListener writes to it, so it
     * must be set before the token request starts, which onCreate ensures.
     */
    public com.google.firebase.firestore.DocumentReference userDocument;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the app's application class to be AnalyticsApplication; any other
        // class throws ClassCastException here.
        tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(getApplication(), R.color.colorPrimary));

        // Lets the layout extend under the status bar and draws its icons dark so they stay
        // visible on the colored bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        // Null means nobody is signed in; that case skips all database work and goes straight to
        // the login screen.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            // Profile documents are keyed by the auth uid, so each user has at most one.
            userDocument = firestore.collection("users")
                    .document(user.getUid());

            // The read is asynchronous, so onCreate returns before this callback runs; all the
            // branching and the navigation below happen inside it.
            userDocument.get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();

                            // Defaults for absent fields. They match what the new-profile branch
                            // writes (blood group 0, rhesus 2, city 0), so a new user always
                            // reaches the blood form because bloodGroup stays 0.
                            long bloodGroup = 0;
                            long rhesus = 2;
                            long city = 0;
                            String regnumber = "";
                            String phone = "";
                            String gender = "";
                            long countDonation = 0;

                            if (document.exists()) {
                                // The listener gets this snapshot so it can skip the write when
                                // the stored token already matches.
                                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener(this, document));
                                // Dotted paths reach into the bloodData map. The long cast relies
                                // on Firestore returning whole numbers as Long.
                                if (document.get("bloodData.donationCount") != null)
                                    countDonation = (long) document.get("bloodData.donationCount");
                                // A missing city.id becomes 3173. A stored number, including 0, is
                                // used as is, and 0 later sends the user to the domicile form.
                                city = document.get("city.id") == null || document.get("city.id") == "" && (long) document.get("city.id") == 0? 3173 : (long) document.get("city.id");

                                if (document.get("bloodData.bloodGroup") != null)
                                    bloodGroup = (long) document.get("bloodData.bloodGroup");

                                if (document.get("bloodData.rhesus") != null)
                                    rhesus = (long) document.get("bloodData.rhesus");

                                // toString accepts whatever type was stored; a missing field stays
                                // an empty string, and an empty phone later leads to the phone
                                // form.
                                if (document.get("bloodData.pmiRegNo") != null)
                                    regnumber = document.get("bloodData.pmiRegNo").toString();

                                if (document.get("phoneNumber") != null)
                                    phone = document.get("phoneNumber").toString();

                                if (document.get("gender") != null)
                                    gender = document.get("gender").toString();
                                // This launch record takes fcmToken from the snapshot. The token
                                // request above cannot deliver until this main-thread callback
                                // returns, so a token it writes is not reflected here.
                                Map<String, Object> data = new HashMap<>();
                                data.put("buildType", getString(R.string.build_type));
                                data.put("email", user.getEmail());
                                data.put("timestamp", Timestamp.now());
                                data.put("fcmToken", document.get("fcmToken"));
                                data.put("uid", user.getUid());
                                // The lookup is for this app's own package. If it throws, the
                                // record is still added, just without versionName and versionCode.
                                try {
                                    Context context = getApplicationContext();
                                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
                                    String version = pInfo.versionName;
                                    int buildCode = pInfo.versionCode;
                                    data.put("versionName", version);
                                    data.put("versionCode", buildCode);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // The login event is logged only after the record is stored, so a
                                // failed add logs nothing.
                                firestore.collection("usersLogin")
                                        .add(data)
                                        .addOnSuccessListener(documentReference -> {
                                            Bundle signUpData = new Bundle();
                                            signUpData.putString(FirebaseAnalytics.Param.METHOD, "login");
                                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, signUpData);
                                        });
                            } else {

                                // No profile exists yet, so a complete default document is
                                // written. Later launches then find every field the
                                // existing-profile branch reads.
                                Map<String, Object> data = new HashMap<>();
                                data.put("createdAt", Timestamp.now());
                                data.put("datebirth", null);
                                data.put("disabled", false);
                                data.put("displayName", user.getDisplayName());
                                data.put("email", user.getEmail());
                                data.put("emailVerified", true);
                                data.put("gender", "");
                                data.put("phoneNumber", "");
                                // getPhotoUrl can be null, so it is checked before toString.
                                data.put("photoURL", user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
                                data.put("points", 0);
                                data.put("uid", user.getUid());
                                data.put("updatedAt", Timestamp.now());
                                data.put("userID", user.getUid());
                                // Nested maps become Firestore map fields, which later reads reach
                                // with dotted paths such as bloodData.bloodGroup.
                                Map<String, Object> bloodData = new HashMap<>();
                                bloodData.put("bloodGroup", 0);
                                bloodData.put("donationCount", 0);
                                bloodData.put("nextDonationDate", null);
                                bloodData.put("lastDonationDate", null);
                                bloodData.put("pmiRegNo", "");
                                bloodData.put("rhesus", 2);
                                data.put("bloodData", bloodData);
                                Map<String, Object> cityData = new HashMap<>();
                                cityData.put("id", 0);
                                cityData.put("province_id", 0);
                                cityData.put("text", "");
                                data.put("city", cityData);
                                Map<String, Object> provinceData = new HashMap<>();
                                provinceData.put("id", 0);
                                provinceData.put("text", "");
                                data.put("province", provinceData);
                                // set replaces the whole document at users/<uid>. Its result is
                                // not awaited, so the sign-up event and the navigation go ahead
                                // even if the write fails.
                                firestore.collection("users")
                                        .document(user.getUid())
                                        .set(data);
                                // The sign-up event is logged at once, unlike the login event,
                                // which waits for its usersLogin add.
                                Bundle signUpData = new Bundle();
                                signUpData.putString(FirebaseAnalytics.Param.METHOD, "sign_up");
                                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, signUpData);


                                Map<String, Object> userLaunch = new HashMap<>();
                                userLaunch.put("buildType", getString(R.string.build_type));
                                userLaunch.put("email", user.getEmail());
                                userLaunch.put("timestamp", Timestamp.now());
                                userLaunch.put("fcmToken", document.get("fcmToken"));
                                userLaunch.put("uid", user.getUid());
                                try {
                                    Context context = getApplicationContext();
                                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
                                    String version = pInfo.versionName;
                                    int buildCode = pInfo.versionCode;
                                    userLaunch.put("versionName", version);
                                    userLaunch.put("versionCode", buildCode);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Adds the same launch record as the existing-profile branch; the
                                // empty success listener means nothing follows the add.
                                firestore.collection("usersLogin")
                                        .add(userLaunch)
                                        .addOnSuccessListener(documentReference -> {
                                        });
                            }
                            // Runs in both branches, with the values read above or, for a new
                            // profile, the defaults.
                            navigateToNextScreen(city, user.getEmail(), gender, bloodGroup, rhesus, phone, countDonation, regnumber);
                        } else {
                            // The profile read failed, so instead of navigating the user can quit
                            // or retry.
                            showConnectionErrorDialog();
                        }

                    });

        } else {
            openLoginScreen();
        }
    }

    /**
     * Opens the first incomplete onboarding step, checked in this order. Blood group 0 opens the
     * blood form. Next, an empty or non-global phone number opens the phone form. Next, city 0
     * opens the domicile form; anything else opens the main screen. Each form gets every profile
     * value as an extra, and the main screen gets none. Example: bloodGroup 1, phone "+6281234"
     * and city 0 pass the first two checks and open DomicileFormActivity.
     */
    public final void navigateToNextScreen(long city, String email, String gender, long bloodGroup, long rhesus, String phone, long countDonation, String regnumber) {

        getApplicationContext().getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);

        Intent intent;

        if (bloodGroup == 0) {
            intent = new Intent(this, BloodFormActivity.class);
            // CLEAR_TASK together with NEW_TASK makes the started screen the only activity in its
            // task, so pressing back does not return to the splash screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("email", email);
            intent.putExtra("rhesus", rhesus);
            // The blood group travels under the extra key golonganDarah, not bloodGroup.
            intent.putExtra("golonganDarah", bloodGroup);
            intent.putExtra("phone", phone);
            intent.putExtra("regnumber", regnumber);
            intent.putExtra("city", city);
            intent.putExtra("countDonation", countDonation);
            intent.putExtra("gender", gender);
            startActivity(intent);
        } else {
            // An empty phone goes to the phone form before the format check runs; a non-empty
            // number that fails isGlobalPhoneNumber goes there too.
            if (phone.equals("") || !PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
                intent = new Intent(this, PhoneFormActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("email", email);
                intent.putExtra("rhesus", rhesus);
                intent.putExtra("golonganDarah", bloodGroup);
                intent.putExtra("phone", phone);
                intent.putExtra("regnumber", regnumber);
                intent.putExtra("city", city);
                intent.putExtra("countDonation", countDonation);
                intent.putExtra("gender", gender);
                startActivity(intent);
            } else {
                if (city == 0) {
                    intent = new Intent(SplashScreenActivity.this, DomicileFormActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("email", email);
                    intent.putExtra("rhesus", rhesus);
                    intent.putExtra("golonganDarah", bloodGroup);
                    intent.putExtra("phone", phone);
                    intent.putExtra("regnumber", regnumber);
                    intent.putExtra("city", city);
                    intent.putExtra("countDonation", countDonation);
                    intent.putExtra("gender", gender);
                    startActivity(intent);
                } else {
                    intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    // Resets the task in the same way, but without extras.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        }
        // Turns off the transition animation for whichever screen was just started.
        overridePendingTransition(0, 0);
    }

    public final void loadUserProfile(String email) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            if (firebaseUser.getEmail() != null) {
                String stringEmail = firebaseUser.getEmail().replace('.', ',');
                DatabaseReference firebase = FirebaseDatabase.getInstance().getReference(getString(R.string.build_type) + "/user-email").child(stringEmail);
                // keepSynced keeps a local copy of this path up to date, so later reads of it can
                // be answered locally.
                firebase.keepSynced(true);
                firebase.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // Each child is written in turn to the same users/<uid> path, so with
                            // several children the last one written is what remains.
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                User user = postSnapshot.getValue(User.class);
                                saveUser(user);
                            }
                        } else {
                            openBloodForm();

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showConnectionErrorDialog();
                    }
                });
            }
        } else {
            openLoginScreen();

        }
    }

    /**
     * Reads <build_type>/users/<uid> once and falls back to the email lookup only when no record
     * exists. If a record exists, this ends with no navigation.
     */
    public final void fetchUserRecord(String uid, String email) {
        DatabaseReference firebase = FirebaseDatabase.getInstance().getReference(getString(R.string.build_type) + "/users").child(uid);
        firebase.keepSynced(true);

        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    loadUserProfile(email);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                showConnectionErrorDialog();
            }
        };

        firebase.addListenerForSingleValueEvent(postListener);

    }

    /**
     * Both buttons finish this activity. Retry then starts it again with its original intent,
     * which reruns onCreate and the profile read.
     */
    private void showConnectionErrorDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(SplashScreenActivity.this)
                .setMessage("Oops... Tidak dapat terhubung dengan server. Coba cek koneksi internet Anda")
                .setPositiveButton("KELUAR", (dialog, which) -> {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Exit splash screen").build());
                    finish();
                })
                .setNegativeButton("ULANGI", (dialog, which) -> {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Refresh splash screen").build());
                    finish();
                    startActivity(getIntent());
                })
                .show();
    }

    /**
     * Opens the blood form as a fresh task with no extras, unlike navigateToNextScreen, which
     * passes the profile values.
     */
    public final void openBloodForm() {
        Intent intent = new Intent(SplashScreenActivity.this, BloodFormActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 9001 is handled; any other code just reaches the superclass.
        if (requestCode == 9001) {
            if (resultCode == RESULT_OK) {
                // On success the signed-in user is checked again; if it is still null, the login
                // screen opens.
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if (firebaseUser != null) {
                    fetchUserRecord(firebaseUser.getUid(),firebaseUser.getEmail());
                } else {
                    openLoginScreen();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel it asks whether to quit: OK finishes, while Cancel logs a refresh
                // event and reopens the login screen.
                new androidx.appcompat.app.AlertDialog.Builder(SplashScreenActivity.this)
                        .setTitle("Keluar")
                        .setMessage("Apakah Anda ingin keluar?")
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                            tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Refresh splash screen").build());
                            openLoginScreen();
                        })
                        .show();

            }
        }
    }

    /**
     * Clears the task so the login screen becomes its root, and turns off the transition
     * animation.
     */
    public final void openLoginScreen() {
        Intent intent = new Intent(SplashScreenActivity.this, LoginRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        overridePendingTransition(0, 0);

    }


    /**
     * Writes the given User under <build_type>/users/<uid>, replacing any value there. With no
     * signed-in user it restarts this activity in a fresh task and finishes the current one, which
     * sends the flow back through the login check in onCreate.
     */
    public final void saveUser(final User user) {

        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser != null) {
            final String userId = firebaseUser.getUid();
            FirebaseDatabase.getInstance().getReference(getString(R.string.build_type) + "/users")
                    .child(userId)
                    .setValue(user);
        } else {
            startActivity(new Intent(this, SplashScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
