/*
 * Writes a user id and a nested event object, where the event is a reading-progress input written
 * by ReadingProgressAdapter.
 */
package app.adapters

import app.account.request.BookActivePagesInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

object UserEventAdapter : Adapter<BookActivePagesInput> {
    /**
     * Always throws, because this type is only serialized.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BookActivePagesInput {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookActivePagesInput,
    ) {
        writer.name("userId")
        StringAdapter.toJson(writer, customScalarAdapters, value.userId)
        writer.name("event")
        // obj() adds the opening and closing braces around ReadingProgressAdapter, which writes
        // only fields. The optional fields inside follow that adapter's Present rules.
        ReadingProgressAdapter
            .obj()
            .toJson(writer, customScalarAdapters, value.event)
    }
}
