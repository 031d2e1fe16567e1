/*
 * Reads and writes the top-level data of the sign-in mutation, whose one required field holds the
 * login result handled by LoginDataAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UniloginSignInMutation.Data
import com.quasadex.shared.UniloginSignInMutation.LoginWithUniloginDashboard

object UniloginDashboardLoginAdapter : Adapter<Data> {
  private val RESPONSE_NAMES = listOf("loginWithUniloginDashboard")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Data {
    var _loginWithUniloginDashboard: LoginWithUniloginDashboard? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the result object in memory, which LoginDataAdapter needs because it
        // rewinds once for every fragment whose type matches.
        0 -> _loginWithUniloginDashboard =
            LoginDataAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // An absent login result fails via missingField, so Data always holds a non-null value.
    return Data(
      loginWithUniloginDashboard = _loginWithUniloginDashboard ?:
          missingField(reader, "loginWithUniloginDashboard")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data
  ) {
    writer.name("loginWithUniloginDashboard")
    // obj(true) opens and closes the object that LoginDataAdapter writes __typename and its
    // fragment fields into.
    LoginDataAdapter.obj(true).toJson(writer, customScalarAdapters,
        value.loginWithUniloginDashboard)
  }
}
