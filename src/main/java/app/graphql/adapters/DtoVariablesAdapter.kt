/*
 * Writes the "dto" variable of the consumer social registration mutation, encoding value.dto as a
 * JSON object through SocialSignInInputAdapter.
 */
package app.graphql.adapters

import app.adapters.SocialSignInInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.RegisterConsumerSocialMutation

object DtoVariablesAdapter {
    /**
     * Variable "dto"
     */
    fun writeVariables(
        writer: JsonWriter,
        value: RegisterConsumerSocialMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: kotlin.Boolean
    ) {
        // This variable is not Optional, so it is written on every call.
        writer.name("dto")
        SocialSignInInputAdapter.obj().toJson(writer, customScalarAdapters, value.dto)
    }
}
