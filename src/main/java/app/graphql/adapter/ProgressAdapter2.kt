/*
 * Reads and writes the reading progress held in CreateBookCoverData.ReadingData, which is made of
 * two required integers, currentPage and percentageComplete. The keys may arrive in any order, but
 * both must be present.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ProgressAdapter2 : Adapter<CreateBookCoverData.ReadingData> {
  /**
   * Indices here match the when branches below: 0 fills currentPage and 1 fills
   * percentageComplete.
   */
  private val RESPONSE_NAMES: List<String> = listOf("currentPage", "percentageComplete")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateBookCoverData.ReadingData {
    var currentPage: kotlin.Int? = null
    var percentageComplete: kotlin.Int? = null
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> currentPage = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> percentageComplete = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // For {"percentageComplete":40,"currentPage":12} both checks pass and the result is
    // ReadingData(12, 40). If currentPage is absent, parsing stops at the first check.
    if (currentPage == null) missingField(reader, "currentPage")
    if (percentageComplete == null) missingField(reader, "percentageComplete")
    return CreateBookCoverData.ReadingData(currentPage, percentageComplete)
  }

  /**
   * Writes only the two pairs, currentPage first, into an object the caller has already opened.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CreateBookCoverData.ReadingData) {
    writer.name("currentPage")
    IntAdapter.toJson(writer, customScalarAdapters, value.currentPage)
    writer.name("percentageComplete")
    IntAdapter.toJson(writer, customScalarAdapters, value.percentageComplete)
  }
}
