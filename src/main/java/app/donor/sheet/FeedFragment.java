/*
 * Loads events and "utd" records from Firestore for the city id saved in the "CITY_PREF"
 * preferences, turns them into list entries and shows them in a RecyclerView through
 * FeedRecyclerViewAdapter, with a shimmer view while loading. Control runs refreshData →
 * checkCityExists → loadEvents, which starts two queries whose callbacks finish in either order
 * and each rebuild the adapter. allEvents and distanceEventsAll keep the loaded records, while
 * filteredEvents, displayEvents and distanceEvents are rebuilt from them for the chosen order. The
 * options menu picks date order (ascending or descending) or distance order; distance order waits
 * for a fix from the GoogleApiClient fused location provider, which arrives in onLocationChanged
 * and re-sorts. onCreateView must run before any refresh, since it creates the lists and reads the
 * preferences that the loading code uses.
 */
package app.donor.sheet;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.activities.PMIActivity;
import co.id.synolio.tranquil.adapter.FeedRecyclerViewAdapter;
import co.id.synolio.tranquil.model.Article;
import co.id.synolio.tranquil.model.Event;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import util.EventSorter;

/**
 * Implements the GoogleApiClient callbacks and LocationListener itself, so the client built in
 * onCreate and the location updates report straight back into this fragment.
 */
