/*
 * Reads the banner's logo image by taking "__typename", rewinding, and letting ImageAdapter read
 * the image fragment's fields from the same JSON object. Writing emits "__typename" and then
 * ImageAdapter's fields into that object without a nested key. BannerAdapter2 supplies the
 * buffered reader this needs through obj(true).
 */
package app.graphql.adapter

import app.graphql.adapter.QueryBannerIconGrid.LogoImage
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ThemeRefAdapter : Adapter<LogoImage> {
  private val RESPONSE_NAMES = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LogoImage {
    var _typename: String? = null
    while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment's fields are in the same object, so read it again from the start
    reader.rewind()
    // ImageAdapter is called directly, not through obj(), since after the rewind the reader is
    // again inside this same object rather than in front of a new one.
    val queryBannerImage = ImageAdapter.fromJson(reader, customScalarAdapters)
    
    return LogoImage(
        __typename = _typename ?: missingField(reader, "__typename"),
        queryBannerImage = queryBannerImage
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LogoImage) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    ImageAdapter.toJson(writer, customScalarAdapters, value.queryBannerImage)
  }
}
