/*
 * Shows one event registration of the current user and lets them cancel it. onCreate binds the
 * views with ButterKnife, fills them from the launching intent's extras and the stored full name,
 * and wires the cancel button to a confirmation dialog. Confirming sends the event ID, user ID and
 * hour to the cancellation API. The reply leads either to RecentUpdateActivity or to a toast, and
 * the progress dialog field is shared between the request and its callback.
 */
package co.id.synolio.tranquil.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import api.ApiInterface;
import api.ApiResponse;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.ApiClient;

public class DetailRegistrationActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; null before that and after unbinding.
     */
    @BindView(R.id.text_view_user_name)
    TextView userNameTextView;
    @BindView(R.id.text_view_reg_event_name)
    TextView eventNameTextView;
    @BindView(R.id.text_view_date)
    TextView eventDateTextView;
    @BindView(R.id.text_view_hours)
    TextView eventHourTextView;
    @BindView(R.id.text_view_location)
    TextView eventLocationTextView;
    @BindView(R.id.button_cancel)
    Button cancelButton;

    /**
     * Copied from the intent extras in onCreate; eventId and eventHour are later sent with the
     * cancellation.
     */
    private String eventId;
    private String eventName;
    private String eventDate;
    private String eventHour;
    private String eventLocation;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_registration_event);
        // Must run after setContentView, because the bindings look the views up in the inflated
        // layout.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Detail Pendaftaran");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_colorprimary_24dp);

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.user_prefs), Context.MODE_PRIVATE);
        String donorFullName = sharedPref.getString(getString(R.string.full_name), "");

        // getExtras() must not be null or this throws. A missing key gives null, which the text
        // views show as empty text.
        eventId = getIntent().getExtras().getString("eventID");
        eventName = getIntent().getExtras().getString("eventName");
        eventDate = getIntent().getExtras().getString("eventDate");
        eventHour = getIntent().getExtras().getString("eventHour");
        eventLocation = getIntent().getExtras().getString("eventLocation");

        userNameTextView.setText(donorFullName);
        eventNameTextView.setText(eventName);
        eventDateTextView.setText(eventDate);
        eventHourTextView.setText(eventHour);
        eventLocationTextView.setText(eventLocation);

        // Get current user ID
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Requires a signed-in user, since getCurrentUser() returns null otherwise and getUid()
        // would throw. The ID is read once here and handed to the click handler.
        String currentUserId = currentUser.getUid();

        cancelButton.setOnClickListener(view -> showCancelDialog(currentUserId, view));
    }

    /**
     * The positive button goes ahead with the cancellation; the negative one closes this whole
     * screen, not just the dialog.
     */
    private void showCancelDialog(String currentUserId, View view) {
        new AlertDialog.Builder(this)
                .setTitle("Apakah kamu yakin untuk membatalkan?")
                .setMessage("Jika dibatalkan, kamu tidak dapat mengembalikan registrasi sebelumnya, sehingga perlu melakukan pendaftaran ulang.")
                .setPositiveButton("Batalkan", (dialog, which) -> onConfirmCancel(currentUserId, dialog, which))
                .setNegativeButton("Tidak jadi", (dialog, which) -> onKeepRegistration(dialog, which))
                .setIcon(android.R.drawable.ic_menu_my_calendar)
                .show();
    }

    private void onConfirmCancel(String currentUserId, DialogInterface dialog, int which) {
        // The hour taken from the extras is sent as the selected hour.
        cancelRegistration(eventId, currentUserId, eventHour);
    }

    private void onKeepRegistration(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * ProgressDialog.show opens an indeterminate dialog that the callback dismisses; each argument
     * is sent as a text/plain part.
     */
    private void cancelRegistration(String eventID, String uid, String selectedHour) {
        progressDialog = ProgressDialog.show(DetailRegistrationActivity.this, "Tunggu sebentar ya", "Sedang memproses", true);
        progressDialog.show();

        RequestBody eventIDBody = RequestBody.create(MediaType.parse("text/plain"), eventID);
        RequestBody uidBody = RequestBody.create(MediaType.parse("text/plain"), uid);
        RequestBody selectedHourBody = RequestBody.create(MediaType.parse("text/plain"), selectedHour);

        ApiClient.getClient(getResources().getString(R.string.url_api))
                .create(ApiInterface.class)
                .cancelRegistration(eventIDBody, uidBody, selectedHourBody)
                .enqueue(new Callback<ApiResponse>() {
                    // Finishes this screen and opens RecentUpdateActivity with result "1", the
                    // same route the confirmation screen takes after registering.
                    void navigateToRecentUpdate(DialogInterface dialog, int which) {
                        finish();
                        Intent intentRecentUpdate = new Intent(DetailRegistrationActivity.this, RecentUpdateActivity.class);
                        intentRecentUpdate.putExtra("result", "1");
                        startActivity(intentRecentUpdate);
                    }

                    @Override
                    public void onResponse(Call<ApiResponse> callReg, Response<ApiResponse> response) {
                        if (response.body() != null) {
                            // A status containing "false" means the server refused, and its
                            // message is shown as a toast. Otherwise the server's message appears
                            // in a dialog whose OK leaves this screen.
                            if (!response.body().getStatus().contains("false")) {
                                Log.d("DetailRegActivity", "response message: " + response.body().getMessage());
                                getProgressDialog(DetailRegistrationActivity.this).dismiss();
                                new AlertDialog.Builder(DetailRegistrationActivity.this)
                                        .setTitle("Pembatalan Registrasi")
                                        .setMessage(response.body().getMessage())
                                        .setPositiveButton(android.R.string.ok, (dialog, which) -> navigateToRecentUpdate(dialog, which))
                                        .setIcon(android.R.drawable.ic_menu_my_calendar)
                                        .show();
                            } else {
                                Log.d("DetailRegActivity", "response message: " + response.body().getMessage());
                                getProgressDialog(DetailRegistrationActivity.this).dismiss();
                                Toast.makeText(DetailRegistrationActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Retrofit returns a null body for non-2xx replies, which gets the
                            // generic notice.
                            getProgressDialog(DetailRegistrationActivity.this).dismiss();
                            Toast.makeText(DetailRegistrationActivity.this, "Maaf, sedang ada error. Coba beberapa saat lagi", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> callReg, Throwable t) {
                        // Network or conversion failure; the dialog is dismissed only if one
                        // exists.
                        if (DetailRegistrationActivity.getProgressDialog(DetailRegistrationActivity.this) != null) {
                            DetailRegistrationActivity.getProgressDialog(DetailRegistrationActivity.this).dismiss();
                        }
                        Toast.makeText(DetailRegistrationActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });

        // Runs right after enqueue, before any reply arrives.
        Log.d("DetailRegActivity", "eventID: " + eventID
                + "\nuid: " + uid
                + "\nselectedHour: " + selectedHour);
    }

    /**
     * The home arrow goes back and plays the exit animation pair.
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

    /**
     * Gives the callback the dialog set in cancelRegistration; it is null before the first
     * request.
     */
    private static ProgressDialog getProgressDialog(DetailRegistrationActivity detailRegistrationActivity) {
        return detailRegistrationActivity.progressDialog;
    }
}
