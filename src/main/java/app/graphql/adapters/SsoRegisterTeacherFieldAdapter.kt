/*
 * Converts RegisterTeacherSocialMutation.Data, the root holding the ssoRegisterTeacher result, to
 * and from JSON. In both directions the field's object is buffered with obj(true) and handed to
 * AuthDataUnionAdapter4. A response without the field is rejected through missingField.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.RegisterTeacherSocialMutation

object SsoRegisterTeacherFieldAdapter : Adapter<RegisterTeacherSocialMutation.Data> {
    private val RESPONSE_NAMES = listOf("ssoRegisterTeacher")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterTeacherSocialMutation.Data {
        var ssoRegisterTeacher: RegisterTeacherSocialMutation.SsoRegisterTeacher? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Buffering reads the entire ssoRegisterTeacher object before
                // AuthDataUnionAdapter4 runs, so that adapter may rewind within it, as the
                // type-switching adapters in this package do.
                0 -> ssoRegisterTeacher = AuthDataUnionAdapter4.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        if (ssoRegisterTeacher == null) {
            missingField(reader, "ssoRegisterTeacher")
        }
        return RegisterTeacherSocialMutation.Data(
            ssoRegisterTeacher
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterTeacherSocialMutation.Data) {
        writer.name("ssoRegisterTeacher")
        AuthDataUnionAdapter4.obj(true).toJson(writer, customScalarAdapters, value.ssoRegisterTeacher)
    }
}
