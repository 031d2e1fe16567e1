/*
 * Converts StudioBookCoverData.ReadingData, which holds two required integers, currentPage and
 * percentageComplete, to and from JSON, using IntAdapter for both.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ReadingDataAdapter2 : Adapter<StudioBookCoverData.ReadingData> {
  /**
   * Index 0 goes to currentPage and 1 to percentageComplete; the branches below depend on this
   * order.
   */
  private val RESPONSE_NAMES = listOf("currentPage", "percentageComplete")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      StudioBookCoverData.ReadingData {
    var currentPage: Int? = null
    var percentageComplete: Int? = null
    // The loop stops at the first selectName result other than 0 or 1.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> currentPage = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> percentageComplete = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // A key that never appeared makes missingField throw, so a returned ReadingData always has
    // both values.
    return StudioBookCoverData.ReadingData(
      currentPage = currentPage ?: missingField(reader, "currentPage"),
      percentageComplete = percentageComplete ?: missingField(reader, "percentageComplete")
    )
  }

  /**
   * Writes the two fields in list order into an object the caller has already opened.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: StudioBookCoverData.ReadingData
  ) {
    writer.name("currentPage")
    IntAdapter.toJson(writer, customScalarAdapters, value.currentPage)
    writer.name("percentageComplete")
    IntAdapter.toJson(writer, customScalarAdapters, value.percentageComplete)
  }
}
