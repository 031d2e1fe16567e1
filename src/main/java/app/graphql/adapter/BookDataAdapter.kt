/*
 * Converts one book translation between JSON and BookCompleteData.Translation, field by field.
 * fromJson collects each of the 19 fields into a local as its name appears. It rejects the object
 * only when id or isFavourite is absent, and leaves every other field null when it is not sent.
 * writeValue emits all 19 names in the order of RESPONSE_NAMES and writes null for absent optional
 * values, so the output always carries every key. Object-valued fields go through obj(), which
 * opens and closes the nested object around the child adapter's fields.
 */
package app.graphql.adapter

import app.adapters.BookFeaturesAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.quasadex.shared.type.BookFeatures
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object BookDataAdapter : Adapter<BookCompleteData.Translation> {
  /**
   * The position of each name is the index that the when branches in fromJson match, so inserting
   * or reordering a name here means renumbering those branches to the same positions.
   */
  private val RESPONSE_NAMES = listOf("author", "narrator", "illustrator", "coverURL",
      "description", "copyright", "dueDate", "duration", "epubURL", "id", "isFavourite",
      "language", "lixScore", "readingData", "stage", "title", "features", "quiz",
      "dictionaryId")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.Translation) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.Translation {
    // Every local starts null, so a field that is never sent stays null; the two required ones are
    // checked after the loop.
    var author: String? = null
    var narrator: String? = null
    var illustrator: String? = null
    var coverUrl: BookCompleteData.CoverURL2? = null
    var description: String? = null
    var copyright: String? = null
    // dueDate and duration are read as untyped JSON values, so callers receive whatever scalar,
    // list or map the server sent.
    var dueDate: Any? = null
    var duration: Any? = null
    var epubUrl: String? = null
    var id: String? = null
    var isFavourite: Boolean? = null
    var language: BookCompleteData.Language2? = null
    var lixScore: Int? = null
    var readingData: BookCompleteData.ReadingData2? = null
    var stage: BookCompleteData.Stage1? = null
    var title: String? = null
    var features: List<BookFeatures>? = null
    var quiz: BookCompleteData.Quiz? = null
    var dictionaryId: String? = null
    // selectName returns the index of the next listed name, in whatever order the server sends
    // them; the else branch ends the loop once no further listed name remains.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> author = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> narrator = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> illustrator = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // coverURL is read through GamificationWrapperAdapter with obj(true), the buffered form, and the write
        // side uses the same form so both directions match.
        3 -> coverUrl = GamificationWrapperAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        4 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> copyright = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        6 -> dueDate = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
        7 -> duration = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
        8 -> epubUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        9 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        10 -> isFavourite = BooleanAdapter.fromJson(reader, customScalarAdapters)
        // obj() here is unbuffered and streams the nested object straight from the reader;
        // nullable() maps an explicit JSON null to null instead of calling the child adapter.
        11 -> language = ErrorCodeAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        12 -> lixScore = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        13 -> readingData = PageProgressSnapshotAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        14 -> stage = ThemeAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        15 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // Each list element must be non-null and is read by BookFeaturesAdapter; only the list as
        // a whole may be null.
        16 -> features = BookFeaturesAdapter.list().nullable().fromJson(reader, customScalarAdapters)
        17 -> quiz = QuizAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        18 -> dictionaryId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // missingField throws, so the result is built only when both required fields are present.
    // Input {"id":"b1"} reports isFavourite, while input lacking both reports id, because id is
    // checked first.
    if (id == null) {
      missingField(reader, "id")
    }
    if (isFavourite == null) {
      missingField(reader, "isFavourite")
    }

    // After the two checks, the compiler treats id and isFavourite as non-null.
    return BookCompleteData.Translation(
        author = author,
        narrator = narrator,
        illustrator = illustrator,
        coverURL = coverUrl,
        description = description,
        copyright = copyright,
        dueDate = dueDate,
        duration = duration,
        epubURL = epubUrl,
        id = id,
        isFavourite = isFavourite,
        language = language,
        lixScore = lixScore,
        readingData = readingData,
        stage = stage,
        title = title,
        features = features,
        quiz = quiz,
        dictionaryId = dictionaryId
    )
  }

  fun writeValue(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: BookCompleteData.Translation,
  ) {
    // No beginObject is written here, so whoever calls toJson must already have opened the
    // enclosing object.
    writer.name("author")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.author)
    writer.name("narrator")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.narrator)
    writer.name("illustrator")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.illustrator)
    writer.name("coverURL")
    GamificationWrapperAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.coverURL)
    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("copyright")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.copyright)
    writer.name("dueDate")
    // The untyped values are written back through the same adapter that read them, mirroring the
    // read side.
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.dueDate)
    writer.name("duration")
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.duration)
    writer.name("epubURL")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.epubURL)
    writer.name("id")
    // id and isFavourite use the non-null adapters, matching their required status on read.
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("isFavourite")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavourite)
    writer.name("language")
    ErrorCodeAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.language)
    writer.name("lixScore")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.lixScore)
    writer.name("readingData")
    PageProgressSnapshotAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.readingData)
    writer.name("stage")
    ThemeAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.stage)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("features")
    BookFeaturesAdapter.list().nullable().toJson(writer, customScalarAdapters, value.features)
    writer.name("quiz")
    QuizAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.quiz)
    writer.name("dictionaryId")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.dictionaryId)
  }
}
