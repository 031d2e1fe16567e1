/*
 * Writes the encodedUser variable of UniloginSignInMutation as a string field named encodedUser,
 * the only variable written here.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.UniloginSignInMutation

object EncodedUserVariableAdapter {
    fun write(writer: JsonWriter, value: UniloginSignInMutation, customScalarAdapters: CustomScalarAdapters, activeResponse: Boolean) {
        writer.name("encodedUser")
        StringAdapter.toJson(writer, customScalarAdapters, value.encodedUser)

    }
}
