/*
 * Maps one edge of the student assignments list to StudentAssignmentsQuery.Edge and back, handing
 * its node to TypenameFragmentAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.StudentAssignmentsQuery

@Suppress("NAME_SHADOWING")
object NodeWrapperAdapter2 : Adapter<StudentAssignmentsQuery.Edge> {
  private val RESPONSE_NAMES = listOf("node")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StudentAssignmentsQuery.Edge {
    var node: StudentAssignmentsQuery.Node? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Buffering with obj(true) is what allows TypenameFragmentAdapter to call reader.rewind()
        // after it has read __typename from this node.
        0 -> node = TypenameFragmentAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If node is absent, missingField throws, naming the field and the current reader path.
    return StudentAssignmentsQuery.Edge(node = node ?: missingField(reader, "node"))
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StudentAssignmentsQuery.Edge) {
    writer.name("node")
    TypenameFragmentAdapter.obj(true).toJson(writer, customScalarAdapters, value.node)
  }
}
