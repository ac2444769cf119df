/*
 * Lets the user pay a chosen donation amount through one of four e-wallet buttons. The amount,
 * campaign id, title, recipient and anonymity flag come from the launching Intent, and the user's
 * details come from the signed-in user's Firestore profile. The gopay button stores the donation
 * data in SharedPreferences and charges through the Midtrans SDK's two-step checkout. The dana and
 * linkaja buttons call a server endpoint through Volley, open the checkout URL it returns, and
 * then watch the donation's Firestore document until it becomes COMPLETED or FAILED. The ovo
 * button hands the payment to OvoPaymentSheet. Each button returns silently until the profile
 * fields it needs are loaded, and showPaymentMethods brings the buttons back after a failure.
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.model.City;
import co.id.synolio.tranquil.model.Province;
import co.id.synolio.tranquil.model.User;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.midtrans.sdk.corekit.callback.CheckoutCallback;
import com.midtrans.sdk.corekit.callback.TransactionCallback;
import com.midtrans.sdk.corekit.core.MidtransSDK;
import com.midtrans.sdk.corekit.core.SdkCoreFlowBuilder;
import com.midtrans.sdk.corekit.core.TransactionRequest;
import com.midtrans.sdk.corekit.models.CustomerDetails;
import com.midtrans.sdk.corekit.models.ItemDetails;
import com.midtrans.sdk.corekit.models.TransactionResponse;
import com.midtrans.sdk.corekit.models.snap.CreditCard;
import com.midtrans.sdk.corekit.models.snap.Gopay;
import com.midtrans.sdk.corekit.models.snap.Token;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.donor.sheet.OvoPaymentSheet;
import network.VolleySingleton;

public class CrowdfundingPaymentMethodActivity extends AppCompatActivity {
    public TextView amountText, titleText;
    public LinearLayout gopayButton, ovoButton, danaButton, linkAjaButton, progressLayout;

    public String campaignId, title;
    /**
     * Kept as the string from the extras: it is parsed with Long.parseLong for display and with
     * Double.valueOf for the Midtrans request, and sent unchanged to the server.
     */
    public String amount;
    /**
     * Sent to the server as 1 or 0 and stored in prefs as a boolean.
     */
    public boolean isAnonymous;

    public FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    public FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

    /**
     * Filled by onUserLoaded once the profile read finishes; the click handlers test uid, city or
     * province for null to tell whether it has.
     */
    public DocumentReference userDocRef;
    public String uid, userName, userEmail, userPhone, recipient, cityText;
    public City city;
    public Province province;

    public CustomerDetails customerDetails = new CustomerDetails();
    /**
     * Set only after a successful e-wallet response; onDestroy removes it so the status listener
     * does not outlive the screen.
     */
    public ListenerRegistration paymentListener;

    /**
     * Volley's error callback for requestEwallet. It restores the buttons with a message, then
     * logs to Crashlytics under the current user's uid. Nothing is retried beyond the request's
     * own retry policy.
     */
    public void onPaymentError(VolleyError error) {
        Log.d("CrowdfundPaymentMethod", "Request didn't work!");
        showPaymentMethods();

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        FirebaseCrashlytics.getInstance().setUserId(user.getUid());
        FirebaseCrashlytics.getInstance().log("Failed to get response from payment request");
    }

    /**
     * Copies the profile into fields. A missing document silently leaves them null, so every
     * button stays inert; only a failed read shows the error toast.
     */
    private void onUserLoaded(@NonNull Task<DocumentSnapshot> task) {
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
                // The empty branch leaves cityText null for a missing or blank city.
                if (user.city == null || user.city.getText() == null || user.city.getText().isEmpty() || user.city.getText().equals("")) {
                } else {
                    cityText = user.city.getText();
                }
            }
        } else {
            Toast.makeText(this, "Maaf, sedang ada gangguan. Coba beberapa saat lagi", Toast.LENGTH_LONG).show();
        }
    }

    /** Brings the payment buttons back after a request that failed, with a message. */
    private void showPaymentMethods() {
        gopayButton.setVisibility(View.VISIBLE);
        ovoButton.setVisibility(View.VISIBLE);
        danaButton.setVisibility(View.VISIBLE);
        linkAjaButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "Transaksi belum berhasil. Coba lagi.", Toast.LENGTH_LONG).show();
    }

    /**
     * Gopay path: it hides the buttons, saves the donation details, builds the Midtrans request
     * and runs the SDK's checkout followed by the GoPay charge.
     */
    private void onGopayClick(View view) {
        // The donation data below comes from the profile, which loads after the screen opens
        if (city == null || province == null) {
            return;
        }
        gopayButton.setVisibility(View.GONE);
        ovoButton.setVisibility(View.GONE);
        danaButton.setVisibility(View.GONE);
        linkAjaButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // Write donation data to prefs
        SharedPreferences.Editor sharedPrefsEditor = getSharedPreferences("USERSCROWDFUNDING", MODE_PRIVATE).edit();
        sharedPrefsEditor.putString("AMOUNT", amount);
        sharedPrefsEditor.putInt("USER_CITY_ID", city.getId());
        sharedPrefsEditor.putString("USER_CITY_TEXT", city.getText());
        sharedPrefsEditor.putInt("USER_PROVINCE_ID", province.getId());
        sharedPrefsEditor.putString("USER_PROVINCE_TEXT", province.getText());
        sharedPrefsEditor.putString("CROWDFUNDING_ID", campaignId);
        sharedPrefsEditor.putBoolean("ISANONYMOUS", isAnonymous);
        sharedPrefsEditor.putString("NAME", userName);
        sharedPrefsEditor.putString("RECIPIENT", recipient);
        sharedPrefsEditor.putString("UID", uid);

        // The order id is generated inside buildTransactionRequest, so the request must be built
        // before apply() for that id to be saved with the other keys.
        TransactionRequest request = buildTransactionRequest();
        sharedPrefsEditor.putString("ORDER_ID", request.getOrderId());
        sharedPrefsEditor.apply();
        // Replaces the customer details already set by buildTransactionRequest with an equal new
        // object.
        CustomerDetails customerDetails = new CustomerDetails(userName, "", userEmail, userPhone);
        request.setCustomerDetails(customerDetails);

        request.setGopay(new Gopay("demo://midtrans"));

        MidtransSDK.getInstance().setTransactionRequest(request);
        // Checkout first exchanges the request for a Snap token, and paymentUsingGoPay then
        // charges with that token; an error or failure at the checkout step restores the buttons.
        MidtransSDK.getInstance().checkout(new CheckoutCallback() {
            @Override
            public void onError(Throwable error) {
                showPaymentMethods();
            }

            @Override
            public void onSuccess(Token token) {
                String tokenId = token.getTokenId();

                MidtransSDK.getInstance().paymentUsingGoPay(tokenId, new TransactionCallback() {
                    @Override
                    public void onError(Throwable error) {
                        showPaymentMethods();
                    }

                    @Override
                    public void onSuccess(TransactionResponse response) {
                        // Opens the response's deeplink with ACTION_VIEW; the buttons stay hidden
                        // while the user is away.
                        String deepLinkUrl = response.getDeeplinkUrl();
                        String qrCodeUrl = response.getQrCodeUrl();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(TransactionResponse response, String errorMessage) {
                        Intent intent = new Intent(getApplicationContext(), CrowdfundingResultActivity.class);
                        intent.putExtra("result", false);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(Token token, String errorMessage) {
                showPaymentMethods();
            }
        });
    }
 
    private void onOvoClick(View view) {
        // Waits only for uid, then hands phone, amount, uid, campaign id and anonymity to
        // OvoPaymentSheet; the buttons stay visible here.
        if (uid == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", userPhone);
        bundle.putString("amount", amount);
        bundle.putString("uid", uid);
        bundle.putString("crowdfundingId", campaignId);
        bundle.putBoolean("isAnonymous", isAnonymous);

        OvoPaymentSheet sheet = new OvoPaymentSheet();
        sheet.setArguments(bundle);
        sheet.show(getSupportFragmentManager(), "CrowdfundingPaymentMethodActivity: OVO");
    }

    /**
     * The dana and linkaja paths differ only in the type sent to the server, and both charge the
     * profile's phone number.
     */
    private void onDanaClick(View view) {
        requestEwallet("dana", userPhone);
    }

    private void onLinkAjaClick(View view) {
        requestEwallet("linkaja", userPhone);
    }

    /**
     * Configures the Midtrans SDK singleton; onCreate calls it before any button can be pressed,
     * and the gopay path depends on that.
     */
    public final void initMidtrans () {
        SdkCoreFlowBuilder.init()
                .setClientKey("MIDTRANS_CLIENT_KEY")
                .setContext(getApplicationContext())
                .setMerchantBaseUrl("https://merchant-server.example/")
                .enableLog(true)
                .buildSDK();
    }

    /**
     * Uses the current time in milliseconds as the order id. A single item carries the whole
     * amount with quantity 1, so the item total matches the gross amount: amount "50000" gives one
     * item of 50000.0. It also overwrites the customerDetails field. A non-numeric amount makes
     * Double.valueOf throw.
     */
    public final TransactionRequest buildTransactionRequest() {
        double amountValue = Double.valueOf(amount);
        TransactionRequest request = new TransactionRequest("" + System.currentTimeMillis(), amountValue);
        customerDetails = new CustomerDetails(userName, "", userEmail, userPhone);
        request.setCustomerDetails(new CustomerDetails(userName, "", userEmail, userPhone));
        ItemDetails details = new ItemDetails(campaignId, amountValue, 1, title);

        ArrayList<ItemDetails> itemDetails = new ArrayList<>();
        itemDetails.add(details);
        request.setItemDetails(itemDetails);

        CreditCard creditCard = new CreditCard();
        creditCard.setSaveCard(false);
        creditCard.setAuthentication("3ds");
        creditCard.setBank("bca");
        request.setCreditCard(creditCard);

        return request;
    }

    /**
     * Snapshot listener for the donation document. Listen errors and any status other than
     * COMPLETED or FAILED are ignored, so the listener keeps waiting. A document without a status
     * field reads as "" and is treated as still pending. COMPLETED opens the result screen with
     * result true, and FAILED with false.
     */
    public final void onPaymentStatusChanged(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {
        if (error!= null) {
            return;
        }
        if (value != null && value.exists()) {
            String status = "";
            Intent intent;
            boolean result;

            if (value.contains("status")) {
                status = value.getString("status");
            }

            if (status.equals("COMPLETED")) {
                intent = new Intent(getApplicationContext(), CrowdfundingResultActivity.class);
                result = true;
            } else if (!status.equals("FAILED")) {
                return ;
            } else {
                intent = new Intent(getApplicationContext(), CrowdfundingResultActivity.class);
                result = false;
            }

            intent.putExtra("result", result);
            // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included, so
            // its onDestroy runs and removes the listener, and back cannot return to these
            // screens.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            Log.d("CrowdfundPaymentMethod", "Current data is null");
        }
    }

    /**
     * Expects a JSON body with checkout_url and external_id. The URL is opened in another app, and
     * external_id names the usersCrowdfunding document whose status is then watched. A missing key
     * throws JSONException, which is handled like a failed request.
     */
    public final void onPaymentResponse(String response) {
        Log.d("CrowdfundPaymentMethod", "Payment request response: " + response);

        String checkoutUrl;
        String externalId;

        try {
            JSONObject responseObj = new JSONObject(response);

            checkoutUrl = responseObj.getString("checkout_url");
            externalId = responseObj.getString("external_id");

            openUrl(checkoutUrl);
            // The listener stays attached until onDestroy, so the final status is still caught
            // when the user comes back from the payment app.
            paymentListener = firestore
                    .collection("usersCrowdfunding")
                    .document(externalId)
                    .addSnapshotListener((value, error) -> {
                        onPaymentStatusChanged(value, error);
                    });
        } catch (JSONException err) {
            err.printStackTrace();

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            FirebaseCrashlytics.getInstance().setUserId(user.getUid());
            FirebaseCrashlytics.getInstance().log("Failed to open URL from payment request");
            FirebaseCrashlytics.getInstance().recordException(err);
            showPaymentMethods();
        }
    }

    /**
     * Shared by the dana and linkaja buttons: it hides the buttons, then sends a GET to the
     * e-wallet server with the payment details as query parameters. Volley calls onPaymentResponse
     * or onPaymentError on the main thread.
     */
    public void requestEwallet(String ewalletType, String phone) {
        // The charge is made for the profile's uid, which loads after the screen opens
        if (uid == null) {
            return;
        }
        gopayButton.setVisibility(View.GONE);
        ovoButton.setVisibility(View.GONE);
        danaButton.setVisibility(View.GONE);
        linkAjaButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // The server receives the flag as 1 or 0 rather than true or false.
        int isAnonym = this.isAnonymous ? 1 : 0;

        // Query values are encoded so characters like '+' in phone numbers survive
        String url = getString(R.string.ewallet_server_api) + "ewallet?type=" + Uri.encode(ewalletType) + "&amount=" + Uri.encode(amount) + "&phone=" + Uri.encode(phone) + "&uid=" + Uri.encode(uid) + "&crowdfunding_id=" + Uri.encode(campaignId) + "&isAnonymous=" + isAnonym;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                (response) -> { onPaymentResponse(response); },
                (error) -> { onPaymentError(error); });

        // 10 s timeout with one retry. Volley adds timeout × multiplier before retrying, so with
        // 1f the retry waits up to 20 s; after that the error callback runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1f
        ));

        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    public void openUrl(String url) {
        // Hands the URL to whichever app the system resolves for ACTION_VIEW on it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMidtrans runs before the layout is set, so the SDK is configured before any click
        // can reach the gopay path.
        initMidtrans();
        setContentView(R.layout.crowdfunding_payment_method);

        Toolbar toolbar = findViewById(R.id.sub_toolbar_custom);
        toolbar.setTitle("Pilih Metode Donasi");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        amountText = findViewById(R.id.amount_txt);
        titleText = findViewById(R.id.payment_title_txt);
        gopayButton = findViewById(R.id.payment_gopay_btn);
        ovoButton = findViewById(R.id.payment_ovo_btn);
        danaButton = findViewById(R.id.payment_dana_btn);
        linkAjaButton = findViewById(R.id.payment_linkaja_btn);
        progressLayout = findViewById(R.id.progress_layout);

        Intent intent = getIntent();
        // The extras must be present; a missing isAnonym reads as false.
        isAnonymous = intent.getExtras().getBoolean("isAnonym");
        campaignId = intent.getExtras().getString("id");
        amount = intent.getExtras().getString("amount");
        title = intent.getExtras().getString("title");
        recipient = intent.getExtras().getString("recipient");

        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.GERMAN);
        // amount must be a whole-number string here, because Long.parseLong throws on "50000.0";
        // "50000" shows as "Rp 50.000".
        amountText.setText("Rp " + decimalFormat.format(Long.parseLong(amount)));
        titleText.setText(title);

        // Get UserUid, UserName, and user email/phone from firestore
        userDocRef = firestore.collection("users").document(currentUser.getUid());
        // The result arrives later on the main thread through onUserLoaded; until then the buttons
        // ignore taps.
        userDocRef.get().addOnCompleteListener(
                (task) -> { onUserLoaded(task); });

        // Button click listeners
        gopayButton.setOnClickListener(view -> onGopayClick(view));
        ovoButton.setOnClickListener(view -> onOvoClick(view));
        danaButton.setOnClickListener(view -> onDanaClick(view));
        linkAjaButton.setOnClickListener(view -> onLinkAjaClick(view));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // The toolbar's up arrow acts as back with a slide-to-the-right animation; every other
        // item gets the default handling.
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (paymentListener != null) {
            paymentListener.remove();
        }
    }
}
