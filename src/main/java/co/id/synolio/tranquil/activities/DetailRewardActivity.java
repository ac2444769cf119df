/*
 * Shows one reward described by intent extras and, when the reward is flagged claimable, lets the
 * signed-in Firebase user claim it. onCreate copies the extras into fields, fills the text views,
 * loads the image with Glide and wires the claim button. A click either opens the call-to-action
 * link with ACTION_VIEW or sends the claim to the backend through Retrofit. A progress dialog
 * stays up until the asynchronous callback dismisses it. A successful claim opens
 * ListUserRewardActivity; every other outcome ends in a toast and leaves this screen open.
 */
package co.id.synolio.tranquil.activities;

import api.ClaimResponse;
import api.RewardService;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;

public class DetailRewardActivity extends AppCompatActivity {

    @BindView(R.id.reward_description_textview)
    TextView rewardDescriptionTextView;
    @BindView(R.id.reward_image)
    ImageView rewardImageView;
    @BindView(R.id.reward_point_textview)
    TextView rewardNameTextView;
    @BindView(R.id.valid_until_textview)
    TextView validUntilTextView;
    @BindView(R.id.claim_button)
    Button claimButton;
    @BindView(R.id.button_layout)
    LinearLayout buttonLayout;

    /**
     * Filled from the intent extras in onCreate; of these, only ctaLink and claimId are read again
     * later, by the claim click.
     */
    public String rewardId;
    public String rewardPoint;
    public String rewardImageUrl;
    public String rewardName;
    public String rewardDescription;
    public String merchant;
    public String instagram;
    public String validUntil;
    public boolean claimable;
    public String ctaLink;
    public String claimId;
    /**
     * Kept as a field so the Retrofit callbacks, which run after claimReward returns, can dismiss
     * the dialog it opened.
     */
    public ProgressDialog progressDialog;

    /**
     * A non-empty ctaLink wins: the link is opened and no claim request is sent. Only a null or
     * empty link falls through to claimReward, which then receives the "id" extra as its rewardId
     * argument.
     */
    private void onClaimClick(String uid,View v){
        if (ctaLink!=null && !ctaLink.equals("")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctaLink));
            startActivity(intent);
        }else{
            claimReward(uid,claimId);
        }
    }

    /**
     * Wraps both values as text/plain request bodies and builds RewardService on the client for
     * the tranquil_backend_api base URL. It enqueues the call, so the method returns at once and
     * the result arrives later in the callback on the main thread.
     */
    public final void claimReward(String uid,String rewardId) {
        progressDialog= ProgressDialog.show(DetailRewardActivity.this, "Tunggu sebentar ya",
                "Sedang memproses", true);
        progressDialog.show();
        RequestBody requestUid = RequestBody.create(MediaType.parse("text/plain"), uid);
        RequestBody requestRewardId = RequestBody.create(MediaType.parse("text/plain"), rewardId);

        Call<ClaimResponse> call=ApiClient.getClient(getResources().getString(R.string.tranquil_backend_api))
                .create(RewardService.class).claimReward(requestUid,requestRewardId);
        Log.d("DetailRewActivity","uid: "+ uid+"\nrewardId: "+rewardId);
        call.enqueue(new Callback<ClaimResponse>() {
            @Override
            public void onResponse(Call<ClaimResponse> call, Response<ClaimResponse> response) {
                // Retrofit leaves the body null for unsuccessful HTTP responses, which take the
                // generic error toast below.
                if (response.body()!=null){
                    // A claim counts as successful whenever the status string does not contain
                    // "false"; both branches show the server's message.
                    if (!response.body().getStatus().contains("false")){
                        Log.d("DetailRewActivity","response message: "+response.body().getMessage());
                        progressDialog.dismiss();
                        Toast.makeText(DetailRewardActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        // This activity is not finished after a successful claim, so back from the
                        // list screen returns here.
                        Intent intent = new Intent(DetailRewardActivity.this, ListUserRewardActivity.class);
                        intent.putExtra("result","1");
                        startActivity(intent);
                    }else{
                        Log.d("DetailRewActivity","response message: "+response.body().getMessage());
                        progressDialog.dismiss();
                        Toast.makeText(DetailRewardActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else {
                    progressDialog.dismiss();
                    Toast.makeText(DetailRewardActivity.this, "Maaf, sedang ada error. Coba beberapa saat lagi", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ClaimResponse> call, Throwable t) {
                // Network and conversion failures land here instead of onResponse; the toast shows
                // the throwable's own text.
                if (progressDialog!=null) progressDialog.dismiss();
                Toast.makeText(DetailRewardActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_reward);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Detail Reward");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // Every extra is read from getExtras(), so the launching intent must carry a bundle. A
        // missing string key gives null, and a missing isClaimable gives false, which leaves the
        // claim button unwired.
        rewardId= getIntent().getExtras().getString("rewardID");
        rewardPoint = getIntent().getExtras().getString("rewardPoint");
        rewardImageUrl= getIntent().getExtras().getString("rewardImage");
        rewardName= getIntent().getExtras().getString("rewardName");
        rewardDescription= getIntent().getExtras().getString("rewardDescription");
        merchant = getIntent().getExtras().getString("merchant");
        instagram = getIntent().getExtras().getString("instagram");
        validUntil = getIntent().getExtras().getString("validUntil");
        claimable=getIntent().getExtras().getBoolean("isClaimable");
        ctaLink=getIntent().getExtras().getString("ctaLink");
        claimId=getIntent().getExtras().getString("id");

        rewardNameTextView.setText(rewardName);
        rewardDescriptionTextView.setText(rewardDescription);
        validUntilTextView.setText("Berlaku hingga "+validUntil);


        // The placeholder shows while the image loads, and RoundedCorners rounds the corners with
        // a radius of 10 pixels.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.asset_placeholder)
                .transform(new RoundedCorners(10));

        Glide.with(this)
                .load(rewardImageUrl)
                .apply(options)
                .into(rewardImageView);

        if (claimable){
            // The uid is read once here, so a signed-in user is needed whenever claimable is true;
            // for other rewards this method leaves the button layout's visibility as the layout
            // sets it.
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            buttonLayout.setVisibility(View.VISIBLE);
            claimButton.setOnClickListener((v)-> this.onClaimClick(uid,v));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like back and plays the slide animation pair instead
            // of the default transition.
            case android.R.id.home :
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
