/*
 * Covers the challenge list, the quiz chain, the quiz result and the event rating screens against
 * an in-memory Firebase. Most tests compare listener counts that Fixtures.recorded reads before
 * and after a screen, to show that a destroyed screen or view leaves nothing registered. Random
 * UUIDs in texts, user emails and event ids keep each test's data apart from the rest of the
 * shared store.
 */
package co.id.synolio.tranquil;

import static co.id.synolio.tranquil.Fixtures.databaseValue;
import static co.id.synolio.tranquil.Fixtures.idle;
import static co.id.synolio.tranquil.Fixtures.layout;
import static co.id.synolio.tranquil.Fixtures.recorded;
import static co.id.synolio.tranquil.Fixtures.row;
import static co.id.synolio.tranquil.Fixtures.shown;
import static co.id.synolio.tranquil.Fixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import co.id.synolio.tranquil.activities.ListChallengeActivity;
import co.id.synolio.tranquil.activities.MainActivity;
import co.id.synolio.tranquil.activities.QuizActivity;
import co.id.synolio.tranquil.activities.QuizResultActivity;
import co.id.synolio.tranquil.activities.RatingActivity;
import co.id.synolio.tranquil.model.Question;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeQuizTest {

    /**
     * The act_mode string names the database root used for stored answers, results and reviews.
     */
    private static String root() {
        return RuntimeEnvironment.getApplication().getString(R.string.act_mode);
    }

    private static void putQuestions(int... screens) {
        for (int screen : screens) {
            // Questions go under the pref_firebase_id root, not under root(); screen n is stored
            // as "question" + n, built by Question.initializeData(n).
            FirebaseDatabase.getInstance().getReference(RuntimeEnvironment.getApplication().getString(R.string.pref_firebase_id))
                    .child("trivia-question").child("question" + screen).setValue(Question.initializeData(screen));
        }
        idle();
    }

    // J35
    @Test
    public void challengeListShowsActiveChallengesAndATapExpandsTheRow() throws Exception {
        // UUID suffixes make the row texts unique, so looking a row up by text finds only this
        // test's challenges.
        String active = "Donor 3 kali " + UUID.randomUUID(), inactive = "Lari pagi " + UUID.randomUUID();
        Map<String, Object> challenge = new HashMap<>();
        challenge.put("id", "2");
        challenge.put("content", active);
        challenge.put("details", "Donor darah tiga kali dalam setahun");
        challenge.put("pointReward", 50);
        challenge.put("status", true);
        // Each challenge gets a random document id, so repeated runs add new documents instead of
        // overwriting earlier ones.
        FirebaseFirestore.getInstance().collection("challenges").document(UUID.randomUUID().toString()).set(challenge);
        Map<String, Object> closed = new HashMap<>(challenge);
        closed.put("content", inactive);
        closed.put("status", false);
        FirebaseFirestore.getInstance().collection("challenges").document(UUID.randomUUID().toString()).set(closed);
        idle();

        ListChallengeActivity screen = Robolectric.buildActivity(ListChallengeActivity.class).setup().get();
        idle();
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.challenge_container)).getChildAt(0);
        View item = row(list, active);
        // The challenge with status false must not be listed at all.
        assertNull(row(list, inactive));
        assertEquals("50", ((TextView) item.findViewById(R.id.point)).getText().toString());
        // Details start hidden, and only the tapped row reveals them.
        assertEquals(View.GONE, item.findViewById(R.id.detail_tv).getVisibility());

        item.performClick();
        idle();
        // The row is looked up again after the click because rebinding may hand the list item to a
        // different view.
        item = row(list, active);
        assertEquals(View.VISIBLE, item.findViewById(R.id.detail_tv).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.challenge_btn).getVisibility());

        // the list's view made again (as back from the back stack) leaves one query listener, not two
        List<?> listening = recorded(FirebaseFirestore.getInstance(), "WATCHERS");
        int before = listening.size();
        FragmentManager fragments = screen.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.challenge_container);
        // Detaching and then attaching the fragment destroys and recreates its view; an equal
        // count shows the old view's query listener was removed.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        assertEquals(before, listening.size());
    }

    // J36
    @Test
    public void choosingAnAnswerOpensTheNextQuestionWithTheAnswerCarried() throws Exception {
        putQuestions(0);
        // The count of registered database listeners is taken before the screen opens and compared
        // after it is destroyed.
        List<?> listening = recorded(FirebaseDatabase.getInstance(), "registrations");
        int before = listening.size();
        ActivityController<QuizActivity> screen = Robolectric.buildActivity(QuizActivity.class, new Intent().putExtra("email", "a@example.com")).setup();
        QuizActivity quiz = screen.get();
        idle();
        RecyclerView list = quiz.findViewById(R.id.quizList);
        assertNotNull(row(list, "Pilih jenis kelamin kamu?"));
        // shown returns the visible view holding the answer text, so the click hits what a user
        // would tap.
        shown(row(list, "Perempuan"), "Perempuan").performClick();

        Intent next = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
        // Answering screen 0 opens screen 1, with the chosen answer stored at index 0 of the
        // carried answers.
        assertEquals(1, next.getIntExtra("currentContent", 0));
        assertEquals("Perempuan", next.getStringArrayExtra("dataQuestion")[0]);
        screen.destroy();
        assertEquals(before, listening.size());
    }

    // J36: the last essay of a branch stores the answers (an empty essay is refused first)
    @Test
    public void lastEssayStoresTheCoupleChallengeAnswersAndOpensTheResult() {
        String uid = signIn("quiz-" + UUID.randomUUID() + "@example.com");
        putQuestions(7, 8);
        // Seventeen answers pre-filled with "" carry no nulls; index 0 holds the gender and index
        // 6 the hobby that leads to this branch.
        String[] answers = new String[17];
        Arrays.fill(answers, "");
        answers[0] = "Perempuan";
        answers[6] = "Nonton Film";
        QuizActivity genre = Robolectric.buildActivity(QuizActivity.class,
                new Intent().putExtra("currentContent", 7).putExtra("dataQuestion", answers)).setup().get();
        idle();
        shown(row(genre.findViewById(R.id.quizList), "Drama"), "Drama").performClick();
        // The genre answer goes into index 7, and the next intent leads to screen 8, the essay.
        Intent toTitle = shadowOf(genre).getNextStartedActivity();

        QuizActivity title = Robolectric.buildActivity(QuizActivity.class, toTitle).setup().get();
        idle();
        RecyclerView list = title.findViewById(R.id.quizList);
        layout(list);
        // Child 0 of the laid-out list is taken to be the question, and child 1 the essay row with
        // its text field and save button.
        View essayRow = list.getChildAt(1);
        essayRow.findViewById(R.id.saveButton).performClick();
        assertEquals("Oops, form tidak boleh kosong", ShadowToast.getTextOfLatestToast());
        // An empty essay shows the toast and starts nothing, so no answer is stored and the screen
        // stays put.
        assertNull(shadowOf(title).getNextStartedActivity());

        ((EditText) essayRow.findViewById(R.id.essayText)).setText("Laskar Pelangi");
        idle();
        essayRow.findViewById(R.id.saveButton).performClick();
        idle();

        Map<?, ?> stored = (Map<?, ?>) databaseValue(root() + "/request-point/" + uid + "/couple-challenge");
        assertEquals("challenge", stored.get("type"));
        // Numbers come back from the database as Long, so the five points compare against 5L.
        assertEquals(5L, stored.get("point"));
        Map<?, ?> answer = (Map<?, ?>) stored.get("answer");
        // The stored answer maps indices to keys: index 0 to gender, 6 to hobi, 7 to hobi_1 and 8
        // to hobi_2.
        assertEquals("Perempuan", answer.get("gender"));
        assertEquals("Nonton Film", answer.get("hobi"));
        assertEquals("Drama", answer.get("hobi_1"));
        assertEquals("Laskar Pelangi", answer.get("hobi_2"));
        Intent result = shadowOf(title).getNextStartedActivity();
        assertEquals(QuizResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("Laskar Pelangi", result.getStringArrayExtra("dataQuestion")[8]);
        // After storing, the essay screen opens the result with the essay at index 8 and finishes
        // itself.
        assertTrue(title.isFinishing());
    }

    // J37
    @Test
    public void quizResultShowsTheCharacterFromTheAnswersAndSharesIt() {
        String data = root();
        // The character is looked up by gender and then hobby, here Perempuan and Musik, which
        // match answers 0 and 6 below.
        FirebaseDatabase.getInstance().getReference(data).child("trivia-character").child("Perempuan").child("Musik").setValue("Raisa");
        Map<String, Object> texts = new HashMap<>();
        texts.put("firstString", "Kamu cocok dengan");
        texts.put("secondString", "!");
        texts.put("firstTitle", "Pasanganku");
        texts.put("secondTitle", "banget");
        texts.put("firstQuote", "Aku dan");
        texts.put("secondQuote", "serasi");
        texts.put("description", "Kuis pasangan");
        texts.put("welcome", "Profil kamu");
        // The result texts are keyed only by the hobby, and the character name is placed between
        // their parts.
        FirebaseDatabase.getInstance().getReference(data).child("trivia-result").child("Musik").setValue(texts);
        idle();
        String[] answers = new String[17];
        Arrays.fill(answers, "");
        answers[0] = "Perempuan";
        answers[6] = "Musik";

        ActivityController<QuizResultActivity> screen = Robolectric.buildActivity(QuizResultActivity.class, new Intent().putExtra("dataQuestion", answers)).setup();
        QuizResultActivity result = screen.get();
        idle();
        assertEquals("Raisa", ((TextView) result.findViewById(R.id.tv_artist_name)).getText().toString());
        // The description is firstString, a space, the character name, a space and secondString,
        // so a space comes before "!".
        assertEquals("Kamu cocok dengan Raisa !", ((TextView) result.findViewById(R.id.tv_artist_desc)).getText().toString());
        assertEquals("Profil kamu", ((TextView) result.findViewById(R.id.txv_your_profile)).getText().toString());
        ShareLinkContent shared = (ShareLinkContent) ((ShareButton) result.findViewById(R.id.btn_share)).getShareContent();
        // The quote is firstQuote, the name and secondQuote with single spaces, and the same quote
        // is what the share button sends.
        assertEquals("Aku dan Raisa serasi", shared.getQuote());
        assertEquals("https://quizapp.example", shared.getContentUrl().toString());
        // The share dialog checks this permission before it opens, and tests do not get it granted
        // the way an install would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install on a device
        result.findViewById(R.id.btn_share).performClick();
        Intent facebook = shadowOf(result).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        android.os.Bundle sent = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals("Aku dan Raisa serasi", sent.getString("quote"));
        assertEquals("https://quizapp.example", sent.getString("link"));

        result.findViewById(R.id.btn_back_to_home).performClick();
        idle();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home opens the main screen with CLEAR_TASK, so the quiz screens behind it are removed.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // texts changed after the screen is gone reach it no more
        screen.destroy();
        // No assertion follows: the idle only delivers the change, and a listener still attached
        // to the destroyed screen would throw while updating it.
        FirebaseDatabase.getInstance().getReference(data).child("trivia-result").child("Musik").child("welcome").setValue("Profil baru");
        idle();
    }

    /** The rating screen of this event, opened and with its stored review read. */
    private static ActivityController<RatingActivity> openRating(String eventId) {
        // The eventID extra is the key under which reviews are stored and from which an earlier
        // review is read back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingActivity.class)
                .putExtra("eventVenue", "PMI Kota Surabaya")
                .putExtra("eventName", "Donor Darah Bersama")
                .putExtra("eventSchedule", "Sabtu, 12 Oktober 2024")
                .putExtra("eventID", eventId)
                .putExtra("photoUrl", "https://example.com/event.jpg");
        ActivityController<RatingActivity> screen = Robolectric.buildActivity(RatingActivity.class, intent).setup();
        // Idling lets any stored review for this event and user fill the screen before the caller
        // looks at it.
        idle();
        return screen;
    }

    private static void click(RatingActivity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    // J38: the review is stored; the closed screen listens no more
    @Test
    public void ratingWithCategoriesIsSavedUnderTheEventAndUser() throws Exception {
        String uid = signIn("rater-" + UUID.randomUUID() + "@example.com");
        String eventId = "event-" + UUID.randomUUID();
        List<?> listening = recorded(FirebaseDatabase.getInstance(), "registrations");
        int before = listening.size();
        ActivityController<RatingActivity> rating = openRating(eventId);
        RatingActivity screen = rating.get();
        assertEquals("Donor Darah Bersama", ((TextView) screen.findViewById(R.id.tv_event_name)).getText().toString());

        ((RatingBar) screen.findViewById(R.id.rbar_event)).setRating(3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tb_category_queue).getVisibility());
        click(screen, R.id.tb_category_service);
        // Queue is clicked twice, so it ends unchecked and only service stays checked.
        click(screen, R.id.tb_category_queue);
        click(screen, R.id.tb_category_queue);
        click(screen, R.id.btn_submit);
        // A blank comment is refused with a toast, and nothing is written under the event.
        assertEquals("Kolom komentar harus diisi", ShadowToast.getTextOfLatestToast());
        assertNull(databaseValue(root() + "/reviews/" + eventId));

        ((EditText) screen.findViewById(R.id.et_comment)).setText("Antrean agak lama");
        click(screen, R.id.btn_submit);

        Map<?, ?> review = (Map<?, ?>) databaseValue(root() + "/reviews/" + eventId + "/" + uid);
        assertEquals("Donor Darah Bersama", review.get("event"));
        assertEquals("Antrean agak lama", review.get("comment"));
        // Stored numbers come back as Long, so the three stars compare against 3L.
        assertEquals(3L, review.get("rating"));
        Map<String, Object> onlyService = new HashMap<>();
        onlyService.put("service", true);
        // Only checked categories are stored, each as true; the twice-toggled queue is left out
        // entirely.
        assertEquals(onlyService, review.get("category"));
        assertTrue(screen.isFinishing());
        rating.destroy();
        // The finished screen has been destroyed, and the listener count returns to where it was.
        assertEquals(before, listening.size());
    }

    // J38: a saved review comes back when the screen is opened again; sent again, it keeps the categories shown checked
    @Test
    public void savedReviewIsReadBackAndSentAgainWithItsCheckedCategories() {
        String uid = signIn("again-" + UUID.randomUUID() + "@example.com");
        String eventId = "event-" + UUID.randomUUID();
        RatingActivity first = openRating(eventId).get();
        ((RatingBar) first.findViewById(R.id.rbar_event)).setRating(4);
        click(first, R.id.tb_category_location);
        ((EditText) first.findViewById(R.id.et_comment)).setText("Mantap");
        click(first, R.id.btn_submit);

        RatingActivity again = openRating(eventId).get();
        // The second screen restores the rating, the comment and the checked location toggle from
        // the stored review.
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.rbar_event)).getRating(), 0f);
        assertEquals("Mantap", ((EditText) again.findViewById(R.id.et_comment)).getText().toString());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_category_location)).isChecked());
        ((EditText) again.findViewById(R.id.et_comment)).setText("Mantap sekali");
        click(again, R.id.btn_submit);
        Map<?, ?> review = (Map<?, ?>) databaseValue(root() + "/reviews/" + eventId + "/" + uid);
        assertEquals("Mantap sekali", review.get("comment"));
        // Sending again keeps location, which is shown as checked even though it was not clicked
        // on this screen.
        assertEquals(Map.of("location", true), review.get("category"));

        RatingActivity third = openRating(eventId).get();
        // This click unchecks the location restored from the review, and raising the rating to 5
        // then hides the toggles.
        click(third, R.id.tb_category_location);
        ((RatingBar) third.findViewById(R.id.rbar_event)).setRating(5);
        assertEquals(View.GONE, third.findViewById(R.id.tb_category_location).getVisibility());
        click(third, R.id.btn_submit);
        // With no category checked and the toggles hidden, the stored review has no category node
        // at all.
        assertNull(databaseValue(root() + "/reviews/" + eventId + "/" + uid + "/category"));

        RatingActivity fourth = openRating(eventId).get();
        assertEquals(5f, ((RatingBar) fourth.findViewById(R.id.rbar_event)).getRating(), 0f);
        // Read back at rating 5, the toggles stay hidden and location is unchecked, since no
        // category was stored.
        assertEquals(View.GONE, fourth.findViewById(R.id.tb_category_location).getVisibility());
        assertFalse(((ToggleButton) fourth.findViewById(R.id.tb_category_location)).isChecked());
    }
}
