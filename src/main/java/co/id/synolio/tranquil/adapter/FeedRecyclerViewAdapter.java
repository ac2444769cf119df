/*
 * Drives a vertical feed list with three fixed rows (a highlight flipper, a city search header and
 * a horizontal carousel of upcoming events) followed by one row per entry in events, whose type
 * field picks that row's layout. getItemViewType maps a position to a view type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it, reading events
 * at position minus 3. Event cards show a distance and a schedule, and their buttons open a map
 * screen, share text, or post a follow request through Volley. The city field loads its choices
 * from Firestore; when the user picks a city, it is saved to shared preferences and feedFragment
 * is rebuilt. articles and fragmentManager are static, so all adapter instances share the values
 * passed to the latest constructor.
 */
package co.id.synolio.tranquil.adapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.ArticleActivity;
import co.id.synolio.tranquil.activities.MainActivity;
import co.id.synolio.tranquil.activities.MapsActivity;
import co.id.synolio.tranquil.model.Article;
import co.id.synolio.tranquil.model.CitySearch;
import co.id.synolio.tranquil.model.Event;
import co.id.synolio.tranquil.viewholders.HighlightFlipperHolder;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.donor.sheet.FeedFragment;

import com.android.volley.toolbox.StringRequest;
import network.VolleySingleton;

import utils.DateHelper;

