package app.donor.sheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.SplashScreenActivity;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Collections;

/**
 * One page of the login pager. Pages 1 to 3 introduce the app; page 7 signs in through AuthUI,
 * whose result LoginRegisterActivity forwards here.
 */
public class LoginFragment extends Fragment {
    private static final String ARG_PAGE = "page";
    private static final int RC_SIGN_IN = 123;

    public LoginFragment newInstance(int page, String title, Object image, Object background, String description) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        int page = getArguments().getInt(ARG_PAGE);
        TextView pageText = view.findViewById(R.id.text_page);
        Button signInButton = view.findViewById(R.id.button_sign_in);
        switch (page) {
            case 2:
                pageText.setText(R.string.login_page_2);
                break;
            case 3:
                pageText.setText(R.string.login_page_3);
                break;
            case 7:
                pageText.setText(R.string.login_page_7);
                signInButton.setVisibility(View.VISIBLE);
                // Started from the activity, so its onActivityResult hands the result back here.
                signInButton.setOnClickListener(v -> getActivity().startActivityForResult(AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(Collections.singletonList(new AuthUI.IdpConfig.EmailBuilder().build()))
                        .build(), RC_SIGN_IN));
                break;
            default:
                pageText.setText(R.string.login_page_1);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK && FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(getActivity(), SplashScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            getActivity().finish();
        }
    }
}
