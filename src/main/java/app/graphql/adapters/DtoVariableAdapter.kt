/*
 * Writes RegisterTeacherMutation's dto variable into the JSON object the writer currently has
 * open: first the name "dto", then the input object as serialized by EmailLoginInputAdapter.
 */
package app.graphql.adapters

import app.adapters.EmailLoginInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.RegisterTeacherMutation

object DtoVariableAdapter {
    fun writeDto(writer: JsonWriter, value: RegisterTeacherMutation, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("dto")
        EmailLoginInputAdapter.obj().toJson(
            writer,
            customScalarAdapters, value.dto
        )
    }
}
