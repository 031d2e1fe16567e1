/*
 * Writes a CompleteAssmtInput as the fields of a JSON object for an Apollo GraphQL request, and
 * reading one back always throws. toJson writes each field as a name followed by its value through
 * the matching scalar adapter. It never opens or closes the object, so the caller must have begun
 * one on the writer first.
 */
package app.adapters

import app.account.request.CompleteAssmtInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object AssessmentInputAdapter : Adapter<CompleteAssmtInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CompleteAssmtInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CompleteAssmtInput) {
    writer.name("assessmentId")
    StringAdapter.toJson(writer, customScalarAdapters, value.assessmentId)
    writer.name("time")
    StringAdapter.toJson(writer, customScalarAdapters, value.time)
    writer.name("platform")
    StringAdapter.toJson(writer, customScalarAdapters, value.platform)
    writer.name("screenWidth")
    IntAdapter.toJson(writer, customScalarAdapters, value.screenWidth)
    writer.name("screenHeight")
    IntAdapter.toJson(writer, customScalarAdapters, value.screenHeight)
    writer.name("realFontSize")
    // realFontSize goes out as a JSON number via DoubleAdapter, while screenWidth and screenHeight
    // above use IntAdapter.
    DoubleAdapter.toJson(writer, customScalarAdapters, value.realFontSize)
    writer.name("theme")
    StringAdapter.toJson(writer, customScalarAdapters, value.theme)
  }
}
