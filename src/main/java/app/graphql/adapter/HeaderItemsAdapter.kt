package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader

object HeaderItemsAdapter: U2.a_2<QueryBannerLogoGrid> {

    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): QueryBannerLogoGrid {
        var _header: String? = null
        var items: List<Item>? = null
        while(true){
            when(reader.i2(RESPONSE_NAMES)){
                // The header is read with the U2.b_2.i adapter and stays null if it is absent.
                0 -> _header = U2.b_2.i.b(reader, customScalarAdapters)
                1 -> items = U2.b_2.a(U2.b_2.c(ItemAdapter)).b(reader, customScalarAdapters)
                else -> break
            }
        }
        // Only items is required here; a missing header is left as null.
        return QueryBannerLogoGrid(
            header = _header,
            items = items ?: U2.f_2.a(reader, "items")
        )
    }

    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: QueryBannerLogoGrid) {
        writer.P0("header")
        U2.b_2.i.a(writer, customScalarAdapters, value.header)
        writer.P0("items")
        U2.b_2.a(U2.b_2.c(ItemAdapter)).a(writer, customScalarAdapters, value.items)
    }

    /**
     * The order must match the when branches: index 0 is header and 1 is items.
     */
    private val RESPONSE_NAMES = listOf("header", "items")

}
