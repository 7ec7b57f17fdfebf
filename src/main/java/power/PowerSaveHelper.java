package power;

import android.os.PowerManager;

import androidx.annotation.DoNotInline;

public final class PowerSaveHelper {
    public static final PowerSaveHelper INSTANCE = new PowerSaveHelper();

    @DoNotInline
    public final boolean isPowerSaveMode(PowerManager powerManager) {
        boolean devicePowerSaveMode;

        // Returns true when battery saver is turned on.
        devicePowerSaveMode = powerManager.isPowerSaveMode();
        return devicePowerSaveMode;
    }
}
