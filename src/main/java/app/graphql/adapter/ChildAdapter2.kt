/*
 * Converts between a GraphQL response object and NewParentData.Child. fromJson fills one nullable
 * local per listed field as names arrive, rejects the object if id or name never arrived, then
 * builds the Child; toJson writes all five fields in the same order. Neither direction opens or
 * closes the object itself, so the caller must do that around each call.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable

object ChildAdapter2 : Adapter<NewParentData.Child> {
  /**
   * Each name's position is the index selectName returns, so the when branches must stay aligned
   * with this list; "id", for example, maps to branch 2.
   */
  private val RESPONSE_FIELDS = listOf("avatar", "birthdayYear", "id", "interests", "name")

  override fun fromJson(
    reader: com.apollographql.apollo.api.json.JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): NewParentData.Child {
    var avatar: String? = null
    var birthdayYear: Int? = null
    var id: String? = null
    var interests: List<String>? = null
    var name: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_FIELDS)) {
        0 -> avatar = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> birthdayYear = NullableIntAdapter.fromJson(reader,
            customScalarAdapters)
        2 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> interests =
            StringAdapter.list().nullable()
                .fromJson(reader, customScalarAdapters)
        4 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // missingField never returns, so id and name are non-null below; the other three stay null
    // when absent, so {"id":"c1","name":"Ana"} yields Child(null, null, "c1", null, "Ana").
    if (id == null) missingField(reader, "id")
    if (name == null) missingField(reader, "name")
    return NewParentData.Child(
      avatar = avatar,
      birthdayYear = birthdayYear,
      id = id,
      interests = interests,
      name = name
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: NewParentData.Child
  ) {
    writer.name("avatar")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.avatar)
    writer.name("birthdayYear")
    NullableIntAdapter.toJson(writer, customScalarAdapters,
        value.birthdayYear)
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("interests")
    StringAdapter.list().nullable()
        .toJson(writer, customScalarAdapters, value.interests)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
