/*
 * Converts the Button part of a category banner between JSON and its Kotlin type. It reads
 * __typename itself and hands the rest of the same JSON object to BannerAdapter. fromJson makes
 * two passes over one object: first a scan for __typename, then a rewind so BannerAdapter starts
 * again at the object's first field. toJson mirrors this by writing __typename and then letting
 * BannerAdapter add its own fields to the same object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ButtonAdapter : Adapter<QueryBannerCategoryBannerWithEmbeddedBooks.Button> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): QueryBannerCategoryBannerWithEmbeddedBooks.Button {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        reader.rewind()
        val button = BannerAdapter.fromJson(reader, customScalarAdapters)

        // missingField throws, so an absent __typename fails only after BannerAdapter has already
        // parsed the object.
        return QueryBannerCategoryBannerWithEmbeddedBooks.Button(__typename =  _typename ?: missingField(reader, "__typename"), queryBannerButton = button)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerCategoryBannerWithEmbeddedBooks.Button,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        BannerAdapter.toJson(writer, customScalarAdapters, value.queryBannerButton)
    }
}

private val RESPONSE_KEYS: List<String> = listOf("__typename")
