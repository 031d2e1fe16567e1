/*
 * Builds the app's shape set on every call. Four shapes come from h_2.c, given getPsdp of 4, 20,
 * 40 and 100 in ascending order after a null first slot. The work runs between composer.z and
 * composer.Q.
 */
package app.theme2;

import J.h_2;

import androidx.compose.material3.m1_2;
import androidx.compose.runtime.g_2;
import androidx.compose.runtime.i_2;

import com.quasadex.bookshelf.utils.PsdpExtensionsKt;

abstract class AppShapes {

    public static final m1_2 getAppShapes(g_2 composer, int changed) {
        composer.z(-1444183598);
        if (i_2.G()) {
            i_2.S(-1444183598, changed, -1, "com.quasadex.bookshelf.ui.theme.<get-QuasadexShapes> (Shapes.kt:9)");
        }
        // The smallest shape keeps its default; the other four use rounded corners
        m1_2 shapes = new m1_2(null,
                h_2.c(PsdpExtensionsKt.getPsdp(4, composer, 6)),
                h_2.c(PsdpExtensionsKt.getPsdp(20, composer, 6)),
                h_2.c(PsdpExtensionsKt.getPsdp(40, composer, 6)),
                h_2.c(PsdpExtensionsKt.getPsdp(100, composer, 6)),
                1, null);
        if (i_2.G()) {
            i_2.R();
        }
        composer.Q();
        return shapes;
    }
}
