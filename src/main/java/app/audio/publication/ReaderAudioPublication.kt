/*
 * Presents an EPUB audio publication built from a hash signature, metadata, a navigation-sync
 * timeline and raw navigation data. The navigation is converted once, at construction, with the
 * same hash signature. Both fetch methods hand back that one prebuilt instance. The callback form
 * runs the suspend form in a coroutine and reports its result through the given callbacks.
 */
package app.audio.publication

import app.audio.telnetro.NavigationSyncTimeline
import coroutine.CoroutineBridge
import com.telnetro.core.io.TelnetroError
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.audio.AudioTimeline
import com.telnetro.readingsystem.base.EpubPublicationMetadata
import com.telnetro.readingsystem.base.PublicationMetadata
import com.telnetro.readingsystem.base.ReaderPublicationNavigation
import com.telnetro.readingsystem.base.ReaderPublicationNavigationError
import com.telnetro.readingsystem.formatadapter.epub.EpubAudioPublication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Z_2

class ReaderAudioPublication(
    hashSignature: String,
    metadata: EpubPublicationMetadata,
    timeline: NavigationSyncTimeline,
    publicationNavigationData: ReaderPublicationNavigation,
) : EpubAudioPublication {

    override val hashSignature: String = hashSignature

    override val metadata: PublicationMetadata = metadata

    override val timeline: AudioTimeline = timeline

    /**
     * Converted eagerly here, so later fetches do no work and always return this same object.
     */
    val navigation = PublicationNavigation.fromPublicationNavigation(
        publicationNavigationData,
        hashSignature,
    )

    override fun fetchPublicationNavigation(
        onSuccess: (ReaderPublicationNavigation) -> Unit,
        onError: (TelnetroError<ReaderPublicationNavigationError>) -> Unit,
    ) {
        // A new scope is created on each call and is not stored anywhere.
        val scope = CoroutineScope(Z_2.c())
        CoroutineBridge.launchWithCallbacks(
            scope = scope,
            block = this::fetchPublicationNavigation,
            onSuccess = onSuccess,
            onError = onError,
        )
    }

    /**
     * Nothing can fail here, so the result is always Success wrapping the navigation built at
     * construction.
     */
    override suspend fun fetchPublicationNavigation(): TelnetroResult<ReaderPublicationNavigation, ReaderPublicationNavigationError> {
        return TelnetroResult.Success(navigation)
    }
}
