/*
 * Shows the results of one blood test from optional intent extras. onCreate binds the annotated
 * views and sets the date and venue. For each extra that is present it reveals the matching card,
 * formats the value and, for three of them, loads an icon with Glide. Up to two PDF reports get a
 * button; a click opens the report through openPdf, which hands the link to an external viewer.
 */
package co.id.synolio.tranquil.activities;

import com.bumptech.glide.request.RequestOptions;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.id.synolio.tranquil.R;

public class DetailBloodTestActivity extends AppCompatActivity {
    @butterknife.BindView(R.id.dateTextView)
    android.widget.TextView dateTextView;

    @butterknife.BindView(R.id.venueTextView)
    android.widget.TextView venueTextView;

    /**
     * Each card is made visible in onCreate only when its extra is present. Its starting
     * visibility comes from the layout.
     */
    @butterknife.BindView(R.id.hematologyCardView)
    com.google.android.material.card.MaterialCardView hematologyCardView;

    @butterknife.BindView(R.id.hematologyTextView)
    android.widget.TextView hematologyTextView;

    @butterknife.BindView(R.id.bloodSugarCardView)
    com.google.android.material.card.MaterialCardView bloodSugarCardView;

    @butterknife.BindView(R.id.bloodSugarTextView)
    android.widget.TextView bloodSugarTextView;

    @butterknife.BindView(R.id.bloodSugarImageView)
    android.widget.ImageView bloodSugarImageView;

    @butterknife.BindView(R.id.hba1cCardView)
    com.google.android.material.card.MaterialCardView hba1cCardView;

    @butterknife.BindView(R.id.hba1cTextView)
    android.widget.TextView hba1cTextView;

    @butterknife.BindView(R.id.lipidCardView)
    com.google.android.material.card.MaterialCardView lipidCardView;

    @butterknife.BindView(R.id.lipidTextView)
    android.widget.TextView lipidTextView;

    @butterknife.BindView(R.id.cholesterolCardView)
    com.google.android.material.card.MaterialCardView cholesterolCardView;

    @butterknife.BindView(R.id.cholesterolTextView)
    android.widget.TextView cholesterolTextView;

    @butterknife.BindView(R.id.cholesterolImageView)
    android.widget.ImageView cholesterolImageView;

    @butterknife.BindView(R.id.uricAcidCardView)
    com.google.android.material.card.MaterialCardView uricAcidCardView;

    @butterknife.BindView(R.id.uricAcidTextView)
    android.widget.TextView uricAcidTextView;

    @butterknife.BindView(R.id.uricAcidImageView)
    android.widget.ImageView uricAcidImageView;

    @butterknife.BindView(R.id.egfrCardView)
    com.google.android.material.card.MaterialCardView egfrCardView;

    @butterknife.BindView(R.id.egfrTextView)
    android.widget.TextView egfrTextView;

    @butterknife.BindView(R.id.creatinineCardView)
    com.google.android.material.card.MaterialCardView creatinineCardView;

    @butterknife.BindView(R.id.creatinineTextView)
    android.widget.TextView creatinineTextView;

    @butterknife.BindView(R.id.liverCardView)
    com.google.android.material.card.MaterialCardView liverCardView;

    @butterknife.BindView(R.id.liverTextView)
    android.widget.TextView liverTextView;

    @butterknife.BindView(R.id.urineCardView)
    com.google.android.material.card.MaterialCardView urineCardView;

    @butterknife.BindView(R.id.urineTextView)
    android.widget.TextView urineTextView;

    @butterknife.BindView(R.id.electrolyteCardView)
    com.google.android.material.card.MaterialCardView electrolyteCardView;

    @butterknife.BindView(R.id.electrolyteTextView)
    android.widget.TextView electrolyteTextView;

    @butterknife.BindView(R.id.pdfButton)
    android.widget.Button pdfButton;

    @butterknife.BindView(R.id.pdf2Button)
    android.widget.Button pdf2Button;

