/*
 * Robolectric tests that drive the donation flow from start to finish: the profile card that opens
 * either a placeholder or the campaign list, the campaign screen with its donor list, the amount
 * sheet, each payment method and the result screen. Campaigns, donations and profiles are written
 * straight into Firestore. Screens are then built with Robolectric, and the intents they start are
 * read back from their shadows. Payment methods whose charges go over HTTP need
 * LocalServer.start() first, and because the answer arrives later their started activities are
 * polled. A charge's outcome is simulated by editing the status field of its usersCrowdfunding
 * document.
 */
package co.id.synolio.tranquil;

import static co.id.synolio.tranquil.Fixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.donor.sheet.DonationAmountSheet;
import app.donor.sheet.OvoPaymentSheet;
import app.donor.sheet.OvoResponseListener;

import co.id.synolio.tranquil.activities.CrowdfundingActivity;
import co.id.synolio.tranquil.activities.CrowdfundingPaymentMethodActivity;
import co.id.synolio.tranquil.activities.CrowdfundingResultActivity;
import co.id.synolio.tranquil.activities.ListCrowdfundingActivity;
import co.id.synolio.tranquil.activities.MainActivity;
import co.id.synolio.tranquil.activities.OvoInstructionActivity;
import co.id.synolio.tranquil.activities.PlaceholderCrowdfundingActivity;
import co.id.synolio.tranquil.activities.RecentUpdateActivity;
import co.id.synolio.tranquil.activities.TermsActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.midtrans.sdk.corekit.core.MidtransSDK;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CrowdfundingTest {

    /** Signs a donor in and stores the profile the crowdfunding screens read; answers the uid. */
    private static String signInDonor(String phone) {
        // Signs in first so that the uid keying the profile document is the current user the
        // screens read. The fields below are the ones later asserted in prefs and in stored
        // donations: city id 3171, province text, name and uid.
        String uid = Fixtures.signIn("donor@example.com");
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", "Budi Donor");
        user.put("email", "donor@example.com");
        user.put("phoneNumber", phone);
        user.put("photoURL", "http://localhost:8765/budi.png");
        // City and province are stored as {id, text} maps. Tests that need a profile without city
        // text blank only city.text afterwards, using a dotted-path update.
        user.put("city", map("id", 3171, "text", "Jakarta Selatan"));
        user.put("province", map("id", 31, "text", "DKI Jakarta"));
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user);
        idle();
        return uid;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new HashMap<>();
        // Builds a mutable map from alternating keys and values, e.g. map("id", 31, "text", "DKI
        // Jakarta") gives {id=31, text=DKI Jakarta}. An odd argument count throws
        // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException. Values
        // may be null, which the city.text updates rely on.
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static Intent paymentIntent() {
        // These are the extras a payment method screen starts with. The amount travels as the
        // String "25000", so prefs are compared against that String, and isAnonym false makes
        // stored donations carry isAnonymous false.
        return new Intent().putExtra("isAnonym", false).putExtra("id", "c1").putExtra("amount", "25000")
                .putExtra("title", "Bantu Korban Banjir").putExtra("recipient", "PMI Jakarta");
    }

    private static <T> T await(Task<T> task) {
        idle();
        // Task.getResult throws IllegalStateException when the task has not completed, so a read
        // still pending after idle() fails the test instead of answering nothing.
        return task.getResult();
    }

    /** Waits for a started activity that comes back over the local server (Volley answers on the main looper). */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Polls up to 100 times with a 50 ms sleep between tries, which gives a gateway answer
        // about five seconds to start an activity before the AssertionError.
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    private static void setStatus(String id, String status) {
        // update() changes only the status field, which the charge listeners of the payment and
        // instruction screens react to.
        FirebaseFirestore.getInstance().collection("usersCrowdfunding").document(id).update(map("status", status));
        idle();
    }

    /** The screen that Profil's "Donasi online" card starts for a signed-in donor. */
    private static Intent crowdfundingCard() {
        // putUser gets the fresh uid so the profile tab has a profile to show. Index 3 of
        // bottomNavigation is the fourth tab, the one that holds button_crowdfunding.
        Fixtures.putUser(Fixtures.signIn("donor@example.com"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setCurrentItem(3);
        idle();
        main.findViewById(R.id.button_crowdfunding).performClick();
        // Answers the started intent without building its activity, so each test chooses which
        // class to build from it.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void profileCardOpensThePlaceholderWithThePublishedIntroductionWhenTheConfigSaysSo() {
        // With the placeholder flag published as "true", the card routes to
        // PlaceholderCrowdfundingActivity. The campaign list test publishes nothing and gets
        // ListCrowdfundingActivity instead.
        FirebaseRemoteConfig.publish("intent_crowdfunding_placeholder_activity", "true");
        FirebaseRemoteConfig.publish("content_crowdfunding_placeholder", "Segera hadir bersama PMI.");
        Intent opened = crowdfundingCard();
        assertEquals(PlaceholderCrowdfundingActivity.class.getName(), opened.getComponent().getClassName());
        PlaceholderCrowdfundingActivity screen = Robolectric.buildActivity(PlaceholderCrowdfundingActivity.class, opened).setup().get();
        idle();
        // The introduction shows whatever content_crowdfunding_placeholder holds, read after the
        // screen's own idle().
        assertEquals("Segera hadir bersama PMI.", ((TextView) screen.findViewById(R.id.introduction_content)).getText().toString());
    }

    @Test
    public void campaignListOpensTheTappedCampaignWithItsExtras() {
        // validUntil lies ten days ahead (10 × 86,400,000 ms). The row shows this as "10" in
        // day_tv and passes it on as the days extra.
        Map<String, Object> campaign = map("id", "c1", "title", "Bantu Korban Banjir", "content", "Banjir melanda.",
                "recipient", "PMI Jakarta", "img_source", "http://localhost:8765/banjir.jpg", "donationCount", 12L,
                "targetFund", 1000000L, "totalFund", 750000L,
                "validUntil", new Timestamp(new Date(System.currentTimeMillis() + 10 * 86400000L)));
        FirebaseFirestore.getInstance().collection("crowdfunding").document("c1").set(campaign);
        Intent opened = crowdfundingCard();
        assertEquals(ListCrowdfundingActivity.class.getName(), opened.getComponent().getClassName());
        ListCrowdfundingActivity list = Robolectric.buildActivity(ListCrowdfundingActivity.class, opened).setup().get();
        idle();

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Only one campaign document exists, so exactly one row is laid out.
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        // totalFund 750000 is formatted with a "Rp " prefix and dots as thousands separators,
        // giving "Rp 750.000".
        assertEquals("Rp 750.000", ((TextView) row.findViewById(R.id.amount_tv)).getText().toString());
        assertEquals("10", ((TextView) row.findViewById(R.id.day_tv)).getText().toString());
        row.performClick();

        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CrowdfundingActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("id"));
        assertEquals("Bantu Korban Banjir", detail.getStringExtra("title"));
        assertEquals("PMI Jakarta", detail.getStringExtra("recipient"));
        // targetFund and days arrive as long extras, which is the form the next test starts
        // CrowdfundingActivity with.
        assertEquals(1000000L, detail.getLongExtra("targetFund", 0));
        assertEquals(10L, detail.getLongExtra("days", 0));
    }

    @Test
    public void campaignShowsTheLastCompletedDonorsAndEndedCampaignRefusesDonations() {
        // Four donations are stored: two COMPLETED for c1, one PENDING for c1 and one COMPLETED
        // for c2. Only the first two qualify for the c1 donor list.
        String uid = signInDonor("081234567890");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("usersCrowdfunding").document("a").set(map("crowdfundingId", "c1", "status", "COMPLETED",
                "uid", uid, "name", "Budi Donor", "amount", 25000L, "isAnonymous", false, "timestamp", new Timestamp(new Date(1000))));
        db.collection("usersCrowdfunding").document("b").set(map("crowdfundingId", "c1", "status", "COMPLETED",
                "uid", "other", "name", "Siti", "amount", 10000L, "isAnonymous", true, "timestamp", new Timestamp(new Date(2000))));
        db.collection("usersCrowdfunding").document("c").set(map("crowdfundingId", "c1", "status", "PENDING",
                "uid", "other", "name", "Siti", "amount", 50000L, "isAnonymous", false, "timestamp", new Timestamp(new Date(3000))));
        db.collection("usersCrowdfunding").document("d").set(map("crowdfundingId", "c2", "status", "COMPLETED",
                "uid", "other", "name", "Andi", "amount", 50000L, "isAnonymous", false, "timestamp", new Timestamp(new Date(4000))));

        // days 0 marks the campaign as over, which disables donateButton and changes its label.
        Intent intent = new Intent().putExtra("id", "c1").putExtra("title", "Bantu Korban Banjir").putExtra("days", 0L)
                .putExtra("totalFund", 35000L).putExtra("targetFund", 1000000L).putExtra("recipient", "PMI Jakarta");
        ActivityController<CrowdfundingActivity> screen = Robolectric.buildActivity(CrowdfundingActivity.class, intent).setup();
        CrowdfundingActivity campaign = screen.get();
        idle();

        RecyclerView donors = campaign.findViewById(R.id.donor_rv);
        // Two rows remain because the PENDING document and the other campaign's document are
        // filtered out.
        assertEquals(2, donors.getChildCount());
        // Rows are newest first: document b (timestamp 2000) comes before a (1000). Because b has
        // isAnonymous true, its row shows "Anonim" instead of the stored name.
        assertEquals("Anonim", ((TextView) donors.getChildAt(0).findViewById(R.id.donor_name_tv)).getText().toString());
        assertEquals("Budi Donor", ((TextView) donors.getChildAt(1).findViewById(R.id.donor_name_tv)).getText().toString());
        // Donation amounts use the same format as campaign totals, so 25000 shows as "Rp 25.000".
        assertEquals("Rp 25.000", ((TextView) donors.getChildAt(1).findViewById(R.id.donation_amount_tv)).getText().toString());
        assertFalse(campaign.donateButton.isEnabled());
        assertEquals("Campaign Telah Berakhir", campaign.donateButton.getText().toString());

        // Stopped, the screen no longer follows the donors; started again, it follows them again.
        screen.pause().stop();
        // The adapter is emptied on stop, so a count of 0 proves the listener was dropped rather
        // than left running.
        assertEquals(0, campaign.donorAdapter.getItemCount());
        screen.start();
        idle();
        // start() alone reattaches the listener; after idle() the same two COMPLETED donations are
        // back.
        assertEquals(2, campaign.donorAdapter.getItemCount());
    }

    @Test
    public void amountSheetRefusesLessThanTenThousandAndContinuesToPaymentMethods() {
        // A profile saved with a city that is not in the list keeps no city text.
        FirebaseFirestore.getInstance().collection("users").document(signInDonor("081234567890")).update(map("city.text", null));
        // days 5 keeps the campaign open, so donateButton is enabled and opens
        // DonationAmountSheet.
        Intent intent = new Intent().putExtra("id", "c1").putExtra("title", "Bantu Korban Banjir").putExtra("days", 5L)
                .putExtra("totalFund", 0L).putExtra("targetFund", 1000000L).putExtra("recipient", "PMI Jakarta");
        CrowdfundingActivity campaign = Robolectric.buildActivity(CrowdfundingActivity.class, intent).setup().get();
        idle();
        assertTrue(campaign.donateButton.isEnabled());
        campaign.donateButton.performClick();
        idle();
        // The sheet is shown under the empty tag, so it is looked up by that tag.
        DonationAmountSheet sheet = (DonationAmountSheet) campaign.getSupportFragmentManager().findFragmentByTag("");

        // 9500 is below the 10,000 minimum, so submit is disabled and the minimum hint is visible.
        sheet.amountInput.setText("9500");
        assertFalse(sheet.submitButton.isEnabled());
        assertEquals(View.VISIBLE, sheet.minAmountHint.getVisibility());
        // option2Layout fills in the preset 25000, which passes the minimum.
        sheet.option2Layout.performClick();
        assertEquals("25000", sheet.amountInput.getText().toString());
        assertTrue(sheet.submitButton.isEnabled());
        // Empty text keeps submit off, and so does a lone "." on the next step.
        sheet.amountInput.setText("");
        assertFalse(sheet.submitButton.isEnabled());
        sheet.amountInput.setText(".");
        assertFalse(sheet.submitButton.isEnabled());
        // 15000 is above the minimum, so submit turns on and the hint goes back to GONE.
        sheet.amountInput.setText("15000");
        assertTrue(sheet.submitButton.isEnabled());
        assertEquals(View.GONE, sheet.minAmountHint.getVisibility());

        // The policy text carries a ClickableSpan. Calling the first span's onClick directly opens
        // TermsActivity.
        TextView policy = sheet.getDialog().findViewById(R.id.policy);
        ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(policy);
        assertEquals(TermsActivity.class.getName(), shadowOf(campaign).getNextStartedActivity().getComponent().getClassName());

        // The checkbox becomes the isAnonym extra and the typed String becomes amount. The
        // campaign's id, title and recipient are carried over from the campaign screen's own
        // extras.
        sheet.anonymousCheckBox.setChecked(true);
        sheet.submitButton.performClick();
        Intent payment = shadowOf(campaign).getNextStartedActivity();
        assertEquals(CrowdfundingPaymentMethodActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("15000", payment.getStringExtra("amount"));
        assertTrue(payment.getBooleanExtra("isAnonym", false));
        assertEquals("c1", payment.getStringExtra("id"));
        assertEquals("Bantu Korban Banjir", payment.getStringExtra("title"));
        assertEquals("PMI Jakarta", payment.getStringExtra("recipient"));
    }

    @Test
    public void goPayWritesTheDonationPrefsAndAnUnpaidAnswerOpensTheWalletLink() {
        // Tapped before the profile has loaded (here: none stored yet), GoPay does nothing.
        Fixtures.signIn("new@example.com");
        // The user is signed in with no users document, so the payment screen has no profile and a
        // tap on payment_gopay_btn starts nothing.
        CrowdfundingPaymentMethodActivity early = Robolectric.buildActivity(CrowdfundingPaymentMethodActivity.class, paymentIntent()).setup().get();
        early.findViewById(R.id.payment_gopay_btn).performClick();
        idle();
        assertNull(shadowOf(early).getNextStartedActivity());

        // With a profile stored, the same tap writes the USERSCROWDFUNDING prefs and opens the
        // wallet.
        String uid = signInDonor("081234567890");
        CrowdfundingPaymentMethodActivity payment = Robolectric.buildActivity(CrowdfundingPaymentMethodActivity.class, paymentIntent()).setup().get();
        idle();
        payment.findViewById(R.id.payment_gopay_btn).performClick();
        idle();

        // The prefs hold the charge context: the amount as a String, the campaign id, the city id
        // as the int 3171 taken from the profile's city map, the province text, the name and the
        // uid.
        SharedPreferences prefs = payment.getSharedPreferences("USERSCROWDFUNDING", Activity.MODE_PRIVATE);
        assertEquals("25000", prefs.getString("AMOUNT", null));
        assertEquals("c1", prefs.getString("CROWDFUNDING_ID", null));
        assertEquals(3171, prefs.getInt("USER_CITY_ID", 0));
        assertEquals("DKI Jakarta", prefs.getString("USER_PROVINCE_TEXT", null));
        assertEquals("Budi Donor", prefs.getString("NAME", null));
        assertEquals(uid, prefs.getString("UID", null));

        Intent wallet = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals("gojek", wallet.getData().getScheme());
        assertEquals("demo://midtrans", wallet.getData().getQueryParameter("callback_url"));
        // Exactly one activity is started per tap.
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void paidGoPayReturnsThroughTheDeepLinkAndStoresTheDonation() {
        String uid = signInDonor("081234567890");
        CrowdfundingPaymentMethodActivity payment = Robolectric.buildActivity(CrowdfundingPaymentMethodActivity.class, paymentIntent()).setup().get();
        idle();
        // The SDK's next payment is marked paid before the tap. The order id that the screen saves
        // as ORDER_ID is then read back from the prefs.
        MidtransSDK.getInstance().setNextPaymentPaid(true);
        payment.findViewById(R.id.payment_gopay_btn).performClick();
        idle();
        Intent wallet = shadowOf(payment).getNextStartedActivity();
        String order = payment.getSharedPreferences("USERSCROWDFUNDING", Activity.MODE_PRIVATE).getString("ORDER_ID", null);

        // The wallet, once paid, returns to the callback the app gave it with the app's order.
        Uri back = Uri.parse(wallet.getData().getQueryParameter("callback_url")).buildUpon()
                .appendQueryParameter("result", "success").appendQueryParameter("order_id", order).build();
        Intent link = new Intent(Intent.ACTION_VIEW, back);
        // The package manager must resolve the rebuilt callback link to
        // CrowdfundingResultActivity, which proves the manifest's deep-link filter matches it.
        assertEquals(CrowdfundingResultActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        CrowdfundingResultActivity result = Robolectric.buildActivity(CrowdfundingResultActivity.class, link).setup().get();
        idle();

        // A success whose order_id matches the saved ORDER_ID writes exactly one usersCrowdfunding
        // document.
        QuerySnapshot saved = await(FirebaseFirestore.getInstance().collection("usersCrowdfunding").get());
        assertEquals(1, saved.size());
        DocumentSnapshot donation = saved.iterator().next();
        // The document id is the campaign id, then "-gopay-", then the order id; e.g. order 42
        // gives "c1-gopay-42".
        assertEquals("c1-gopay-" + order, donation.getString("id"));
        // The "25000" String is stored as a number, so it reads back as 25000.0.
        assertEquals(25000.0, donation.getDouble("amount"), 0);
        assertEquals("gopay", donation.getString("paymentType"));
        assertEquals(uid, donation.getString("uid"));
        // The city text comes from the profile, which in this test still has it.
        assertEquals("Jakarta Selatan", ((Map<?, ?>) donation.get("city")).get("text"));
        assertEquals(false, donation.getBoolean("isAnonymous"));
        assertEquals(result.getString(R.string.crowdfunding_success_title), result.titleTextView.getText().toString());

        // On success the action button opens RecentUpdateActivity with result "1".
        result.actionButton.performClick();
        Intent history = shadowOf(result).getNextStartedActivity();
        assertEquals(RecentUpdateActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("1", history.getStringExtra("result"));
    }

    @Test
    public void ovoRefusesShortPhonesAndOpensTheResultWhenTheChargeCompletes() throws Exception {
        // The gateway charge goes over HTTP, so the local server must run before the pay button is
        // tapped.
        LocalServer.start();
        FirebaseFirestore.getInstance().collection("users").document(signInDonor("0812345")).update(map("city.text", null));
        CrowdfundingPaymentMethodActivity payment = Robolectric.buildActivity(CrowdfundingPaymentMethodActivity.class, paymentIntent()).setup().get();
        idle();
        payment.findViewById(R.id.payment_ovo_btn).performClick();
        idle();
        // OvoPaymentSheet is shown under exactly this tag; any other tag would return null here.
        OvoPaymentSheet sheet = (OvoPaymentSheet) payment.getSupportFragmentManager().findFragmentByTag("CrowdfundingPaymentMethodActivity: OVO");

        // The sheet is prefilled with the profile phone. "0812345" is too short, so payButton
        // starts disabled.
        assertEquals("0812345", sheet.phoneInput.getText().toString());
        assertFalse(sheet.payButton.isEnabled());
        // A full number in +62 form enables paying.
        sheet.phoneInput.setText("+6281234567890");
        assertTrue(sheet.payButton.isEnabled());
        sheet.payButton.performClick();

        // The instruction screen is started from the gateway answer, hence the polling. Its
        // usersCrowdfundingId extra names the charge document.
        Intent instruction = nextStarted(payment);
        assertEquals(OvoInstructionActivity.class.getName(), instruction.getComponent().getClassName());
        String chargeId = instruction.getStringExtra("usersCrowdfundingId");
        DocumentSnapshot charge = await(FirebaseFirestore.getInstance().collection("usersCrowdfunding").document(chargeId).get());
        // The charge stores the typed phone rather than the profile one, together with paymentType
        // ovo.
        assertEquals("+6281234567890", charge.getString("phone"));
        assertEquals("ovo", charge.getString("paymentType"));

        // A screen left with Back before the charge completes no longer follows it.
        ActivityController<OvoInstructionActivity> left = Robolectric.buildActivity(OvoInstructionActivity.class, instruction).setup();
        // Destroying the first instruction screen must unregister its status listener.
        left.pause().stop().destroy();
        OvoInstructionActivity waiting = Robolectric.buildActivity(OvoInstructionActivity.class, instruction).setup().get();
        idle();
        assertNull(shadowOf(waiting).getNextStartedActivity());
        // Completing the charge starts the result screen, with result true, from the live screen
        // and nothing from the destroyed one.
        setStatus(chargeId, "COMPLETED");
        Intent result = shadowOf(waiting).getNextStartedActivity();
        assertEquals(CrowdfundingResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("result", false));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        // A sheet dismissed before the gateway answers starts nothing when the answer comes.
        sheet.dismiss();
        // After dismiss, a late gateway answer handed straight to OvoResponseListener must not
        // start the instruction screen.
        idle();
        new OvoResponseListener(sheet).onResponse("{\"external_id\":\"" + chargeId + "\"}");
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    /** Pays through DANA or LinkAja and answers the result extra once the charge gets the status. */
    private static boolean payInBrowser(int button, String status) throws Exception {
        // Requires LocalServer to be running and a donor to be signed in. Each call builds a fresh
        // payment screen.
        CrowdfundingPaymentMethodActivity payment = Robolectric.buildActivity(CrowdfundingPaymentMethodActivity.class, paymentIntent()).setup().get();
        idle();
        payment.findViewById(button).performClick();
        // The checkout opens as an ACTION_VIEW link to localhost, and the link's last path segment
        // is the charge document id.
        Intent browser = nextStarted(payment);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("localhost", browser.getData().getHost());
        String chargeId = browser.getData().getLastPathSegment();

        // PENDING is not a final status, so no result screen is started yet.
        setStatus(chargeId, "PENDING");
        assertNull(shadowOf(payment).getNextStartedActivity());
        // A final status starts the result screen from the payment screen itself.
        setStatus(chargeId, status);
        Intent result = shadowOf(payment).getNextStartedActivity();
        assertEquals(CrowdfundingResultActivity.class.getName(), result.getComponent().getClassName());
        // The default is true, so the FAILED call returns false only when the screen sets result
        // false explicitly.
        return result.getBooleanExtra("result", true);
    }

    @Test
    public void danaAndLinkAjaOpenTheCheckoutAndFollowTheChargeStatus() throws Exception {
        LocalServer.start();
        signInDonor("081234567890");
        // FAILED yields result false and COMPLETED yields result true.
        assertFalse(payInBrowser(R.id.payment_dana_btn, "FAILED"));
        assertTrue(payInBrowser(R.id.payment_linkaja_btn, "COMPLETED"));

        // A payment screen left with Back no longer follows its charge.
        ActivityController<CrowdfundingPaymentMethodActivity> left = Robolectric.buildActivity(CrowdfundingPaymentMethodActivity.class, paymentIntent()).setup();
        idle();
        left.get().findViewById(R.id.payment_dana_btn).performClick();
        String chargeId = nextStarted(left.get()).getData().getLastPathSegment();
        // The screen is destroyed after the checkout opened but before the status changes, so the
        // later COMPLETED must start nothing from it.
        left.pause().stop().destroy();
        setStatus(chargeId, "COMPLETED");
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void failedResultButtonGoesBackToTheCampaignList() {
        signInDonor("081234567890");
        // A link without a result, or a success for an order this app did not start, stores nothing.
        for (String other : new String[] {"demo://midtrans", "demo://midtrans?result=success&order_id=1"}) {
            Robolectric.buildActivity(CrowdfundingResultActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(other))).setup();
        }
        // A failure link shows the failed title and also stores nothing.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("demo://midtrans?result=failure&order_id=1"));
        CrowdfundingResultActivity result = Robolectric.buildActivity(CrowdfundingResultActivity.class, link).setup().get();
        idle();
        assertEquals(result.getString(R.string.crowdfunding_failed_title), result.titleTextView.getText().toString());
        // This covers all three links built above: the collection stays empty.
        assertTrue(await(FirebaseFirestore.getInstance().collection("usersCrowdfunding").get()).isEmpty());

        result.actionButton.performClick();
        // The campaign screen reads extras this screen does not have (and an e-wallet result starts
        // a fresh task without it), so the button brings back the campaign list to try again.
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(ListCrowdfundingActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set so that an existing list instance is brought forward
        // and the screens above it are cleared.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Building the list from that intent, with no extras, must still succeed and create its
        // adapter.
        assertNotNull(Robolectric.buildActivity(ListCrowdfundingActivity.class, next).setup().get().crowdfundingAdapter);
    }
}
