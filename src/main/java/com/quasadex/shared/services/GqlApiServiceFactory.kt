/*
 * Builds Apollo GraphQL clients for a server URL, with the app's standard headers and logging.
 * Both public entry points go through the same builder, and the authenticated flag only adds a log
 * line when no token is stored. The stored user token is read once, at build time, and sent as the
 * authorization header, so a client built before a token change keeps the old value. Every HTTP
 * request passes through the request-logging interceptor, and every Apollo response flow is
 * watched by the response logger without being changed.
 */
package com.quasadex.shared.services

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.ApolloRequest
import com.apollographql.apollo.api.ApolloResponse
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.http.ByteStringHttpBody
import com.apollographql.apollo.api.http.HttpHeader
import com.apollographql.apollo.api.http.HttpRequest
import com.apollographql.apollo.api.http.HttpResponse
import com.apollographql.apollo.interceptor.ApolloInterceptor
import com.apollographql.apollo.interceptor.ApolloInterceptorChain
import com.apollographql.apollo.network.http.ApolloClientAwarenessInterceptor
import com.apollographql.apollo.network.http.HttpInterceptor
import com.apollographql.apollo.network.http.HttpInterceptorChain
import com.quasadex.shared.Platform
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.SharedModuleConfiguration
import com.quasadex.shared.stats.AnalyticsReporter
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.utils.Console
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import okio.Buffer

object GqlApiServiceFactory {
    val instance get() = this


    fun clientFor(serverUrl: String): ApolloClient {
        return createClient(serverUrl, authenticated = false)
    }

    fun authenticatedClientFor(serverUrl: String): ApolloClient {
        return createClient(serverUrl, authenticated = true)
    }

    private fun createClient(serverUrl: String, authenticated: Boolean): ApolloClient {
        // This doesn't stop the build: the client is still created, with an empty authorization
        // header.
        if (authenticated && SharedUserManager.getStoredToken() == null) {
            Console.oups.log(
                "for request $serverUrl :: user token was missing. " +
                    "Use KeyValuePair.saveUserToken(token) to store the token whenever it changes."
            )
        }
        return createBuilder(serverUrl).build()
    }

    private fun createBuilder(serverUrl: String): ApolloClient.Builder {
        return ApolloClient.Builder().apply {
            serverUrl(serverUrl)

            // A missing token becomes an empty authorization value; the header itself is still
            // sent.
            val userToken = SharedUserManager.getStoredToken() ?: ""
            httpHeaders(
                listOf(
                    HttpHeader(
                        "authorization",
                        userToken
                    ),
                    HttpHeader("build_variant", Platform.buildVariant),
                    HttpHeader("platform", Platform.platformName),
                    HttpHeader("X-Language", SharedModuleConfiguration.language),
                    HttpHeader("X-BuildVersionCode", SharedModuleConfiguration.appVersionCode),
                    HttpHeader("X-BuildVersionName", SharedModuleConfiguration.appVersionName),
                )
            )

            // Request logging works on the raw HTTP request, while response logging works at the
            // Apollo level on parsed responses.
            addHttpInterceptor(LoggingRequestInterceptor())
            addInterceptor(LoggingResponseApolloInterceptor())

            // Apollo's interceptor that attaches client name and version headers, set here to the
            // platform name and app version.
            addHttpInterceptor(ApolloClientAwarenessInterceptor(Platform.platformName, AppConfig.appVersion))
        }

    }

    private class LoggingRequestInterceptor : HttpInterceptor {

        override suspend fun intercept(request: HttpRequest, chain: HttpInterceptorChain): HttpResponse {

            val body = request.body
            var newRequest = request
            // Stays empty when there is no body or reading it fails, and the log line then shows
            // no body.
            var bodyBytes: String = ""
            if (body != null) {
                try {
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    val byteString = buffer.readByteString()
                    bodyBytes = byteString.utf8()

                    // the body has been read for logging, so the request is rebuilt with an in-memory copy of it
                    newRequest = request.newBuilder()
                        .body(
                            ByteStringHttpBody(body.contentType, byteString)
                        )
                        .build()

                } catch (e: Exception) {
                    // On failure the original request is sent unchanged; the error is reported,
                    // not thrown.
                    AnalyticsReporter.handle()?.reportError("LoggingRequest failed with: ${e.message}")
                }
            }

            // Logs the original URL together with the UTF-8 text of the body bytes that were read.
            Console.httpIntercept.log("REQUEST :: ${request.url} :: $bodyBytes")

            return chain.proceed(newRequest)
        }

        /**
         * Delegates to the interface's default dispose.
         */
        override fun dispose() {
            super<HttpInterceptor>.dispose()
        }
    }

    private class LoggingResponseApolloInterceptor : ApolloInterceptor {

        override fun <D : Operation.Data> intercept(
            request: ApolloRequest<D>,
            chain: ApolloInterceptorChain,
        ): Flow<ApolloResponse<D>> {
            // onEach only observes: each emitted response, including every item of a
            // multi-response flow, passes through untouched.
            return chain.proceed(request).onEach {
                // do nothing but to observe
                try {
                    Console.httpIntercept.log("RESPONSE :: ${request.operation.name()} -- ${it.data}")
                } catch (e: Exception) {
                    // A logging failure is reported and swallowed, so the response still reaches
                    // the caller.
                    AnalyticsReporter.handle()?.reportError("LoggingResponse failed with: ${e.message} | $it")
                }

            }
        }
    }
}
