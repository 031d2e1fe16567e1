/*
 * Converts the assignedBooks part of a student assignments response between JSON and
 * StudentAssignmentsQuery.OnStudentType. The nested object goes to EdgeListAdapter wrapped in
 * obj(), which handles the braces around it. Reading and writing are symmetric: one field name in,
 * the same name out.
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
object AssignedBooksAdapter : Adapter<StudentAssignmentsQuery.OnStudentType> {
  private val RESPONSE_NAMES = listOf("assignedBooks")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StudentAssignmentsQuery.OnStudentType {
    var assignedBooks: StudentAssignmentsQuery.AssignedBooks? = null

    // selectName gives 0 only for assignedBooks, and any other index ends the loop. If the key
    // repeats, the later value overwrites the earlier one.
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> assignedBooks = EdgeListAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If the key never appeared, missingField throws instead of returning, so OnStudentType is
    // never built without its list.
    return StudentAssignmentsQuery.OnStudentType(assignedBooks = assignedBooks ?: missingField(reader, "assignedBooks"))
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StudentAssignmentsQuery.OnStudentType) {
    writer.name("assignedBooks")
    EdgeListAdapter.obj().toJson(writer, customScalarAdapters, value.assignedBooks)
  }
}
