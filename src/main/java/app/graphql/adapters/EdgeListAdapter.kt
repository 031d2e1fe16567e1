/*
 * Converts the assigned-books connection to and from JSON. It holds only a required list of edges,
 * and NodeWrapperAdapter2 parses each edge inside its own object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.StudentAssignmentsQuery.AssignedBooks
import com.quasadex.shared.StudentAssignmentsQuery.Edge

object EdgeListAdapter : Adapter<AssignedBooks> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssignedBooks {
        var edges: List<Edge>? = null
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            edges = NodeWrapperAdapter2.obj().list().fromJson(reader, customScalarAdapters)
        }

        // missingField throws and returns Nothing, which is why edges is known to be non-null on
        // the next line. An empty array is accepted, while an absent key fails.
        if (edges == null) {
            missingField(reader, "edges")
        }
        return AssignedBooks(edges)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AssignedBooks) {
        writer.name("edges")
        NodeWrapperAdapter2.obj().list().toJson(writer, customScalarAdapters, value.edges)
    }

    private val RESPONSE_NAMES: List<String> = listOf("edges")
}
