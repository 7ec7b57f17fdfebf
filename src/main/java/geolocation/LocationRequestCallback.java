/*
 * Serves two unrelated roles that reuse the same five Object fields, chosen by the constructor
 * that built it. For a one-shot location request, it answers a Flutter MethodChannel.Result with
 * the first position or error. It then removes its LocationClient from the handler's geolocation
 * manager, stops updates and drops the pending request by key. Built with an executor, tracer and
 * live data, it serves only attachCompleter. Each method casts the fields to its own role's types,
 * so calling a method of the other role throws ClassCastException.
 */
package geolocation;

import errors.ErrorCallback;
import errors.ErrorCode;

import futures.Completer;
import futures.Resolver;

import location.LocationClient;
import location.PositionChangedCallback;

import android.location.Location;

import androidx.lifecycle.MutableLiveData;
import androidx.work.OperationKt;
import androidx.work.Tracer;

import com.baseflow.geolocator.location.LocationMapper;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;

public final class LocationRequestCallback implements PositionChangedCallback, ErrorCallback, Resolver {
    public final Object flags;
    public final Object holder;
    public final Object manager;
    public final String requestKey;
    public final Object result;

    @Override
    public void onPositionChanged(Location location) {
        MethodCallHandlerImpl handler = (MethodCallHandlerImpl) this.holder;
        // The caller supplies this one-element array, and both callbacks check and set it.
        // Whichever of position or error arrives first sends the reply, and the other returns
        // early.
        boolean[] isProcessed = (boolean[]) this.flags;
        LocationClient client = (LocationClient) this.manager;
        MethodChannel.Result result = (MethodChannel.Result) this.result;
        // the request is answered only once
        if (isProcessed[0]) {
            return;
        }
        isProcessed[0] = true;
        handler.geolocationManager.locationClients.remove(client);
        client.stopPositionUpdates();
        handler.pendingRequests.remove(this.requestKey);
        result.success(LocationMapper.toHashMap(location));
    }

    @Override
    public void onError(ErrorCode errorCode) {
        MethodCallHandlerImpl handler = (MethodCallHandlerImpl) this.holder;
        boolean[] isProcessed = (boolean[]) this.flags;
        LocationClient client = (LocationClient) this.manager;
        MethodChannel.Result result = (MethodChannel.Result) this.result;
        if (isProcessed[0]) {
            return;
        }
        isProcessed[0] = true;
        handler.geolocationManager.locationClients.remove(client);
        client.stopPositionUpdates();
        handler.pendingRequests.remove(this.requestKey);
        // Sends the error code's name and description with no details object, after the same
        // teardown as the position path.
        result.error(errorCode.toString(), errorCode.toDescription(), null);
    }

    @Override
    public Object attachCompleter(Completer completer) {
        Executor executor = (Executor) this.holder;
        Tracer tracer = (Tracer) this.flags;
        String tag = this.requestKey;
        Function0 onNext = (Function0) this.manager;
        MutableLiveData liveData = (MutableLiveData) this.result;
        // Passes the five fields and the given completer to OperationKt.a and returns its result.
        return OperationKt.a(executor, tracer, tag, onNext, liveData, completer);
    }

    public LocationRequestCallback(MethodCallHandlerImpl handler, boolean[] isProcessed, LocationClient client, String requestKey, MethodChannel.Result result) {
        this.holder = handler;
        this.flags = isProcessed;
        this.manager = client;
        this.requestKey = requestKey;
        this.result = result;
    }

    public LocationRequestCallback(Executor executor, Tracer tracer, String tag, Function0 block, MutableLiveData liveData) {
        this.holder = executor;
        this.flags = tracer;
        this.requestKey = tag;
        this.manager = block;
        this.result = liveData;
    }
}
