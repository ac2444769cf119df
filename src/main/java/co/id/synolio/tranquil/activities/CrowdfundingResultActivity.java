/*
 * Shows the outcome of a crowdfunding donation payment and sends the user onward. onCreate fills
 * the status views from one of two inputs: a link's "result" and "order_id" query parameters, or a
 * boolean "result" intent extra. When a link reports success for the order id kept in the
 * "USERSCROWDFUNDING" preferences, a donation record is built from those preferences and added to
 * the Firestore "usersCrowdfunding" collection. showSuccessResult or onSaveError then reacts once
 * the write finishes. Each state binds the action button to a helper that opens
 * RecentUpdateActivity on success or returns to ListCrowdfundingActivity on failure.
 */
package co.id.synolio.tranquil.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.id.synolio.tranquil.R;

import com.google.firebase.Timestamp;

public class CrowdfundingResultActivity extends AppCompatActivity {
    public android.widget.ImageView statusImageView;

    public android.widget.TextView titleTextView;

    public android.widget.TextView descriptionTextView;

    public android.widget.Button actionButton;

    /**
     * Set when the activity object is constructed, so the Firestore write below can start as soon
     * as onCreate runs.
     */
    public com.google.firebase.firestore.FirebaseFirestore firestore = com.google.firebase.firestore.FirebaseFirestore.getInstance();

