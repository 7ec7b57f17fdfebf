package power;

import android.os.PowerManager;

import androidx.annotation.DoNotInline;

public final class PowerSaveHelper {
    public static final PowerSaveHelper INSTANCE = new PowerSaveHelper();

    @DoNotInline
    public final boolean isPowerSaveMode(PowerManager powerManager) {
        boolean devicePowerSaveMode;

        // Returns true when low-power standby is enabled or the device is in light idle mode.
        devicePowerSaveMode = powerManager.isLowPowerStandbyEnabled() || powerManager.isDeviceLightIdleMode();
        return devicePowerSaveMode;
    }
}
