/*
 * Converts the home query's sections and banner fragments into the app's banner models.
 * toHomeSections tries each element shape in a fixed order with ?: and keeps the first non-null
 * result. The helper mappers below convert the pieces that several banner types share: styled
 * text, buttons, actions, colors and categories.
 */
package app.mapping

import app.banner2.AssignedBooksBanner
import app.banner2.BaseBanner
import app.banner2.BookBanner
import app.banner2.EmbeddedBooksBanner
import app.banner2.IconsBanner
import app.banner2.IllustratedBanner
import app.banner2.LogosBanner
import app.banner2.MyCreateBooksBanner
import app.banner2.OverlaidBanner
import app.banner2.ReadingActivityBanner
import app.banners.ActionLabel
import app.banners.BannerAction
import app.banners.BannerButton
import app.banners.BannerDimensions
import app.banners.BannerStyledText
import app.banners.IconsBannerItem
import app.banners.LogosBannerItem
import app.book.CategoryData
import app.book.Color
import app.book2.CategoryWithCovers
import app.graphql.adapter.CategoryWithBooksData
import app.graphql.adapter.ColorThemePair
import app.graphql.adapter.QueryBannerAction
import app.graphql.adapter.QueryBannerButton
import app.graphql.adapter.QueryBannerIllustratedBanner
import app.graphql.adapter.QueryBannerStyledText
import com.quasadex.shared.HomeDataQuery
import com.quasadex.shared.banners.models.BannerActionType
import com.quasadex.shared.banners.models.BannerTextSize
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.type.ActionType
import com.quasadex.shared.type.BuiltInItem

/**
 * The home screen's sections in server order; the teacher's own books (myAiBooks) fill the
 * MY_CREATE_BOOKS section. Elements of a type the app does not know are skipped.
 */
fun List<HomeDataQuery.Section>.toHomeSections(myBooks: List<Cover>): List<BaseBanner> = mapNotNull { section ->
    val element = section.element
    // A built-in element that maps to null (an empty MY_CREATE_BOOKS list or UNKNOWN__) does not
    // end the chain; the later ?: branches are still tried, and the section is dropped only if
    // every shape gives null.
    element.queryBannerBuiltIn?.let { builtIn ->
        when (builtIn.item) {
            // The assigned books banner starts with no books and a blank label and target; it
            // carries only the action type.
            BuiltInItem.ASSIGNED_BOOKS -> AssignedBooksBanner(
                emptyList(),
                BannerAction(BannerActionType.OPEN_ASSIGNED_BOOKS, "", ActionLabel("")),
            )
            BuiltInItem.READING_ACTIVITY -> ReadingActivityBanner()
            // Shown only when the caller passes at least one cover.
            BuiltInItem.MY_CREATE_BOOKS -> if (myBooks.isEmpty()) null
                else MyCreateBooksBanner(CategoryWithCovers(CategoryData.createMyCreateBooksCategory(), myBooks))
            BuiltInItem.UNKNOWN__ -> null
        }
    } ?: element.queryBannerStandardCategoryWithShowAll?.let {
        BookBanner(it.category.categoryWithBooksData.toCategoryWithCovers(), null)
    } ?: element.queryBannerCategoryBannerWithEmbeddedBooks?.let {
        // The category is converted once and then split into its data and covers for the banner.
        val category = it.category.categoryWithBooksData.toCategoryWithCovers()
        EmbeddedBooksBanner(
            categoryData = category.categoryData,
            covers = category.items,
            image = it.logoImage.queryBannerImage.toBannerImage(),
            text = it.text.queryBannerStyledText.toBannerStyledText(),
            backgroundColor = it.backgroundColor.colorThemePair.toColor(),
            coverTitleColor = it.coverTitleColor.colorThemePair.toColor(),
            button = it.button.queryBannerButton.toBannerButton(),
        )
    } ?: element.queryBannerLogoGrid?.let { grid ->
        LogosBanner(grid.header, grid.items.map {
            LogosBannerItem(
                it.logoImage.queryBannerImage.toBannerImage(),
                it.text.queryBannerStyledText.toBannerStyledText(),
                it.onAction.queryBannerAction.toBannerAction(),
            )
        })
    } ?: element.queryBannerIconGrid?.let { grid ->
        IconsBanner(grid.items.map {
            IconsBannerItem(
                it.logoImage.queryBannerImage.toBannerImage(),
                it.text.queryBannerStyledText.toBannerStyledText(),
                it.backgroundColor.colorThemePair.toColor(),
                it.onAction.queryBannerAction.toBannerAction(),
            )
        })
    } ?: element.queryBannerIllustratedBanner?.toIllustratedBanner()
    ?: element.queryBannerOverlaidBanner?.let {
        // The button is optional: a null optionalButton or button fragment leaves action null.
        OverlaidBanner(
            image = it.mainImage.queryBannerImage.toBannerImage(),
            title = it.text.queryBannerStyledText.toBannerStyledText(),
            description = it.tagline.queryBannerStyledText.toBannerStyledText(),
            backgroundColor = it.backgroundColor.colorThemePair.toColor(),
            action = it.optionalButton?.queryBannerButton?.toBannerButton(),
        )
    }
}

