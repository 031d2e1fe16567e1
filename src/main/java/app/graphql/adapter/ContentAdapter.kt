package app.graphql.adapter

import app.graphql.adapter.SeriesQuery.Node
import com.apollographql.apollo.api.json.JsonReader

object ContentAdapter: U2.a_2<Node> {

    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): Node {
        var _typename: String? = null

        while(true){
            when(reader.i2(RESPONSE_NAMES)){
                0 -> _typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.n()
        // SeriesInfoAdapter reads the same object again from its start, after the __typename pass.
        val seriesInfo = SeriesInfoAdapter.b(reader, customScalarAdapters)
        return Node(
            _typename = _typename ?: U2.f_2.a(reader, "__typename"),
            seriesInfo = seriesInfo
        )
    }

    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: Node) {
        // The output is flat: __typename and the series info fields share one object.
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value._typename)
        SeriesInfoAdapter.a(writer, customScalarAdapters, value.seriesInfo)
    }
    private val RESPONSE_NAMES = listOf("__typename")

}
