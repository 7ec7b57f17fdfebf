/*
 * Serves many unrelated callback interfaces from one class, covering camera, media, subtitle,
 * location, database, HTTP transport and snapshot-observer callbacks. Each instance holds an
 * untyped target and a kind code; most interface methods switch on kind, cast target to the type
 * that branch expects and run that branch's logic on it. An unmatched kind runs the default branch
 * of whichever method is called. Callers must pair each kind with a target of the matching type
 * and call the matching interface method, or the cast throws ClassCastException.
 */
package app.callbacks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;

import androidx.camera.core.RotationProvider;
import androidx.camera.core.internal.ScreenFlashWrapper;
import androidx.compose.runtime.snapshots.ObserverHandle;
import androidx.compose.runtime.snapshots.SnapshotKt;

import app.adapters.LocationServiceCallback;
import app.adapters.PositionRequester;
import app.adapters.RowCollector;
import app.analytics.EventTime;
import app.analytics.SessionStats;
import app.camera.CameraHandle;
import app.camera.CameraRegistry;
import app.camera.ImageAvailableListener;
import app.camera.ImageReaderSource;
import app.captions.CaptionUtil;
import app.capture.AppLogger;
import app.capture.CameraSystem;
import app.capture.CaptureException;
import app.capture.CountingImageReader;
import app.capture.PendingCaptureRequest;
import app.collections.ListCopy;
import app.common.MediaBridge;
import app.concurrent.ObservableFuture;
import app.coroutines.JobOwner;
import app.data.RequestHolder;
import app.dispatch.CaptureError;
import app.dispatch.ProcessingRequest;
import app.dispatch.TaskRunnable;
import app.encoders.EncoderWrapper;
import app.encoding.EncodingException;
import app.errors.ErrorCode;
import app.events.ListenerEvent;
import app.extractor.SeiReader;
import app.futures.CompleterFuture;
import app.futures.FutureCompleter;
import app.futures.FutureResolver;
import app.immediate.ImmediateFuture;
import app.json.JsonEncoderConfig;
import app.json.JsonValueWriter;
import app.lambdas.ResultCallback;
import app.loading.LoadInfo;
import app.location.LocationStates;
import app.location.SettingsResponse;
import app.logging.BatchedLogRequest;
import app.logging.LogResponse;
import app.mappers.RowMapper;
import app.media.MediaError;
import app.metrics.ClientMetrics;
import app.metrics.DropReason;
import app.model.CaptureStateHolder;
import app.observers.WriteObserver;
import app.positioning.PositionCallback;
import app.processing.ProcessingResultHolder;
import app.runtime.TransportTarget;
import app.scheduling.WorkInitializer;
import app.snapshots.ApplyObserver;
import app.source.LoadData;
import app.storage.EventStore;
import app.subtitles.EncodedSample;
import app.subtitles.SubtitleSampleWriter;
import app.subtitles.TimedCues;
import app.support.CuesConsumer;
import app.support.ImmutableSequence;
import app.support.WebViewHolder;
import app.sync.GuardedSection;
import app.tasks.CompleteListener;
import app.tasks.FailureListener;
import app.tasks.PendingTask;
import app.tasks.SuccessListener;
import app.transport.HttpResponse;
import app.transport.TransportBackend;
import app.util.ExecutorProvider;
import app.util.FutureAdapter;
import app.util.LogUtil;
import app.webview.JavascriptEvaluator;

import com.google_mlkit_text_recognition.TextRecognizer;
import com.ixrolor.app.media.MediaStoreBridge;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.Unit;

// Shared callback implementation; the behaviour of each callback is selected by kind.
public final class MultiTaskHandler implements CompleteListener, SuccessListener, FailureListener, FutureResolver, ObserverHandle, androidx.media3.common.util.f_2, ImageAvailableListener, androidx.media3.common.util.l, ListenerEvent, GuardedSection, MethodChannel.MethodCallHandler {
    /**
     * Selects the branch in every switch below; sendRequest, onComplete, onFailure and
     * onMethodCall do not read it.
     */
    public final int kind;
    /**
     * Each branch casts this object to its own expected type; being final, it never changes after
     * construction.
     */
    public final Object target;

