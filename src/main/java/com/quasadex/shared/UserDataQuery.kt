/*
 * Defines the parameterless UserData GraphQL query for Apollo. It fetches the current user with
 * fragments for common, parent, child, teacher and student data. Because no variables are written,
 * every instance is the same request, so equality and hashing are based on the class alone.
 * UserWrapperAdapter2 parses the reply into Data. Its non-null user carries the typename, a
 * non-null common fragment value and one nullable field for each type-specific fragment.
 */
package com.quasadex.shared

import app.graphql.adapter.ChildFragment
import app.graphql.adapter.NewParentData
import app.graphql.adapter.NewStudentDataFragment
import app.graphql.adapter.NewTeacherDataFragment
import app.graphql.adapter.ParentFieldValue
import app.graphql.adapters.UserWrapperAdapter2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class UserDataQuery : Query<UserDataQuery.Data> {
  override fun adapter(): Adapter<Data> = UserWrapperAdapter2.obj()

  override fun document(): String = document

  /**
   * Left empty because the operation declares no variables.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: kotlin.Boolean,
  ) {
  }

  /**
   * Any two instances are equal because the query holds no state. Comparing javaClass means a
   * subclass instance is not equal, and null gives false because null?.javaClass is null.
   */
  override fun equals(other: Any?): kotlin.Boolean =
      other?.javaClass == UserDataQuery::class.java

  /**
   * Hashes the class, so all equal instances share one hash, which keeps it consistent with
   * equals.
   */
  override fun hashCode(): kotlin.Int = UserDataQuery::class.hashCode()

  override fun id(): kotlin.String =
      "ea4fb524cb2586faadf52788d29662dd7a53bf65e7128b818153a910a5828c64"

  override fun name(): kotlin.String = "UserData"

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  data class Data(
    val user: User,
  ) : Query.Data

  /**
   * Only newUserCommonFragment is non-null. Code that reads the other four fragment fields must
   * handle the case where the user's type does not match that fragment.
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
     * ChildFragment nests NewParentDataFragment under parent. ImageVariantsFrag, GamificationInfo
     * and UserAssignedFlag are spread only inside other fragments, yet GraphQL still requires
     * every fragment used to be defined in the same document.
     */
    val document: kotlin.String
      get() = "query UserData { user { __typename ...NewUserCommonFragment ...NewParentDataFragment ...ChildFragment ...NewTeacherDataFragment ...NewStudentDataFragment } }  fragment NewUserCommonFragment on UserType { id role __typename }  fragment NewParentDataFragment on ParentType { id role children { avatar birthdayYear id interests name } doNotTrack specialOffer subscription { channel expiryDate package productId purchaseToken status } identifier __typename }  fragment ChildFragment on ChildType { id avatar interests name birthdayYear parent { __typename ...NewParentDataFragment } identifier __typename }  fragment ImageVariantsFrag on ImageVariants { png webp }  fragment GamificationInfo on GamificationData { avatar { icon { __typename ...ImageVariantsFrag } url { __typename ...ImageVariantsFrag } } numberOfTokens }  fragment UserAssignedFlag on AssignedFlag { flag { name } trial expiresAt }  fragment NewTeacherDataFragment on TeacherSummaryType { consentToMarketing identifier gamificationData { __typename ...GamificationInfo } flags { __typename ...UserAssignedFlag } subscription { channel expiryDate package productId purchaseToken status } postLoginAction __typename }  fragment NewStudentDataFragment on StudentType { identifier gamificationData { __typename ...GamificationInfo } flags { __typename ...UserAssignedFlag } postLoginAction __typename }"
  }
}
