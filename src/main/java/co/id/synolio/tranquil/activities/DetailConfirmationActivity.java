/*
 * Shows a donor's stored profile next to the event picked on the previous screen, and registers
 * the donor for that event. loadUserData reads the profile from shared preferences and works out
 * the age from the birth date. It raises dialogs that either send the user to ProfileEditActivity
 * or close this screen, and it runs in onCreate and again on each later resume so edits made in
 * the editor show up. Pressing confirm reads the event extras and fetches the user's Firestore
 * document, and submitRegistration turns that document into multipart text fields for an API call.
 * RegistrationCallback handles the reply and shares the progressDialog field that registerEvent
 * opens.
 */
package co.id.synolio.tranquil.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.model.User;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import api.ApiInterface;
import api.ApiResponse;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.ApiClient;
import utils.DateFormatter;

public class DetailConfirmationActivity extends AppCompatActivity {
    private static final String TAG = "DetailConfirmationActivity";
    private ProgressDialog progressDialog;
    /**
     * False until the first onResume after onCreate sets it, so the reload in onResume runs only
     * from the second resume on.
     */
    private boolean resumedOnce;
    private DateFormatter dateFormatter = new DateFormatter();
    /**
     * The same pattern both formats and parses the birth date, so text written by dateFormat
     * always parses back; with yyy the year is written in full.
     */
    private String dateFormatPattern = "dd-MMM-yyy";
    private String dateTimeFormatPattern = "EEE MMM dd HH:mm:ss zzz yyyy";
    /**
     * Locale.US keeps month names in English whatever the device locale is, so the formatted text
     * and its parse-back agree.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.US);
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimeFormatPattern, Locale.US);
    /**
     * Holds the parsed birth date and is read by getAge. It starts at the time this activity
     * object is created and keeps its last value across reloads, so when no birth date is parsed
     * getAge sees roughly the current time and returns 0.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Last formatted birth date, shown on screen. It stays null until one parse succeeds and keeps
     * its old value if a later parse throws.
     */
    private String formattedBirthDate;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_confirmation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // getSupportActionBar below returns the bar backed by this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_colorprimary_24dp);

        // Loading here, before resumedOnce is reset, fills the screen on first show; the resume
        // that follows only flips the flag.
        loadUserData();

