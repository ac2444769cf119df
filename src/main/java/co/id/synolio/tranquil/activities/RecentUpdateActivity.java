package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.adapter.HistoryRecycleViewAdapter;
import co.id.synolio.tranquil.model.Event;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The user's history, newest first. Registrations, donation results (type 1) and blood tests
 * (type 20) are the records under release/blood-donation/{uid}; submitted proofs (type 15) come
 * from usersSubmission and online donations (type 25) from usersCrowdfunding. Callers that open it
 * after an action pass the extra "result"; leaving such a screen goes back to MainActivity.
 */
public class RecentUpdateActivity extends AppCompatActivity {

    public RecyclerView historyRecyclerView;
    public List<Event> records = new ArrayList<>();
    public List<Event> submissions = new ArrayList<>();
    public List<Event> donations = new ArrayList<>();
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_update);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Riwayat");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_colorprimary_24dp);

        historyRecyclerView = findViewById(R.id.history_recycler_view);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Reads again on every start, so a registration cancelled meanwhile is gone.
     */
    @Override
    public void onStart() {
        super.onStart();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        FirebaseDatabase.getInstance().getReference("release/blood-donation").child(user.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        records = new ArrayList<>();
                        for (DataSnapshot record : snapshot.getChildren()) {
                            records.add(toEvent(record));
                        }
                        showHistory();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("usersSubmission").whereEqualTo("uid", user.getUid()).get()
                .addOnSuccessListener(this::onSubmissionsLoaded);
        db.collection("usersCrowdfunding").whereEqualTo("uid", user.getUid()).get()
                .addOnSuccessListener(this::onDonationsLoaded);
    }

    /**
     * A record with type 1 holds donation results, one with type 20 blood-test results; any other
     * record is a registration as the backend writes it (eventID, eventName, date, selectedHour,
     * venue).
     */
    public Event toEvent(DataSnapshot record) {
        String type = String.valueOf(record.child("type").getValue());
        String title = record.child("eventName").getValue(String.class);
        String date = record.child("date").getValue(String.class);
        if (type.equals("1")) {
            return new Event(title, date, 1, text(record, "sistol"), text(record, "diastol"), text(record, "hb"),
                    text(record, "imltd"), text(record, "selectedHour"));
        } else if (type.equals("20")) {
            return new Event(title, date, 20, text(record, "hematologyStatus"), text(record, "bloodSugar"),
                    text(record, "hba1c"), text(record, "lipidStatus"), text(record, "cholesterol"),
                    text(record, "uricAcid"), text(record, "egfr"), text(record, "creatinine"),
                    text(record, "liverStatus"), text(record, "urineStatus"), text(record, "electrolyteStatus"),
                    text(record, "pdf"), text(record, "pdf2"), text(record, "venue"));
        }
        Event registration = new Event(title, date, 0, null, null, null, null, text(record, "selectedHour"));
        registration.id_event = text(record, "eventID");
        registration.venue = text(record, "venue");
        return registration;
    }

    private static String text(DataSnapshot record, String key) {
        return record.child(key).getValue(String.class);
    }

    public void onSubmissionsLoaded(QuerySnapshot snapshots) {
        submissions = new ArrayList<>();
        for (QueryDocumentSnapshot document : snapshots) {
            submissions.add(new Event("", day(document), Boolean.TRUE.equals(document.getBoolean("approved")),
                    document.getString("imageUrl"), 15));
        }
        showHistory();
    }

    /**
     * A donation counts once it is paid: gateway records carry status COMPLETED, GoPay records are
     * written only after payment and have no status. The title is the amount, e.g. "50.000".
     */
    public void onDonationsLoaded(QuerySnapshot snapshots) {
        donations = new ArrayList<>();
        for (QueryDocumentSnapshot document : snapshots) {
            String status = document.getString("status");
            if (status == null || status.equals("COMPLETED")) {
                Event donation = new Event(day(document), 25);
                donation.title = NumberFormat.getInstance(new Locale("id", "ID")).format(document.getDouble("amount"));
                donations.add(donation);
            }
        }
        showHistory();
    }

    private String day(QueryDocumentSnapshot document) {
        Timestamp timestamp = document.getTimestamp("timestamp");
        return dateFormat.format(timestamp.toDate());
    }

    public void showHistory() {
        List<Event> events = new ArrayList<>(records);
        events.addAll(submissions);
        events.addAll(donations);
        events.sort((first, second) -> second.startDate.compareTo(first.startDate));
        historyRecyclerView.setAdapter(new HistoryRecycleViewAdapter(events, this, null, true));
    }

    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("result")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
