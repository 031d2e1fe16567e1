package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * ChildFragment.Parent carries "__typename" plus user fragment fields that sit in the same JSON object.
 */
object ParentRefAdapter : Adapter<ChildFragment.Parent> {
  private val RESPONSE_NAMES = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ChildFragment.Parent {
    var _typename: String? = null
    while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment's fields are in the same object, so read it again from the start
    reader.rewind()
    // This needs the buffered reader that the caller set up through obj(true). Rewinding an
    // unbuffered stream would not replay the fields.
    val newParentDataFragment = UserAdapter.fromJson(reader, customScalarAdapters)
    
    return ChildFragment.Parent(
        __typename = _typename ?: missingField(reader, "__typename"),
        newParentDataFragment = newParentDataFragment
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ChildFragment.Parent) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The user fragment writes its fields into the object already opened for "__typename".
    UserAdapter.toJson(writer, customScalarAdapters, value.newParentDataFragment)
  }
}
