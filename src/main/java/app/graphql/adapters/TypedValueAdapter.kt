/*
 * Reads and writes QuizScoreRewardStatus, combining its __typename with the TokenCount fragment
 * parsed from the same object. Parsing scans for __typename, rewinds to the object's start and has
 * TokenCountAdapter read it in full; writing emits __typename and then the fragment's fields.
 * RewardProgressAdapter2 reaches this adapter through obj(true).nullable(), so the buffered object
 * can be rewound and a JSON null is handled before it gets here.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.QuizScoreMutation.QuizScoreRewardStatus
import app.graphql.adapter.TokenCount
import app.graphql.adapter.TokenCountAdapter

object TypedValueAdapter: Adapter<QuizScoreRewardStatus> {
  private val responseNames: List<String> = listOf("__typename")

  //region === Parse ===
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizScoreRewardStatus {
    var __typename_: String? = null
    var rewardInfo: TokenCount? = null

    loop@while (true) {
      when (reader.selectName(
          responseNames
      )) {
        0 -> __typename_ = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // The fragment is read from the start of the same object
    reader.rewind()
    rewardInfo = TokenCountAdapter.fromJson(reader, customScalarAdapters)
    // missingField throws, so a QuizScoreRewardStatus is returned only when __typename is present.
    if (__typename_ == null) {
      missingField(reader, "__typename")
    }
    return QuizScoreRewardStatus(
        __typename = __typename_,
        rewardInfo = rewardInfo
    )
  }
  //endregion

  //region === Format ===
  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: QuizScoreRewardStatus
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    TokenCountAdapter.toJson(
        writer = writer,
        customScalarAdapters = customScalarAdapters,
        value = value.rewardInfo
    )
  }
  //endregion
}
