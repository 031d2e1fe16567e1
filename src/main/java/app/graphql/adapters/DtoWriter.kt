/*
 * Serializes the mutation's variables as a single dto entry; instance.dto is written by
 * TokenProviderAdapter wrapped with obj(), which adds the object braces.
 */
package app.graphql.adapters

import app.adapters.TokenProviderAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.PreRegisterTeacherSocialMutation

object DtoWriter {
    fun write(writer: JsonWriter, instance: PreRegisterTeacherSocialMutation, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        writer.name("dto")
        TokenProviderAdapter.obj().toJson(writer, customScalarAdapters, instance.dto)
    }
}
