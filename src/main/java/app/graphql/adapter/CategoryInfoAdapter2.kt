/*
 * Converts an icon object between JSON and CategoryInfo.Icon, which holds the object's __typename
 * beside an image fragment parsed from the same fields. fromJson reads __typename, rewinds, and
 * lets ImageAdapter parse the object again. writeValue writes __typename followed by
 * ImageAdapter's fields into the object the caller has already opened.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

internal object CategoryInfoAdapter2: Adapter<CategoryInfo.Icon> {

    private val keys = listOf(
            "__typename"
    )


    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CategoryInfo.Icon) {
        writeValue(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoryInfo.Icon {

        var typename: String? = null
        // Any selectName result other than 0 ends the scan, leaving typename null if the key was
        // never matched.
        while (true) {
            when (reader.selectName(keys)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment is read from the same object, so start over
        reader.rewind()
        val queryBannerImage = ImageAdapter.fromJson(reader, customScalarAdapters)

        // The check follows the image parse, so a missing __typename throws through missingField
        // only after ImageAdapter has read the object.
        if(typename == null){ missingField(reader, "__typename") }
        return CategoryInfo.Icon(
                typename, queryBannerImage
        )
    }

    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CategoryInfo.Icon) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ImageAdapter.toJson(writer, customScalarAdapters, value.queryBannerImage)
    }


}
