// Stand-in for Google Fit's HistoryClient (play-services-fitness not served): reads the history recorded into Fitness, summed per bucket.
package com.google.android.gms.fitness;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * readData sums the history when it is called, but the response only completes on a later
 * main-looper turn. A last bucket shorter than the bucket size ends at the range end: a range of 0
 * to 25 with size 10 gives 0–10, 10–20 and 20–25.
 */
public class HistoryClient {
    /**
     * Each aggregated type gives one data set per bucket; it holds one data point with the sum of
     * the recorded values of its source type in [bucket start, bucket end), or none when nothing
     * was recorded there. Without bucketing the whole range is summed into getDataSets().
     */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long bucketSize = request.getBucketDuration(TimeUnit.MILLISECONDS);

        List<Bucket> buckets = new ArrayList<>();
        List<DataSet> dataSets = new ArrayList<>();
        if (bucketSize > 0) {
            for (long from = start; from < end; from += bucketSize) {
                buckets.add(new Bucket(sum(request, from, Math.min(from + bucketSize, end))));
            }
        } else {
            dataSets.addAll(sum(request, start, end));
        }

        TaskCompletionSource<DataReadResponse> source = new TaskCompletionSource<>();
        DataReadResponse response = new DataReadResponse(buckets, dataSets);
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(response));
        return source.getTask();
    }

    private static List<DataSet> sum(DataReadRequest request, long from, long to) {
        List<DataSet> dataSets = new ArrayList<>();
        for (Map.Entry<DataType, DataType> aggregate : request.getAggregates().entrySet()) {
            double total = 0;
            boolean any = false;
            synchronized (Fitness.history) {
                for (Fitness.Recorded recorded : Fitness.history) {
                    if (recorded.type == aggregate.getKey() && recorded.timeMillis >= from && recorded.timeMillis < to) {
                        total += recorded.value;
                        any = true;
                    }
                }
            }
            List<DataPoint> points = new ArrayList<>();
            if (any) {
                points.add(new DataPoint(aggregate.getValue(), total));
            }
            dataSets.add(new DataSet(aggregate.getValue(), points));
        }
        return dataSets;
    }
}
