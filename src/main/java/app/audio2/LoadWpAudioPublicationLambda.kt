/*
 * Starts a player session with the load config's session options and hash signature, and does
 * nothing when no player config is set.
 */
package app.audio2

import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioPublicationLoadConfig

class LoadWpAudioPublicationLambda(
    private val config: WpAudioPublicationLoadConfig,
) {
    suspend fun invoke() {
        val playerConfig = AudioReadingSystemEngineInternal.playerConfig
        if (playerConfig != null) {
            playerConfig.startSession(config.readingSessionOptions, config.hashSignature)
        }
    }
}
