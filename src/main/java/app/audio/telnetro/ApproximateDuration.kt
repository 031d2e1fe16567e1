package app.audio.telnetro

/**
 * A duration that is either known, in milliseconds, or not known yet.
 */
sealed class ApproximateDuration {
    data class Time(val durationMs: Int) : ApproximateDuration()

    object Unspecified : ApproximateDuration()
}
