/*
 * Converts the data object of TeacherCollectionsQuery, whose one field userData is parsed by
 * AuthDataAdapter. The field is found by name, read through the wrappers shown, and then required.
 * write emits it back under the userData key inside an object the caller has opened.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.TeacherCollectionsQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object UserDataAdapter2 : Adapter<TeacherCollectionsQuery.Data> {
    private val RESPONSE_NAMES = listOf("userData")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TeacherCollectionsQuery.Data {
        var userData: TeacherCollectionsQuery.UserData? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The object adapter is buffered (obj(true)) here, while most wrappers in these files
                // are not.
                0 -> userData = AuthDataAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing key and an explicit JSON null for userData both stop here, because the
        // variable keeps its initial null in either case.
        if (userData == null) missingField(reader, "userData")

        return TeacherCollectionsQuery.Data(userData)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TeacherCollectionsQuery.Data) {
        write(writer, customScalarAdapters, value)
    }


    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TeacherCollectionsQuery.Data) {
        writer.name("userData")
        AuthDataAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.userData)
    }
}
