/*
 * Writes an assignments query input as three required string fields (permanentId, collectionId and
 * institutionId) inside an object that the caller opens and closes.
 */
package app.adapters

import app.account.request.AssignmentsQueryInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object CollectionRefAdapter : Adapter<AssignmentsQueryInput> {
    /**
     * Always throws IllegalStateException, because the type is only written and never read.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): AssignmentsQueryInput {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AssignmentsQueryInput,
    ) {
        // Each name call must come right before its value, or the writer pairs keys with the wrong
        // values.
        writer.name("permanentId")
        StringAdapter.toJson(writer, customScalarAdapters, value.permanentId)
        writer.name("collectionId")
        StringAdapter.toJson(writer, customScalarAdapters, value.collectionId)
        writer.name("institutionId")
        StringAdapter.toJson(writer, customScalarAdapters, value.institutionId)
    }
}
