// Stand-in for the Datadog Kotlin Multiplatform SDK's batch settings (SDK not served here; nothing is sent).
package com.datadog.kmp.core.configuration

enum class BatchSize { SMALL }

enum class UploadFrequency { FREQUENT }

enum class BatchProcessingLevel { HIGH }
