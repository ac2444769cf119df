/*
 * Shows one crowdfunding campaign from values passed in the launching Intent's extras, and fills
 * the header views with formatted amounts, a progress bar and a day count. It also lists the
 * campaign's latest completed donations from Firestore. onCreate copies the extras into fields
 * first, so loadDonors and showAmountDialog can rely on campaignId, title and recipient being set.
 * The donor list is a FirestoreRecyclerAdapter that starts listening in loadDonors and then
 * follows onStart/onStop. Its first data arrival swaps the shimmer placeholder for the list
 * through setLoading. The signed-in user's profile is read once, in the background, into fields.
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.model.City;
import co.id.synolio.tranquil.model.Province;
import co.id.synolio.tranquil.model.User;
import co.id.synolio.tranquil.model.UsersCrowdfunding;
import co.id.synolio.tranquil.viewholders.UsersCrowdfundingViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.midtrans.sdk.corekit.models.CustomerDetails;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import app.donor.sheet.DonationAmountSheet;

public class CrowdfundingActivity extends AppCompatActivity {
    public String campaignId, title, content, imageSource, recipient;
    public ImageView image;
    public TextView titleText, contentText, donationCountText, amountText, targetText, daysText;
    public ProgressBar progressBar;
    public ShimmerFrameLayout shimmerLayout;
    public Button donateButton;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    /**
     * Counts and rupiah amounts copied from the Intent extras; days is shown in daysText, and a
     * value of zero or less disables the donate button.
     */
    public long donationCount, targetFund, totalFund, days;

    public FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Both are taken when the activity is constructed; onCreate uses currentUser's uid to find the
     * profile document.
     */
    public FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

    /**
     * Filled asynchronously by the profile read in onCreate; they stay null until that read
     * succeeds, and nothing in this class waits for it.
     */
    public DocumentReference userDocRef;
    public String uid, userName, userEmail, userPhone, cityText;
    public City city;
    public Province province;

    public FirestoreRecyclerAdapter<UsersCrowdfunding, UsersCrowdfundingViewHolder> donorAdapter;

    public CustomerDetails customerDetails = new CustomerDetails();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowdfunding);

        Toolbar toolbar = findViewById(R.id.sub_toolbar_custom);
        toolbar.setTitle("Donasi");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        image = findViewById(R.id.crowdfunding_img);
        titleText = findViewById(R.id.title_txt);
        contentText = findViewById(R.id.content_txt);
        donationCountText = findViewById(R.id.donatur_count_txt);
        amountText = findViewById(R.id.amount_txt);
        targetText = findViewById(R.id.target_amount_txt);
        progressBar = findViewById(R.id.progress_bar);
        daysText = findViewById(R.id.days_txt);

        donateButton = findViewById(R.id.donate_btn);
        // The white add icon sits at the end of the button; the red background is replaced further
        // down when the campaign has ended.
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_add_white);
        donateButton.setCompoundDrawablesWithIntrinsicBounds( null, null, drawable, null);
        donateButton.setBackgroundColor(getResources().getColor(R.color.colorRed500));

        Intent intent = getIntent();
        // getExtras() must be non-null, so this screen only works when launched with these extras;
        // a missing string key gives null and a missing long key gives 0.
        campaignId = intent.getExtras().getString("id");
        title = intent.getExtras().getString("title");
        content = intent.getExtras().getString("content");
        imageSource = intent.getExtras().getString("img_source");
        donationCount = intent.getExtras().getLong("donationCount");
        targetFund = intent.getExtras().getLong("targetFund");
        totalFund = intent.getExtras().getLong("totalFund");
        days = intent.getExtras().getLong("days");
        recipient = intent.getExtras().getString("recipient");

        // Setup crowdfunding details
        titleText.setText(title);
        contentText.setText(content);
        // The German number format uses '.' for thousands, so a totalFund of 1500000 shows as "Rp
        // 1.500.000".
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.GERMAN);
        amountText.setText("Rp " + decimalFormat.format(totalFund));
        targetText.setText("Dari Rp " + decimalFormat.format(targetFund));
        donationCountText.setText(donationCount+"");

        // Both values are cast to double before dividing so the ratio isn't truncated: 2,500,000
        // of 10,000,000 gives 25.0, shown as progress 25. A targetFund of 0 makes the division
        // give Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        double percentageProgress = (double) totalFund / (double) targetFund * 100;
        progressBar.setProgress((int) percentageProgress);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
        // A negative day count is shown as 0 rather than as a minus value.
        daysText.setText((days > 0) ? days+"" : "0");

        // Load image
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder_image)
                .transforms(new CenterCrop(), new RoundedCorners(10));
        Glide.with(image.getContext())
                .load(imageSource)
                .apply(options)
                .into(image);

        // Get Uid, UserName, and user email/phone from firestore
        userDocRef = firestore.collection("users").document(currentUser.getUid());
        // The profile is read once, not listened to, so a missing document or a failed task leaves
        // all the user fields null.
        userDocRef.get().addOnCompleteListener(
                new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot result = task.getResult();
                            if (result.exists()) {
                                User user = result.toObject(User.class);
                                city = user.getCity();
                                province = user.getProvince();
                                uid = user.getUid();
                                userName = user.name;
                                userEmail = user.email;
                                userPhone = user.phoneNumber;
                                // The empty branch leaves cityText null for a missing or blank
                                // city; only a non-empty city text is stored.
                                if (user.city == null || user.city.getText() == null || user.city.getText().isEmpty() || user.city.getText().equals("")) {
                                } else {
                                    cityText = user.city.getText();
                                }
                            }
                        }
                    }
                });

        recyclerView = findViewById(R.id.donor_rv);
        shimmerLayout = findViewById(R.id.shimmer_layout);

        // Must run after recyclerView and shimmerLayout are found and after campaignId is read,
        // because setLoading and the query use them.
        loadDonors();

        // Check if campaign has ended
        if (days > 0) {
            // With days > 0 the button stays active; otherwise it is disabled, greyed and
            // relabelled, so the click listener set below never fires.
            donateButton.setEnabled(true);
        } else {
            donateButton.setEnabled(false);
            donateButton.setBackgroundColor(getResources().getColor(R.color.colorDisabled));
            donateButton.setText("Campaign Telah Berakhir");
        }
        donateButton.setOnClickListener(view -> showAmountDialog(view));
    }

    /**
     * Exactly one branch runs, and the list's visibility is always the opposite of the shimmer's:
     * shimmer shown means list gone, and the reverse.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        } else if (!loading) {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(loading ? View.GONE :View.VISIBLE);
    }

    /**
     * Passes title, campaign id and recipient to DonationAmountSheet as fragment arguments, which
     * survive the fragment being recreated.
     */
    private void showAmountDialog(View view) {
        // Send to next bottom sheet
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", campaignId);
        bundle.putString("recipient", recipient);

        DonationAmountSheet amountSheet = new DonationAmountSheet();
        amountSheet.setArguments(bundle);
        amountSheet.show(getSupportFragmentManager(), "");
    }

    /**
     * Builds a vertical list and a FirestoreRecyclerAdapter over the ten newest COMPLETED
     * donations for campaignId, newest first, then starts the adapter so later changes update the
     * list live.
     */
    public void loadDonors() {
        setLoading(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Equality filters combined with orderBy on another field need a matching composite index
        // in Firestore; without it the query returns an error instead of rows.
        Query query = db.collection("usersCrowdfunding")
                .whereEqualTo("crowdfundingId", campaignId)
                .whereEqualTo("status", "COMPLETED")
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(10);


        FirestoreRecyclerOptions<UsersCrowdfunding> options = new FirestoreRecyclerOptions.Builder<UsersCrowdfunding>()
                .setQuery(query, UsersCrowdfunding.class)
                .build();

        // The adapter owns the snapshot listener, so its rows always mirror the query's current
        // result, up to the limit of ten.
        donorAdapter = new FirestoreRecyclerAdapter<UsersCrowdfunding, UsersCrowdfundingViewHolder>(options) {
            @Override
            public UsersCrowdfundingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Create a new ViewHolder when needed durin scrolling
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crowdfunding_donor_item, parent, false);
                return new UsersCrowdfundingViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull UsersCrowdfundingViewHolder holder, int position, @NonNull UsersCrowdfunding model) {
                // Anonymous donations show a fixed label and the default account icon, and never
                // look up the donor's profile.
                if (model.isAnonymous) {
                    holder.name.setText("Anonim");
                    Glide.with(holder.image.getContext())
                            .load(R.drawable.ic_account)
                            .apply(new RequestOptions().placeholder(R.drawable.ic_account))
                            .into(holder.image);
                } else {
                    holder.name.setText(model.name);
                    // For a named donor with a uid, the photo comes from a separate read of their
                    // users document on every bind; until that read returns, the recycled holder
                    // keeps whatever image it showed before.
                    if(!model.uid.isEmpty()) {
                        firestore.collection("users").document(model.uid).get()
                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        if (task.isSuccessful()) {
                                            DocumentSnapshot result = task.getResult();
                                            if (result.exists()) {
                                                User user = result.toObject(User.class);
                                                Glide.with(holder.image.getContext())
                                                        .load(user.getPhotoURL())
                                                        .apply(new RequestOptions().placeholder(R.drawable.ic_account))
                                                        .into(holder.image);
                                            }
                                        }
                                    }
                                });
                    } else {
                        Glide.with(holder.image.getContext())
                                .load(R.drawable.ic_account)
                                .apply(new RequestOptions().placeholder(R.drawable.ic_account))
                                .into(holder.image);
                    }
                }
                // Same German grouping as the header, so an amount of 50000 shows as "Rp 50.000".
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.GERMAN);
                holder.amount.setText("Rp " + decimalFormat.format(model.amount));
            }

            @Override
            public void onDataChanged() {
                // Runs after each snapshot is applied, including an empty result, so the shimmer
                // is hidden even when the campaign has no donors.
                setLoading(false);
                notifyDataSetChanged();
            }
        };
        donorAdapter.notifyDataSetChanged();

        // The adapter starts listening at once; onStop stops it and onStart resumes it on later
        // returns to the screen.
        donorAdapter.startListening();
        recyclerView.setAdapter(donorAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // The toolbar's up arrow acts as back and plays a slide-to-the-right animation; every
        // other item falls through to the default handling.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check covers the case where loadDonors has not yet created the adapter.
        if (donorAdapter != null) {
            donorAdapter.startListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (donorAdapter != null) {
            donorAdapter.stopListening();
        }
    }
}
