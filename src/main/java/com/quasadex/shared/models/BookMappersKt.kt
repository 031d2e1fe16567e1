/*
 * Extension mappers turn a Cover into a banner action, a cover path, or a grid card.
 */
package com.quasadex.shared.models

import app.banners.ActionLabel
import app.banners.BannerAction
import app.book2.GridItem
import com.quasadex.shared.banners.models.BannerActionType
import com.quasadex.shared.services.BookDownloadCache

fun Cover.toBannerAction() = BannerAction(
    type = BannerActionType.OPEN_BOOK,
    extras = permanentId,
    altText = ActionLabel(""),
    internalExtra = this.type
)

fun Cover.buildShareLink(): String {
    // coverAt returns an empty CoverUrl when the stack has no covers, so this never throws on an
    // empty stack.
    val coverUrl = coverStack.coverAt(0).url
    // Despite the function name, the result is the cached cover path that BookDownloadCache
    // returns for this id and URL.
    return BookDownloadCache.instance.getCoverPath(
        permanentId, coverUrl
    )
}

fun Cover.toCardModel(): GridItem {
    // Only the first level is shown on the card.
    val level = levels.firstOrNull() ?: BookLevel.empty()
    val coverUrl = coverStack.coverAt(0)
    return GridItem(
        id = permanentId,
        cover = coverUrl.url,
        coverSizes = coverUrl.urlSizes,
        title = title,
        bookLevel = level,
        epubUrl = epubUrl,
        features = features,
        progress = progress
    )
}
