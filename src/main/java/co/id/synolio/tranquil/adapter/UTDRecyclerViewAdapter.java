/*
 * Shows a list of donation events as image cards, each opening a map screen with the event's
 * details. The constructor keeps the list, the user's email and position. onCreateViewHolder
 * inflates one card layout for every row, and onBindViewHolder hands each row to bindFeedItem.
 * bindFeedItem turns the event's date and hour strings into a schedule and time range, fills the
 * card, and sets a click handler that logs an analytics view_item event and starts MapsActivity
 * with the event's fields as extras.
 */
package co.id.synolio.tranquil.adapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.request.RequestOptions;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.MapsActivity;
import co.id.synolio.tranquil.model.Event;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.donor.sheet.FeedFragment;

import utils.DateHelper;

public class UTDRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String email;
    public FeedFragment listener;
    public List<Event> events;
    public String filter = "0";
    /**
     * Static, so each new adapter replaces the value seen by all instances.
     */
    public static FragmentManager fragmentManager;
    public Location currentLocation, eventLocation;
    public double currentLat, currentLong;

    /**
     * currentLocation is built once here from the given coordinates; the same coordinates also go
     * into every map intent.
     */
    public UTDRecyclerViewAdapter(String email, FragmentManager fragmentManager,
                                  double currentLat, double currentLong, FeedFragment listener,
                                  List<Event> events) {
        this.email = email;
        UTDRecyclerViewAdapter.fragmentManager = fragmentManager;
        this.listener = listener;
        this.events = events;
        this.currentLat = currentLat;
        this.currentLong = currentLong;
        currentLocation = new Location("Current Location");
        currentLocation.setLatitude(this.currentLat);
        currentLocation.setLongitude(this.currentLong);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The SDK is initialised with the parent's context before each card is inflated.
        FacebookSdk.sdkInitialize(viewGroup.getContext());
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_feed_item, viewGroup, false);
        return new ImageFeedHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindFeedItem((ImageFeedHolder) viewHolder, position);
    }

    /**
     * Callers must pass a position inside events, since every field is read with
     * events.get(position).
     */
    public final void bindFeedItem(ImageFeedHolder feedHolder, final int position) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(feedHolder.utdFeedLayout.getLayoutParams().width, feedHolder.utdFeedLayout.getLayoutParams().height);

        // An empty list returns before any view is touched.
        if (events.size() < 1) {
            return;
        } else if (events.size() == 1) {
            // With exactly one event the card fills the parent's width and keeps its height.
            feedHolder.utdFeedLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, feedHolder.utdFeedLayout.getLayoutParams().height));
        }

        if (position == (events.size() - 1)) {
            layoutParams.setMarginEnd(0);
        }

        // Dates come as "yyyy-MM-dd" and hours as "HH:mm:ss", joined by a space.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();

        // If the text does not parse, the stack trace is printed and the calendar keeps the
        // current time.
        try {
            calendar.setTime(sdf.parse(events.get(position).startDate + " " + events.get(position).startHour));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // WITA adds one hour and WIT two; any other or null timezone leaves the parsed time
        // unchanged. For example, startDate "2021-03-05" and startHour "08:00:00" with WITA give
        // 09:00.
        if ("WITA".equals(events.get(position).timezone)) {
            calendar.add(Calendar.HOUR, 1);
        } else if ("WIT".equals(events.get(position).timezone)) {
            calendar.add(Calendar.HOUR, 2);
        }

        // The end time is parsed and shifted the same way as the start.
        Calendar endCalendar = Calendar.getInstance();

        try {
            endCalendar.setTime(sdf.parse(events.get(position).endDate + " " + events.get(position).endHour));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if ("WITA".equals(events.get(position).timezone)) {
            endCalendar.add(Calendar.HOUR, 1);
        } else if ("WIT".equals(events.get(position).timezone)) {
            endCalendar.add(Calendar.HOUR, 2);
        }

        DateHelper dateHelper = new DateHelper();
        String day = dateHelper.getDayName(calendar);
        String month = dateHelper.getMonthName(calendar);
        int dates = calendar.get(Calendar.DATE);
        int year = calendar.get(Calendar.YEAR);

        String eventTime = dateHelper.formatTime(calendar) + " - " + dateHelper.formatTime(endCalendar);
        // Schedule uses only the start calendar, as "day, date month year"; day and month names
        // come from DateHelper.
        String eventSchedule = day + ", " + dates + " " + month + " " + year;
        // This text, with the schedule and time strings, is built here and sent to the map screen
        // as extras.
        String eventBody = "Ayo donor darah di " + events.get(position).name
                + ".\t" + events.get(position).shortDescription
                + ".\n\nLokasi \t\t\t: " + events.get(position).venue;

        // Reassigned on every bind, so the field holds the location of the last bound event.
        eventLocation = new Location("Event Location");
        eventLocation.setLatitude(events.get(position).lat);
        eventLocation.setLongitude(events.get(position).longt);

        // The listener reads events.get(position) when clicked, so it sees the list as it is at
        // that moment, at the position bound here.
        feedHolder.card.setOnClickListener(v -> {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, events.get(position).id_event);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, events.get(position).name);
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "utd");
            FirebaseAnalytics.getInstance(v.getContext())
                    .logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

            Intent intent = new Intent(v.getContext(), MapsActivity.class);
            intent.putExtra("eventName", events.get(position).name);
            intent.putExtra("eventID", events.get(position).id_event);
            intent.putExtra("eventStartDate", events.get(position).startDate);
            intent.putExtra("eventSchedule", eventSchedule);
            intent.putExtra("eventEndDate", events.get(position).endDate);
            intent.putExtra("eventStartHour", events.get(position).startHour);
            intent.putExtra("eventEndHour", events.get(position).endHour);
            intent.putExtra("eventVenue", events.get(position).venue);
            intent.putExtra("eventBody", eventBody);
            intent.putExtra("eventTime", eventTime);
            intent.putExtra("email", email);
            intent.putExtra("photoUrl", events.get(position).photoUrl);
            intent.putExtra("lat", events.get(position).lat);
            intent.putExtra("longt", events.get(position).longt);
            intent.putExtra("currentLat", currentLat);
            intent.putExtra("currentLong", currentLong);
            intent.putExtra("isUtd", true);
            intent.putExtra("timezone", events.get(position).timezone);
            // Descriptions are added only when non-null, so the receiver finds no extra otherwise.
            if (events.get(position).shortDescription != null) {
                intent.putExtra("shortDescription", events.get(position).shortDescription);
            }

            if (events.get(position).description != null) {
                intent.putExtra("description", events.get(position).description);
            }

            v.getContext().startActivity(intent);
        });

        // Glide shows the placeholder while loading, then crops the photo to the view and rounds
        // its corners by 10 pixels.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder_metal_background).transform(new CenterCrop(), new RoundedCorners(10));
        Glide.with(feedHolder.itemView.getContext()).load(events.get(position).photoUrl).apply(options).into(feedHolder.imageFeed);
        feedHolder.titleFeed.setText(events.get(position).name);
        feedHolder.subTitleFeed.setText(events.get(position).shortDescription);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor; the adapter never changes it.
        return events.size();
    }

    /**
     * Holds one card's views; utdFeedLayout and card both point to the same card view.
     */
    public static class ImageFeedHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageFeed)
        ImageView imageFeed;
        @BindView(R.id.titleFeed)
        TextView titleFeed;
        @BindView(R.id.subTitleFeed)
        TextView subTitleFeed;
        @BindView(R.id.utdFeedLayout)
        MaterialCardView utdFeedLayout;
        public MaterialCardView card;

        public ImageFeedHolder(@NonNull View v) {
            super(v);
            ButterKnife.bind(this, v);
            // card is looked up directly and is the view that gets the click listener.
            card = v.findViewById(R.id.utdFeedLayout);
        }
    }
}
