/*
 * Converts the banner text object, which has its own type name and otherwise holds a styled text
 * fragment. The type name is taken in a first pass, the reader is rewound, and StyledTextAdapter2
 * then reads the fragment from the same object. Writing emits the type name and lets that adapter
 * add its fields alongside it.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Fragment
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.missingField

/**
 * Adapter for QueryBannerCategoryBannerWithEmbeddedBooks.Text
 */
object TextAdapter : Adapter<QueryBannerCategoryBannerWithEmbeddedBooks.Text> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): QueryBannerCategoryBannerWithEmbeddedBooks.Text {
        var typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The styled text fragment is read from the same object, so start over
        reader.rewind()
        // The fragment adapter starts again from the object's start, so it can use fields that the
        // first loop also passed over.
        val queryBannerStyledText: QueryBannerStyledText = StyledTextAdapter2.fromJson(reader, customScalarAdapters)

        // This check runs after the fragment read, so a missing type name still throws, only
        // later.
        if (typename == null) missingField(reader, "__typename")

        return QueryBannerCategoryBannerWithEmbeddedBooks.Text(
            __typename = typename,
            queryBannerStyledText = queryBannerStyledText
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerCategoryBannerWithEmbeddedBooks.Text
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        StyledTextAdapter2.toJson(writer, customScalarAdapters, value.queryBannerStyledText)
    }
}
