// Stand-in for Firebase Cloud Storage (not served): files kept in memory as bytes by path, one store per application.
package com.google.firebase.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseStorage {
    private static final Map<Object, FirebaseStorage> INSTANCES = new WeakHashMap<>();

    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Objects live only in this map and vanish when the process ends, while Cloud Storage keeps
     * them on its server.
     */
    private final Map<String, byte[]> objects = new HashMap<>();

    private FirebaseStorage(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseStorage getInstance() {
        Context app = null;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
        FirebaseStorage storage = INSTANCES.get(app);
        if (storage == null) {
            storage = new FirebaseStorage(app);
            INSTANCES.put(app, storage);
        }
        return storage;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    synchronized void put(String path, byte[] bytes) {
        objects.put(path, bytes);
    }

    synchronized byte[] get(String path) {
        return objects.get(path);
    }
}
