/*
 * Shows the preference screen built from R.xml.preferences and, while resumed, keeps Firebase
 * Cloud Messaging topic subscriptions in step with two notification switches. Turning one of the
 * switches on subscribes to its topic, and turning it off unsubscribes.
 */
package app.donor.sheet;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import co.id.synolio.tranquil.R;

import com.google.firebase.messaging.FirebaseMessaging;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

    }

    public void onPause(){

        super.onPause();
        // The listener is registered in onResume and removed here, so changes are tracked only
        // while the screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onResume(){
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Handles onPreferenceChanged events and sets state according to what
     * preference was changed
     * @param prefs the SharedPreferences object of the preferences file
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key){
        // Keys other than these two are ignored. A missing value reads as true, which means
        // subscribe.
        switch (key) {
            case "pref_key_reward_notification":
                boolean subscribeToReward = prefs.getBoolean(key, true);
                if (subscribeToReward) {
                    FirebaseMessaging.getInstance().subscribeToTopic("RewardNotification");
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("RewardNotification");
                }
                break;
            case "pref_key_event_notification":
                boolean subscribeToEvent = prefs.getBoolean(key, true);
                if (subscribeToEvent) {
                    FirebaseMessaging.getInstance().subscribeToTopic("EventNotification");
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("EventNotification");
                }
                break;
        }
    }
}
