/*
 * Writes a QuizAnswerInput as GraphQL input fields recording one answered question: session, quiz,
 * question and answer ids, whether the answer was correct, three Int values, a date and an
 * optional device timestamp. Ten fields are written on every call, and only currentDeviceTimestamp
 * depends on Optional.Present. fromJson always throws because the type is only sent. The caller
 * must write the enclosing braces, for example through obj().
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import app.account.request.QuizAnswerInput

object QuizAnswerInputAdapter : Adapter<QuizAnswerInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizAnswerInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizAnswerInput) {
    writer.name("partialSessionId")
    StringAdapter.toJson(writer, customScalarAdapters, value.partialSessionId)
    writer.name("quizId")
    StringAdapter.toJson(writer, customScalarAdapters, value.quizId)
    writer.name("questionId")
    StringAdapter.toJson(writer, customScalarAdapters, value.questionId)
    writer.name("answerId")
    StringAdapter.toJson(writer, customScalarAdapters, value.answerId)
    writer.name("quizFullSessionId")
    StringAdapter.toJson(writer, customScalarAdapters, value.quizFullSessionId)
    writer.name("answerCorrect")
    // answerCorrect and the three Int fields that follow are non-null, so each call sends all of
    // them. The numbers are written as given, with no range check in this adapter.
    BooleanAdapter.toJson(writer, customScalarAdapters, value.answerCorrect)
    writer.name("positionPercentage")
    IntAdapter.toJson(writer, customScalarAdapters, value.positionPercentage)
    writer.name("questionNbr")
    IntAdapter.toJson(writer, customScalarAdapters, value.questionNbr)
    writer.name("tempScore")
    IntAdapter.toJson(writer, customScalarAdapters, value.tempScore)
    writer.name("date")
    // date uses AnyAdapter, which writes it according to its runtime type, so it must already be
    // in a JSON-ready form; no custom scalar mapping is applied here.
    AnyAdapter.toJson(writer, customScalarAdapters, value.date)
    // NullableAnyAdapter accepts null, so Present(null) writes "currentDeviceTimestamp":null,
    // while Absent omits the key entirely.
    if (value.currentDeviceTimestamp is Optional.Present) {
      writer.name("currentDeviceTimestamp")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.currentDeviceTimestamp)
    }
  }
}
