/*
 * Converts the Data of a MarkAssessmentAsCompletedMutation to and from JSON. Its one field,
 * markAssessmentAsCompleted, is a nested object handled by SignedUrlAdapter through obj(), which
 * opens and closes that object's braces on both paths. Any other key is skipped while reading.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.MarkAssessmentAsCompletedMutation.Data
import com.quasadex.shared.MarkAssessmentAsCompletedMutation.MarkAssessmentAsCompleted

object MarkAssessmentCompletedMutationAdapter : Adapter<Data> {
  private val RESPONSE_KEYS = listOf("markAssessmentAsCompleted")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var markAssessmentAsCompleted: MarkAssessmentAsCompleted? = null
    while(true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> markAssessmentAsCompleted = SignedUrlAdapter.obj().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // A response without markAssessmentAsCompleted makes missingField throw, so Data is only built
    // once that field has been read.
    return Data(
      markAssessmentAsCompleted = markAssessmentAsCompleted ?: missingField(reader, "markAssessmentAsCompleted")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
    writer.name("markAssessmentAsCompleted")
    SignedUrlAdapter.obj().toJson(writer, customScalarAdapters,
        value.markAssessmentAsCompleted)
  }
}
