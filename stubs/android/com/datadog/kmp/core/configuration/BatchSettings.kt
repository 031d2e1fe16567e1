// Stand-in for the Datadog Kotlin Multiplatform SDK's batch settings (SDK not served here; nothing is sent).
package com.datadog.kmp.core.configuration

enum class BatchSize { SMALL, MEDIUM, LARGE }

enum class UploadFrequency { FREQUENT, AVERAGE, RARE }

enum class BatchProcessingLevel { LOW, MEDIUM, HIGH }
