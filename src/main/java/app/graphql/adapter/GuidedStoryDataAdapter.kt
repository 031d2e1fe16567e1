/*
 * Converts a guided story fragment between a GraphQL JSON object and GuidedStoryFragment. fromJson
 * reads the six listed fields in any order into local variables and builds the fragment once
 * selectName gives no further match. GuidedStoryStatusAdapter and GuidedStoryGenreAdapter convert
 * the status and genre enums, and GuidedStoryAdapter converts each variant object. toJson writes
 * the same fields in list order into an object the caller has already opened.
 */
package app.graphql.adapter

import app.adapters.GuidedStoryGenreAdapter
import app.adapters.GuidedStoryStatusAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.type.GuidedStoryGenre
import com.quasadex.shared.type.GuidedStoryStatus

object GuidedStoryDataAdapter : Adapter<GuidedStoryFragment> {
  private val RESPONSE_NAMES: List<String> = listOf("id", "status", "genre", "imageStyle", "titleImageUrl", "variants")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GuidedStoryFragment {
    var _id: String? = null
    var _status: GuidedStoryStatus? = null
    var _genre: GuidedStoryGenre? = null
    var _imageStyle: String? = null
    var _titleImageUrl: String? = null
    var _variants: List<GuidedStoryFragment.Variant>? = null
    while (true) {
      // The index picks the field by its position in RESPONSE_NAMES, so the list and these
      // branches must stay in the same order; a repeated key just overwrites the earlier value.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _status = GuidedStoryStatusAdapter.fromJson(reader, customScalarAdapters)
        2 -> _genre = GuidedStoryGenreAdapter.fromJson(reader, customScalarAdapters)
        3 -> _imageStyle = StringAdapter.fromJson(reader, customScalarAdapters)
        4 -> _titleImageUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // The variants array holds objects: obj() reads each one as a nested object, and list()
        // collects them in order.
        5 -> _variants = GuidedStoryAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> return GuidedStoryFragment(
          id = _id ?: missingField(reader, "id"),
          status = _status ?: missingField(reader, "status"),
          genre = _genre ?: missingField(reader, "genre"),
          imageStyle = _imageStyle ?: missingField(reader, "imageStyle"),
          titleImageUrl = _titleImageUrl,
          variants = _variants ?: missingField(reader, "variants")
        )
      }
    }
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GuidedStoryFragment,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("status")
    GuidedStoryStatusAdapter.toJson(writer, customScalarAdapters, value.status)
    writer.name("genre")
    GuidedStoryGenreAdapter.toJson(writer, customScalarAdapters, value.genre)
    writer.name("imageStyle")
    StringAdapter.toJson(writer, customScalarAdapters, value.imageStyle)
    writer.name("titleImageUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.titleImageUrl)
    writer.name("variants")
    GuidedStoryAdapter.obj().list().toJson(writer, customScalarAdapters, value.variants)
  }
}
