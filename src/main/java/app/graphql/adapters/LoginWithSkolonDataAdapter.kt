/*
 * Reads and writes the data of SkolonSignInMutation, whose loginWithSkolon field is required. It
 * wraps AuthDataUnionAdapter3 in obj(true), which buffers the nested object so that adapter can
 * rewind and read it once for each matching fragment.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.SkolonSignInMutation.Data
import com.quasadex.shared.SkolonSignInMutation.LoginWithSkolon

object LoginWithSkolonDataAdapter : Adapter<Data> {

  private val responseNames = listOf(
      "loginWithSkolon"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var loginWithSkolon: LoginWithSkolon? = null
    while (true) {
      when (reader.selectName(responseNames)) {
        // The buffering flag is what lets the rewind calls inside AuthDataUnionAdapter3 return to
        // the start of this object.
        0 -> loginWithSkolon = AuthDataUnionAdapter3.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response without loginWithSkolon throws through missingField.
    return Data(
        loginWithSkolon = loginWithSkolon ?: missingField(reader, "loginWithSkolon")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data,
  ) {
    writer.name("loginWithSkolon")
    AuthDataUnionAdapter3.obj(true).toJson(writer, customScalarAdapters,
        value.loginWithSkolon)
  }
}
