/*
 * Shows a bottom sheet where the donor picks or types a donation amount for a campaign, then opens
 * the payment-method screen. All the work happens in setupDialog. It inflates the layout and wires
 * dismissal of the sheet. It starts an async read of the signed-in user's Firestore profile into
 * the public user fields and reads the campaign id, title and recipient from the fragment
 * arguments. The text watcher on the amount field is the only code that enables submit; the four
 * preset option rows just write into that field, so they pass through the same check.
 */
package app.donor.sheet;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.CrowdfundingPaymentMethodActivity;
import co.id.synolio.tranquil.activities.TermsActivity;
import co.id.synolio.tranquil.model.City;
import co.id.synolio.tranquil.model.Province;
import co.id.synolio.tranquil.model.User;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.midtrans.sdk.corekit.models.CustomerDetails;

/**
 * Fields are public and are filled in setupDialog, so view references are null until the dialog
 * has been set up.
 */
public class DonationAmountSheet extends BottomSheetDialogFragment {

    public EditText amountInput;
    public Button submitButton;
    public TextView minAmountHint, option1Label, option2Label, option3Label, option4Label;
    public LinearLayout option1Layout, option2Layout, option3Layout, option4Layout;
    public CheckBox anonymousCheckBox;
    /**
     * Copied from the arguments bundle and forwarded unchanged as intent extras when submit is
     * tapped.
     */
    public String recipientName, campaignId, campaignTitle;

    public CustomerDetails customerDetails = new CustomerDetails();
    // User Information
    public String uid, userName, userEmail, userPhone, userCity;