    @java.lang.Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowdfunding_result);
        butterknife.ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Donasi untuk Kemanusiaan");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // These lookups must come before both branches below and before the asynchronous save
        // callbacks, which all write to these four views.
        statusImageView = findViewById(R.id.statusImageView);
        titleTextView = findViewById(R.id.titleTextView);
        descriptionTextView = findViewById(R.id.descriptionTextView);
        actionButton = findViewById(R.id.actionButton);
        android.content.Intent intent = getIntent();
        intent.getAction();
        android.net.Uri data = intent.getData();
        // Opened through a link carrying the payment result: store the donation on success of the
        // GoPay order this app started last (its id is kept with the donation data in prefs)
        if (data != null) {
            android.util.Log.d("CrowdfundingResult", "Intent data: " + data.toString());
            java.lang.String result = data.getQueryParameter("result");
            java.lang.String orderId = data.getQueryParameter("order_id");
            android.content.SharedPreferences sharedPreferences = getSharedPreferences("USERSCROWDFUNDING", android.content.Context.MODE_PRIVATE);
            // A save happens only when the stored order id matches. For example, a link with
            // result=success&order_id=42 saves only if ORDER_ID in the preferences is "42". A
            // mismatch, or a missing id, saves nothing and leaves the screen to the extra branch
            // below.
            if ("success".equals(result) && orderId != null && orderId.equals(sharedPreferences.getString("ORDER_ID", null))) {
                java.util.Map<java.lang.String, java.lang.Object> usersCrowdfunding = new java.util.HashMap<>();
                // AMOUNT is stored as text and parsed here. A stored "150000" becomes 150000.0,
                // and a missing key parses the default "0" to 0.0. Text that is not a number
                // throws NumberFormatException, which would stop onCreate.
                usersCrowdfunding.put("amount", java.lang.Double.valueOf(sharedPreferences.getString("AMOUNT", "0")));
                java.util.Map<java.lang.String, java.lang.Object> city = new java.util.HashMap<>();
                // City and province are each written as a nested map of id and text. Missing keys
                // fall back to 0 and "".
                city.put("id", sharedPreferences.getInt("USER_CITY_ID", 0));
                city.put("text", sharedPreferences.getString("USER_CITY_TEXT", ""));
                usersCrowdfunding.put("city", city);
                java.util.Map<java.lang.String, java.lang.Object> province = new java.util.HashMap<>();
                province.put("id", sharedPreferences.getInt("USER_PROVINCE_ID", 0));
                province.put("text", sharedPreferences.getString("USER_PROVINCE_TEXT", ""));
                usersCrowdfunding.put("province", province);
                usersCrowdfunding.put("crowdfundingId", sharedPreferences.getString("CROWDFUNDING_ID", ""));
                // A donor whose choice was never stored is recorded as anonymous, because the
                // default is true.
                usersCrowdfunding.put("isAnonymous", sharedPreferences.getBoolean("ISANONYMOUS", true));
                // The record id joins the campaign id and the order id. For example,
                // CROWDFUNDING_ID "abc" and order "42" give "abc-gopay-42". add() still lets
                // Firestore choose the document's own id, so this value is only a field inside the
                // document.
                usersCrowdfunding.put("id", sharedPreferences.getString("CROWDFUNDING_ID", "") + "-gopay-" + orderId);
                usersCrowdfunding.put("name", sharedPreferences.getString("NAME", ""));
                usersCrowdfunding.put("paymentType", "gopay");
                usersCrowdfunding.put("recipient", sharedPreferences.getString("RECIPIENT", ""));
                usersCrowdfunding.put("timestamp", Timestamp.now());
                usersCrowdfunding.put("uid", sharedPreferences.getString("UID", ""));
                // The write is asynchronous. Its listeners run after onCreate has returned, so a
                // successful save replaces whatever state the extra branch below has set.
                firestore.collection(
                        "usersCrowdfunding")
                        .add(usersCrowdfunding)
                        .addOnSuccessListener(documentReference -> showSuccessResult(documentReference))
                        .addOnFailureListener(exception -> onSaveError(exception));
            } else if ("failure".equals(result)) {
                // The failure state comes straight from the link, with nothing written to
                // Firestore.
                statusImageView.setBackground(getDrawable(R.drawable.ic_payment_failed));
                titleTextView.setText(R.string.crowdfunding_failed_title);
                descriptionTextView.setText(R.string.crowdfunding_failed_description);
                actionButton.setOnClickListener(view -> openCrowdfundingOnFailure(view));
            }
        }
        // Result handed over as an intent extra
        boolean resultSuccess = getIntent().getBooleanExtra("result", false);
        if (resultSuccess) {
            statusImageView.setBackground(getDrawable(R.drawable.ic_payment_success));
            titleTextView.setText(R.string.crowdfunding_success_title);
            descriptionTextView.setText(R.string.crowdfunding_success_description);
            actionButton.setOnClickListener(view -> openRecentUpdatesFromExtra(view));
        } else if (!resultSuccess) {
            statusImageView.setBackground(getDrawable(R.drawable.ic_payment_failed));
            titleTextView.setText(R.string.crowdfunding_failed_title);
            descriptionTextView.setText(R.string.crowdfunding_failed_description);
            actionButton.setOnClickListener(view -> openCrowdfundingFromExtra(view));
        }
    }

    /**
     * Only reached after the Firestore add succeeds. The returned document reference is not read;
     * the method just switches the screen to the success state and routes the button to recent
     * updates.
     */
    public final void showSuccessResult(com.google.firebase.firestore.DocumentReference documentReference) {
        statusImageView.setBackground(getDrawable(R.drawable.ic_payment_success));
        titleTextView.setText(R.string.crowdfunding_success_title);
        descriptionTextView.setText(R.string.crowdfunding_success_description);
        actionButton.setOnClickListener(view -> openRecentUpdatesOnSuccess(view));
    }

    /**
     * Only a message is shown. The screen keeps its current state and the stored donation data
     * stays in the preferences, so nothing retries the write.
     */
    public void onSaveError(java.lang.Exception exception) {
        android.widget.Toast.makeText(this, co.id.synolio.tranquil.R.string.crowdfunding_save_failed, android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * The "result" passed onward is the string "1", not the boolean extra that this screen reads.
     */
    private void openRecentUpdatesOnSuccess(android.view.View view) {
        android.content.Intent intent = new android.content.Intent(
                getApplicationContext(), RecentUpdateActivity.class);
        intent.putExtra("result", "1");
        startActivity(intent);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP means an existing list activity in the task is reused.
     * The activities above it are closed and it receives this intent through onNewIntent instead
     * of being recreated.
     */
    private void openCrowdfundingOnFailure(android.view.View view) {
        android.content.Intent intent = new android.content.Intent(
                getApplicationContext(), ListCrowdfundingActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Bound only from the extra branch. It behaves the same as openRecentUpdatesOnSuccess.
     */
    private void openRecentUpdatesFromExtra(android.view.View view) {
        android.content.Intent intent = new android.content.Intent(
                getApplicationContext(), RecentUpdateActivity.class);
        intent.putExtra("result", "1");
        startActivity(intent);
    }

    /**
     * Bound only from the extra branch. It uses the same flags as openCrowdfundingOnFailure, so an
     * existing list screen is reused.
     */
    public final void openCrowdfundingFromExtra(android.view.View view) {
        android.content.Intent intent = new android.content.Intent(
                getApplicationContext(), ListCrowdfundingActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @java.lang.Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(co.id.synolio.tranquil.R.anim.slide_in_left, co.id.synolio.tranquil.R.anim.slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
