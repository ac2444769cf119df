// Stand-in for Firebase Remote Config (not served), one per application: publish(...) is the console's side; fetch and
// activate take the published values over the in-app defaults from R.xml, as the real client does.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseRemoteConfig {
    private static final Map<Object, FirebaseRemoteConfig> INSTANCES = new WeakHashMap<>();

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> published = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app = null;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
        FirebaseRemoteConfig config = INSTANCES.get(app);
        if (config == null) {
            config = new FirebaseRemoteConfig(app);
            INSTANCES.put(app, config);
        }
        return config;
    }

    /** Stand-in only, the console's side: publishes a value for the application's next fetch. */
    public static void publish(String key, String value) {
        FirebaseRemoteConfig config = getInstance();
        synchronized (config) {
            config.published.put(key, value);
        }
    }

    /** The stand-in keeps no fetch interval: every fetch takes what is published. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return completeOnMainThread(null);
    }

    /** Replaces the defaults with the entries of a defaults file: defaultsMap / entry / key, value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null) parsed.put(key, value != null ? value : "");
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            TaskCompletionSource<Void> failed = new TaskCompletionSource<>();
            failed.setException(e);
            return failed.getTask();
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
        return completeOnMainThread(null);
    }

    /** Takes what is published now; it stays inactive until activate(). */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        // The interval argument is ignored, where the library skips the network fetch while cached
        // values are younger than it.
        fetched = new HashMap<>(published);
        return completeOnMainThread(null);
    }

    /** Answers true when the fetched values were new and are now active. */
    public synchronized Task<Boolean> activate() {
        boolean changed = fetched != null && !fetched.equals(active);
        if (changed) active = fetched;
        fetched = null;
        return completeOnMainThread(changed);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        fetched = new HashMap<>(published);
        return activate();
    }

    /** The active value, else the default, else "". */
    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value != null ? value : "";
    }

    /** "1", "true", "t", "yes", "y" and "on" are true (any case); everything else is false. */
    public synchronized boolean getBoolean(String key) {
        return getString(key).toLowerCase().matches("1|true|t|yes|y|on");
    }

    private static <T> Task<T> completeOnMainThread(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }
}
