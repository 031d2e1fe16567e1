/*
 * Wraps the Datadog Android Logger behind AppLogger. The nested builder adapter forwards each
 * setting to Datadog's Logger.Builder and returns itself so calls can be chained. `build()` wraps
 * the resulting native logger in a new LoggerAdapter.
 */
package app.logging2

class LoggerAdapter(nativeLogger: com.datadog.android.log.Logger) : AppLogger {
    class LoggerBuilderAdapter(
        nativeLoggerBuilder: com.datadog.android.log.Logger.Builder,
    ) : AppLogger.LoggerBuilder {
        /**
         * Every setting goes to this one native builder, so each `build()` call reflects all
         * settings made before it.
         */
        private val builder = nativeLoggerBuilder

        override fun setLogcatEnabled(enabled: Boolean): AppLogger.LoggerBuilder {
            builder.setLogcatLogsEnabled(enabled)
            return this
        }

        override fun setRemoteSampleRate(sampleRate: Float): AppLogger.LoggerBuilder {
            builder.setRemoteSampleRate(sampleRate)
            return this
        }

        override fun setService(service: String): AppLogger.LoggerBuilder {
            builder.setService(service)
            return this
        }

        override fun build(): AppLogger {
            return LoggerAdapter(builder.build())
        }

        override fun setNetworkInfoEnabled(enabled: Boolean): AppLogger.LoggerBuilder {
            builder.setNetworkInfoEnabled(enabled)
            return this
        }
    }

    private val logger = nativeLogger
}
