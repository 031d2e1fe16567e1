/*
 * Adapts a logs configuration builder to PlatformBuilder; build() delegates to it, and a fresh
 * builder is the default.
 */
package app.logging

import com.datadog.android.log.LogsConfiguration

class LogsConfigBuilderAdapter(
    private val nativeBuilder: LogsConfiguration.Builder = LogsConfiguration.Builder()
) : PlatformBuilder {

    override fun build(): LogsConfiguration {
        return nativeBuilder.build()
    }
}
