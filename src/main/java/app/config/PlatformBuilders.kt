package app.config

import app.logging.LogsConfigBuilderAdapter
import app.logging.PlatformBuilder

/**
 * The platform's builder for its logs configuration: Datadog's logs configuration on Android.
 */
fun createPlatformBuilder(): PlatformBuilder = LogsConfigBuilderAdapter()
