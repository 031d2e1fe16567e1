/*
 * Builds the app's text styles. A static initializer makes one font family from four font
 * resources, each tied to a weight, and a base style that carries that family. getAppTypography
 * fills an AppTypography with twenty styles, asking textStyle for each one with a weight and an
 * AmbitText entry. textStyle derives each style from the base style, with size and line height
 * from the entry sent through PsdpExtensionsKt.getPssp. Nothing is cached, so every call rebuilds
 * all twenty styles.
 */
package app.theme2;

import androidx.compose.ui.text.C_2;
import androidx.compose.ui.text.font.i_2;
import androidx.compose.ui.text.font.v_2;
import androidx.compose.ui.text.style.h_2;
import androidx.compose.ui.text.u_2;

import com.quasadex.bookshelf.ui.theme.AmbitText;
import com.quasadex.bookshelf.utils.PsdpExtensionsKt;

public abstract class AmbitTypography {
    private static final androidx.compose.ui.text.font.h_2 fontFamily;
    /**
     * textStyle hands this to C_2.c as the base for every style, and it is never returned
     * directly.
     */
    private static final C_2 defaultTextStyle;

    static {
        // The family uses weights e, f, b and a, the same four that getAppTypography passes to
        // textStyle.
        v_2.a_2 weights = v_2.b;
        // One font resource per weight
        fontFamily = i_2.a(
                androidx.compose.ui.text.font.l_2.b(2131296258, weights.e(), 0, 0, 12, null),
                androidx.compose.ui.text.font.l_2.b(2131296259, weights.f(), 0, 0, 12, null),
                androidx.compose.ui.text.font.l_2.b(2131296257, weights.b(), 0, 0, 12, null),
                androidx.compose.ui.text.font.l_2.b(2131296256, weights.a(), 0, 0, 12, null));
        // Base style: the font family above, no font padding and an explicit line height style
        defaultTextStyle = new C_2(0L, 0L, null, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null,
                null, 0, 0, 0L, null, new u_2(false), new h_2(h_2.a_2.a.a(), h_2.c_2.a.b(), null), 0, 0, null,
                15204319, null);
    }

    public static final AppTypography getAppTypography(androidx.compose.runtime.g_2 composer, int changed) {
        composer.z(-756250863);
        if (androidx.compose.runtime.i_2.G()) {
            androidx.compose.runtime.i_2.S(-756250863, changed, -1,
                    "com.quasadex.bookshelf.ui.theme.<get-QuasadexTypography> (Ambit.kt:80)");
        }
        v_2.a_2 weights = v_2.b;
        // The arguments are positional, so their order must match the AppTypography constructor;
        // swapping two lines swaps those styles without any error. Weight a goes to
        // DISPLAY_EXTRA_LARGE, DISPLAY_LARGE, DISPLAY_MEDIUM and HEADLINE_LARGE, and b only to
        // DISPLAY_SMALL. Weight f goes to the other headline and title styles and the two CAP
        // labels. Weight e goes to body, the other labels and HYPERLINK_MEDIUM.
        AppTypography typography = new AppTypography(
                textStyle(weights.a(), AmbitText.DISPLAY_EXTRA_LARGE, composer, 54),
                textStyle(weights.a(), AmbitText.DISPLAY_LARGE, composer, 54),
                textStyle(weights.a(), AmbitText.DISPLAY_MEDIUM, composer, 54),
                textStyle(weights.b(), AmbitText.DISPLAY_SMALL, composer, 54),
                textStyle(weights.a(), AmbitText.HEADLINE_LARGE, composer, 54),
                textStyle(weights.f(), AmbitText.HEADLINE_MEDIUM, composer, 54),
                textStyle(weights.f(), AmbitText.HEADLINE_SMALL_CAP, composer, 54),
                textStyle(weights.f(), AmbitText.HEADLINE_SMALL, composer, 54),
                textStyle(weights.f(), AmbitText.TITLE_LARGE, composer, 54),
                textStyle(weights.f(), AmbitText.TITLE_MEDIUM, composer, 54),
                textStyle(weights.f(), AmbitText.TITLE_SMALL, composer, 54),
                textStyle(weights.e(), AmbitText.BODY_LARGE, composer, 54),
                textStyle(weights.e(), AmbitText.BODY_MEDIUM, composer, 54),
                textStyle(weights.e(), AmbitText.BODY_SMALL, composer, 54),
                textStyle(weights.f(), AmbitText.LABEL_EXTRA_LARGE_CAP, composer, 54),
                textStyle(weights.f(), AmbitText.LABEL_LARGE_CAP, composer, 54),
                textStyle(weights.e(), AmbitText.LABEL_REGULAR, composer, 54),
                textStyle(weights.e(), AmbitText.LABEL_SMALL, composer, 54),
                textStyle(weights.e(), AmbitText.LABEL_TINY, composer, 54),
                textStyle(weights.e(), AmbitText.HYPERLINK_MEDIUM, composer, 54));
        if (androidx.compose.runtime.i_2.G()) {
            androidx.compose.runtime.i_2.R();
        }
        composer.Q();
        return typography;
    }

    /**
     * The changed argument reaches only i_2.S; each getPssp call below passes its own constant
     * instead.
     */
    private static final C_2 textStyle(v_2 fontWeight, AmbitText text, androidx.compose.runtime.g_2 composer,
            int changed) {
        composer.z(1161069097);
        if (androidx.compose.runtime.i_2.G()) {
            androidx.compose.runtime.i_2.S(1161069097, changed, -1,
                    "com.quasadex.bookshelf.ui.theme.getTextStyle (Ambit.kt:165)");
        }
        C_2 base = defaultTextStyle;
        // getPssp runs three times per style: for size, for line height and for the zero letter
        // spacing. That makes sixty calls for each getAppTypography call.
        long fontSize = PsdpExtensionsKt.getPssp(text.getSize(), composer, 0);
        long lineHeight = PsdpExtensionsKt.getPssp(text.getLineHeight(), composer, 0);
        // Copy of the base style with weight, size, zero letter spacing and line height
        C_2 style = C_2.c(base, 0L, fontSize, fontWeight, null, null, null, null,
                PsdpExtensionsKt.getPssp(0, composer, 6), null, null, null, 0L, null, null, null, 0, 0, lineHeight,
                null, null, null, 0, 0, null, 16646009, null);
        if (androidx.compose.runtime.i_2.G()) {
            androidx.compose.runtime.i_2.R();
        }
        composer.Q();
        return style;
    }
}
