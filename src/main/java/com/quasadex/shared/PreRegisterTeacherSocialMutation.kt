/*
 * Wraps one GraphQL mutation for Apollo that pre-registers a teacher through social sign-in.
 * DtoWriter writes the request DTO as the $dto variable. The document text and the hash id
 * identify the operation to the server. SsoPreRegisterTeacherDataAdapter parses the reply into
 * Data. Its nullable SsoPreRegisterTeacher has one nullable field for each of the five fragments
 * spread in the document, because each fragment's type condition matches only some result types.
 * Equality and hashing depend only on dto, so two mutations built from equal DTOs count as the
 * same operation.
 */
package com.quasadex.shared

import app.graphql.adapter.ConsumerDataFragment
import app.graphql.adapter.FormConfigFragment
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragment
import app.graphql.adapters.DtoWriter
import app.graphql.adapters.SsoPreRegisterTeacherDataAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class PreRegisterTeacherSocialMutation(
    val dto: app.account.request.SsoPreRegisterTeacher,
) : Mutation<PreRegisterTeacherSocialMutation.Data> {
  override fun adapter(): Adapter<Data> =
      SsoPreRegisterTeacherDataAdapter.obj()

  override fun document(): String = document

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: kotlin.Boolean,
  ) {
    // Hands the whole mutation, not just dto, to DtoWriter, and passes the scalar adapters and the
    // default-values flag through unchanged.
    DtoWriter.write(writer,this,customScalarAdapters,withDefaultValues)
  }

  /**
   * Hex digest that identifies this operation to Apollo, for example when persisted queries send
   * the id instead of the document text.
   */
  override fun id(): String =
      "b534533b1e0bd46358903a02baced826cc0862897ffccefa1e132b3aca96a068"

  override fun name(): String = "PreRegisterTeacherSocial"

  /**
   * The root field has an empty selection list, so the requested fields exist only in document and
   * response parsing rests entirely on adapter().
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PreRegisterTeacherSocialMutation) return false
    if (dto != other.dto) return false
    return true
  }

  /**
   * Hashes dto alone, which matches equals, so equal mutations land in the same hash bucket.
   */
  override fun hashCode(): Int = dto.hashCode()

  override fun toString(): String = "PreRegisterTeacherSocialMutation(dto=$dto)"

  data class Data(
    val ssoPreRegisterTeacher: SsoPreRegisterTeacher?,
  ) : Mutation.Data

  data class SsoPreRegisterTeacher(
    val __typename: String,
    val formConfigFragment: FormConfigFragment?,
    val userCommonFragment: UserCommonFragment?,
    val consumerDataFragment: ConsumerDataFragment?,
    val teacherDataFragment: TeacherDataFragment?,
    val studentDataFragment: StudentDataFragment?,
  )

  companion object {
    /**
     * The getter rebuilds the string on every access. ${'$'} emits a literal dollar sign, so $dto
     * reaches the server as a GraphQL variable rather than being read as a Kotlin template.
     */
    val document: String
      get() = "mutation PreRegisterTeacherSocial(${'$'}dto: SsoPreRegisterTeacher!) { ssoPreRegisterTeacher(dto: ${'$'}dto) { __typename ...FormConfigFragment ...UserCommonFragment ...ConsumerDataFragment ...TeacherDataFragment ...StudentDataFragment } }  fragment FormConfigFragment on FormConfig { items __typename }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment ConsumerDataFragment on ConsumerAuthData { children { avatar birthdayYear id interests nickname } doNotTrack specialOffer subscription { channel expiryDate package productId purchaseToken status } email username __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }  fragment StudentDataFragment on StudentAuthData { username provider __typename }"
  }
}
