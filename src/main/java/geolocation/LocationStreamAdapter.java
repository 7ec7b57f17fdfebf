/*
 * Adapts location callbacks to a Flutter event sink. The kind value chooses, per callback, between
 * passing the sink to a static GeolocatorLocationService method and writing to the sink directly.
 */
package geolocation;

import errors.ErrorCallback;
import errors.ErrorCode;

import location.PositionChangedCallback;

import android.location.Location;

import com.baseflow.geolocator.GeolocatorLocationService;
import com.baseflow.geolocator.location.LocationMapper;

import io.flutter.plugin.common.EventChannel;

public final class LocationStreamAdapter implements PositionChangedCallback, ErrorCallback {
    public final EventChannel.EventSink eventSink;
    // selects which of the two callback behaviours this instance has
    public final int kind;

    @Override
    public void onPositionChanged(Location location) {
        // Kind 0 hands positions to GeolocatorLocationService.b. Kind 1 and any other kind send
        // LocationMapper's map as a success event.
        switch (this.kind) {
            case 0:
                GeolocatorLocationService.b(this.eventSink, location);
                return;
            default:
                this.eventSink.success(LocationMapper.toHashMap(location));
                return;
        }
    }

    @Override
    public void onError(ErrorCode errorCode) {
        // Kind 1 hands errors to GeolocatorLocationService.a. Kind 0 and any other kind send the
        // code's name and description as an error event.
        switch (this.kind) {
            case 1:
                GeolocatorLocationService.a(this.eventSink, errorCode);
                return;
            default:
                this.eventSink.error(errorCode.toString(), errorCode.toDescription(), null);
                return;
        }
    }

    public LocationStreamAdapter(EventChannel.EventSink eventSink, int kind) {
        this.kind = kind;
        this.eventSink = eventSink;
    }
}
