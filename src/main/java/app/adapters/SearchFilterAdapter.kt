/*
 * Writes book search filters as GraphQL input fields. categories, language, stage and term are
 * required and written on every call. ageRanges, contentType, lixRanges and withQuiz appear only
 * when Present. The list filters hold non-null strings.
 */
package app.adapters

import app.account.request.BookSearchInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.present

object SearchFilterAdapter : Adapter<BookSearchInput> {
    /**
     * Parsing is not supported, so this always throws.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BookSearchInput = throw IllegalStateException("Input type used in output position")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookSearchInput,
    ) {
        // The chain means: non-null string items, a list that may itself be null, unwrapped from
        // Optional.Present. So Present(null) writes "ageRanges": null and Present(listOf("x"))
        // writes ["x"].
        if (value.ageRanges is Optional.Present) {
            writer.name("ageRanges")
            StringAdapter
                .list()
                .nullable()
                .present()
                .toJson(writer, customScalarAdapters, value.ageRanges)
        }
        // A required list, so an empty list is written as [] rather than left out.
        writer.name("categories")
        StringAdapter
            .list()
            .toJson(writer, customScalarAdapters, value.categories)
        if (value.contentType is Optional.Present) {
            writer.name("contentType")
            // contentType goes through LibraryContentTypeAdapter, wrapped to allow null and to
            // unwrap Optional.Present.
            LibraryContentTypeAdapter
                .nullable()
                .present()
                .toJson(writer, customScalarAdapters, value.contentType)
        }
        writer.name("language")
        StringAdapter
            .list()
            .toJson(writer, customScalarAdapters, value.language)
        // Same rules as ageRanges: Absent omits the key, and Present(null) writes null.
        if (value.lixRanges is Optional.Present) {
            writer.name("lixRanges")
            StringAdapter
                .list()
                .nullable()
                .present()
                .toJson(writer, customScalarAdapters, value.lixRanges)
        }
        writer.name("stage")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.stage)
        writer.name("term")
        // term is a single required string, so every search writes it, even when it is empty.
        StringAdapter.toJson(writer, customScalarAdapters, value.term)
        if (value.withQuiz is Optional.Present) {
            writer.name("withQuiz")
            NullableBooleanAdapter
                .present()
                .toJson(writer, customScalarAdapters, value.withQuiz)
        }
    }
}