public class FeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public final List<Event> events;
    /**
     * Static so that the static openFirstArticle, openSecondArticle and openThirdArticle can read
     * it; each new adapter replaces the list for every instance.
     */
    public static List<Article> articles;
    public List<Event> upcomingEvents;
    /**
     * Phone number sent with follow requests. It starts as "0" and is overwritten from login
     * preferences when the user confirms a reminder.
     */
    public String phone = "0";
    public String email;
    /**
     * Coordinates given by the caller; they seed currentLocation below and are forwarded to the
     * nested carousel and the map screen.
     */
    public double currentLat, currentLong;
    /**
     * eventLocation is overwritten by each bindEvent call, so it only holds the position of the
     * most recently bound event.
     */
    public Location currentLocation, eventLocation;
    /**
     * Opacity applied to the reminder and share icons on every event card.
     */
    public final Float alpha = 0.54f;
    /**
     * View type constants; eventViewType is also what getItemViewType returns for any event whose
     * type is not 110, 111 or 112.
     */
    public final int highlightViewType = 0;
    public final int didYouKnowViewType = 1;
    public final int eventViewType = 3;
    public FeedFragment feedFragment;
    /**
     * Static like articles, so creating another adapter replaces it for existing instances as
     * well.
     */
    public static FragmentManager fragmentManager;

    public FeedRecyclerViewAdapter(
            Context context,
            List<Event> events,
            List<Article> articles,
            String email,
            FragmentManager fragmentManager,
            double currentLat,
            double currentLong,
            FeedFragment frag,
            List<Event> upcomingEvents
    ) {
        this.context = context;
        this.events = events;
        this.articles = articles;
        this.email = email;
        this.fragmentManager = fragmentManager;
        this.feedFragment = frag;
        this.upcomingEvents = upcomingEvents;
        this.currentLat = currentLat;
        this.currentLong = currentLong;

        // Built once per adapter; bindEvent measures each event's distance from this point.
        currentLocation = new Location("Current Location");
        currentLocation.setLatitude(this.currentLat);
        currentLocation.setLongitude(this.currentLong);
    }

    /**
     * Positions 0, 1 and 2 are fixed rows. From position 3 on, the type field of events[position -
     * 3] is returned when it is 110, 111 or 112, and eventViewType otherwise. For example,
     * position 5 reads events[2]; if its type is 112, that row becomes an event summary.
     * getItemCount keeps positions within events.size() + 3, so the index stays in range.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return highlightViewType;
        } else if (position == 1) {
            return 120; // city search header
        } else if (position == 2) {
            return 2; // nested carousel
        } else if(events.get(position - 3).type == 110){
            return 110;
        } else if(events.get(position - 3).type == 111){
            return 111;
        } else if(events.get(position - 3).type == 112){
            return 112;
        } else {
            return eventViewType;
        }
    }

    /**
     * Holds one full event card. tv_feed and event_image are filled by ButterKnife.bind through
     * the matching _ViewBinding class; the remaining views are looked up directly by id.
     */
    public static class EventHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_feed)
        TextView mAttributeTextView;

        @BindView(R.id.event_image)
        ImageView eventImage;

        public TextView nameView, dateView, distanceView;
        public ImageView reminderButton, shareButton;
        public MaterialCardView cardView;

        public EventHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
            distanceView = itemView.findViewById(R.id.tv_distance);
            nameView = itemView.findViewById(R.id.tv_event_name);
            dateView = itemView.findViewById(R.id.tv_event_date);
            reminderButton = itemView.findViewById(R.id.reminder_button);
            shareButton = itemView.findViewById(R.id.share_button);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Holds three article slots, each made of a layout, a title and an image sharing an index,
     * plus a "more" button. The constructor casts the row's context to MainActivity to reach that
     * activity's bottom navigation, so creating this holder under any other context throws
     * ClassCastException.
     */
    public static class DidYouKnowHolder extends RecyclerView.ViewHolder {

        public TextView[] articleTitles = new TextView[3];
        public ImageView[] articleImages = new ImageView[3];
        public LinearLayout firstArticleLayout, secondArticleLayout, thirdArticleLayout;
        public Button moreButton;
        public AHBottomNavigation bottomNavigation;

        public DidYouKnowHolder(View itemView) {

            super(itemView);
            firstArticleLayout = itemView.findViewById(R.id.first_article_layout);
            secondArticleLayout = itemView.findViewById(R.id.second_article_layout);
            thirdArticleLayout = itemView.findViewById(R.id.third_article_layout);
            articleTitles[0] = itemView.findViewById(R.id.first_article);
            articleTitles[1] = itemView.findViewById(R.id.second_article);
            articleTitles[2] = itemView.findViewById(R.id.third_article);
            articleImages[0] = itemView.findViewById(R.id.first_image);
            articleImages[1] = itemView.findViewById(R.id.second_image);
            articleImages[2] = itemView.findViewById(R.id.third_image);
            moreButton = itemView.findViewById(R.id.more_button);
            bottomNavigation = ((MainActivity)itemView.getContext()).findViewById(R.id.bottom_navigation);
        }
    }

    /**
     * Title, start hour and venue views for rows of view type 112.
     */
    public static class EventSummaryHolder extends RecyclerView.ViewHolder {

        public TextView titleView, timeView, venueView;

        public EventSummaryHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_event_summary_title);
            timeView = v.findViewById(R.id.tv_event_start_hour);
            venueView = v.findViewById(R.id.tv_event_summary_venue);
        }
    }

    /**
     * Used by view types 120, 110 and 111. Only 120 keeps the search field visible; the other two
     * hide it and use headerText as a date label. On creation the field is prefilled with
     * CURRENT_CITY from the same CITY_PREF preferences that onCitySelected writes.
     */
    public static class CitySearchHolder extends RecyclerView.ViewHolder {

        public SharedPreferences cityPrefs;
        public TextInputLayout cityInputLayout;
        public TextView headerText;
        public AutoCompleteTextView citySearchField;

        public CitySearchHolder(View v) {
            super(v);
            headerText = v.findViewById(R.id.header_text);
            cityInputLayout = v.findViewById(R.id.city_search_layout);
            citySearchField = v.findViewById(R.id.city_search_field);
            cityPrefs = v.getContext().getSharedPreferences("CITY_PREF", Context.MODE_PRIVATE);
            String currentCity = cityPrefs.getString("CURRENT_CITY", "");
            citySearchField.setText(currentCity);
        }
    }

    /**
     * Header row for view type 121; its text view is bound by ButterKnife and the card view is
     * looked up by id.
     */
    public static class SubHeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.header_text)
        TextView subHeaderFeed;

        public MaterialCardView cardView;

        public SubHeaderHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            cardView = v.findViewById(R.id.sub_header_card_view);
        }
    }

    /**
     * Holds the horizontal list that bindNestedRecycler fills with upcoming events.
     */
    public static class NestedRecyclerHolder extends RecyclerView.ViewHolder {

        public RecyclerView nestedRecycler;

        public NestedRecyclerHolder(View v) {
            super(v);
            nestedRecycler = v.findViewById(R.id.nested_recycler);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Picks a layout and holder class per view type. Types 120, 110 and 111 share one header
     * layout, and any type not listed gets a full event card, the same as eventViewType.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Initialises the Facebook SDK with the parent's context on every holder creation, before
        // anything is inflated.
        FacebookSdk.sdkInitialize(parent.getContext());
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (viewType) {

            // Three view types reuse the city search header layout; onBindViewHolder hides its
            // search views for 110 and 111.
            case 120: // city search header
            case 110:
            case 111:
                view = inflater.inflate(R.layout.header_city_search, parent, false);
                return new CitySearchHolder(view);

            case highlightViewType:
                view = inflater.inflate(R.layout.highlight_flipper, parent, false);
                return new HighlightFlipperHolder(view, email);

            case didYouKnowViewType:
                view = inflater.inflate(R.layout.did_you_know, parent, false);
                return new DidYouKnowHolder(view);

            case eventViewType:
                view = inflater.inflate(R.layout.event_cardview_layout, parent, false);
                return new EventHolder(view);

            case 121: // sub header
                view = inflater.inflate(R.layout.sub_header_feed, parent, false);
                return new SubHeaderHolder(view);

            case 2: // nested carousel
                view = inflater.inflate(R.layout.feed_nested_recycler, parent, false);
                return new NestedRecyclerHolder(view);

            case 112: // event summary
                view = inflater.inflate(R.layout.event_summary, parent, false);
                return new EventSummaryHolder(view);

            // Any unlisted view type is built as an EventHolder, which matches the default branch
            // in onBindViewHolder.
            default:
                view = inflater.inflate(R.layout.event_cardview_layout, parent, false);
                return new EventHolder(view);
        }
    }

    /**
     * Dispatches on the holder's view type rather than on the position, so each cast below matches
     * the holder class that onCreateViewHolder built for that type. Event rows read
     * events[position - 3] because three fixed rows come first.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {

        int type = viewHolder.getItemViewType();

        switch (type) {

            // Nothing is bound for the highlight flipper here; its holder received the email when
            // it was created.
            case highlightViewType:
                break;

            case didYouKnowViewType:
                DidYouKnowHolder didYouKnowHolder = (DidYouKnowHolder) viewHolder;
                bindDidYouKnow(didYouKnowHolder);
                break;

            // cityIds is created fresh on each bind and captured by both lambdas below. The
            // Firestore callback fills the same map that the item click listener later reads. The
            // query is asynchronous, so the field offers no suggestions until it completes.
            case 120:
                Map<String, Integer> cityIds = new HashMap<>();
                CitySearchHolder citySearchHolder = (CitySearchHolder) viewHolder;
                citySearchHolder.headerText.setTextSize(16);
                citySearchHolder.headerText.setAlpha(1);
                citySearchHolder.headerText.setText("Jadwal Kegiatan");
                FirebaseFirestore.getInstance().collection("cities")
                        .whereEqualTo("isDisplayed", true)
                        .get()
                        .addOnCompleteListener(task -> loadCities(cityIds, viewHolder, task));

                // Clicking the surrounding input layout empties the field so the user can type a
                // new city.
                citySearchHolder.cityInputLayout.setOnClickListener((view) -> clearCitySearch(viewHolder, view));
                citySearchHolder.citySearchField.setOnItemClickListener((parent, view, searchPosition, id) ->
                        onCitySelected(cityIds, viewHolder, parent, view, searchPosition, id)
                );
                break;

            // Parses events[position - 3].startDate as yyyy-MM-dd. If parsing fails, cal keeps the
            // current time and the row reads "Hari ini". A date with the same year and day-of-year
            // as now gives "Hari ini", one matching tomorrow gives "Besok", and any other date
            // gives a long form built from DateHelper's day and month names.
            case 121:
                SubHeaderHolder subHeaderHolder = (SubHeaderHolder) viewHolder;
                SimpleDateFormat sdfDateNew = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                Calendar currentDate = Calendar.getInstance();
                try {
                    cal.setTime(sdfDateNew.parse(events.get(position - 3).startDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DateHelper dateHelper = new DateHelper();
                String dayName = dateHelper.getDayName(cal);
                String monthName = dateHelper.getMonthName(cal);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int year = cal.get(Calendar.YEAR);

                // Adding one day of year also rolls the year, so comparing by year and day-of-year
                // still recognises tomorrow on the last day of a year.
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);

                String eventSchedule;
                if (currentDate.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && currentDate.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                    eventSchedule = "Hari ini";
                } else if (tomorrow.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && tomorrow.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                    eventSchedule = "Besok";
                } else {
                    eventSchedule = dayName + ", " + day + " " + monthName + " " + year;
                }
                subHeaderHolder.subHeaderFeed.setText(eventSchedule);
                subHeaderHolder.subHeaderFeed.setAlpha(1);
                subHeaderHolder.subHeaderFeed.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.upcoming_event_date));
                break;

            // Summary rows show the stored startHour string as is, with no timezone shift, unlike
            // bindEvent.
            case 112:
                EventSummaryHolder eventSummaryHolder = (EventSummaryHolder) viewHolder;
                eventSummaryHolder.titleView.setText(events.get(position - 3).title);
                eventSummaryHolder.timeView.setText(events.get(position - 3).startHour);
                eventSummaryHolder.venueView.setText(events.get(position - 3).venue);
                break;

            // Type 111 rows show startDate exactly as stored, in the later-event color, with the
            // search views hidden.
            case 111:
                CitySearchHolder citySearchHolderLater = (CitySearchHolder) viewHolder;
                citySearchHolderLater.headerText.setText(events.get(position - 3).startDate);
                citySearchHolderLater.headerText.setAlpha(1);
                citySearchHolderLater.headerText.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.later_event_date));
                citySearchHolderLater.cityInputLayout.setVisibility(View.GONE);
                citySearchHolderLater.citySearchField.setVisibility(View.GONE);
                break;

            // bindNestedRecycler builds a new carousel adapter every time this row is bound.
            case 2:
                NestedRecyclerHolder nestedRecyclerHolder = (NestedRecyclerHolder) viewHolder;
                bindNestedRecycler(nestedRecyclerHolder);
                break;

            // Uses the same "Hari ini" / "Besok" / long-date rules as type 121, but the label goes
            // in a city search header whose search views are hidden.
            case 110:
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                Calendar current = Calendar.getInstance();
                try {
                    calendar.setTime(sdfDate.parse(events.get(position - 3).startDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DateHelper dateHelper2 = new DateHelper();
                String dayName2 = dateHelper2.getDayName(calendar);
                String monthName2 = dateHelper2.getMonthName(calendar);
                int day2 = calendar.get(Calendar.DAY_OF_MONTH);
                int year2 = calendar.get(Calendar.YEAR);

                Calendar tomorrow2 = Calendar.getInstance();
                tomorrow2.add(Calendar.DAY_OF_YEAR, 1);

                String eventSchedule2;
                if (current.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && current.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                    eventSchedule2 = "Hari ini";
                } else if (tomorrow2.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && tomorrow2.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                    eventSchedule2 = "Besok";
                } else {
                    eventSchedule2 = dayName2 + ", " + day2 + " " + monthName2 + " " + year2;
                }

                CitySearchHolder citySearchHolderTitle = (CitySearchHolder) viewHolder;
                citySearchHolderTitle.headerText.setText(eventSchedule2);
                citySearchHolderTitle.headerText.setAlpha(1);
                citySearchHolderTitle.headerText.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.upcoming_event_date));
                citySearchHolderTitle.cityInputLayout.setVisibility(View.GONE);
                citySearchHolderTitle.citySearchField.setVisibility(View.GONE);
                break;

            // Covers eventViewType and every other type not handled above; these are exactly the
            // types for which onCreateViewHolder builds an EventHolder.
            default:
                EventHolder eventHolder = (EventHolder) viewHolder;
                bindEvent(eventHolder, position - 3);
                break;
        }
    }

    /**
     * Because of the three fixed rows, an empty events list still yields 3 rows.
     */
    @Override
    public int getItemCount() {
        return events.size() + 3; // three header rows before the events
    }

    /**
     * Opens the article screen for the first entry of the static articles list. bindDidYouKnow
     * attaches this handler only after checking that three articles exist.
     */
    public static void openFirstArticle(View v) {

        Intent openArticle = new Intent(v.getContext(), ArticleActivity.class);
        openArticle.putExtra("idArticle", articles.get(0).id_fact)
                .putExtra("titleArticle", articles.get(0).title)
                .putExtra("content", articles.get(0).content);
        v.getContext().startActivity(openArticle);
    }

    /**
     * Same as openFirstArticle, but for the entry at index 1.
     */
    public static void openSecondArticle(View v) {

        Intent openArticle = new Intent(v.getContext(), ArticleActivity.class);
        openArticle.putExtra("idArticle", articles.get(1).id_fact)
                .putExtra("titleArticle", articles.get(1).title)
                .putExtra("content", articles.get(1).content);
        v.getContext().startActivity(openArticle);
    }

    /**
     * Same as openFirstArticle, but for the entry at index 2.
     */
    public static void openThirdArticle(View v) {

        Intent openArticle = new Intent(v.getContext(), ArticleActivity.class);
        openArticle.putExtra("idArticle", articles.get(2).id_fact)
                .putExtra("titleArticle", articles.get(2).title)
                .putExtra("content", articles.get(2).content);
        v.getContext().startActivity(openArticle);
    }

    /**
     * Needs at least three articles; with fewer it returns before setting any text, image or click
     * handler. Slot i shows the title of articles[i] and an image whose URL is built from that
     * article's id_fact. If the image fails to load, placeholder_img is shown.
     */
    public final void bindDidYouKnow(DidYouKnowHolder didYouKnowHolder) {

        if(articles.size() < 3) {
            return;
        }

        didYouKnowHolder.firstArticleLayout.setOnClickListener((v) -> openFirstArticle(v));

        didYouKnowHolder.secondArticleLayout.setOnClickListener((v) -> openSecondArticle(v));

        didYouKnowHolder.thirdArticleLayout.setOnClickListener((v) -> openThirdArticle(v));

        didYouKnowHolder.articleTitles[0].setText(articles.get(0).title);
        didYouKnowHolder.articleTitles[1].setText(articles.get(1).title);
        didYouKnowHolder.articleTitles[2].setText(articles.get(2).title);

        Glide.with(didYouKnowHolder.itemView.getContext())
                .load("https://backend.example/assets/system_img/dyk-" + articles.get(0).id_fact + ".jpg")
                .apply(new RequestOptions().error(R.drawable.placeholder_img))
                .into(didYouKnowHolder.articleImages[0]);

        Glide.with(didYouKnowHolder.itemView.getContext())
                .load("https://backend.example/assets/system_img/dyk-" + articles.get(1).id_fact + ".jpg")
                .apply(new RequestOptions().error(R.drawable.placeholder_img))
                .into(didYouKnowHolder.articleImages[1]);

        Glide.with(didYouKnowHolder.itemView.getContext())
                .load("https://backend.example/assets/system_img/dyk-" + articles.get(2).id_fact + ".jpg")
                .apply(new RequestOptions().error(R.drawable.placeholder_img))
                .into(didYouKnowHolder.articleImages[2]);

        // click more button
        didYouKnowHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the activity's bottom navigation to tab index 1 instead of opening an
                // article.
                didYouKnowHolder.bottomNavigation.setCurrentItem(1);
            }
        });
    }

    /**
     * Static because it only touches the holder passed in, which must be a CitySearchHolder.
     */
    public static void clearCitySearch(RecyclerView.ViewHolder viewHolder, View view) {
        ((CitySearchHolder)viewHolder).citySearchField.setText("");
    }

    /**
     * Runs as the Firestore completion callback. On success, each document becomes a CitySearch;
     * its text is added to the suggestion list and mapped to its id in cityIds. If two documents
     * share the same text, the list keeps both entries but the map keeps only the last id. A
     * failed task changes nothing. The adapter is attached only while feedFragment has an
     * activity, because the ArrayAdapter uses that activity as its context.
     */
    public final void loadCities(Map<String, Integer> cityIds, RecyclerView.ViewHolder viewHolder, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            List<String> cities = new ArrayList<>();
            QuerySnapshot querySnapshot = task.getResult();
            for (DocumentSnapshot document : querySnapshot) {
                CitySearch citySearch = document.toObject(CitySearch.class);
                cities.add(citySearch.getText());
                cityIds.put(citySearch.getText(), citySearch.getId());
            }
            if(feedFragment.getActivity() != null) {
                ArrayAdapter<String> autoCompleteAdapter =
                        new ArrayAdapter<>(feedFragment.getActivity(), R.layout.dropdown_item, cities);
                ((CitySearchHolder)viewHolder).citySearchField.setAdapter(autoCompleteAdapter);
            }
        }
    }

    /**
     * Logs a search analytics event, then saves the chosen text as CURRENT_CITY. Its id from
     * cityIds is stored under ID_CITY as a long, and under IS_SELECTED_CITY and SELECTED_CITY as
     * ints. The chosen text must be a key in cityIds, because unboxing a missing id throws
     * NullPointerException. feedFragment must be attached, since its activity supplies both the
     * preferences and the fragment transaction.
     */
    public final void onCitySelected(Map<String, Integer> cityIds, RecyclerView.ViewHolder viewHolder, AdapterView<?> parent, View view, int searchPosition, long id) {
        Bundle params = new Bundle();
        params.putString("search_term", parent.getItemAtPosition(searchPosition).toString());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(view.getContext());
        analytics.logEvent("search", params);

        SharedPreferences prefs = feedFragment.getActivity().getSharedPreferences("CITY_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("CURRENT_CITY", parent.getItemAtPosition(searchPosition).toString());
        // cityIds.get receives the selected item object itself; with the String list built in
        // loadCities, it matches the keys stored there.
        prefsEditor.putLong("ID_CITY", cityIds.get(parent.getItemAtPosition(searchPosition)));
        prefsEditor.putInt("IS_SELECTED_CITY", cityIds.get(parent.getItemAtPosition(searchPosition)));
        prefsEditor.putInt("SELECTED_CITY", cityIds.get(parent.getItemAtPosition(searchPosition)));
        prefsEditor.apply();

        CitySearchHolder citySearchHolder = (CitySearchHolder)viewHolder;
        citySearchHolder.citySearchField.setText(parent.getItemAtPosition(searchPosition).toString());

        if (parent.getItemAtPosition(searchPosition).toString().equals("")) {
            String lastSelectedCity = prefs.getString("CURRENT_CITY", "Pilih Kota");
            citySearchHolder.citySearchField.setText(lastSelectedCity);
        }

        // refresh the feed fragment
        feedFragment.onResume();
        // Detaching and reattaching in one transaction destroys and recreates the fragment's view,
        // so the feed is rebuilt for the newly saved city.
        feedFragment.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .detach(feedFragment)
                .attach(feedFragment)
                .commit();
    }

    /**
     * Sends eventBody followed by a fixed info link as plain text through an ACTION_SEND intent.
     * It is static because it only uses its arguments.
     */
    public static void shareEvent(String eventBody, View view) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, eventBody + "\nInfo selengkapnya: https://site.example");
        shareIntent.setType("text/plain");
        view.getContext().startActivity(shareIntent);
    }

    /**
     * Posts email, event id and phone as form fields to the backend_api string plus
     * "event/add_following" through the shared Volley queue. A response body equal to "true" shows
     * the success dialog; any other body shows the "already following" dialog. Network errors go
     * to the empty error listener, so the user sees nothing.
     */
    public final void addEventToFollowing(final String idEvent, final Context context, final String phone, final String eventName) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, context.getString(R.string.backend_api) + "event/add_following",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equals("true")) {
                            new AlertDialog.Builder(context)
                                    .setTitle("Berhasil")
                                    .setMessage("Event" + eventName + " berhasil ditambahkan ke dalam daftar Following Event!")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_menu_my_calendar)
                                    .show();

                        } else {
                            new AlertDialog.Builder(context)
                                    .setTitle("Gagal")
                                    .setMessage("Event" + eventName + " sudah ada dalam daftar Following Event!")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_menu_my_calendar)
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley calls this when it encodes the POST body. email comes from the adapter field;
            // the event id and phone come from the method arguments.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("txt_email", email);
                params.put("txt_idevent", idEvent);
                params.put("txt_phone", phone);
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(postRequest);
    }

    /**
     * The carousel gets its own UTDRecyclerViewAdapter over upcomingEvents with the same email,
     * location and fragment, laid out horizontally.
     */
    public final void bindNestedRecycler(NestedRecyclerHolder nestedRecyclerHolder) {

        UTDRecyclerViewAdapter nestedAdapter = new UTDRecyclerViewAdapter(email, fragmentManager, currentLat, currentLong, feedFragment, upcomingEvents);
        nestedRecyclerHolder.nestedRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        nestedRecyclerHolder.nestedRecycler.setAdapter(nestedAdapter);
    }

    /**
     * eventPosition is already an index into events (position minus 3). Start and end are parsed
     * from "date hour" strings in yyyy-MM-dd HH:mm:ss format; if a parse fails, that Calendar
     * keeps the current time.
     */
    public final void bindEvent(EventHolder eventHolder, int eventPosition) {

        // nothing to bind without events
        if (events.size() < 1) {
            return;
        }

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(sdfDate.parse(events.get(eventPosition).startDate + " " + events.get(eventPosition).startHour));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar end = Calendar.getInstance();
        try {
            end.setTime(sdfDate.parse(events.get(eventPosition).endDate + " " + events.get(eventPosition).endHour));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // equalStrings lets a null timezone match neither zone, which leaves the times unshifted.
        String timezone = events.get(eventPosition).timezone;
        boolean witaZone = equalStrings(timezone, "WITA");
        boolean witZone = equalStrings(timezone, "WIT");

        // shift WITA and WIT times by their offset from WIB
        if (witaZone) {
            // For example, a start hour of 08:00:00 becomes 09:00 for "WITA" and 10:00 for "WIT";
            // any other zone is left as parsed.
            start.add(Calendar.HOUR, 1);
            end.add(Calendar.HOUR, 1);
        }

        if (witZone) {
            start.add(Calendar.HOUR, 2);
            end.add(Calendar.HOUR, 2);
        }

        DateHelper dateHelper = new DateHelper();
        String dayName = dateHelper.getDayName(start);
        String monthName = dateHelper.getMonthName(start);
        int day = start.get(Calendar.DAY_OF_MONTH);
        int year = start.get(Calendar.YEAR);
        String time = dateHelper.formatTime(start) + " - " + dateHelper.formatTime(end);
        String eventSchedule = dayName + ", " + day + " " + monthName + " " + year;
        // The same eventBody is used by the share button and passed to the map screen, so both
        // show identical text.
        String eventBody = "Ayo donor darah di " + events.get(eventPosition).name + ":" + "\nHari, tanggal \t\t: " + eventSchedule + "\nLokasi \t\t\t: " + events.get(eventPosition).venue + "\nJam \t\t\t\t\t: " + time;

        eventLocation = new Location("Event Location");
        eventLocation.setLatitude(events.get(eventPosition).lat);
        eventLocation.setLongitude(events.get(eventPosition).longt);
        // distanceTo returns meters, so dividing by 1000 gives kilometres; for example, 1500 m is
        // shown as "1.50 km" by the two-decimal format below.
        float distance = currentLocation.distanceTo(eventLocation) / 1000;

        // A latitude of exactly 0 on either side is treated as unknown and hides the distance.
        // Otherwise the view is made visible again, which matters when a recycled card had it
        // hidden.
        if ((currentLocation.getLatitude() == 0 || eventLocation.getLatitude() == 0)) {
            eventHolder.distanceView.setVisibility(View.GONE);
        } else {
            eventHolder.distanceView.setVisibility(View.VISIBLE);
            eventHolder.distanceView.setText(String.format("%.02f", distance) + " km");
        }

        // The listeners capture eventPosition, so rebinding the card to another event replaces
        // them with handlers for that event.
        eventHolder.reminderButton.setOnClickListener((view) -> {
            showFollowDialog(eventPosition, view);
        });

        eventHolder.cardView.setOnClickListener((view) -> {
            openEventMaps(eventPosition, eventSchedule, eventBody, time, view);
        });

        eventHolder.shareButton.setOnClickListener((view) -> {
            shareEvent(eventBody, view);
        });

        final ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://developers.facebook.com"))
                .build();

        eventHolder.reminderButton.setAlpha(alpha);
        eventHolder.shareButton.setAlpha(alpha);

        // Shows the placeholder while loading, then center-crops the photo and rounds its corners
        // with a 10 px radius.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder_img)
                .transform(new CenterCrop(), new RoundedCorners(10));

        Glide.with(eventHolder.itemView.getContext())
                .load(events.get(eventPosition).photoUrl)
                .apply(requestOptions)
                .into(eventHolder.eventImage);

        eventHolder.dateView.setText(eventSchedule);
        eventHolder.nameView.setText(events.get(eventPosition).name);
    }

    /**
     * Asks whether the user wants a reminder. Yes hands the event index to ConfirmFollowListener,
     * which sends the follow request. No uses CancelDialogListener, which does nothing beyond the
     * dialog's own dismissal.
     */
    public final void showFollowDialog(int eventPosition, View view) {

        new AlertDialog.Builder(view.getContext())
                .setTitle("Reminder")
                .setMessage("Apakah Anda ingin diingatkan pada Event " + events.get(eventPosition).name + "?")
                .setPositiveButton(android.R.string.yes, new ConfirmFollowListener(this, view, eventPosition))
                .setNegativeButton(android.R.string.no, new CancelDialogListener(this))
                .setIcon(android.R.drawable.ic_menu_my_calendar)
                .show();
    }

    /**
     * Logs a VIEW_ITEM analytics event with the event id and name. It then starts MapsActivity
     * with the raw event fields, the precomputed schedule, body and time strings, the user's email
     * and the current coordinates.
     */
    public final void openEventMaps(
            int eventPosition,
            String eventSchedule,
            String eventBody,
            String time,
            View view
    ) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, events.get(eventPosition).id_event);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, events.get(eventPosition).name);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "event");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(view.getContext());
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        Intent openEventMaps = new Intent(view.getContext(), MapsActivity.class);
        openEventMaps.putExtra("eventName", events.get(eventPosition).name)
                .putExtra("eventID", events.get(eventPosition).id_event)
                .putExtra("eventStartDate", events.get(eventPosition).startDate)
                .putExtra("eventSchedule", eventSchedule)
                .putExtra("eventEndDate", events.get(eventPosition).endDate)
                .putExtra("eventStartHour", events.get(eventPosition).startHour)
                .putExtra("eventEndHour", events.get(eventPosition).endHour)
                .putExtra("eventVenue", events.get(eventPosition).venue)
                .putExtra("eventBody", eventBody)
                .putExtra("eventTime", time)
                .putExtra("email", email)
                .putExtra("lat", events.get(eventPosition).lat)
                .putExtra("longt", events.get(eventPosition).longt)
                .putExtra("photoUrl", events.get(eventPosition).photoUrl)
                .putExtra("currentLat", currentLat)
                .putExtra("currentLong", currentLong)
                .putExtra("timezone", events.get(eventPosition).timezone)
                .putExtra("isRsvp", events.get(eventPosition).isRsvp)
                .putExtra("schedule", events.get(eventPosition).schedule);

        // The description extras are added only when they are non-null.
        if (events.get(eventPosition).shortDescription != null) {
            openEventMaps.putExtra("shortDescription", events.get(eventPosition).shortDescription);
        }

        if (events.get(eventPosition).description != null) {
            openEventMaps.putExtra("description", events.get(eventPosition).description);
        }

        view.getContext().startActivity(openEventMaps);
    }

    /**
     * Null-safe equality: two nulls are equal and a single null is not, so (null, "WIT") gives
     * false.
     */
    public static boolean equalStrings(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Used only by ConfirmFollowListener, which, being nested in this class, can reach these
     * private members.
     */
    private String getPhone() {
        return phone;
    }

    private String setPhone(String phone) {
        this.phone = phone;
        return phone;
    }

    /**
     * Runs when the user confirms a reminder. It reads the phone from login preferences
     * (defaulting to "0"), stores it in owner.phone, and then posts the follow request for
     * events[position].
     */
    public static class ConfirmFollowListener implements DialogInterface.OnClickListener {

        public final FeedRecyclerViewAdapter owner;
        public final View view;
        public final int position;

        public ConfirmFollowListener(FeedRecyclerViewAdapter owner, View view, int position) {

            this.owner = owner;
            this.view = view;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            SharedPreferences pref = view.getContext().getSharedPreferences(view.getContext().getString(R.string.login_shared_preference), Context.MODE_PRIVATE);
            owner.setPhone(pref.getString(view.getContext().getString(R.string.user_phone), "0"));
            owner.addEventToFollowing(
                    owner.events.get(position).id_event,
                    view.getContext(),
                    owner.getPhone(),
                    owner.events.get(position).name
            );
        }
    }

    /**
     * Choosing No needs no work here, because AlertDialog dismisses itself after any button click.
     */
    public static class CancelDialogListener implements DialogInterface.OnClickListener {

        public final FeedRecyclerViewAdapter owner;
        public CancelDialogListener(FeedRecyclerViewAdapter owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            return;
        }
    }
}
