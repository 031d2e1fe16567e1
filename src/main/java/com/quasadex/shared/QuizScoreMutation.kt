/*
 * Defines the QuizScore GraphQL mutation, which sends a QuizScoreInput and reads back a success
 * flag, an optional token reward and optional series progress. DataWriter2 writes the data
 * variable and the object adapter from QuizScoreV2Adapter parses the reply. The reply fills a
 * chain of value classes: QuizScoreData, then QuizScoreV2, then the reward and progress wrappers.
 * Equality and hashing of the mutation follow its data input.
 */
package com.quasadex.shared

import app.graphql.adapters.DataWriter2
import app.graphql.adapters.QuizScoreV2Adapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.graphql.adapter.SeriesProgressInfo
import app.graphql.adapter.TokenCount
import app.account.request.QuizScoreInput
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

/**
 * data is the only input and is sent as the $data variable of the query text.
 */
class QuizScoreMutation(val data: QuizScoreInput) : Mutation<QuizScoreMutation.QuizScoreData> {

  class QuizScoreData(val quizScoreV2: QuizScoreV2) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is QuizScoreData) return false

      if (quizScoreV2 != other.quizScoreV2) return false

      return true
    }

    override fun hashCode(): Int = quizScoreV2.hashCode()

    override fun toString(): String = "Data(quizScoreV2=$quizScoreV2)"
  }

  /**
   * rewardStatus and progress are nullable, matching selections that the server can leave out or
   * return as null.
   */
  class QuizScoreV2(
      val success: Boolean,
      val rewardStatus: QuizScoreRewardStatus?,
      val progress: QuizScoreProgress?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is QuizScoreV2) return false

      if (success != other.success) return false
      if (rewardStatus != other.rewardStatus) return false
      if (progress != other.progress) return false

      return true
    }

    /**
     * Combines the field hashes with factor 31, and a null field counts as 0. For example,
     * success=true, reward=null, progress=null gives 31*(31*h(true)+0)+0.
     */
    override fun hashCode(): Int {
      var result = success.hashCode()
      result = 31 * result + (rewardStatus?.hashCode() ?: 0)
      result = 31 * result + (progress?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "QuizScoreV2(success=$success, rewardStatus=$rewardStatus, progress=$progress)"
  }

  /**
   * __typename holds the concrete GraphQL type reported by the server, and rewardInfo carries the
   * fields selected by the RewardInfo fragment.
   */
  class QuizScoreRewardStatus(val __typename: String, val rewardInfo: TokenCount) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is QuizScoreRewardStatus) return false

      if (__typename != other.__typename) return false
      if (rewardInfo != other.rewardInfo) return false

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + rewardInfo.hashCode()
      return result
    }

    override fun toString(): String = "RewardStatus(__typename=$__typename, rewardInfo=$rewardInfo)"
  }

  /**
   * seriesProgressInfo carries the fields selected by the SeriesProgressInfo fragment, and
   * __typename holds the reported concrete type.
   */
  class QuizScoreProgress(val __typename: String, val seriesProgressInfo: SeriesProgressInfo) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is QuizScoreProgress) return false

      if (__typename != other.__typename) return false
      if (seriesProgressInfo != other.seriesProgressInfo) return false

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + seriesProgressInfo.hashCode()
      return result
    }

    override fun toString(): String =
        "Progress(__typename=$__typename, seriesProgressInfo=$seriesProgressInfo)"
  }

  override fun id(): String = "971b498dd8f8e9a80188139d848f8d849d06fe9771a12e84774eb624f2c5239a"

  override fun name(): String = "QuizScore"

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  override fun document(): String = QuizScoreCompanion.document()

  override fun serializeVariables(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean,
  ) {
    // Writes the variables through DataWriter2, which gets this mutation and the withDefaults
    // flag.
    DataWriter2.writeData(writer, this, customScalarAdapters, withDefaults)
  }

  /**
   * The reply is parsed by QuizScoreV2Adapter wrapped by obj() as an object adapter.
   */
  override fun adapter(): Adapter<QuizScoreData> = QuizScoreV2Adapter.obj()

  /**
   * Two mutations are equal when their data inputs are equal, and hashCode uses data.hashCode to
   * match.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is QuizScoreMutation) return false

    if (data != other.data) return false

    return true
  }

  override fun hashCode(): Int = data.hashCode()

  override fun toString(): String = "QuizScoreMutation(data=$data)"

  companion object QuizScoreCompanion {
    /**
     * The text selects success, plus __typename with fragment fields under rewardStatus and
     * progress. The fragments name numberOfTokens and four series progress fields, which the
     * nested classes above must be able to hold.
     */
    fun document(): String =
        "mutation QuizScore(\$data: QuizScoreInput!) { quizScoreV2(data: \$data) { success rewardStatus { __typename ...RewardInfo } progress { __typename ...SeriesProgressInfo } } }  fragment RewardInfo on RewardStatus { numberOfTokens }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }"
  }
}
