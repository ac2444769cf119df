package co.id.synolio.tranquil.activities;

import com.bumptech.glide.request.RequestOptions;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class DetailBloodDonationActivity extends AppCompatActivity {
    @butterknife.BindView(2131296575)
    android.widget.TextView dateTextView;

    @butterknife.BindView(2131297269)
    android.widget.TextView venueTextView;

    @butterknife.BindView(2131296404)
    android.widget.TextView bloodPressureTextView;

    @butterknife.BindView(2131296403)
    android.widget.ImageView bloodPressureImageView;

    @butterknife.BindView(2131296736)
    android.widget.TextView hemoglobinTextView;

    @butterknife.BindView(2131296735)
    android.widget.ImageView hemoglobinImageView;

    @butterknife.BindView(2131296766)
    com.google.android.material.card.MaterialCardView imltdCardView;

    @butterknife.BindView(2131296770)
    android.widget.TextView imltdTitleTextView;

    @butterknife.BindView(2131296769)
    android.widget.TextView imltdTextView;

    @butterknife.BindView(2131296768)
    android.widget.ImageView imltdImageView;

    @butterknife.BindView(2131296767)
    android.widget.TextView imltdDescriptionTextView;

    public java.lang.String hemoglobin, imltd, date, venue, bloodPressure;

    @java.lang.Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);
        butterknife.ButterKnife.bind(this);
        Toolbar toolbar = findViewById(2131297206);
        toolbar.setTitle("Detail Donor Darah");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(2131165684);
        getSharedPreferences(getString(2131820660), android.content.Context.MODE_PRIVATE);
        bloodPressure = getIntent().getExtras().getString("bloodPressure");
        hemoglobin = getIntent().getExtras().getString("hemoglobin");
        imltd = getIntent().getExtras().getString("imltd");
        date = getIntent().getExtras().getString("date");
        venue = getIntent().getExtras().getString("venue");
        dateTextView.setText(date);
        venueTextView.setText(venue);
        if (!bloodPressure.equals("/")) {
            bloodPressureTextView.setText(bloodPressure);
        } else {
            bloodPressureTextView.setText("Normal");
        }
        if (!hemoglobin.equals("")) {
            hemoglobinTextView.setText(hemoglobin + " g/dL");
        } else {
            hemoglobinTextView.setText("Normal");
        }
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
            imltdCardView.setVisibility(android.view.View.GONE);
        }
        RequestOptions options = new RequestOptions().placeholder(2131165683);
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
