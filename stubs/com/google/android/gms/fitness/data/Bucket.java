// Stand-in for Google Fit's Bucket (play-services-fitness not served): the aggregated data sets of one time slice.
package com.google.android.gms.fitness.data;

import java.util.List;

/**
 * Carries no start or end time.
 */
public final class Bucket {
    private final List<DataSet> dataSets;

    public Bucket(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
