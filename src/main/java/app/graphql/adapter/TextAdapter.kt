package app.graphql.adapter

import app.graphql.adapter.ApolloAdapters.Adapter
import app.graphql.adapter.ApolloAdapters.Adapters
import app.graphql.adapter.ApolloAdapters.CustomScalarAdapters
import app.graphql.adapter.ApolloAdapters.FieldErrors
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Adapter for QueryBannerCategoryBannerWithEmbeddedBooks.Text
 */
object TextAdapter : Adapter<QueryBannerCategoryBannerWithEmbeddedBooks.Text> {
    /**
     * Only __typename is read directly; the remaining keys belong to the styled text fragment.
     */
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromResponse(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): QueryBannerCategoryBannerWithEmbeddedBooks.Text {
        var typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = Adapters.stringAdapter.fromResponse(reader, customScalarAdapters)
                else -> break
            }
        }
        // The styled text fragment is read from the same object, so start over
        reader.rewind()
        val queryBannerStyledText: QueryBannerStyledText = StyledTextAdapter2.fromResponse(reader, customScalarAdapters)

        // The typename check comes after the fragment read so that read sees the full object
        // first.
        if (typename == null) FieldErrors.missingField(reader, "__typename")

        return QueryBannerCategoryBannerWithEmbeddedBooks.Text(
            typename = typename,
            queryBannerStyledText = queryBannerStyledText
        )
    }

    override fun toResponse(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerCategoryBannerWithEmbeddedBooks.Text
    ) {
        writer.name("__typename")
        Adapters.stringAdapter.toResponse(writer, customScalarAdapters, value.typename)
        // Fragment output goes into the same object as __typename, mirroring the rewind-based
        // read.
        StyledTextAdapter2.toResponse(writer, customScalarAdapters, value.queryBannerStyledText)
    }
}
