/*
 * Converts the data object of K12NetSignInMutation, which holds the required loginWithK12Net
 * field, to and from JSON. In both directions, the nested object is wrapped with obj(true) and
 * handed to AuthDataAdapter2.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.K12NetSignInMutation

public object LoginWithK12NetAdapter : Adapter<K12NetSignInMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("loginWithK12Net")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            K12NetSignInMutation.Data {
        var loginWithK12Net: K12NetSignInMutation.LoginWithK12Net? = null
        // The loop runs until selectName returns -1; only loginWithK12Net is stored.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> loginWithK12Net = AuthDataAdapter2.obj(true).fromJson(reader,
                        customScalarAdapters)
                else -> break
            }
        }

        return K12NetSignInMutation.Data(
                loginWithK12Net = if (loginWithK12Net == null) {
                    missingField(reader, "loginWithK12Net")
                } else {
                    loginWithK12Net
                }
        )
    }

    override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: K12NetSignInMutation.Data,
    ) {
        writer.name("loginWithK12Net")
        // obj wraps AuthDataAdapter2's fields in their own beginObject/endObject, producing a
        // nested object under loginWithK12Net.
        AuthDataAdapter2.obj(true).toJson(writer, customScalarAdapters, value.loginWithK12Net)
    }
}
