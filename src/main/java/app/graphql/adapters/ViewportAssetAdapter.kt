/*
 * Converts one avatar asset entry of AvatarCustomizationAssetsQuery, made of three required
 * strings, two required ints and a required asset list, between JSON and
 * AvatarCustomizationAssetsQuery.AvatarAsset. fromJson fills one nullable local per key as keys
 * arrive in any order and then requires every one, while toJson writes them in RESPONSE_NAMES
 * order. Each asset element goes to TypedNodeAdapter2, which reads its own __typename and then
 * rewinds.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.AvatarCustomizationAssetsQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object ViewportAssetAdapter : Adapter<AvatarCustomizationAssetsQuery.AvatarAsset> {
  /**
   * The position of each name is its branch index in fromJson, so inserting a name in the middle
   * shifts every later branch. Append the name instead, or renumber the list and the branches
   * together.
   */
  private val RESPONSE_NAMES = listOf(
    "id",
    "queryParamName",
    "name",
    "verticalFieldOfView",
    "origin",
    "assets",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AvatarCustomizationAssetsQuery.AvatarAsset {
    var id: String? = null
    var queryParamName: String? = null
    var name: String? = null
    var verticalFieldOfView: Int? = null
    var origin: Int? = null
    var assets: List<AvatarCustomizationAssetsQuery.Asset>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> queryParamName = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> verticalFieldOfView = IntAdapter.fromJson(reader, customScalarAdapters)
        4 -> origin = IntAdapter.fromJson(reader, customScalarAdapters)
        // obj(true) buffers each array element so the rewind inside TypedNodeAdapter2 can restart
        // it, and list() keeps elements in JSON order. An empty array gives an empty, non-null
        // list, which passes the missingField check.
        5 -> assets = TypedNodeAdapter2.obj(true).list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The checks run in declaration order, so the first missing field from id through assets is
    // the one passed to 
    return AvatarCustomizationAssetsQuery.AvatarAsset(
      id = id ?: missingField(reader, "id"),
      queryParamName = queryParamName ?: missingField(reader, "queryParamName"),
      name = name ?: missingField(reader, "name"),
      verticalFieldOfView = verticalFieldOfView ?: missingField(reader, "verticalFieldOfView"),
      origin = origin ?: missingField(reader, "origin"),
      assets = assets ?: missingField(reader, "assets")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AvatarCustomizationAssetsQuery.AvatarAsset,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("queryParamName")
    StringAdapter.toJson(writer, customScalarAdapters, value.queryParamName)

    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)

    writer.name("verticalFieldOfView")
    IntAdapter.toJson(writer, customScalarAdapters, value.verticalFieldOfView)

    writer.name("origin")
    IntAdapter.toJson(writer, customScalarAdapters, value.origin)

    writer.name("assets")
    // Assets are written back through the same obj(true) and list() chain, so each element becomes
    // its own object holding __typename and the avatar item fields.
    TypedNodeAdapter2.obj(true).list().toJson(writer, customScalarAdapters, value.assets)
  }
}
