package app.graphql.adapter

import app.graphql.adapter.ApolloAdapters.Adapter
import app.graphql.adapter.ApolloAdapters.Adapters
import app.graphql.adapter.ApolloAdapters.CustomScalarAdapters
import app.graphql.adapter.ApolloAdapters.FieldErrors
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Adapter for QueryBannerCategoryBannerWithEmbeddedBooks
 */
object SlideAdapter : Adapter<QueryBannerCategoryBannerWithEmbeddedBooks> {
    /**
     * The index of each name is the branch number in fromResponse, so reordering this list without
     * renumbering the when branches assigns fields to the wrong variables.
     */
    private val RESPONSE_NAMES = listOf("category", "logoImage", "text", "backgroundColor", "coverTitleColor", "button")

    override fun fromResponse(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): QueryBannerCategoryBannerWithEmbeddedBooks {
        var category: QueryBannerCategoryBannerWithEmbeddedBooks.Category? = null
        var logoImage: QueryBannerCategoryBannerWithEmbeddedBooks.LogoImage? = null
        var text: QueryBannerCategoryBannerWithEmbeddedBooks.Text? = null
        var backgroundColor: QueryBannerCategoryBannerWithEmbeddedBooks.BackgroundColor? = null
        var coverTitleColor: QueryBannerCategoryBannerWithEmbeddedBooks.CoverTitleColor? = null
        var button: QueryBannerCategoryBannerWithEmbeddedBooks.Button2? = null

        // Loops until selectName returns an index outside the list; per-field parsing happens
        // inside, and the object is built in the fallback branch.
        while (true) {
            val selectedIndex = reader.selectName(RESPONSE_NAMES)
            when (selectedIndex) {
                0 -> category = Adapters.wrap(ActivityWrapperAdapter, true).fromResponse(reader, customScalarAdapters)
                1 -> logoImage = Adapters.wrap(EdgeNodeAdapter, true).fromResponse(reader, customScalarAdapters)
                2 -> text = Adapters.wrap(TextAdapter, true).fromResponse(reader, customScalarAdapters)
                3 -> backgroundColor = Adapters.wrap(BackgroundColorAdapter, true).fromResponse(reader, customScalarAdapters)
                4 -> coverTitleColor = Adapters.wrap(NodeTypenameAdapter, true).fromResponse(reader, customScalarAdapters)
                5 -> button = Adapters.wrap(ButtonAdapter, true).fromResponse(reader, customScalarAdapters)
                else -> {
                    // Each null means the key never arrived; missingField reports it by name, and
                    // the constructor call below relies on these checks for non-null values.
                    if (category == null) FieldErrors.missingField(reader, "category")
                    if (logoImage == null) FieldErrors.missingField(reader, "logoImage")
                    if (text == null) FieldErrors.missingField(reader, "text")
                    if (backgroundColor == null) FieldErrors.missingField(reader, "backgroundColor")
                    if (coverTitleColor == null) FieldErrors.missingField(reader, "coverTitleColor")
                    if (button == null) FieldErrors.missingField(reader, "button")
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

    /**
     * Writes keys in the same order as RESPONSE_NAMES so that output read back through
     * fromResponse maps each key to the same field.
     */
    override fun toResponse(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerCategoryBannerWithEmbeddedBooks
    ) {
        writer.name("category")
        Adapters.wrap(ActivityWrapperAdapter, true).write(writer, customScalarAdapters, value.category)
        writer.name("logoImage")
        Adapters.wrap(EdgeNodeAdapter, true).write(writer, customScalarAdapters, value.logoImage)
        writer.name("text")
        Adapters.wrap(TextAdapter, true).write(writer, customScalarAdapters, value.text)
        writer.name("backgroundColor")
        Adapters.wrap(BackgroundColorAdapter, true).write(writer, customScalarAdapters, value.backgroundColor)
        writer.name("coverTitleColor")
        Adapters.wrap(NodeTypenameAdapter, true).write(writer, customScalarAdapters, value.coverTitleColor)
        writer.name("button")
        Adapters.wrap(ButtonAdapter, true).write(writer, customScalarAdapters, value.button)
    }
}
