/*
 * Describes the GraphQL mutation that runs ssoRegisterConsumer with a RegisterConsumerSso dto.
 * DtoVariablesAdapter writes dto as the $dto variable, and SsoRegisterConsumerAdapter parses the
 * reply into Data. The account fields come from ConsumerDataFragment, including children,
 * subscription, email and username.
 */
package com.quasadex.shared

import app.graphql.adapters.DtoVariablesAdapter
import app.graphql.adapters.SsoRegisterConsumerAdapter
import app.graphql.adapter.ConsumerDataFragment
import app.account.request.RegisterConsumerSso
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class RegisterConsumerSocialMutation(val dto: RegisterConsumerSso) : Mutation<RegisterConsumerSocialMutation.Data> {

  // Response adapter
  override fun adapter() = SsoRegisterConsumerAdapter.obj()

  // Operation document
  override fun document(): String = Document.document()

  // Writes the operation variables
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean) = DtoVariablesAdapter.writeVariables(writer, this, customScalarAdapters, withDefaults)

  /**
   * The id is a constant kept apart from the document text, so changing document() does not change
   * it.
   */
  override fun id() = "410607531a23dd267ef3f108fa90be5e1dc0697b20e757875477c7565e8b017d"

  override fun name() = "RegisterConsumerSocial"

  /**
   * The root field lists no selections under the Mutation type, so code walking this compiled
   * field sees no child fields.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  /**
   * A null ssoRegisterConsumer is a valid Data, so callers must check it before reading the
   * fragment.
   */
  data class Data(val ssoRegisterConsumer: SsoRegisterConsumer?) : Mutation.Data

  /**
   * consumerDataFragment is non-null, so the fragment's fields are read whenever the object itself
   * is present.
   */
  data class SsoRegisterConsumer(val __typename: String, val consumerDataFragment: ConsumerDataFragment)

  companion object Document {
    fun document(): String =
        "mutation RegisterConsumerSocial(\$dto: RegisterConsumerSso!) { ssoRegisterConsumer(dto: \$dto) { __typename ...ConsumerDataFragment } }  fragment ConsumerDataFragment on ConsumerAuthData { children { avatar birthdayYear id interests nickname } doNotTrack specialOffer subscription { channel expiryDate package productId purchaseToken status } email username __typename }"
  }
}
