/*
 * Converts a Covers object with seven optional string fields to and from JSON. fromJson fills in
 * whichever keys appear and reads each one through NullableStringAdapter, so a JSON null is
 * accepted. It never calls missingField, so an absent key and a null value both leave the field
 * null. toJson always writes all seven keys in list order and emits null for any that are unset.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object CoversAdapter : Adapter<Covers> {
  /**
   * Branch numbers in fromJson are positions in this list, for example "extraSmall" is 2 and
   * "tiny" is 6; reordering the list without changing the branches would swap fields.
   */
  private val RESPONSE_NAMES = listOf("original", "extraLarge", "extraSmall", "large", "medium",
      "small", "tiny")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Covers {
    var original: String? = null
    var extraLarge: String? = null
    var extraSmall: String? = null
    var large: String? = null
    var medium: String? = null
    var small: String? = null
    var tiny: String? = null
    // The loop stops as soon as selectName returns anything outside 0 to 6.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> original = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> extraLarge = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> extraSmall = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> large = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> medium = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> small = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        6 -> {
          tiny = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        }
        else -> break@loop
      }
    }
    return Covers(
      original = original,
      extraLarge = extraLarge,
      extraSmall = extraSmall,
      large = large,
      medium = medium,
      small = small,
      tiny = tiny
    )
  }

  /**
   * Output always contains every key, so a Covers with only original set still writes six null
   * entries.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Covers
  ) {
    writer.name("original")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.original)
    writer.name("extraLarge")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.extraLarge)
    writer.name("extraSmall")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.extraSmall)
    writer.name("large")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.large)
    writer.name("medium")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.medium)
    writer.name("small")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.small)
    writer.name("tiny")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.tiny)
  }
}
