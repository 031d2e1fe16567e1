/*
 * Holds fragment data for a category banner. Each nested class pairs the object's __typename with
 * one fragment's fields, as produced by adapters such as ButtonAdapter and
 * CategoryBannerBackgroundColorAdapter, which parse __typename and the fragment from the same JSON
 * object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class QueryBannerCategoryBannerWithEmbeddedBooks(
	val category: Category,
	val logoImage: LogoImage,
	val text: Text,
	val backgroundColor: BackgroundColor,
	val coverTitleColor: CoverTitleColor,
	val button: Button
) : Fragment.Data {
	data class Category(
		val __typename: String,
		val categoryWithBooksData: CategoryWithBooksData
	)
	data class LogoImage(
		val __typename: String,
		val queryBannerImage: QueryBannerImage
	)
	data class Text(
		val __typename: String,
		val queryBannerStyledText: QueryBannerStyledText
	)
	data class BackgroundColor(
		val __typename: String,
		val colorThemePair: ColorThemePair
	)
	data class CoverTitleColor(
		val __typename: String,
		val colorThemePair: ColorThemePair
	)
	data class Button(
		val __typename: String,
		val queryBannerButton: QueryBannerButton
	)
}
