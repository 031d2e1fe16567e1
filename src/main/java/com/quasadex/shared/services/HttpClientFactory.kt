/*
 * Builds Ktor clients for the REST API that share one set of defaults: a base URL, JSON Accept and
 * content negotiation, an auth header, platform headers, fixed timeouts and optional body logging.
 * createSharedClient goes through buildClient into configureClient, which installs each plugin and
 * hands its config to a small configureX helper. createPlainClient installs only the logging
 * plugin, with its own logger. Both paths read SharedUserManager and SharedModuleConfiguration, so
 * whatever those hold when a client is built or used shapes its requests.
 */
package com.quasadex.shared.services

import com.quasadex.shared.Platform
import com.quasadex.shared.configuration.SharedModuleConfiguration
import com.quasadex.shared.createHttpClient
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.utils.Console
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.LoggingConfig
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * Factory for creating configured HTTP client instances.
 */
object HttpClientFactory {
    
    /**
     * When whetherWarnUserTokenIsNull is true, it only logs a warning if no token is stored; the
     * client is still built either way.
     */
    private fun buildClient(serverUrl: String, whetherWarnUserTokenIsNull: Boolean): HttpClient {
        if (whetherWarnUserTokenIsNull) {
            if (SharedUserManager.getStoredToken() == null) {
                Console.oups.log("for request $serverUrl :: user token was missing. Use KeyValuePair.saveUserToken(token) to store the token whenever it changes.")
            }
        }
        return createHttpClient {
            configureClient(serverUrl, this)
        }
    }
    
    private fun configureClient(serverUrl: String, config: HttpClientConfig<*>) {
        // Ktor's DefaultRequest runs this block for each outgoing request, so the token and
        // headers are read per request rather than once at build time.
        config.defaultRequest {
            configureDefaultRequest(serverUrl, this)
        }
        config.install(HttpTimeout) {
            configureTimeouts(this)
        }
        config.install(ContentNegotiation) {
            configureContentNegotiation(this)
        }
        
        config.install(Logging) {
            configureLogging(this)
        }
    }
    
    private fun configureDefaultRequest(serverUrl: String, request: DefaultRequest.DefaultRequestBuilder) {
        request.header(HttpHeaders.Accept, ContentType.Application.Json)
        
        // Add token if available
        val token = SharedUserManager.getStoredToken()
        // With no stored token the "token" header is left off, and requests go out unauthenticated
        // instead of failing here.
        if (token != null) {
            request.header("token", token)
        }
        
        // Add platform headers
        request.header("build_variant", Platform.buildVariant)
        request.header("platform", Platform.platformName)
        
        // Relative request paths resolve against serverUrl, so callers pass only the endpoint
        // path.
        request.url(serverUrl)
    }
    
    /**
     * Both limits come to 60 * 1000 = 60000 ms; the connect timeout is left at the plugin default.
     */
    private fun configureTimeouts(timeout: HttpTimeoutConfig) {
        val ROUTE_TIMEOUT = 60L
        timeout.requestTimeoutMillis = ROUTE_TIMEOUT * 1000
        timeout.socketTimeoutMillis = ROUTE_TIMEOUT * 1000
    }
    
    private fun configureContentNegotiation(contentConfig: ContentNegotiationConfig) {
        contentConfig.json(Json {
            configureJson(this)
        })
    }
    
    private fun configureJson(jsonBuilder: JsonBuilder) {
        jsonBuilder.apply {
            // Unknown response fields are dropped, lenient parsing accepts non-strict JSON, and
            // coerceInputValues falls back to property defaults for nulls or unknown enum values
            // in non-null fields.
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
        }
    }
    
    private fun configureLogging(loggingConfig: LoggingConfig) {
        loggingConfig.apply {
            // Bodies are logged only when kmmMigrated is true; otherwise the plugin is installed
            // but logs nothing.
            level = if (SharedModuleConfiguration.kmmMigrated) LogLevel.BODY else LogLevel.NONE
            logger = RestLogger()
        }
    }
    
    /**
     * Configure a client with logging plugin options
     */
    private fun configureLoggingPlugin(config: HttpClientConfig<*>) {
        // Only createPlainClient uses this path, so a plain client has no base URL, headers,
        // timeouts or JSON setup.
        config.install(Logging) {
            configureRestLogging(this)
        }
    }
    
    /**
     * Configure REST logging
     */
    private fun configureRestLogging(loggingConfig: LoggingConfig) {
        loggingConfig.apply {
            level = if (SharedModuleConfiguration.kmmMigrated) LogLevel.BODY else LogLevel.NONE
            logger = RestLoggerAlt()
        }
    }
    
    /**
     * Creates a configured HttpClient for API requests.
     * 
     * @param serverUrl The base server URL
     * @return Configured HttpClient
     */
    fun createSharedClient(serverUrl: String): HttpClient {
        return buildClient(serverUrl, false)
    }
    
    /**
     * Creates an HttpClient with only the logging plugin installed.
     * 
     * @return Basic HttpClient
     */
    fun createPlainClient(): HttpClient {
        return createHttpClient {
            configureLoggingPlugin(this)
        }
    }

    /**
     * Sends Ktor log lines to Console.rest, the same sink RestLogger uses.
     */
    class RestLoggerAlt : Logger {
        override fun log(message: String) {
            Console.rest.log(message)
        }
    }

    class RestLogger : Logger {
        override fun log(message: String) {
            Console.rest.log(message)
        }
    }
}
