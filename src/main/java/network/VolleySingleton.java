/*
 * Keeps one process-wide Volley request queue behind a lazily created singleton. Every caller that
 * adds a request shares the same queue and the same worker threads.
 */
package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, made from the application context.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // Building from the application context means the queue never holds on to the activity or
        // service that happened to ask first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * The synchronized check-then-create makes two threads calling at the same time get one
     * instance; later calls ignore their context argument.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
