/*
 * Writes an AssignmentsMutationInput as GraphQL input fields: three required ids, the
 * isAssignedToCollection flag and a list of student ids. No field passes through an Optional
 * check, so every call sends all five keys. The caller supplies the object braces, and fromJson
 * always throws.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import app.account.request.AssignmentsMutationInput

object CollectionAssignInputAdapter : Adapter<AssignmentsMutationInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssignmentsMutationInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AssignmentsMutationInput) {
    writer.name("permanentId")
    StringAdapter.toJson(writer, customScalarAdapters, value.permanentId)
    writer.name("institutionId")
    StringAdapter.toJson(writer, customScalarAdapters, value.institutionId)
    writer.name("collectionId")
    StringAdapter.toJson(writer, customScalarAdapters, value.collectionId)
    writer.name("isAssignedToCollection")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isAssignedToCollection)
    writer.name("studentIdsToAssign")
    // NullableStringAdapter.list() requires the list itself but allows null elements, so
    // listOf("s1", null) is written as ["s1",null].
    NullableStringAdapter.list().toJson(writer, customScalarAdapters, value.studentIdsToAssign)
  }
}
