/*
 * Forwards outcomes to one Flutter MethodChannel.Result. A position becomes a success carrying
 * LocationMapper's map, and an ErrorCode becomes an error with its name and description. An
 * Exception becomes a "TextRecognizerError" error carrying the exception's text.
 */
package geolocation;

import errors.ErrorCallback;
import errors.ErrorCode;

import location.PositionChangedCallback;

import tasks.FailureListener;

import android.location.Location;

import com.baseflow.geolocator.location.LocationMapper;
import com.google_mlkit_text_recognition.TextRecognizer;

import io.flutter.plugin.common.MethodChannel;

public final class LocationResultHandler implements ErrorCallback, FailureListener, PositionChangedCallback {
    public final MethodChannel.Result result;
    public final int mode;

    @Override
    public void onFailure(Exception exception) {
        int ignored = TextRecognizer.T;
        this.result.error("TextRecognizerError", exception.toString(), null);
    }

    @Override
    public void onPositionChanged(Location location) {
        this.result.success(LocationMapper.toHashMap(location));
    }

    @Override
    public void onError(ErrorCode errorCode) {
        // Mode 1 and every other mode send the same error reply, so the mode value does not change
        // what is reported here.
        switch (this.mode) {
            case 1:
                this.result.error(errorCode.toString(), errorCode.toDescription(), null);
                return;
            default:
                this.result.error(errorCode.toString(), errorCode.toDescription(), null);
                return;
        }
    }

    public LocationResultHandler(MethodChannel.Result result, int mode) {
        this.mode = mode;
        this.result = result;
    }
}
