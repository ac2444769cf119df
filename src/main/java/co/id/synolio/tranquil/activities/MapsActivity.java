/*
 * Shows one event's details, a map marker at its location and, when the event is still ahead, a
 * registration button. onCreate reads every event field from the launching intent's extras and
 * decides which registration views to show from the start time, isRsvp and isUtd. It also starts
 * two Firebase reads whose results arrive later. The Firestore read fills nextDonationDate. The
 * Realtime Database read, repeated on start and resume, hides the action button once a record for
 * this event exists under the user. onClick relies on those fields. If the Firestore read has not
 * finished, nextDonationDate is still null and the date check is skipped.
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.donor.sheet.EventScheduleSheet;

import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.model.User;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Starting coordinates only. onCreate replaces this with the intent's lat/longt before calling
     * getMapAsync, so the marker always uses the intent's values, which are 0.0 when those extras
     * are absent.
     */
    public LatLng eventLocation = new LatLng(-7.2574719, 112.7520883);
    public String eventVenue;
    public String eventName;
    public String photoUrl;
    public String eventStartDate;
    public String timezone;
    public String eventStartHour;
    public String eventSchedule;
    public String eventTime;
    public String eventId;
    public String email;
    public String shortDescription;
    public String description;
    public boolean isUtd;
    public boolean isRsvp;
    public String shareText;
    /**
     * Stays null until loadNextDonationDate succeeds. When set, it holds local midnight of the
     * user's next allowed donation day.
     */
    public Date nextDonationDate;
    /**
     * Passed unchanged to EventScheduleSheet as the "schedule" argument.
     */
    public HashMap schedule;
    public LinearLayout donationLayout;
    public Button actionButton;
    public TextView infoText;
    public DocumentReference userDocRef;

    /**
     * Leaves nextDonationDate null if the read failed, the user document is missing, or the stored
     * date is null. Otherwise it truncates the date to the start of its day in the device time
     * zone. A stored time of 14:30 becomes 00:00 of the same day.
     */
    private void loadNextDonationDate(@NonNull Task task) {
        if (!task.isSuccessful()) {
            return;
        }

        DocumentSnapshot userDocSnapshot = (DocumentSnapshot) task.getResult();

        if (!userDocSnapshot.exists()) {
            return;
        }

        User user = userDocSnapshot.toObject(User.class);
        if (user.getBloodData().getNextDonationDate() == null) {
            return;
        }

        // toDate converts the Firestore Timestamp into a java.util.Date.
        nextDonationDate = user.getBloodData().getNextDonationDate().toDate();

        // Truncation is needed because the date is compared with a "yyyy-MM-dd" parse, which is
        // also midnight. An event on the next donation day is then not "before" it and is allowed.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nextDonationDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        nextDonationDate = calendar.getTime();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions()
                .position(eventLocation)
                .title(eventName));

        // newLatLng recenters the camera without changing the zoom level.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(eventLocation));
    }

    /**
     * Issues a new single read each time it is called. It selects children of
     * release/blood-donation/<uid> whose eventID child equals eventId. It requires a signed-in
     * user, because getCurrentUser returns null otherwise.
     */
    public void watchEventStatus(String eventId) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("release/blood-donation").child(user.getUid());
        databaseReference.orderByChild("eventID").equalTo(eventId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // exists() is true when at least one child matched. The button is then hidden for
                // good on this screen, because the other branch changes nothing.
                if (snapshot.exists()) {
                    actionButton.setVisibility(View.GONE);
                    infoText.setText("Jadwal dapat berubah sewaktu-waktu. Kamu akan mendapatkan informasi jika ada perubahan jadwal.");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both the share button and the action button are registered to this listener in onCreate.
        switch (view.getId()) {
            case R.id.share_button:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // shareText is built in onCreate from the eventBody extra plus a maps link made
                // from lat/longt.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\nInfo selengkapnya: https://donorapp.example");
                shareIntent.setType("text/plain");
                view.getContext().startActivity(shareIntent);
                break;

            case R.id.action_button:
                // Without isRsvp, the user goes to DetailConfirmationActivity. firstDonor is sent
                // as the string "false", not a boolean.
                if (!isRsvp) {
                    Intent intent = new Intent(this, DetailConfirmationActivity.class);
                    intent.putExtra("firstDonor", "false");
                    intent.putExtra("eventID", eventId);
                    intent.putExtra("eventName", eventName);
                    intent.putExtra("eventStartDate", eventStartDate);
                    intent.putExtra("eventStartHour", eventStartHour);
                    intent.putExtra("editTextEventVenue", eventVenue);
                    startActivity(intent);
                } else {
                    // The format has no explicit locale and no time part, so a successful parse
                    // yields local midnight. If it fails, eventDate stays null and the eligibility
                    // check below is skipped.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                    Date eventDate = null;
                    try {
                        eventDate = format.parse(eventStartDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Example: nextDonationDate is midnight of day D. An event on day D-1 is
                    // before it, so the toast shows and nothing opens. An event on day D is not
                    // before it, so the sheet opens.
                    if (nextDonationDate != null && eventDate != null && eventDate.before(nextDonationDate)) {
                        Toast.makeText(
                                getApplicationContext(),
                                "Anda belum waktunya untuk donor darah pada tanggal ini",
                                Toast.LENGTH_SHORT
                        ).show();
                        return;
                    }


                    // These argument keys match the intent extras used above, including
                    // "editTextEventVenue" for the venue, plus the schedule map.
                    Bundle bundle = new Bundle();
                    bundle.putString("eventID", eventId);
                    bundle.putString("eventName", eventName);
                    bundle.putString("eventStartDate", eventStartDate);
                    bundle.putString("eventStartHour", eventStartHour);
                    bundle.putString("editTextEventVenue", eventVenue);
                    bundle.putSerializable("schedule", schedule);

                    EventScheduleSheet eventScheduleSheet = new EventScheduleSheet();
                    eventScheduleSheet.setArguments(bundle);
                    eventScheduleSheet.show(getSupportFragmentManager(), "MapsActivity: RSVP");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // The views that follow are looked up with findViewById, so they stay null until these
        // assignments run. onClick and watchEventStatus must not run before this point.
        ButterKnife.bind(this);
        ImageView shareButton = findViewById(R.id.share_button);
        donationLayout = findViewById(R.id.donation_layout);
        actionButton = findViewById(R.id.action_button);
        infoText = findViewById(R.id.info_text);
        shareButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back_black);

        TextView nameText = findViewById(R.id.event_name_text);
        TextView scheduleText = findViewById(R.id.schedule_text);
        TextView timeText = findViewById(R.id.time_text);
        TextView venueText = findViewById(R.id.venue_text);
        TextView descriptionText = findViewById(R.id.description_text);
        ImageView imageView = findViewById(R.id.maps_activity_img);
        LinearLayout linearInfos = findViewById(R.id.linearInfos);
        // Assumes a signed-in user. getUid on a null user would throw here.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        userDocRef = FirebaseFirestore
                .getInstance()
                .collection("users")
                .document(user.getUid());

        // The read runs asynchronously. nextDonationDate may still be null when the user first
        // taps the action button.
        userDocRef.get().addOnCompleteListener(task -> loadNextDonationDate(task));

        Intent intent = this.getIntent();
        // getExtras() must be non-null. Each getString below returns null for a missing key,
        // getDouble returns 0.0 and getBoolean returns false.
        this.eventVenue = intent.getExtras().getString("eventVenue");
        double lat = intent.getExtras().getDouble("lat");
        double longt = intent.getExtras().getDouble("longt");
        this.eventName = intent.getExtras().getString("eventName");
        this.photoUrl = intent.getExtras().getString("photoUrl");
        this.eventStartDate = intent.getExtras().getString("eventStartDate");
        this.eventStartHour = intent.getExtras().getString("eventStartHour");
        String body = intent.getExtras().getString("eventBody");
        String eventMapLink = "\nMaps \t\t\t\t: " + "https://maps.google.com/maps?daddr=" + lat + "," + longt + "\n";
        shareText = body + eventMapLink;
        this.eventSchedule = intent.getExtras().getString("eventSchedule");
        this.eventTime = intent.getExtras().getString("eventTime");
        this.eventId = intent.getExtras().getString("eventID");
        this.email = intent.getExtras().getString("email");
        this.shortDescription = intent.getExtras().getString("shortDescription");
        this.description = intent.getExtras().getString("description");
        this.isUtd = intent.getExtras().getBoolean("isUtd");
        this.timezone = intent.getExtras().getString("timezone");
        this.isRsvp = intent.getExtras().getBoolean("isRsvp");
        this.schedule = (HashMap) intent.getSerializableExtra("schedule");
        double currLat = intent.getExtras().getDouble("currentLat");
        double currLng = intent.getExtras().getDouble("currentLong");
        // A null or empty timezone falls back to "WIB". With eventTime "08:00" and no timezone
        // extra, the time text reads "08:00 WIB".
        this.timezone = this.timezone == null || this.timezone.isEmpty() ? "WIB" : this.timezone;

        timeText.setText(eventTime + " " + timezone);
        String descriptionValue = this.description;
        // A null or empty description shows "-". The check at the end of onCreate overwrites it
        // only when a non-empty description exists.
        if (descriptionValue == null || descriptionValue.isEmpty() || descriptionValue == "") {
            descriptionValue = "-";
        }
        descriptionText.setText(descriptionValue);

        Location currentLocation = new Location("Current Location");
        currentLocation.setLatitude(currLat);
        currentLocation.setLongitude(currLng);

        Location locationEvent = new Location("Event Location");
        locationEvent.setLatitude(lat);
        locationEvent.setLongitude(longt);

        // eventStartDate and eventStartHour are joined with a space, so the hour must include
        // seconds, as in "08:00:00".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // If parsing fails, calendar keeps the moment it was created. That is never later than
        // currentMilli, which is read afterwards, so the event counts as past and the registration
        // views are hidden.
        try {
            calendar.setTime(dateFormat.parse(eventStartDate+" "+eventStartHour));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long milliTime = calendar.getTimeInMillis();
        long currentMilli = Calendar.getInstance().getTimeInMillis();

        // Registration is only offered for upcoming RSVP events
        if (milliTime > currentMilli) {
            // For event ids "1" and "2", every registration view is hidden whatever isRsvp says.
            if (eventId.equals("1") || eventId.equals("2")) {
                donationLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
            } else {
                // When isRsvp is false, the three views keep the visibility set by the layout.
                if (isRsvp) {
                    actionButton.setText("Daftar");
                    infoText.setText("Kamu harus mendaftar sesuai dengan pilihan jam yang tersedia");
                    donationLayout.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    infoText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (eventId.equals("1") || eventId.equals("2")){
                donationLayout.setVisibility(View.GONE);
            }
            donationLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
        }

        nameText.setText(eventName);
        venueText.setText(eventVenue);
        scheduleText.setText(eventSchedule);
        // The placeholder shows while the photo loads. Center-crop runs before rounding the
        // corners with a 10-pixel radius.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_placeholder);
        requestOptions.transforms(new CenterCrop(), new RoundedCorners(10));
        // Using the application context ties the request to the application's lifecycle rather
        // than this activity's.
        Glide.with(this.getApplicationContext()).load(photoUrl).apply(requestOptions).into(imageView);

        // A non-null shortDescription replaces the schedule text set just above and hides the
        // linearInfos block.
        if (shortDescription != null) {
            scheduleText.setText(shortDescription);
            linearInfos.setVisibility(View.GONE);
        }
        if (description != null && !description.isEmpty()) {
            descriptionText.setText(description);
        }

        // This runs after the time-based branch, so isUtd hides donationLayout even when that
        // branch made it visible.
        if (isUtd) {
            donationLayout.setVisibility(View.GONE);
        }

        // Must be assigned before getMapAsync so onMapReady places the marker here.
        this.eventLocation = new LatLng(lat, longt);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.maps_fragment);

        // onMapReady is called back on the main thread once the map is ready.
        mapFragment.getMapAsync(this);
        watchEventStatus(this.eventId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow behaves like back, with a fade transition.
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on every resume, so a record added while this screen was in the background
        // hides the button on return.
        watchEventStatus(this.eventId);
    }

    @Override
    public void onStart() {
        super.onStart();
        watchEventStatus(this.eventId);
    }
}
