package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.AvatarCustomizationAssetsQuery

object ViewportAssetAdapter : U2.a_2<AvatarCustomizationAssetsQuery.AvatarAsset> {
  private val RESPONSE_NAMES = listOf(
    "id",
    "queryParamName",
    "name",
    "verticalFieldOfView",
    "origin",
    "assets",
  )

  /**
   * All six fields are required. Any key order is accepted, and the index from selectName picks
   * the field.
   */
  override fun b(reader: JsonReader, customScalarAdapters: U2.p_2):
      AvatarCustomizationAssetsQuery.AvatarAsset {
    var id: String? = null
    var queryParamName: String? = null
    var name: String? = null
    var verticalFieldOfView: Int? = null
    var origin: Int? = null
    var assets: List<AvatarCustomizationAssetsQuery.Asset>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = U2.b_2.a.b(reader, customScalarAdapters)
        1 -> queryParamName = U2.b_2.a.b(reader, customScalarAdapters)
        2 -> name = U2.b_2.a.b(reader, customScalarAdapters)
        // verticalFieldOfView and origin use the U2.b_2.b adapter, not the string adapter used for
        // id and the names.
        3 -> verticalFieldOfView = U2.b_2.b.b(reader, customScalarAdapters)
        4 -> origin = U2.b_2.b.b(reader, customScalarAdapters)
        // assets is a list of TypedNodeAdapter2 elements. Each element rewinds and reads its own
        // fragment.
        5 -> assets = U2.b_2.a(U2.b_2.c(TypedNodeAdapter2, true)).b(reader, customScalarAdapters)
        else -> break
      }
    }
    // The checks run in declaration order, so the first missing field from id through assets is
    // the one passed to U2.f_2.a.
    return AvatarCustomizationAssetsQuery.AvatarAsset(
      id = id ?: U2.f_2.a(reader, "id"),
      queryParamName = queryParamName ?: U2.f_2.a(reader, "queryParamName"),
      name = name ?: U2.f_2.a(reader, "name"),
      verticalFieldOfView = verticalFieldOfView ?: U2.f_2.a(reader, "verticalFieldOfView"),
      origin = origin ?: U2.f_2.a(reader, "origin"),
      assets = assets ?: U2.f_2.a(reader, "assets")
    )
  }

  /**
   * Writes the fields in the same order as RESPONSE_NAMES. Each value uses the same adapter as
   * reading.
   */
  override fun a(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    `value`: AvatarCustomizationAssetsQuery.AvatarAsset,
  ) {
    writer.P0("id")
    U2.b_2.a.a(writer, customScalarAdapters, value.id)

    writer.P0("queryParamName")
    U2.b_2.a.a(writer, customScalarAdapters, value.queryParamName)

    writer.P0("name")
    U2.b_2.a.a(writer, customScalarAdapters, value.name)

    writer.P0("verticalFieldOfView")
    U2.b_2.b.a(writer, customScalarAdapters, value.verticalFieldOfView)

    writer.P0("origin")
    U2.b_2.b.a(writer, customScalarAdapters, value.origin)

    writer.P0("assets")
    U2.b_2.a(U2.b_2.c(TypedNodeAdapter2, true)).d(writer, customScalarAdapters, value.assets)
  }
}
