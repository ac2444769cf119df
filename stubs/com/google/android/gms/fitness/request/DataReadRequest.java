// Stand-in for Google Fit's DataReadRequest (play-services-fitness not served): which types to aggregate, over which time range, in which bucket size.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Times are kept in milliseconds; build() copies the aggregate map and checks nothing, whereas
 * Google Fit rejects a request without a valid time range.
 */
public class DataReadRequest {
    private final Map<DataType, DataType> aggregates;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final long bucketMillis;

    private DataReadRequest(Builder builder) {
        this.aggregates = Collections.unmodifiableMap(new LinkedHashMap<>(builder.aggregates));
        this.startTimeMillis = builder.startTimeMillis;
        this.endTimeMillis = builder.endTimeMillis;
        this.bucketMillis = builder.bucketMillis;
    }

    /** Source type to the aggregate type it is summed into, in the order they were added. */
    public Map<DataType, DataType> getAggregates() {
        return aggregates;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    /** 0 when the request has no bucketing. */
    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private final Map<DataType, DataType> aggregates = new LinkedHashMap<>();
        private long startTimeMillis;
        private long endTimeMillis;
        private long bucketMillis;

        public Builder aggregate(DataType inputType, DataType outputType) {
            aggregates.put(inputType, outputType);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startTimeMillis = unit.toMillis(start);
            endTimeMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
