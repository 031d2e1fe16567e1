/*
 * Converts the JSON of an illustrated banner to a QueryBannerIllustratedBanner and back. fromJson
 * reads the object's fields in whatever order they arrive and hands each nested object to its own
 * adapter. It then checks that the three required fields were seen before building the model,
 * while write emits all ten fields in a fixed order. Every nested adapter is wrapped with
 * obj(true), which buffers that object so adapters further down can rewind it. Fields that may be
 * JSON null are also wrapped with nullable().
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

@Suppress("UNCHECKED_CAST")
object BannerConfigAdapter : Adapter<QueryBannerIllustratedBanner> {
  /**
   * The index of each name here is the number matched in fromJson, so reordering or inserting a
   * key means renumbering the when branches to match.
   */
  private val RESPONSE_KEYS: List<String> = listOf(
    "optionalMainImage",
    "leftLogoImage",
    "topLogoImage",
    "topLogoDimensions",
    "bannerDimensions",
    "title",
    "subtitle",
    "backgroundColor",
    "optionalButton",
    "roundedCorners"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerIllustratedBanner {
    var optionalMainImage: QueryBannerIllustratedBanner.OptionalMainImage? = null
    var leftLogoImage: QueryBannerIllustratedBanner.LeftLogoImage? = null
    var topLogoImage: QueryBannerIllustratedBanner.TopLogoImage? = null
    var topLogoDimensions: QueryBannerIllustratedBanner.TopLogoDimensions? = null
    var bannerDimensions: QueryBannerIllustratedBanner.BannerDimensions? = null
    var title: QueryBannerIllustratedBanner.Title? = null
    var subtitle: QueryBannerIllustratedBanner.Subtitle? = null
    var backgroundColor: QueryBannerIllustratedBanner.BackgroundColor? = null
    var optionalButton: QueryBannerIllustratedBanner.OptionalButton? = null
    var roundedCorners: Boolean? = null
    // Each pass reads one field, and a repeated key simply overwrites the earlier value; any
    // result that is not 0 to 9 ends the loop. For example, an object holding only
    // bannerDimensions, backgroundColor and roundedCorners yields indexes 4, 7 and 9 and leaves
    // the other seven fields null.
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> optionalMainImage = TypedItemAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        1 -> leftLogoImage = ThumbnailAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        2 -> topLogoImage = TypedWrapperAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        3 -> topLogoDimensions = TypedLinkAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        4 -> bannerDimensions = NodeWrapperAdapter.obj(true).fromJson(reader, customScalarAdapters)
        5 -> title = TypenameValueAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        6 -> subtitle = TypenameWrapperAdapter2.obj(true).nullable().fromJson(reader, customScalarAdapters)
        7 -> backgroundColor = FragmentWrapperAdapter.obj(true).fromJson(reader, customScalarAdapters)
        8 -> optionalButton = TypedDataAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        9 -> roundedCorners = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // missingField throws, which also lets the compiler treat these three values as non-null in
    // the constructor call below; optional fields absent from the JSON are passed on as null.
    if (bannerDimensions == null) missingField(reader, "bannerDimensions")
    if (backgroundColor == null) missingField(reader, "backgroundColor")
    if (roundedCorners == null) missingField(reader, "roundedCorners")
    // Arguments are positional, so their order must match the model's constructor.
    return QueryBannerIllustratedBanner(
      optionalMainImage,
      leftLogoImage,
      topLogoImage,
      topLogoDimensions,
      bannerDimensions,
      title,
      subtitle,
      backgroundColor,
      optionalButton,
      roundedCorners
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: QueryBannerIllustratedBanner)
      {
    write(writer, customScalarAdapters, value)
  }

  /**
   * Writes only name/value pairs, and opening and closing the enclosing object is left to the
   * caller, such as an obj() wrapper. A null optional field is still written, as JSON null, so the
   * output always carries all ten names.
   */
  fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: QueryBannerIllustratedBanner) {
    writer.name("optionalMainImage")
    TypedItemAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.optionalMainImage)

    writer.name("leftLogoImage")
    ThumbnailAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.leftLogoImage)

    writer.name("topLogoImage")
    TypedWrapperAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.topLogoImage)

    writer.name("topLogoDimensions")
    TypedLinkAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.topLogoDimensions)

    writer.name("bannerDimensions")
    NodeWrapperAdapter.obj(true).toJson(writer, customScalarAdapters, value.bannerDimensions)

    writer.name("title")
    TypenameValueAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.title)

    writer.name("subtitle")
    TypenameWrapperAdapter2.obj(true).nullable().toJson(writer, customScalarAdapters, value.subtitle)

    writer.name("backgroundColor")
    FragmentWrapperAdapter.obj(true).toJson(writer, customScalarAdapters, value.backgroundColor)

    writer.name("optionalButton")
    TypedDataAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.optionalButton)

    writer.name("roundedCorners")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.roundedCorners)
  }
}
