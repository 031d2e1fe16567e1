/*
 * Writes an app-version check input as three required string fields into the JSON object the
 * caller has opened: the platform, the version code and the version name. The version code is sent
 * as a string, not a number, because it also goes through StringAdapter. Parsing is rejected with
 * an exception.
 */
package app.adapters

import app.account.request.CheckAppVersionInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object DeviceInfoInputAdapter : Adapter<CheckAppVersionInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CheckAppVersionInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CheckAppVersionInput) {

    writer.name("devicePlatform")
    StringAdapter.toJson(writer, customScalarAdapters, value.devicePlatform)

    writer.name("appVersionCode")
    StringAdapter.toJson(writer, customScalarAdapters, value.appVersionCode)

    writer.name("appVersionName")
    StringAdapter.toJson(writer, customScalarAdapters, value.appVersionName)

  }
}
