/*
 * Converts reading progress, made of two required integers currentPage and percentageComplete,
 * between JSON and ReadingData, and fails through missingField if either one is absent.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ReadingProgressAdapter : Adapter<BookCompleteData.ReadingData> {
  private val keys = listOf("currentPage", "percentageComplete")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.ReadingData {
    var currentPage: Int? = null
    var percentageComplete: Int? = null
    while (true) {
      when (reader.selectName(keys)) {
        // IntAdapter reads a JSON number as an Int, and a repeated key overwrites the earlier
        // value, so the last one wins.
        0 -> currentPage = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> percentageComplete = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Example: {"currentPage": 12, "percentageComplete": 40} gives ReadingData(12, 40). If
    // currentPage is missing, the call fails here and percentageComplete is never checked.
    if (currentPage == null) {
      missingField(reader, "currentPage")
    }

    if (percentageComplete == null) {
      missingField(reader, "percentageComplete")
    }

    return BookCompleteData.ReadingData(
        currentPage,
        percentageComplete
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.ReadingData) {
    writer.name("currentPage")
    IntAdapter.toJson(writer, customScalarAdapters, value.currentPage)
    writer.name("percentageComplete")
    IntAdapter.toJson(writer, customScalarAdapters, value.percentageComplete)
  }
}
