package com.quasadex.shared

import app.graphql.adapter.ChildFragment
import app.graphql.adapter.NewParentData
import app.graphql.adapter.NewStudentDataFragment
import app.graphql.adapter.NewTeacherDataFragment
import app.graphql.adapter.ParentFieldValue
import app.graphql.adapters.UserWrapperAdapter2

/**
 * Query with no variables, so every instance is equal and shares one hash.
 */
class UserDataQuery : U2.G_2 {
  override fun a(): U2.a_2 = U2.b_2.d(UserWrapperAdapter2,false)

  override fun b(): String = document

  /**
   * Left empty because the document declares no variables to write.
   */
  override fun c(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    withDefaultValues: kotlin.Boolean,
  ) {
  }

  /**
   * Compares classes exactly, so a subclass instance is never equal to this one.
   */
  override fun equals(other: Any?): kotlin.Boolean =
      other?.javaClass == UserDataQuery::class.java

  override fun hashCode(): kotlin.Int = UserDataQuery::class.hashCode()

  /**
   * Fixed identifier that must stay in step with the document text.
   */
  override fun id(): kotlin.String =
      "ea4fb524cb2586faadf52788d29662dd7a53bf65e7128b818153a910a5828c64"

  override fun name(): kotlin.String = "UserData"

  data class Data(
    val user: User,
  ) : U2.C_2.a_2

  /**
   * Only newUserCommonFragment is non-null; the role-specific fragments are null when __typename
   * does not match.
   */
  data class User(
    val __typename: kotlin.String,
    val newUserCommonFragment: ParentFieldValue,
    val newParentDataFragment: NewParentData?,
    val childFragment: ChildFragment?,
    val newTeacherDataFragment: NewTeacherDataFragment?,
    val newStudentDataFragment: NewStudentDataFragment?,
  )

  companion object {
    /**
     * ImageVariantsFrag, GamificationInfo and UserAssignedFlag are included because the teacher
     * and student fragments spread them.
     */
    val document: kotlin.String
      get() = "query UserData { user { __typename ...NewUserCommonFragment ...NewParentDataFragment ...ChildFragment ...NewTeacherDataFragment ...NewStudentDataFragment } }  fragment NewUserCommonFragment on UserType { id role __typename }  fragment NewParentDataFragment on ParentType { id role children { avatar birthdayYear id interests name } doNotTrack specialOffer subscription { channel expiryDate package productId purchaseToken status } identifier __typename }  fragment ChildFragment on ChildType { id avatar interests name birthdayYear parent { __typename ...NewParentDataFragment } identifier __typename }  fragment ImageVariantsFrag on ImageVariants { png webp }  fragment GamificationInfo on GamificationData { avatar { icon { __typename ...ImageVariantsFrag } url { __typename ...ImageVariantsFrag } } numberOfTokens }  fragment UserAssignedFlag on AssignedFlag { flag { name } trial expiresAt }  fragment NewTeacherDataFragment on TeacherSummaryType { consentToMarketing identifier gamificationData { __typename ...GamificationInfo } flags { __typename ...UserAssignedFlag } subscription { channel expiryDate package productId purchaseToken status } postLoginAction __typename }  fragment NewStudentDataFragment on StudentType { identifier gamificationData { __typename ...GamificationInfo } flags { __typename ...UserAssignedFlag } postLoginAction __typename }"
  }
}
