/*
 * Robolectric tests drive the reward screens end to end: putReward and putVoucher seed the
 * Firestore "rewards" collection and a user's "reward" subcollection. The tests then build
 * MainActivity, DetailRewardActivity, ListUserRewardActivity, ListUserRewardHistoryActivity or
 * DetailUserRewardActivity and check the views those screens fill and the intents they start.
 * Every started intent is read through nextStarted, which takes the oldest one not yet read, so
 * each test reads intents in the order the screens fired them. Tests that claim through the server
 * call LocalServer.start first and then wait with await, because the claim answers asynchronously.
 */
package co.id.synolio.tranquil;

import static co.id.synolio.tranquil.Fixtures.idle;
import static co.id.synolio.tranquil.Fixtures.row;
import static co.id.synolio.tranquil.Fixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.id.synolio.tranquil.activities.DetailRewardActivity;
import co.id.synolio.tranquil.activities.DetailUserRewardActivity;
import co.id.synolio.tranquil.activities.ListUserRewardActivity;
import co.id.synolio.tranquil.activities.ListUserRewardHistoryActivity;
import co.id.synolio.tranquil.activities.MainActivity;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.donor.sheet.RewardFragment;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    /**
     * One day in milliseconds, 86,400,000. The seeders add whole multiples of it to the current
     * time; for example, 30 * DAY puts validUntil thirty days ahead.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Polls condition for up to 5000 ms, calling idle() and sleeping 50 ms between checks so
     * pending work can deliver. On timeout it returns without failing, leaving the assertions that
     * follow to catch a condition that was never met.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        // One more idle() so that work queued by the step that made the condition true also runs
        // before the caller asserts.
        idle();
    }

    /**
     * Takes the next activity intent started through the application and removes it from
     * Robolectric's queue. A second call therefore returns the intent after it, or null once none
     * remain.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Writes a reward document under its own id, with fixed points 100, id_reward 7 and a
     * validUntil thirty days ahead. ctaLink is stored only when non-null, so passing null leaves
     * the field absent rather than null.
     */
    private static void putReward(String id, String name, boolean claimable, String ctaLink) {
        Map<String, Object> reward = new HashMap<>();
        reward.put("id", id);
        reward.put("id_reward", 7);
        reward.put("reward", name);
        reward.put("points", 100);
        reward.put("description", "Potongan harga untuk pendonor");
        reward.put("store_name", "Kopi Senja");
        reward.put("instagram", "@kopisenja");
        reward.put("image_url", "http://localhost:8765/reward.png");
        reward.put("validUntil", new Timestamp(new Date(System.currentTimeMillis() + 30 * DAY)));
        reward.put("isClaimable", claimable);
        reward.put("status_valid", 1);
        reward.put("guide", "<b>Tunjukkan</b> kode QR");
        reward.put("tnc", "Berlaku satu kali");
        if (ctaLink != null) reward.put("ctaLink", ctaLink);
        // The write is not awaited; the idle() that follows is what lets it settle before a screen
        // reads the collection.
        FirebaseFirestore.getInstance().collection("rewards").document(id).set(reward);
        idle();
    }

    /**
     * Adds a voucher to users/uid/reward whose id is "v-" plus its name and whose validity started
     * forty days ago. endOffset sets the end relative to now, so 10 * DAY is still valid and -DAY
     * ended a day ago.
     */
    private static void putVoucher(String uid, String name, String status, long endOffset) {
        Map<String, Object> voucher = new HashMap<>();
        voucher.put("id", "v-" + name);
        voucher.put("uid", uid);
        voucher.put("name", name);
        voucher.put("tnc", "Berlaku satu kali");
        voucher.put("guide", "Tunjukkan kode QR");
        voucher.put("status", status);
        voucher.put("validStartAt", new Timestamp(new Date(System.currentTimeMillis() - 40 * DAY)));
        voucher.put("validEndAt", new Timestamp(new Date(System.currentTimeMillis() + endOffset)));
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("reward").add(voucher);
        idle();
    }

    /**
     * Builds a DetailRewardActivity intent with a fixed display date and isClaimable true. Only
     * the document id and ctaLink vary, and a null ctaLink means the claim goes to the server.
     */
    private static Intent detailReward(String id, String ctaLink) {
        return new Intent(RuntimeEnvironment.getApplication(), DetailRewardActivity.class)
                .putExtra("rewardName", "Diskon Kopi").putExtra("rewardID", "7").putExtra("validUntil", "01 Januari 2030")
                .putExtra("isClaimable", true).putExtra("ctaLink", ctaLink).putExtra("id", id);
    }

    // J30
    @Test
    public void rewardTabListsTheCatalogueAndATapOpensTheRewardDetail() {
        signIn("donor@example.com");
        putReward("r1", "Diskon Kopi", true, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        AHBottomNavigation navigation = main.findViewById(R.id.bottom_navigation);
        // Child 2 of the bottom navigation is the reward tab; the catalogue fragment is only
        // attached after this click and the idle.
        navigation.getChildAt(2).performClick();
        idle();
        RecyclerView catalogue = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The RewardFragment's root view is the RecyclerView itself, hence the cast.
            if (fragment instanceof RewardFragment) catalogue = (RecyclerView) fragment.getView();
        }
        assertNotNull(catalogue);
        row(catalogue, "Diskon Kopi").performClick();

        Intent detail = nextStarted();
        assertEquals(DetailRewardActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Diskon Kopi", detail.getStringExtra("rewardName"));
        // The numeric fields reach the detail as strings: points 100 becomes "100" and id_reward 7
        // becomes "7", while the document id travels separately as "id".
        assertEquals("100", detail.getStringExtra("rewardPoint"));
        assertEquals("7", detail.getStringExtra("rewardID"));
        assertEquals("r1", detail.getStringExtra("id"));
        assertEquals("Kopi Senja", detail.getStringExtra("merchant"));
        // The expected date is formatted with the same pattern, the default locale and the same
        // thirty-day offset, so it matches the seeded validUntil.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date(System.currentTimeMillis() + 30 * DAY)), detail.getStringExtra("validUntil"));
        assertTrue(detail.getBooleanExtra("isClaimable", false));
    }

    // J31
    @Test
    public void claimingThroughTheServerStoresAVoucherAndOpensMyRewards() throws Exception {
        LocalServer.start();
        String uid = signIn("donor@example.com");
        putReward("r1", "Diskon Kopi", true, null);
        // The intent carries the fixed "01 Januari 2030", which the screen shows behind its own
        // prefix.
        DetailRewardActivity detail = Robolectric.buildActivity(DetailRewardActivity.class, detailReward("r1", null)).setup().get();
        assertEquals("Berlaku hingga 01 Januari 2030", ((TextView) detail.findViewById(R.id.valid_until_textview)).getText().toString());
        detail.findViewById(R.id.claim_button).performClick();

        // A single-element array lets the lambda hand the started intent back out.
        Intent[] next = new Intent[1];
        // The claim finishes asynchronously, so the test polls until an activity is started and
        // keeps that intent.
        await(() -> (next[0] = nextStarted()) != null);
        assertEquals(ListUserRewardActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1", next[0].getStringExtra("result"));
        assertEquals("Reward berhasil diklaim", ShadowToast.getTextOfLatestToast());
        QuerySnapshot[] vouchers = new QuerySnapshot[1];
        // The success listener fills vouchers[0] only once idle() runs the pending read. The read
        // checks that the claim wrote exactly one unused voucher carrying the reward's name.
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("reward").get().addOnSuccessListener(s -> vouchers[0] = s);
        idle();
        assertEquals(1, vouchers[0].size());
        assertEquals("Belum dipakai", vouchers[0].iterator().next().getString("status"));
        assertEquals("Diskon Kopi", vouchers[0].iterator().next().getString("name"));
    }

    @Test
    public void aClaimableRewardWithALinkOpensTheBrowserInstead() {
        // No server is started and no reward is seeded; with a ctaLink, the click is expected to
        // start an ACTION_VIEW on that link.
        signIn("donor@example.com");
        DetailRewardActivity detail = Robolectric.buildActivity(DetailRewardActivity.class, detailReward("r1", "https://kopisenja.example/promo")).setup().get();
        detail.findViewById(R.id.claim_button).performClick();

        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://kopisenja.example/promo", browser.getDataString());
    }

    @Test
    public void claimingAnUnknownRewardShowsTheServersMessage() throws Exception {
        LocalServer.start();
        signIn("donor@example.com");
        // The id "tidak-ada" has no reward document, so the server's error text must appear as a
        // toast. await waits for any toast, and nothing may be started.
        DetailRewardActivity detail = Robolectric.buildActivity(DetailRewardActivity.class, detailReward("tidak-ada", null)).setup().get();
        detail.findViewById(R.id.claim_button).performClick();

        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Reward tidak ditemukan", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    // J32
    @Test
    public void myRewardsListsUnusedValidVouchersOnly() {
        String uid = signIn("donor@example.com");
        // Three vouchers cover the filter: one unused and valid, one unused but ended a day ago,
        // and one valid but already used. Only the first must be listed.
        putVoucher(uid, "Diskon Kopi", "Belum dipakai", 10 * DAY);
        putVoucher(uid, "Tiket Bioskop", "Belum dipakai", -DAY);
        putVoucher(uid, "Voucher Pulsa", "Sudah dipakai", 10 * DAY);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = main.get().findViewById(R.id.rewardTab);
        // The tab strip stays hidden until the reward item of the bottom navigation is current.
        assertEquals(View.GONE, tabs.getVisibility());
        main.get().bottomNavigation.setCurrentItem(2);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Selecting tab 1 opens the user's voucher list as a separate activity.
        tabs.getTabAt(1).select();
        Intent opened = nextStarted();
        assertEquals(ListUserRewardActivity.class.getName(), opened.getComponent().getClassName());
        // Pausing and resuming MainActivity puts the selection back on tab 0, so returning from
        // the list does not leave tab 1 chosen.
        main.pause().resume();
        assertEquals(0, tabs.getSelectedTabPosition());
        // The list is built from the very intent MainActivity started.
        ListUserRewardActivity list = Robolectric.buildActivity(ListUserRewardActivity.class, opened).setup().get();
        idle();
        RecyclerView rewards = list.findViewById(R.id.rewardRecyclerView);

        assertEquals(1, rewards.getAdapter().getItemCount());
        assertNull(row(rewards, "Tiket Bioskop"));
        assertEquals("Gunakan e-voucher berikut ini sesuai dengan syarat dan ketentuan yang berlaku.",
                ((TextView) list.findViewById(R.id.messageText)).getText().toString());
        row(rewards, "Diskon Kopi").performClick();
        Intent detail = nextStarted();
        assertEquals(DetailUserRewardActivity.class.getName(), detail.getComponent().getClassName());
        // rewardID carries the voucher document's own id, "v-" plus the name, not the catalogue
        // reward id.
        assertEquals("v-Diskon Kopi", detail.getStringExtra("rewardID"));
        assertEquals("Belum dipakai", detail.getStringExtra("status"));

        // The card on the list screen leads on to the used-voucher history.
        list.findViewById(R.id.rewardCard).performClick();
        assertEquals(ListUserRewardHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // J33
    @Test
    public void historyListsTheUsedVouchers() {
        String uid = signIn("donor@example.com");
        // Both vouchers are inside their validity window. Only the used one may appear in the
        // history, and the empty-state text stays hidden.
        putVoucher(uid, "Diskon Kopi", "Belum dipakai", 10 * DAY);
        putVoucher(uid, "Voucher Pulsa", "Sudah dipakai", 10 * DAY);
        ListUserRewardHistoryActivity history = Robolectric.buildActivity(ListUserRewardHistoryActivity.class).setup().get();
        idle();
        RecyclerView rewards = history.findViewById(R.id.historyRecyclerView);

        assertEquals(1, rewards.getAdapter().getItemCount());
        assertNotNull(row(rewards, "Voucher Pulsa"));
        assertEquals(View.GONE, history.findViewById(R.id.emptyText).getVisibility());
    }

    // J34
    @Test
    public void voucherDetailShowsGuideTermsAndQrAndRedeemOpensTheLink() {
        signIn("donor@example.com");
        Intent voucher = new Intent(RuntimeEnvironment.getApplication(), DetailUserRewardActivity.class)
                .putExtra("rewardName", "Diskon Kopi").putExtra("rewardID", "r1").putExtra("rewardGuide", "<b>Tunjukkan</b> kode QR")
                .putExtra("rewardTnc", "Berlaku satu kali").putExtra("validPeriod", "01-31 Jan 2030").putExtra("status", "Belum dipakai")
                .putExtra("link", "https://kopisenja.example/pakai");
        Activity detail = Robolectric.buildActivity(DetailUserRewardActivity.class, voucher).setup().get();

        // The guide arrives as HTML and is shown with its tags rendered away, so "<b>Tunjukkan</b>
        // kode QR" reads "Tunjukkan kode QR".
        assertEquals("Tunjukkan kode QR", ((TextView) detail.findViewById(R.id.guide_textview)).getText().toString());
        assertEquals("Berlaku satu kali", ((TextView) detail.findViewById(R.id.reward_description_textview)).getText().toString());
        // validPeriod is shown behind a fixed prefix.
        assertEquals("Berlaku pada 01-31 Jan 2030", ((TextView) detail.findViewById(R.id.valid_until_textview)).getText().toString());
        ImageView qr = detail.findViewById(R.id.reward_image);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // For the default redemption method, a QR bitmap is drawn into reward_image.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        detail.findViewById(R.id.redeem_button).performClick();
        assertEquals("https://kopisenja.example/pakai", nextStarted().getDataString());

        // putExtra changes and returns the same Intent, which the first screen has already
        // consumed. Adding method "link" hides the QR image and its caption and shows the button
        // layout instead.
        Activity byLink = Robolectric.buildActivity(DetailUserRewardActivity.class, voucher.putExtra("method", "link")).setup().get();
        assertEquals(View.GONE, byLink.findViewById(R.id.reward_image).getVisibility());
        assertEquals(View.GONE, byLink.findViewById(R.id.reward_qr_description_textview).getVisibility());
        assertEquals(View.VISIBLE, byLink.findViewById(R.id.button_layout).getVisibility());
    }
}
