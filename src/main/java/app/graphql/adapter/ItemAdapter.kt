/*
 * Maps one grid entry object onto QueryBannerLogoGrid.Item, whose three members are all required.
 * Each key is handed to its own adapter, each wrapped in a buffered obj adapter:
 * GamificationInfoAdapter, TypenameWrapperAdapter and SubscriptionAdapter2. toJson writes the keys
 * in the order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object ItemAdapter : Adapter<QueryBannerLogoGrid.Item> {
    private val RESPONSE_NAMES = listOf("logoImage", "text", "onAction")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerLogoGrid.Item {
        var _logoImage: QueryBannerLogoGrid.LogoImage? = null
        var _text: QueryBannerLogoGrid.Text? = null
        var _onAction: QueryBannerLogoGrid.OnAction? = null
        // Branch numbers follow RESPONSE_NAMES positions: 0 is logoImage, 1 is text and 2 is
        // onAction. Any other result ends the loop.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _logoImage = GamificationInfoAdapter.obj(true).fromJson(reader, customScalarAdapters)
                1 -> _text = TypenameWrapperAdapter.obj(true).fromJson(reader, customScalarAdapters)
                2 -> _onAction = SubscriptionAdapter2.obj(true).fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // If any of the three keys never appeared, missingField throws before an Item is built, so
        // a partial entry is never returned.
        return QueryBannerLogoGrid.Item(
                logoImage = _logoImage ?: missingField(reader, "logoImage"),
                text = _text ?: missingField(reader, "text"),
                onAction = _onAction ?: missingField(reader, "onAction")
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerLogoGrid.Item) {
        writer.name("logoImage")
        GamificationInfoAdapter.obj(true).toJson(writer, customScalarAdapters, value.logoImage)
        writer.name("text")
        TypenameWrapperAdapter.obj(true).toJson(writer, customScalarAdapters, value.text)
        writer.name("onAction")
        SubscriptionAdapter2.obj(true).toJson(writer, customScalarAdapters, value.onAction)
    }
}
