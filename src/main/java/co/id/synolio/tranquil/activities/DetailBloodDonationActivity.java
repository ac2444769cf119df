/*
 * Shows the results of one blood donation, all taken from intent extras: date, venue, blood
 * pressure, hemoglobin and an imltd status. onCreate binds the annotated views, reads the extras
 * into fields, and turns each raw value into display text, with special values shown as "Normal".
 * The imltd card is shown, reduced to a contact message, or hidden depending on its value. Three
 * icons are then loaded remotely with Glide.
 */
package co.id.synolio.tranquil.activities;

import com.bumptech.glide.request.RequestOptions;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.id.synolio.tranquil.R;

public class DetailBloodDonationActivity extends AppCompatActivity {
    @butterknife.BindView(R.id.dateTextView)
    android.widget.TextView dateTextView;

    @butterknife.BindView(R.id.venueTextView)
    android.widget.TextView venueTextView;

    @butterknife.BindView(R.id.bloodPressureTextView)
    android.widget.TextView bloodPressureTextView;

    @butterknife.BindView(R.id.bloodPressureImageView)
    android.widget.ImageView bloodPressureImageView;

    @butterknife.BindView(R.id.hemoglobinTextView)
    android.widget.TextView hemoglobinTextView;

    @butterknife.BindView(R.id.hemoglobinImageView)
    android.widget.ImageView hemoglobinImageView;

    @butterknife.BindView(R.id.imltdCardView)
    com.google.android.material.card.MaterialCardView imltdCardView;

    @butterknife.BindView(R.id.imltdTitleTextView)
    android.widget.TextView imltdTitleTextView;

    @butterknife.BindView(R.id.imltdTextView)
    android.widget.TextView imltdTextView;

    @butterknife.BindView(R.id.imltdImageView)
    android.widget.ImageView imltdImageView;

    @butterknife.BindView(R.id.imltdDescriptionTextView)
    android.widget.TextView imltdDescriptionTextView;

    /**
     * Filled once in onCreate from the extras and not changed afterwards.
     */
    public java.lang.String hemoglobin, imltd, date, venue, bloodPressure;

    @java.lang.Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_blood_donation);
        // Fills every @BindView field, so it must run before any of those views is used below.
        butterknife.ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Detail Donor Darah");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSharedPreferences(getString(R.string.shared_preference_key), android.content.Context.MODE_PRIVATE);
        // getExtras() must be non-null. bloodPressure, hemoglobin and imltd must also be non-null,
        // since equals is called on each of them below.
        bloodPressure = getIntent().getExtras().getString("bloodPressure");
        hemoglobin = getIntent().getExtras().getString("hemoglobin");
        imltd = getIntent().getExtras().getString("imltd");
        date = getIntent().getExtras().getString("date");
        venue = getIntent().getExtras().getString("venue");
        dateTextView.setText(date);
        venueTextView.setText(venue);
        // The value "/" is shown as "Normal". Any other value, for example "120/80", is shown
        // unchanged.
        if (!bloodPressure.equals("/")) {
            bloodPressureTextView.setText(bloodPressure);
        } else {
            bloodPressureTextView.setText("Normal");
        }
        // An empty value reads as "Normal". Otherwise the unit is appended, so "13.5" is shown as
        // "13.5 g/dL".
        if (!hemoglobin.equals("")) {
            hemoglobinTextView.setText(hemoglobin + " g/dL");
        } else {
            hemoglobinTextView.setText("Normal");
        }
        // "nonreaktif" only fills the value text. "reaktif" keeps the card but swaps its title for
        // a message to contact PMI and hides the value, icon and description. Any other non-empty
        // value leaves the card as the layout defines it.
        if (!imltd.equals("")) {
            if (imltd.equals("nonreaktif")) {
                imltdTextView.setText("Non Reaktif");
            } else if (imltd.equals("reaktif")) {
                imltdTitleTextView.setText("Harap menghubungi PMI terkait hasil pemeriksaan IMLTD.");
                imltdTextView.setVisibility(android.view.View.GONE);
                imltdImageView.setVisibility(android.view.View.GONE);
                imltdDescriptionTextView.setVisibility(android.view.View.GONE);
            }
        } else if (imltd.equals("")) {
            // With no imltd value the whole card is hidden, including its title.
            imltdCardView.setVisibility(android.view.View.GONE);
        }
        // One placeholder setting is shared by all three image loads and is shown while each image
        // is loading.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder_img);
        // Glide.with(this) ties each load to this activity's lifecycle, so loads still running
        // when it is destroyed are cancelled.
        com.bumptech.glide.Glide.with(this)
                .load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/images%2Femail%2Fblood.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                .apply(options)
                .into(bloodPressureImageView);
        com.bumptech.glide.Glide.with(this)
                .load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/images%2Femail%2Fheart.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                .apply(options)
                .into(hemoglobinImageView);
        com.bumptech.glide.Glide.with(this)
                .load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/images%2Femail%2Fsafe.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                .apply(options)
                .into(imltdImageView);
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
