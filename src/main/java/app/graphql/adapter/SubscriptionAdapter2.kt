/*
 * Converts QueryBannerLogoGrid.OnAction to and from one JSON object shared between two adapters.
 * __typename is read here, then the reader rewinds and ActionButtonAdapter parses the same object
 * for queryBannerAction. Writing follows the same order: __typename goes first and
 * ActionButtonAdapter adds its fields beside it.
 */
package app.graphql.adapter

import app.graphql.adapter.QueryBannerLogoGrid.OnAction
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object SubscriptionAdapter2: Adapter<OnAction> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnAction {
        var _typename: String? = null
        while(true){
            when(reader.selectName(RESPONSE_NAMES)){
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.rewind()
        // Placed after the rewind so ActionButtonAdapter starts at the object's first field rather
        // than at its end.
        val queryBannerAction = ActionButtonAdapter.fromJson(reader, customScalarAdapters)
        return OnAction(
            __typename = _typename ?: missingField(reader, "__typename"),
            queryBannerAction = queryBannerAction
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OnAction
    ) {
        // No object is opened here; the caller wraps these fields.
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ActionButtonAdapter.toJson(writer, customScalarAdapters, value.queryBannerAction)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
