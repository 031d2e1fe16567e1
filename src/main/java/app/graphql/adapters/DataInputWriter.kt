/*
 * Writes the data property of a ParentGatewayQuery under the JSON key data. It serialises
 * value.data with YearInputAdapter wrapped by obj(), so the value appears as a nested object.
 */
package app.graphql.adapters

import app.adapters.YearInputAdapter
import com.quasadex.shared.ParentGatewayQuery
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

object DataInputWriter {
    fun writeData(writer: JsonWriter, value: ParentGatewayQuery, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("data")
        YearInputAdapter.obj().toJson(writer, customScalarAdapters, value.data)
    }

}
