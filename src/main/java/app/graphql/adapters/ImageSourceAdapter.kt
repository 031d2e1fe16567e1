/*
 * Reads and writes the preview image object of GuidedStoryConfigurationQuery, which holds one
 * required string, src. LabelPreviewStyleAdapter calls this adapter for each style's previewImage
 * field.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.GuidedStoryConfigurationQuery.PreviewImage

object ImageSourceAdapter : Adapter<PreviewImage> {

  private val responseNames = listOf(
      "src"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PreviewImage {
    var src: String? = null
    while (true) {
      when (reader.selectName(responseNames)) {
        0 -> src = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // When the object ends without src, missingField throws, so a PreviewImage is never built with
    // a null source.
    return PreviewImage(
        src = src ?: missingField(reader, "src")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: PreviewImage,
  ) {
    writer.name("src")
    StringAdapter.toJson(writer, customScalarAdapters, value.src)
  }
}
