/*
 * Describes the UserAvatarInfo GraphQL query, which fetches the current user's gamification avatar
 * and token count. It takes no variables, so an instance carries no state, and every instance
 * compares equal. `UserDataAdapter3` parses the reply into `Data`. There, `User` splits by inline
 * fragment into a student branch and a teacher-summary branch. Each branch holds the shared
 * `GamificationInfo` fragment.
 */
package com.quasadex.shared

import app.graphql.adapter.GamificationInfo
import app.graphql.adapters.UserDataAdapter3
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

class UserAvatarInfoQuery() : Query<UserAvatarInfoQuery.Data> {
  /**
   * With no properties, equality is by class alone, so any two instances are equal and share one
   * hash.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class == this::class

  override fun hashCode(): Int = this::class.hashCode()

  override fun document(): String = document

  override fun name(): String = "UserAvatarInfo"

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  override fun id(): String =
      "ff4f86a130827411f79a7ffa135fda4c28bfcf8f072be8badd5bfcc8c6b5abc1"

  /**
   * This is left empty because the document declares no variables, so there is nothing to write.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
  }

  override fun adapter(): Adapter<Data> =
      UserDataAdapter3.obj()

  data class Data(
    val user: User
  )  : Query.Data

  /**
   * The document has one inline fragment for `StudentType` and one for `TeacherSummaryType`. Each
   * branch is a separate nullable field, chosen by the type the server reports in `__typename`.
   */
  data class User(
    val __typename: String,
    val onStudentType: OnStudentType?,
    val onTeacherSummaryType: OnTeacherSummaryType?
  )

  data class OnStudentType(
    val gamificationData: GamificationData?
  )

  data class GamificationData(
    val __typename: String,
    val gamificationInfo: GamificationInfo
  )

  data class OnTeacherSummaryType(
    val gamificationData: GamificationData1?
  )

  /**
   * Same shape as `GamificationData`, but it is a separate type because it belongs to the
   * teacher-summary branch rather than the student branch.
   */
  data class GamificationData1(
    val __typename: String,
    val gamificationInfo: GamificationInfo
  )

  companion object Companion {
    /**
     * `GamificationInfo` spreads `ImageVariantsFrag` for both `icon` and `url`, so both fragment
     * definitions must stay in this string.
     */
    val document: String
        get() = "query UserAvatarInfo { user { __typename ... on StudentType { gamificationData { __typename ...GamificationInfo } } ... on TeacherSummaryType { gamificationData { __typename ...GamificationInfo } } } }  fragment ImageVariantsFrag on ImageVariants { png webp }  fragment GamificationInfo on GamificationData { avatar { icon { __typename ...ImageVariantsFrag } url { __typename ...ImageVariantsFrag } } numberOfTokens }" 

  }
}
