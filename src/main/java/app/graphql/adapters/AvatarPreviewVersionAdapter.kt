/*
 * Reads and writes the AvatarConfig object of AvatarCustomizationAssetsQuery, which holds a
 * previewUrl object and a version string. fromJson accepts the two keys in any order and requires
 * both. writeValue emits them in RESPONSE_NAMES order, previewUrl first.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AvatarCustomizationAssetsQuery

object AvatarPreviewVersionAdapter : Adapter<AvatarCustomizationAssetsQuery.AvatarConfig> {
  private val RESPONSE_NAMES = listOf("previewUrl", "version")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AvatarCustomizationAssetsQuery.AvatarConfig
  ) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AvatarCustomizationAssetsQuery.AvatarConfig {
    var previewUrl: AvatarCustomizationAssetsQuery.PreviewUrl? = null
    var version: String? = null
    loop@ while (true) {
      // Index 0 is previewUrl and 1 is version, following RESPONSE_NAMES; a key seen twice keeps
      // its last value.
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the nested object, so an adapter that rewinds the reader can read it
        // more than once.
        0 -> previewUrl = ProgressNodeAdapter.obj(true).fromJson(reader, customScalarAdapters)
        1 -> version = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // missingField does not return, so when both keys are missing previewUrl is the one reported,
    // and past these checks both values are non-null for the constructor.
    if(previewUrl == null) {
      missingField(reader, "previewUrl")
    }
    if(version == null) {
      missingField(reader, "version")
    }
    return AvatarCustomizationAssetsQuery.AvatarConfig(
        previewUrl = previewUrl,
        version = version
    )
  }

  fun writeValue(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AvatarCustomizationAssetsQuery.AvatarConfig
  ) {
    writer.name("previewUrl")
    ProgressNodeAdapter.obj(true).toJson(writer, customScalarAdapters,
        value.previewUrl)
    writer.name("version")
    StringAdapter.toJson(writer, customScalarAdapters, value.version)
  }
}
