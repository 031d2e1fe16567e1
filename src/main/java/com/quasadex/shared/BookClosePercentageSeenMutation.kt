/*
 * Describes one GraphQL mutation that sends a BookClosePercentageSeenInput and gets back whether
 * it succeeded, with an optional token reward and optional series progress. Apollo calls
 * adapter(), document(), serializeVariables(), id() and name() on an instance to send the
 * operation and parse its reply. The nested classes Data, BookClosePercentageSeenV2, RewardStatus
 * and Progress mirror the selection set in text(), so the adapter and that string change together.
 * Each class defines value equality over its fields, so equal inputs or equal replies compare
 * equal and can serve as map keys.
 */
package com.quasadex.shared

import app.graphql.adapters.BookCloseSeenAdapter
import app.graphql.adapters.RootDataWriter
import app.graphql.adapter.SeriesProgressInfo
import app.graphql.adapter.TokenCount
import app.account.request.BookClosePercentageSeenInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter

class BookClosePercentageSeenMutation(
  val data: BookClosePercentageSeenInput,
) : Mutation<BookClosePercentageSeenMutation.Data> {
  // Response adapter for the operation's data
  override fun adapter(): Adapter<Data> = BookCloseSeenAdapter.obj()

  // GraphQL document of the operation
  override fun document(): String = Companion.text()

  // Writes the operation's variables
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) = RootDataWriter.write(writer, this, customScalarAdapters, withDefaultValues)

  /**
   * Returns the constant OPERATION_ID, so the identifier never depends on the input, and editing
   * text() leaves it unchanged unless OPERATION_ID is edited too.
   */
  override fun id(): String = Companion.OPERATION_ID

  override fun name(): String = Companion.OPERATION_NAME

  /**
   * The root field is named data on the Mutation type with an empty selection list, so code
   * walking this compiled field finds no child fields; the fields actually read come from the
   * adapter and the document string.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BookClosePercentageSeenMutation) return false
    if (data != other.data) return false
    return true
  }
  override fun hashCode(): Int = data.hashCode()

  override fun toString(): String = "BookClosePercentageSeenMutation(data=$data)"

  companion object {
    /**
     * The variable is declared non-null, matching the non-null data property; the reply selects
     * success plus rewardStatus and progress, each through a fragment that RewardStatus and
     * Progress wrap together with __typename.
     */
    fun text(): String = "mutation BookClosePercentageSeen(\$data: BookClosePercentageSeenInput!) { bookClosePercentageSeenV2(data: \$data) { success rewardStatus { __typename ...RewardInfo } progress { __typename ...SeriesProgressInfo } } }  fragment RewardInfo on RewardStatus { numberOfTokens }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }"

    const val OPERATION_NAME: String = "BookClosePercentageSeen"

    const val OPERATION_ID: String = "4e61b11b39c3973b7ebd596a358ae58504fcfffa99f874b92b4dcc4651b319f0"
  }

  class Data(
    val bookClosePercentageSeenV2: BookClosePercentageSeenV2,
  ) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (bookClosePercentageSeenV2 != other.bookClosePercentageSeenV2) return false
      return true
    }
    override fun hashCode(): Int = bookClosePercentageSeenV2.hashCode()

    override fun toString(): String = "Data(bookClosePercentageSeenV2=$bookClosePercentageSeenV2)"
  }

  /**
   * success is non-null while rewardStatus and progress are nullable, so a reply can report
   * success with no reward or no progress object.
   */
  class BookClosePercentageSeenV2(
    val success: Boolean,
    val rewardStatus: RewardStatus?,
    val progress: Progress?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is BookClosePercentageSeenV2) return false
      if (success != other.success) return false
      if (rewardStatus != other.rewardStatus) return false
      if (progress != other.progress) return false
      return true
    }
    /**
     * Combines fields in declaration order with factor 31, with null counted as 0; for success =
     * true and both objects null, true hashes to 1231, then 31 * 1231 = 38161, then 31 * 38161 =
     * 1182991.
     */
    override fun hashCode(): Int {
      var result = success.hashCode()
      result = 31 * result + (rewardStatus?.hashCode() ?: 0)
      result = 31 * result + (progress?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "BookClosePercentageSeenV2(success=$success, rewardStatus=$rewardStatus, progress=$progress)"
  }

  /**
   * rewardInfo holds the RewardInfo fragment's field typed as TokenCount; keeping __typename
   * beside it means equality also requires the same type name.
   */
  class RewardStatus(
    val __typename: String,
    val rewardInfo: TokenCount,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is RewardStatus) return false
      if (__typename != other.__typename) return false
      if (rewardInfo != other.rewardInfo) return false
      return true
    }
    override fun hashCode(): Int = __typename.hashCode() * 31 + rewardInfo.hashCode()

    override fun toString(): String = "RewardStatus(__typename=$__typename, rewardInfo=$rewardInfo)"
  }

  class Progress(
    val __typename: String,
    val seriesProgressInfo: SeriesProgressInfo,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Progress) return false
      if (__typename != other.__typename) return false
      if (seriesProgressInfo != other.seriesProgressInfo) return false
      return true
    }
    override fun hashCode(): Int = __typename.hashCode() * 31 + seriesProgressInfo.hashCode()

    override fun toString(): String = "Progress(__typename=$__typename, seriesProgressInfo=$seriesProgressInfo)"
  }
}
