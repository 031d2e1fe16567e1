/*
 * Converts the data root of LoginMutation, which has a single required login field, to and from
 * JSON.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.LoginMutation

object LoginFieldAdapter : Adapter<LoginMutation.Data> {
    private val RESPONSE_NAMES = listOf("login")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginMutation.Data {
        var login: LoginMutation.Login? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the whole login object first. AuthDataFullAdapter needs this
                // because it rewinds to the object's start once for each matching fragment.
                0 -> login = AuthDataFullAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing login field throws through missingField instead of producing Data with a null
        // login.
        if (login == null) {
            missingField(reader, "login")
        }
        return LoginMutation.Data(
            login
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LoginMutation.Data) {
        writer.name("login")
        AuthDataFullAdapter.obj(true).toJson(writer, customScalarAdapters, value.login)
    }
}
