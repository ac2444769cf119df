/*
 * Shows the outcome of a quiz. It reads a character key and a phase from the launching intent and
 * looks up which artist that character maps to in Firebase Realtime Database. It then loads the
 * result texts for that phase and fills in the description, the profile picture and a Facebook
 * share link. Control runs onCreate, then fetchCharacter, then fetchResult, then populateResult,
 * each step started from the previous step's value listener, while setLoading swaps a looping
 * loading animation for the content view around the lookups. Both queries and their listeners are
 * kept in fields so onDestroy can detach them.
 */
package co.id.synolio.tranquil.activities;

import co.id.synolio.tranquil.R;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DataSnapshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;

import java.util.Arrays;

public class QuizResultActivity extends AppCompatActivity {
    @BindView(R.id.img_result_profile)
    ImageView resultProfile;
    @BindView(R.id.tv_artist_name)
    TextView artistName;
    @BindView(R.id.tv_artist_desc)
    TextView artistDesc;

    /**
     * Set in onCreate before fetchCharacter runs, because the setLoading(true) call there needs
     * the image and its AnimationDrawable.
     */
    public ImageView loadingImage;
    public AnimationDrawable loadingAnimation;
    public View contentView;
    /**
     * Each query stays a live listener target, and the matching listener field is what onDestroy
     * passes back to removeEventListener.
     */
    public Query charData, resultData;
    public ValueEventListener charListener, resultListener;

    /**
     * The static forwarders and getters below are called from the anonymous listener classes with
     * QuizResultActivity.this; they only delegate or return the field.
     */
    public static void invokeFetchResult(
            QuizResultActivity quizResultActivity,
            String phase,
            String artist
    ) {
        quizResultActivity.fetchResult(phase, artist);
    }

    public static void invokePopulateResult(
            QuizResultActivity quizResultActivity,
            String firstString,
            String secondString,
            String artist,
            String firstTitle,
            String secondTitle,
            String firstQuote,
            String secondQuote,
            String description,
            String yourProfile
    ) {
        quizResultActivity.populateResult(
                firstString,
                secondString,
                artist,
                firstTitle,
                secondTitle,
                firstQuote,
                secondQuote,
                description,
                yourProfile
        );
    }

    public static View getContentView(QuizResultActivity quizResultActivity) {
        return quizResultActivity.contentView;
    }

    public static ImageView getLoadingImage(QuizResultActivity quizResultActivity) {
        return quizResultActivity.loadingImage;
    }

