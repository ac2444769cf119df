/*
 * Shows a rotating banner of highlights read from the Realtime Database, and opens a screen chosen
 * by a highlight's type when its image is tapped. The constructor sizes the flipper and its arrow
 * images, then calls initializeChildView, which listens for data only while the row is attached to
 * a window. Each data change rebuilds every banner page through createChildView, which loads the
 * image and routes taps to one of the open methods. The arrow handlers share the flipper's
 * animation settings with its automatic flips, so the left one puts the forward animations back
 * after moving.
 */
package co.id.synolio.tranquil.viewholders;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.ArticleWebViewActivity;
import co.id.synolio.tranquil.activities.DetailRewardActivity;
import co.id.synolio.tranquil.activities.ListChallengeActivity;
import co.id.synolio.tranquil.activities.MainActivity;
import co.id.synolio.tranquil.activities.MapsActivity;
import co.id.synolio.tranquil.activities.QuizActivity;
import co.id.synolio.tranquil.activities.YoutubePlayerActivity;
import co.id.synolio.tranquil.model.Event;
import co.id.synolio.tranquil.model.Highlight;
import co.id.synolio.tranquil.model.Reward;
import co.id.synolio.tranquil.model.Video;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import utils.DateHelper;
import com.bumptech.glide.Glide;

