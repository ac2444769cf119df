/*
 * Collects and checks the user's phone number during profile setup, then writes it with profile
 * values from the launching Intent to the signed-in user's Firestore document. onCreate copies the
 * extras into fields and pre-fills the input. The save button, wired through the generated
 * binding, calls nextButton, which validates the number before calling saveUserData. saveUserData
 * builds the update from getUserMap. After a successful write it opens the main screen when a city
 * id is set, or otherwise the domicile form with the same extras forwarded.
 */
package co.id.synolio.tranquil.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.id.synolio.tranquil.R;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import utils.NetworkUtils;

public class PhoneFormActivity extends AppCompatActivity {

    @BindView(R.id.phone_edit_text)
    EditText phoneEditText;


    /**
     * Profile values from the launching screen. bloodGroup, rhesus, regNumber and cityId are
     * written by getUserMap, while userEmail, gender and donationCount are only forwarded to the
     * domicile form.
     */
    public String userEmail;
    public String phoneNumber;
    public long bloodGroup;
    public long rhesus;
    public long donationCount;
    public String gender;
    public long cityId;

    public String regNumber;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_form);
        ButterKnife.bind(this);

        Window window = getWindow();
        window.setStatusBarColor(this.getResources().getColor(R.color.colorBackground));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Intent i = getIntent();

        // These keys match the ones used when forwarding to the domicile form. Missing long extras
        // take the defaults given here, so with no "city" extra cityId is 3173 and a successful
        // save goes straight to MainActivity.
        userEmail = i.getStringExtra("email");
        rhesus = i.getLongExtra("rhesus", 2);
        bloodGroup = i.getLongExtra("golonganDarah", 0);
        phoneNumber = i.getStringExtra("phone");
        regNumber = i.getStringExtra("regnumber");
        cityId = i.getLongExtra("city", 3173);
        donationCount = i.getLongExtra("countDonation", 0);
        gender = i.getStringExtra("gender");


        // The field must hold focus for the implicit keyboard request to target it.
        phoneEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneEditText, InputMethodManager.SHOW_IMPLICIT);
        // Formats digits as they are typed for region ID; getUserMap strips any hyphens before the
        // number is stored.
        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("ID"));

        Button saveButton = findViewById(R.id.save_button);
        Drawable nextDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_next);
        saveButton.setCompoundDrawablesWithIntrinsicBounds(null, null, nextDrawable, null);

        // The literal text "null" is treated like a missing number, so the field starts at "0"
        // instead of showing that word.
        phoneEditText.setText((phoneNumber == null || phoneNumber.equals("null")) ? "0" : phoneNumber);
    }

    @OnClick(R.id.save_button)
    public void nextButton() {
        // isGlobalPhoneNumber accepts an optional leading plus followed by digits, dots or
        // hyphens. Only text that passes reaches saveUserData; anything else shows the alert and
        // stays on this screen.
        if (phoneEditText.getText() != null && PhoneNumberUtils.isGlobalPhoneNumber(phoneEditText.getText().toString())) {
            saveUserData();
        } else {
            new AlertDialog.Builder(PhoneFormActivity.this)
                    .setTitle("Oops...")
                    .setMessage("Mohon masukkan nomor ponsel yang valid (contoh: 0812345678)")

                    .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
                    })
                    .show();
        }
    }

    private void saveUserData() {

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        final ProgressDialog dialog = ProgressDialog.show(PhoneFormActivity.this, "Please wait",
                "Loading", true);

        dialog.show();


        // Without a signed-in user there is no document id to write to, so the else branch
        // restarts at SplashScreenActivity with a cleared task.
        if (currentUser != null) {
            DocumentReference userDocument = FirebaseFirestore.getInstance().collection("users")
                    .document(currentUser.getUid());
            Map<String, Object> userMap = getUserMap(currentUser);

            // When offline nothing is written and only a toast is shown.
            boolean isOnline = NetworkUtils.isNetworkAvailable(getApplicationContext());
            dialog.dismiss();

            if (isOnline) {
                // update changes only the listed keys, and dotted keys address nested fields, so
                // other fields and other bloodData entries are kept. If the write fails, the
                // failure listener shows a toast and the user can retry from here.
                userDocument.update(userMap)
                        .addOnSuccessListener(aVoid -> {
                            // A positive city id is taken as a finished profile and leads to
                            // MainActivity. Zero or a negative id sends the user to the domicile
                            // form instead.
                            if (cityId > 0) {
                                Intent intentMain = new Intent(PhoneFormActivity.this, MainActivity.class);
                                intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intentMain);
                                // Setting key_first_time to false records that setup has finished.
                                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                                        getString(R.string.prefs_file), Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putBoolean(getString(R.string.key_first_time), false);
                                editor.apply();
                                finish();
                            } else {
                                Intent intentDomicile = new Intent(PhoneFormActivity.this, DomicileFormActivity.class);
                                intentDomicile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentDomicile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intentDomicile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                Bundle bundle = new Bundle();
                                bundle.putString("email", userEmail);
                                bundle.putLong("rhesus", rhesus);
                                bundle.putLong("golonganDarah", bloodGroup);
                                // The phone is forwarded as it appears in the field, formatting
                                // included, not the hyphen-free value that was stored.
                                bundle.putString("phone", phoneEditText.getText().toString());
                                bundle.putString("regnumber", regNumber);
                                bundle.putLong("city", cityId);
                                bundle.putLong("countDonation", donationCount);
                                bundle.putString("gender", gender);
                                intentDomicile.putExtras(bundle);

                                // Connectivity is checked again before leaving. If it dropped, the
                                // user stays here with a toast even though the write already
                                // succeeded.
                                boolean isConnected = NetworkUtils.isNetworkAvailable(getApplicationContext());
                                dialog.dismiss();

                                if (isConnected) {
                                    startActivity(intentDomicile);
                                } else {
                                    Toast.makeText(PhoneFormActivity.this, "Mohon periksa koneksi internet Anda",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .addOnFailureListener(e -> Toast.makeText(PhoneFormActivity.this, "Oops, terjadi masalah saat menyimpan data. Silakan ulangi lagi",
                                Toast.LENGTH_LONG).show());
            } else {
                Toast.makeText(PhoneFormActivity.this, "Mohon periksa koneksi internet Anda",
                        Toast.LENGTH_LONG).show();
            }

        } else {
            Intent intent = new Intent(PhoneFormActivity.this, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Keys are Firestore field paths. Name and email come from the auth profile, not from the
     * extras. Example: the text "0812-3456-78" is stored as "0812345678".
     */
    private Map<String, Object> getUserMap(FirebaseUser user) {
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("name", user.getDisplayName());
        userMap.put("bloodData.bloodGroup", bloodGroup);
        userMap.put("bloodData.rhesus", rhesus);
        userMap.put("bloodData.pmiRegNo", regNumber);
        userMap.put("phoneNumber", phoneEditText.getText().toString().replace("-", ""));
        userMap.put("email", user.getEmail());
        userMap.put("city.id", cityId);

        return userMap;
    }
}
