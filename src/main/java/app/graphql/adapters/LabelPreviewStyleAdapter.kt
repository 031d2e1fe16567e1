/*
 * Converts a guided-story image style to and from JSON: a label, a nested previewImage and a style
 * string, all required. The nested image is delegated to ImageSourceAdapter wrapped in obj(),
 * which handles the inner object's braces, so only its src is read or written there.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.GuidedStoryConfigurationQuery.ImageStyle
import com.quasadex.shared.GuidedStoryConfigurationQuery.PreviewImage

object LabelPreviewStyleAdapter : Adapter<ImageStyle> {

  private val responseNames = listOf(
      "label",
      "previewImage",
      "style"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ImageStyle {
    var label: String? = null
    var previewImage: PreviewImage? = null
    var style: String? = null
    while (true) {
      when (reader.selectName(responseNames)) {
        0 -> label = StringAdapter.fromJson(reader, customScalarAdapters)
        // Name index 1 delegates the whole nested object, so after it returns the loop resumes at
        // this object's next name.
        1 -> previewImage = ImageSourceAdapter.obj().fromJson(reader, customScalarAdapters)
        2 -> style = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Any of the three that is still null after the loop throws through missingField, checked in
    // the order label, previewImage, style.
    return ImageStyle(
        label = label ?: missingField(reader, "label"),
        previewImage = previewImage ?: missingField(reader, "previewImage"),
        style = style ?: missingField(reader, "style")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ImageStyle,
  ) {
    writer.name("label")
    StringAdapter.toJson(writer, customScalarAdapters, value.label)
    writer.name("previewImage")
    ImageSourceAdapter.obj().toJson(writer, customScalarAdapters, value.previewImage)
    writer.name("style")
    StringAdapter.toJson(writer, customScalarAdapters, value.style)
  }
}
