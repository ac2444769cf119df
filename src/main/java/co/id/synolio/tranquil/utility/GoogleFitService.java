/*
 * Uploads one fitness record per start request. onStartCommand reads steps, distance and calories
 * as string extras, each defaulting to "0", and converts them to floats. It writes them, with a
 * timestamp and the signed-in user's uid, to a new document in the usersFitness Firestore
 * collection. Nothing is written when no user is signed in.
 */
package co.id.synolio.tranquil.utility;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * This runs as a foreground service under notification id 1. It stops itself after each upload is
 * issued, or when the app's task is removed from recents.
 */
public class GoogleFitService  extends Service {
    public GoogleFitService()
    {

    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Entering the foreground in onCreate makes this happen once per service instance, before
        // the first onStartCommand.
        startForeground(1, new Notification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String steps = "0";
        String distance = "0";
        String calories = "0";
        // A missing extra keeps its "0" default. A value that is present must be a decimal number,
        // or Float.valueOf below throws NumberFormatException.
        if(intent.getExtras().getString("content_steps") != null)
        {
            steps = intent.getExtras().getString("content_steps");
        }
        if(intent.getExtras().getString("content_distance") != null)
        {
            distance = intent.getExtras().getString("content_distance");
        }
        if(intent.getExtras().getString("content_calories") != null)
        {
            calories = intent.getExtras().getString("content_calories");
        }

        // upload data to firestore
        FirebaseUser tranquilUser = FirebaseAuth.getInstance().getCurrentUser();
        // The Firestore write is asynchronous and its empty listeners ignore the outcome. stopSelf
        // below does not wait for the write to finish.
        if(tranquilUser != null) {
            Map<String, Object> submit = new HashMap<>();
            submit.put("calories", Float.valueOf(calories));
            submit.put("distance", Float.valueOf(distance));
            submit.put("steps", Float.valueOf(steps));
            submit.put("timestamp", Timestamp.now());
            submit.put("uid", tranquilUser.getUid());

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            db.collection("usersFitness").document().set(submit)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });


        }
        // The upload is the whole job, so the service stops unless a newer request came in.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
