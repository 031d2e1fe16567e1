/*
 * Sends GraphQL requests to the server at AppConfig.instance.gqlServerUrl and turns the responses
 * into plain values. Each method gets a client from GqlApiServiceFactory, builds and executes its
 * own operation, and turns any GraphQL errors into an Exception whose message is the error list.
 * The magic link, force update and school search calls return their values directly and let
 * exceptions reach the caller. The two app config calls run inside safeApolloCall and pass the
 * response to rethrowNetworkError before checking for GraphQL errors. The class holds no state, so
 * its calls need no particular order.
 */
package com.quasadex.shared.configuration

import app.account.request.AppConfigInput
import app.account.request.CheckAppVersionInput
import app.account.request.MagicLinkRequest
import app.account.request.SchoolSignUpSearchData
import com.apollographql.apollo.api.Optional
import com.quasadex.shared.CheckForceUpdateQuery
import com.quasadex.shared.GetMagicLinkMutation
import com.quasadex.shared.SearchSchoolQuery
import com.quasadex.shared.UserDependentAppConfigQuery
import com.quasadex.shared.UserIndependentAppConfigQuery
import com.quasadex.shared.apollo.rethrowNetworkError
import com.quasadex.shared.apollo.safeApolloCall
import com.quasadex.shared.services.GqlApiServiceFactory
import com.quasadex.shared.type.WebDestination

class ConfigRepository {
    suspend fun callGetMagicLink(
        destination: WebDestination,
        shouldCreateUser: Boolean
    ): String? {
        // The client is requested for the current gqlServerUrl on every call rather than being
        // stored in a field.
        val responseData = GqlApiServiceFactory.instance.clientFor(
            AppConfig.instance.gqlServerUrl
        ).mutation(
            GetMagicLinkMutation(
                MagicLinkRequest(
                    sendEmail = shouldCreateUser,
                    destination = Optional.present(destination)
                )
            )
        ).execute()

        // Errors win over any partial data: even if a URL came back, an error list makes the call
        // throw.
        if (responseData.hasErrors()) {
            throw Exception(responseData.errors.toString())
        } else {
            // Gives null when data, getMagicLink or url is missing.
            return responseData.data?.getMagicLink?.url
        }
    }

    suspend fun callGetForceUpdateInfo(
        appPlatform: String, version: String, buildNumber: String
    ): String? {
        val responseData = GqlApiServiceFactory.instance.clientFor(
            AppConfig.instance.gqlServerUrl
        ).query(
            CheckForceUpdateQuery(
                CheckAppVersionInput(
                    devicePlatform = appPlatform,
                    appVersionCode = buildNumber,
                    appVersionName = version
                )
            )
        ).execute()

        if (responseData.hasErrors()) {
            throw Exception(responseData.errors.toString())
        } else {
            responseData.data?.let {
                // Gives checkAppVersion's type, or null if checkAppVersion is null; null data
                // skips this block and reaches the null return below.
                return it.checkAppVersion?.type
            }
            return null
        }
    }

    /**
     * The call fails if a network error occurred,
     * with [Exception] if data is returned but errors are present,
     * and with [Exception] if data is returned but webTools is null
     *
     * @return A [Result] with the web tools list of the User Dependent App Config
     */
    suspend fun callGetUserDependentAppConfig(
        billingCountryCode: String, simCardCountryCode: String
    ) = safeApolloCall {
        val responseData = GqlApiServiceFactory.instance.clientFor(
            AppConfig.instance.gqlServerUrl
        ).query(
            UserDependentAppConfigQuery(
                AppConfigInput(
                    billingCountryCode = Optional.present(billingCountryCode).takeIf { billingCountryCode.isNotEmpty() } ?: Optional.absent(),
                    simCardCountryCode = Optional.present(simCardCountryCode).takeIf { simCardCountryCode.isNotEmpty() } ?: Optional.absent()
                ),
            )
        ).execute()

        // Runs before the hasErrors check, so the response goes to rethrowNetworkError first.
        rethrowNetworkError(responseData)

        if (responseData.hasErrors()) {
            throw Exception(responseData.errors.toString())
        } else {
            // Missing data or a missing getAuthAppConfig also ends in the "Web tools was null"
            // exception.
            return@safeApolloCall responseData.data?.getAuthAppConfig?.webTools ?: throw Exception("Web tools was null")
        }
    }


    /**
     * The call fails if a network error occurred,
     * with [Exception] if data is returned but errors are present,
     * and with [Exception] if data is returned but appConfig, sso or countries is null
     *
     * @return A [Result] with a [Triple] containing the preferred country code, the Sso information and a list of countries
     */
    suspend fun callGetUserIndependentAppConfig(
        billingCountryCode: String, simCardCountryCode: String
    ) = safeApolloCall {

        // Country codes are mapped as in the user dependent call, with empty strings sent as
        // absent.
        val responseData = GqlApiServiceFactory.instance.clientFor(
            AppConfig.instance.gqlServerUrl
        ).query(
            UserIndependentAppConfigQuery(
                AppConfigInput(
                    billingCountryCode = Optional.present(billingCountryCode).takeIf { billingCountryCode.isNotEmpty() } ?: Optional.absent(),
                    simCardCountryCode = Optional.present(simCardCountryCode).takeIf { simCardCountryCode.isNotEmpty() } ?: Optional.absent()
                )
            )
        ).execute()

        rethrowNetworkError(responseData)

        if (responseData.hasErrors()) {
            throw Exception(responseData.errors.toString())
        } else {
            // A missing preferred country falls back to an empty string instead of failing, unlike
            // sso and countries.
            val countryFromNetwork = responseData.data?.getAppConfig?.preferredCountryCode ?: ""
            val ssoNetwork = responseData.data?.getAppConfig?.ssoConfig ?: throw Exception("Sso was null")
            val countriesNetwork = responseData.data?.getAppConfig?.countries ?: throw Exception("Countries was null")
            // The Triple holds the preferred country, then the sso config, then the countries.
            return@safeApolloCall Triple(countryFromNetwork, ssoNetwork, countriesNetwork)
        }
    }

    suspend fun callSearchSchool(searchTxt: String, searchCountry: String, queryToken: String, includesTransfer: Boolean): List<SearchSchoolQuery.Result> {
        val responseData = GqlApiServiceFactory.instance.clientFor(
            AppConfig.instance.gqlServerUrl
        ).query(
            SearchSchoolQuery(
                input = Optional.present(
                    SchoolSignUpSearchData(
                        countryIso = Optional.present(listOf(searchCountry)),
                        searchTxt = searchTxt,
                        gSessionToken = queryToken,
                        includeAllEstablishmentTypes = Optional.present(includesTransfer)
                    )
                )
            )
        ).execute()

        if (responseData.hasErrors()) {
            throw Exception(responseData.errors.toString())
        } else {
            // Null entries are dropped and a missing result gives an empty list, so this method
            // never returns null.
            return responseData.data?.schoolSignUpSearch?.results?.filterNotNull() ?: listOf()
        }
    }
}
