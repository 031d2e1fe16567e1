/*
 * Parses and writes QuizScoreV2, the mutation result carrying a required success flag and optional
 * rewardStatus and progress objects. Values are collected as their keys arrive in any order,
 * success is checked, and then QuizScoreV2 is built; toJson writes the three keys in a fixed
 * order.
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
import com.quasadex.shared.QuizScoreMutation.QuizScoreProgress
import com.quasadex.shared.QuizScoreMutation.QuizScoreRewardStatus
import com.quasadex.shared.QuizScoreMutation.QuizScoreV2

object RewardProgressAdapter2: Adapter<QuizScoreV2> {
  /**
   * selectName returns 0, 1 and 2 for success, rewardStatus and progress in this order, so
   * reordering the list changes which branch handles which key.
   */
  private val responseNames: List<String> = listOf("success", "rewardStatus", "progress")

  //region === Parse ===
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizScoreV2 {
    var success: Boolean? = null
    var rewardStatus: QuizScoreRewardStatus? = null
    var progress: QuizScoreProgress? = null

    loop@while (true) {
      when (reader.selectName(
          responseNames
      )) {
        0 -> success = BooleanAdapter.fromJson(reader, customScalarAdapters)
        // obj(true) buffers the nested object so TypedValueAdapter can rewind inside it, and
        // nullable() turns a JSON null into a null value.
        1 -> rewardStatus = TypedValueAdapter.obj(true).nullable().fromJson(reader,
            customScalarAdapters)
        2 -> progress = TypenameDataAdapter2.obj(true).nullable().fromJson(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    // Only success is checked; an absent rewardStatus or progress stays null.
    if (success == null) {
      missingField(reader, "success")
    }
    return QuizScoreV2(
        success = success,
        rewardStatus = rewardStatus,
        progress = progress
    )
  }
  //endregion

  //region === Format ===
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: QuizScoreV2
  ) {
    writer.name("success")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.success)
    writer.name("rewardStatus")
    TypedValueAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.rewardStatus)
    writer.name("progress")
    TypenameDataAdapter2.obj(true).nullable().toJson(writer, customScalarAdapters, value.progress)
  }
  //endregion
}
