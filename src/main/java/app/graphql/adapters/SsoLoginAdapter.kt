/*
 * Converts the root Data of LoginWithSocialMutation, which holds the ssoLogin result, to and from
 * JSON.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.LoginWithSocialMutation.Data
import com.quasadex.shared.LoginWithSocialMutation.SsoLogin

object SsoLoginAdapter : Adapter<Data> {
  private val RESPONSE_NAMES = listOf("ssoLogin")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var ssoLogin: SsoLogin? = null

    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // AuthUnionAdapter2 rewinds the reader for each matching fragment, so obj(true) buffers
        // the ssoLogin object first to give it a reader it can rewind.
        0 -> ssoLogin = AuthUnionAdapter2.obj(true).fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // A response lacking ssoLogin throws via missingField.
    if (ssoLogin == null) {
      missingField(reader, "ssoLogin")
    }
    return Data(
      ssoLogin = ssoLogin
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data,
  ) {
    writer.name("ssoLogin")
    // Writing uses the same buffered wrapper, which opens and closes the object that
    // AuthUnionAdapter2 writes its fields into.
    AuthUnionAdapter2.obj(true).toJson(writer, customScalarAdapters, value.ssoLogin)
  }
}
