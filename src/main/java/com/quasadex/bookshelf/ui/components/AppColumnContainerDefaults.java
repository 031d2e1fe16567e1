/*
 * Singleton holding fixed layout values for a column container: a horizontal padding scaled per
 * device class through PsdpExtensionsKt.getPsdp, and a BillingStatus built from four constant
 * floats.
 */
package com.quasadex.bookshelf.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.common.BillingStatus;

import com.quasadex.bookshelf.utils.PsdpExtensionsKt;

public final class AppColumnContainerDefaults {

    public static final AppColumnContainerDefaults INSTANCE = new AppColumnContainerDefaults();

    private AppColumnContainerDefaults() {}

    public final float getHorizontalPadding(Composer composer, int index) {
        composer.z(-1187142089);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1187142089, index, -1, "com.quasadex.bookshelf.ui.components.AppColumnContainerDefaults.<get-horizontalPadding> (AppColumnContainer.kt:41)");
        }

        // The design value 16 becomes ceil(16*300/360)=14 on phones and ceil(16*300/720)=7 on
        // tablets before conversion to dp.
        int value = 16;
        float dp = PsdpExtensionsKt.getPsdp(value, composer, 0x6);

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        composer.Q();
        return dp;
    }

    public final BillingStatus getPalette() {
        float c256 = (float) 1.0F;
        float c = (float) 0.65F;
        float c1 = (float) 0.6F;
        float c2 = (float) 0.34F;

        // A new BillingStatus is created on each call, always from the same four values.
        return new BillingStatus(c256, c, c1, c2);
    }
}