        resumedOnce = false;
    }

    /**
     * The home arrow goes back and plays the exit animation pair; any other item falls through to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.activity_out_left, R.anim.activity_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // skip the first resume, the data was already loaded in onCreate
        if (resumedOnce)
            loadUserData(); // still let user get the latest data in case user went to edit his/her profile or changing blood type
        else
            resumedOnce = true;
    }

    /**
     * Reads the profile, checks it, fills every text view and rebinds both buttons each time it
     * runs. The short-date dialog, the incomplete-data dialog and the age notice are tested one
     * after another rather than as alternatives. One load can therefore stack dialogs; an empty
     * birth date, for example, triggers both of the first two.
     */
    @SuppressLint("SimpleDateFormat")
    private void loadUserData() {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.user_prefs), Context.MODE_PRIVATE);
        String donorFullName = sharedPref.getString(getString(R.string.full_name), "");
        String donorPMINumber = sharedPref.getString(getString(R.string.pmi_number), "");
        String donorBirthDateTmp = sharedPref.getString(getString(R.string.date_birth_tmp), "");
        String donorBirthDate = sharedPref.getString(getString(R.string.date_birth), "");
        String donorAddress = sharedPref.getString(getString(R.string.address), "");
        sharedPref.getString(getString(R.string.pref_rhesus_factor), "");
        String donorGender = sharedPref.getString(getString(R.string.gender), "");
        String donorBloodType = sharedPref.getString(getString(R.string.blood_type), "");
        String donorPhoneNumber = sharedPref.getString(getString(R.string.phone_number), "");

        // Allow user to go to ProfileEdit view without transition animation
        Intent intentProfileEdit = new Intent(DetailConfirmationActivity.this, ProfileEditActivity.class);

        // Logs the raw stored value, its length and its runtime type.
        Log.d(TAG, "Donor Birth Date: " + donorBirthDate);
        Log.d(TAG, "Donor Birth Date: " + donorBirthDate.length());
        Log.d(TAG, "Donor Birth Date: " + donorBirthDate.getClass().getSimpleName());

        // Fewer than five characters, including the empty default, counts as no birth date. The
        // parse below is then skipped, so calendar keeps its earlier time.
        if (donorBirthDate.length() < 5) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Data belum lengkap")
                    .setMessage("Silahkan lengkapi data diri Anda terlebih dahulu")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> openProfileEditForBirthDate(intentProfileEdit, dialog, which))
                    .setIcon(android.R.drawable.ic_menu_my_calendar);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // a long birth date string is parsed directly instead of the stored fallback
            if (donorBirthDate.length() > 15) {
                // Otherwise the value stored under date_birth_tmp is parsed. A 28-character string
                // in the dateTimeFormatPattern layout is over 15 and is used as it stands.
                donorBirthDateTmp = donorBirthDate;
            }

            try {
                Log.d(TAG, "donorBirthDate: " + donorBirthDateTmp);

                // The Date(String) constructor throws IllegalArgumentException when it cannot read
                // the text. The catch absorbs that, leaving formattedBirthDate and calendar
                // unchanged.
                Date date = new Date(donorBirthDateTmp);
                formattedBirthDate = dateTimeFormat.format(date);

                // Formatting to day-month-year and parsing that text back drops the time of day,
                // so calendar ends up at midnight of the birth day in the default time zone.
                formattedBirthDate = dateFormat.format(date);

                calendar.setTime(dateFormat.parse(formattedBirthDate));
            } catch (ParseException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            // From here on, donorBirthDate holds the string that was actually parsed, and the
            // checks and the display below test that string.
            donorBirthDate = donorBirthDateTmp;
        }
        // Computed even when no birth date was read, in which case calendar's earlier time is
        // used.
        int usrAge = getAge(calendar.getTimeInMillis());

        // Ask the user to complete missing profile data
        if (donorBirthDate.equals("0000-00-00") || donorFullName.equals("") || donorPMINumber.equals("") || usrAge < 0 || donorBirthDate.equals(null) || donorBirthDate.equals("null")
                || donorBirthDate.equals("") || donorBloodType.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Data belum lengkap")
                    .setMessage("Silahkan lengkapi data diri Anda terlebih dahulu")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> openProfileEditForIncompleteData(intentProfileEdit, dialog, which))
                    .setIcon(android.R.drawable.ic_menu_my_calendar);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        // users younger than 17 are not allowed to register
        if (usrAge < 17) {
            // Age 0 is left out, which also covers the case where no birth date was parsed and
            // calendar sits near the current time. For example, a year difference of 17 with the
            // birthday not yet reached this year gives 16 and shows the notice, whose OK finishes
            // this screen.
            if (usrAge > 0 && usrAge < 17) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder
                        .setTitle("Informasi")
                        .setMessage("Maaf, usiamu belum mencukupi")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_menu_my_calendar)
                        .show()
                        .setCanceledOnTouchOutside(false);
            }
        }



        // setOnClickListener replaces the previous listener, so rebinding on every reload does not
        // stack handlers.
        findViewById(R.id.button_confirm).setOnClickListener(view -> onConfirmClicked(view));
        // The views below show a dash for a missing or placeholder birth date and for gender codes
        // other than L and P. The event name comes from the eventName extra, so getExtras() must
        // not return null.
        findViewById(R.id.button_change).setOnClickListener(view -> openActivityWithoutTransition(intentProfileEdit, view));
        ((TextView) findViewById(R.id.text_view_name)).setText(donorFullName);
        ((TextView) findViewById(R.id.text_view_strBirthDate)).setText(donorBirthDate.length() < 5 || donorBirthDate.equals("0000-00-00")
                || formattedBirthDate == null || formattedBirthDate.equals("01-Feb-3800") || donorBirthDate.equals(null) ? "-" : formattedBirthDate);
        ((TextView) findViewById(R.id.text_view_blood_type)).setText(donorBloodType);
        ((TextView) findViewById(R.id.text_view_pmi_number)).setText(donorPMINumber);
        ((TextView) findViewById(R.id.text_view_phone_number)).setText(donorPhoneNumber);
        ((TextView) findViewById(R.id.text_view_gender)).setText(donorGender.equals("L")
                ? "Laki-laki" : (donorGender.equals("P") ? "Perempuan" : "-"));
        ((TextView) findViewById(R.id.text_view_address)).setText(donorAddress);
        ((TextView) findViewById(R.id.text_view_event_name)).setText(getIntent().getExtras().getString("eventName"));
    }

    /**
     * Pressing the button closes the AlertDialog. onResume reloads the data when the user comes
     * back from the editor.
     */
    private void openProfileEditForBirthDate(Intent intent, DialogInterface dialog, int which) {
        startActivity(intent);
        overridePendingTransition(0,0); // without transition
    }

    /**
     * Same route as the birth-date dialog; only the dialog that triggers it differs.
     */
    private void openProfileEditForIncompleteData(Intent intent, DialogInterface dialog, int which) {
        startActivity(intent);
        overridePendingTransition(0,0); // without transition
    }

    /**
     * The event ID is read with getStringExtra, which returns null when extras are absent. The
     * other values go through getExtras(), which must not be null.
     */
    private void onConfirmClicked(View view) {
        // Pass the event data received with the intent
        registerEvent(
                getIntent().getStringExtra("eventID"),
                getIntent().getExtras().getString("eventName"),
                getIntent().getExtras().getString("eventStartDate"),
                getIntent().getExtras().getString("eventStartHour"),
                getIntent().getExtras().getString("editTextEventVenue"),
                getIntent().getExtras().getString("selectedHour"));
    }

    private void openActivityWithoutTransition(Intent intent, View view) {
        startActivity(intent);
        overridePendingTransition(0,0); // without transition
    }

    /**
     * Opens the progress dialog that submitRegistration or RegistrationCallback later dismisses,
     * then reads users/{uid}. getCurrentUser() must return a signed-in user, or getUid() throws
     * NullPointerException. The completion listener runs on the main thread, so it may show
     * dialogs and toasts.
     */
    private void registerEvent(String eventID, String eventName, String date, String startHour, String editTextEventVenue, String selectedHour) {
        progressDialog = ProgressDialog.show(DetailConfirmationActivity.this, "Tunggu sebentar ya", "Sedang memproses", true);
        progressDialog.show();

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // Get current user data to sent registration data along with additional user data
        firestore
                .collection("users")
                .document(currentUser.getUid())
                .get()
                .addOnCompleteListener(task -> submitRegistration(date, eventID, eventName, selectedHour, currentUser, editTextEventVenue, task));
    }

    /**
     * Gives the whole years between birthDate and now. It adds the year difference to the birth
     * date and takes one off if that date is still ahead. For example, a year difference of 17
     * with the birthday later this year gives 16, and a birth date in the future gives a negative
     * result.
     */
    public int getAge(long birthDate) {
        Calendar birthCal = Calendar.getInstance();
        birthCal.setTimeInMillis( birthDate );
        Calendar nowCal = Calendar.getInstance();
        int age = nowCal.get(Calendar.YEAR) - birthCal.get( Calendar.YEAR );
        birthCal.add( Calendar.YEAR, age );
        return nowCal.before( birthCal ) ? --age : age;
    }

    /**
     * A request is sent only when the Firestore read succeeds and the document exists. Otherwise
     * the progress dialog closes with a notice.
     */
    private void submitRegistration(String date, String eventID, String eventName, String selectedHour, FirebaseUser currentUser, String venue, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists()) {
                // Get current user data
                User user = document.toObject(User.class);

                // Get latest data of current user
                long bloodGroup = (Long) user.getBloodData().getBloodGroup();
                // bloodGroup and rhesus above are cast to Long, so those fields must hold Long
                // values or the cast throws ClassCastException. getBloodData() must not be null.
                long donationCount = user.getBloodData().getDonationCount();
                long rhesus = (Long) user.getBloodData().getRhesus();
                // A missing birth, last-donation or next-donation date becomes an empty string, so
                // its form part still has content.
                String datebirth = user.getDatebirth() != null ? dateFormatter.formatDate(user.getDatebirth().toDate()) : "";
                String lastDonationDate = user.getBloodData().getLastDonationDate() == null ? "" : dateFormatter
                        .formatDate(user
                        .getBloodData()
                        .getLastDonationDate()
                        .toDate());
                String nextDonationDate = user.getBloodData().getNextDonationDate() == null ? "" : dateFormatter
                        .formatDate(user
                        .getBloodData()
                        .getNextDonationDate()
                        .toDate());

                // Each value goes as its own text/plain part, in the parameter order of
                // ApiInterface.registerEvent.
                RequestBody requestMethod = RequestBody.create(MediaType.parse("text/plain"), "0");

                RequestBody bloodGroupBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(bloodGroup));
                RequestBody donationCountBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(donationCount));
                RequestBody lastDonationDateBody = RequestBody.create(MediaType.parse("text/plain"), lastDonationDate);
                RequestBody nextDonationDateBody = RequestBody.create(MediaType.parse("text/plain"), nextDonationDate);
                RequestBody pmiRegNoBody = RequestBody.create(MediaType.parse("text/plain"), user.getBloodData().getPmiRegNo() != null ? user.getBloodData().getPmiRegNo() : "");
                RequestBody rhesusBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(rhesus));
                RequestBody dateBirthBody = RequestBody.create(MediaType.parse("text/plain"), datebirth);
                RequestBody dateBody = RequestBody.create(MediaType.parse("text/plain"), date);
                RequestBody eventIDBody = RequestBody.create(MediaType.parse("text/plain"), eventID);
                RequestBody eventNameBody = RequestBody.create(MediaType.parse("text/plain"), eventName);
                RequestBody nameBody = RequestBody.create(MediaType.parse("text/plain"), user.getName());
                RequestBody phoneNumberBody = RequestBody.create(MediaType.parse("text/plain"), user.getPhone());
                // Only selectedHour and pmiRegNo get an empty-string fallback; the event values,
                // name, phone and venue are passed as received.
                RequestBody selectedHourBody = RequestBody.create(MediaType.parse("text/plain"), selectedHour != null ? selectedHour : "");
                // The submission time is taken at this moment and formatted by DateFormatter.
                RequestBody timestampBody = RequestBody.create(MediaType.parse("text/plain"), dateFormatter.formatTimestamp(Timestamp.now().toDate()));
                RequestBody uidBody = RequestBody.create(MediaType.parse("text/plain"), currentUser.getUid());
                RequestBody venueBody = RequestBody.create(MediaType.parse("text/plain"), venue);

                // The call runs asynchronously. The callback gets this activity and the two values
                // it needs to build the success message.
                ApiClient.getClient(getResources().getString(R.string.url_api))
                        .create(ApiInterface.class)
                        .registerEvent(requestMethod,
                        bloodGroupBody,
                        donationCountBody,
                        lastDonationDateBody,
                        nextDonationDateBody,
                        pmiRegNoBody,
                        rhesusBody,
                        dateBirthBody,
                        dateBody,
                        eventIDBody,
                        eventNameBody,
                        nameBody,
                        phoneNumberBody,
                        selectedHourBody,
                        timestampBody,
                        uidBody,
                        venueBody)
                        .enqueue(new RegistrationCallback(DetailConfirmationActivity.this, selectedHour, eventName));

                // Logged after enqueue; the timestamp here is formatted again, so it can differ
                // slightly from the one sent.
                Log.d(TAG, "bloodGroup: " + bloodGroup
                        + "\nlastDonationDate: " + lastDonationDate
                        + "\nnextDonationDate: " + nextDonationDate
                        + "\npmiRegNo: " + user.getBloodData().getPmiRegNo()
                        + "\nrhesus: " + rhesus
                        + "\ndatebirth: " + datebirth
                        + "\ndate: " + date
                        + "\neventID: " + eventID
                        + "\neventName: " + eventName
                        + "\nname: " + user.getName()
                        + "\nphoneNumber: " + user.getPhone()
                        + "\nselectedHour: " + selectedHour
                        + "\ntimestamp: " + dateFormatter.formatTimestamp(Timestamp.now().toDate())
                        + "\nuid: " + currentUser.getUid()
                        + "\nvenue: " + venue);
                // Returning keeps the progress dialog open until RegistrationCallback closes it.
                return;
            }
        }
        // Reached when the Firestore read failed or the document does not exist.
        progressDialog.dismiss();
        Toast.makeText(this, "Maaf, sedang ada gangguan. Coba beberapa saat lagi", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the dialog that registerEvent set; it is null if no registration has started.
     */
    private static ProgressDialog getProgressDialog(DetailConfirmationActivity detailConfirmationActivity) {
        return detailConfirmationActivity.progressDialog;
    }

    /**
     * Supplies the log tag to RegistrationCallback.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Static nested class that holds an explicit reference to the activity instead of an implicit
     * outer instance.
     */
    private static class RegistrationCallback implements Callback<ApiResponse> {
        private final DetailConfirmationActivity confirmationActivity;
        private final String selectedHour;
        private final String eventName;

        RegistrationCallback(DetailConfirmationActivity confirmationActivity, String selectedHour, String eventName) {
            this.confirmationActivity = confirmationActivity;
            this.selectedHour = selectedHour;
            this.eventName = eventName;
        }

        @Override
        public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
            // Retrofit gives a null body for non-2xx replies, so those replies get the generic
            // notice.
            if (response.body() != null) {
                // Any status text containing "false" counts as a rejection, and anything else
                // counts as success; getStatus() must not be null.
                if (!response.body().getStatus().contains("false")) {
                    Log.d(DetailConfirmationActivity.getTag(), "response message: " + response.body().getMessage());
                    DetailConfirmationActivity.getProgressDialog(confirmationActivity).dismiss();
                    // A null or empty selectedHour picks the schedule-change notice; otherwise the
                    // message confirms registration for eventName. OK leads on to
                    // openRecentUpdate.
                    new AlertDialog.Builder(confirmationActivity)
                            .setTitle("Berhasil")
                            .setMessage(selectedHour == null || selectedHour.equals("")
                                    ? "Kamu akan mendapatkan informasi apabila ada perubahan jadwal pada " + eventName
                                    : "Kamu berhasil mendaftar di " + eventName + ". Jangan lupa jaga kesehatan & istirahat yang cukup")
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> openRecentUpdate(dialog, which))
                            .setIcon(android.R.drawable.ic_menu_my_calendar)
                            .show();
                } else {
                    Log.d(DetailConfirmationActivity.getTag(), "response message: " + response.body().getMessage());
                    DetailConfirmationActivity.getProgressDialog(confirmationActivity).dismiss();
                    // A rejection shows the server's own message.
                    Toast.makeText(confirmationActivity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                DetailConfirmationActivity.getProgressDialog(confirmationActivity).dismiss();
                Toast.makeText(confirmationActivity, "Maaf, sedang ada gangguan. Coba beberapa saat lagi", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Finishes this screen first, then opens RecentUpdateActivity with the result extra set to
         * "1".
         */
        void openRecentUpdate(DialogInterface dialog, int which) {
            confirmationActivity.finish();
            Intent intentRecentUpdate = new Intent(confirmationActivity, RecentUpdateActivity.class);
            intentRecentUpdate.putExtra("result", "1");
            confirmationActivity.startActivity(intentRecentUpdate);
        }

        @Override
        public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
            // Dismisses only when a dialog exists, then shows the throwable's text as a short
            // toast.
            if (DetailConfirmationActivity.getProgressDialog(confirmationActivity) != null)
                DetailConfirmationActivity.getProgressDialog(confirmationActivity).dismiss();
            Toast.makeText(confirmationActivity, t.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
