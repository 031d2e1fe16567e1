package layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import app.common.BillingStatus
import com.quasadex.bookshelf.utils.Dimens

/** The width fractions of a content column: app.common.BillingStatus under the name the layouts use. */
typealias ContentWidth = BillingStatus

/** The fraction of [width] for this device class, in landscape (inset) or portrait. */
@Composable
@ReadOnlyComposable
fun widthFraction(width: ContentWidth, isInset: Boolean): Float = when {
    Dimens.isTablet -> if (isInset) width.tabletLandscape else width.tabletPortrait
    else -> if (isInset) width.phoneLandscape else width.phonePortrait
}
