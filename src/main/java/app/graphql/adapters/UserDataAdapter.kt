/*
 * Converts the Data of AvatarCustomizationAssetsQuery, with its three required fields user,
 * avatarConfig and avatarAssets, to and from JSON. Each field has its own adapter.
 * PersonUnionAdapter, buffered with obj(true), handles user; AvatarPreviewVersionAdapter handles
 * avatarConfig; ViewportAssetAdapter handles each element of avatarAssets. writeValue writes the
 * three in RESPONSE_NAMES order.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AvatarCustomizationAssetsQuery

object UserDataAdapter : Adapter<AvatarCustomizationAssetsQuery.Data> {
  private val RESPONSE_NAMES = listOf("user", "avatarConfig", "avatarAssets")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AvatarCustomizationAssetsQuery.Data
  ) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AvatarCustomizationAssetsQuery.Data {
    var user: AvatarCustomizationAssetsQuery.User2? = null
    var avatarConfig: AvatarCustomizationAssetsQuery.AvatarConfig? = null
    var avatarAssets: List<AvatarCustomizationAssetsQuery.AvatarAsset>? = null
    loop@ while (true) {
      // The index follows RESPONSE_NAMES: 0 is user, 1 is avatarConfig and 2 is avatarAssets; the
      // keys may come in any order.
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the user object so PersonUnionAdapter can rewind over it.
        0 -> user = PersonUnionAdapter.obj(true).fromJson(reader, customScalarAdapters)
        1 -> avatarConfig = AvatarPreviewVersionAdapter.obj().fromJson(reader,
            customScalarAdapters)
        2 -> avatarAssets =
            ViewportAssetAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // The checks run in field order and missingField does not return, so with all three keys
    // missing only user is reported; an empty avatarAssets list passes.
    if(user == null) {
      missingField(reader, "user")
    }
    if(avatarConfig == null) {
      missingField(reader, "avatarConfig")
    }
    if(avatarAssets == null) {
      missingField(reader, "avatarAssets")
    }
    return AvatarCustomizationAssetsQuery.Data(
        user = user,
        avatarConfig = avatarConfig,
        avatarAssets = avatarAssets
    )
  }

  fun writeValue(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AvatarCustomizationAssetsQuery.Data
  ) {
    writer.name("user")
    PersonUnionAdapter.obj(true).toJson(writer, customScalarAdapters, value.user)
    writer.name("avatarConfig")
    AvatarPreviewVersionAdapter.obj().toJson(writer, customScalarAdapters,
        value.avatarConfig)
    writer.name("avatarAssets")
    ViewportAssetAdapter.obj().list().toJson(writer, customScalarAdapters,
        value.avatarAssets)
  }
}
