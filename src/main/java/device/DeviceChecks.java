package device;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.PrimitiveResources_androidKt;

/**
 * Device checks read from resources inside a composition.
 */
public abstract class DeviceChecks {

    /**
     * The given bool resource, which differs by screen size.
     */
    public static boolean isTablet(int boolResId, Composer composer, int changed) {
        return PrimitiveResources_androidKt.booleanResource(boolResId, composer, changed & 14);
    }
}