    /**
     * Resolves the result texts for phase and renders them for artist; fetchCharacter's listener
     * calls it each time the character's artist value arrives.
     */
    public final void fetchResult(final String phase, final String artist) {
        // the database root path is kept as a string resource
        // The listener of the previous character is removed first; the one added here stays until
        // onDestroy, so each later change delivered for this path runs populateResult again.
        if (resultListener != null) resultData.removeEventListener(resultListener);
        // The path is <act_mode>/trivia-result/<phase>, so the result texts depend only on the
        // phase, while the artist comes from the earlier character lookup.
        resultData = FirebaseDatabase.getInstance()
                .getReference(getString(R.string.act_mode))
                .child("trivia-result")
                .child(phase);

        // keepSynced keeps a local copy of this path current, so a repeat visit can render from
        // the cache.
        resultData.keepSynced(true);
        resultListener = resultData.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A child missing from the snapshot comes back as null, and populateResult
                // concatenates these strings, so a missing fragment shows up as the text "null".
                String firstString = dataSnapshot.child("firstString").getValue(String.class);
                String secondString = dataSnapshot.child("secondString").getValue(String.class);

                String firstTitle = dataSnapshot.child("firstTitle").getValue(String.class);
                String secondTitle = dataSnapshot.child("secondTitle").getValue(String.class);

                String firstQuote = dataSnapshot.child("firstQuote").getValue(String.class);
                String secondQuote = dataSnapshot.child("secondQuote").getValue(String.class);
                String description = dataSnapshot.child("description").getValue(String.class);
                // The profile greeting is stored under the child "welcome", not under a key named
                // after the field.
                String yourProfile = dataSnapshot.child("welcome").getValue(String.class);

                invokePopulateResult(
                        QuizResultActivity.this,
                        firstString,
                        secondString,
                        artist,
                        firstTitle,
                        secondTitle,
                        firstQuote,
                        secondQuote,
                        description,
                        yourProfile
                );
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // On a cancelled read the loader is hidden so the screen doesn't stay on the
                // animation, but no content is filled in.
                setLoading(false);
            }
        });
    }

    public final void populateResult(
            String firstString,
            String secondString,
            String artist,
            String firstTitle,
            String secondTitle,
            String firstQuote,
            String secondQuote,
            String description,
            String yourProfile
    ) {
        // Ends the loading state that fetchCharacter started before any text is set.
        setLoading(false);

        TextView yourProfText = findViewById(R.id.txv_your_profile);
        yourProfText.setText(yourProfile);

        // Example: firstString "You are", artist "Blue Sky" and secondString "today" give "You are
        // Blue Sky today".
        String result = firstString + " " + artist + " " + secondString;
        artistDesc.setText(result);

        // The artist name doubles as the image file name, and all whitespace is stripped from the
        // whole URL, so "Blue Sky" loads .../quiz/BlueSky.jpg.
        String url = "https://www.quizapp.example/assets/images/quiz/" + artist + ".jpg";
        url = url.replaceAll("\\s+", "");

        artistName.setText(artist);
        // Glide loads the image asynchronously into resultProfile and ties the request to this
        // activity's lifecycle.
        com.bumptech.glide.Glide
                .with(this)
                .load(url)
                .into(resultProfile);

        // The share content reuses the stripped image URL, and it builds its title and quote the
        // same way as the description, with the artist between the two fragments.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://quizapp.example"))
                .setImageUrl(Uri.parse(url))
                .setContentTitle(firstTitle + " " + artist + " " + secondTitle)
                .setQuote(firstQuote + " " + artist + " " + secondQuote)
                .setContentDescription(description)
                .build();

        ShareButton shareButton = findViewById(R.id.btn_share);
        shareButton.setShareContent(content);
    }

    /**
     * When loading is true, this starts the frame animation and swaps the content out for the
     * loader; when it is false, it does the reverse.
     */
    public void setLoading(final boolean loading) {
        if (loading) {
            loadingAnimation.start();
        } else {
            loadingAnimation.stop();
        }

        // Both views fade over the platform's short animation duration. Visibility is set right
        // away and set again in onAnimationEnd, so each view ends in the state that matches
        // loading.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        contentView.setVisibility(loading ? View.GONE : View.VISIBLE);
        contentView.animate()
                .setDuration(shortAnimTime)
                .alpha(loading ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        getContentView(QuizResultActivity.this)
                                .setVisibility(loading ? View.GONE : View.VISIBLE);
                    }
                });

        loadingImage.setVisibility(loading ? View.VISIBLE : View.GONE);
        loadingImage.animate()
                .setDuration(shortAnimTime)
                .alpha(loading ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        getLoadingImage(QuizResultActivity.this)
                                .setVisibility(loading ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * The first lookup reads <act_mode>/trivia-character/<character>/<phase>, which holds the
     * artist name as a string. Every later change to that value repeats the result lookup for the
     * new artist.
     */
    public final void fetchCharacter(final String phase, String character) {
        setLoading(true);

        charData = FirebaseDatabase.getInstance()
                .getReference(getString(R.string.act_mode))
                .child("trivia-character")
                .child(character)
                .child(phase);

        charData.keepSynced(true);

        charListener = charData.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing value gives a null artist, which fetchResult passes unchanged to
                // populateResult.
                invokeFetchResult(QuizResultActivity.this, phase, dataSnapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                setLoading(false);
            }
        });
    }

    /**
     * The back-to-home button and the system back both start MainActivity in a cleared task, so
     * this screen and everything beneath it in the task are dropped.
     */
    @OnClick(R.id.btn_back_to_home)
    public void backHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        backHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_quiz_result);
        ButterKnife.bind(this);

        loadingImage = findViewById(R.id.img_loading);
        loadingImage.setImageResource(R.drawable.anim_loading_home);

        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        contentView = findViewById(R.id.layout_content);

        // Index 0 is the character key and index 6 is the phase; no other entry is read here.
        String[] dataQuestion = getIntent().getStringArrayExtra("dataQuestion");

        // Without the extra, a 17-element array of empty strings is used, so reading indices 0 and
        // 6 can't throw.
        if (dataQuestion == null) {
            dataQuestion = new String[17];
            Arrays.fill(dataQuestion, "");
        }

        fetchCharacter(dataQuestion[6], dataQuestion[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // charData is always set by this point because onCreate calls fetchCharacter; resultData
        // may not be, hence the null check on its listener.
        charData.removeEventListener(charListener);
        if (resultListener != null) resultData.removeEventListener(resultListener);
    }

}
