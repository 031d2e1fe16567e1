package dimension;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.TextUnitKt;

/**
 * Turns a whole design value into Compose units inside a composition.
 */
public abstract class DimensionConverter {

    /** The value in dp (a Dp is its float value). */
    public static float toDp(int value, Composer composer, int changed) {
        return (float) value;
    }

    /** The value in sp. */
    public static long toSp(int value, Composer composer, int changed) {
        return TextUnitKt.getSp(value);
    }
}
