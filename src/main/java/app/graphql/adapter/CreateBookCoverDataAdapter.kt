/*
 * Maps a book-cover JSON object to CreateBookCoverData and back. fromJson collects up to eight
 * fields by index, rejects the object if id or isFavourite never appeared, and builds the model;
 * write emits the same eight names in a fixed order. The coverURL object goes through
 * TypenameAndStoryFragmentAdapter wrapped in obj(true), whose buffering lets that adapter rewind.
 * readingData uses an unbuffered obj().
 */
package app.graphql.adapter

import com.quasadex.shared.type.BookFeatures
import app.adapters.BookFeaturesAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

@Suppress("UNCHECKED_CAST")
object CreateBookCoverDataAdapter : Adapter<CreateBookCoverData> {
  /**
   * Positions here are the indexes the when branches in fromJson test for.
   */
  private val RESPONSE_KEYS: List<String> = listOf(
    "id",
    "title",
    "coverURL",
    "isFavourite",
    "epubURL",
    "features",
    "description",
    "readingData"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateBookCoverData {
    var id: String? = null
    var title: String? = null
    var coverUrl: CreateBookCoverData.CoverURL? = null
    var isFavourite: Boolean? = null
    var epubUrl: String? = null
    var features: List<BookFeatures>? = null
    var description: String? = null
    var readingData: CreateBookCoverData.ReadingData? = null
    while (true) {
      // A duplicate key keeps its last value. title, epubURL and description accept JSON null,
      // while id and isFavourite are read with non-nullable adapters.
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> coverUrl = TypenameAndStoryFragmentAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        3 -> isFavourite = BooleanAdapter.fromJson(reader, customScalarAdapters)
        4 -> epubUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // The list itself may be null, but each element goes through BookFeaturesAdapter without
        // nullable().
        5 -> features = BookFeaturesAdapter.list().nullable().fromJson(reader,
            customScalarAdapters)
        6 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        7 -> readingData = ProgressAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Only id and isFavourite are required. missingField throws, so past these checks both are
    // non-null, and every other absent field reaches the model as null.
    if (id == null) missingField(reader, "id")
    if (isFavourite == null) missingField(reader, "isFavourite")
    return CreateBookCoverData(
      id,
      title,
      coverUrl,
      isFavourite,
      epubUrl,
      features,
      description,
      readingData
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: CreateBookCoverData)
      {
    write(writer, customScalarAdapters, value)
  }

  /**
   * The locals in fromJson are named coverUrl and epubUrl, but the model's properties and the JSON
   * keys use coverURL and epubURL. Null optional values are written as JSON null, and the
   * enclosing object is opened by the caller.
   */
  fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: CreateBookCoverData) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("coverURL")
    TypenameAndStoryFragmentAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.coverURL)

    writer.name("isFavourite")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavourite)
    writer.name("epubURL")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.epubURL)
    writer.name("features")
    BookFeaturesAdapter.list().nullable().toJson(writer, customScalarAdapters,
        value.features)

    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("readingData")
    ProgressAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.readingData)

  }
}
