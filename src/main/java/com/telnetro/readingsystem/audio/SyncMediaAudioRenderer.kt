/*
 * Native rendering carries session metadata and media commands; web rendering is a stateless
 * singleton.
 */
package com.telnetro.readingsystem.audio

sealed class SyncMediaAudioRenderer {
    data class NativeAudioRenderer(
        val mediaSessionMetadata: TelnetroMediaSessionMetadata,
        val mediaCommands: TelnetroMediaCommands,
    ) : SyncMediaAudioRenderer()
    object WebAudioRenderer : SyncMediaAudioRenderer()
}
