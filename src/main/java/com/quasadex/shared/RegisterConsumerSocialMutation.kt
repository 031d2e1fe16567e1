package com.quasadex.shared

import app.graphql.adapters.DtoVariablesAdapter
import app.graphql.adapters.SsoRegisterConsumerAdapter
import app.graphql.adapter.ConsumerDataFragment
import app.account.request.RegisterConsumerSso

/**
 * Registers a consumer account via single sign-on using the whole request object as the one
 * variable.
 */
data class RegisterConsumerSocialMutation(val dto: RegisterConsumerSso) : U2.z_2<RegisterConsumerSocialMutation.Data> {

  // Response adapter
  override fun a() = U2.b_2.d(SsoRegisterConsumerAdapter, false, 1, null)

  // Operation document
  override fun b(): String = Document.document()

  // Writes the operation variables
  override fun c(writer: Y2.d_2, customScalarAdapters: U2.p_2,
      withDefaults: Boolean) = DtoVariablesAdapter.writeVariables(writer, this, customScalarAdapters, withDefaults)

  /**
   * Persisted-query id bound to this exact document; changing the text without updating it breaks
   * the operation.
   */
  override fun id() = "410607531a23dd267ef3f108fa90be5e1dc0697b20e757875477c7565e8b017d"

  override fun name() = "RegisterConsumerSocial"

  /**
   * ssoRegisterConsumer is nullable, so callers must handle a null result as a failed
   * registration.
   */
  data class Data(val ssoRegisterConsumer: SsoRegisterConsumer?) : U2.C_2.a_2

  data class SsoRegisterConsumer(val __typename: String, val consumerDataFragment: ConsumerDataFragment)

  companion object Document {
    /**
     * The ConsumerDataFragment definition must stay in this string because the operation spreads
     * it.
     */
    fun document(): String =
        "mutation RegisterConsumerSocial(\$dto: RegisterConsumerSso!) { ssoRegisterConsumer(dto: \$dto) { __typename ...ConsumerDataFragment } }  fragment ConsumerDataFragment on ConsumerAuthData { children { avatar birthdayYear id interests nickname } doNotTrack specialOffer subscription { channel expiryDate package productId purchaseToken status } email username __typename }"
  }
}
