/*
 * Parses and writes the book-attributes query data, which has five required fields: three lists,
 * one categories object and a fifth list, each handled by its own adapter. fromJson collects
 * values by index and then throws on the first absent field; toJson writes all five in a fixed
 * order.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookAttributesQuery.BookStage
import com.quasadex.shared.BookAttributesQuery.Language
import com.quasadex.shared.BookAttributesQuery.LibraryCategories
import com.quasadex.shared.BookAttributesQuery.Data

object LibraryDataAdapter : Adapter<Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var bookStages: List<BookStage>? = null
        var lixRanges: List<String>? = null
        var languages: List<Language>? = null
        var libraryCategories: LibraryCategories? = null
        var ageGroups: List<String>? = null
        // Each case index is the position of its name in RESPONSE_NAMES, so reordering that list
        // without the cases would put values in the wrong fields. A repeated key overwrites the
        // earlier value, and the loop ends when selectName returns anything outside 0 to 4.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // ColorSchemeAdapter parses the bookStages entries; obj() supplies the braces of
                // each entry and list() supplies the array.
                0 -> bookStages = ColorSchemeAdapter.obj().list().fromJson(reader, customScalarAdapters)
                1 -> lixRanges = StringAdapter.list().fromJson(reader, customScalarAdapters)
                2 -> languages = CodeAdapter.obj().list().fromJson(reader, customScalarAdapters)
                3 -> libraryCategories = EdgesAdapter2.obj().fromJson(reader, customScalarAdapters)
                4 -> ageGroups = StringAdapter.list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The checks run in this order, so a response lacking both lixRanges and ageGroups reports
        // only lixRanges. Empty lists pass.
        if (bookStages == null) {
            missingField(reader, "bookStages")
        }

        if (lixRanges == null) {
            missingField(reader, "lixRanges")
        }

        if (languages == null) {
            missingField(reader, "languages")
        }

        if (libraryCategories == null) {
            missingField(reader, "libraryCategories")
        }

        if (ageGroups == null) {
            missingField(reader, "ageGroups")
        }
        return Data(bookStages, lixRanges, languages, libraryCategories, ageGroups)
    }

    /**
     * The write order is fixed here in code and does not follow RESPONSE_NAMES, so adding a field
     * means editing both places.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("bookStages")
        ColorSchemeAdapter.obj().list().toJson(writer, customScalarAdapters, value.bookStages)
        writer.name("lixRanges")
        val StringAdapter = StringAdapter
        StringAdapter.list().toJson(writer, customScalarAdapters, value.lixRanges)
        writer.name("languages")
        CodeAdapter.obj().list().toJson(writer, customScalarAdapters, value.languages)
        writer.name("libraryCategories")
        EdgesAdapter2.obj().toJson(writer, customScalarAdapters, value.libraryCategories)
        writer.name("ageGroups")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.ageGroups)
    }

    private val RESPONSE_NAMES: List<String> =
        listOf("bookStages", "lixRanges", "languages", "libraryCategories", "ageGroups")
}
