/*
 * Converts ChildFragment to and from JSON across eight fields: four required (id, name, parent,
 * __typename) and four that may be null or absent. fromJson fills one local per field as names
 * arrive in any order, and once the object ends only the required ones are checked with
 * missingField. toJson writes all eight in RESPONSE_NAMES order, including nulls, so an optional
 * field that was absent on input comes back out as an explicit null.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object PersonAdapter : Adapter<ChildFragment> {
  private val RESPONSE_NAMES = listOf(
      "id",
      "avatar",
      "interests",
      "name",
      "birthdayYear",
      "parent",
      "identifier",
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ChildFragment {
    var _id: String? = null
    var _avatar: String? = null
    var _interests: List<String>? = null
    var _name: String? = null
    var _birthdayYear: Int? = null
    var _parent: ChildFragment.Parent? = null
    var _identifier: String? = null
    var _typename: String? = null
    // A name repeated in the object is read again, and the later value wins.
    while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _avatar = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // Only the list as a whole may be null; each entry goes through StringAdapter, so entries
        // must be strings.
        2 -> _interests = StringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
        3 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
        4 -> _birthdayYear = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        // The parent object is buffered because ParentRefAdapter rewinds it to read its user
        // fragment fields a second time.
        5 -> _parent = ParentRefAdapter.obj(true).fromJson(reader, customScalarAdapters)
        6 -> _identifier = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        7 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    
    // For input {"id":"7","name":"Ann","parent":{...},"__typename":"Child"}, avatar, interests,
    // birthdayYear and identifier come out null, the same as if each had been sent as JSON null.
    return ChildFragment(
        id = _id ?: missingField(reader, "id"),
        avatar = _avatar,
        interests = _interests,
        name = _name ?: missingField(reader, "name"),
        birthdayYear = _birthdayYear,
        parent = _parent ?: missingField(reader, "parent"),
        identifier = _identifier,
        __typename = _typename ?: missingField(reader, "__typename")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ChildFragment) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("avatar")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.avatar)
    writer.name("interests")
    StringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.interests)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("birthdayYear")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.birthdayYear)
    writer.name("parent")
    ParentRefAdapter.obj(true).toJson(writer, customScalarAdapters, value.parent)
    writer.name("identifier")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.identifier)
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
  }
}