public class HighlightFlipperHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.highlight_flipper)
    ViewFlipper highlightFlipper;

    @BindView(R.id.iv_left)
    ImageView ivLeft;

    @BindView(R.id.iv_right)
    ImageView ivRight;

    /**
     * Incremented once per page created and never reset, so it counts all pages built since
     * construction, including those dropped on a rebuild.
     */
    int index = 0;
    private CollectionReference firestoreReference;
    /**
     * Points at the highlight node under the top-level child named by the R.string.env value.
     */
    private DatabaseReference databaseReference;

    public HighlightFlipperHolder(final View itemView, final String email) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        databaseReference = FirebaseDatabase
                .getInstance()
                .getReference(itemView.getContext().getString(R.string.env))
                .child("highlight");

        firestoreReference = FirebaseFirestore.getInstance().collection("highlight");

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        Context context = itemView.getContext();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // 5 * screenWidth / 16 is integer arithmetic done before the float conversion. A 1080 px
        // screen gives 5400 / 16 = 337, not 337.5, so the banner keeps a 16:5 ratio rounded down.
        float height = 5 * screenWidth / 16;

        param.width = screenWidth;
        param.height = (int) height;

        highlightFlipper.setLayoutParams(param);

        RelativeLayout.LayoutParams imagePara = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // The arrow images take the flipper's height so they span the whole banner; their width
        // stays WRAP_CONTENT.
        imagePara.height = param.height;
        ivLeft.setLayoutParams(imagePara);
        ivRight.setLayoutParams(imagePara);

        // Only registers the attach listener here; pages arrive later through onDataChange.
        initializeChildView(context, email);

        // ViewFlipper animation tuning
        Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
        highlightFlipper.setOutAnimation(outAnimation);
        highlightFlipper.setInAnimation(inAnimation);
        // Five seconds between automatic flips; both arrow handlers reuse this value when they
        // restart flipping.
        highlightFlipper.setFlipInterval(5000);
        highlightFlipper.offsetLeftAndRight(1);
        // With auto start on, the flipper starts flipping by itself once it is attached to a
        // window.
        highlightFlipper.setAutoStart(true);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps to the reverse animations so the previous page slides in from the left.
                highlightFlipper.setOutAnimation(itemView.getContext(), R.anim.slide_out_right);
                highlightFlipper.setInAnimation(itemView.getContext(), R.anim.slide_in_left);
                highlightFlipper.showPrevious();
                // Stopping and starting again restarts the timer, so the next automatic flip comes
                // a full five seconds after the tap.
                highlightFlipper.stopFlipping();
                highlightFlipper.setFlipInterval(5000);
                highlightFlipper.startFlipping();

                // Restores the forward animations, because the same settings drive the automatic
                // flips that follow.
                highlightFlipper.setOutAnimation(itemView.getContext(), R.anim.slide_out_left);
                highlightFlipper.setInAnimation(itemView.getContext(), R.anim.slide_in_right);
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the forward animations explicitly, even though the left handler normally
                // leaves them in place already.
                highlightFlipper.setOutAnimation(itemView.getContext(), R.anim.slide_out_left);
                highlightFlipper.setInAnimation(itemView.getContext(), R.anim.slide_in_right);
                highlightFlipper.showNext();
                highlightFlipper.stopFlipping();
                highlightFlipper.setFlipInterval(5000);
                highlightFlipper.startFlipping();
            }
        });
    }


    /**
     * Builds one banner page: an ImageView whose picture loads from images/thumbnail/ plus the
     * highlight's image name in Firebase Storage, showing a placeholder until the load finishes.
     */
    private View createChildView(final Highlight highlight, final Context context, final String email) {
        ImageView childView = new ImageView(context);

        StorageReference storageReference = FirebaseStorage.getInstance().getReference("images/thumbnail/" + highlight.getImageUrl());
        index++;
        Glide.with(context.getApplicationContext())
                .load(storageReference)
                .placeholder(R.drawable.image_unavailable)
                .into(childView);

        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null type throws NullPointerException from the string switch, and a type that
                // matches no case makes the tap do nothing. "link" hands the URL to an outside
                // app, while "article" opens it in the in-app web view.
                switch (highlight.getType()) {
                    case "video":
                        openVideo(context, highlight.getVideo());
                        break;
                    case "quiz":
                        openQuiz(context, email);
                        break;
                    case "link":
                        openBrowser(context, highlight.getExternalUrl());
                        break;
                    case "article":
                        openExternalLink(context, highlight.getExternalUrl());
                        break;
                    case "event":
                        openEvent(v, highlight.getEvent(), email);
                        break;
                    // Requires context to be a MainActivity, or the cast throws
                    // ClassCastException. The highlight's index selects the bottom navigation tab.
                    case "fragment":

                        ((MainActivity)context).bottomNavigation.setCurrentItem(highlight.getIndex());
                        break;
                    case "challenge":
                        openChallenge(context);
                        break;
                    case "reward":
                        openReward(v, highlight.getReward());
                        break;
                }
            }
        });

        return childView;
    }

    /**
     * Builds the listener that mirrors the highlight node into the flipper. keepSynced and the
     * attach listener below decide when that listener runs.
     */
    private void initializeChildView(final Context context, final String email) {

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each snapshot holds the whole node, so old pages are dropped and the list is
                // rebuilt in the snapshot's child order. An empty node leaves the banner with no
                // pages.
                highlightFlipper.removeAllViews();

                // Every page is created before any is added, so an exception in getValue or
                // createChildView leaves the flipper empty rather than partly filled.
                List<View> views = new ArrayList<>();
                for (DataSnapshot resultSnapshot : dataSnapshot.getChildren()) {
                    Highlight highlight = resultSnapshot.getValue(Highlight.class);
                    View newChild = createChildView(highlight, context, email);
                    views.add(newChild);
                }
                for (View view : views) {
                    highlightFlipper.addView(view);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // Keeps this node cached and synced locally, so the banner can fill from cache. The
        // listener is on only while the row is on screen.
        databaseReference.keepSynced(true);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Adding a value listener delivers the current value right away, so pages appear
                // as soon as the row attaches, possibly from the local cache.
                databaseReference.addValueEventListener(valueEventListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                databaseReference.removeEventListener(valueEventListener);
            }
        });
    }

    private void openBrowser(Context context, String externalUrl) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The system chooses which app handles the parsed URI.
        intent.setData(Uri.parse(externalUrl));
        context.startActivity(intent);
    }

    private void openChallenge(Context context) {
        Intent intent = new Intent(context, ListChallengeActivity.class);
        context.startActivity(intent);
    }

    private void openQuiz(Context context, String email) {
        Intent intent = new Intent(context, QuizActivity.class);
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    private void openReward(View v, Reward reward) {

        Bundle params = new Bundle();
        // The analytics event is logged before the detail screen starts, with the reward name as
        // the item id.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, reward.reward);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "reward");
        FirebaseAnalytics.getInstance(v.getContext()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        Intent intent = new Intent(v.getContext(), DetailRewardActivity.class);
        intent.putExtra("rewardName", reward.reward);
        // Appending an empty string passes the points as a String extra rather than a number.
        intent.putExtra("rewardPoint", reward.points + "");
        intent.putExtra("rewardID", reward.id_reward);
        intent.putExtra("rewardDescription", reward.description);
        intent.putExtra("merchant", reward.store_name);
        intent.putExtra("instagram", reward.instagram);
        v.getContext().startActivity(intent);
    }

    public void openEvent(View v, Event event, String email) {
        // The pattern puts a single space between the date and the time, so splitting on it yields
        // the date in [0] and the time of day in [1]. Formatting uses the device's default time
        // zone and locale.
        Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(event.getDateEpochStart());
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(event.getDateEpochEnd());


        // Format.format takes an Object, so the epoch milliseconds are boxed as a Long, which
        // SimpleDateFormat treats as a time in milliseconds.
        String startDate = format.format(Long.valueOf(event.getDateEpochStart()));
        String endDate = format.format(Long.valueOf(event.getDateEpochEnd()));

        String[] startArray = startDate.split(" ");
        String[] endArray = endDate.split(" ");

        String startTime = startArray[1];
        String endTime = endArray[1];

        DateHelper dateHelper = new DateHelper();

        // Day and month names come from the start date only, so an event spanning several days
        // shows just its first day in eventSchedule.
        String day = dateHelper.getDayName(calStart);
        String month = dateHelper.getMonthName(calStart);
        int year = calStart.get(Calendar.YEAR);

        // Joins start and end times as DateHelper formats them, separately from the HH:mm:ss
        // strings sent as eventStartHour and eventEndHour.
        String time = dateHelper.formatTime(calStart) + " - " + dateHelper.formatTime(calEnd);
        String eventSchedule = day + ", " + calStart.get(Calendar.DATE) + " " + month + " " + year;

        // Share text built from the event name, schedule, venue and time; the tabs line up the
        // labels.
        String eventBody = "Yuk ikut " + event.eventName + " :" +
                "\nHari, tanggal \t\t: " + eventSchedule +
                "\nLokasi \t\t\t\t\t: " + event.venue +
                "\nJam \t\t\t\t\t: " + time;

        Intent intent = new Intent(v.getContext(), MapsActivity.class);
        intent.putExtra("eventName", event.eventName);
        intent.putExtra("eventID", event.id_event);
        intent.putExtra("eventStartDate", startArray[0]);
        intent.putExtra("eventSchedule", eventSchedule);

        intent.putExtra("eventEndDate", endArray[0]);
        intent.putExtra("eventStartHour", startTime);
        intent.putExtra("eventEndHour", endTime);

        intent.putExtra("eventVenue", event.venue);
        intent.putExtra("eventBody", eventBody);
        intent.putExtra("eventTime", time);
        intent.putExtra("email", email);
        intent.putExtra("lat", event.lat);
        intent.putExtra("longt", event.longt);

        // Set default for map
        intent.putExtra("currentLat", event.lat);
        intent.putExtra("currentLong", event.longt);
        v.getContext().startActivity(intent);
    }

    public void openExternalLink(Context context, final String link) {

        // Opens the link inside the app's web view through the article_url extra, not in an
        // outside browser.
        Intent intent = new Intent(context, ArticleWebViewActivity.class).putExtra("article_url", link);
        context.startActivity(intent);
    }

    public void openVideo(Context context, Video video) {

        Intent intent = new Intent(context, YoutubePlayerActivity.class);
        intent.putExtra("youtube_video_id", video.getId());
        intent.putExtra("youtube_video_title", video.getTitle());
        intent.putExtra("youtube_video_url", video.getUrl());
        // If no activity can take the player intent, the video's URL opens in the in-app web view
        // instead.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            openExternalLink(context, video.getUrl());
        }
    }

}
