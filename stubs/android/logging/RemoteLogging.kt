// Stand-in for the Datadog SDK's logs feature and logger builder, under the names the app calls
// them by (SDK not served here; nothing is sent).
package logging

import app.config.PlatformConfig

object PlatformConfigRegistry {
    var config: PlatformConfig? = null
        private set

    fun register(config: PlatformConfig) {
        this.config = config
    }
}

class RemoteLoggerConfig private constructor(
    val serviceName: String,
    val networkInfo: Boolean,
    val logcat: Boolean,
    val sampleRate: Float,
) {
    class Builder {
        private var serviceName = ""
        private var networkInfo = false
        private var logcat = false
        private var sampleRate = 100f

        fun serviceName(name: String) = apply { serviceName = name }
        fun withNetworkInfo(enabled: Boolean) = apply { networkInfo = enabled }
        fun withLogcat(enabled: Boolean) = apply { logcat = enabled }
        fun sampleRate(rate: Float) = apply { sampleRate = rate }

        fun build() = RemoteLoggerConfig(serviceName, networkInfo, logcat, sampleRate)
    }
}
