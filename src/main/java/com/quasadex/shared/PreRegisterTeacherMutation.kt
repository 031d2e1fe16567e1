/*
 * Describes the PreRegisterTeacher GraphQL mutation, which sends an email-and-password input and
 * receives a login result. Apollo reads the document, name and id from this object. It writes the
 * `dto` variable through `DtoVariablesWriter` and parses the reply with
 * `PreRegisterTeacherMutationAdapter` into `Data`. The reply is one object that spreads five named
 * fragments, and `PreRegisterTeacher` keeps a separate nullable field for each of them.
 */
package com.quasadex.shared

import app.account.request.EmailPasswordInput
import app.graphql.adapter.ConsumerDataFragment
import app.graphql.adapter.FormConfigFragment
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragment
import app.graphql.adapters.DtoVariablesWriter
import app.graphql.adapters.PreRegisterTeacherMutationAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

data class PreRegisterTeacherMutation(
  val dto: EmailPasswordInput
) : Mutation<PreRegisterTeacherMutation.Data> {
  /**
   * Returns the companion's full text, which is the operation followed by the five fragment
   * definitions it spreads.
   */
  override fun document(): String = document

  override fun name(): String = "PreRegisterTeacher"

  /**
   * As in the other operations here, the root is "data" of type `Mutation` with no selections.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  override fun id(): String =
      "822c3bf60d9794c13560d68c7971c91b31d660e798ea7bde4cf98fdb5609ed6b"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Receives the whole mutation, so the writer takes `dto` from it and emits it under the name
    // the document declares.
    DtoVariablesWriter.writeDto(writer, this, customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> =
      PreRegisterTeacherMutationAdapter.obj()

  /**
   * `preRegisterTeacher` is nullable, so callers must handle a reply that carries no result
   * object.
   */
  data class Data(
    val preRegisterTeacher: PreRegisterTeacher?
  ): Mutation.Data

  /**
   * Each fragment in the document has its own type condition: `FormConfig`,
   * `BasicLoginResultInterface`, `ConsumerAuthData`, `TeacherAuthData` or `StudentAuthData`. That
   * is why every fragment field is nullable, and `__typename` shows which kind came back.
   */
  data class PreRegisterTeacher(
    val __typename: String,
    val formConfigFragment: FormConfigFragment?,
    val userCommonFragment: UserCommonFragment?,
    val consumerDataFragment: ConsumerDataFragment?,
    val teacherDataFragment: TeacherDataFragment?,
    val studentDataFragment: StudentDataFragment?
  )

  companion object Companion {
    /**
     * The operation and the fragment definitions sit in one string, separated by spaces. Each
     * spread name must match a fragment defined later in the same string.
     */
    val document: String 
        get() = "mutation PreRegisterTeacher(\$dto: PreRegisterTeacher!) { preRegisterTeacher(dto: \$dto) { __typename ...FormConfigFragment ...UserCommonFragment ...ConsumerDataFragment ...TeacherDataFragment ...StudentDataFragment } }  fragment FormConfigFragment on FormConfig { items __typename }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment ConsumerDataFragment on ConsumerAuthData { children { avatar birthdayYear id interests nickname } doNotTrack specialOffer subscription { channel expiryDate package productId purchaseToken status } email username __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }  fragment StudentDataFragment on StudentAuthData { username provider __typename }" 

  }
}
