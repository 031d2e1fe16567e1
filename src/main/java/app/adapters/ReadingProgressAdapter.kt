/*
 * Writes a reading-progress input as the fields of a GraphQL input object: session ids, book id,
 * reading time, position, page, a date and two optional extras. UserEventAdapter wraps this
 * adapter with obj() to write it as the event field, and obj() supplies the surrounding braces.
 * Required fields are written on every call. bookSeriesId and currentDeviceTimestamp are written
 * only when Present.
 */
package app.adapters

import app.account.request.BookCurrentActivePageInput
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

object ReadingProgressAdapter : Adapter<BookCurrentActivePageInput> {
    /**
     * Always throws, because this input type is only written.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BookCurrentActivePageInput {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookCurrentActivePageInput,
    ) {
        writer.name("fullSessionId")
        StringAdapter.toJson(writer, customScalarAdapters, value.fullSessionId)
        writer.name("partialSessionId")
        StringAdapter.toJson(writer, customScalarAdapters, value.partialSessionId)
        writer.name("bookPermanentId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookPermanentId)
        writer.name("readingTimeSeconds")
        // readingTimeSeconds, positionPercentage and pageNbr use the non-null IntAdapter, so each
        // is written as a JSON number every time.
        IntAdapter
            .toJson(writer, customScalarAdapters, value.readingTimeSeconds)
        writer.name("positionPercentage")
        IntAdapter
            .toJson(writer, customScalarAdapters, value.positionPercentage)
        writer.name("pageNbr")
        IntAdapter.toJson(writer, customScalarAdapters, value.pageNbr)
        writer.name("date")
        // AnyAdapter writes whatever the value holds (a string, number, map or list) as plain
        // JSON, with no date formatting applied here.
        AnyAdapter.toJson(writer, customScalarAdapters, value.date)
        // Optional.Absent leaves bookSeriesId out, while Present(null) writes it as null.
        if (value.bookSeriesId is Optional.Present) {
            writer.name("bookSeriesId")
            NullableStringAdapter
                .present()
                .toJson(writer, customScalarAdapters, value.bookSeriesId)
        }
        // Absent leaves the key out, and Present(null) writes "currentDeviceTimestamp": null.
        if (value.currentDeviceTimestamp is Optional.Present) {
            writer.name("currentDeviceTimestamp")
            NullableAnyAdapter
                .present()
                .toJson(writer, customScalarAdapters, value.currentDeviceTimestamp)
        }
    }
}
