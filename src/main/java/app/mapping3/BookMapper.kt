/*
 * Builds a BookModel from the user, avatar config and asset sections returned by the avatar
 * customization query. Token count and icon are read from the user's student fields, then its
 * teacher fields, and default to 0 or an empty AvatarData. The config supplies the owner's preview
 * and version, and each section becomes a SectionModel whose assets become ItemModels.
 */
package app.mapping3

import app.graphql.adapter.ImageVariantsFrag
import app.model.AvatarData
import app.model.BookModel
import app.model.ItemModel
import app.model.OwnerModel
import app.model.SectionModel
import com.quasadex.shared.AvatarCustomizationAssetsQuery.AvatarAsset
import com.quasadex.shared.AvatarCustomizationAssetsQuery.AvatarConfig
import com.quasadex.shared.AvatarCustomizationAssetsQuery.User2

fun Triple<User2, AvatarConfig, List<AvatarAsset>>.toBookModel(): BookModel {
    // Within either branch, a null gamificationInfo or token count falls through the elvis to the
    // next branch rather than stopping there.
    val numberOfTokens =
        first.onStudentType?.gamificationData?.let { it.gamificationInfo?.numberOfTokens } ?:
        first.onTeacherSummaryType?.gamificationData?.let { it.gamificationInfo?.numberOfTokens } ?:
        0

    val userIcon =
        first.onStudentType?.gamificationData?.gamificationInfo?.avatar?.icon?.imageVariants?.toPathModel() ?:
        first.onTeacherSummaryType?.gamificationData?.gamificationInfo?.avatar?.icon?.imageVariants?.toPathModel() ?:
        AvatarData.empty()
    val owner = OwnerModel(
        second.previewUrl.imageVariants.toPathModel(),
        second.version
    )
    val sectionModels = third.map { section ->
        SectionModel(
            id = section.id,
            description = section.name,
            models = section.assets.map { asset ->
                ItemModel(
                    id = asset.avatarItem.id,
                    iconPath = asset.avatarItem.selected.imageVariants.toPathModel(),
                    altText = asset.avatarItem.altText,
                    description = asset.avatarItem.altText2,
                    isLocked = asset.avatarItem.unlocked,
                    price = asset.avatarItem.price,
                )
            },
            queryParamName = section.queryParamName,
            verticalFieldOfView = section.verticalFieldOfView,
            origin = section.origin
        )
    }
    return BookModel(numberOfTokens, userIcon, owner, sectionModels)
}

/**
 * Copies only the webp and png variants into AvatarData.
 */
fun ImageVariantsFrag.toPathModel() = AvatarData(
    webp = this.webp,
    png = this.png,
)
