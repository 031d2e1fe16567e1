package com.quasadex.shared.services

import com.datadog.kmp.DatadogSite
import com.datadog.kmp.core.configuration.BatchProcessingLevel
import com.datadog.kmp.core.configuration.BatchSize
import com.datadog.kmp.core.configuration.UploadFrequency
import com.datadog.kmp.privacy.TrackingConsent
import com.quasadex.shared.Platform
import initializer.DatadogInitializer
import logging.PlatformConfigRegistry
import logging.RemoteLoggerConfig
import options.RemoteLoggerOptions
import app.config.PlatformConfig

/**
 * Remote logger using the Datadog KMP SDK
 */
object RemoteLogger {

    private var initialized = false
    private var config: RemoteLoggerConfig? = null

    /**
     * Initialize the shared remote logger
     *
     * @param context Platform-specific context passed on to the Datadog initializer
     */
    fun initialize(context: Any?) {
        if (!initialized) {
            try {
                val tag = "dev"
                val variant = ""

                val clientToken = "<DATADOG_CLIENT_TOKEN>"

                // Build Datadog options with all config values
                val options = RemoteLoggerOptions.Builder(clientToken, tag, variant)
                    .site(DatadogSite.EU1)
                    .batchSize(BatchSize.SMALL)
                    .uploadFrequency(UploadFrequency.FREQUENT)
                    .batchProcessingLevel(BatchProcessingLevel.HIGH)
                    .build()

                // Use granted consent
                val trackingConsent = TrackingConsent.GRANTED

                // Call the initializer
                DatadogInitializer.initialize(context, options, trackingConsent)

                // Initialize platform config registry
                val platformConfig = PlatformConfig.Builder().build()
                PlatformConfigRegistry.register(platformConfig)

                // Build service name including platform
                val serviceSuffix = buildString {
                    append("mobile-")
                    append(Platform.platformName.lowercase())
                }

                // Create our config with full service name including platform
                config = RemoteLoggerConfig.Builder()
                    .serviceName(serviceSuffix)
                    .withNetworkInfo(true)
                    .withLogcat(true)
                    .sampleRate(100.0f)
                    .build()

                initialized = true
            } catch (e: Exception) {
                initialized = false
                val msg = "RemoteLogger initialization failed: ${e.message}"
                println(msg)
            }
        }
    }
}
