package co.id.synolio.tranquil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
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
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedEventsTest {

    @Before
    public void facebookAppId() {
        com.facebook.FacebookSdk.setApplicationId("1234567890"); // TEMP until the manifest names the app id
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            Thread.sleep(50);
        }
    }

    private static String signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "x");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Today plus some days, at half past this hour. */
    private static Calendar day(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar;
    }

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
        FirebaseFirestore.getInstance().collection("cities").document("c" + id).set(city);
    }

    private static void putEvent(String id, String name, long cityId, Calendar start) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", name);
        event.put("startAt", new Timestamp(start.getTime()));
        event.put("endAt", new Timestamp(new java.util.Date(start.getTimeInMillis() + 3 * 3600_000L)));
        event.put("location", place("Balai Kota " + name, cityId));
        Map<String, Object> city = new HashMap<>();
        city.put("id", cityId);
        event.put("metadata", Map.of("city", city));
        FirebaseFirestore.getInstance().collection("events").document(id).set(event);
    }

    /** Surabaya (the feed's default city) with events today, tomorrow and in three days. */
    private static MainActivity openFeed() {
        signIn("donor@example.com");
        putCity(3578, "Surabaya");
        putEvent("e1", "Donor Pagi", 3578, day(0, 0));
        putEvent("e2", "Donor Besok", 3578, day(1, 9));
        putEvent("e3", "Donor Lusa", 3578, day(3, 9));
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static RecyclerView feedList() {
        RecyclerView list = FeedFragment.instance.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** Every visible text of a view tree, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && !(view instanceof AutoCompleteTextView))
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The feed row that shows this text. */
    private static View row(String text) {
        RecyclerView list = feedList();
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // J7
    @Test
    public void mainScreenHasFourTabsAFeedMenuAndASettingButton() {
        MainActivity main = openFeed();
        assertEquals(List.of("Beranda", "Artikel", "Reward", "Profil"), texts(main.bottomNavigation));
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_sort_desc));
        main.bottomNavigation.getChildAt(1).performClick();
        idle();
        boolean articles = false;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) articles |= page instanceof ArticleListFragment && page.isVisible();
        assertTrue(articles);
        main.findViewById(R.id.setting_button).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
    }

    // J8
    @Test
    public void feedShowsTheCitysEventsFromTodayOnUnderDateHeaders() {
        putEvent("old", "Donor Kemarin", 3578, day(-1, 9));
        putEvent("far", "Donor Jakarta", 3174, day(1, 9));
        putEvent("pmi", "PMI Kota Surabaya", 3578, day(1, 10));
        Map<String, Object> utd = new HashMap<>();
        utd.put("name", "UTD PMI Surabaya");
        utd.put("startAt", new Timestamp(day(0, 8).getTime()));
        utd.put("endAt", new Timestamp(day(0, 14).getTime()));
        utd.put("location", place("Jl. Embong Ploso", 3578));
        FirebaseFirestore.getInstance().collection("utd").document("u1").set(utd);
        openFeed();
        List<String> shown = texts(feedList());
        int today = shown.indexOf("Hari ini"), tomorrow = shown.indexOf("Besok");
        assertTrue(shown.toString(), today >= 0 && tomorrow > today);
        assertTrue(shown.indexOf("Donor Pagi") > today && shown.indexOf("Donor Pagi") < tomorrow);
        assertTrue(shown.indexOf("Donor Besok") > tomorrow && shown.indexOf("Donor Lusa") > shown.indexOf("Donor Besok"));
        assertTrue(shown.contains("UTD PMI Surabaya"));
        assertFalse(shown.contains("Donor Kemarin") || shown.contains("Donor Jakarta") || shown.contains("PMI Kota Surabaya"));
    }

    // J9, EventSorter: by start date then hour; the distance sort without a location falls back to date order
    @Test
    public void feedSortsByDateBothWaysAndDistanceWithoutAFixFallsBack() {
        putEvent("e4", "Donor Besok Siang", 3578, day(1, 13));
        MainActivity main = openFeed();
        shadowOf(main).clickMenuItem(R.id.menu_sort_desc);
        List<String> shown = texts(feedList());
        assertTrue(shown.toString(), shown.indexOf("Donor Lusa") < shown.indexOf("Donor Besok Siang")
                && shown.indexOf("Donor Besok Siang") < shown.indexOf("Donor Besok") && shown.indexOf("Donor Besok") < shown.indexOf("Donor Pagi"));
        shadowOf(main).clickMenuItem(R.id.menu_sort_asc);
        shown = texts(feedList());
        assertTrue(shown.indexOf("Donor Pagi") < shown.indexOf("Donor Besok") && shown.indexOf("Donor Besok") < shown.indexOf("Donor Besok Siang"));

        shadowOf(main).clickMenuItem(R.id.menu_sort_distance);
        FeedFragment.instance.refreshData();
        idle();
        assertEquals("Gagal melakukan sorting. Pastikan GPS Anda dalam keadaan aktif", ShadowToast.getTextOfLatestToast());
        assertFalse(FeedFragment.instance.sortByLocation);
        shown = texts(feedList());
        assertTrue(shown.indexOf("Donor Pagi") < shown.indexOf("Donor Lusa"));
    }
}
