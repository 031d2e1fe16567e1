/*
 * Parses the daily metrics dashboard response into DashboardDailyMetricsQuery.Data. It treats
 * dailyMetrics as a JSON array whose elements are each objects read by ReadingStatsAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.DashboardDailyMetricsQuery

@Suppress("NAME_SHADOWING")
object DailyMetricsAdapter : Adapter<DashboardDailyMetricsQuery.Data> {
  private val RESPONSE_NAMES = listOf("dailyMetrics")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DashboardDailyMetricsQuery.Data {
    var dailyMetrics: List<DashboardDailyMetricsQuery.DailyMetricsData>? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list() reads the array and obj() opens each element, so ReadingStatsAdapter runs once
        // per entry. An empty array gives an empty list, not a missing field.
        0 -> dailyMetrics = ReadingStatsAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return DashboardDailyMetricsQuery.Data(dailyMetrics = dailyMetrics ?: missingField(reader, "dailyMetrics"))
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DashboardDailyMetricsQuery.Data) {
    writer.name("dailyMetrics")
    // Writes the list back through the same obj().list() chain, producing one object per element
    // in list order, or [] for an empty list.
    ReadingStatsAdapter.obj().list().toJson(writer, customScalarAdapters, value.dailyMetrics)
  }
}