    // Retrieve User Data
    public FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Points at the "users" document keyed by the current user's uid; assigned in setupDialog.
     */
    public DocumentReference docRef;
    public FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Filled only when the profile read succeeds and the document exists; otherwise it stays null.
     */
    public Province province;
    public City city;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.sheet_donation_amount, null);

        // This must come before the getParent call below, because v has no parent until it is
        // placed in the dialog.
        dialog.setContentView(v);

        // The parent is the sheet container inside the dialog's CoordinatorLayout, so its layout
        // params carry the BottomSheetBehavior; the cast relies on that structure.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) v.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if( behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Dragging the sheet fully down reaches STATE_HIDDEN, and dismissing then
                    // removes the fragment along with the hidden sheet.
                    if( newState == BottomSheetBehavior.STATE_HIDDEN )
                        dismiss();
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
        }

        amountInput = v.findViewById(R.id.bottom_sheet_donation_amount_amount_input);
        minAmountHint = v.findViewById(R.id.bottom_sheet_donation_amount_min_hint);
        submitButton = v.findViewById(R.id.bottom_sheet_donation_amount_submit_button);
        // Places the arrow drawable at the end side of the button text.
        submitButton.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_arrow_right), null);
        option1Layout = v.findViewById(R.id.options_1_layout);
        option2Layout = v.findViewById(R.id.options_2_layout);
        option3Layout = v.findViewById(R.id.options_3_layout);
        option4Layout = v.findViewById(R.id.options_4_layout);
        option1Label = v.findViewById(R.id.options_1_label);
        option2Label = v.findViewById(R.id.options_2_label);
        option3Label = v.findViewById(R.id.options_3_label);
        option4Label = v.findViewById(R.id.options_4_label);
        anonymousCheckBox = v.findViewById(R.id.bottom_sheet_donation_amount_checkbox);
        submitButton = v.findViewById(R.id.bottom_sheet_donation_amount_submit_button);
        // Submit starts gray and disabled; only the amount watcher turns it on.
        submitButton.setBackgroundColor(getResources().getColor(R.color.colorGray));
        submitButton.setEnabled(false);

        // Needs a signed-in user, because currentUser is read when the fragment is constructed and
        // must be non-null here. The read is async, so the user fields stay null until onComplete
        // runs, and stay null if the read fails or no document exists.
        docRef = firestore.collection("users").document(currentUser.getUid());
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        // toObject maps the document's fields onto a User instance.
                        User user = document.toObject(User.class);
                        city = user.getCity();
                        province = user.getProvince();
                        uid = user.getUid();
                        userName = user.name;
                        userEmail = user.email;
                        userPhone = user.phoneNumber;
                        // userCity is set only when the city and its text are non-null and the
                        // text is non-empty; otherwise it keeps its previous value, which is null
                        // on a fresh sheet.
                        if(user.city != null && user.city.getText() != null && (!user.city.getText().isEmpty() || !user.city.getText().equals("")))
                            userCity = user.city.getText();

                    }
                }
            }
        });

        // The arguments must be non-null; a missing "id", "title" or "recipient" key gives null,
        // which is then passed on in the payment intent.
        Bundle bundle = getArguments();
        campaignId = bundle.getString("id");
        campaignTitle = bundle.getString("title");
        recipientName = bundle.getString("recipient");

        // The drawable replaces the gray colour set above while the button stays disabled; the
        // watcher later switches back to flat colours through setBackgroundColor.
        submitButton.setBackground(getResources().getDrawable(R.drawable.bg_button_primary));
        amountInput.setBackground(getResources().getDrawable(R.drawable.bg_input_money));
        option1Layout.setBackground(getResources().getDrawable(R.drawable.bg_amount_options));
        option2Layout.setBackground(getResources().getDrawable(R.drawable.bg_amount_options));
        option3Layout.setBackground(getResources().getDrawable(R.drawable.bg_amount_options));
        option4Layout.setBackground(getResources().getDrawable(R.drawable.bg_amount_options));

        // Runs on every edit, including the setText calls from the option rows, and reads the
        // field's whole current text rather than the changed slice.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Text that is not a whole number (empty, "." or "-") restores the "0" hint and
                // turns submit off.
                if( !amountInput.getText().toString().matches("[0-9]+") ) {
                    amountInput.setHint("0");
                    submitButton.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    submitButton.setEnabled(false);
                } else {
                    // Exact string matches against the four preset amounts highlight the matching
                    // label. Each preset is at or above the minimum, so the hint is hidden and
                    // control falls through to enable submit. "10000" matches, but "010000" does
                    // not and goes to the numeric branch instead.
                    if (amountInput.getText().toString().equals("10000")) {
                        option1Label.setTextColor(getResources().getColor(R.color.colorPrimary));
                        option2Label.setTextColor(Color.BLACK);
                        option3Label.setTextColor(Color.BLACK);
                        option4Label.setTextColor(Color.BLACK);
                        minAmountHint.setVisibility(View.GONE);
                        option1Label.setTypeface(null, Typeface.BOLD);
                        option2Label.setTypeface(null, Typeface.NORMAL);
                        option3Label.setTypeface(null, Typeface.NORMAL);
                        option4Label.setTypeface(null, Typeface.NORMAL);
                    }
                    else if(amountInput.getText().toString().equals("25000")) {
                        option2Label.setTextColor(getResources().getColor(R.color.colorPrimary));
                        option1Label.setTextColor(Color.BLACK);
                        option3Label.setTextColor(Color.BLACK);
                        option4Label.setTextColor(Color.BLACK);
                        minAmountHint.setVisibility(View.GONE);
                        option2Label.setTypeface(null, Typeface.BOLD);
                        option1Label.setTypeface(null, Typeface.NORMAL);
                        option3Label.setTypeface(null, Typeface.NORMAL);
                        option4Label.setTypeface(null, Typeface.NORMAL);
                    }
                    else if (amountInput.getText().toString().equals("50000")) {
                        option3Label.setTextColor(getResources().getColor(R.color.colorPrimary));
                        option1Label.setTextColor(Color.BLACK);
                        option2Label.setTextColor(Color.BLACK);
                        option4Label.setTextColor(Color.BLACK);
                        minAmountHint.setVisibility(View.GONE);
                        option3Label.setTypeface(null, Typeface.BOLD);
                        option1Label.setTypeface(null, Typeface.NORMAL);
                        option2Label.setTypeface(null, Typeface.NORMAL);
                        option4Label.setTypeface(null, Typeface.NORMAL);
                    }
                    else if(amountInput.getText().toString().equals("100000")) {
                        option4Label.setTextColor(getResources().getColor(R.color.colorPrimary));
                        option1Label.setTextColor(Color.BLACK);
                        option2Label.setTextColor(Color.BLACK);
                        option3Label.setTextColor(Color.BLACK);
                        minAmountHint.setVisibility(View.GONE);
                        option4Label.setTypeface(null, Typeface.BOLD);
                        option1Label.setTypeface(null, Typeface.NORMAL);
                        option2Label.setTypeface(null, Typeface.NORMAL);
                        option3Label.setTypeface(null, Typeface.NORMAL);
                    }
                    else {
                        // Reached only for digit strings other than the four presets, so
                        // Double.valueOf cannot fail here. Even a very long digit string just
                        // parses to a large double. Example: "5000" gives 5000.0 < 10000, so the
                        // minimum hint shows, submit is disabled, and the return below skips the
                        // enabling lines at the end.
                        if (Double.valueOf(amountInput.getText().toString()) < 10000 && !amountInput.getText().toString().equals("25000") && !amountInput.getText().toString().equals("50000") && !amountInput.getText().toString().equals("100000") && !amountInput.getText().toString().equals("10000")) {

                            // Clears any highlight left from an earlier preset match.
                            option1Label.setTextColor(Color.BLACK);
                            option2Label.setTextColor(Color.BLACK);
                            option3Label.setTextColor(Color.BLACK);
                            option4Label.setTextColor(Color.BLACK);
                            option1Label.setTypeface(null, Typeface.NORMAL);
                            option2Label.setTypeface(null, Typeface.NORMAL);
                            option3Label.setTypeface(null, Typeface.NORMAL);
                            option4Label.setTypeface(null, Typeface.NORMAL);
                            minAmountHint.setVisibility(View.VISIBLE);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.colorGray));
                            submitButton.setEnabled(false);

                            return;
                        }
                        else if(Double.valueOf(amountInput.getText().toString()) >= 10000 && !amountInput.getText().toString().equals("25000") && !amountInput.getText().toString().equals("50000") && !amountInput.getText().toString().equals("100000") && !amountInput.getText().toString().equals("10000")) {
                            option1Label.setTextColor(Color.BLACK);
                            option2Label.setTextColor(Color.BLACK);
                            option3Label.setTextColor(Color.BLACK);
                            option4Label.setTextColor(Color.BLACK);
                            option1Label.setTypeface(null, Typeface.NORMAL);
                            option2Label.setTypeface(null, Typeface.NORMAL);
                            option3Label.setTypeface(null, Typeface.NORMAL);
                            option4Label.setTypeface(null, Typeface.NORMAL);
                            minAmountHint.setVisibility(View.GONE);
                        }
                        else {
                            return;
                        }
                    }

                    // Reached after a preset match or the at-or-above-minimum branch, so submit is
                    // enabled only for digit-only text worth at least 10000.
                    submitButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // setText fires the watcher synchronously before the next lines, so the watcher settles
        // the hint and the submit state; the colours set here then apply on top of whatever the
        // watcher chose.
        option1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount entered is whatever the label displays; the watcher highlights it
                // only if that text is exactly one of the four preset strings.
                amountInput.setText(option1Label.getText());
                option1Label.setTextColor(getResources().getColor(R.color.colorPrimary));
                option1Label.setTypeface(null, Typeface.BOLD);
                option2Label.setTextColor(Color.BLACK);
                option3Label.setTextColor(Color.BLACK);
                option4Label.setTextColor(Color.BLACK);
            }
        });

        // Same flow as the first row, for the second preset.
        option2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountInput.setText(option2Label.getText());
                option2Label.setTextColor(getResources().getColor(R.color.colorPrimary));
                option2Label.setTypeface(null, Typeface.BOLD);
                option1Label.setTextColor(Color.BLACK);
                option3Label.setTextColor(Color.BLACK);
                option4Label.setTextColor(Color.BLACK);
            }
        });

        // Same flow as the first row, for the third preset.
        option3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountInput.setText(option3Label.getText());
                option3Label.setTextColor(getResources().getColor(R.color.colorPrimary));
                option3Label.setTypeface(null, Typeface.BOLD);
                option1Label.setTextColor(Color.BLACK);
                option2Label.setTextColor(Color.BLACK);
                option4Label.setTextColor(Color.BLACK);
            }
        });

        // Same flow as the first row, for the fourth preset.
        option4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountInput.setText(option4Label.getText());
                option4Label.setTextColor(getResources().getColor(R.color.colorPrimary));
                option4Label.setTypeface(null, Typeface.BOLD);
                option1Label.setTextColor(Color.BLACK);
                option2Label.setTextColor(Color.BLACK);
                option3Label.setTextColor(Color.BLACK);
            }
        });

        // The button can only be tapped while enabled, so the amount sent is the digit string of
        // at least 10000 that the watcher last accepted.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CrowdfundingPaymentMethodActivity.class);

                // Both branches put the extra, so the receiving activity always finds "isAnonym"
                // as true or false.
                if(anonymousCheckBox.isChecked()) {
                    intent.putExtra("isAnonym", true);
                }
                else if(!anonymousCheckBox.isChecked())
                {
                    intent.putExtra("isAnonym", false);
                }
                intent.putExtra("id", campaignId);
                // Sent as the raw text of the field, not as a number.
                intent.putExtra("amount", amountInput.getText().toString());
                intent.putExtra("title", campaignTitle);
                intent.putExtra("recipient", recipientName);
                // The sheet is not dismissed here and stays open beneath the started activity.
                startActivity(intent);
            }
        });

        // Only part of this sentence is clickable; see the span offsets below.
        String policyText = "Dengan melanjutkan pembayaran, Anda telah menyetujui kebijakan layanan Hemora";

        SpannableString ss = new SpannableString(policyText);

        // Tapping the linked words opens the terms screen.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the colour is set and super is not called, so the default link underline is
                // not applied.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            }
        };

        TextView policyView = v.findViewById(R.id.policy);

        // Offsets 53 to 70, end exclusive, select "kebijakan layanan" in policyText. Changing the
        // sentence means recounting them, and an end past the text length makes setSpan throw.
        ss.setSpan(clickableSpan, 53, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyView.setText(ss);
        // LinkMovementMethod is what routes taps on the text to the span's onClick.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
