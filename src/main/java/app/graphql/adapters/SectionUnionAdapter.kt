/*
 * Reads and writes one home screen Element, a union of seven section kinds chosen by __typename.
 * fromJson scans the object for __typename, then tests it against each kind's type name in turn;
 * on a match it rewinds the reader and hands the whole object to that kind's adapter, and the
 * other fields stay null. toJson writes __typename followed by every non-null kind, so a value
 * built by fromJson writes at most one. The reader must support rewind, since each matching branch
 * rereads the object from its start.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.HomeDataQuery.Element
import app.graphql.adapter.ItemAdapter2
import app.graphql.adapter.SlideAdapter
import app.graphql.adapter.HeaderItemsAdapter
import app.graphql.adapter.ItemsAdapter3
import app.graphql.adapter.BannerConfigAdapter
import app.graphql.adapter.BannerContentAdapter
import app.graphql.adapter.QueryBannerStandardCategoryWithShowAllAdapter

object SectionUnionAdapter: Adapter<Element> {
  /**
   * selectName indexes into this list, so 0 stands for __typename and any other key is passed
   * over.
   */
  private val responseNames: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Element {
    var __typename_: String? = null

    // The scan walks the whole object but keeps only __typename; the kind fields are read after
    // the rewind.
    loop@while (true) {
      when (reader.selectName(
          responseNames
      )) {
        0 -> __typename_ = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Without __typename no kind can be chosen, so an IllegalStateException ends the parse instead
    // of returning an Element with all kinds null.
    __typename_ = __typename_
        ?: throw IllegalStateException("__typename was not found")

    // Worked case: __typename LogoGrid fails the BuiltInSection, StandardCategoryWithShowAll and
    // CategoryBannerWithEmbeddedBooks tests, matches LogoGrid so HeaderItemsAdapter reads the
    // object, then fails IconGrid, IllustratedBanner and OverlayedBanner; an unknown __typename
    // leaves all seven null.
    return Element(
        __typename = __typename_,
        queryBannerBuiltIn = if (possibleTypes("BuiltInSection").evaluate(
          customScalarAdapters.falseVariables,
          __typename_,
          customScalarAdapters.deferredFragmentIdentifiers,
          null
        )
      ) {
          // A rewind is needed before each branch adapter because the scan above has already moved
          // the reader to the end of the object.
          reader.rewind()
          ItemAdapter2.fromJson(reader, customScalarAdapters)
      } else null,
      queryBannerStandardCategoryWithShowAll = if
          (possibleTypes("StandardCategoryWithShowAll").evaluate(
              customScalarAdapters.falseVariables,
              __typename_,
              customScalarAdapters.deferredFragmentIdentifiers,
              null
          )
          ) {
          reader.rewind()
          QueryBannerStandardCategoryWithShowAllAdapter.fromJson(reader, customScalarAdapters)
      } else null,
      queryBannerCategoryBannerWithEmbeddedBooks = if
          (possibleTypes("CategoryBannerWithEmbeddedBooks").evaluate(
              customScalarAdapters.falseVariables,
              __typename_,
              customScalarAdapters.deferredFragmentIdentifiers,
              null
          )
          ) {
          reader.rewind()
          SlideAdapter.fromJson(reader, customScalarAdapters)
      } else null,
      queryBannerLogoGrid = if
          (possibleTypes("LogoGrid").evaluate(
              customScalarAdapters.falseVariables,
              __typename_,
              customScalarAdapters.deferredFragmentIdentifiers,
              null
          )
          ) {
          reader.rewind()
          HeaderItemsAdapter.fromJson(reader, customScalarAdapters)
      } else null,
      queryBannerIconGrid = if
          (possibleTypes("IconGrid").evaluate(
              customScalarAdapters.falseVariables,
              __typename_,
              customScalarAdapters.deferredFragmentIdentifiers,
              null
          )
          ) {
          reader.rewind()
          ItemsAdapter3.fromJson(reader, customScalarAdapters)
      } else null,
      queryBannerIllustratedBanner = if
          (possibleTypes("IllustratedBanner").evaluate(
              customScalarAdapters.falseVariables,
              __typename_,
              customScalarAdapters.deferredFragmentIdentifiers,
              null
          )
          ) {
          reader.rewind()
          BannerConfigAdapter.fromJson(reader, customScalarAdapters)
      } else null,
      queryBannerOverlaidBanner = if
          (possibleTypes("OverlayedBanner").evaluate(
              customScalarAdapters.falseVariables,
              __typename_,
              customScalarAdapters.deferredFragmentIdentifiers,
              null
          )
          ) {
          // The tested type name is spelled OverlayedBanner, and its result goes to
          // queryBannerOverlaidBanner.
          reader.rewind()
          BannerContentAdapter.fromJson(reader, customScalarAdapters)
      } else null
    )
  }


  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Element
  ) {
    // __typename is written first, and the kind's fields follow in the same object, matching what
    // fromJson reads.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // Each kind is checked on its own, so an Element built by hand with several non-null kinds
    // writes all of their fields into one object.
    if (value.queryBannerBuiltIn != null) {
     ItemAdapter2.toJson(
          writer = writer,
          customScalarAdapters = customScalarAdapters,
          value = value.queryBannerBuiltIn
      )
    }
    if (value.queryBannerStandardCategoryWithShowAll != null) {
     QueryBannerStandardCategoryWithShowAllAdapter.toJson(
          writer = writer,
          customScalarAdapters = customScalarAdapters,
          value = value.queryBannerStandardCategoryWithShowAll
      )
    }
    if (value.queryBannerCategoryBannerWithEmbeddedBooks != null) {
      SlideAdapter.toJson(
          writer = writer,
          customScalarAdapters = customScalarAdapters,
          value = value.queryBannerCategoryBannerWithEmbeddedBooks
      )
    }
    if (value.queryBannerLogoGrid != null) {
      HeaderItemsAdapter.toJson(
          writer = writer,
          customScalarAdapters = customScalarAdapters,
          value = value.queryBannerLogoGrid
      )
    }
    if (value.queryBannerIconGrid != null) {
      ItemsAdapter3.toJson(
          writer = writer,
          customScalarAdapters = customScalarAdapters,
          value = value.queryBannerIconGrid
      )
    }
    if (value.queryBannerIllustratedBanner != null) {
      BannerConfigAdapter.toJson(
          writer = writer,
          customScalarAdapters = customScalarAdapters,
          value = value.queryBannerIllustratedBanner
      )
    }
    if (value.queryBannerOverlaidBanner != null) {
      BannerContentAdapter.toJson(
          writer = writer,
          customScalarAdapters = customScalarAdapters,
          value = value.queryBannerOverlaidBanner
      )
    }
  }
}