    @java.lang.Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_blood_test);
        // Fills every @BindView field, so it must run before any of those views is used below.
        butterknife.ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Detail Tes Darah");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSharedPreferences(getString(R.string.shared_preference_key), android.content.Context.MODE_PRIVATE).getString(getString(R.string.blood_group_key), "");
        // getExtras() must be non-null. Each value, however, may be missing and reads as null,
        // which the checks below treat as "not tested".
        java.lang.String date = getIntent().getExtras().getString("date");
        java.lang.String venue = getIntent().getExtras().getString("venue");
        java.lang.String hematologyStatus = getIntent().getExtras().getString("hematologyStatus");
        java.lang.String bloodSugar = getIntent().getExtras().getString("bloodSugar");
        java.lang.String hba1c = getIntent().getExtras().getString("hba1c");
        java.lang.String lipidStatus = getIntent().getExtras().getString("lipidStatus");
        java.lang.String cholesterol = getIntent().getExtras().getString("cholesterol");
        java.lang.String uricAcid = getIntent().getExtras().getString("uricAcid");
        java.lang.String egfr = getIntent().getExtras().getString("egfr");
        java.lang.String creatinine = getIntent().getExtras().getString("creatinine");
        java.lang.String liverStatus = getIntent().getExtras().getString("liverStatus");
        java.lang.String urineStatus = getIntent().getExtras().getString("urineStatus");
        java.lang.String electrolyteStatus = getIntent().getExtras().getString("electrolyteStatus");
        java.lang.String pdf = getIntent().getExtras().getString("pdf");
        java.lang.String pdf2 = getIntent().getExtras().getString("pdf2");
        // Date and venue are shown as given. A null value leaves the text empty.
        dateTextView.setText(date);
        venueTextView.setText(venue);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder_img);
        // Only null hides a result. An empty string still reveals its card, with empty text.
        if (hematologyStatus != null) {
            hematologyCardView.setVisibility(android.view.View.VISIBLE);
            hematologyTextView.setText(hematologyStatus);
        }
        if (bloodSugar != null) {
            bloodSugarCardView.setVisibility(android.view.View.VISIBLE);
            // The value is shown as given plus the unit, so "95" appears as "95 mg/dL".
            bloodSugarTextView.setText(bloodSugar + " mg/dL");
            com.bumptech.glide.Glide.with(this)
                    .load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/images%2Femail%2Fblood.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                    .apply(options)
                    .into(bloodSugarImageView);
        }
        if (hba1c != null) {
            hba1cCardView.setVisibility(android.view.View.VISIBLE);
            // hba1c, egfr and the status values are shown verbatim, with no unit and no change to
            // the decimal separator.
            hba1cTextView.setText(hba1c);
        }
        if (lipidStatus != null) {
            lipidCardView.setVisibility(android.view.View.VISIBLE);
            lipidTextView.setText(lipidStatus);
        }
        if (cholesterol != null) {
            cholesterolCardView.setVisibility(android.view.View.VISIBLE);
            cholesterolTextView.setText(cholesterol + " mg/dL");
            com.bumptech.glide.Glide.with(this)
                    .load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/images%2Femail%2Fheart.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                    .apply(options)
                    .into(cholesterolImageView);
        }
        if (uricAcid != null) {
            uricAcidCardView.setVisibility(android.view.View.VISIBLE);
            // Every dot is turned into a comma before the unit is added, so "5.6" is shown as "5,6
            // mg/dL".
            uricAcidTextView.setText(uricAcid.replace(".", ",") + " mg/dL");
            com.bumptech.glide.Glide.with(this)
                    .load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/images%2Femail%2Fsafe.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                    .apply(options)
                    .into(uricAcidImageView);
        }
        if (egfr != null) {
            egfrCardView.setVisibility(android.view.View.VISIBLE);
            egfrTextView.setText(egfr);
        }
        if (creatinine != null) {
            creatinineCardView.setVisibility(android.view.View.VISIBLE);
            // The same dot-to-comma change is made here, so "1.02" is shown as "1,02 mg/dL".
            creatinineTextView.setText(creatinine.replace(".", ",") + " mg/dL");
        }
        if (liverStatus != null) {
            liverCardView.setVisibility(android.view.View.VISIBLE);
            liverTextView.setText(liverStatus);
        }
        if (urineStatus != null) {
            urineCardView.setVisibility(android.view.View.VISIBLE);
            urineTextView.setText(urineStatus);
        }
        if (electrolyteStatus != null) {
            electrolyteCardView.setVisibility(android.view.View.VISIBLE);
            electrolyteTextView.setText(electrolyteStatus);
        }
        // Each button appears only when its link extra exists. The lambda captures that link for
        // the click.
        if (pdf != null) {
            pdfButton.setVisibility(android.view.View.VISIBLE);
            pdfButton.setOnClickListener(view -> onPdfClicked(pdf, view));
        }
        if (pdf2 != null) {
            pdf2Button.setVisibility(android.view.View.VISIBLE);
            pdf2Button.setOnClickListener(view -> onPdf2Clicked(pdf2, view));
        }
    }

    /**
     * The clicked view is not used. Both handlers only forward their own link to openPdf.
     */
    public final void onPdfClicked(java.lang.String pdf, android.view.View view) {
        openPdf(pdf);
    }

    public final void onPdf2Clicked(java.lang.String pdf2, android.view.View view) {
        openPdf(pdf2);
    }

    /**
     * The string is passed to the viewer as it is. Uri.parse does not check it, so an unusable
     * link only fails inside the viewer app.
     */
    public void openPdf(java.lang.String pdf) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.parse(pdf),
                "application/pdf");
        // setFlags replaces any flags set earlier on this intent.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(this, co.id.synolio.tranquil.R.string.pdf_viewer_not_found, android.widget.Toast.LENGTH_LONG).show();
        }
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
