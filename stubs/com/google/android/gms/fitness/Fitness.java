// Stand-in for Google Fit's Fitness entry point (play-services-fitness not served): a device/service stand-in whose history is fed by record().
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * getHistoryClient ignores context and account here, unlike Google Fit; every client reads the one
 * static history that record() fills.
 */
public class Fitness {
    /** The device's recorded history, oldest first. */
    static final List<Recorded> history = new ArrayList<>();

    static final class Recorded {
        final DataType type;
        final long timeMillis;
        final float value;

        Recorded(DataType type, long timeMillis, float value) {
            this.type = type;
            this.timeMillis = timeMillis;
            this.value = value;
        }
    }

    /**
     * The stand-in's device feed: whoever sets the device up (a run or a test) records here what
     * the sensors measured, e.g. record(DataType.TYPE_STEP_COUNT_DELTA, time, 1200). readData
     * answers from these points.
     */
    public static void record(DataType type, long timeMillis, float value) {
        synchronized (history) {
            history.add(new Recorded(type, timeMillis, value));
        }
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }
}
