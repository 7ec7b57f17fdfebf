/*
 * Ties a LocationPlugin to a bound GeolocatorLocationService. On connect, it stores the service on
 * the plugin, gives it the plugin's geolocation manager and signals that the Flutter engine is
 * connected. It also passes the service to the plugin's stream handler if one exists. On
 * disconnect, it clears the service's activity and the plugin's reference to it.
 */
package geolocation;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baseflow.geolocator.GeolocatorLocationService;

public final class LocationServiceConnection implements ServiceConnection {
    public final LocationPlugin owner;

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder type is ignored, which leaves the plugin without a service.
        if (service instanceof LocationServiceBinder) {
            GeolocatorLocationService geolocatorLocationService = ((LocationServiceBinder) service).service;
            LocationPlugin plugin = this.owner;
            // Must be assigned before the flutterEngineConnected call below, which reads it back
            // through the plugin.
            plugin.locationService = geolocatorLocationService;
            geolocatorLocationService.setGeolocationManager(plugin.geolocationManager);
            plugin.locationService.flutterEngineConnected();
            PositionStreamHandler streamHandler = plugin.streamHandler;
            if (streamHandler != null) {
                streamHandler.locationService = geolocatorLocationService;
            }
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        LocationPlugin plugin = this.owner;
        GeolocatorLocationService geolocatorLocationService = plugin.locationService;
        if (geolocatorLocationService != null) {
            geolocatorLocationService.setActivity(null);
            plugin.locationService = null;
        }
    }

    public LocationServiceConnection(LocationPlugin plugin) {
        this.owner = plugin;
    }
}
