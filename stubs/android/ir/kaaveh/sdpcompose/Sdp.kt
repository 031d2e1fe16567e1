// Stand-in for ir.kaaveh:sdp-compose (not served here): sizes that scale with the screen's smallest width.
package ir.kaaveh.sdpcompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
@ReadOnlyComposable
private fun scale(): Float = LocalConfiguration.current.smallestScreenWidthDp.coerceAtLeast(1) / 360f

val Int.sdp: Dp
    @Composable @ReadOnlyComposable get() = (this * scale()).dp

val Int.ssp: TextUnit
    @Composable @ReadOnlyComposable get() = (this * scale()).sp
