/*
 * Reads series progress in two passes over one JSON object: first "__typename", then a rewind so
 * ReadingProgressAdapter2 can read the progress fields from the start of that object.
 * Serialization writes "__typename" and lets ReadingProgressAdapter2 append its own fields to the
 * same object, mirroring the read.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object MediaRefAdapter : Adapter<SeriesInfo.Progress> {
  private val RESPONSE_NAMES = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SeriesInfo.Progress {
    var _typename: String? = null
    while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment's fields are in the same object, so read it again from the start
    reader.rewind()
    // The rewind above needs a buffered reader, so this adapter has to be nested with obj(true). A
    // missing "__typename" is only reported after this second pass has finished.
    val seriesProgressInfo = ReadingProgressAdapter2.fromJson(reader, customScalarAdapters)
    
    return SeriesInfo.Progress(
        __typename = _typename ?: missingField(reader, "__typename"),
        seriesProgressInfo = seriesProgressInfo
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SeriesInfo.Progress) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    ReadingProgressAdapter2.toJson(writer, customScalarAdapters, value.seriesProgressInfo)
  }
}
