package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import app.theme2.QuasadexTheme

// The app theme (app.theme2.QuasadexTheme) under the names imported from this package.

typealias AppTheme = QuasadexTheme
typealias PtTheme = QuasadexTheme
typealias PstpTheme = QuasadexTheme
typealias PickataleThemeColors = QuasadexTheme

@Composable
fun AppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) =
    QuasadexTheme(darkTheme, content)
