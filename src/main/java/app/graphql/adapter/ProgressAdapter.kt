/*
 * Reads and writes a reading progress object of two integers, currentPage and percentageComplete,
 * both required, as AssignedBookData.ReadingData1.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ProgressAdapter : Adapter<AssignedBookData.ReadingData1> {
  private val FIELD_NAMES = listOf("currentPage", "percentageComplete")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssignedBookData.ReadingData1 {
    var currentPage: Int? = null
    var percentageComplete: Int? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> currentPage = IntAdapter.fromJson(reader, customScalarAdapters)
        // Values are taken as read; nothing here limits percentageComplete to any range or checks
        // currentPage against the percentage.
        1 -> percentageComplete = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // For {"currentPage": 12, "percentageComplete": 40} both checks pass and the result is
    // ReadingData1(12, 40). If either key is absent, missingField throws with that key's name, and
    // currentPage is checked first.
    if (currentPage == null) { missingField(reader, "currentPage") }
    if (percentageComplete == null) { missingField(reader, "percentageComplete") }
    return AssignedBookData.ReadingData1(
      currentPage,
      percentageComplete
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AssignedBookData.ReadingData1) {
    writer.name("currentPage")
    IntAdapter.toJson(writer, customScalarAdapters, value.currentPage)
    writer.name("percentageComplete")
    IntAdapter.toJson(writer, customScalarAdapters, value.percentageComplete)
  }
}
