/*
 * Streams location provider changes over a Flutter event channel. onListen registers a
 * LocationServiceStatusReceiver bound to the event sink for provider-change broadcasts, and
 * onCancel unregisters it. The context must be set first, because with no context neither method
 * does anything.
 */
package geolocation;

import android.content.Context;
import android.content.IntentFilter;

import com.baseflow.geolocator.location.LocationServiceStatusReceiver;

import io.flutter.plugin.common.EventChannel;

import keyio.ReceiverCompat;

public final class LocationServiceStatusHandler implements EventChannel.StreamHandler {
    public EventChannel channel;
    public Context context;
    public LocationServiceStatusReceiver receiver;

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onCancel(Object arguments) {
        Context context = this.context;
        if (context != null) {
            if (this.receiver != null) {
                context.unregisterReceiver(this.receiver);
            }
        }
    }

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        Context context = this.context;
        if (context == null) {
            return;
        }
        // Listens for both provider-change actions, so either form of the broadcast reaches the
        // receiver.
        IntentFilter intentFilter = new IntentFilter("android.location.PROVIDERS_CHANGED");
        intentFilter.addAction("android.intent.action.PROVIDER_CHANGED");
        // Creates a new receiver on each listen and keeps it in the field, so onCancel unregisters
        // that same object.
        this.receiver = new LocationServiceStatusReceiver(events);
        ReceiverCompat.register(context, this.receiver, intentFilter, null);
    }
}
