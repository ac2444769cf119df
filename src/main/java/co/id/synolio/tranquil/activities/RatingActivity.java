/*
 * Shows one event passed in through intent extras and lets the signed-in user give it a star
 * rating, a comment and optional categories. On start, initViews fills the event views and calls
 * loadExistingReview, whose live listener copies any stored review back into the rating bar,
 * comment box, toggles and categories map. Toggle clicks edit categories, and the rating bar
 * decides whether the category fields are shown. Submit checks the comment and rating, writes
 * reviewData and finishes once the write completes. Without a signed-in user, both loading and
 * submitting send the user to SplashScreenActivity in a cleared task.
 */
package co.id.synolio.tranquil.activities;

import co.id.synolio.tranquil.R;

import com.bumptech.glide.request.RequestOptions;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DataSnapshot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets a signed-in user rate an event. There is one review per event and user, stored under
 * "/reviews/" keyed by eventId and then currentUser.getUid().
 */
public class RatingActivity extends AppCompatActivity {

    @BindView(R.id.rbar_event)
    RatingBar rbarEvent;
    @BindView(R.id.iv_event_image)
    ImageView ivEventImage;
    @BindView(R.id.tv_event_name)
    TextView tvEventName;
    @BindView(R.id.tv_event_date)
    TextView tvEventDate;
    @BindView(R.id.tv_event_venue)
    TextView tvEventVenue;
    @BindView(R.id.tb_category_service)
    ToggleButton tbCategoryService;
    @BindView(R.id.tb_category_location)
    ToggleButton tbCategoryLocation;
    @BindView(R.id.tb_category_queue)
    ToggleButton tbCategoryQueue;
    @BindView(R.id.tb_category_other)
    ToggleButton tbCategoryOther;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.iv_strip_label_left)
    ImageView ivStripLabelLeft;
    @BindView(R.id.iv_strip_label_right)
    ImageView ivStripLabelRight;
    @BindView(R.id.tv_rating_comment)
    TextView tvRatingComment;
    /**
     * Read from the intent extras in initViews; eventName is also written into each review, and
     * eventId selects the review node.
     */
    public String eventName, eventSchedule;
    public String eventId;
    public String photoUrl;
    /**
     * categories holds only checked categories, each mapped to true. Unchecking removes the key,
     * and loadExistingReview refills it from the stored keys' presence, not their values.
     */
    public Map<String, Object> reviewData = new HashMap<>();
    public Map<String, Object> categories = new HashMap<>();
    /**
     * Set only when loadExistingReview finds a signed-in user; otherwise reviewListener stays
     * null, which onDestroy checks.
     */
    public DatabaseReference reviewRef;
    public ValueEventListener reviewListener;

    /**
     * Lets the anonymous rating-bar and database listeners call setFieldsVisibility.
     */
    public static void invokeSetFieldsVisibility(RatingActivity ratingActivity, int visibility) {
        ratingActivity.setFieldsVisibility(visibility);
    }

    @OnClick({R.id.tb_category_service, R.id.tb_category_location, R.id.tb_category_queue, R.id.tb_category_other, R.id.btn_submit})
    public void onViewClicked(View view) {
        // A ToggleButton has already flipped its checked state before the click listener runs, so
        // isChecked gives the new state. Checking a toggle adds its key with true and unchecking
        // removes it.
        switch (view.getId()) {
            case R.id.tb_category_service:
                if (tbCategoryService.isChecked()) {
                    categories.put("service", true);
                } else {
                    categories.remove("service");
                }
                break;
            case R.id.tb_category_location:
                if (tbCategoryLocation.isChecked()) {
                    categories.put("location", true);
                } else {
                    categories.remove("location");
                }
                break;
            case R.id.tb_category_queue:
                if (tbCategoryQueue.isChecked()) {
                    categories.put("queue", true);
                } else {
                    categories.remove("queue");
                }
                break;
            case R.id.tb_category_other:
                if (tbCategoryOther.isChecked()) {
                    categories.put("other", true);
                } else {
                    categories.remove("other");
                }
                break;
            // The submit button shares this handler; the binding class routes all five clicks
            // here, and this switch tells them apart by id.
            case R.id.btn_submit:
                submitReview();
                break;
        }
    }

    private void initViews() {
        // Ambil data dari intent
        Intent intent = getIntent();
        // The launching intent must carry extras; the id is read from the key "eventID".
        String eventVenue = intent.getExtras().getString("eventVenue");
        eventName = intent.getExtras().getString("eventName");
        eventSchedule = intent.getExtras().getString("eventSchedule");
        eventId = intent.getExtras().getString("eventID");
        photoUrl = intent.getExtras().getString("photoUrl");

        tvEventVenue.setText(eventVenue);
        tvEventName.setText(eventName);
        tvEventDate.setText(eventSchedule);

        // Glide shows the placeholder drawable until photoUrl has loaded.
        com.bumptech.glide.Glide.with(this).load(photoUrl).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(ivEventImage);

        // Set visibility of rating-related fields to GONE initially
        setFieldsVisibility(View.GONE);

        // Menambahkan listener untuk perubahan rating
        rbarEvent.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only a full 5-star rating hides the category fields; 4.5 or 0, for example,
                // shows them. The listener also fires when loadExistingReview calls setRating, and
                // hiding the fields leaves categories unchanged.
                int visibility = (rating != 5) ? View.VISIBLE : View.GONE;
                invokeSetFieldsVisibility(RatingActivity.this, visibility);

            }
        });

        // Ambil dan tampilkan ulasan yang sudah ada dari database
        loadExistingReview();
    }

    /**
     * Writes the review only when a user is signed in, the trimmed comment is non-empty and a
     * rating has been picked.
     */
    private void submitReview() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // cek apakah user sudah login atau belum, kalau sudah baru bisa input rating
        if (currentUser != null) {
            // This is the same node loadExistingReview listens on, so a successful write also
            // refreshes the form through that listener.
            DatabaseReference userReviewRef = FirebaseDatabase.getInstance().getReference((getString(R.string.act_mode) + "/reviews/")).child(eventId).child(currentUser.getUid());
            Context context = getApplicationContext();
            // A whitespace-only comment counts as empty, but the untrimmed text is what gets
            // stored.
            if (etComment.getText().toString().trim().equals("")) {
                Toast toast = Toast.makeText(context, "Kolom komentar harus diisi", Toast.LENGTH_SHORT);
                toast.show();
            } else if (!String.valueOf(rbarEvent.getRating()).equals("0.0")) {
                Date date = Calendar.getInstance().getTime();
                // The timestamp uses the device's default time zone, with second precision.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = formatter.format(date);
                reviewData.put("event", eventName);
                reviewData.put("datetimestamp", dateString);
                reviewData.put("comment", etComment.getText().toString());
                reviewData.put("rating", rbarEvent.getRating());
                // categories holds only the checked keys, for example {service=true, queue=true}.
                // setValue replaces the whole node, so a category unchecked since the last submit
                // disappears from the store.
                reviewData.put("category", categories);

                // finish runs when the write completes, whether it succeeded or failed; the
                // thank-you toast below is shown right away without waiting.
                userReviewRef.setValue(reviewData)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                finish();
                            }
                        });
                Toast toast = Toast.makeText(this, "Terima kasih telah melakukan review", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                Toast toast = Toast.makeText(context, "Rating harus dipilih", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            // Jika belum login, kembali ke splash screen
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows or hides the comment label, the two strip labels and all four category toggles
     * together; the comment box, rating bar and submit button are not affected.
     */
    public final void setFieldsVisibility(int visibility) {
        tvRatingComment.setVisibility(visibility);
        ivStripLabelLeft.setVisibility(visibility);
        ivStripLabelRight.setVisibility(visibility);
        tbCategoryLocation.setVisibility(visibility);
        tbCategoryOther.setVisibility(visibility);
        tbCategoryQueue.setVisibility(visibility);
        tbCategoryService.setVisibility(visibility);
    }

    public final void loadExistingReview() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            // This is the same path that submitReview writes, so the listener sees the user's own
            // saved review and any later write to it.
            reviewRef = FirebaseDatabase.getInstance().getReference((getString(R.string.act_mode) + "/reviews/")).child(eventId).child(currentUser.getUid());

            // Removed in onDestroy.
            reviewListener = reviewRef.addValueEventListener(new ValueEventListener() {
                // Read failures are ignored, leaving the form as initViews set it.
                @Override
                public void onCancelled(DatabaseError error) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Stays 0 when no rating is stored, which under the visibility rule below
                    // shows the category fields for a new review.
                    float rating = 0;
                    if (snapshot.child("rating").exists()) {
                        // setRating triggers the rating-bar listener, but the visibility set just
                        // below overrides whatever that listener chose.
                        rating = snapshot.child("rating").getValue(float.class);
                        rbarEvent.setRating(rating);
                    }

                    if (snapshot.child("comment").exists()) {
                        etComment.setText(snapshot.child("comment").getValue().toString());
                    }

                    // The fields are shown when categories were stored or the rating is under 5. A
                    // stored 5-star review with categories keeps them visible; one without
                    // categories hides them.
                    int visibility = (snapshot.child("category").exists() || rating < 5) ? View.VISIBLE : View.GONE;
                    invokeSetFieldsVisibility(RatingActivity.this, visibility);

                    // Checked state and categories come from key presence, matching how onViewClicked
                    // only ever puts true keys, so what is shown checked is what submitReview stores.
                    tbCategoryLocation.setChecked(snapshot.child("category/location").exists());
                    tbCategoryService.setChecked(snapshot.child("category/service").exists());
                    tbCategoryOther.setChecked(snapshot.child("category/other").exists());
                    tbCategoryQueue.setChecked(snapshot.child("category/queue").exists());
                    // Rebuilt from the stored keys, so a later submit without touching the toggles
                    // writes back the same set.
                    categories.clear();
                    for (DataSnapshot category : snapshot.child("category").getChildren()) {
                        categories.put(category.getKey(), true);
                    }
                }
            });
        } else {
            // Jika belum login, kembali ke splash screen
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // reviewRef and reviewListener are only set for a signed-in user, so the null check skips
        // detaching when no query was made.
        if (reviewListener != null) reviewRef.removeEventListener(reviewListener);
    }
}
