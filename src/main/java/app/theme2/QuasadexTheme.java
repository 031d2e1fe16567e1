package app.theme2;

import androidx.compose.runtime.g_2;
import androidx.compose.runtime.i_2;

/**
 * Provides an easy access to the values associated with the custom theme
 */
final class AppTheme {
    public static final AppTheme INSTANCE = new AppTheme();

    private AppTheme() {}

    /**
     * Retrieves the current {@link AppColors} at the call site's position in the hierarchy
     */
    public final AppColors getColors(g_2 composer, int changed) {
        // Tracing calls run only when tracing is enabled. The value itself comes from the nearest
        // provider above the call site.
        if (i_2.G()) {
            i_2.S(-1246319984, changed, -1, "com.quasadex.bookshelf.ui.theme.PT.<get-colors> (Theme.kt:177)");
        }
        // The provided value must be AppColors, or this cast throws at runtime.
        AppColors colors = (AppColors) composer.m(ThemeLocals.getLocalColors());
        if (i_2.G()) {
            i_2.R();
        }
        return colors;
    }

    /**
     * Retrieves the current {@link AppStaticColors} at the call site's position in the hierarchy
     */
    public final AppStaticColors getStaticColors(g_2 composer, int changed) {
        if (i_2.G()) {
            i_2.S(-1688866210, changed, -1, "com.quasadex.bookshelf.ui.theme.PT.<get-staticColors> (Theme.kt:183)");
        }
        AppStaticColors staticColors = (AppStaticColors) composer.m(ThemeLocals.getLocalStaticColors());
        if (i_2.G()) {
            i_2.R();
        }
        return staticColors;
    }

    /**
     * Retrieves the current {@link AppTypography} at the call site's position in the hierarchy
     */
    public final AppTypography getTypography(g_2 composer, int changed) {
        // Unlike colours, typography is not read from a composition local. It is rebuilt by
        // AmbitTypography on each call, so providing a different typography higher up has no
        // effect here.
        composer.z(297926073);
        if (i_2.G()) {
            i_2.S(297926073, changed, -1, "com.quasadex.bookshelf.ui.theme.PT.<get-typography> (Theme.kt:187)");
        }
        AppTypography typography = AmbitTypography.getAppTypography(composer, 0);
        if (i_2.G()) {
            i_2.R();
        }
        composer.Q();
        return typography;
    }
}