public class FeedFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public LocationManager locationManager;
    public boolean gpsEnabled;
    /**
     * A value of 0 in either coordinate counts as "no fix yet": both sort paths test for 0 before
     * sorting by distance.
     */
    public double currentLatitude = 0;
    public double currentLongitude = 0;

    /**
     * Set in onAttach and cleared in onDetach; the interface declares no methods.
     */
    public OnFragmentInteractionListener mListener;
    private static final String ARG_PAGE = "ARG_PAGE";
    public Context context;

    public String page;
    public RecyclerView recyclerView;
    public FeedRecyclerViewAdapter adapter;
    public List<Article> articles;
    /**
     * The "utd" entries handed to the adapter; each date sort refills it from distanceEventsAll in
     * load order, and each distance sort refills it nearest first.
     */
    public List<Event> distanceEvents;
    /**
     * Every "utd" entry from the last load, kept so that distanceEvents can be rebuilt after it is
     * cleared.
     */
    public List<Event> distanceEventsAll;
    /**
     * Every event from the last load that passed the name filter; applySort copies it back into
     * filteredEvents before each re-sort.
     */
    public List<Event> allEvents;
    /**
     * Working copy that gets sorted; sortByDate may return a different list object, which then
     * replaces this field.
     */
    public List<Event> filteredEvents;
    /**
     * What the adapter shows: in date order, a separator entry precedes each run of events with
     * the same start date; in distance order, it is the plain sorted list.
     */
    public List<Event> displayEvents;
    public View rootView;
    public FirebaseRemoteConfig remoteConfig;

    public SharedPreferences cityPrefs;

    public LocationRequest locationRequest;
    public GoogleApiClient locationClient;
    public EventSorter sorter = new EventSorter();
    /**
     * Overwritten by each newInstance call, so it holds only the most recently created fragment.
     */
    public static FeedFragment instance;
    /**
     * Saved under "ID_CITY" in "CITY_PREF"; the sort menu items act only for some values of it.
     */
    public long cityId;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * sortByLocation takes precedence over ascending; ascending is used only when sorting by date.
     */
    public boolean sortByLocation = false;
    public boolean ascending = true;
    /**
     * Holds the "FIRST_USE" and "SEQUENCE" flags that decide when the location client connects.
     */
    public SharedPreferences usingPrefs;

    public FeedFragment() {
        // Required empty public constructor
    }

    /**
     * The page string goes into the arguments bundle, and onCreate reads it back into the page
     * field.
     */
    public static FeedFragment newInstance(String page) {

        instance = new FeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Builds a new adapter on each call from the current lists and coordinates. The coordinates
     * are doubles passed by value, so a later fix reaches the adapter only when this runs again.
     */
    public void setupAdapter(){
        // A GridLayoutManager with a span count of 1 is a LinearLayoutManager subclass, which is
        // why the cast in the next line works.
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);


        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new FeedRecyclerViewAdapter(context,
                displayEvents,
                articles,
                page,getChildFragmentManager(),
                currentLatitude,
                currentLongitude,
                this,
                distanceEvents);


        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }


    public void checkCityExists(){
        // The default here is 3578, while onCreateView reads the same key with a default of 0.
        // Before a city is saved, this query therefore runs for 3578.
        cityId = cityPrefs.getLong("ID_CITY", 3578L);
        Log.d("FeedFragment", "currentCity: "+cityId);

        FirebaseFirestore.getInstance().collection("cities")
                .whereEqualTo("id", cityId)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    // No city document has this id, so the feed is emptied and loading ends
                    // without querying events.
                    if (task.getResult().isEmpty()){
                        displayEvents.clear();
                        distanceEvents.clear();
                        setupAdapter();
                        setLoadingState(false);
                    } else {
                        // Events load once for each matching document that exists, so
                        // duplicate city documents load the same city more than once.
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            if (document.exists()) {
                                // The "all-event" branch ignores the third argument and starts at
                                // midnight today.
                                loadEvents(cityId,"all-event",Calendar.getInstance().getTimeInMillis());
                            }
                        }

                    }
                } else if (getActivity()!=null && isAdded()) {
                    setLoadingState(false);
                    Toast.makeText(getContext(), "Mohon periksa koneksi internet Anda", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds one event query based on type, then starts the "utd" query and the event query
     * together. For "chosen-date", only events whose startAt equals the date in milliseconds
     * exactly are matched. "all-event" matches from midnight today on, "last-five" returns any
     * five events of the city in no set order, and any other type orders by endAt from the current
     * time.
     */
    public void loadEvents(long city_id, String type, long date) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Calendar c = new GregorianCalendar();
        // Moves the calendar to midnight today in the default time zone; milliseconds are not
        // reset, so startDate keeps the current sub-second part, for example 00:00:00.537.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date startDate = c.getTime();
        Query query;

        switch (type) {
            case "chosen-date":
                // startAt and endAt take the same Date, so the range holds one instant only.
                query = db.collection("events")
                        .whereEqualTo("metadata.city.id", city_id)
                        .orderBy("startAt")
                        .startAt(new Date(date))
                        .endAt(new Date(date));
                break;
            case "all-event":
                query = db.collection("events")
                        .whereEqualTo("metadata.city.id", city_id)
                        .orderBy("startAt")
                        .startAt(startDate);
                break;
            case "last-five":
                query = db.collection("events")
                        .whereEqualTo("metadata.city.id", city_id)
                        .limit(5);

                break;
            default:
                query = db.collection("events")
                        .whereEqualTo("metadata.city.id", city_id)
                        .orderBy("endAt")
                        .startAt(Calendar.getInstance());

                break;
        }

        // This query does not depend on type. Each record keeps only its clock times, and its
        // start and end dates are both set to today. A record stored as 08:00–12:00 on any day is
        // shown as today, 08:00:00 to 12:00:00.
        db.collection("utd").whereEqualTo("location.city_id", city_id)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Both formatters use the default locale and time zone, so the printed
                            // times follow the device setting.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat clockf = new SimpleDateFormat("HH:mm:ss");
                            String currentDate = sdf.format(Calendar.getInstance().getTime());

                            // The lists are cleared only when the result arrives, so the earlier
                            // entries stay visible until then.
                            distanceEvents.clear();
                            distanceEventsAll.clear();

                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Event item = document.toObject(Event.class);

                                Timestamp utdStartAt = item.getStartAt();
                                Timestamp utdEndAt = item.getEndAt();
                                // Each document needs both startAt and endAt, as toDate is called
                                // on them without a null check.
                                Date utdStartTime = utdStartAt.toDate();
                                Date utdEndTime = utdEndAt.toDate();

                                // A record without a geopoint keeps 0,0, and a distance sort
                                // measures it from that point.
                                double latt = 0;
                                double lngg = 0;
                                if (item.getLocation().getGeopoint()!=null){
                                    latt = item.getLocation().getGeopoint().getLatitude();
                                    lngg = item.getLocation().getGeopoint().getLongitude();
                                }

                                // The same record is built twice, so the working list and the kept
                                // list hold separate objects.
                                distanceEvents
                                        .add(new Event(document.getId(),
                                                item.getName(),
                                                currentDate,
                                                currentDate,
                                                clockf.format(utdStartTime),
                                                clockf.format(utdEndTime),
                                                item.getLocation().address,
                                                latt,
                                                lngg,
                                                item.getAttribute(),
                                                item.getPhotoUrl(),
                                                item.getShortDescription(),
                                                item.getDescription(),
                                                item.getTimezone(),
                                                item.getIsRsvp(),
                                                item.getSchedule()
                                        ));
                                distanceEventsAll
                                        .add(new Event(document.getId(),
                                                item.getName(),
                                                currentDate,
                                                currentDate,
                                                clockf.format(utdStartTime),
                                                clockf.format(utdEndTime),
                                                item.getLocation().address,
                                                latt,
                                                lngg,
                                                item.getAttribute(),
                                                item.getPhotoUrl(),
                                                item.getShortDescription(),
                                                item.getDescription(),
                                                item.getTimezone(),
                                                item.getIsRsvp(),
                                                item.getSchedule()
                                        ));
                            }
                            // applyFilteredEvents rebuilds the adapter again. When no events have
                            // arrived yet, filteredEvents is empty, so it leaves distanceEvents as
                            // just loaded.
                            if (getActivity()!=null && isAdded()) {
                                setupAdapter();
                                applyFilteredEvents();
                            }
                        }
                    }
                });

        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat clockf = new SimpleDateFormat("HH:mm:ss");

                    // displayEvents is cleared along with the rest, so the old separators cannot
                    // mix with the new events.
                    filteredEvents.clear();
                    allEvents.clear();
                    displayEvents.clear();
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        Event item = document.toObject(Event.class);

                        Timestamp eventStartAt = item.getStartAt();
                        Timestamp eventEndAt = item.getEndAt();
                        Date eventStartDate = eventStartAt.toDate();
                        Date eventEndDate = eventEndAt.toDate();

                        double latt = 0;
                        double lngg = 0;
                        if (item.getLocation().getGeopoint()!=null){
                            latt = item.getLocation().getGeopoint().getLatitude();
                            lngg = item.getLocation().getGeopoint().getLongitude();
                        }

                        // Events whose names contain "PMI Kota" or "PMI Kabupaten" are left out of
                        // every list. The name must not be null, since contains is called on it.
                        if (!item.getName().contains("PMI Kota") && !item.getName().contains("PMI Kabupaten")) {
                            filteredEvents
                                    .add(new Event(document.getId(),
                                            item.getName(),
                                            sdf.format(eventStartDate),
                                            sdf.format(eventEndDate),
                                            clockf.format(eventStartDate),
                                            clockf.format(eventEndDate),
                                            item.getLocation().address,
                                            latt,
                                            lngg,
                                            item.getAttribute(),
                                            item.getPhotoUrl(),
                                            item.getShortDescription(),
                                            item.getDescription(),
                                            item.getTimezone(),
                                            item.getIsRsvp(),
                                            item.getSchedule()
                                    ));
                            allEvents
                                    .add(new Event(document.getId(),
                                            item.getName(),
                                            sdf.format(eventStartDate),
                                            sdf.format(eventEndDate),
                                            clockf.format(eventStartDate),
                                            clockf.format(eventEndDate),
                                            item.getLocation().address,
                                            latt,
                                            lngg,
                                            item.getAttribute(),
                                            item.getPhotoUrl(),
                                            item.getShortDescription(),
                                            item.getDescription(),
                                            item.getTimezone(),
                                            item.getIsRsvp(),
                                            item.getSchedule()
                                    ));
                        }
                    }

                    // setupAdapter shows the raw load at once, and applyFilteredEvents then builds
                    // the sorted display and sets a new adapter.
                    if (getActivity()!=null && isAdded()) {
                        setupAdapter();
                        setLoadingState(false);
                        applyFilteredEvents();
                    }
                } else if (getActivity()!=null && isAdded()) {
                    setLoadingState(false);
                    Toast.makeText(getContext(), "Mohon periksa koneksi internet Anda", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * The sort items act only when cityId is between 3171 and 3175 or equals 3578. For example,
     * 3173 sorts but 3176 does nothing. Either way the item is consumed by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_jadwals:
                fetchConfigAndOpenPmi();
                return true;

            case R.id.menu_sort_asc:
                if ((cityId>=3171 && cityId<=3175) || cityId==3578) {
                    Toast.makeText(getContext(),"Mengurutkan...", Toast.LENGTH_LONG).show();
                    sortByLocation = false;
                    ascending = true;
                    applySort();
                }
                return true;

            case R.id.menu_sort_desc:
                if ((cityId>=3171 && cityId<=3175) || cityId==3578) {
                    Toast.makeText(getContext(),"Mengurutkan...", Toast.LENGTH_LONG).show();
                    sortByLocation = false;
                    ascending = false;
                    applySort();
                }
                return true;

            case R.id.menu_sort_distance:
                if ((cityId>=3171 && cityId<=3175) || cityId==3578){
                    Toast.makeText(getContext(),"Mengurutkan...", Toast.LENGTH_LONG).show();
                    // Distance sorting does not sort here. It records the GPS state, reconnects
                    // the client and checks settings, and the sort runs later when
                    // onLocationChanged gets a fix.
                    gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    sortByLocation = true;
                    locationClient.reconnect();
                    checkLocationSettings();

                }
                return true;
        }
        // Items not handled above go to the default Fragment handling.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Fetches remote config with a cache expiry of 3600 seconds and activates it only on success.
     * The activity opens whether or not the fetch worked.
     */
    public final void fetchConfigAndOpenPmi() {
        remoteConfig.fetch(3600).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activate();
                }
                openPmiActivity();
            }
        });
    }

    /**
     * The fragment must still be attached when the fetch callback calls this, since startActivity
     * and getActivity need a host.
     */
    public final void openPmiActivity() {
        Intent intent = new Intent(getContext(), PMIActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter, R.anim.fixed);
    }

    /**
     * Restores filteredEvents from allEvents, so a re-sort always starts from the loaded order. It
     * then notifies the existing adapter instead of building a new one. If allEvents is empty,
     * only filteredEvents changes.
     */
    public void applySort(){
        filteredEvents.clear();
        filteredEvents.addAll(allEvents);

        if (filteredEvents.size()>0){
            displayEvents.clear();
            distanceEvents.clear();
            if (sortByLocation){
                // With no fix, this path shows a toast and switches the mode back to date, but
                // does not sort.
                if (currentLatitude!=0 && currentLongitude!=0){
                    sortByDistance();
                } else {
                    Toast.makeText(getContext(),
                            "Gagal melakukan sorting. Pastikan GPS Anda dalam keadaan aktif",
                            Toast.LENGTH_LONG).show();
                    sortByLocation = false;
                }
            } else {
                // The separator loop assumes the list is grouped by startDate. For start dates A,
                // A, B it gives: separator A, event, event, separator B, event.
                filteredEvents = sorter.sortByDate(filteredEvents, ascending);
                String date = filteredEvents.get(0).startDate;

                displayEvents.add(new Event(date, 110));

                for (Event event : filteredEvents) {
                    if (!event.startDate.equals(date)) {
                        date = event.startDate;
                        displayEvents.add(new Event(date, 110));
                    }
                    displayEvents.add(event);
                }
                // The "utd" entries return in load order when sorting by date.
                distanceEvents.addAll(distanceEventsAll);
            }
        }

        // Before the first setupAdapter the view may have no adapter, so the notify is skipped.
        if (!(recyclerView == null || recyclerView.getAdapter() == null)) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Clears the kept lists, shows the shimmer and reloads through checkCityExists. onCreateView,
     * onResume and the user-document callback all call it. When "SEQUENCE" is 1 or less (the
     * default is 0), it also connects the location client and stores 3, so later refreshes skip
     * that step.
     */
    public void refreshData(){
        filteredEvents.clear();
        allEvents.clear();
        distanceEventsAll.clear();

        setLoadingState(true);
        checkCityExists();

        if (usingPrefs.getInt("SEQUENCE", 0)<=1) {
            connectLocationClient();

            SharedPreferences.Editor ed = usingPrefs.edit();
            ed.putInt("SEQUENCE", 3);
            ed.apply();
        }
    }

    /**
     * Exactly one of the shimmer and the list is visible at a time. The shimmer animation runs
     * only while it is shown.
     */
    public void setLoadingState(boolean isLoading){
        if (isLoading){
            recyclerView.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        } else {
            if (!isLoading){
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sorts filteredEvents and distanceEventsAll by straight-line distance in metres from the
     * current fix, nearest first, using Location.distanceTo. displayEvents gets the plain order
     * with no date separators. The view must already have an adapter, since notify is called
     * without a null check.
     */
    public void sortByDistance(){
        Collections.sort(filteredEvents, (a, b) -> {
            Location curLoc = new Location("Current Location");
            curLoc.setLatitude(currentLatitude);
            curLoc.setLongitude(currentLongitude);

            Location eventLoc = new Location("Event Location");
            eventLoc.setLatitude(a.lat);
            eventLoc.setLongitude(a.longt);

            float distA = curLoc.distanceTo(eventLoc);

            eventLoc = new Location("Event Location");
            eventLoc.setLatitude(b.lat);
            eventLoc.setLongitude(b.longt);

            float distB = curLoc.distanceTo(eventLoc);

            // The float distances are widened to double for the comparison, which puts the nearer
            // entry first.
            return Double.compare(distA,distB);
        });

        displayEvents.clear();
        displayEvents.addAll(filteredEvents);

        Collections.sort(distanceEventsAll, (a, b) -> {
            Location curLoc = new Location("Current Location");
            curLoc.setLatitude(currentLatitude);
            curLoc.setLongitude(currentLongitude);

            Location eventLoc = new Location("Event Location");
            eventLoc.setLatitude(a.lat);
            eventLoc.setLongitude(a.longt);

            float distA = curLoc.distanceTo(eventLoc);

            eventLoc = new Location("Event Location");
            eventLoc.setLatitude(b.lat);
            eventLoc.setLongitude(b.longt);

            float distB = curLoc.distanceTo(eventLoc);

            return Double.compare(distA,distB);
        });


        distanceEvents.clear();
        distanceEvents.addAll(distanceEventsAll);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    // Builds the list shown from the loaded events, then rebuilds the adapter
    public final void applyFilteredEvents(){
        // Unlike applySort, this sorts whatever filteredEvents holds right now and ends by setting
        // a new adapter and hiding the shimmer. If filteredEvents is empty, displayEvents and
        // distanceEvents stay as they are.
        if (filteredEvents.size()>0){
            displayEvents.clear();
            distanceEvents.clear();
            if (sortByLocation){
                if (currentLatitude!=0 && currentLongitude!=0){
                    sortByDistance();
                } else {
                    Toast.makeText(getContext(),
                            "Gagal melakukan sorting. Pastikan GPS Anda dalam keadaan aktif",
                            Toast.LENGTH_LONG).show();
                    sortByLocation = false;
                    // With sortByLocation now false, applySort rebuilds the date-ordered display
                    // from allEvents.
                    applySort();
                }
            } else {
                filteredEvents = sorter.sortByDate(filteredEvents, ascending);
                String date = filteredEvents.get(0).startDate;

                displayEvents.add(new Event(date, 110));

                for (Event event : filteredEvents) {
                    if (!event.startDate.equals(date)) {
                        date = event.startDate;
                        displayEvents.add(new Event(date, 110));
                    }
                    displayEvents.add(event);
                }
                distanceEvents.addAll(distanceEventsAll);
            }
        }

        if (getActivity()!=null && isAdded()) {
            setupAdapter();
            setLoadingState(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The client is built only once and not connected here; onStart connects it when GPS is
        // on.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            page = getArguments().getString(ARG_PAGE);
        }

        if (locationClient == null){
            locationClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The lists, preferences and shimmer view are all set up in this method before the
        // refreshData call at its end, which needs them.
        rootView = inflater.inflate(R.layout.fragment_feed, container, false);


        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(true);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        // The minimum fetch interval is 3600 seconds, but the fetch(0) below asks for fresh values
        // now, and they are activated on success.
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activate();
                }
            }
        });

        cityPrefs = getActivity().getSharedPreferences("CITY_PREF", Context.MODE_PRIVATE);
        usingPrefs = getActivity().getSharedPreferences("USING_PREF", Context.MODE_PRIVATE);
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // "FIRST_USE" defaults to true, so the location client connects here only after some other
        // code stores false.
        if (!usingPrefs.getBoolean("FIRST_USE", true)) {
            connectLocationClient();
        }

        filteredEvents = new ArrayList<>();
        distanceEvents = new ArrayList<>();
        distanceEventsAll = new ArrayList<>();
        allEvents = new ArrayList<>();
        articles = new ArrayList<>();
        displayEvents = new ArrayList<>();
        shimmerLayout = rootView.findViewById(R.id.shimmer_layout);
        // A default of 0 means no city has been saved, which starts the lookup in the user's
        // document.
        cityId = cityPrefs.getLong("ID_CITY", 0L);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        if (cityId==0L) {
            // A signed-in user is required here, since getUid is called on the result of
            // getCurrentUser.
            db.collection("users").document(user.getUid())
                    .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            // The city is saved to preferences, where each refresh reads it,
                            // and the feed reloads for it.
                            cityId = (Long) document.get("city.id");
                            Log.d("FeedFragment", "currentCity: "+cityId);
                            SharedPreferences.Editor ed = cityPrefs.edit();
                            // The user document must contain "city.text", since toString is called
                            // on it.
                            ed.putString("CURRENT_CITY", document.get("city.text").toString());
                            ed.putLong("ID_CITY", cityId);
                            ed.apply();
                            refreshData();
                        } else {
                            Log.d("FeedFragment", "No such document");
                        }
                    } else {
                        Log.d("FeedFragment", "get failed with ", task.getException());
                    }
                }
            });
        }

        // This runs even when the city lookup above is still pending. The first load then uses the
        // default 3578, and the callback refreshes again once the real id is saved.
        refreshData();
        return rootView;
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Each resume reloads the feed from Firestore.
        refreshData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The assignment is deliberate: it records whether GPS is on and connects only when it
        // is.
        if (gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnecting stops location delivery while the fragment is not visible, and onStart
        // reconnects only if GPS is enabled.
        locationClient.disconnect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each non-null fix stores the coordinates and calls applySort, which notifies the current
        // adapter without passing it the new position.
        if (location != null) {
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
            applySort();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * When already connected, this starts updates at once. Otherwise connect leads to onConnected,
     * then checkLocationSettings, then startLocationUpdates.
     */
    public void connectLocationClient() {
        if (locationClient.isConnected()) {
            startLocationUpdates();
        } else {
            locationClient.connect();
        }
    }

    /**
     * Creates a new LocationRequest on each call: 1000 * 60 * 60 gives an interval of 3,600,000 ms
     * (one hour) at balanced power. startLocationUpdates passes this field, so this method must
     * have run before updates are requested.
     */
    public void checkLocationSettings() {
        if (!locationClient.isConnected()) {
            locationClient.connect();
        }

        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000 * 60 * 60);
        locationRequest.setFastestInterval(1000 * 60 * 60);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // setAlwaysShow asks the settings check to show the location prompt to the user every
        // time.
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi
                .checkLocationSettings(locationClient, builder.build())
                .setResultCallback(locationSettingsResult -> {
                    // 0: location settings are satisfied
                    if (locationSettingsResult.getStatus().getStatusCode() == 0) {
                        startLocationUpdates();
                    }
                });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Each successful connection checks settings again and starts updates if the check passes.
        checkLocationSettings();
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * On API 23 and above, the permission request path runs only when both fine and coarse
     * location are denied; having either one granted is enough. The request goes through the
     * hosting activity with request code 1, so the activity receives the result.
     */
    public void startLocationUpdates() {
        if (Build.VERSION.SDK_INT >= 23 && getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user asynchronously -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                Snackbar.make(rootView, R.string.permission_rationale_location,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(View view) {
                                // Request the permission
                                getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            }
                        })
                        .show();
            } else {
                // shouldShowRequestPermissionRationale is false on the first request and after
                // "don't ask again", and this dialog covers those cases.
                new AlertDialog.Builder(getContext())
                        .setTitle("Izin Akses Lokasi")
                        .setMessage("Reblood membutuhkan izin akses lokasi untuk menampilkan jarak event donor darah berdasarkan lokasi Anda")
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        })
                        .setIcon(R.drawable.ic_stat_nut)
                        .show();
            }
        } else {
            // When the client is not connected, connect() is called instead; updates start later
            // through onConnected and checkLocationSettings.
            if (locationClient.isConnected()) {
                // Updates go to onLocationChanged on this fragment at the interval set in
                // checkLocationSettings.
                LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
            } else {
                locationClient.connect();
            }
        }
    }
}
