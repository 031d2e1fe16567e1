/*
 * Package section: only epubFileName is required, while duration and features may be null.
 */
package app.book2

import com.quasadex.shared.models.BookFeature

data class PackageJsonModel(
    val epubFileName: String,
    val duration: Int?,
    val features: List<BookFeature>?,
)
