// Stand-in for FirebaseUI Auth's sign-in screen (not served): email and name, no password; signs in FirebaseAuth and returns RESULT_OK.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

public class KickoffActivity extends Activity {
    /**
     * These view ids exist only here so tests can fill in the form; the library's KickoffActivity
     * shows no form of its own and hands the user on to provider screens.
     */
    public static final int EMAIL_ID = 0x0fab0001;
    public static final int NAME_ID = 0x0fab0002;
    public static final int SIGN_IN_ID = 0x0fab0003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText email = new EditText(this);
        email.setId(EMAIL_ID);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText name = new EditText(this);
        name.setId(NAME_ID);
        name.setHint("Nama (akun baru)");
        Button signIn = new Button(this);
        signIn.setId(SIGN_IN_ID);
        signIn.setText("Masuk");
        signIn.setOnClickListener(v -> signIn(email, name));
        layout.addView(email);
        layout.addView(name);
        layout.addView(signIn);
        setContentView(layout);
    }

    /** A new account needs a name, as the sign-up form asks for one; an existing account keeps its own. */
    private void signIn(EditText emailInput, EditText nameInput) {
        String email = emailInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        if (email.isEmpty()) {
            emailInput.setError("Email wajib diisi");
            return;
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithEmailAndPassword(email, "").addOnSuccessListener(this, result -> {
            FirebaseUser user = result.getUser();
            if (user.getDisplayName() != null) {
                finishSignedIn();
            } else if (name.isEmpty()) {
                auth.signOut();
                nameInput.setError("Nama wajib diisi");
            } else {
                user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build())
                        .addOnSuccessListener(this, done -> finishSignedIn());
            }
        });
    }

    private void finishSignedIn() {
        setResult(RESULT_OK);
        finish();
    }
}
