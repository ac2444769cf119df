/*
 * Asks the signed-in user for a blood group and routes on from there. onCreate copies registration
 * values from intent extras into fields, greets the user with a profile picture and first name,
 * and wires five buttons to navigateNext with a numeric code. navigateNext sends the user to the
 * phone form if the number is empty or not a global number, saves to Firestore if a city is set,
 * and otherwise opens the domicile form, forwarding every field as extras. A successful save
 * records first launch as done and opens MainActivity.
 */
package co.id.synolio.tranquil.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import co.id.synolio.tranquil.R;
import utils.NetworkUtils;

public class BloodFormActivity extends AppCompatActivity {

    /**
     * Filled only in onCreate and forwarded unchanged to the next form or the saved document; the
     * clicked group arrives as a parameter instead.
     */
    public String email, phoneNumber, regNumber, gender;
    public long rhesus, bloodGroup, cityId, donationCount;

    public final void onSaveSuccess (Void void_) {
        this.navigateToMain();
    }

    public final void onSaveFailure(Exception exception) {
        Toast.makeText(BloodFormActivity.this, "Oops, terjadi masalah saat menyimpan data. Silakan ulangi lagi", Toast.LENGTH_LONG).show();
    }

    public final void navigateNext(int bloodGroup) {
        // The dialog is dismissed within this same call on every path, so it never outlives a
        // navigation or the toast.
        ProgressDialog progress = ProgressDialog.show(BloodFormActivity.this, "Please wait", "Loading", true);
        progress.show();
        Intent intent;

        // Checked first, so a missing or malformed phone number wins over the city check.
        if (this.phoneNumber.equals("") || !PhoneNumberUtils.isGlobalPhoneNumber(this.phoneNumber)) {
            intent = new Intent(BloodFormActivity.this, PhoneFormActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("email", this.email);
            intent.putExtra("rhesus", this.rhesus);
            // Cast to long to match the getLongExtra that onCreate uses for this key.
            intent.putExtra("golonganDarah", (long) bloodGroup);
            intent.putExtra("phone", this.phoneNumber);
            intent.putExtra("regnumber", this.regNumber);
            intent.putExtra("city", this.cityId);
            intent.putExtra("countDonation", this.donationCount);
            intent.putExtra("gender", this.gender);
            // Without a connection this branch falls through to the toast at the end instead of
            // starting the form.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                progress.dismiss();
                this.startActivity(intent);
                return;
            }
        }
        else if (this.cityId != 0) {
            progress.dismiss();
            this.saveBloodData(bloodGroup);
            return;
        }
        else {
            intent = new Intent(BloodFormActivity.this, DomicileFormActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("email", this.email);
            intent.putExtra("rhesus", this.rhesus);
            intent.putExtra("golonganDarah", (long) bloodGroup);
            intent.putExtra("phone", this.phoneNumber);
            intent.putExtra("regnumber", this.regNumber);
            intent.putExtra("city", this.cityId);
            intent.putExtra("countDonation", this.donationCount);
            intent.putExtra("gender", this.gender);
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                progress.dismiss();
                this.startActivity(intent);
                return;
            }
        }

        // Reached only when the phone or domicile branch found no network.
        progress.dismiss();
        Toast.makeText(BloodFormActivity.this, "Mohon periksa koneksi internet Anda", Toast.LENGTH_LONG).show();
    }

