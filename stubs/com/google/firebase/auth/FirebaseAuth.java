// Stand-in for Firebase Authentication (not served): a local sign-in service with no password or token check; one per application.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class FirebaseAuth {
    private static final Map<Object, FirebaseAuth> INSTANCES = new WeakHashMap<>();

    // Accounts by email, so a user keeps the same uid and profile for the life of the process.
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        Object app = currentApplication();
        FirebaseAuth auth = INSTANCES.get(app);
        if (auth == null) {
            auth = new FirebaseAuth();
            INSTANCES.put(app, auth);
        }
        return auth;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Signs in the account of this email, creating it on first use; the password is not checked. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // An empty or null email is not rejected here, unlike Firebase, which throws
        // IllegalArgumentException.
        FirebaseUser user = accounts.get(email);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email);
            accounts.put(email, user);
        }
        currentUser = user;
        final FirebaseUser signedIn = user;
        return FirebaseAuth.<AuthResult>completeOnMainThread(() -> signedIn);
    }

    static <T> Task<T> completeOnMainThread(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
