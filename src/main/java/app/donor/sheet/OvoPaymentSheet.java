/*
 * Collects the phone number for an e-wallet payment of a donation and sends the charge request.
 * setupDialog builds the sheet and prefills the phone field from the arguments. A text watcher
 * then enables the pay button once the number has at least 8 characters. submitPayment sends a GET
 * through the shared Volley queue. A successful reply goes to OvoResponseListener, while a network
 * failure or unparseable reply ends in handleRequestError, which makes the button usable again.
 * Separately, an async Firestore read fills the user profile fields.
 */
package app.donor.sheet;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.model.City;
import co.id.synolio.tranquil.model.Province;
import co.id.synolio.tranquil.model.User;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.midtrans.sdk.corekit.models.CustomerDetails;

import network.VolleySingleton;

public class OvoPaymentSheet extends BottomSheetDialogFragment {

    public TextView phoneHint;
    public EditText phoneInput;
    public MaterialButton payButton;
    /**
     * Read from the arguments and sent to the server as 1 or 0.
     */
    public boolean isAnonymous;

    /**
     * amount, uid and crowdfundingId are copied into the request URL; phoneNumber only prefills
     * the field, and the URL uses the field's text at tap time.
     */
    public String crowdfundingId, phoneNumber, amount, uid;

    public CustomerDetails customerDetails = new CustomerDetails();

    // User Information
    public String userUid, userName, userEmail, userPhone, userCity;

    // Retrieve User Data
    public FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Profile fields are filled asynchronously; the request takes its uid from the arguments, not
     * from userUid.
     */
    public DocumentReference userDocRef;
    public FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    public Province province;
    public City city;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.sheet_ovo_payment, null);

        dialog.setContentView(v);

        // Same container lookup as in the donation sheet: the sheet's parent carries the
        // BottomSheetBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) v.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if( behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // A sheet dragged fully down is dismissed so the fragment goes away with it.
                    if( newState == BottomSheetBehavior.STATE_HIDDEN )
                        dismiss();
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
        }

        phoneInput = v.findViewById(R.id.sheet_ovo_payment_phone_input);
        phoneHint = v.findViewById(R.id.sheet_ovo_payment_phone_hint);
        payButton = v.findViewById(R.id.bottom_sheet_donation_amount_submit_button);
        payButton.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_arrow_right), null);
        // Pay starts gray and disabled until a long enough number is present.
        payButton.setBackgroundColor(getResources().getColor(R.color.colorGray));
        payButton.setVisibility(View.VISIBLE);
        payButton.setEnabled(false);

        // Needs a signed-in user; the read is async and only fills the profile fields below.
        userDocRef = firestore.collection("users").document(currentUser.getUid());
        userDocRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        User user = document.toObject(User.class);
                        city = user.getCity();
                        province = user.getProvince();
                        userUid = user.getUid();
                        userName = user.name;
                        userEmail = user.email;
                        userPhone = user.phoneNumber;
                        if(user.city != null && user.city.getText() != null && (!user.city.getText().isEmpty() || !user.city.getText().equals("")))
                            userCity = user.city.getText();

                    }
                }
            }
        });

        // The arguments must be non-null; getBoolean yields false when "isAnonymous" is absent.
        Bundle bundle = getArguments();
        phoneNumber = bundle.getString("phoneNumber");
        amount = bundle.getString("amount");
        uid = bundle.getString("uid");
        crowdfundingId = bundle.getString("crowdfundingId");
        isAnonymous = bundle.getBoolean("isAnonymous");

        payButton.setBackground(getResources().getDrawable(R.drawable.bg_button_primary));

        // This runs before the watcher is attached, so the initial button state comes from the
        // check below instead.
        phoneInput.setText(phoneNumber);

        // Example: a prefilled "081234567" has 9 characters, so the hint is hidden and pay is
        // enabled at once; a shorter or missing number leaves pay disabled.
        if( phoneInput.getText().toString().length() >= 8) {
            phoneHint.setVisibility(View.GONE);
            payButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            payButton.setEnabled(true);
        } 

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Blank or whitespace-only text only restores the placeholder; the hint visibility
                // and the button state stay as they were.
                if( phoneInput.getText().toString().trim().equals("") ) {
                    phoneInput.setHint("08xxxxxxxxxx");
                } else {
                    // The length counts every character, spaces included, so "0812 345" with 8
                    // characters enables pay.
                    if (phoneInput.getText().toString().length() >= 8) {
                        phoneHint.setVisibility(View.GONE);
                        payButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        payButton.setEnabled(true);
                    }
                    else if(!phoneInput.getText().toString().equals("") && phoneInput.getText().toString().length() >= 8)
                    {
                        return;
                    }
                    else
                    {
                        // Example: "0812345" has 7 characters, so the hint shows and pay is
                        // disabled.
                        phoneHint.setVisibility(View.VISIBLE);
                        payButton.setBackgroundColor(getResources().getColor(R.color.colorGray));
                        payButton.setEnabled(false);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        payButton.setOnClickListener(this::submitPayment);
    }

    public final void submitPayment(View view) {
        // Disabling first stops a second tap from sending another charge while this one is in
        // flight; handleRequestError turns the button back on.
        payButton.setEnabled(false);
        payButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorGray));
        payButton.setText("Memproses");

        int anonymousInt;
        if(isAnonymous) {
            anonymousInt = 1;
        } else {
            anonymousInt = 0;
        }

        // Only the phone is percent-encoded with Uri.encode; amount, uid and crowdfundingId are
        // appended as given.
        String urlOvo = getString(R.string.ewallet_gateway_api) + "ewallet?type=ovo&amount=" + amount + "&phone=" + Uri.encode(phoneInput.getText().toString()) + "&uid=" + uid + "&crowdfunding_id=" + crowdfundingId + "&isAnonymous=" + anonymousInt;
        Request<String> ovoRequest = new StringRequest(Request.Method.GET, urlOvo, new OvoResponseListener(this), error -> handleRequestError(error));
        // 10000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry waits up to
        // 20000 ms.
        ovoRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Volley delivers both callbacks on the main thread, so they can update views directly.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(ovoRequest);
    }

    /**
     * error may be null, because the response listener passes null for an unparseable reply, and
     * it is not read.
     */
    public void handleRequestError(VolleyError error) {
        // The sheet may have been dismissed while the request was running
        if (getContext() == null) {
            return;
        }
        // Restores the button to its pre-request state so the donor can try again.
        payButton.setEnabled(true);
        payButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
        payButton.setText("Bayar");
        Toast.makeText(getContext(), "Transaksi belum berhasil. Coba lagi.", Toast.LENGTH_LONG).show();
    }
}
