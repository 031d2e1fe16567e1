/*
 * Converts one book object of a GraphQL response to and from BookCompleteData.OnStudioLibraryBook,
 * in the same way BookAdapter handles the other book shape, but with twenty-one fields, including
 * narrator, stage, quiz, translations and series. fromJson gathers recognised fields into local
 * variables until the object ends, then builds the result and enforces the three required fields.
 * toJson writes all fields back in RESPONSE_NAMES order. Both methods work inside an object that
 * the caller opens and closes, and nested values are passed to the adapters named in each branch.
 */
package app.graphql.adapter

import com.quasadex.shared.type.BookFeatures
import app.adapters.BookFeaturesAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object BookDetailsAdapter : Adapter<BookCompleteData.OnStudioLibraryBook> {
    /**
     * The index of a name here is what selectName returns and what the when branches below match
     * on, so both must change together. "features" is 16 here but 7 in BookAdapter, so branches
     * cannot be copied between the two adapters unchanged.
     */
    private val RESPONSE_NAMES = listOf(
        "author",
        "narrator",
        "illustrator",
        "copyright",
        "coverURL",
        "description",
        "dueDate",
        "duration",
        "epubURL",
        "id",
        "isFavourite",
        "language",
        "lixScore",
        "readingData",
        "stage",
        "title",
        "features",
        "translations",
        "quiz",
        "dictionaryId",
        "series"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BookCompleteData.OnStudioLibraryBook {
        // Locals start as null so that absence can be detected at the end; only id, isFavourite
        // and series are required, and everything else may remain null.
        var author: String? = null
        var narrator: String? = null
        var illustrator: String? = null
        var copyright: String? = null
        var coverUrl: BookCompleteData.CoverURL1? = null
        var description: String? = null
        var dueDate: Any? = null
        // Like dueDate, duration is held as an untyped value straight from the JSON, not converted
        // to a number or a time.
        var duration: Any? = null
        var epubUrl: String? = null
        var id: String? = null
        var isFavourite: Boolean? = null
        var language: BookCompleteData.Language1? = null
        var lixScore: Int? = null
        var readingData: BookCompleteData.ReadingData1? = null
        var stage: BookCompleteData.Stage? = null
        var title: String? = null
        var features: List<BookFeatures>? = null
        var translations: List<BookCompleteData.Translation>? = null
        var quiz: BookCompleteData.Quiz1? = null
        var dictionaryId: String? = null
        var series: BookCompleteData.Series? = null
        while (true) {
            // selectName skips unknown field names; the -1 it returns at the end of the object
            // falls to the else branch, which returns the book.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> author = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> narrator = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                2 -> illustrator = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                3 -> copyright = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers the cover object before its adapter reads it, which an adapter
                // that rewinds needs; a JSON null yields a null coverUrl.
                4 -> coverUrl = TypenameWithFragmentAdapter.obj(true)
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                5 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                6 -> dueDate = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                7 -> duration = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                8 -> epubUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                9 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                10 -> isFavourite = BooleanAdapter.fromJson(reader, customScalarAdapters)
                11 -> language = CodeAdapter.obj()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                // lixScore is an optional integer; a JSON null keeps it null.
                12 -> lixScore = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                13 -> readingData = PageProgressAdapter.obj()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                14 -> stage = StageAdapter.obj()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                15 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // features is an optional list; BookFeaturesAdapter decodes each element into a
                // BookFeatures value.
                16 -> features = BookFeaturesAdapter.list()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                // translations is a nullable list of non-null objects: the list itself may be
                // null, but each entry is parsed as a required object.
                17 -> translations = BookDataAdapter.obj()
                    .list()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                18 -> quiz = QuizAltAdapter.obj()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                19 -> dictionaryId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // series has no nullable wrapper, so the value here must be an object, and the
                // field itself is required when the book is built.
                20 -> series = PageEdgesAdapter.obj()
                    .fromJson(reader, customScalarAdapters)

                else -> {
                    // missingField throws for an absent id, isFavourite or series, so a response
                    // lacking any of them fails instead of producing a partial book.
                    return BookCompleteData.OnStudioLibraryBook(
                        author = author,
                        narrator = narrator,
                        illustrator = illustrator,
                        copyright = copyright,
                        coverURL = coverUrl,
                        description = description,
                        dueDate = dueDate,
                        duration = duration,
                        epubURL = epubUrl,
                        id = id ?: missingField(reader, "id"),
                        isFavourite = isFavourite ?: missingField(reader, "isFavourite"),
                        language = language,
                        lixScore = lixScore,
                        readingData = readingData,
                        stage = stage,
                        title = title,
                        features = features,
                        translations = translations,
                        quiz = quiz,
                        dictionaryId = dictionaryId,
                        series = series ?: missingField(reader, "series")
                    )
                }
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookCompleteData.OnStudioLibraryBook,
    ) {
        // Every field is written, with optional ones written as null when empty, using the same
        // per-field adapter and wrappers that fromJson uses.
        writer.name("author")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.author)
        writer.name("narrator")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.narrator)
        writer.name("illustrator")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.illustrator)
        writer.name("copyright")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.copyright)
        writer.name("coverURL")
        TypenameWithFragmentAdapter.obj(true)
            .nullable()
            .toJson(writer, customScalarAdapters, value.coverURL)
        writer.name("description")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
        writer.name("dueDate")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.dueDate)
        writer.name("duration")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.duration)
        writer.name("epubURL")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.epubURL)
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("isFavourite")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavourite)
        writer.name("language")
        CodeAdapter.obj()
            .nullable()
            .toJson(writer, customScalarAdapters, value.language)
        writer.name("lixScore")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.lixScore)
        writer.name("readingData")
        PageProgressAdapter.obj()
            .nullable()
            .toJson(writer, customScalarAdapters, value.readingData)
        writer.name("stage")
        StageAdapter.obj()
            .nullable()
            .toJson(writer, customScalarAdapters, value.stage)
        writer.name("title")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
        writer.name("features")
        BookFeaturesAdapter.list()
            .nullable()
            .toJson(writer, customScalarAdapters, value.features)
        writer.name("translations")
        // The element adapter is wrapped with obj before list so that each translation is written
        // as its own JSON object inside the array.
        BookDataAdapter.obj()
            .list()
            .nullable()
            .toJson(writer, customScalarAdapters, value.translations)
        writer.name("quiz")
        QuizAltAdapter.obj()
            .nullable()
            .toJson(writer, customScalarAdapters, value.quiz)
        writer.name("dictionaryId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.dictionaryId)
        writer.name("series")
        // series is written without a nullable wrapper, which matches its required non-null value.
        PageEdgesAdapter.obj()
            .toJson(writer, customScalarAdapters, value.series)
    }
}
