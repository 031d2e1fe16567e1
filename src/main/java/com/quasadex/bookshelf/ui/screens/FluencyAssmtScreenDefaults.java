/*
 * Singleton exposing one composable text size, derived from the design value 28 through
 * PsdpExtensionsKt.getPssp so it scales with device class.
 */
package com.quasadex.bookshelf.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.quasadex.bookshelf.utils.PsdpExtensionsKt;

public final class FluencyAssmtScreenDefaults {

    public static final FluencyAssmtScreenDefaults INSTANCE = new FluencyAssmtScreenDefaults();

    private FluencyAssmtScreenDefaults() {}

    public final long getTextFontSize(Composer composer, int index) {
        composer.z(-342303385);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-342303385, index, -1, "com.quasadex.bookshelf.ui.screens.FluencyAssmtScreenDefaults.<get-textFontSize> (FluencyAssmtScreen.kt:82)");
        }

        int integer = 28;
        // Traced through getPssp: ceil(28*300/360)=24 on phones and ceil(28*300/720)=12 on
        // tablets, then converted with DimensionConverter.toSp.
        long pssp = PsdpExtensionsKt.getPssp(integer, composer, 0x6);

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        composer.Q();
        return pssp;
    }

}
