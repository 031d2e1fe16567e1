/*
 * Maps the studio variant of a book-cover JSON object to StudioBookCoverData and back. fromJson
 * collects ten fields by index into locals and throws through missingField if id or isFavourite
 * never appeared. It then passes the locals positionally to the constructor, while write emits the
 * ten names in the order of RESPONSE_KEYS. Nested objects use their own adapters: coverURL is
 * buffered with obj(true), while stage and readingData use plain obj().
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

@Suppress("UNCHECKED_CAST")
object StudioBookCoverDataAdapter : Adapter<StudioBookCoverData> {
  /**
   * Index positions here must stay in step with the when branches in fromJson. Unlike
   * CreateBookCoverDataAdapter, features precedes epubURL here, so the indexes of the two adapters
   * do not line up.
   */
  private val RESPONSE_KEYS: List<String> = listOf(
    "id",
    "title",
    "coverURL",
    "stage",
    "isFavourite",
    "features",
    "epubURL",
    "description",
    "duration",
    "readingData"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StudioBookCoverData {
    var id: String? = null
    var title: String? = null
    var coverUrl: StudioBookCoverData.CoverURL? = null
    var stage: StudioBookCoverData.Stage? = null
    var isFavourite: Boolean? = null
    var features: List<BookFeatures>? = null
    var epubUrl: String? = null
    var description: String? = null
    var duration: Any? = null
    var readingData: StudioBookCoverData.ReadingData? = null
    while (true) {
      // A repeated key overwrites the earlier value, and any index outside 0 to 9 ends the loop.
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> coverUrl = CoverUrlAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        3 -> stage = ThemeAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
        4 -> isFavourite = BooleanAdapter.fromJson(reader, customScalarAdapters)
        5 -> features = BookFeaturesAdapter.list().nullable().fromJson(reader,
            customScalarAdapters)
        6 -> epubUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        7 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // duration has no fixed type: NullableAnyAdapter returns whatever JSON value is present,
        // such as a number, string, list or map, or null.
        8 -> duration = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
        9 -> readingData = ReadingDataAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Only id and isFavourite are required; since missingField throws, both are non-null from here
    // on.
    if (id == null) missingField(reader, "id")
    if (isFavourite == null) missingField(reader, "isFavourite")
    return StudioBookCoverData(
      id,
      title,
      coverUrl,
      stage,
      isFavourite,
      features,
      epubUrl,
      description,
      duration,
      readingData
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: StudioBookCoverData)
      {
    write(writer, customScalarAdapters, value)
  }

  /**
   * Each optional field is written even when null, as JSON null, so the output always carries all
   * ten names. The enclosing object is opened and closed by the caller.
   */
  fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: StudioBookCoverData) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("coverURL")
    CoverUrlAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.coverURL)

    writer.name("stage")
    ThemeAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.stage)

    writer.name("isFavourite")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavourite)
    writer.name("features")
    BookFeaturesAdapter.list().nullable().toJson(writer, customScalarAdapters,
        value.features)

    writer.name("epubURL")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.epubURL)
    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    // duration is written back through the same untyped adapter that was used to read it.
    writer.name("duration")
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.duration)
    writer.name("readingData")
    ReadingDataAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.readingData)

  }
}
