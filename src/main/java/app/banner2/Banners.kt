package app.banner2

import app.banners.BannerAction
import app.banners.BannerButton
import app.banners.BannerDimensions
import app.banners.BannerImage
import app.banners.BannerStyledText
import app.banners.IconsBannerItem
import app.banners.LogosBannerItem
import app.book.CategoryData
import app.book.Color
import app.book2.AssignedBook
import app.book2.CategoryWithCovers
import com.quasadex.shared.models.Cover

/**
 * One section of the home screen, in the order the server lists them. A hidden section is left
 * out of the screen; the view model switches the assigned books and reading activity sections.
 */
abstract class BaseBanner {
    var visible: Boolean = true
}

/** The books assigned to a student; the action opens the full list. */
data class AssignedBooksBanner(
    val books: List<AssignedBook>,
    val action: BannerAction,
) : BaseBanner()

/** A category row with a "see all" action. */
class BookBanner(
    val category: CategoryWithCovers<Cover>,
    val header: String?,
) : BaseBanner() {
    val action: BannerAction
        get() = BannerAction(
            com.quasadex.shared.banners.models.BannerActionType.OPEN_CATEGORY,
            category.categoryData.id,
            app.banners.ActionLabel(""),
        )
}

/** The books the teacher created, shown as a category row of their own. */
data class MyCreateBooksBanner(
    val category: CategoryWithCovers<Cover>,
) : BaseBanner()

/** A category shown inside a coloured banner with a logo, a text and a button. */
data class EmbeddedBooksBanner(
    val categoryData: CategoryData,
    val covers: List<Cover>,
    val image: BannerImage,
    val text: BannerStyledText,
    val backgroundColor: Color,
    val coverTitleColor: Color,
    val button: BannerButton,
) : BaseBanner()

/** The covers shown for the given column count. */
fun EmbeddedBooksBanner.takeCovers(columnSize: Int, isLarge: Boolean, isLandscape: Boolean): List<Cover> =
    covers.take(columnSize)

data class LogosBanner(
    val header: String?,
    val items: List<LogosBannerItem>,
) : BaseBanner()

data class IconsBanner(
    val items: List<IconsBannerItem>,
) : BaseBanner()

data class IllustratedBanner(
    val mainImageUrl: BannerImage?,
    val leftLogoImageUrl: BannerImage?,
    val topLogoImageUrl: BannerImage?,
    val topLogoDimensions: BannerDimensions?,
    val bannerDimensions: BannerDimensions,
    val title: BannerStyledText?,
    val subtitle: BannerStyledText?,
    val backgroundColor: Color,
    val button: BannerButton?,
    val useRoundedCorners: Boolean,
) : BaseBanner()

/** An image with a title and a tagline, drawn over or under the image. */
data class OverlaidBanner(
    val image: BannerImage,
    val title: BannerStyledText,
    val description: BannerStyledText,
    val backgroundColor: Color,
    val action: BannerButton?,
    val subjectIcon: BannerImage? = null,
) : BaseBanner()

/** The entry to the active reading game; shown while a game is available. */
class ReadingActivityBanner : BaseBanner()

/** Reads a category row for the home screen. */
object CategoryRowMapper {
    /** Covers the row has to show; a row with none is dropped. */
    fun getDaysLeft(banner: BookBanner): Int = banner.category.items.size

    fun category(banner: BookBanner): CategoryData = banner.category.categoryData

    fun covers(banner: BookBanner, columns: Int): List<Cover> = banner.category.items.take(columns)
}

/** Reads the assigned books section for the home screen. */
object AssignedBooksMapper {
    /** The books that fit one row of the given column count. */
    fun visibleBooks(banner: AssignedBooksBanner, columns: Int): List<AssignedBook> = banner.books.take(columns)
}
