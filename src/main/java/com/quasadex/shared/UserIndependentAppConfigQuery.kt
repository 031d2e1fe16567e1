/*
 * Describes a GraphQL query for app configuration that needs no signed-in user: a preferred
 * country code, a country list and the auth providers each sign-in or sign-up flow offers. The
 * caller supplies an AppConfigInput. serializeVariables passes the query to
 * InputVariablesAdapter2, which writes that input as the input variable. adapter() uses
 * AppConfigAdapter to build Data, whose nested classes mirror the selection set.
 */
package com.quasadex.shared

import com.quasadex.shared.type.AuthProvider
import app.graphql.adapters.AppConfigAdapter
import app.graphql.adapters.InputVariablesAdapter2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.account.request.AppConfigInput
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

 /**
  * Being a data class, equality and hashing follow the input property.
  */
 data class UserIndependentAppConfigQuery (
    val input: AppConfigInput
) : Query<UserIndependentAppConfigQuery.Data> {
  override fun id(): String = ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "UserIndependentAppConfig"

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  override fun adapter(): Adapter<Data> = AppConfigAdapter.obj()

  override fun serializeVariables(writer: JsonWriter,customScalarAdapters: CustomScalarAdapters,withDefaults: Boolean) {
    InputVariablesAdapter2.writeVariables(writer, this, customScalarAdapters, withDefaults)
  }

  data class Data(
    val getAppConfig: GetAppConfig
  ) : Query.Data


  data class GetAppConfig(
    val preferredCountryCode: String?,
    val countries: List<Country>,
    val ssoConfig: SsoConfig
  )


  data class Country(
    val id: String,
    val iso: String,
    val name: String
  )


  data class SsoConfig(
    val teacherSignUpEnabled: Boolean,
    val all: List<AuthProvider>,
    val signIn: List<AuthProvider>,
    val parentSignUp: List<AuthProvider>,
    val teacherSignUp: List<AuthProvider>
  )

  companion object {
    const val ID: String = "5a6d1940b0c6335eb4b86164316651d6c86b4b16e5fcf2b3f784151ab559a210"

    /**
     * Query document minified.
     *
     * ```
     * <pre>
     *   query UserIndependentAppConfig($input: AppConfigInput!) {
     *     getAppConfig(input: $input) {
     *       preferredCountryCode
     *       countries {
     *         id
     *         iso
     *         name
     *       }
     *       ssoConfig {
     *         teacherSignUpEnabled
     *         all
     *         signIn
     *         parentSignUp
     *         teacherSignUp
     *       }
     *     }
     *   }
     * </pre>
     * ```
     */
    val OPERATION_DOCUMENT: String
      get() = QUERY_DOCUMENT
    /**
     * Here ${'$'} yields a literal dollar sign, so $input stays a GraphQL variable instead of a
     * Kotlin template; the three pieces concatenate into the single line shown in the comment
     * above.
     */
    const val QUERY_DOCUMENT: String = ("query UserIndependentAppConfig(${'$'}input: AppConfigInput!) { getAppConfig(input: ${'$'}input) { preferredCountryCode "
        + "countries { id iso name } "
        + "ssoConfig { teacherSignUpEnabled all signIn parentSignUp teacherSignUp } } }")
  }
}
