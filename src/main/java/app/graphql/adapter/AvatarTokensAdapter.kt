/*
 * Converts GamificationInfo to and from JSON by looping over the reader's field names and handing
 * each value to a nested adapter. Fields may arrive in any order, and fromJson keeps only the last
 * value seen for each. toJson writes both fields in a fixed order.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Reads and writes the two response fields of GamificationInfo by position in RESPONSE_NAMES.
 */
object AvatarTokensAdapter : Adapter<GamificationInfo> {
  /**
   * The order fixes the index that selectName returns: avatar is 0 and numberOfTokens is 1.
   */
  private val RESPONSE_NAMES = listOf(
      "avatar",
      "numberOfTokens",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GamificationInfo {
    var avatar: GamificationInfo.Avatar? = null
    var numberOfTokens: Int? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> avatar = AvatarAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        1 -> numberOfTokens = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // avatar may stay null, but a missing numberOfTokens makes missingField fail the read.
    return GamificationInfo(
        avatar = avatar,
        numberOfTokens = numberOfTokens ?: missingField(reader, "numberOfTokens"),
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GamificationInfo) {
    writer.name("avatar")
    AvatarAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.avatar)

    writer.name("numberOfTokens")
    IntAdapter.toJson(writer, customScalarAdapters, value.numberOfTokens)
  }
}
