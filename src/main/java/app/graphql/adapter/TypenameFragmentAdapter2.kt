/*
 * Decodes and encodes the overlaid banner's optional button as one JSON object holding both
 * __typename and the button fragment's own fields. fromJson makes two passes over that object: it
 * first picks out __typename, then rewinds so BannerAdapter parses the same object from its start.
 * toJson mirrors this by letting BannerAdapter append its fields to the same object, with no
 * nested key.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * The overlaid banner's optional button: __typename, then the button fragment read from the same
 * object after a rewind.
 */
object TypenameFragmentAdapter2 : Adapter<PageBanner.OptionalButton> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageBanner.OptionalButton {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Without the rewind, BannerAdapter would start where the __typename loop stopped and miss
        // keys already passed.
        reader.rewind()
        val button = BannerAdapter.fromJson(reader, customScalarAdapters)
        // __typename is checked only after the button is parsed, so BannerAdapter runs even when
        // __typename is absent.
        return PageBanner.OptionalButton(
            __typename = __typename ?: missingField(reader, "__typename"),
            queryBannerButton = button
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PageBanner.OptionalButton) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        BannerAdapter.toJson(writer, customScalarAdapters, value.queryBannerButton)
    }
}
