/*
 * Maps an avatar JSON object with two required image sub-objects, icon and url, to
 * GamificationInfo.Avatar and back. Both children go through obj(true) wrappers, which open, close
 * and buffer each nested object. fromJson accepts the two fields in either order.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object AvatarAdapter : Adapter<GamificationInfo.Avatar> {

    private val RESPONSE_NAMES = listOf("icon", "url")


    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GamificationInfo.Avatar {

        var icon: GamificationInfo.Icon? = null
        var url: GamificationInfo.Url? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {

                0 -> icon = IconRefAdapter.obj(true).fromJson(reader, customScalarAdapters)
                1 -> url = UrlRefAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break

            }
        }

        // missingField throws, so Avatar is built only when both were read; an empty avatar object
        // fails on icon first.
        if (icon == null) missingField(reader, "icon")
        if (url == null) missingField(reader, "url")

        return GamificationInfo.Avatar(
            icon = icon,
            url = url
        )

    }

    /**
     * icon is always written before url, whatever order the input had.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:  GamificationInfo.Avatar) {

        writer.name("icon")
        IconRefAdapter.obj(true).toJson(writer, customScalarAdapters, value.icon)
        writer.name("url")
        UrlRefAdapter.obj(true).toJson(writer, customScalarAdapters, value.url)
    }
}
