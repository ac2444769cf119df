/*
 * Helpers for Robolectric tests that call Firebase and then drain the main looper with idle(), so
 * that every read or write helper has its result in place when it returns. signIn and putUser
 * prepare a signed-in user and their Firestore profile. databaseValue reads the Realtime Database
 * synchronously, and waitFor polls across threads while still draining the looper. layout, row and
 * shown find rendered list rows by visible text, and recorded reads a private field by reflection.
 */
package co.id.synolio.tranquil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Steps the area tests share: run the main looper, sign a user in, store a profile, read the database, wait for an answer
 * from another thread, find a list's row by its text, read what a stand-in recorded.
 */
final class Fixtures {
    /**
     * Only static helpers, so no instances.
     */
    private Fixtures() {
    }

    /** The Firebase stand-ins complete tasks and listeners on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "x");
        // Without this idle() the sign-in task has not completed, getCurrentUser() still returns
        // null and getUid() throws.
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * users/{uid} as the sign-up and forms write it: Budi Donor, AB+, 4 donations, no PMI number yet, Jakarta Selatan;
     * then these fields, "bloodData.x" and "city.x" inside their maps.
     */
    @SuppressWarnings("unchecked")
    static void putUser(String uid, Object... fields) {
        // The nested maps are copied into HashMaps because Map.of is immutable and the loop below
        // puts into them.
        Map<String, Object> user = new HashMap<>(Map.of("name", "Budi Donor", "email", "budi@example.com",
                "phoneNumber", "08123456789", "gender", "L", "points", 120L,
                "bloodData", new HashMap<>(Map.of("bloodGroup", 3L, "rhesus", 1L, "donationCount", 4L, "pmiRegNo", "")),
                "city", new HashMap<>(Map.of("id", 3171L, "province_id", 31L, "text", "Jakarta Selatan")),
                "province", new HashMap<>(Map.of("id", 31L, "text", "DKI JAKARTA"))));
        // Fields come as key, value pairs; an odd count throws on fields[i + 1]. Example:
        // ("bloodData.pmiRegNo", "123", "points", 5L) sets pmiRegNo inside bloodData and points at
        // the top.
        for (int i = 0; i < fields.length; i += 2) {
            // The dot is escaped because split takes a regex; only the first and last segments are
            // used, so "a.b.c" puts c into map a.
            String[] key = ((String) fields[i]).split("\\.");
            (key.length == 1 ? user : (Map<String, Object>) user.get(key[0])).put(key[key.length - 1], fields[i + 1]);
        }
        // set replaces the whole document, so fields left over from an earlier putUser do not
        // survive.
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user);
        idle();
    }

    /** The Realtime Database value at this path, as a single-value read sees it. */
    static Object databaseValue(String path) {
        // An anonymous class can only capture effectively final locals, so the result goes into a
        // one-element array.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            // On cancellation the slot stays null, which looks the same as an empty path.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** For answers of the local server, which arrive from other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // An 8-second deadline; fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Callbacks that the other thread posts to the main looper only run here; 50 ms
            // between polls gives about 160 tries.
            idle();
            Thread.sleep(50);
        }
    }

    /** Lays a view out on a 1080 x 4000 px screen, so that a list binds its rows. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The row of a list that shows this text somewhere in it. */
    static View row(RecyclerView list, String text) {
        // RecyclerView only creates children for rows that fit on screen, so only rows within the
        // 4000 px height are searched; null if none matches.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** The visible text view that shows this text, inside view. */
    static View shown(View view, String text) {
        // Only a whole-text match counts; contentEquals also compares styled CharSequences. Only
        // this view's own visibility is checked, not its parents'.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What a stand-in for a remote service or device recorded (analytics hits, topic subscriptions, map markers), read as its far end would see it. */
    @SuppressWarnings("unchecked")
    static <T> T recorded(Object standIn, String field) throws Exception {
        // getDeclaredField looks only in the object's own class, not its superclasses; the cast to
        // T is unchecked and fails only where the caller uses the result.
        java.lang.reflect.Field f = standIn.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(standIn);
    }
}
