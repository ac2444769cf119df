/*
 * Shows every document of the Firestore "crowdfunding" collection as a list of cards, and opens a
 * detail screen when a card is tapped. onCreate sets up the toolbar, builds a
 * FirestoreRecyclerAdapter over the whole collection and attaches it to the RecyclerView. onStart
 * and onStop start and stop the adapter's live listener, so the rows follow the collection while
 * the screen is visible. Each bound row formats the raised amount, the percentage of the target
 * and the days left, and the tap handler passes that same day count on to the detail screen.
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.model.Crowdfunding;
import co.id.synolio.tranquil.viewholders.CrowdfundingViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

import com.jakewharton.threetenabp.AndroidThreeTen;

public class ListCrowdfundingActivity extends AppCompatActivity{
    public CollectionReference collectionRef;
    public FirestoreRecyclerAdapter<Crowdfunding, CrowdfundingViewHolder>  crowdfundingAdapter;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the time-zone data that the threetenbp LocalDate and ChronoUnit calls in
        // onBindViewHolder rely on, so it has to run before any row is bound.
        AndroidThreeTen.init(this);
        this.setContentView(R.layout.activity_list_crowdfunding);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView screenTitle = findViewById(R.id.screenTitle);

        toolbar.setTitle("Donasi untuk Kemanusiaan");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The query is the bare collection reference, with no filter or orderBy, so rows come in
        // Firestore's default order by document ID.
        collectionRef = FirebaseFirestore.getInstance()
                .collection("crowdfunding");

        FirestoreRecyclerOptions<Crowdfunding> options =
                new FirestoreRecyclerOptions.Builder<Crowdfunding>()
                .setQuery(collectionRef, Crowdfunding.class).build();

        try {
            crowdfundingAdapter = new FirestoreRecyclerAdapter<Crowdfunding, CrowdfundingViewHolder>(options) {
                @Override
                public void onDataChanged() {
                    // The adapter calls this after each snapshot has been applied;
                    // notifyDataSetChanged then redraws every visible row.
                    notifyDataSetChanged();
                }

                @Override
                public void onBindViewHolder(CrowdfundingViewHolder holder, int position, Crowdfunding model) {
                    holder.titleTextView.setText(model.title);
                    holder.recipientTextView.setText(model.recipient);

                    // The German locale uses a dot as the grouping separator, so a totalFund of
                    // 1500000 is shown as "Rp 1.500.000".
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.GERMAN);
                    holder.amountTextView.setText("Rp " + formatter.format(model.totalFund));

                    // Progress toward the target, in percent
                    double fundPercent = (double) model.totalFund / model.targetFund * 100.0;
                    // The cast truncates rather than rounds. For example, 999 of a 1000 target
                    // gives 99.9 and shows as 99, and 750000 of 1000000 shows as 75. ProgressBar
                    // clamps values above its maximum.
                    holder.progressBar.setProgress((int)(fundPercent));

                    // Both dates are formatted with this pattern and parsed back, so only the
                    // calendar day counts, in the device's default time zone, and the time of day
                    // is dropped.
                    DateFormat simple = new SimpleDateFormat("yyyy-MM-dd");

                    String endDate = simple.format(model.validUntil.toDate());

                    // Days left until the end date, shown as 0 once it has passed
                    LocalDate currentDate = LocalDate.parse(simple.format(new Date()));
                    LocalDate futureDate = LocalDate.parse(endDate);
                    // An end date three days after today gives 3. The end day itself gives 0, and
                    // a past date gives a negative count, which the branch below displays as "0".
                    long daysLeft = ChronoUnit.DAYS.between(currentDate, futureDate);

                    if (daysLeft > 0)
                        holder.daysTextView.setText(daysLeft + "");
                    else
                        holder.daysTextView.setText("0");

                    // While the image loads, the placeholder drawable is shown. The picture is
                    // then center-cropped and its corners rounded with a radius of 10 pixels. This
                    // local options shadows the adapter's FirestoreRecyclerOptions only inside
                    // this method.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.rounded_corner7)
                            .transform(new CenterCrop(), new RoundedCorners(10));
                    Glide.with(holder.itemView.getContext())
                            .load(model.img_source)
                            .apply(options)
                            .into(holder.mImageView);

                    // The lambda captures this row's model and its raw daysLeft, so a tap uses the
                    // values from the most recent bind of this holder.
                    holder.mView.setOnClickListener(view -> onItemClick(model, daysLeft, view));
                }

                // First logs a "view_item" analytics event that uses the title as both item id and
                // item name. It then starts CrowdfundingActivity with the card's fields as extras.
                // The "days" extra holds the unclamped count, which can be negative. The slide
                // transition is applied right after startActivity.
                public final void onItemClick(Crowdfunding model, long daysLeft, View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", model.title);
                    bundle.putString("item_name", model.title);
                    bundle.putString("item_category", "crowdfunding");
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("view_item", bundle);

                    Intent intent = new Intent(view.getContext(), CrowdfundingActivity.class);
                    intent.putExtra("img_source", model.img_source);
                    intent.putExtra("title", model.title);
                    intent.putExtra("id", model.id);
                    intent.putExtra("content", model.content);
                    intent.putExtra("donationCount", model.donationCount);
                    intent.putExtra("totalFund", model.totalFund);
                    intent.putExtra("targetFund", model.targetFund);
                    intent.putExtra("days", daysLeft);
                    intent.putExtra("recipient", model.recipient);

                    view.getContext().startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.anim2);
                }

                @Override
                public CrowdfundingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Passing the parent with attachToRoot false gives the card the RecyclerView's
                    // layout params without adding it to the parent; the RecyclerView adds it
                    // itself.
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_crowfunding_card, parent, false);

                    return new CrowdfundingViewHolder(view);
                }
            };
        } catch (Exception e){
            // Tags the Crashlytics report with the signed-in user's ID before logging the message
            // and recording the exception.
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            FirebaseCrashlytics.getInstance().setUserId(user.getUid());
            FirebaseCrashlytics.getInstance().log("Failed to get list of crowdfunding");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        recyclerView.setAdapter(crowdfundingAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like back, with the rotate/anim3 transition. Any other item
        // goes to the default handling.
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
        // Starts the Firestore snapshot listener. onStop removes it, so no updates reach the list
        // while the screen is hidden.
        crowdfundingAdapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (crowdfundingAdapter != null) {
            crowdfundingAdapter.stopListening();
        }
    }
}
