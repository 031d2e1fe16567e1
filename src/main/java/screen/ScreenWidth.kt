package screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quasadex.bookshelf.ui.components.AppColumnContainerDefaults

/** The width of the screen in the current configuration. */
@Composable
@ReadOnlyComposable
fun currentScreenWidth(): Dp = LocalConfiguration.current.screenWidthDp.dp

/** The screen's width less the column container's padding on both sides. */
@Composable
@ReadOnlyComposable
fun screenWidthWithoutPadding(): Dp = currentScreenWidth() - AppColumnContainerDefaults.horizontalPadding * 2
