/*
 * Converts ClassLinkSignInMutation.Data to and from JSON around its one required field,
 * loginWithClasslink, which AuthDataUnionAdapter wrapped with obj(true) handles in both
 * directions.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.ClassLinkSignInMutation

object LoginWithClasslinkAdapter : Adapter<ClassLinkSignInMutation.Data> {
  private val RESPONSE_NAMES = listOf("loginWithClasslink")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ClassLinkSignInMutation.Data
  ) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ClassLinkSignInMutation.Data {
    var loginWithClasslink: ClassLinkSignInMutation.LoginWithClasslink? = null
    while (true) {
      // Index 0 is loginWithClasslink; any other result of selectName ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the nested object so AuthDataUnionAdapter may rewind the reader and
        // read it again; writeValue wraps it the same way.
        0 -> loginWithClasslink = AuthDataUnionAdapter.obj(true).fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // A missing key is reported by missingField, which does not return, so Data is built only with
    // a non-null value.
    if(loginWithClasslink == null) {
      missingField(reader, "loginWithClasslink")
    }
    return ClassLinkSignInMutation.Data(
        loginWithClasslink = loginWithClasslink
    )
  }

  fun writeValue(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ClassLinkSignInMutation.Data
  ) {
    writer.name("loginWithClasslink")
    AuthDataUnionAdapter.obj(true).toJson(writer, customScalarAdapters,
        value.loginWithClasslink)
  }
}
