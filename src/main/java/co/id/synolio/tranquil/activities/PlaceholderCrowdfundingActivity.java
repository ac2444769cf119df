/*
 * Shows a crowdfunding info screen with a toolbar up arrow, a header image loaded with Glide, and
 * introduction text filled from Firebase Remote Config. The layout's text stays until
 * fetchAndActivate completes successfully, and is then replaced by the
 * content_crowdfunding_placeholder value. If the fetch fails, the text is left unchanged.
 */
package co.id.synolio.tranquil.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class PlaceholderCrowdfundingActivity extends AppCompatActivity{
    public FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder_crowdfunding);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.my_toolbar);

        TextView titleText = findViewById(R.id.title_text);
        TextView introductionContent = findViewById(R.id.introduction_content);
        toolbar.setTitle("Donasi untuk Kemanusiaan");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_grey);

        ImageView crowdfundingImg = findViewById(R.id.img_crowdfunding);
        String imgUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/images%2Fcrowdfunding%2Fcrowdfunding_pmiju.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        // Center-crops the image to the view, then rounds its corners with a 10 px radius. The
        // placeholder shows until the image arrives.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.default_placeholder)
                .transform(new CenterCrop(), new RoundedCorners(10));
        // Passing the view's context ties the image request to this activity's lifecycle.
        Glide.with(crowdfundingImg.getContext())
                .load(imgUrl)
                .apply(requestOptions)
                .into(crowdfundingImg);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Cached values younger than 3600 seconds are reused, so visits within one hour of each
        // other do not fetch from the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        // getString returns these XML defaults for any key the server does not supply.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_default);
        // Task listeners added without an executor run on the main thread, so the TextView can be
        // updated directly here.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String crowdfundingPlaceholderContent = "";
                Log.d("PlaceholderCrowdfunding", "Fetch and activate succeeded");
                crowdfundingPlaceholderContent = remoteConfig.getString("content_crowdfunding_placeholder");
                introductionContent.setText(crowdfundingPlaceholderContent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as back, with a slide-out animation in place of the default
        // transition. All other items go to the superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
