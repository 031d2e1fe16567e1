package app.graphql.adapters

import app.adapters.YearInputAdapter
import app.graphql.ApolloAdapters as Adapters
import app.graphql.JsonWriting
import com.quasadex.shared.ParentGatewayQuery

object DataInputWriter {
    /**
     * Writes value.data under the key data; withDefaultValues is not used.
     */
    fun writeData(writer: JsonWriting.JsonWriter, value: ParentGatewayQuery, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("data")
        Adapters.obj(YearInputAdapter).writeValue(writer, customScalarAdapters, value.data)
    }

}