/**
 * Only bannerDimensions and backgroundColor are required; every other image, dimension, text and
 * button is mapped only when present and stays null otherwise.
 */
fun QueryBannerIllustratedBanner.toIllustratedBanner(): IllustratedBanner = IllustratedBanner(
    mainImageUrl = optionalMainImage?.queryBannerImage?.toBannerImage(),
    leftLogoImageUrl = leftLogoImage?.queryBannerImage?.toBannerImage(),
    topLogoImageUrl = topLogoImage?.queryBannerImage?.toBannerImage(),
    topLogoDimensions = topLogoDimensions?.queryBannerDimensions?.let { BannerDimensions(it.width, it.height) },
    bannerDimensions = bannerDimensions.queryBannerDimensions.let { BannerDimensions(it.width, it.height) },
    title = title?.queryBannerStyledText?.toBannerStyledText(),
    subtitle = subtitle?.queryBannerStyledText?.toBannerStyledText(),
    backgroundColor = backgroundColor.colorThemePair.toColor(),
    button = optionalButton?.queryBannerButton?.toBannerButton(),
    useRoundedCorners = roundedCorners,
)

/**
 * Edges whose item maps to no cover are dropped, so there can be fewer covers than edges.
 */
fun CategoryWithBooksData.toCategoryWithCovers(): CategoryWithCovers<Cover> = CategoryWithCovers(
    categoryInfo.toCategoryData(),
    libraryItems.edges.mapNotNull { it.node.genericLibraryItem.toCover() },
)

/**
 * Passes light then dark, the same order toBannerImage uses for Color.
 */
private fun ColorThemePair.toColor(): Color = Color(light, dark)

/**
 * size is matched by enum name, so a null size, or a name with no BannerTextSize entry, gives
 * null.
 */
fun QueryBannerStyledText.toBannerStyledText(): BannerStyledText = BannerStyledText(
    text = ActionLabel(text.queryBannerText.translatedText),
    color = color.colorThemePair.toColor(),
    size = size?.let { s -> BannerTextSize.entries.firstOrNull { it.name == s.name } },
)

/**
 * Reuses toBannerAction and toBannerStyledText, so a button label gets the same color and size
 * handling as other styled text.
 */
fun QueryBannerButton.toBannerButton(): BannerButton = BannerButton(
    action = onAction.queryBannerAction.toBannerAction(),
    label = text.queryBannerStyledText.toBannerStyledText(),
    backgroundColor = backgroundColor.colorThemePair.toColor(),
)

/** A book opened from a banner is a book variant, the type the book details screen takes. */
fun QueryBannerAction.toBannerAction(): BannerAction = BannerAction(
    type = when (type) {
        // The OPEN_ server types keep their names in the app enum.
        ActionType.OPEN_CATEGORY -> BannerActionType.OPEN_CATEGORY
        ActionType.OPEN_BOOK -> BannerActionType.OPEN_BOOK
        ActionType.OPEN_URL -> BannerActionType.OPEN_URL
        ActionType.OPEN_EXTERNAL_URL -> BannerActionType.OPEN_EXTERNAL_URL
        // The four GO_TO_ server types map to the app's OPEN_ names.
        ActionType.GO_TO_FAVOURITES -> BannerActionType.OPEN_FAVOURITES
        ActionType.GO_TO_MY_CREATE_BOOKS -> BannerActionType.OPEN_MY_CREATE_BOOKS
        ActionType.GO_TO_ASSIGNED_BOOKS -> BannerActionType.OPEN_ASSIGNED_BOOKS
        ActionType.GO_TO_SEARCH -> BannerActionType.OPEN_SEARCH
        // UNKNOWN__ passes through unchanged, so an action the generated enum cannot name still
        // maps instead of failing.
        ActionType.UNKNOWN__ -> BannerActionType.UNKNOWN__
    },
    extras = target,
    altText = ActionLabel(altText.queryBannerText.translatedText),
    internalExtra = if (type == ActionType.OPEN_BOOK) CoverType.BOOK_VARIANT else null,
)