    /**
     * Fixes kind to 21, the invoke branch that copies the load data's dataType into SessionStats;
     * of the arguments only loadData is kept.
     */
    public MultiTaskHandler(EventTime eventTime, LoadInfo loadInfo, LoadData loadData, IOException error, boolean wasCanceled) {
        this.kind = 21;
        this.target = loadData;
    }

    public MultiTaskHandler(EventTime eventTime, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind to 22, which no switch matches by value, so every method runs its default branch;
     * in invoke that branch only null-checks the SessionStats argument.
     */
    public MultiTaskHandler(EventTime eventTime, Object target, long value) {
        this.kind = 22;
        this.target = target;
    }

    /**
     * Used where no event time is involved, as in attachCompleter, which builds a kind-17 handler
     * around the camera registry.
     */
    public MultiTaskHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Passes the timestamp, the buffer and the target SeiReader's outputs to CaptionUtil.consume
     * for kind 23 and to CaptionUtil.consumeCcData for every other kind.
     */
    @Override
    public void a(long timestamp, androidx.media3.common.util.u_2 buffer) {
        switch (kind) {
            case 23:
                CaptionUtil.consume(timestamp, buffer, ((SeiReader) target).outputs);
                break;
            default:
                CaptionUtil.consumeCcData(timestamp, buffer, ((SeiReader) target).outputs);
                break;
        }
    }

    /**
     * Kind 10 encodes a TimedCues event into a sample for the target SubtitleSampleWriter; every
     * other kind hands the event straight to a CuesConsumer.
     */
    @Override
    public void accept(Object obj) {
        switch (kind) {
            case 10:
                SubtitleSampleWriter holder = (SubtitleSampleWriter) target;
                TimedCues event = (TimedCues) obj;
                // The sample is keyed by the cue start time, while the encoded bytes carry the
                // duration along with the cues.
                long startTimeUs = event.startTimeUs;
                ImmutableSequence cues = event.cues;
                byte[] dataArray = MediaBridge.encodeCues(event.durationUs, cues);
                EncodedSample sample = new EncodedSample(startTimeUs, dataArray);
                // Every encoded sample is kept in holder.samples, whether or not it is written
                // now.
                holder.samples.add(sample);
                long seekTimeUs = holder.seekTimeUs;
                // Writes at once when seekTimeUs holds that constant or the cue ends at or after
                // it; for example with seekTimeUs 5000000 a cue ending at 4000000 is only stored,
                // while one ending at 6000000 is also written.
                if (seekTimeUs == -9223372036854775807L || event.endTimeUs >= seekTimeUs) {
                    holder.writeSample(sample);
                    break;
                }
                break;
            default:
                ((CuesConsumer) target).onCues((TimedCues) obj);
                break;
        }
    }

    /**
     * Kind 15 counts and forwards the image to a CountingImageReader; every other kind pulls the
     * latest image for a ProcessingResultHolder and reports failures against its current request.
     */
    @Override
    public void onImageAvailable(ImageReaderSource image) {
        switch (kind) {
            case 15:
                CountingImageReader reader = (CountingImageReader) target;
                // The increment happens while holding reader.lock, and handleImage is called only
                // after that lock is released.
                synchronized (reader.lock) {
                    reader.pendingImages++;
                }
                reader.handleImage(image);
                break;
            default:
                ProcessingResultHolder holder = (ProcessingResultHolder) target;
                try {
                    PendingCaptureRequest acquiredImage = image.acquireLatestImage();
                    StringBuilder sb = new StringBuilder("OnImageAvailableListener: mCurrentRequest ID = ");
                    ProcessingRequest request = (ProcessingRequest) holder.currentRequest;
                    // Logs the current request id, or null when none is set, together with whether
                    // acquisition returned no image.
                    AppLogger.debug("CaptureNode", sb.append(request == null ? null : Integer.valueOf(request.requestId)).append(", image.isNull = ").append(acquiredImage == null).toString());
                    if (acquiredImage != null) {
                        holder.onImage(acquiredImage);
                    } else {
                        ProcessingRequest currentRequest = (ProcessingRequest) holder.currentRequest;
                        if (currentRequest != null) {
                            int requestId = currentRequest.requestId;
                            CaptureException exception = new CaptureException("Failed to acquire latest image", 2, null);
                            holder.onError(new CaptureError(requestId, exception));
                        }
                    }
                } catch (IllegalStateException e) {
                    ProcessingRequest currentRequest = (ProcessingRequest) holder.currentRequest;
                    if (currentRequest != null) {
                        int requestId = currentRequest.requestId;
                        CaptureException exception = new CaptureException("Failed to acquire latest image", 2, e);
                        holder.onError(new CaptureError(requestId, exception));
                    }
                }
                break;
        }
    }

    /**
     * Posts a batched log request to the holder's URL as gzip-compressed JSON and turns the
     * outcome into an HttpResponse with the status, a redirect location and the next-request wait.
     * Connection and encoding failures while writing become 500 and 400 responses instead of
     * exceptions; anything else thrown reaches the caller unchanged through rethrowUnchecked,
     * checked exceptions included.
     */
    public HttpResponse sendRequest(RequestHolder requestHolder) throws IOException {
        try {
            TransportBackend backend = (TransportBackend) target;
            URL url = (URL) requestHolder.url;
            LogUtil.debug("CctTransportBackend", "Making request to: %s", url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // The connect timeout is fixed at 30000 ms while the read timeout comes from the
            // backend; automatic redirects are off so 301, 302 and 307 reach the redirect handling
            // below.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(backend.readTimeout);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.0 android/");
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            // The API key header is sent only when the holder carries a key.
            String apiKey = (String) requestHolder.apiKey;
            if (apiKey != null) {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }
            try {
                // getOutputStream connects the HttpURLConnection, so connection errors surface
                // here and are caught by the outer clauses.
                OutputStream outputStream = httpURLConnection.getOutputStream();
                try {
                    GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                    try {
                        EncoderWrapper encoder = backend.dataEncoder;
                        BatchedLogRequest logRequest = (BatchedLogRequest) requestHolder.payload;
                        // The chain is JSON writer, buffered writer, gzip, connection stream, so
                        // the body is compressed as it is written.
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                        JsonEncoderConfig config = (JsonEncoderConfig) encoder.config;
                        JsonValueWriter writer = new JsonValueWriter(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                        writer.encode(logRequest);
                        // Flushing the JSON writer pushes buffered text into the gzip stream
                        // before gzip is closed; closing gzip then writes its trailer, so this
                        // order must be kept.
                        writer.close();
                        writer.jsonWriter.flush();
                    } catch (Throwable error) {
                        try {
                            gZIPOutputStream.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    gZIPOutputStream.close();
                } catch (Throwable error) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (ConnectException | UnknownHostException e) {
                Log.e("TransportRuntime.".concat("CctTransportBackend"), "Couldn't open connection, returning with 500", e);
                return new HttpResponse(500, null, 0L);
            } catch (EncodingException | IOException e) {
                Log.e("TransportRuntime.".concat("CctTransportBackend"), "Couldn't encode request, returning with 400", e);
                return new HttpResponse(400, null, 0L);
            }
            // getResponseCode waits for the reply; an IOException here is not mapped to a status
            // but propagates through the outer catch.
            int responseCode = httpURLConnection.getResponseCode();
            Log.i("TransportRuntime.".concat("CctTransportBackend"), com.google.crypto.tink.shaded.protobuf.e_2.j(responseCode, "Status Code: "));
            Log.i("TransportRuntime.".concat("CctTransportBackend"), "Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
            Log.i("TransportRuntime.".concat("CctTransportBackend"), "Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));
            // A redirect returns the Location header as a URL with no body read, giving for
            // example HttpResponse(307, thatUrl, 0).
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                String headerField = httpURLConnection.getHeaderField("Location");
                return new HttpResponse(responseCode, new URL(headerField), 0L);
            }
            // Any other non-200 status, such as 404 or 503, returns that code with no URL and a
            // wait of 0.
            if (responseCode != 200) {
                return new HttpResponse(responseCode, null, 0L);
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            HttpResponse response;
            try {
                // The body is decompressed only when the server labels it gzip, otherwise it is
                // read as is; the parsed nextRequestWaitMillis becomes the response's wait value.
                InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    response = new HttpResponse(responseCode, null, LogResponse.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).nextRequestWaitMillis);
                } catch (Throwable error) {
                    if (gZIPInputStream != null) {
                        try {
                            gZIPInputStream.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                if (gZIPInputStream != null) {
                    gZIPInputStream.close();
                }
            } catch (Throwable error) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return response;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Kind 0 completes the target JobOwner with Unit; every other kind calls c on a
     * ScreenFlashWrapper while holding its b monitor.
     */
    public void runTask() {
        switch (kind) {
            case 0:
                ((JobOwner) target).complete(Unit.INSTANCE);
                break;
            default:
                ScreenFlashWrapper wrapper = (ScreenFlashWrapper) target;
                synchronized (wrapper.b) {
                    // A null d only produces the warning; c is still called in either case.
                    if (wrapper.d == null) {
                        AppLogger.warn("ScreenFlashWrapper", "apply: pendingListener is null!");
                    }
                    wrapper.c();
                }
                break;
        }
    }

    /**
     * Unregisters an observer from the global snapshot lists: kind 8 removes an ApplyObserver from
     * SnapshotKt.i, every other kind removes a WriteObserver from SnapshotKt.h.
     */
    @Override
    public void dispose() {
        switch (kind) {
            case 8:
                ApplyObserver observer = (ApplyObserver) target;
                // The list field is replaced with the result of ListCopy.minus while holding the
                // SnapshotKt.c monitor.
                synchronized (SnapshotKt.c) {
                    SnapshotKt.i = ListCopy.minus(SnapshotKt.i, observer);
                }
                // Only the apply-observer branch makes this further call, and it runs after the
                // synchronized block has exited.
                SnapshotKt.c(SnapshotKt.a);
                break;
            default:
                WriteObserver writeObserver = (WriteObserver) target;
                synchronized (SnapshotKt.c) {
                    SnapshotKt.h = ListCopy.minus(SnapshotKt.h, writeObserver);
                }
                break;
        }
    }

    /**
     * Runs one database job inside a transaction: kind 25 purges old events and returns the
     * deleted row count, kind 26 reads dropped-event counts into ClientMetrics, and every other
     * kind schedules each transport context that still has events and returns null.
     */
    @Override
    public Object execute() {
        switch (kind) {
            case 25:
                EventStore store = (EventStore) target;
                // For example a clock time of 100000000 and maxAgeMillis of 86400000 give a cutoff
                // of 13600000, so only rows with timestamp_ms below 13600000 expire.
                long cutoffMillis = store.clock.getTime() - store.config.maxAgeMillis;
                SQLiteDatabase writableDatabase = store.getDatabase();
                writableDatabase.beginTransaction();
                int deleted;
                try {
                    String[] cutoffArgs = {String.valueOf(cutoffMillis)};
                    // Before deleting, the expired rows are counted per transport name and each
                    // count is recorded as a MESSAGE_TOO_OLD drop, using the same cutoff so the
                    // recorded drops match the rows removed.
                    Cursor cursor = writableDatabase.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", cutoffArgs);
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            store.recordDroppedEvents(count, DropReason.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    // The transaction is marked successful only after both the counting and the
                    // delete finish; if either throws, endTransaction rolls both back.
                    deleted = writableDatabase.delete("events", "timestamp_ms < ?", cutoffArgs);
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                // The int count is autoboxed to Integer as the Object result.
                return deleted;
            case 26:
                EventStore eventStore = (EventStore) target;
                eventStore.getClass();
                int metricsFlag = ClientMetrics.initFlag;
                // The holder starts with an empty source-metrics list and no time window or global
                // metrics, and is passed with map to the RowCollector that reads each row.
                CaptureStateHolder captureStateHolder = new CaptureStateHolder(8, false);
                captureStateHolder.timeWindow = null;
                captureStateHolder.sourceMetrics = new ArrayList<>();
                captureStateHolder.globalMetrics = null;
                captureStateHolder.appNamespace = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase writableDatabase2 = eventStore.getDatabase();
                writableDatabase2.beginTransaction();
                ClientMetrics metrics;
                try {
                    // The value readCursor returns for this query and collector is cast to
                    // ClientMetrics and becomes the result.
                    metrics = (ClientMetrics) EventStore.readCursor(writableDatabase2.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new RowCollector(eventStore, map, captureStateHolder, 3));
                    writableDatabase2.setTransactionSuccessful();
                } finally {
                    writableDatabase2.endTransaction();
                }
                return metrics;
            default:
                WorkInitializer initializer = (WorkInitializer) target;
                SQLiteDatabase writableDatabase3 = ((EventStore) initializer.store).getDatabase();
                writableDatabase3.beginTransaction();
                List<TransportTarget> list;
                try {
                    // Selects each transport context with at least one row in events; distinct
                    // keeps one entry per context even when it has many events.
                    list = (List) EventStore.readCursor(writableDatabase3.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new RowMapper(2));
                    writableDatabase3.setTransactionSuccessful();
                } finally {
                    writableDatabase3.endTransaction();
                }
                // Scheduling runs after the transaction has ended, once per target with the
                // arguments 1 and false.
                for (TransportTarget transportTarget : list) {
                    initializer.scheduler.schedule(transportTarget, 1, false);
                }
                return null;
        }
    }

    /**
     * Supplies the body of a completer-based future: each branch receives the completer and
     * arranges for it to be completed, then returns a descriptive string.
     */
    @Override
    public Object attachCompleter(FutureCompleter callback) {
        switch (kind) {
            case 6:
                // The JavaScript result is set on the completer before this method returns.
                callback.set(((JavascriptEvaluator) ((WebViewHolder) target).delegate).evaluate());
                return "evaluateJavascript Future";
            case 14:
                CameraSystem system = (CameraSystem) target;
                // Shutdown releases the surface manager, then the rotation provider only when
                // isInitialized reports true, then every registered camera.
                system.surfaceManager.release();
                if (system.rotationProvider.isInitialized()) {
                    RotationProvider rotationProvider = (RotationProvider) system.rotationProvider.getValue();
                    synchronized (rotationProvider.a) {
                        rotationProvider.b.disable();
                        rotationProvider.c.clear();
                        rotationProvider.d = -1;
                    }
                }
                CameraRegistry registry = system.cameraRegistry;
                ObservableFuture future;
                synchronized (registry.lock) {
                    // With no cameras, the existing deinit future is reused, or an already
                    // completed future when none exists.
                    if (registry.cameras.isEmpty()) {
                        future = registry.deinitFuture;
                        if (future == null) {
                            future = ImmediateFuture.COMPLETED;
                        }
                    } else {
                        CompleterFuture deinitFuture = registry.deinitFuture;
                        if (deinitFuture == null) {
                            // The first shutdown that finds cameras creates the deinit future
                            // through a kind-17 handler, which stores its completer on the
                            // registry; later calls reuse the same future.
                            deinitFuture = FutureAdapter.getFuture(new MultiTaskHandler(registry, 17));
                            registry.deinitFuture = deinitFuture;
                        }
                        // Every camera is moved to releasingCameras and given a kind-9 release
                        // listener on the direct executor before the map is cleared, all under
                        // registry.lock, so the registry is empty once the lock is released.
                        registry.releasingCameras.addAll(registry.cameras.values());
                        for (CameraHandle camera : (Collection<CameraHandle>) registry.cameras.values()) {
                            camera.release().addListener(new TaskRunnable(registry, camera, 9), ExecutorProvider.directExecutor());
                        }
                        registry.cameras.clear();
                        future = deinitFuture;
                    }
                }
                // Once the chosen future completes, a kind-12 ForwardingRunnable holding the
                // system and the outer completer runs on system.executor.
                future.addListener(new ForwardingRunnable(system, callback, 12), system.executor);
                return "CameraX shutdownInternal";
            case 17:
                CameraRegistry registry2 = (CameraRegistry) target;
                synchronized (registry2.lock) {
                    // Stores the completer under the registry lock; this branch then breaks to the
                    // shared return below instead of returning a string of its own.
                    registry2.deinitCompleter = callback;
                }
                break;
            default:
                RequestHolder requestHolder = (RequestHolder) target;
                // Posts a kind-13 TaskRunnable holding the holder and completer to the main-thread
                // executor and returns the holder's text with the current uptime, such as a suffix
                // of [fetch@12345].
                ExecutorProvider.mainThreadExecutor().execute(new TaskRunnable(requestHolder, callback, 13));
                return requestHolder + " [fetch@" + SystemClock.uptimeMillis() + "]";
        }
        return "CameraRepository-deinit";
    }

    /**
     * Applies one update to the SessionStats argument, with the new values read from target.
     */
    @Override
    public void invoke(Object obj) {
        switch (kind) {
            case 19:
                MediaError mediaError = (MediaError) target;
                ((SessionStats) obj).lastError = mediaError;
                break;
            case 20:
                androidx.media3.exoplayer.d_2 counters = (androidx.media3.exoplayer.d_2) target;
                SessionStats stats = (SessionStats) obj;
                // Frame counts are added to the running totals rather than overwriting them; for
                // example 3 dropped frames already recorded plus a g of 2 gives 5.
                stats.droppedFrames += counters.g;
                stats.renderedFrames += counters.e;
                break;
            case 21:
                LoadData loadData = (LoadData) target;
                SessionStats stats2 = (SessionStats) obj;
                // getClass throws NullPointerException on a null stats object before any field is
                // written.
                stats2.getClass();
                stats2.ioErrorType = loadData.dataType;
                break;
            default:
                ((SessionStats) obj).getClass();
                break;
        }
    }

    /**
     * Answers the channel result with true when either GPS or network location is usable, false
     * when neither is, and an error when the task fails or yields no response.
     */
    @Override
    public void onComplete(PendingTask task) {
        LocationServiceCallback callback = (LocationServiceCallback) target;
        // A failed task reports an error here and the method returns before getResult.
        if (!task.isSuccessful()) {
            ErrorCode locationServicesDisabled = ErrorCode.locationServicesDisabled;
            callback.result.error(locationServicesDisabled.toString(), locationServicesDisabled.toDescription(), null);
            return;
        }
        SettingsResponse response = (SettingsResponse) task.getResult();
        if (response != null) {
            LocationStates states = response.settings.states;
            // Missing states count as unusable, so a response without states yields
            // success(false).
            boolean gpsUsable = states != null && states.gpsUsable;
            boolean networkUsable = states != null && states.networkUsable;
            callback.result.success(gpsUsable || networkUsable);
            return;
        }
        // A successful task with a null result reports the same error as a failed task.
        ErrorCode locationServicesDisabled = ErrorCode.locationServicesDisabled;
        callback.result.error(locationServicesDisabled.toString(), locationServicesDisabled.toDescription(), null);
    }

    /**
     * Logs a fixed message and reports errorWhileAcquiringPosition to the target PositionCallback;
     * the exception itself is not passed on.
     */
    @Override
    public void onFailure(Exception exc) {
        PositionCallback callback = (PositionCallback) target;
        Log.e("Geolocator", "Error trying to get last the last known GPS location");
        callback.onError(ErrorCode.errorWhileAcquiringPosition);
    }

    /**
     * Forwards every channel call and its result object to the target MediaStoreBridge, whatever
     * the kind.
     */
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        ((MediaStoreBridge) target).onCall(methodCall, result);
    }

    /**
     * Kind 3 starts location updates with the requester's stored options once settings succeed,
     * using the response only for its cast; kind 4 delivers the location to a PositionCallback;
     * every other kind passes the value to a ResultCallback.
     */
    @Override
    public void onSuccess(Object obj) {
        switch (kind) {
            case 3:
                PositionRequester requester = (PositionRequester) target;
                SettingsResponse response = (SettingsResponse) obj;
                requester.startUpdates(requester.locationOptions);
                break;
            case 4:
                ((PositionCallback) target).onPosition((Location) obj);
                break;
            default:
                ResultCallback callback = (ResultCallback) target;
                int recognizerFlag = TextRecognizer.T;
                callback.invoke(obj);
                break;
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The generic cast is erased, so no check happens and the original object is thrown;
        // callers need not declare its checked type.
        throw (T) thrown;
    }
}
