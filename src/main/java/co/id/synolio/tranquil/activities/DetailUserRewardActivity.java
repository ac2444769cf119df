/*
 * Shows a reward the user already holds, built from intent extras: id, name, HTML guide and terms
 * with tappable links, validity period and a QR code. The QR payload is a JSON object of the
 * reward id and the signed-in user's uid. QrCodeGenerator renders it with an overlay bitmap drawn
 * from a resource. For rewards whose method is "link" the QR section is hidden. A redeem button
 * that opens the link appears when a link exists and the status is "Belum dipakai".
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONException;
import org.json.JSONObject;

import util.QrCodeGenerator;

public class DetailUserRewardActivity extends AppCompatActivity {

    @BindView(R.id.reward_qr_description_textview)
    TextView rewardQrDescriptionTextView;
    @BindView(R.id.reward_id_textview)
    TextView rewardIdTextView;
    @BindView(R.id.reward_point_textview)
    TextView rewardNameTextView;
    @BindView(R.id.guide_textview)
    TextView rewardGuideTextView;
    @BindView(R.id.reward_description_textview)
    TextView rewardTncTextView;
    @BindView(R.id.reward_image)
    ImageView rewardImageView;
    @BindView(R.id.valid_until_textview)
    TextView validPeriodTextView;
    @BindView(R.id.button_layout)
    LinearLayout buttonLayout;
    @BindView(R.id.redeem_button)
    Button redeemButton;

    /**
     * The view argument is not read; the link goes to whatever app handles ACTION_VIEW for its
     * URI.
     */
    private void openLink(String link,View v){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }

    /**
     * Draws a drawable resource into a new ARGB_8888 bitmap of its intrinsic size by pointing a
     * canvas at the bitmap and drawing onto it. The drawable must report a positive intrinsic
     * width and height, since createBitmap rejects zero or negative sizes.
     */
    public final Bitmap drawableToBitmap (int drawableId) {

        Drawable d = getResources().getDrawable(drawableId);
        Canvas canvas = new Canvas();
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        canvas.setBitmap(b);
        // Without these bounds the drawable would draw into an empty rectangle and the bitmap
        // would stay blank.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_user_reward);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Detail Reward Saya");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        String rewardId = getIntent().getExtras().getString("rewardID");
        String rewardName = getIntent().getExtras().getString("rewardName");
        String rewardGuide = getIntent().getExtras().getString("rewardGuide");
        String rewardTnc = getIntent().getExtras().getString("rewardTnc");
        String validPeriod = getIntent().getExtras().getString("validPeriod");
        String status = getIntent().getExtras().getString("status");
        String link = getIntent().getExtras().getString("link");
        String method = getIntent().getExtras().getString("method");

        rewardIdTextView.setText(rewardId);
        rewardNameTextView.setText(rewardName);

        rewardGuideTextView.setText(Html.fromHtml(rewardGuide));
        // LinkMovementMethod makes the links produced by Html.fromHtml respond to taps; the same
        // pair is applied to the terms below.
        rewardGuideTextView.setMovementMethod(LinkMovementMethod.getInstance());

        rewardTncTextView.setText(Html.fromHtml(rewardTnc));
        rewardTncTextView.setMovementMethod(LinkMovementMethod.getInstance());

        validPeriodTextView.setText("Berlaku pada "+ validPeriod);

        FirebaseUser userData = FirebaseAuth.getInstance().getCurrentUser();
        // The QR payload is a JSON object with the keys rewardId and uid, for example
        // {"rewardId":"R1","uid":"u9"} for reward "R1" and user "u9".
        JSONObject qrObject = new JSONObject();
        try {
            qrObject.put("rewardId", rewardId);
            qrObject.put("uid", userData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bitmap overlay = drawableToBitmap(R.mipmap.ic_transparent);
        QrCodeGenerator qrCodeWriter = new QrCodeGenerator();

        qrCodeWriter.setContent(qrObject.toString());
        qrCodeWriter.setOverlay(overlay);
        Bitmap bitmap = qrCodeWriter.generate();
        rewardImageView.setImageBitmap(bitmap);

        // Only the exact method "link" hides the QR description and image; the QR bitmap is
        // generated before this check either way.
        if (method!=null){
            if (method.equals("link")){
                rewardQrDescriptionTextView.setVisibility(View.GONE);
                rewardImageView.setVisibility(View.GONE);
            }
        }

        // The redeem button needs both a link and the exact status "Belum dipakai". Status must be
        // non-null whenever link is set, since equals is called on it.
        if (link!=null && status.equals("Belum dipakai")){
            buttonLayout.setVisibility(View.VISIBLE);
            redeemButton.setOnClickListener(v->this.openLink(link,v));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home :
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
