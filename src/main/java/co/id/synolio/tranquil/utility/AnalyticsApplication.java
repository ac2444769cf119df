package co.id.synolio.tranquil.utility;

import M4.g_2;

import O0.a_2;

import Z4.f_2;

import android.app.Application;
import android.content.Context;

import co.id.synolio.tranquil.R;

import o3.c_2;
import o3.j_2;

//ini deklarasi class yang public dan nnti akan extend ke class application
public class AnalyticsApplication extends Application {

    public j_2 appComponent;

    //ini method untuk mendapatkan appcomponent
    //dan pakai sync agar tidak dipakai threadnya dalam race compotion
    public synchronized j_2 getAppComponent() {
        // synchronized lazy creation, so threads that race here still share one instance built
        // from R.xml.global_tracker.
        if (this.appComponent == null) {
            this.appComponent = c_2.k(this).m(R.xml.global_tracker);
        }

        return this.appComponent;
    }

    @Override
    public void attachBaseContext(Context base) {
        // super first, so the base context is attached before a_2.l receives this.
        super.attachBaseContext(base);
        a_2.l(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        g_2.a();
        f_2.c().i(true);

    }


}
