// Stand-in for the Datadog SDK's logs feature and logger builder, under the names the app calls
// them by (SDK not served here; nothing is sent).
package logging

import app.config.PlatformConfig

object PlatformConfigRegistry {
    fun register(config: PlatformConfig) {
    }
}

class RemoteLoggerConfig private constructor() {
    class Builder {
        fun serviceName(name: String) = this
        fun withNetworkInfo(enabled: Boolean) = this
        fun withLogcat(enabled: Boolean) = this
        fun sampleRate(rate: Float) = this

        fun build() = RemoteLoggerConfig()
    }
}
