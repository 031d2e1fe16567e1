/*
 * Exposes title and subtitle colors and text styles through AppTheme.INSTANCE. The colors come
 * from getColors, which casts composer.m(ThemeLocals.getLocalColors()) to AppColors. The styles
 * come from getTypography, which builds a new AppTypography through AmbitTypography on every call.
 * Each getter brackets its lookup with composer.z under its own key and composer.Q.
 */
package app.theme2;

import androidx.compose.runtime.g_2;
import androidx.compose.runtime.i_2;
import androidx.compose.ui.text.C_2;

public final class UiConstants {
    public static final UiConstants INSTANCE = new UiConstants();

    private UiConstants() {}

    public final long getSubTitleColor(g_2 composer, int changed) {
        composer.z(1971174101);
        if (i_2.G()) {
            i_2.S(1971174101, changed, -1,
                    "com.quasadex.bookshelf.ui.theme.UiConstants.<get-subTitleColor> (UiConstants.kt:20)");
        }
        // AppTheme gets 6 here rather than this method's own changed, which reaches only i_2.S.
        long subTitleColor = AppTheme.INSTANCE.getColors(composer, 6).getSubtitleTextColor();
        if (i_2.G()) {
            i_2.R();
        }
        composer.Q();
        return subTitleColor;
    }

    public final C_2 getSubTitleTypography(g_2 composer, int changed) {
        composer.z(-112727616);
        if (i_2.G()) {
            i_2.S(-112727616, changed, -1,
                    "com.quasadex.bookshelf.ui.theme.UiConstants.<get-subTitleTypography> (UiConstants.kt:24)");
        }
        // Reading only the subtitle style still runs getAppTypography in full and builds all
        // twenty styles, because getTypography keeps no cache.
        C_2 subTitleTypography = AppTheme.INSTANCE.getTypography(composer, 6).getSubtitleStyle();
        if (i_2.G()) {
            i_2.R();
        }
        composer.Q();
        return subTitleTypography;
    }

    public final long getTitleColor(g_2 composer, int changed) {
        composer.z(-1068534177);
        if (i_2.G()) {
            i_2.S(-1068534177, changed, -1,
                    "com.quasadex.bookshelf.ui.theme.UiConstants.<get-titleColor> (UiConstants.kt:12)");
        }
        long titleColor = AppTheme.INSTANCE.getColors(composer, 6).getTitleTextColor();
        if (i_2.G()) {
            i_2.R();
        }
        composer.Q();
        return titleColor;
    }

    public final C_2 getTitleTypography(g_2 composer, int changed) {
        composer.z(893506972);
        if (i_2.G()) {
            i_2.S(893506972, changed, -1,
                    "com.quasadex.bookshelf.ui.theme.UiConstants.<get-titleTypography> (UiConstants.kt:16)");
        }
        C_2 titleTypography = AppTheme.INSTANCE.getTypography(composer, 6).getTitleStyle();
        if (i_2.G()) {
            i_2.R();
        }
        composer.Q();
        return titleTypography;
    }
}
