// Stand-in for the Datadog Kotlin Multiplatform SDK's DatadogSite (SDK not served here; nothing is sent).
package com.datadog.kmp

enum class DatadogSite { EU1 }
