// Stand-in for the Datadog Kotlin Multiplatform SDK's DatadogSite (SDK not served here; nothing is sent).
package com.datadog.kmp

enum class DatadogSite { US1, US3, US5, EU1, AP1, US1_FED }
