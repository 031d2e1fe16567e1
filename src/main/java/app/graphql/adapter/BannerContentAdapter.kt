/*
 * Reads and writes a page banner made of four required nested objects (mainImage, text, tagline,
 * backgroundColor) and one optionalButton that may be JSON null. Each nested field goes through
 * its own adapter wrapped in obj(true), which handles that object's braces and buffers it.
 * TextContentAdapter and TaglineAdapter rewind inside that buffer so they can read the same object
 * twice. fromJson accepts the fields in any order and then checks the four required ones; toJson
 * writes all five names in key order.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object BannerContentAdapter : Adapter<PageBanner> {
  private val keys = listOf("mainImage", "text", "tagline", "backgroundColor", "optionalButton")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageBanner {
    var mainImage: PageBanner.MainImage? = null
    var text: PageBanner.TextContent? = null
    var tagline: PageBanner.Tagline? = null
    var backgroundColor: PageBanner.BackgroundColor? = null
    var optionalButton: PageBanner.OptionalButton? = null
    while (true) {
      when (reader.selectName(keys)) {
        0 -> mainImage = MainImageAdapter.obj(true).fromJson(reader, customScalarAdapters)
        1 -> text = TextContentAdapter.obj(true).fromJson(reader, customScalarAdapters)
        2 -> tagline = TaglineAdapter.obj(true).fromJson(reader, customScalarAdapters)
        3 -> backgroundColor = BackgroundColorAdapter.obj(true).fromJson(reader, customScalarAdapters)
        // nullable() turns a JSON null into a null optionalButton instead of failing, so this
        // field has no missingField check below.
        4 -> optionalButton = TypenameFragmentAdapter2.obj(true).nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Only the first four fields are checked, and a banner with no optionalButton key at all also
    // yields null for that field.
    if (mainImage == null) {
      missingField(reader, "mainImage")
    }

    if (text == null) {
      missingField(reader, "text")
    }

    if (tagline == null) {
      missingField(reader, "tagline")
    }

    if (backgroundColor == null) {
      missingField(reader, "backgroundColor")
    }

    return PageBanner(
        mainImage,
        text,
        tagline,
        backgroundColor,
        optionalButton
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PageBanner) {
    writer.name("mainImage")
    MainImageAdapter.obj(true).toJson(writer, customScalarAdapters, value.mainImage)
    writer.name("text")
    TextContentAdapter.obj(true).toJson(writer, customScalarAdapters, value.text)
    writer.name("tagline")
    TaglineAdapter.obj(true).toJson(writer, customScalarAdapters, value.tagline)
    writer.name("backgroundColor")
    BackgroundColorAdapter.obj(true).toJson(writer, customScalarAdapters, value.backgroundColor)
    writer.name("optionalButton")
    // A null optionalButton is still written, as its name followed by a JSON null, so the output
    // always carries all five keys.
    TypenameFragmentAdapter2.obj(true).nullable().toJson(writer, customScalarAdapters, value.optionalButton)
  }
}
