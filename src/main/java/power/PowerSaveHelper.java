package power;

import android.os.PowerManager;

import androidx.annotation.DoNotInline;

public final class PowerSaveHelper {
    public static final PowerSaveHelper INSTANCE = new PowerSaveHelper();

    @DoNotInline
    public final boolean isPowerSaveMode(PowerManager powerManager) {
        // Returns true when battery saver is turned on.
        return powerManager.isPowerSaveMode();
    }
}
