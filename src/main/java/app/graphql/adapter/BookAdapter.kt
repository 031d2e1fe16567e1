/*
 * Converts one book object of a GraphQL response to and from
 * BookCompleteData.OnCreatorLibraryBook. fromJson reads the object's fields one at a time and
 * keeps each recognised value in a local variable, then builds the result when the fields run out.
 * Nested objects and lists are handed to other adapters, wrapped with obj, list and nullable.
 * toJson writes the same twelve fields back in a fixed order. Neither method opens or closes the
 * JSON object itself, so the caller must already have positioned the reader or writer inside it.
 */
package app.graphql.adapter

import com.quasadex.shared.type.BookFeatures
import app.adapters.BookFeaturesAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object BookAdapter : Adapter<BookCompleteData.OnCreatorLibraryBook> {
    /**
     * The position of each name is the index that selectName returns and that the when branches
     * match on, so reordering or inserting an entry means renumbering the branches; for example, a
     * "title" field yields 10. The order of fields in the JSON itself does not matter.
     */
    private val RESPONSE_NAMES = listOf(
        "author",
        "coverURL",
        "description",
        "dueDate",
        "epubURL",
        "id",
        "isFavourite",
        "features",
        "language",
        "readingData",
        "title",
        "dictionaryId"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BookCompleteData.OnCreatorLibraryBook {
        // Every field starts as null so that an absent field can be told apart after the loop;
        // only id and isFavourite are checked for that.
        var author: String? = null
        var coverUrl: BookCompleteData.CoverURL? = null
        var description: String? = null
        var dueDate: Any? = null
        var epubUrl: String? = null
        var id: String? = null
        var isFavourite: Boolean? = null
        var features: List<BookFeatures>? = null
        var language: BookCompleteData.Language? = null
        var readingData: BookCompleteData.ReadingData? = null
        var title: String? = null
        var dictionaryId: String? = null
        while (true) {
            // selectName skips names that are not in the list and returns -1 once the object has
            // no more fields, which lands in the else branch.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> author = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers the whole cover object before the inner adapter reads it, so
                // that adapter may rewind over it; nullable lets a JSON null become a null
                // coverUrl.
                1 -> coverUrl = RewardWrapperAdapter.obj(true)
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                2 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // dueDate is kept as whatever untyped value the JSON holds (a string, a number, a
                // map and so on) rather than a parsed date.
                3 -> dueDate = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                4 -> epubUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                6 -> isFavourite = BooleanAdapter.fromJson(reader, customScalarAdapters)
                7 -> features = BookFeaturesAdapter.list()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                8 -> language = CodeAdapter2.obj()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                9 -> readingData = ReadingProgressAdapter.obj()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                10 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                11 -> dictionaryId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> {
                    // A missing id or isFavourite makes missingField throw instead of building a
                    // book; every other field may stay null.
                    return BookCompleteData.OnCreatorLibraryBook(
                        author = author,
                        coverURL = coverUrl,
                        description = description,
                        dueDate = dueDate,
                        epubURL = epubUrl,
                        id = id ?: missingField(reader, "id"),
                        isFavourite = isFavourite ?: missingField(reader, "isFavourite"),
                        features = features,
                        language = language,
                        readingData = readingData,
                        title = title,
                        dictionaryId = dictionaryId
                    )
                }
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookCompleteData.OnCreatorLibraryBook,
    ) {
        // Writes every field in RESPONSE_NAMES order, including explicit nulls for empty optional
        // values, using the same wrapped adapter for each field as fromJson does.
        writer.name("author")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.author)
        writer.name("coverURL")
        RewardWrapperAdapter.obj(true)
            .nullable()
            .toJson(writer, customScalarAdapters, value.coverURL)
        writer.name("description")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
        writer.name("dueDate")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.dueDate)
        writer.name("epubURL")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.epubURL)
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("isFavourite")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavourite)
        writer.name("features")
        BookFeaturesAdapter.list()
            .nullable()
            .toJson(writer, customScalarAdapters, value.features)
        writer.name("language")
        CodeAdapter2.obj()
            .nullable()
            .toJson(writer, customScalarAdapters, value.language)
        writer.name("readingData")
        ReadingProgressAdapter.obj()
            .nullable()
            .toJson(writer, customScalarAdapters, value.readingData)
        writer.name("title")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
        writer.name("dictionaryId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.dictionaryId)
    }
}
