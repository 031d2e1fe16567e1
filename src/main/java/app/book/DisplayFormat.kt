package app.book

import app.common.CoverSelector
import com.quasadex.shared.models.CoverUrl

/**
 * Passes the requested count with this cover's url and sizes to CoverSelector.
 */
internal fun CoverUrl.formatCount(size: Int): String? {
    return CoverSelector.getCover(count = size, url = url, sizes = urlSizes)
}
