// Stand-in for the Datadog SDK's initialization (SDK not served here): it takes the options and
// consent and sends nothing.
package initializer

import com.datadog.kmp.privacy.TrackingConsent
import options.RemoteLoggerOptions

object DatadogInitializer {
    fun initialize(context: Any?, options: RemoteLoggerOptions, trackingConsent: TrackingConsent) {
    }
}
