/*
 * Converts the bookClosePercentageSeenV2 object between JSON and its model, which has a required
 * success flag and two optional nested objects, rewardStatus and progress. The nested objects go
 * through TypenameGenericAdapter and TypenameMetaAdapter, each wrapped to be buffered and
 * nullable. Only success is checked for presence. BookCloseSeenAdapter calls this adapter for the
 * mutation's top-level field.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookClosePercentageSeenMutation

object RewardProgressAdapter : Adapter<BookClosePercentageSeenMutation.BookClosePercentageSeenV2> {
    /**
     * Indices follow list order, with success as 0, rewardStatus as 1 and progress as 2, matching
     * the when branches in fromJson.
     */
    private val responseNames =
        listOf(
            "success",
            "rewardStatus",
            "progress",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BookClosePercentageSeenMutation.BookClosePercentageSeenV2 {
        var success: Boolean? = null
        var rewardStatus: BookClosePercentageSeenMutation.RewardStatus? = null
        var progress: BookClosePercentageSeenMutation.Progress? = null
        loop@ while (true) {
            // Any other result ends the scan. Keys may come in any order, and a key that appears
            // twice keeps the later value.
            when (reader.selectName(responseNames)) {
                0 -> success = BooleanAdapter.fromJson(reader, customScalarAdapters)
                1 -> rewardStatus = TypenameGenericAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                2 -> progress = TypenameMetaAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // Only a missing success throws through missingField. rewardStatus and progress pass
        // through as null when they are absent.
        return BookClosePercentageSeenMutation.BookClosePercentageSeenV2(
            success =
            success ?: missingField(reader, "success"),
            rewardStatus = rewardStatus,
            progress = progress,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookClosePercentageSeenMutation.BookClosePercentageSeenV2,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookClosePercentageSeenMutation.BookClosePercentageSeenV2,
    ) {
        writer.name("success")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.success)

        // Both nested fields are always written, as JSON null when the model value is null.
        writer.name("rewardStatus")
        TypenameGenericAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.rewardStatus)

        writer.name("progress")
        TypenameMetaAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.progress)

    }
}
