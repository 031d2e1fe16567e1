/*
 * Writes the mutation's one variable under the name "dto", serializing the dto object through
 * EmailPasswordInputAdapter wrapped by obj(). The field is written on every call, with no Optional
 * check.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.adapters.EmailPasswordInputAdapter
import com.quasadex.shared.PreRegisterTeacherMutation

object DtoVariablesWriter {
  fun writeDto(
    writer: JsonWriter,
    value: PreRegisterTeacherMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("dto")
    EmailPasswordInputAdapter.obj().toJson(writer, customScalarAdapters, value.dto)
  }
}
