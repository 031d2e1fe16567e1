package com.telnetro.readingsystem.audio

import app.audio.telnetro.BaseAudioTimeline
import app.audio2.AudioPlayerFactory
import app.audio2.AudioReadingSystemEngineInternal
import app.audio2.LoadWpAudioPublicationLambda
import app.toc.WpAudioPublicationImpl

import android.content.Context

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.AudioReadingSystemEngineUninitializedException
import com.telnetro.readingsystem.exception.AudioTimelineIncorrectType
import com.telnetro.readingsystem.exception.toTelnetroException
import com.telnetro.readingsystem.formatadapter.epub.EpubMediaOverlayLoadConfig
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioPublication
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioPublicationEntryPoint
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioPublicationLoadConfig

import license.LicenseManager

import kotlinx.coroutines.O_2
import kotlinx.coroutines.h_2

public object AudioReadingSystemEngine {

    /**
     * Creates and returns a WpAudioPublication instance from the configuration.
     *
     * @param config The configuration to use when loading the publication.
     * @return The loaded publication or an error.
     */
    public fun loadWpAudioPublication(config: WpAudioPublicationLoadConfig): TelnetroResult<WpAudioPublication> {
        // Publications can only be loaded after initialize() has run; otherwise an
        // uninitialized-engine error is returned and nothing is loaded.
        if (!AudioReadingSystemEngineInternal.initialized) {
            return TelnetroResult.Error(AudioReadingSystemEngineUninitializedException())
        }

        // Any throwable raised by a loader is converted into an error result, so this method never
        // throws for a failed load.
        val callbackResult: TelnetroResult<WpAudioPublication> = try {
            val result = when (val entryPoint = config.entryPoint) {
                is WpAudioPublicationEntryPoint.PublicationManifest -> {
                    WpAudioPublicationImpl.loadFromManifest(
                        resourceProvider = config.resourceProvider,
                        url = entryPoint.url,
                        hashSignature = config.hashSignature,
                        true
                    )
                }

                is WpAudioPublicationEntryPoint.PrimaryEntryPage -> {
                    WpAudioPublicationImpl.loadFromEntryPage(
                        resourceProvider = config.resourceProvider,
                        url = entryPoint.url,
                        hashSignature = config.hashSignature
                    )
                }

                // The LPF entry point carries no URL, so the whole publication is loaded from the
                // resource provider.
                WpAudioPublicationEntryPoint.Lpf -> {
                    WpAudioPublicationImpl.loadPublication(resourceProvider = config.resourceProvider, hashSignature = config.hashSignature)
                }
            }

            TelnetroResult.Success(result)
        } catch (reason: Throwable) {
            TelnetroResult.Error(reason.toTelnetroException())
        }

        // The follow-up coroutine with the config is launched only after a successful load; an
        // error result returns without starting it.
        if (callbackResult is TelnetroResult.Success) {
            h_2.d(O_2.b(), null, null, LoadWpAudioPublicationLambda(config, null), 3, null)
        }

        return callbackResult
    }

    /**
     * Initializes the audio reading system engine with the context from the provided parameter.
     * This must be done before any other API calls are made.
     *
     * @param context A context whose application context is kept by the engine.
     */
    public fun initialize(context: Context) {
        // The application context is kept rather than the given context, so the engine does not
        // hold on to a short-lived activity.
        AudioReadingSystemEngineInternal.appContext = context.applicationContext
        AudioReadingSystemEngineInternal.appContext?.also {
            AudioReadingSystemEngineInternal.playerConfig = LicenseManager.getInstance(context = it)
        }
        // The flag is set last, after the context and player configuration have been assigned, so
        // a true value means both are available.
        AudioReadingSystemEngineInternal.initialized = true
    }

    /**
     * Load an audio publication from a MediaOverlay published in an EPUB publication.
     *
     * @param config The EpubMediaOverlayLoadConfig containing the necessary configuration
     * @return A Result containing either the loaded AudioPublication or an error
     */
    public suspend fun loadEpubMediaOverlayAudioPublication(config: EpubMediaOverlayLoadConfig): TelnetroResult<AudioPublication> {
        return AudioReadingSystemEngineInternal.loadEpubMediaOverlayAudioPublication(config)
    }

    /**
     * Creates and returns a TelnetroAudioPlayer from the configuration.
     *
     * @param telnetroAudioPlayerConfig The configuration to use.
     * @return The created TelnetroAudioPlayer instance or an error
     */
    public suspend fun createAudioPlayer(telnetroAudioPlayerConfig: TelnetroAudioPlayerConfig): TelnetroResult<TelnetroAudioPlayer> {
        // Reading the context once into a local keeps the value stable for the null check and the
        // factory call.
        val localAppContext = AudioReadingSystemEngineInternal.appContext
        if (localAppContext == null) {
            return TelnetroResult.Error(AudioReadingSystemEngineUninitializedException())
        }

        // Only BaseAudioTimeline instances carry a resource provider; any other AudioTimeline
        // implementation is rejected.
        val baseAudioTimeline =
            telnetroAudioPlayerConfig.audioTimeline as? BaseAudioTimeline ?: return TelnetroResult.Error(AudioTimelineIncorrectType())

        // A BaseAudioTimeline without a resource provider is reported with the same incorrect-type
        // error.
        val resourceProvider = baseAudioTimeline.resourceProvider ?: return TelnetroResult.Error(AudioTimelineIncorrectType())

        return AudioReadingSystemEngineInternal.createAudioPlayer(
            factory = AudioPlayerFactory(
                appContext = localAppContext,
                config = telnetroAudioPlayerConfig,
                resourceProvider = resourceProvider
            )
        )
    }

    /**
     * Destroys the current audio player
     */
    public fun destroyAudioPlayer() {
        // The reference is cleared after destroy(), so later calls see no active player, and
        // calling this twice is harmless.
        AudioReadingSystemEngineInternal.audioPlayer?.destroy()
        AudioReadingSystemEngineInternal.audioPlayer = null
    }

    /**
     * The currently active audio player
     */
    public fun getActiveAudioPlayer(): TelnetroAudioPlayer? {
        return AudioReadingSystemEngineInternal.audioPlayer
    }

    /**
     * Returns a flag indicating whether an audio player is already in the process of being created.
     */
    public fun getCreateAudioPlayerPending(): Boolean {
        return AudioReadingSystemEngineInternal.creatingPlayer
    }

    /**
     * Returns a flag indicating if the engine has been properly initialized.
     */
    public fun getInitialized(): Boolean {
        return AudioReadingSystemEngineInternal.initialized
    }
}
