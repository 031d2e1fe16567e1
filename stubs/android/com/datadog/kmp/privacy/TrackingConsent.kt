// Stand-in for the Datadog Kotlin Multiplatform SDK's TrackingConsent (SDK not served here; nothing is sent).
package com.datadog.kmp.privacy

enum class TrackingConsent { GRANTED }
