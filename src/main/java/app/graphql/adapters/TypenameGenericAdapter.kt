/*
 * Handles the RewardStatus object of BookClosePercentageSeenMutation, where a __typename string
 * shares one JSON object with the fields TokenCountAdapter reads into rewardInfo. Reading takes
 * two passes: one collects __typename, then a rewind lets TokenCountAdapter start over on the same
 * object, which requires a reader that can replay it. On output, __typename comes first and
 * TokenCountAdapter adds its fields into the same object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import app.graphql.adapter.TokenCountAdapter
import com.quasadex.shared.BookClosePercentageSeenMutation
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypenameGenericAdapter : Adapter<BookClosePercentageSeenMutation.RewardStatus> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookClosePercentageSeenMutation.RewardStatus {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment adapter reads the same object again
        reader.rewind()

        val rewardInfo = TokenCountAdapter.fromJson(reader, customScalarAdapters)

        // The typename check follows the fragment read, so a missing __typename is reported only
        // if TokenCountAdapter succeeded.
        if (__typename == null) missingField(reader, "__typename")

        return BookClosePercentageSeenMutation.RewardStatus(
            __typename = __typename,
            rewardInfo
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookClosePercentageSeenMutation.RewardStatus) {
        write(writer, customScalarAdapters, value)
    }

    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookClosePercentageSeenMutation.RewardStatus) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // No name is written before the fragment, so its fields sit flat beside __typename rather
        // than under a nested key.
        TokenCountAdapter.toJson(writer, customScalarAdapters, value.rewardInfo)
    }
}
