package co.id.synolio.tranquil.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.fragment.ChallengeFragment;
import co.id.synolio.tranquil.model.Challenge;

/**
 * Hosts ChallengeFragment, the list of active challenges.
 */
public class ListChallengeActivity extends AppCompatActivity implements ChallengeFragment.ChallengeInteractionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_challenge);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.challenge_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.challenge_container, new ChallengeFragment())
                    .commit();
        }
    }

    @Override
    public void onChallengeSelected(Challenge challenge) {
        // The list's adapter is never given a listener, so no selection reaches this screen.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
