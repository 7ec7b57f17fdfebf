/*
 * Summarizes the timestamps gathered for one model key. For each sample it sorts a copy of the
 * times, computes the mean, min, max and quartiles, passes them with the count to the recorder,
 * and schedules a LogRunnable with the result. Afterwards the key's pending entry is removed, so
 * the next batch starts empty.
 */
package app.parcel;

import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.vision.barcode.internal.zzk;

import collect.WrappedList;
import tasks.LogRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

public final class ResultDispatchTask implements Runnable {
    public final ModelEventLogger owner;
    public final ModelKey key;
    public final zzk recorder;

    public ResultDispatchTask(ModelEventLogger owner, ModelKey key, zzk recorder) {
        this.owner = owner;
        this.key = key;
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        ModelEventLogger logger = this.owner;
        HashMap hashMap = logger.pendingEvents;
        ModelKey modelKey = this.key;
        ListMultimap timestamps = (ListMultimap) hashMap.get(modelKey);
        // With no pending entry for the key, nothing is summarized or removed.
        if (timestamps != null) {
            for (Object sample : (KeySetView) timestamps.keySet()) {
                Collection collection = (Collection) timestamps.map.get(sample);
                if (collection == null) {
                    collection = new ArrayList(3);
                }
                List list = (List) collection;
                // Copies the recorded times through a view of the multimap before sorting them
                ArrayList arrayList = new ArrayList(list instanceof RandomAccess
                        ? new RandomAccessWrappedList(timestamps, sample, list, null)
                        : new WrappedList(timestamps, sample, list, null));
                // Example: times 5, 1 and 3 sort to 1, 3, 5; the sum 9 over 3 entries gives a mean
                // of 3, and the count passed on is 3.
                Collections.sort(arrayList);
                EventStatsBuilder stats = new EventStatsBuilder();
                long sum = 0;
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    sum += ((Long) it.next()).longValue();
                }
                // Integer division truncates the mean, and masking with Long.MAX_VALUE clears the
                // sign bit, so each stored value is non-negative.
                stats.mean = (sum / ((long) arrayList.size())) & Long.MAX_VALUE;
                stats.max = (ModelEventLogger.percentile(arrayList, 100.0d) & Long.MAX_VALUE);
                stats.p75 = (ModelEventLogger.percentile(arrayList, 75.0d) & Long.MAX_VALUE);
                stats.median = (ModelEventLogger.percentile(arrayList, 50.0d) & Long.MAX_VALUE);
                stats.p25 = (ModelEventLogger.percentile(arrayList, 25.0d) & Long.MAX_VALUE);
                stats.min = (ModelEventLogger.percentile(arrayList, 0.0d) & Long.MAX_VALUE);
                MLEventCounts mLEventCounts = new MLEventCounts(stats);
                int size = arrayList.size();
                EventRecord record = this.recorder.zza(sample, size, mLEventCounts);
                String modelId = logger.getModelId();
                MLTaskExecutor.workerThreadExecutor().execute(new LogRunnable(logger, record, modelKey, modelId, 4));
            }
            // Removal happens after the loop, so every sample of this key is reported before its
            // timestamps are dropped.
            hashMap.remove(modelKey);
        }
    }
}
