/*
 * Writes the variables of a QuizAnswerMutation: its data value is serialized under the name data
 * by QuizAnswerInputAdapter wrapped in obj().
 */
package app.graphql.adapters

import app.adapters.QuizAnswerInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.QuizAnswerMutation

object UserDataWriter {
  fun writeData(writer: JsonWriter, value: QuizAnswerMutation, customScalarAdapters: CustomScalarAdapters, includeDefaults: Boolean) {
    // A JSON object must already be open, because the name comes first.
    writer.name("data")
    QuizAnswerInputAdapter.obj().toJson(writer, customScalarAdapters, value.data)
  }
}
