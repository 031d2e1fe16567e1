package layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.quasadex.bookshelf.utils.Dimens

/** Fractions of the screen width a content column takes, on phones and tablets, full or inset. */
class ContentWidth(val phone: Float, val tablet: Float, val phoneInset: Float, val tabletInset: Float)

/** The fraction of [width] for this device class. */
@Composable
@ReadOnlyComposable
fun widthFraction(width: ContentWidth, isInset: Boolean): Float {
    val tablet = Dimens.isTablet
    return when {
        isInset && tablet -> width.tabletInset
        isInset -> width.phoneInset
        tablet -> width.tablet
        else -> width.phone
    }
}
