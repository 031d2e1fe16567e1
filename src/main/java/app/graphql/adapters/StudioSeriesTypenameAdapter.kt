/*
 * Builds AddFavouriteSeries from the favourite-series mutation response in two passes. First it
 * finds __typename, and then, only for type StudioSeries, it rewinds and lets SeriesInfoAdapter
 * read the SeriesInfo fragment from the same object. Writing mirrors this: it emits __typename and
 * then the fragment fields only when seriesInfo is set.
 */
package app.graphql.adapters

import app.graphql.adapter.SeriesInfo
import app.graphql.adapter.SeriesInfoAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.AddSeriesAsFavoriteMutation.AddFavouriteSeries

object StudioSeriesTypenameAdapter : Adapter<AddFavouriteSeries> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddFavouriteSeries {
    var typename:String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing __typename throws IllegalStateException here, because the type check below cannot
    // run without it.
    if (typename == null) {
      throw IllegalStateException("__typename was not found")
    }
    var _seriesInfo: SeriesInfo? = null
    // evaluate is true when typename is among the listed possible types. So "StudioSeries" reads
    // the fragment, while any other typename leaves seriesInfo null.
    if (possibleTypes("StudioSeries").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      // The fragment adapter reads the same object again from its start
      reader.rewind()
      _seriesInfo = SeriesInfoAdapter.fromJson(reader, customScalarAdapters)
    }

    return AddFavouriteSeries(
      typename,
      _seriesInfo
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddFavouriteSeries) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    value.seriesInfo?.let { SeriesInfoAdapter.toJson(writer, customScalarAdapters, it) }
  }

  private val RESPONSE_NAMES = listOf("__typename")
}
