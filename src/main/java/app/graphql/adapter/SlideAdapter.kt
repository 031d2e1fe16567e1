/*
 * Converts a category banner with embedded books: a category, a logo image, text, a background
 * colour, a cover title colour and a button. Each of the six fields is an object handled by its
 * own adapter wrapped as buffered, so each nested adapter can rewind inside its own object. Unlike
 * the sibling adapters, fromJson checks for missing fields and returns from inside the loop once
 * selectName gives an index outside the list.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Adapter for QueryBannerCategoryBannerWithEmbeddedBooks
 */
object SlideAdapter : Adapter<QueryBannerCategoryBannerWithEmbeddedBooks> {
    /**
     * The index of each name here is the branch number in fromJson, so reordering this list
     * without the branches would put objects into the wrong fields.
     */
    private val RESPONSE_NAMES = listOf("category", "logoImage", "text", "backgroundColor", "coverTitleColor", "button")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): QueryBannerCategoryBannerWithEmbeddedBooks {
        var category: QueryBannerCategoryBannerWithEmbeddedBooks.Category? = null
        var logoImage: QueryBannerCategoryBannerWithEmbeddedBooks.LogoImage? = null
        var text: QueryBannerCategoryBannerWithEmbeddedBooks.Text? = null
        var backgroundColor: QueryBannerCategoryBannerWithEmbeddedBooks.BackgroundColor? = null
        var coverTitleColor: QueryBannerCategoryBannerWithEmbeddedBooks.CoverTitleColor? = null
        var button: QueryBannerCategoryBannerWithEmbeddedBooks.Button? = null

        while (true) {
            // selectedIndex is read once per pass. Values 0 to 5 fill a field and then loop again
            // for the next name.
            val selectedIndex = reader.selectName(RESPONSE_NAMES)
            when (selectedIndex) {
                0 -> category = ActivityWrapperAdapter.obj(true).fromJson(reader, customScalarAdapters)
                1 -> logoImage = EdgeNodeAdapter.obj(true).fromJson(reader, customScalarAdapters)
                2 -> text = TextAdapter.obj(true).fromJson(reader, customScalarAdapters)
                3 -> backgroundColor = CategoryBannerBackgroundColorAdapter.obj(true).fromJson(reader, customScalarAdapters)
                4 -> coverTitleColor = NodeTypenameAdapter.obj(true).fromJson(reader, customScalarAdapters)
                5 -> button = ButtonAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> {
                    // These checks run only after the loop has seen every name it will see, so a
                    // field that comes late in the JSON is still accepted. A field that never came
                    // throws here.
                    if (category == null) missingField(reader, "category")
                    if (logoImage == null) missingField(reader, "logoImage")
                    if (text == null) missingField(reader, "text")
                    if (backgroundColor == null) missingField(reader, "backgroundColor")
                    if (coverTitleColor == null) missingField(reader, "coverTitleColor")
                    if (button == null) missingField(reader, "button")
                    // Returning here is the only way out of the loop, so every field has passed
                    // its null check and is smart-cast to non-null.
                    return QueryBannerCategoryBannerWithEmbeddedBooks(
                        category = category,
                        logoImage = logoImage,
                        text = text,
                        backgroundColor = backgroundColor,
                        coverTitleColor = coverTitleColor,
                        button = button
                    )
                }
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerCategoryBannerWithEmbeddedBooks
    ) {
        writer.name("category")
        ActivityWrapperAdapter.obj(true).toJson(writer, customScalarAdapters, value.category)
        writer.name("logoImage")
        EdgeNodeAdapter.obj(true).toJson(writer, customScalarAdapters, value.logoImage)
        writer.name("text")
        TextAdapter.obj(true).toJson(writer, customScalarAdapters, value.text)
        writer.name("backgroundColor")
        CategoryBannerBackgroundColorAdapter.obj(true).toJson(writer, customScalarAdapters, value.backgroundColor)
        writer.name("coverTitleColor")
        NodeTypenameAdapter.obj(true).toJson(writer, customScalarAdapters, value.coverTitleColor)
        writer.name("button")
        ButtonAdapter.obj(true).toJson(writer, customScalarAdapters, value.button)
    }
}
