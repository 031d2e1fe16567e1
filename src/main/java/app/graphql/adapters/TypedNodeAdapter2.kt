package app.graphql.adapters

import app.graphql.adapter.AvatarItemAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.AvatarCustomizationAssetsQuery

object TypedNodeAdapter2 : U2.a_2<AvatarCustomizationAssetsQuery.Asset> {
  private val RESPONSE_NAMES = listOf(
    "__typename",
  )

  /**
   * __typename is read, then the reader is rewound so AvatarItemAdapter reads the same object from
   * the start.
   */
  override fun b(reader: JsonReader, customScalarAdapters: U2.p_2):
      AvatarCustomizationAssetsQuery.Asset {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = U2.b_2.a.b(reader, customScalarAdapters)
        else -> break
      }
    }

    // The rewind is needed because the fragment adapter reads fields that the loop above skipped.
    reader.n()
    val avatarItem = AvatarItemAdapter.b(reader, customScalarAdapters)

    // __typename is required. Its absence goes to U2.f_2.a after the fragment has already been
    // read.
    return AvatarCustomizationAssetsQuery.Asset(
      __typename = __typename ?: U2.f_2.a(reader, "__typename"),
      avatarItem = avatarItem
    )
  }

  override fun a(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    `value`: AvatarCustomizationAssetsQuery.Asset,
  ) {
    writer.P0("__typename")
    U2.b_2.a.a(writer, customScalarAdapters, value.__typename)

    AvatarItemAdapter.a(writer, customScalarAdapters, value.avatarItem)
  }
}
