package setup;

import android.app.Activity;

/**
 * Setup a list screen runs before setContentView: the spot where the ThreeTen backport that
 * ListCrowdfundingActivity uses is initialised on Android (its zone rules read from assets). The
 * threetenbp jar used here carries its own zone rules, so there is nothing left to set up.
 */
public class ActivitySetup {

    public static void apply(Activity activity) {
    }
}
