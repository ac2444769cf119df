package co.id.synolio.tranquil.utility;

import androidx.multidex.MultiDex;

import android.app.Application;
import android.content.Context;

import co.id.synolio.tranquil.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;

//ini deklarasi class yang public dan nnti akan extend ke class application
public class AnalyticsApplication extends Application {

    public Tracker tracker;

    //ini method untuk mendapatkan tracker
    //dan pakai sync agar tidak dipakai threadnya dalam race compotion
    public synchronized Tracker getDefaultTracker() {
        // synchronized lazy creation, so threads that race here still share one instance built
        // from R.xml.global_tracker.
        if (this.tracker == null) {
            this.tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }

        return this.tracker;
    }

    @Override
    public void attachBaseContext(Context base) {
        // super first, so the base context is attached before MultiDex.install receives this.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        FirebaseCrashlytics.getInstance();
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

    }


}
