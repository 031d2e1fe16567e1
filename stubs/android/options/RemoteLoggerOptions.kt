// Stand-in for the Datadog SDK's core configuration, under the name the app calls it by (SDK not
// served here; nothing is sent).
package options

import com.datadog.kmp.DatadogSite
import com.datadog.kmp.core.configuration.BatchProcessingLevel
import com.datadog.kmp.core.configuration.BatchSize
import com.datadog.kmp.core.configuration.UploadFrequency

class RemoteLoggerOptions private constructor() {
    class Builder(clientToken: String, env: String, variant: String) {
        fun site(site: DatadogSite) = this
        fun batchSize(batchSize: BatchSize) = this
        fun uploadFrequency(uploadFrequency: UploadFrequency) = this
        fun batchProcessingLevel(level: BatchProcessingLevel) = this

        fun build() = RemoteLoggerOptions()
    }
}
