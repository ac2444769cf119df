/*
 * Lists the signed-in user's rewards whose status is anything other than "Belum dipakai", and
 * shows an empty-state label when there are none. onCreate builds one Firestore query. A one-time
 * get() on it decides whether emptyText is visible, and a UsersRewardRecyclerViewAdapter built
 * with true keeps the list live between onStart and onStop.
 */
package co.id.synolio.tranquil.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.adapter.UsersRewardRecyclerViewAdapter;
import co.id.synolio.tranquil.model.UsersReward;
import co.id.synolio.tranquil.viewholders.UsersRewardViewHolder;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Date;

import com.jakewharton.threetenabp.AndroidThreeTen;

public class ListUserRewardHistoryActivity extends AppCompatActivity{

    public Query historyQuery;
    public FirestoreRecyclerAdapter<UsersReward, UsersRewardViewHolder> historyAdapter;
    public RecyclerView recyclerView;
    public TextView emptyText;

    /**
     * Zero documents shows the label and any other count removes it with GONE. The result comes
     * from the one-time fetch, so later changes to the live list do not update the label.
     */
    private void toggleEmptyView(QuerySnapshot documentSnapshots) {
        int size = documentSnapshots.size();
        if (size < 1) emptyText.setVisibility(View.VISIBLE);
        else emptyText.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the threetenbp time-zone data before any date handling on this screen.
        AndroidThreeTen.init(this);
        this.setContentView(R.layout.activity_list_reward_history);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Histori Reward Saya");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);

        emptyText = findViewById(R.id.emptyText);

        recyclerView = findViewById(R.id.historyRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        Timestamp todayDate = new Timestamp(new Date());
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Firestore's not-equal filter also leaves out documents that have no status field at all,
        // and it orders the results by status first.
        historyQuery = FirebaseFirestore.getInstance()
                .collection("users")
                .document(user.getUid())
                .collection("reward")
                .whereNotEqualTo("status", "Belum dipakai");

        FirestoreRecyclerOptions<UsersReward> options =
                new FirestoreRecyclerOptions.Builder<UsersReward>()
                        .setQuery(historyQuery, UsersReward.class).build();

        try {
            // This one-time read runs alongside the adapter's listener. Only success is handled,
            // so on failure the label keeps its layout visibility.
            historyQuery.get().addOnSuccessListener(this::toggleEmptyView);

            // Receives this activity and true, where ListUserRewardActivity passes false to the
            // same adapter class.
            historyAdapter = new UsersRewardRecyclerViewAdapter(options, this, true);
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().setUserId(user.getUid());
            FirebaseCrashlytics.getInstance().log("Failed to get list of user's reward");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        recyclerView.setAdapter(historyAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like back, with the rotate/anim3 transition.
        if (id == android.R.id.home) {
            super.onBackPressed();
            overridePendingTransition(R.anim.rotate, R.anim.anim3);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter stays null when its construction threw in onCreate, so both lifecycle
        // methods check before use.
        if (historyAdapter != null) {
            historyAdapter.startListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (historyAdapter != null) {
            historyAdapter.stopListening();
        }
    }
}
