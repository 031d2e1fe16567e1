/*
 * Writes the variables of a QuizScoreMutation: one entry named data, whose object body
 * QuizScoreInputAdapter produces through the obj() wrapper.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.QuizScoreMutation
import app.adapters.QuizScoreInputAdapter

object DataWriter2 {
  fun writeData(
      writer: JsonWriter,
      value: QuizScoreMutation,
      customScalarAdapters: CustomScalarAdapters,
      isLenient: Boolean
  ) {
    writer.name("data")
    QuizScoreInputAdapter.obj().toJson(writer, customScalarAdapters, value.data)
  }
}
