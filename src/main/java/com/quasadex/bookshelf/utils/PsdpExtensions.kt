/*
 * Turns design values into dp and sp. It reads the is_tablet boolean resource to pick a design
 * width of 720 or 360, scales by 300 over that width, and rounds up to whole units. psdp and pssp
 * hold the only computation; every other dp name here delegates to psdp and every other sp name to
 * pssp, except Dimens.isTablet, which reads the flag itself.
 */
package com.quasadex.bookshelf.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quasadex.bookshelf.R
import kotlin.math.ceil

// Kotlin form of PsdpExtensionsKt.java: a design value scaled by 300/720 on tablets and 300/360 otherwise.

@Composable
@ReadOnlyComposable
private fun scaledUnits(size: Number): Int {
    // The flag is read on each call, so a resource qualifier change picks up the other width on
    // the next recomposition.
    val designWidth = if (LocalContext.current.resources.getBoolean(R.bool.is_tablet)) 720 else 360
    // ceil rounds up: 16 gives ceil(13.33) = 14 on a phone and ceil(6.67) = 7 on a tablet, and 0
    // stays 0.
    return ceil(size.toDouble() * 300 / designWidth).toInt()
}

val Number.psdp: Dp
    @Composable @ReadOnlyComposable get() = scaledUnits(this).dp

val Number.pssp: TextUnit
    @Composable @ReadOnlyComposable get() = scaledUnits(this).sp

val Number.scaledDp: Dp
    @Composable @ReadOnlyComposable get() = psdp

val Number.scaledSp: TextUnit
    @Composable @ReadOnlyComposable get() = pssp

@Composable
@ReadOnlyComposable
@JvmName("psdpOf")
fun Number.getPsdp(): Dp = psdp

@Composable
@ReadOnlyComposable
@JvmName("psdpOfSize")
fun getPsdp(size: Number): Dp = size.psdp

@Composable
@ReadOnlyComposable
@JvmName("psspOfSize")
fun getPssp(size: Number): TextUnit = size.pssp

@Composable
@ReadOnlyComposable
fun scaledDp(size: Number): Dp = size.psdp

@Composable
@ReadOnlyComposable
fun scaledSp(size: Number): TextUnit = size.pssp

/** The same scaling under the names the screens call it by. */
object Dimens {
    /**
     * Reads the same resource as scaledUnits, so it agrees with the scaling choice.
     */
    val isTablet: Boolean
        @Composable @ReadOnlyComposable get() = LocalContext.current.resources.getBoolean(R.bool.is_tablet)

    @Composable @ReadOnlyComposable fun dp(size: Number): Dp = size.psdp
    @Composable @ReadOnlyComposable fun dimen(size: Number): Dp = size.psdp
    @Composable @ReadOnlyComposable fun scaled(size: Number): Dp = size.psdp
    @Composable @ReadOnlyComposable fun scaledDp(size: Number): Dp = size.psdp
    @Composable @ReadOnlyComposable fun spacing(value: Number): Dp = value.psdp
}

// The same scaling under the other names the screens call it by.
val Number.pdp: Dp
    @Composable @ReadOnlyComposable get() = psdp

val Number.PSDP: Dp
    @Composable @ReadOnlyComposable get() = psdp

@Composable @ReadOnlyComposable fun adaptiveDp(size: Number): Dp = size.psdp
@Composable @ReadOnlyComposable fun responsiveDp(size: Number): Dp = size.psdp
@Composable @ReadOnlyComposable fun spacingDp(size: Number): Dp = size.psdp
@Composable @ReadOnlyComposable fun dimen(size: Number): Dp = size.psdp
@Composable @ReadOnlyComposable fun dimension(size: Number): Dp = size.psdp
@Composable @ReadOnlyComposable fun psdp(size: Number): Dp = size.psdp
