/*
 * Builds ktor HttpClient instances for the shared module's REST calls. createClient gives every
 * request default headers (a token when one is stored, the build variant and the platform) and a
 * base URL, and adds timeouts, JSON content negotiation and logging. createUploadClient installs
 * only the logging setup. In both clients, logging goes to Console.rest at body level in debug
 * builds and is off otherwise. The public createClient passes false for authentication to the
 * private overload.
 */
package com.quasadex.shared.services

import com.quasadex.shared.BuildInfo
import com.quasadex.shared.configuration.SharedModuleConfiguration
import com.quasadex.shared.httpClient
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.utils.Console
import io.ktor.client.HttpClient
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object RestApiServiceFactory {

    fun createClient(serverUrl: String): HttpClient {
        return createClient(serverUrl, false)
    }

    private fun createClient(serverUrl: String, isAuthenticatedRequest: Boolean): HttpClient {
        // This only logs a warning and still builds the client, which then sends requests without
        // a token header.
        if (isAuthenticatedRequest && SharedUserManager.userToken == null) {
            Console.oups.log("for request $serverUrl :: user token was missing. Use KeyValuePair.saveUserToken(token) to store the token whenever it changes.")
        }
        return httpClient {
            defaultRequest {
                header(HttpHeaders.k, ContentType.a_2.a)
                SharedUserManager.userToken?.let { header("token", it) }
                header("build_variant", BuildInfo.buildVariant)
                header("platform", BuildInfo.platform)
                // Request paths resolve against this server URL.
                url(serverUrl)
            }
            // Both timeouts are 60000 milliseconds, which is one minute.
            install(HttpTimeout) {
                h = 60000
                g = 60000
            }
            install(ContentNegotiation) {
                json(Json {
                    h = true
                    g = true
                    f = true
                })
            }
            install(Logging) {
                // Body-level logging prints full request and response bodies, so it is enabled
                // only in debug builds.
                level = if (SharedModuleConfiguration.isDebugBuild()) {
                    LogLevel.BODY
                } else {
                    LogLevel.NONE
                }
                // Sends ktor's log lines through Console.rest instead of the default logger.
                logger = object : Logger {
                    override fun log(message: String) {
                        Console.rest.log(message)
                    }
                }
            }
        }
    }

    fun createUploadClient(): HttpClient {
        // Unlike createClient, this client has no default headers, base URL, timeouts or JSON
        // setup, so each request must supply these itself.
        return httpClient {
            install(Logging) {
                level = if (SharedModuleConfiguration.isDebugBuild()) {
                    LogLevel.BODY
                } else {
                    LogLevel.NONE
                }
                this.logger = object : Logger {
                    override fun log(message: String) {
                        Console.rest.log(message)
                    }
                }
            }
        }
    }
}
