/*
 * Binder carrying a GeolocatorLocationService, which LocationServiceConnection reads after
 * checking the received IBinder's type.
 */
package geolocation;

import android.os.Binder;

import com.baseflow.geolocator.GeolocatorLocationService;

public final class LocationServiceBinder extends Binder {
    public final GeolocatorLocationService service;
    public LocationServiceBinder(GeolocatorLocationService geolocatorLocationService) {
        this.service = geolocatorLocationService;
    }
}
