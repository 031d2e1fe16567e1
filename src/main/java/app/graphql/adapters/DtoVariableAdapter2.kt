/*
 * Writes the dto variable of RegisterTeacherSocialMutation under the key "dto"; obj() wraps
 * TokenCommonAdapter so the value is written as its own nested JSON object inside the caller's
 * variables object.
 */
package app.graphql.adapters

import app.adapters.TokenCommonAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.RegisterTeacherSocialMutation

object DtoVariableAdapter2 {
  fun writeDto(
    writer: JsonWriter,
    value: RegisterTeacherSocialMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean,
  ) {
    writer.name("dto")
    TokenCommonAdapter.obj().toJson(
      writer = writer,
      customScalarAdapters = customScalarAdapters,
      value = value.dto
    )
  }
}
