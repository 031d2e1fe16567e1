/*
 * Reads and writes the data of PreRegisterTeacherMutation, whose only field preRegisterTeacher may
 * be null and is converted by AuthDataUnionAdapter2.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.PreRegisterTeacherMutation

object PreRegisterTeacherMutationAdapter : Adapter<PreRegisterTeacherMutation.Data> {
    private val RESPONSE_NAMES = listOf("preRegisterTeacher")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): PreRegisterTeacherMutation.Data {
        var preRegisterTeacher: PreRegisterTeacherMutation.PreRegisterTeacher? = null
        while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // nullable() turns a JSON null into a null value, and obj(true) buffers the
                    // object so AuthDataUnionAdapter2 can rewind over it for each fragment.
                    0 -> preRegisterTeacher = AuthDataUnionAdapter2.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
                }

        }
        // There is no missingField check here: whether the key is null or absent, Data is built
        // with preRegisterTeacher set to null.
        return PreRegisterTeacherMutation.Data(
            preRegisterTeacher = preRegisterTeacher,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PreRegisterTeacherMutation.Data
    ) {
        write(writer, customScalarAdapters, value)
    }

    fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PreRegisterTeacherMutation.Data
    ) {
        writer.name("preRegisterTeacher")
        // Through the nullable wrapper, a null value is written as JSON null under this key.
        AuthDataUnionAdapter2.obj(true).nullable().toJson(writer, customScalarAdapters, value.preRegisterTeacher)
    }
}