    /**
     * Starts MainActivity, stores the first-launch flag as false in the app's private preferences,
     * then finishes this screen.
     */
    public final void navigateToMain() {
        Intent intent = new Intent(BloodFormActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        SharedPreferences perf = this.getApplicationContext().getSharedPreferences(this.getString(R.string.saved_pref_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perf.edit();
        editor.putBoolean(this.getString(R.string.saved_first_launch), false);
        editor.apply();
        BloodFormActivity.this.finish();
    }

    public final void saveBloodData(int bloodGroup) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // Updates the user's existing document keyed by UID; dotted keys such as
            // bloodData.rhesus set single nested fields without replacing the rest of bloodData or
            // city.
            DocumentReference reference = FirebaseFirestore.getInstance().collection("users").document(user.getUid());
            Map<String, Object> data = new HashMap<>();
            data.put("name", user.getDisplayName());
            data.put("bloodData.bloodGroup", bloodGroup);
            data.put("bloodData.rhesus", this.rhesus);
            data.put("phoneNumber", this.phoneNumber);
            data.put("bloodData.pmiRegNo", this.regNumber);
            data.put("email", user.getEmail());
            data.put("city.id", this.cityId);
            // Success moves on through onSaveSuccess; any failure, including a missing document,
            // only shows a toast and leaves the user here to tap again.
            reference.update(data)
                    .addOnSuccessListener(unused -> onSaveSuccess(unused))
                    .addOnFailureListener(e -> onSaveFailure(e));
        }
        else {
            // With no signed-in user there is no document to write, so the app restarts at the
            // splash screen.
            Intent intent = new Intent(BloodFormActivity.this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            BloodFormActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_form_bloodgroup);
        Window window = this.getWindow();
        window.setStatusBarColor(this.getResources().getColor(R.color.background));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        this.email = this.getIntent().getStringExtra("email");
        // Defaults when an extra is absent: rhesus 2, blood group 0, city 3173, donation count 0;
        // string extras come back null.
        this.rhesus = this.getIntent().getLongExtra("rhesus", 2);
        this.bloodGroup = this.getIntent().getLongExtra("golonganDarah", 0);
        this.phoneNumber = this.getIntent().getStringExtra("phone");
        this.regNumber = this.getIntent().getStringExtra("regnumber");
        this.cityId = this.getIntent().getLongExtra("city", 3173);
        this.donationCount = this.getIntent().getLongExtra("countDonation", 0);
        this.gender = this.getIntent().getStringExtra("gender");

        ImageView profileImage = this.findViewById(R.id.profile_image);
        TextView message = this.findViewById(R.id.text_hi);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            Uri url = null;
            // Each provider overwrites url, so the last entry decides: a list ending with the
            // facebook.com provider gives its graph picture URL, one ending with any other
            // provider gives the account photo URL.
            Iterator iterator = user.getProviderData().iterator();
            while (iterator.hasNext()) {
                UserInfo profile = (UserInfo) iterator.next();
                if ("facebook.com".equals(profile.getProviderId())) {
                    String uid = profile.getUid();
                    url = Uri.parse("https://graph.facebook.com/" + uid + "/picture?height=500");
                } else {
                    url = user.getPhotoUrl();
                }
            }
            Glide.with(this).load(url)
                    .apply(new RequestOptions().error(R.drawable.ic_profile_circle))
                    .into(profileImage);
            if (user.getDisplayName() != null)
                message.setText("Hai " + user.getDisplayName().split(" ", 2)[0] + ",");
        }
        else {
            Intent intent = new Intent(BloodFormActivity.this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
        }

        CardView btn_click_A = this.findViewById(R.id.btn_click_A);
        CardView btn_click_B = this.findViewById(R.id.btn_click_B);
        CardView btn_click_O = this.findViewById(R.id.btn_click_O);
        CardView btn_click_AB = this.findViewById(R.id.btn_click_AB);
        TextView btn_click_null = this.findViewById(R.id.btn_click_null);

        // Buttons map to codes: A=1, B=2, AB=3, O=4, and the text button sends 0.
        btn_click_A.setOnClickListener(v -> onBloodGroup1Click(v));
        btn_click_B.setOnClickListener(v -> onBloodGroup2Click(v));
        // O and AB are wired to codes 4 and 3, following the code mapping above, not the button
        // order.
        btn_click_O.setOnClickListener(v -> onBloodGroup4Click(v));
        btn_click_AB.setOnClickListener(v -> onBloodGroup3Click(v));
        btn_click_null.setOnClickListener(v -> onBloodGroup0Click(v));
    }

    /**
     * Each handler ignores the clicked view and passes its fixed code to navigateNext.
     */
    public final void onBloodGroup1Click(View view) {
        this.navigateNext(1);
    }
    public final void onBloodGroup2Click(View view) {
        this.navigateNext(2);
    }public final void onBloodGroup3Click(View view) {
        this.navigateNext(3);
    }
    public final void onBloodGroup4Click(View view) {
        this.navigateNext(4);
    }
    public final void onBloodGroup0Click(View view) {
        this.navigateNext(0);
    }

}
