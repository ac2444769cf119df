/*
 * Robolectric tests of the app's start-up path. The first checks that the splash screen sends a
 * signed-out user to the login pager. The second signs in from the pager's sign-in page and
 * expects to end up back at the splash. Robolectric only records the activities an activity starts
 * and does not launch them. So the second test reads each recorded intent, builds that activity
 * itself and hands its result back by hand.
 */
package co.id.synolio.tranquil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import co.id.synolio.tranquil.activities.LoginRegisterActivity;
import co.id.synolio.tranquil.activities.SplashScreenActivity;

import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void launcherWithNobodySignedInOpensTheLoginPager() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // This is null if the splash started nothing, and the next line would then throw; the test
        // assumes no user is signed in when it runs.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signingInOnPageSevenGoesBackThroughTheSplash() {
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        ((ViewPager) login.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Idling the main looper lets the pager attach the fragments for the new position before
        // they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // If no attached fragment has 7 as its "page" argument, this stays null and the click
        // below throws.
        Fragment signInPage = null;
        for (Fragment page : login.getSupportFragmentManager().getFragments())
            if (page.getArguments().getInt("page") == 7) signInPage = page;
        signInPage.getView().findViewById(R.id.button_sign_in).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();

        // The sign-in screen is built from the very intent the login screen asked to start for a
        // result.
        KickoffActivity kickoff = Robolectric.buildActivity(KickoffActivity.class, signIn.intent).setup().get();
        ((EditText) kickoff.findViewById(KickoffActivity.EMAIL_ID)).setText("donor@example.com");
        ((EditText) kickoff.findViewById(KickoffActivity.NAME_ID)).setText("Budi Donor");
        kickoff.findViewById(KickoffActivity.SIGN_IN_ID).performClick();
        // This runs the sign-in success listeners that were posted to the main looper, so the
        // result code is set before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(kickoff).getResultCode());

        // This delivers RESULT_OK to the login activity, which should then have a signed-in user
        // and start the splash again.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
