/*
 * Robolectric tests for the home feed and the blood-donation event flow. They cover the main
 * screen's tabs, the city-filtered event feed and its sorting, choosing a city, highlight banners,
 * reminders, the event map screen, RSVP hour picking, registration confirmation and the office
 * list. Events, cities and profiles go into Firestore, while banners, registrations and offices go
 * into the Realtime Database. The tests then build MainActivity and read the feed's RecyclerView
 * through FeedFragment.instance, finding rows by their visible texts. Calls that go over HTTP need
 * LocalServer.start() and a waitFor before their dialogs are asserted.
 */
package co.id.synolio.tranquil;

import static co.id.synolio.tranquil.Fixtures.databaseValue;
import static co.id.synolio.tranquil.Fixtures.idle;
import static co.id.synolio.tranquil.Fixtures.putUser;
import static co.id.synolio.tranquil.Fixtures.recorded;
import static co.id.synolio.tranquil.Fixtures.signIn;
import static co.id.synolio.tranquil.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.donor.sheet.ArticleListFragment;
import app.donor.sheet.FeedFragment;

import co.id.synolio.tranquil.activities.ArticleWebViewActivity;
import co.id.synolio.tranquil.activities.DetailConfirmationActivity;
import co.id.synolio.tranquil.activities.DetailRewardActivity;
import co.id.synolio.tranquil.activities.MainActivity;
import co.id.synolio.tranquil.activities.MapsActivity;
import co.id.synolio.tranquil.activities.PMIActivity;
import co.id.synolio.tranquil.activities.RecentUpdateActivity;
import co.id.synolio.tranquil.activities.SettingActivity;
import co.id.synolio.tranquil.model.Event;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedEventsTest {

    /** Today plus some days, at half past this hour. */
    private static Calendar day(int days, int hour) {
        // day(0, 0) is today at 00:30 and day(1, 9) is tomorrow at 09:30, both in the default time
        // zone. The hour and minute are set before add, so they survive the day shift.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar;
    }

    /**
     * Every event sits at the same geopoint; only the distance test moves one of them.
     */
    private static Map<String, Object> place(String address, long cityId) {
        Map<String, Object> location = new HashMap<>();
        location.put("address", address);
        location.put("geopoint", new GeoPoint(-7.26, 112.75));
        location.put("city_id", cityId);
        return location;
    }

    private static void putCity(long id, String text) {
        Map<String, Object> city = new HashMap<>();
        city.put("id", id);
        city.put("text", text);
        city.put("isDisplayed", true);
        // City documents are keyed "c" plus the id, e.g. c3578, and are stored with isDisplayed
        // true.
        FirebaseFirestore.getInstance().collection("cities").document("c" + id).set(city);
    }

    private static void putEvent(String id, String name, long cityId, Calendar start) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", name);
        event.put("startAt", new Timestamp(start.getTime()));
        // endAt is three hours after startAt (10,800,000 ms).
        event.put("endAt", new Timestamp(new java.util.Date(start.getTimeInMillis() + 3 * 3600_000L)));
        event.put("location", place("Balai Kota " + name, cityId));
        Map<String, Object> city = new HashMap<>();
        city.put("id", cityId);
        // The city id is written twice: in location.city_id and in metadata.city.id.
        event.put("metadata", Map.of("city", city));
        FirebaseFirestore.getInstance().collection("events").document(id).set(event);
    }

    /** The main screen over Surabaya (the feed's default city) with events today, tomorrow and in three days. */
    private static ActivityController<MainActivity> startMain() {
        // Three events in city 3578: e1 today at 00:30, e2 tomorrow at 09:30 and e3 in three days
        // at 09:30. Tests that need extra events store them before calling this.
        signIn("donor@example.com");
        putCity(3578, "Surabaya");
        putEvent("e1", "Donor Pagi", 3578, day(0, 0));
        putEvent("e2", "Donor Besok", 3578, day(1, 9));
        putEvent("e3", "Donor Lusa", 3578, day(3, 9));
        idle();
        // setup() runs create through resume. Tests that later pause or resume keep the
        // controller.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    private static MainActivity openFeed() {
        return startMain().get();
    }

    private static RecyclerView feedList() {
        RecyclerView list = FeedFragment.instance.recyclerView;
        // RecyclerView creates child views only during layout. Measuring and laying out at 1080 ×
        // 8000 px makes every row of these small feeds a child that row() and texts() can find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** Every visible text of a view tree, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty texts and AutoCompleteTextView are skipped, so the city search field's typed text
        // never mixes with row labels.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && !(view instanceof AutoCompleteTextView))
            out.add(((TextView) view).getText().toString());
        // Children are visited depth first in child order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The feed row that shows this text. */
    private static View row(String text) {
        RecyclerView list = feedList();
        // Answers the first child whose texts include the string, or null, so a caller fails with
        // NullPointerException when the row is missing.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    private static Intent next() {
        // Reads the application's queue of started intents, so starts from any screen appear here;
        // each call consumes one intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Dialog latestDialog() {
        // This is the most recently created dialog, so the waitFor calls can tell by identity when
        // a new one has appeared.
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message holds an AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickOk(Dialog dialog) {
        // android.R.id.button1 is an AlertDialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** The donor's profile in users/{uid}, born this many years ago, cached as the app does: by the main screen's profile tab. */
    private static void saveProfile(String uid, int age) {
        // The birth date is 365 × age + 30 days ago. The extra 30 days more than cover the leap
        // days that 365-day years leave out, so age 15 means at least fifteen full years.
        putUser(uid, "bloodData.pmiRegNo", "3578001", "datebirth", new Timestamp(day(-365 * age - 30, 0).getTime()));
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    private static Intent confirmation() {
        // e7 on 2030-01-02 with slot 08:00 is the event the confirmation tests register for. The
        // registration test later finds that 08:00 selectedHour stored.
        return new Intent(RuntimeEnvironment.getApplication(), DetailConfirmationActivity.class)
                .putExtra("eventID", "e7").putExtra("eventName", "Donor Balai Kota").putExtra("eventStartDate", "2030-01-02")
                .putExtra("eventStartHour", "08:00:00").putExtra("editTextEventVenue", "Balai Kota").putExtra("selectedHour", "08:00");
    }

    // J7
    @Test
    public void mainScreenHasFourTabsAFeedMenuAndASettingButton() {
        MainActivity main = openFeed();
        // The bottomNavigation labels are read in order, so index 1 is the articles tab clicked
        // next.
        assertEquals(List.of("Beranda", "Artikel", "Reward", "Profil"), texts(main.bottomNavigation));
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_sort_desc));
        main.bottomNavigation.getChildAt(1).performClick();
        idle();
        boolean articles = false;
        // Passes if any fragment is a visible ArticleListFragment after the tab click.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) articles |= page instanceof ArticleListFragment && page.isVisible();
        assertTrue(articles);
        main.findViewById(R.id.setting_button).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
    }

    // J8, a UTD's time in its own zone, and an event summary row
    @Test
    public void feedShowsTheCitysEventsFromTodayOnUnderDateHeaders() {
        // Three events that must stay out of the feed: one from yesterday, one in city 3174, and
        // the pmi document dated tomorrow in city 3578.
        putEvent("old", "Donor Kemarin", 3578, day(-1, 9));
        putEvent("far", "Donor Jakarta", 3174, day(1, 9));
        putEvent("pmi", "PMI Kota Surabaya", 3578, day(1, 10));
        // The utd document lives in its own collection, with a timezone field and no metadata
        // city.
        Map<String, Object> utd = new HashMap<>();
        utd.put("name", "UTD PMI Surabaya");
        utd.put("startAt", new Timestamp(day(0, 8).getTime()));
        utd.put("endAt", new Timestamp(day(0, 14).getTime()));
        utd.put("location", place("Jl. Embong Ploso", 3578));
        utd.put("timezone", "WITA");
        FirebaseFirestore.getInstance().collection("utd").document("u1").set(utd);
        openFeed();
        List<String> shown = texts(feedList());
        // Today's events must fall between the "Hari ini" and "Besok" headers, and later events
        // after "Besok", in start order.
        int today = shown.indexOf("Hari ini"), tomorrow = shown.indexOf("Besok");
        assertTrue(shown.toString(), today >= 0 && tomorrow > today);
        assertTrue(shown.indexOf("Donor Pagi") > today && shown.indexOf("Donor Pagi") < tomorrow);
        assertTrue(shown.indexOf("Donor Besok") > tomorrow && shown.indexOf("Donor Lusa") > shown.indexOf("Donor Besok"));
        assertTrue(shown.contains("UTD PMI Surabaya"));
        assertFalse(shown.contains("Donor Kemarin") || shown.contains("Donor Jakarta") || shown.contains("PMI Kota Surabaya"));
        row("UTD PMI Surabaya").findViewById(R.id.utdFeedLayout).performClick();
        // The stored 08:30 to 14:30 in the test's default zone shows as "09:30 - 15:30", one hour
        // later, because the utd is displayed in its own timezone field.
        assertEquals("09:30 - 15:30", next().getStringExtra("eventTime"));
        // A hand-built Event added to displayEvents and announced with notifyDataSetChanged
        // renders its name, hour and venue as a summary row.
        FeedFragment.instance.displayEvents.add(new Event("Donor Ringkas", "08:00", "Aula PMI", 112));
        FeedFragment.instance.adapter.notifyDataSetChanged();
        assertTrue(texts(feedList()).containsAll(List.of("Donor Ringkas", "08:00", "Aula PMI")));
    }

    // J8: with no city saved, the donor's own city from the profile, kept on return; a saved city without a document ends
    // the loading with the city search header only
    @Test
    public void withNoSavedCityTheFeedShowsTheProfilesCity() {
        // The feed shows the 3171 event and not Surabaya's e2, so with nothing in CITY_PREF it
        // follows the profile's city instead of the default.
        putUser(signIn("donor@example.com"));
        putCity(3171, "Jakarta Selatan");
        putEvent("j1", "Donor Jakarta", 3171, day(1, 9));
        // The pause().resume() cycle checks that the profile city is kept when the screen comes
        // back.
        startMain().pause().resume();
        idle();
        List<String> shown = texts(feedList());
        assertTrue(shown.toString(), shown.contains("Donor Jakarta") && !shown.contains("Donor Besok"));

        // commit() writes synchronously, so refreshData right after reads city 9999. That city has
        // no document, and loading ends with only the search header.
        RuntimeEnvironment.getApplication().getSharedPreferences("CITY_PREF", 0).edit().putLong("ID_CITY", 9999).commit();
        FeedFragment.instance.refreshData();
        idle();
        assertTrue(texts(feedList()).contains("Jadwal Kegiatan"));
    }

    // J9, EventSorter: by start date then hour; the distance sort without a location falls back to date order, with the
    // device's fix it puts the nearest event first
    @Test
    public void feedSortsByDateBothWaysAndByDistanceFromTheDevicesFix() {
        // Location permission is granted but GPS is off, so the first distance sort has no fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        putEvent("e4", "Donor Besok Siang", 3578, day(1, 13));
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // Descending by date, then hour: in three days, tomorrow 13:30, tomorrow 09:30, then
        // today.
        shadowOf(main).clickMenuItem(R.id.menu_sort_desc);
        List<String> shown = texts(feedList());
        assertTrue(shown.toString(), shown.indexOf("Donor Lusa") < shown.indexOf("Donor Besok Siang")
                && shown.indexOf("Donor Besok Siang") < shown.indexOf("Donor Besok") && shown.indexOf("Donor Besok") < shown.indexOf("Donor Pagi"));
        shadowOf(main).clickMenuItem(R.id.menu_sort_asc);
        shown = texts(feedList());
        assertTrue(shown.indexOf("Donor Pagi") < shown.indexOf("Donor Besok") && shown.indexOf("Donor Besok") < shown.indexOf("Donor Besok Siang"));

        // e3 moves to a Jakarta geopoint and becomes the only event away from the shared Surabaya
        // point.
        FirebaseFirestore.getInstance().collection("events").document("e3").update(Map.of("location.geopoint", new GeoPoint(-6.2, 106.8)));
        shadowOf(main).clickMenuItem(R.id.menu_sort_distance);
        // With GPS off, after the pause/resume cycle the failed distance sort has shown its toast,
        // cleared sortByLocation and kept date order.
        controller.pause().resume();
        idle();
        assertEquals("Gagal melakukan sorting. Pastikan GPS Anda dalam keadaan aktif", ShadowToast.getTextOfLatestToast());
        assertFalse(FeedFragment.instance.sortByLocation);
        shown = texts(feedList());
        assertTrue(shown.indexOf("Donor Pagi") < shown.indexOf("Donor Lusa"));

        // A fix at -6.21, 106.81 lies about 1.5 km from e3 at -6.2, 106.8 and hundreds of
        // kilometres from the others, so e3 must come first.
        Location jakarta = new Location(LocationManager.GPS_PROVIDER);
        jakarta.setLatitude(-6.21);
        jakarta.setLongitude(106.81);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).simulateLocation(jakarta);
        shadowOf(main).clickMenuItem(R.id.menu_sort_distance);
        idle();
        shown = texts(feedList());
        assertTrue(shown.toString(), shown.indexOf("Donor Lusa") >= 0 && shown.indexOf("Donor Lusa") < shown.indexOf("Donor Pagi")
                && shown.indexOf("Donor Lusa") < shown.indexOf("Donor Besok"));
    }

    // J10
    @Test
    public void choosingAnotherCitySavesItAndReloadsTheFeed() {
        putCity(3174, "Jakarta Selatan");
        putEvent("j1", "Donor Jakarta", 3174, day(1, 9));
        openFeed();
        // The search field lives in the header row that shows the "Jadwal Kegiatan" title.
        AutoCompleteTextView field = row("Jadwal Kegiatan").findViewById(R.id.city_search_field);
        field.showDropDown();
        idle();
        int pick = -1;
        // Finds the adapter index of the wanted city by its label.
        for (int i = 0; i < field.getAdapter().getCount(); i++) if ("Jakarta Selatan".equals(field.getAdapter().getItem(i))) pick = i;
        field.setListSelection(pick);
        idle();
        // performCompletion applies the selected item. That saves its id and name in CITY_PREF and
        // reloads the feed for 3174.
        field.performCompletion();
        idle();
        SharedPreferences city = RuntimeEnvironment.getApplication().getSharedPreferences("CITY_PREF", 0);
        assertEquals(3174L, city.getLong("ID_CITY", 0));
        assertEquals("Jakarta Selatan", city.getString("CURRENT_CITY", ""));
        List<String> shown = texts(feedList());
        assertTrue(shown.toString(), shown.contains("Donor Jakarta") && !shown.contains("Donor Besok"));
    }

    // J11; a banner row that left the list stops listening
    @Test
    public void aHighlightTapOpensWhatItsTypeNames() {
        // Three banner types: an article opens its externalUrl, a reward opens its detail screen,
        // and a fragment switches to the tab at index.
        Map<String, Object> article = Map.of("type", "article", "imageUrl", "a.jpg", "externalUrl", "https://example.org/artikel");
        Map<String, Object> reward = Map.of("type", "reward", "imageUrl", "b.jpg",
                "reward", Map.of("id_reward", 7, "reward", "Voucher Kopi", "points", 150, "store_name", "Kopi Kita"));
        Map<String, Object> tab = Map.of("type", "fragment", "imageUrl", "c.jpg", "index", 1);
        // Children come back in key order (a, b, c), which makes the flipper's children the
        // article, the reward and the tab.
        FirebaseDatabase.getInstance().getReference("release/highlight").setValue(Map.of("a", article, "b", reward, "c", tab));
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // feedList() lays the list out so that the banner row, and with it the flipper, exists.
        feedList();
        ViewFlipper flipper = main.findViewById(R.id.highlight_flipper);
        assertEquals(3, flipper.getChildCount());

        flipper.getChildAt(0).performClick();
        Intent opened = next();
        assertEquals(ArticleWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/artikel", opened.getStringExtra("article_url"));
        flipper.getChildAt(1).performClick();
        opened = next();
        assertEquals(DetailRewardActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Voucher Kopi", opened.getStringExtra("rewardName"));
        // points 150 arrives as the String "150".
        assertEquals("150", opened.getStringExtra("rewardPoint"));
        flipper.getChildAt(2).performClick();
        idle();
        assertEquals(1, main.bottomNavigation.getCurrentItem());

        // b is removed after pause and resume. The flipper held from before keeps its three
        // children, while the one now in the view tree shows two.
        controller.pause().resume();
        idle();
        FirebaseDatabase.getInstance().getReference("release/highlight/b").setValue(null);
        feedList();
        idle();
        assertEquals(3, flipper.getChildCount());
        assertEquals(2, ((ViewFlipper) main.findViewById(R.id.highlight_flipper)).getChildCount());
    }

    // J12
    @Test
    public void theBellFollowsAnEventOnceThroughTheServer() throws Exception {
        LocalServer.start();
        // The profile gives city 3578, so the reminder is for an event in the feed's city.
        putUser(signIn("donor@example.com"), "city.id", 3578L, "city.text", "Surabaya");
        openFeed();
        // The first tap adds the reminder. The second tap, for the same event, gets the
        // already-listed answer, so the follow is recorded once.
        for (String expected : new String[]{"berhasil ditambahkan", "sudah ada dalam daftar"}) {
            row("Donor Besok").findViewById(R.id.reminder_button).performClick();
            Dialog ask = latestDialog();
            assertTrue(message(ask).contains("Donor Besok"));
            clickOk(ask);
            // The answer comes back over HTTP, so the test waits until a dialog other than the
            // question is shown.
            waitFor(() -> latestDialog() != ask);
            assertTrue(message(latestDialog()), message(latestDialog()).contains(expected));
            clickOk(latestDialog());
        }
        // The follow is keyed by email, a newline and the event id, with the phone number as its
        // value.
        assertEquals("08123456789", LocalServer.following.get("donor@example.com\ne2"));
    }

    // J13, the event's marker on the map, and the already-registered branch
    @Test
    public void aCardOpensTheEventWhoseButtonHidesOnceRegistered() throws Exception {
        openFeed();
        // The card opens MapsActivity with the event's extras.
        row("Donor Besok").findViewById(R.id.card_view).performClick();
        Intent details = next();
        assertEquals(MapsActivity.class.getName(), details.getComponent().getClassName());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, details).setup().get();
        idle();
        List<String> shown = texts(maps.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.contains("Donor Besok") && shown.contains("Balai Kota Donor Besok"));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.maps_fragment)).getMapAsync(ready -> map[0] = ready);
        idle();
        // recorded reads what the map and the marker were given. There is one marker, titled with
        // the event, at the geopoint from place(), and the camera is centred on it.
        List<MarkerOptions> markers = recorded(map[0], "markers");
        assertEquals(1, markers.size());
        assertEquals("Donor Besok", recorded(markers.get(0), "title"));
        LatLng at = recorded(markers.get(0), "position");
        assertEquals(-7.26, at.latitude, 1e-9);
        assertEquals(112.75, at.longitude, 1e-9);
        assertEquals(at, recorded(map[0], "cameraTarget"));
        // No registration exists yet, so the action button is visible.
        assertEquals(View.VISIBLE, maps.findViewById(R.id.action_button).getVisibility());
        maps.findViewById(R.id.share_button).performClick();
        // The share text contains a directions link built from the event's latitude and longitude.
        assertTrue(next().getStringExtra(Intent.EXTRA_TEXT).contains("https://maps.google.com/maps?daddr=-7.26,112.75"));
        maps.findViewById(R.id.action_button).performClick();
        Intent confirm = next();
        assertEquals(DetailConfirmationActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("e2", confirm.getStringExtra("eventID"));

        // A record under release/blood-donation/{uid} with this eventID marks the donor as
        // registered. A new map screen then hides the button and shows the schedule notice.
        FirebaseDatabase.getInstance().getReference("release/blood-donation/" + FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("r1").setValue(Map.of("eventID", "e2", "selectedHour", ""));
        maps = Robolectric.buildActivity(MapsActivity.class, details).setup().get();
        idle();
        assertEquals(View.GONE, maps.findViewById(R.id.action_button).getVisibility());
        assertTrue(((TextView) maps.findViewById(R.id.info_text)).getText().toString().startsWith("Jadwal dapat berubah"));
    }

    private static Intent rsvpEvent(Calendar start) {
        // 08:00 has 10 places with 3 taken, and 09:00 has 5 places with 5 taken, so only 08:00 is
        // free.
        Map<String, Long> quota = new HashMap<>(Map.of("08:00", 10L, "09:00", 5L));
        Map<String, Long> registered = new HashMap<>(Map.of("08:00", 3L, "09:00", 5L));
        // The date is formatted yyyy-MM-dd, the same form as confirmation()'s eventStartDate.
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
        // The maps are wrapped in HashMap because putExtra needs a Serializable value and HashMap
        // is one.
        return new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putExtra("eventID", "rsvp1").putExtra("eventName", "Donor RSVP").putExtra("eventVenue", "Gedung Sate")
                .putExtra("eventStartDate", date).putExtra("eventStartHour", "08:00:00").putExtra("isRsvp", true).putExtra("description", "")
                .putExtra("schedule", new HashMap<>(Map.of("quota", new HashMap<>(quota), "registration", new HashMap<>(registered))));
    }

    // J14: an empty description shows "-", hour chips from the quota, a full hour refuses, unchecking the hour turns submit
    // off, and an event before the next donation date is blocked
    @Test
    public void anRsvpEventOffersItsFreeHours() {
        String uid = signIn("donor@example.com");
        // The next donation is allowed in ten days. An event in five days is therefore refused
        // with a toast, and one in twelve days is accepted.
        Map<String, Object> blood = new HashMap<>(Map.of("nextDonationDate", new Timestamp(day(10, 0).getTime())));
        FirebaseFirestore.getInstance().collection("users").document(uid).set(Map.of("bloodData", blood));
        idle();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, rsvpEvent(day(5, 8))).setup().get();
        idle();
        maps.findViewById(R.id.action_button).performClick();
        assertEquals("Anda belum waktunya untuk donor darah pada tanggal ini", ShadowToast.getTextOfLatestToast());

        maps = Robolectric.buildActivity(MapsActivity.class, rsvpEvent(day(12, 8))).setup().get();
        idle();
        // An empty description is shown as "-".
        assertEquals("-", ((TextView) maps.findViewById(R.id.description_text)).getText().toString());
        maps.findViewById(R.id.action_button).performClick();
        idle();
        // The RSVP sheet is found under this tag and holds one chip per quota hour.
        DialogFragment sheet = (DialogFragment) maps.getSupportFragmentManager().findFragmentByTag("MapsActivity: RSVP");
        ChipGroup chips = sheet.getDialog().findViewById(R.id.chip_group);
        assertEquals(2, chips.getChildCount());
        Chip full = (Chip) chips.getChildAt(1);
        assertEquals("09:00", full.getText().toString());
        // The full 09:00 chip is not checkable, and a tap on it only shows a toast.
        assertFalse(full.isCheckable());
        full.performClick();
        assertEquals("Kuota pada pukul 09:00 sudah penuh", ShadowToast.getTextOfLatestToast());
        View submit = sheet.getDialog().findViewById(R.id.btn_submit_time);
        assertFalse(submit.isEnabled());
        // Two taps check and then uncheck 08:00, leaving submit disabled. The third tap checks it
        // again, and submit then carries selectedHour 08:00.
        chips.getChildAt(0).performClick();
        chips.getChildAt(0).performClick();
        assertFalse(submit.isEnabled());
        chips.getChildAt(0).performClick();
        submit.performClick();
        Intent confirm = next();
        assertEquals(DetailConfirmationActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("08:00", confirm.getStringExtra("selectedHour"));
    }

    // J15
    @Test
    public void theCardsShareButtonSendsTheEventText() {
        openFeed();
        // The share text starts with the invitation and the event name, includes the venue and
        // ends with the site link.
        row("Donor Besok").findViewById(R.id.share_button).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Ayo donor darah di Donor Besok:") && text.contains("Balai Kota Donor Besok")
                && text.endsWith("Info selengkapnya: https://site.example"));
    }

    // J16, the age gate
    @Test
    public void aDonorUnderSeventeenIsTurnedAway() {
        // Age 15 is under the limit. The refusal dialog's OK button finishes the screen.
        saveProfile(signIn("donor@example.com"), 15);
        DetailConfirmationActivity screen = Robolectric.buildActivity(DetailConfirmationActivity.class, confirmation()).setup().get();
        Dialog refusal = latestDialog();
        assertEquals("Maaf, usiamu belum mencukupi", message(refusal));
        clickOk(refusal);
        assertTrue(screen.isFinishing());
    }

    // J16: on a device at GMT+07:00 (a zone name that Date(String) does not read), a profile without a PMI number is
    // asked to be completed; a confirm that finds no profile closes its progress with a notice
    @Test
    public void anIncompleteProfileIsAskedForAndAConfirmWithoutOneIsTold() {
        TimeZone zone = TimeZone.getDefault();
        // The JVM-wide default zone is changed for this test only and restored in finally, so it
        // cannot leak into later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+07:00"));
        try {
            // This profile has a birth date thirty years back but no bloodData.pmiRegNo.
            putUser(signIn("donor@example.com"), "datebirth", new Timestamp(day(-365 * 30, 0).getTime()));
            Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            DetailConfirmationActivity screen = Robolectric.buildActivity(DetailConfirmationActivity.class, confirmation()).setup().get();
            assertTrue(latestDialog().isShowing());
            assertEquals("Silahkan lengkapi data diri Anda terlebih dahulu", message(latestDialog()));
            // After switching to a user with no profile, the confirm tap finds nothing. The
            // progress dialog closes and a notice toast shows instead.
            signIn("nobody@example.com");
            screen.findViewById(R.id.button_confirm).performClick();
            idle();
            assertFalse(latestDialog().isShowing());
            assertEquals("Maaf, sedang ada gangguan. Coba beberapa saat lagi", ShadowToast.getTextOfLatestToast());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // J16
    @Test
    public void confirmingRegistersThroughTheServerAndOpensRecentUpdates() throws Exception {
        LocalServer.start();
        String uid = signIn("donor@example.com");
        // A thirty-year-old profile with pmiRegNo 3578001 passes both the age check and the
        // completeness check.
        saveProfile(uid, 30);
        DetailConfirmationActivity screen = Robolectric.buildActivity(DetailConfirmationActivity.class, confirmation()).setup().get();
        // The screen shows the profile's name, registration number and gender, plus the event
        // name.
        assertTrue(texts(screen.findViewById(android.R.id.content)).containsAll(List.of("Budi Donor", "3578001", "Laki-laki", "Donor Balai Kota")));
        screen.findViewById(R.id.button_confirm).performClick();
        // Registration goes through the local server, so the test waits for the success dialog.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && message(latestDialog()).startsWith("Kamu berhasil mendaftar"));
        // databaseValue reads the registration stored under the uid and event id e7; it holds the
        // chosen hour.
        assertEquals("08:00", ((Map<?, ?>) databaseValue("release/blood-donation/" + uid + "/e7")).get("selectedHour"));
        clickOk(latestDialog());
        // OK opens RecentUpdateActivity with result "1".
        Intent recent = next();
        assertEquals(RecentUpdateActivity.class.getName(), recent.getComponent().getClassName());
        assertEquals("1", recent.getStringExtra("result"));
    }

    // J17; a closed screen stops listening
    @Test
    public void pmiOfficesComeFromTheDatabaseAndDial() {
        // One office is stored under release/pmi-address, with name, venue, phone and coordinates.
        FirebaseDatabase.getInstance().getReference("release/pmi-address").child("p1")
                .setValue(Map.of("eventName", "PMI Kota Surabaya", "venue", "Jl. Embong Ploso 7", "phone", "0315313289", "lat", -7.26, "longt", 112.74));
        MainActivity main = openFeed();
        // The menu_jadwals item starts PMIActivity.
        shadowOf(main).clickMenuItem(R.id.menu_jadwals);
        idle();
        Intent opened = next();
        assertEquals(PMIActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<PMIActivity> screen = Robolectric.buildActivity(PMIActivity.class, opened).setup();
        PMIActivity pmi = screen.get();
        idle();
        RecyclerView list = pmi.findViewById(R.id.pmi_recyclerView);
        // The list is laid out so the office row exists as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        assertTrue(texts(list).containsAll(List.of("PMI Kota Surabaya", "Jl. Embong Ploso 7", "0315313289")));
        // call_button opens the dialer (ACTION_DIAL) with a tel: URI of the stored phone.
        list.getChildAt(0).findViewById(R.id.call_button).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0315313289", dial.getDataString());
        // After destroy, a second office added to the database must not reach events, which stays
        // at one.
        screen.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference("release/pmi-address/p2").setValue(Map.of("eventName", "PMI Sidoarjo"));
        idle();
        assertEquals(1, pmi.events.size());
    }
}
