/*
 * Singleton that asks a PowerManager whether the device is in idle mode, keeping that call in a
 * @DoNotInline method.
 */
package power;

import android.os.PowerManager;

import androidx.annotation.DoNotInline;

public final class DeviceIdleHelper {
    public static final DeviceIdleHelper INSTANCE = new DeviceIdleHelper();

    @DoNotInline
    public final boolean isDeviceIdle(PowerManager powerManager) {
        return powerManager.isDeviceIdleMode();
    }
}
