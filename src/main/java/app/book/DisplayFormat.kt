package app.book

import app.common.CoverSelector
import com.quasadex.shared.models.CoverUrl

/**
 * Passes the requested width with this cover's url and sizes to CoverSelector.
 */
internal fun CoverUrl.formatCount(size: Int): String? {
    return CoverSelector.getCover(size, url, urlSizes)
}
