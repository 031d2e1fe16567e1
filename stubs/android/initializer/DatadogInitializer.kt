// Stand-in for the Datadog SDK's initialization (SDK not served here): it records the options and
// consent and sends nothing.
package initializer

import com.datadog.kmp.privacy.TrackingConsent
import options.RemoteLoggerOptions

object DatadogInitializer {
    var options: RemoteLoggerOptions? = null
        private set
    var trackingConsent: TrackingConsent = TrackingConsent.PENDING
        private set

    fun initialize(context: Any?, options: RemoteLoggerOptions, trackingConsent: TrackingConsent) {
        this.options = options
        this.trackingConsent = trackingConsent
    }
}
