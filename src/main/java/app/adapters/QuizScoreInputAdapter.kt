/*
 * Writes a QuizScoreInput as GraphQL input fields: session and quiz ids, an Int score and a date
 * on every call, plus bookSeriesId and currentDeviceTimestamp only when each is Optional.Present.
 * fromJson always throws because the type is only sent, and the caller must supply the braces.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import app.account.request.QuizScoreInput

object QuizScoreInputAdapter : Adapter<QuizScoreInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizScoreInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizScoreInput) {
    writer.name("partialSessionId")
    StringAdapter.toJson(writer, customScalarAdapters, value.partialSessionId)
    writer.name("quizId")
    StringAdapter.toJson(writer, customScalarAdapters, value.quizId)
    writer.name("score")
    IntAdapter.toJson(writer, customScalarAdapters, value.score)
    writer.name("date")
    // AnyAdapter writes date according to its runtime type, so the value must already be
    // JSON-ready, such as a string or a number.
    AnyAdapter.toJson(writer, customScalarAdapters, value.date)
    // The two optional fields are checked independently. For example, bookSeriesId = Present("s1")
    // with currentDeviceTimestamp Absent adds only "bookSeriesId":"s1" after date.
    if (value.bookSeriesId is Optional.Present) {
      writer.name("bookSeriesId")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.bookSeriesId)
    }
    // Present(null) writes an explicit null for the timestamp, which differs from leaving the key
    // out when it is Absent.
    if (value.currentDeviceTimestamp is Optional.Present) {
      writer.name("currentDeviceTimestamp")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.currentDeviceTimestamp)
    }
  }
}
