/*
 * Builds one shared AudioAttributes value once, when this object is first accessed.
 */
package app.audio.telnetro

import androidx.media3.common.AudioAttributes

internal object TimelineAudioDefaults {
    val audioAttributes: AudioAttributes = AudioAttributes.Builder()
        .c(1)
        .d(1)
        .b(3)
        .build()
}
