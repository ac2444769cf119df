/*
 * Shows an instruction image and watches one usersCrowdfunding document named by the
 * usersCrowdfundingId extra. When the document's status field reads "COMPLETED", it opens
 * CrowdfundingResultActivity with result true as the root of a new task, clearing the current one.
 * The snapshot registration is held in statusListener from onCreate until onDestroy removes it.
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.id.synolio.tranquil.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

public class OvoInstructionActivity extends AppCompatActivity {
    public ImageView instructionImage;
    public String crowdfundingId;
    /**
     * Set in onCreate and removed in onDestroy. onDestroy assumes onCreate got far enough to
     * assign it.
     */
    public ListenerRegistration statusListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovo_instruction);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Donasi ke PMI");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back_black);

        instructionImage = findViewById(R.id.instruction_image);

        // The instruction image loads into the view from a fixed storage URL.
        Glide.with(instructionImage.getContext())
                .load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/images%2Fthumbnail%2Fstanding-22%402x.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both callbacks lets Glide do its default handling and
                    // set the image or error into the view.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(instructionImage);

        // The extras must be present. The value is used directly as the Firestore document id.
        crowdfundingId = getIntent().getExtras().getString("usersCrowdfundingId");

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The listener fires once with the current document and again on every change while it is
        // registered, which is until this screen is destroyed.
        statusListener = db.collection("usersCrowdfunding").document(crowdfundingId).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException error) {
                // Errors are dropped without any change on screen.
                if (error != null) {
                    return;
                }

                if (snapshot != null && snapshot.exists()) {
                    // A missing status field becomes the empty string, which never equals
                    // "COMPLETED".
                    String status = snapshot.contains("status") ? snapshot.get("status").toString() : "";

                    boolean isCompleted = status != null && status.equals("COMPLETED");

                    // The check runs on every snapshot, so the result screen opens as soon as any
                    // update carries COMPLETED.
                    if (isCompleted) {
                        Intent intent = new Intent(getApplicationContext(), CrowdfundingResultActivity.class);
                        intent.putExtra("result", true);
                        // CLEAR_TASK only takes effect together with NEW_TASK. Combined, they
                        // finish this screen and everything beneath it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the registration stops snapshots from reaching a destroyed activity.
        statusListener.remove();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
