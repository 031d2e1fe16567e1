/*
 * Reads one element of the upsertBookFeedbacks array in two passes. First it picks out __typename,
 * then it rewinds and lets BookReviewAdapter read the same object for the fragment fields.
 * Rewinding needs a buffered object, which UpsertBookFeedbacksAdapter provides by wrapping this
 * adapter in obj(true). Writing puts __typename first and then the fragment fields into the same
 * object.
 */
package app.graphql.adapters

import app.graphql.adapter.BookReviewAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.UpsertBookFeedbackMutation

object BookFeedbacksTypenameAdapter : Adapter<UpsertBookFeedbackMutation.UpsertBookFeedback> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): UpsertBookFeedbackMutation.UpsertBookFeedback {
        // Stays null until a "__typename" key is seen; an object without it is rejected after the
        // fragment read.
        var __typename: String? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // the fragment adapter reads the same object again from its start
        reader.rewind()

        // Runs before the __typename check, so the fragment is parsed even when the key is
        // missing, and the error is raised only afterward.
        val bookFeedback = BookReviewAdapter.fromJson(reader, customScalarAdapters)

        if (__typename == null) {
            missingField(reader, "__typename")
        }

        return UpsertBookFeedbackMutation.UpsertBookFeedback(
            __typename = __typename!!, bookFeedback = bookFeedback
        )

    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UpsertBookFeedbackMutation.UpsertBookFeedback
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // BookReviewAdapter is called without obj(), so its fields land in the object the caller's
        // obj(true) already opened, next to __typename.
        BookReviewAdapter.toJson(writer, customScalarAdapters, value.bookFeedback)
    }
}
