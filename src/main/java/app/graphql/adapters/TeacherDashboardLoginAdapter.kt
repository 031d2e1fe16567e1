/*
 * Decodes and encodes the data of the teacher-dashboard sign-in mutation, whose single required
 * field holds the login result parsed by LoginResultAdapter. That nested object is wrapped with
 * obj(true) in both directions, so LoginResultAdapter can rewind over it.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.ZalvarixSignInMutation.Data
import com.quasadex.shared.ZalvarixSignInMutation.LoginWithZalvarixTeacherDashboard

object TeacherDashboardLoginAdapter : Adapter<Data> {
        private val RESPONSE_NAMES = listOf("loginWithZalvarixTeacherDashboard")

        @Suppress("NAME_SHADOWING")
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
            var loginWithZalvarixTeacherDashboard: LoginWithZalvarixTeacherDashboard? = null
            loop@ while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // obj(true) buffers the whole result object so LoginResultAdapter can rewind
                    // and reread it for each matching fragment. Those rewinds depend on this
                    // buffering.
                    0 -> loginWithZalvarixTeacherDashboard = LoginResultAdapter.obj(true).fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            // A response without the field throws via missingField, so Data always holds a login
            // result.
            loginWithZalvarixTeacherDashboard ?: missingField(reader, "loginWithZalvarixTeacherDashboard")
            return Data(loginWithZalvarixTeacherDashboard)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
            writer.name("loginWithZalvarixTeacherDashboard")
            // Writing also goes through obj(true), so both directions wrap the result object in
            // the same way.
            LoginResultAdapter.obj(true).toJson(writer, customScalarAdapters, value.loginWithZalvarixTeacherDashboard)
        }
    }
