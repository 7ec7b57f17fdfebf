/*
 * Runs on an executor to record one timestamp for a sample under a model key and, when the logger
 * allows, to schedule a follow-up task that summarizes the pending timestamps. The kind field
 * picks the branch: 0 uses ModelEventLogger with a ListMultimap, and any other value uses
 * TextEventLogger with a TextMultimap backed by a SampleMap. Both branches write to the logger's
 * pendingEvents and lastLogTimes maps, so the follow-up task sees every timestamp added before it
 * runs.
 */
package app.parcel;

import android.os.SystemClock;

import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.vision.barcode.internal.zzk;
import com.google.mlkit.vision.text.internal.zzr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import vision.SampleMap;
import vision.TextEventLogger;
import vision.TextEventSample;
import vision.TextModelKey;
import vision.TextMultimap;
import vision.TextResultDispatchTask;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; owner, key, value and callback are cast to different types per
     * branch, so they must match the kind passed in.
     */
    public final int kind;
    public final Object owner;
    public final Enum key;
    public final Object value;
    public final long timestamp;
    public final Object callback;

    public DispatchTask(Object owner, Enum key, Object value, long timestamp, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ModelEventLogger logger = (ModelEventLogger) this.owner;
                ModelKey modelKey = (ModelKey) this.key;
                EventSample sample = (EventSample) this.value;
                zzk recorder = (zzk) this.callback;

                // Creates the per-key multimap lazily, so the first sample for a key starts with
                // an empty collection of timestamps.
                HashMap hashMap = logger.pendingEvents;
                if (!hashMap.containsKey(modelKey)) {
                    hashMap.put(modelKey, new ListMultimap());
                }
                ((ListMultimap) hashMap.get(modelKey)).put(sample, timestamp);

                long currentTime = SystemClock.elapsedRealtime();
                // Updates lastLogTimes before scheduling, so the stored time reflects this summary
                // even before ResultDispatchTask runs on the worker thread.
                if (logger.shouldLog(modelKey, currentTime)) {
                    logger.lastLogTimes.put(modelKey, currentTime);
                    MLTaskExecutor.workerThreadExecutor().execute(new ResultDispatchTask(logger, modelKey, recorder));
                }
                return;

            default:
                TextEventLogger eventLogger = (TextEventLogger) this.owner;
                TextModelKey modelKeyV = (TextModelKey) this.key;
                TextEventSample sampleV = (TextEventSample) this.value;
                zzr recorderR = (zzr) this.callback;

                HashMap pendingEvents = eventLogger.pendingEvents;
                if (!pendingEvents.containsKey(modelKeyV)) {
                    SampleMap map = new SampleMap();
                    TextMultimap multimap = new TextMultimap();
                    if (!map.isEmpty()) {
                        throw new IllegalArgumentException();
                    }
                    multimap.map = map;
                    pendingEvents.put(modelKeyV, multimap);
                }
                TextMultimap multimapV = (TextMultimap) pendingEvents.get(modelKeyV);
                Long longValue = timestamp;
                SampleMap mapV = multimapV.map;
                // Looks up the timestamps for this sample; a missing entry gets a new list with
                // initial capacity 3 holding just this timestamp, otherwise the timestamp is
                // appended.
                Collection collection = (Collection) mapV.get(sampleV);
                if (collection == null) {
                    ArrayList arrayList = new ArrayList(3);
                    if (arrayList.add(longValue)) {
                        mapV.put(sampleV, arrayList);
                    } else {
                        throw new AssertionError("New Collection violated the Collection spec");
                    }
                } else {
                    collection.add(longValue);
                }

                // Uses time elapsed since boot, the same clock as case 0.
                long robotClockTime = SystemClock.elapsedRealtime();
                if (eventLogger.shouldLog(modelKeyV, robotClockTime)) {
                    eventLogger.lastLogTimes.put(modelKeyV, robotClockTime);
                    MLTaskExecutor.workerThreadExecutor().execute(new TextResultDispatchTask(eventLogger, modelKeyV, recorderR));
                }
        }
    }
}
