// Stand-in for the Datadog SDK's core configuration, under the name the app calls it by (SDK not
// served here; nothing is sent).
package options

import com.datadog.kmp.DatadogSite
import com.datadog.kmp.core.configuration.BatchProcessingLevel
import com.datadog.kmp.core.configuration.BatchSize
import com.datadog.kmp.core.configuration.UploadFrequency

class RemoteLoggerOptions private constructor(
    val clientToken: String,
    val env: String,
    val variant: String,
    val site: DatadogSite,
    val batchSize: BatchSize,
    val uploadFrequency: UploadFrequency,
    val batchProcessingLevel: BatchProcessingLevel,
) {
    class Builder(private val clientToken: String, private val env: String, private val variant: String) {
        private var site = DatadogSite.US1
        private var batchSize = BatchSize.MEDIUM
        private var uploadFrequency = UploadFrequency.AVERAGE
        private var batchProcessingLevel = BatchProcessingLevel.MEDIUM

        fun site(site: DatadogSite) = apply { this.site = site }
        fun batchSize(batchSize: BatchSize) = apply { this.batchSize = batchSize }
        fun uploadFrequency(uploadFrequency: UploadFrequency) = apply { this.uploadFrequency = uploadFrequency }
        fun batchProcessingLevel(level: BatchProcessingLevel) = apply { this.batchProcessingLevel = level }

        fun build() = RemoteLoggerOptions(clientToken, env, variant, site, batchSize, uploadFrequency, batchProcessingLevel)
    }
}
