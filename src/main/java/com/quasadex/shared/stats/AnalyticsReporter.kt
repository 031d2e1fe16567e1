package com.quasadex.shared.stats

/**
 * Hands non-fatal problems from the shared code to the crash reporter the app registers; with none
 * registered they go nowhere. The accessors and report methods carry the several names the shared
 * code calls them by.
 */
object AnalyticsReporter {
    @JvmField
    val instance = this

    interface AnalyticsReporterHandle {
        fun logNonFatal(s: String)
        fun logMessage(s: String)
        fun setCustomKey(k: String, v: String)

        fun report(s: String) = logNonFatal(s)
        fun reportError(s: String) = logNonFatal(s)
        fun logError(s: String) = logNonFatal(s)
        fun nonFatalIssue(s: String) = logNonFatal(s)
        fun reportArgs(s: String) = logNonFatal(s)
    }

    private var registered: AnalyticsReporterHandle? = null

    fun registerHandle(handle: AnalyticsReporterHandle) {
        registered = handle
    }

    fun current() = registered
    fun handle() = registered
    fun instance() = registered
    fun getHandle() = registered
    fun getAnalytics() = registered
}
