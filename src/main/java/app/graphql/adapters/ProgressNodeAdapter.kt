/*
 * Reads and writes the PreviewUrl selection of AvatarCustomizationAssetsQuery as a __typename
 * string plus a fragment parsed by ImageVariantsFragAdapter. fromJson first scans for __typename,
 * then rewinds and hands the same object to the fragment adapter. It therefore needs a reader that
 * supports rewind, such as the buffered one obj(true) provides. On output, the fragment's fields
 * are written at the same level as __typename, inside whatever object the caller opened.
 */
package app.graphql.adapters

import app.graphql.adapter.ImageVariantsFragAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.AvatarCustomizationAssetsQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * PreviewUrl in AvatarCustomizationAssetsQuery
 */
object ProgressNodeAdapter: Adapter<AvatarCustomizationAssetsQuery.PreviewUrl> {
    private val RESPONSE_NAMES = listOf("__typename")

    /**
     * Adapter for [AvatarCustomizationAssetsQuery.PreviewUrl]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.PreviewUrl) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AvatarCustomizationAssetsQuery.PreviewUrl {
        var typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // rewind must come after the typename loop and before the fragment parse.
        // ImageVariantsFragAdapter reads the object from its first field, not from where the loop
        // ended.
        reader.rewind()
        val imageVariantsFrag = ImageVariantsFragAdapter.fromJson(reader, customScalarAdapters)

        // The typename check runs after the fragment parse. An object without __typename is still
        // rejected, through missingField.
        require(typename != null) {
            missingField(reader, "__typename")
        }

        return AvatarCustomizationAssetsQuery.PreviewUrl(
            typename,
            imageVariantsFrag
        )
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.PreviewUrl) {
        // __typename is written first, and then the fragment adapter adds its own fields to the
        // same JSON object.
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // Write fields from backing fragment
        ImageVariantsFragAdapter.toJson(writer, customScalarAdapters, value.imageVariantsFrag)
    }
}
