/*
 * Converts design sizes into device-scaled dp and sp values for Compose, picking the scale from
 * DeviceChecks.isTablet. getPsdp and getPssp run the same arithmetic and differ only in handing
 * the rounded integer to DimensionConverter.toDp or toSp. Each method and each branch pairs its
 * own composer.z call with a composer.Q call, and trace events are emitted only while tracing is
 * in progress.
 */
package com.quasadex.bookshelf.utils;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import dimension.DimensionConverter;

import device.DeviceChecks;

public abstract class PsdpExtensionsKt {

    // Scales a design value by 300/720 on tablets and by 300/360 otherwise
    public static final float getPsdp(int margin, Composer composer, int magicNumber) {
        composer.z(-673539580);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-673539580, magicNumber, -1, "com.quasadex.bookshelf.utils.<get-psdp> (PsdpExtensions.kt:19)");
        }

        float dp;
        // value first holds the constant 300 and is then overwritten with the scaled, rounded
        // result.
        int value;

        if (DeviceChecks.isTablet(2131034118, composer, 6)) {
            composer.z(1268528807);

            value = 0x012C;

            int displayWidth = 0x02D0;
            double thisDisplayWidth = (double) value;

             // Math.ceil rounds up to a whole number: 16 gives ceil(6.67)=7 here, 0 stays 0, and
             // -16 rounds toward zero to -6.
             value  = (int) Math.ceil(
                            (double) margin * thisDisplayWidth / (double) displayWidth);
            dp = DimensionConverter.toDp(value, composer, 0);
            composer.Q();

        } else {
            composer.z(1268530567);

            value = 0x012C;

            int displayWidth = 360;
            double thisDisplayWidth = (double) value;

            // For 16 on a phone: 16*300/360 = 13.33, rounded up to 14 before toDp.
            value  = (int) Math.ceil(
                            (double) margin * thisDisplayWidth / (double) displayWidth);
            dp = DimensionConverter.toDp(value, composer, 0);
            composer.Q();
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        composer.Q();
        return dp;
    }

    public static final long getPssp(int margin, Composer composer, int magicNumber) {
        long sp;
        composer.z(67296679);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(67296679, magicNumber, -1, "com.quasadex.bookshelf.utils.<get-pssp> (PsdpExtensions.kt:24)");
        }

        int value;

        if (DeviceChecks.isTablet(2131034118, composer, 6)) {
            composer.z(247602570);

            value = 0x012C;

            int displayWidth = 0x02D0;
            double thisDisplayWidth = (double) value;

            value  = (int) Math.ceil(
                    (double) margin * thisDisplayWidth / (double) displayWidth);

            sp = DimensionConverter.toSp(value, composer, 0);
            composer.Q();
        } else {
            composer.z(247604330);

            value = 0x012C;

            int displayWidth = 360;
            double thisDisplayWidth = (double) value;

            // Same rounding for sp: 28 gives ceil(23.33)=24 here and 12 on tablets.
            value  = (int) Math.ceil(
                    (double) margin * thisDisplayWidth / (double) displayWidth);
            sp = DimensionConverter.toSp(value, composer, 0);
            composer.Q();
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        composer.Q();
        return sp;
    }
}
