/*
 * Holds a banner action's type, extras string, label and an optional untyped payload.
 */
package app.banners

import com.quasadex.shared.banners.models.BannerActionType

data class BannerAction(
    val type: BannerActionType,
    val extras: String,
    val altText: ActionLabel,
    val internalExtra: Any? = null,
)
