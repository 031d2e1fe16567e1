/*
 * Maps named playback speeds to their rate multipliers.
 */
package com.quasadex.shared.reader

enum class PlaybackSpeed(
    val speed: Double,
) {
    FAST(1.25),
    NORMAL(1.0),
    SLOW(0.75);

    companion object {
        fun fromSpeed(speed: Double): PlaybackSpeed {
            // Matches by exact Double equality: 1.25 gives FAST, while 1.2 throws
            // IllegalArgumentException.
            return entries.firstOrNull { it.speed == speed }
                ?: throw IllegalArgumentException("Unsupported playback speed: $speed")
        }
    }
}
