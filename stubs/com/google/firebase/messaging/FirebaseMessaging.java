// Stand-in for Firebase Cloud Messaging (not served): one generated token per install and the subscribed topics, kept locally.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class FirebaseMessaging {
    private static final Map<Object, FirebaseMessaging> INSTANCES = new WeakHashMap<>();

    private final Context context;
    /**
     * Subscribed topics stay only in this in-memory set and are lost when the process ends, while
     * FCM registers them with its server.
     */
    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Context app = null;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
        FirebaseMessaging messaging = INSTANCES.get(app);
        if (messaging == null) {
            messaging = new FirebaseMessaging(app);
            INSTANCES.put(app, messaging);
        }
        return messaging;
    }

    /** The token is made on first use and kept in the app's private storage, so it lasts as long as the install. */
    public Task<String> getToken() {
        SharedPreferences prefs = context.getSharedPreferences("messaging-stand-in", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            // Two dashless random UUIDs make a 64-hex-character token, where FCM gets its token
            // from its server.
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return completeOnMainThread(token);
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return completeOnMainThread(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return completeOnMainThread(null);
    }

    private static <T> Task<T> completeOnMainThread(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }
}
