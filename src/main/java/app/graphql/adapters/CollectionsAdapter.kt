/*
 * Reads and writes the teacher branch of the auth data in TeacherCollectionsQuery, whose single
 * required field is a list of collections. Each list element is read and written by
 * InstitutionIdAdapter, wrapped by obj() and list(), so this object only handles the field name
 * and the presence check.
 */
package app.graphql.adapters

import com.quasadex.shared.TeacherCollectionsQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.TeacherCollectionsQuery.OnTeacherAuthData

object CollectionsAdapter: Adapter<OnTeacherAuthData> {
  /**
   * Field names in the order selectName indexes them, so index 0 stands for collections.
   */
  private val responseNames: List<String> = listOf("collections")

  //region === Parse ===
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnTeacherAuthData {
    var collections: List<TeacherCollectionsQuery.Collection>? = null

    loop@while (true) {
      when (reader.selectName(
          responseNames
      )) {
        0 -> collections = InstitutionIdAdapter.obj().list().fromJson(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    // missingField throws, so an object lacking the key fails parsing instead of yielding a null
    // list, while an empty array still passes as an empty list.
    if (collections == null) {
      missingField(reader, "collections")
    }
    return OnTeacherAuthData(
        collections = collections
    )
  }
  //endregion

  //region === Format ===
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnTeacherAuthData
  ) {
    writer.name("collections")
    InstitutionIdAdapter.obj().list().toJson(writer, customScalarAdapters, value.collections)
  }
  //endregion
}
