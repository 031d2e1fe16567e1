/*
 * Reads a node of the student assignments query in two passes over the same object. It first
 * collects __typename, then rewinds so LibraryBookAdapter2 can parse the whole object as
 * assignedBookData. No typename check guards the second pass, so the fragment is read for every
 * node, whatever its type.
 */
package app.graphql.adapters

import app.graphql.adapter.LibraryBookAdapter2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.StudentAssignmentsQuery

@Suppress("NAME_SHADOWING")
object TypenameFragmentAdapter : Adapter<StudentAssignmentsQuery.Node> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StudentAssignmentsQuery.Node {
    var typename: String? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // This only works on a buffered reader, such as the one created by obj(true) in
    // NodeWrapperAdapter2.
    reader.rewind()
    val assignedBookData = LibraryBookAdapter2.fromJson(reader, customScalarAdapters)
    return StudentAssignmentsQuery.Node(
      __typename = typename ?: missingField(reader, "__typename"),
      assignedBookData = assignedBookData
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StudentAssignmentsQuery.Node) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // assignedBookData's fields go straight into the node object after __typename.
    LibraryBookAdapter2.toJson(writer, customScalarAdapters, value.assignedBookData)
  }
}
