/*
 * Lists the signed-in user's rewards that are unused and not yet expired, soonest-expiring first,
 * and offers a card that opens the reward history screen. onCreate builds one Firestore query and
 * uses it twice. A one-time get() picks the heading text from the result count, and a
 * UsersRewardRecyclerViewAdapter keeps the list live between onStart and onStop. The adapter is
 * built with false here, where the history screen passes true.
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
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
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Date;

import com.jakewharton.threetenabp.AndroidThreeTen;

public class ListUserRewardActivity extends AppCompatActivity{
    public Query rewardQuery;
    public FirestoreRecyclerAdapter<UsersReward, UsersRewardViewHolder> rewardAdapter;
    public RecyclerView recyclerView;
    public TextView messageText;
    public MaterialCardView rewardCard;

    /**
     * Chooses the heading from the size of the one-time fetch. Zero documents shows the "no
     * e-voucher yet" text, and any other count shows the "use these e-vouchers" text. It does not
     * run again when the live list changes later.
     */
    public final void showVoucherMessage(QuerySnapshot documentSnapshots) {
        int size = documentSnapshots.size();
        if (size < 1) messageText.setText("Kamu belum memiliki e-voucher yang dapat digunakan saat ini.");
        else messageText.setText("Gunakan e-voucher berikut ini sesuai dengan syarat dan ketentuan yang berlaku.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the threetenbp time-zone data before any date handling on this screen.
        AndroidThreeTen.init(this);
        this.setContentView(R.layout.activity_list_reward);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Reward Saya");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);

        messageText = findViewById(R.id.messageText);

        recyclerView = findViewById(R.id.rewardRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        rewardCard = findViewById(R.id.rewardCard);

        // The cut-off is taken once when the screen is created. A reward whose validEndAt passes
        // while the screen stays open still matches the query.
        Timestamp todayDate = new Timestamp(new Date());
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Combines an equality filter on status with a range filter on validEndAt. Firestore
        // requires the first orderBy to be on the range field, and this combination needs a
        // composite index.
        rewardQuery = FirebaseFirestore.getInstance()
                .collection("users")
                .document(user.getUid())
                .collection("reward")
                .whereEqualTo("status", "Belum dipakai")
                .whereGreaterThan("validEndAt", todayDate)
                .orderBy("validEndAt");

        FirestoreRecyclerOptions<UsersReward> options =
                new FirestoreRecyclerOptions.Builder<UsersReward>()
                        .setQuery(rewardQuery, UsersReward.class).build();

        try {
            // This get() is a separate one-time read. Only success is handled, so on failure the
            // message keeps whatever text the layout gives it.
            rewardQuery.get().addOnSuccessListener(this::showVoucherMessage);

            // Receives this activity and false; the history screen builds the same adapter class
            // with true.
            rewardAdapter = new UsersRewardRecyclerViewAdapter(options, this, false);
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().setUserId(user.getUid());
            FirebaseCrashlytics.getInstance().log("Failed to get list of user's reward");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        recyclerView.setAdapter(rewardAdapter);

        // Tapping the card opens ListUserRewardHistoryActivity through openRewardHistory.
        rewardCard.setOnClickListener(this::openRewardHistory);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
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
        if (rewardAdapter != null) {
            rewardAdapter.startListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (rewardAdapter != null) {
            rewardAdapter.stopListening();
        }
    }

    /**
     * The View parameter is unused. It exists only so the method reference fits
     * View.OnClickListener.
     */
    private void openRewardHistory(View v){
        Intent intent = new Intent(getApplicationContext(), ListUserRewardHistoryActivity.class);
        startActivity(intent);
    }
}
