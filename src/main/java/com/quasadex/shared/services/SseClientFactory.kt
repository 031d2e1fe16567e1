/*
 * Builds a Ktor client for Server-Sent Events streams. createSseClient hands the config to
 * configureSseClient, which installs SSE, timeouts, default headers and logging. Unlike the REST
 * factory, it sets no base URL, so callers give full URLs. It sends the token as a Bearer
 * Authorization header rather than a "token" header.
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
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.LoggingConfig
import io.ktor.client.plugins.sse.SSE
import io.ktor.client.plugins.sse.SSEConfig
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

/**
 * Factory for creating Server-Sent Events (SSE) client instances.
 * Uses Ktor's SSE plugin for true streaming support.
 */
object SseClientFactory {
    
    /**
     * Creates a configured HttpClient for SSE streaming requests.
     * 
     * @return Configured HttpClient with SSE support
     */
    fun createSseClient(): HttpClient {
        return createHttpClient {
            configureSseClient(this)
        }
    }
    
    private fun configureSseClient(config: HttpClientConfig<*>) {
        // Comment and retry-only events are passed to the session instead of being skipped, so
        // readers see keep-alive comments and server retry hints.
        config.install(SSE) {
            configureSse(this)
        }
        
        config.install(HttpTimeout) {
            configureTimeouts(this)
        }
        
        config.defaultRequest {
            configureDefaultRequest(this)
        }
        
        config.install(Logging) {
            configureLogging(this)
        }
    }
    
    private fun configureSse(sseConfig: SSEConfig) {
        sseConfig.apply {
            // Show comment events
            showCommentEvents()
            
            // Show retry events
            showRetryEvents()
        }
    }
    
    private fun configureTimeouts(timeout: HttpTimeoutConfig) {
        // Longer timeouts suitable for streaming
        val STREAMING_TIMEOUT = 120L // 2 minutes
        val CONNECTION_TIMEOUT = 600L // 10 minutes
        
        timeout.apply {
            // An infinite request timeout lets a stream stay open indefinitely; only silence
            // longer than 120 * 1000 = 120000 ms on the socket ends it.
            requestTimeoutMillis = HttpTimeoutConfig.INFINITE_TIMEOUT_MS
            socketTimeoutMillis = STREAMING_TIMEOUT * 1000
            // 600 * 1000 = 600000 ms allowed to establish the connection.
            connectTimeoutMillis = CONNECTION_TIMEOUT * 1000
        }
    }
    
    private fun configureDefaultRequest(request: DefaultRequest.DefaultRequestBuilder) {
        // Add SSE-specific headers
        request.header(HttpHeaders.Accept, "text/event-stream")
        
        // Add authentication token if available
        val token = SharedUserManager.getStoredToken()
        if (token != null) {
            // The Authorization header is sent only when a token is stored; without one the stream
            // request goes out with no auth header.
            request.header("Authorization", "Bearer $token")
        }
        
        // Add Origin header
        request.header("Origin", "https://app.reader.example")
        
        // Add platform headers
        request.header("build_variant", Platform.buildVariant)
        // The same build_variant and platform headers as the REST client, so the server can tell
        // SSE and REST calls from one app build apart the same way.
        request.header("platform", Platform.platformName)
    }
    
    private fun configureLogging(loggingConfig: LoggingConfig) {
        loggingConfig.apply {
            // Stream bodies are logged only when kmmMigrated is true.
            level = if (SharedModuleConfiguration.kmmMigrated) LogLevel.BODY else LogLevel.NONE
            logger = SseLogger()
        }
    }
    
    class SseLogger : Logger {
        override fun log(message: String) {
            Console.rest.log(message)
        }
    }
}
