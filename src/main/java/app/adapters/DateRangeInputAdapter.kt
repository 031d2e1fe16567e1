/*
 * Writes a daily-metrics input as three required strings, timeZone, startDate and endDate, into a
 * JSON object the caller has already opened. The dates are passed through unchanged, with no
 * parsing or range check here. Reading this type from JSON throws, because it only travels in
 * requests.
 */
package app.adapters

import app.account.request.DailyMetricsInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object DateRangeInputAdapter : Adapter<DailyMetricsInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DailyMetricsInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DailyMetricsInput) {
    writer.name("timeZone")
    StringAdapter.toJson(writer, customScalarAdapters, value.timeZone)

    writer.name("startDate")
    StringAdapter.toJson(writer, customScalarAdapters, value.startDate)

    writer.name("endDate")
    StringAdapter.toJson(writer, customScalarAdapters, value.endDate)
  }
}
