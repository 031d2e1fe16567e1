// Stand-in for the Datadog Android SDK's LogsConfiguration (SDK not served here; nothing is sent).
package com.datadog.android.log

class LogsConfiguration private constructor() {
    class Builder {
        fun build(): LogsConfiguration = LogsConfiguration()
    }
}
