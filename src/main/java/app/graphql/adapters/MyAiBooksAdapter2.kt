/*
 * Reads and writes the fields of the teacher summary part of the home data query user. Its only
 * field, myAiBooks, is required and is handled by EdgesAdapter3. TeacherSummaryTypeAdapter calls
 * it after rewinding the reader to the start of the user object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.HomeDataQuery

object MyAiBooksAdapter2 : Adapter<HomeDataQuery.OnTeacherSummaryType> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HomeDataQuery.OnTeacherSummaryType = HomeDataQuery.OnTeacherSummaryType(
        myAiBooks = let {
            var _myAiBooks: HomeDataQuery.MyAiBooks? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // obj() opens and closes the nested object around EdgesAdapter3 without
                    // buffering it.
                    0 -> _myAiBooks = EdgesAdapter3.obj().fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            if(_myAiBooks == null) {
                missingField(reader, "myAiBooks")
            }

            _myAiBooks!!
        }
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HomeDataQuery.OnTeacherSummaryType) {
        writer.name("myAiBooks")
        EdgesAdapter3.obj().toJson(writer, customScalarAdapters, value.myAiBooks)

    }

    private val RESPONSE_NAMES = listOf("myAiBooks")
}
