/*
 * Converts the top-level data of BookClosePercentageSeenMutation between JSON and Data, which
 * holds one required object under bookClosePercentageSeenV2. RewardProgressAdapter handles the
 * nested object's fields, wrapped with obj() so that they are read and written inside their own
 * JSON braces. fromJson and writeTo mirror each other.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookClosePercentageSeenMutation

object BookCloseSeenAdapter : Adapter<BookClosePercentageSeenMutation.Data> {
    private val responseNames =
        listOf(
            "bookClosePercentageSeenV2",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BookClosePercentageSeenMutation.Data {
        var bookClosePercentageSeenV2: BookClosePercentageSeenMutation.BookClosePercentageSeenV2? = null
        // Keys other than the listed one end the scan. If the object never appeared, missingField
        // throws rather than returning Data with a null field.
        loop@ while (true) {
            when (reader.selectName(responseNames)) {
                0 -> bookClosePercentageSeenV2 = RewardProgressAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        return BookClosePercentageSeenMutation.Data(
            bookClosePercentageSeenV2 =
            bookClosePercentageSeenV2 ?: missingField(reader, "bookClosePercentageSeenV2"),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookClosePercentageSeenMutation.Data,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookClosePercentageSeenMutation.Data,
    ) {
        // The name is written before the nested object, so the writer must already be inside an
        // open object when writeTo is called.
        writer.name("bookClosePercentageSeenV2")
        RewardProgressAdapter.obj().toJson(writer, customScalarAdapters, value.bookClosePercentageSeenV2)

    }
}
