package co.id.synolio.tranquil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import java.util.function.BooleanSupplier;

/** Steps the area tests share: run the main looper, sign a user in, wait for an answer from another thread. */
final class Fixtures {
    private Fixtures() {
    }

    /** The Firebase stand-ins complete tasks and listeners on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "x");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** For answers of the local server, which arrive from other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            Thread.sleep(50);
        }
    }
}
