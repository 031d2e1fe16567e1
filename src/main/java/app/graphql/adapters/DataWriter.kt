/*
 * Serializes the variables of a DashboardDailyMetricsQuery by writing its data value under the
 * name data through DateRangeInputAdapter.
 */
package app.graphql.adapters

import app.adapters.DateRangeInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.DashboardDailyMetricsQuery

object DataWriter {
  fun writeData(writer: JsonWriter, value: DashboardDailyMetricsQuery, customScalarAdapters: CustomScalarAdapters, includeDefaults: Boolean) {
    // The caller must already have begun a JSON object, because a name is written before its
    // value.
    writer.name("data")
    DateRangeInputAdapter.obj().toJson(writer, customScalarAdapters, value.data)
  }
}
