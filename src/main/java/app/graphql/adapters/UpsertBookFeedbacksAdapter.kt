/*
 * Maps the data of UpsertBookFeedbackMutation, an optional "upsertBookFeedbacks" array of feedback
 * objects. BookFeedbacksTypenameAdapter reads each element under obj(true), which buffers it so
 * that adapter can rewind and read its fragment. nullable() lets the whole array be null.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UpsertBookFeedbackMutation

object UpsertBookFeedbacksAdapter : Adapter<UpsertBookFeedbackMutation.Data> {
    private val RESPONSE_NAMES = listOf("upsertBookFeedbacks")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): UpsertBookFeedbackMutation.Data {
        // No missingField check follows, so both a JSON null and an absent key give Data with a
        // null upsertBookFeedbacks.
        var upsertBookFeedbacks: List<UpsertBookFeedbackMutation.UpsertBookFeedback>? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> upsertBookFeedbacks = BookFeedbacksTypenameAdapter
                    .obj(true)
                    .list()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        return UpsertBookFeedbackMutation.Data(
            upsertBookFeedbacks = upsertBookFeedbacks
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UpsertBookFeedbackMutation.Data
    ) {
        writer.name("upsertBookFeedbacks")
        // Uses the same chain as fromJson; a null list is written as JSON null.
        BookFeedbacksTypenameAdapter
            .obj(true)
            .list()
            .nullable()
            .toJson(writer, customScalarAdapters, value.upsertBookFeedbacks)
    }
}
