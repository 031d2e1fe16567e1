/*
 * Writes the idToken and provider variables of a LoginWithSocialMutation as name/value pairs into
 * a JSON object the caller has already opened. provider is serialized by AuthProviderAdapter.
 */
package app.graphql.adapters

import app.adapters.AuthProviderAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.LoginWithSocialMutation

/**
 * Input Adapter for [LoginWithSocialMutation]
 *
 */
object LoginWithIdTokenInputAdapter {
  fun writeInput(
    writer: JsonWriter,
    value: LoginWithSocialMutation,
    customScalarAdapters: CustomScalarAdapters,
    shouldWriteInputObjectBraces: Boolean
  ) {
    writer.name("idToken")
    StringAdapter.toJson(writer, customScalarAdapters, value.idToken)
    writer.name("provider")
    AuthProviderAdapter.toJson(writer , customScalarAdapters , value.provider)
  }
}
