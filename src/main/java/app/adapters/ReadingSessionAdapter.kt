/*
 * Writes a book-close input as the fields of a GraphQL input object. It has the same session ids,
 * book id, reading time and date as ReadingProgressAdapter, but a seen value in place of position
 * and page. Required fields are written on every call; bookSeriesId and currentDeviceTimestamp are
 * written only when Present. The braces around the fields come from the caller.
 */
package app.adapters

import app.account.request.BookClosePercentageSeenInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present

object ReadingSessionAdapter : Adapter<BookClosePercentageSeenInput> {
    /**
     * Never parses; always throws IllegalStateException.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BookClosePercentageSeenInput {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookClosePercentageSeenInput,
    ) {
        // Names and values must alternate strictly, because a value written without its name first
        // would break the object.
        writer.name("fullSessionId")
        StringAdapter.toJson(writer, customScalarAdapters, value.fullSessionId)
        writer.name("partialSessionId")
        StringAdapter.toJson(writer, customScalarAdapters, value.partialSessionId)
        writer.name("bookPermanentId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookPermanentId)
        writer.name("readingTimeSeconds")
        IntAdapter
            .toJson(writer, customScalarAdapters, value.readingTimeSeconds)
        writer.name("seen")
        // seen is a required Int, written as a JSON number.
        IntAdapter.toJson(writer, customScalarAdapters, value.seen)
        writer.name("date")
        // AnyAdapter writes the date as whatever JSON its runtime value maps to.
        AnyAdapter.toJson(writer, customScalarAdapters, value.date)
        // For example, Optional.Absent omits the key, while Optional.Present("s1") writes
        // "bookSeriesId": "s1".
        if (value.bookSeriesId is Optional.Present) {
            writer.name("bookSeriesId")
            NullableStringAdapter
                .present()
                .toJson(writer, customScalarAdapters, value.bookSeriesId)
        }
        if (value.currentDeviceTimestamp is Optional.Present) {
            writer.name("currentDeviceTimestamp")
            NullableAnyAdapter
                .present()
                .toJson(writer, customScalarAdapters, value.currentDeviceTimestamp)
        }
    }
}
