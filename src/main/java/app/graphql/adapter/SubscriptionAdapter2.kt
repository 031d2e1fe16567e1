package app.graphql.adapter

import app.graphql.adapter.QueryBannerLogoGrid.OnAction
import com.apollographql.apollo.api.json.JsonReader

object SubscriptionAdapter2: U2.a_2<OnAction> {
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): OnAction {
        var _typename: String? = null
        while(true){
            when(reader.i2(RESPONSE_NAMES)){
                0 -> _typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.n()
        // The action fragment shares this object, so it is read after the rewind and not as a
        // nested field.
        val queryBannerAction = ActionButtonAdapter.b(reader, customScalarAdapters)
        return OnAction(
            _typename = _typename ?: U2.f_2.a(reader, "__typename"),
            queryBannerAction = queryBannerAction
        )
    }

    override fun a(
        writer: Y2.d_2,
        customScalarAdapters: U2.p_2,
        value: OnAction
    ) {
        // __typename goes out first; ActionButtonAdapter then adds its fields to the same object.
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value._typename)
        ActionButtonAdapter.a(writer, customScalarAdapters, value.queryBannerAction)
    }

    /**
     * The only name matched before the rewind; every other field is left to ActionButtonAdapter.
     */
    private val RESPONSE_NAMES = listOf("__typename")
}
