/*
 * Reads and writes QueryBannerLogoGrid.LogoImage, whose JSON object carries __typename alongside
 * fields parsed by ImageAdapter. fromJson takes __typename on a first pass, rewinds, and lets
 * ImageAdapter parse the object from its start. toJson emits __typename and then ImageAdapter's
 * fields in one object.
 */
package app.graphql.adapter

import app.graphql.adapter.QueryBannerLogoGrid.LogoImage
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object GamificationInfoAdapter: Adapter<LogoImage> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LogoImage {
        var _typename: String? = null
        // Only __typename is matched. The loop ends once selectName returns anything other than 0.
        while(true){
            when(reader.selectName(RESPONSE_NAMES)){
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.rewind()
        val queryBannerImage = ImageAdapter.fromJson(reader, customScalarAdapters)
        // __typename is required: without it missingField throws and no LogoImage is returned.
        return LogoImage(
            __typename = _typename ?: missingField(reader, "__typename"),
            queryBannerImage = queryBannerImage
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LogoImage
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ImageAdapter.toJson(writer, customScalarAdapters, value.queryBannerImage)
    }

    private val RESPONSE_NAMES = listOf("__typename")

}
