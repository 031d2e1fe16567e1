/*
 * Implements a PDF reader publication on top of ReaderPublicationImpl. Option changes are stored
 * and pushed to the publication channel as SetPdfOptions notifications. Metadata is taken from the
 * source publication. A content position timeline is built by sending the chosen documents' spine
 * indices over the channel and wrapping the reply in a ContentPositionTimelineImpl. The callback
 * overload only forwards to the suspend overload through CoroutineBridge.
 */
package reader

import coroutine.CoroutineBridge
import bridge.SpeechComponent
import callback.Callback
import app.bridge.channel.ContentPositionTimelineChannel
import app.bridge.channel.ReaderPublicationChannel
import app.bridge.channel.SyncMediaChannel
import app.reader.bridge.PublicationImpl
import com.telnetro.core.io.TelnetroResult
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationOutgoingNotification
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.ContentPositionTimelineUnit
import com.telnetro.readingsystem.base.PdfPublicationMetadata
import com.telnetro.readingsystem.base.PdfReaderPublication
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.formatadapter.pdf.PdfReaderPublicationOptions
import request.RequestIds

internal class PdfReaderPublicationImpl(
    readerPublicationResponse: PublicationLoadedResponse,
    options: PdfReaderPublicationOptions,
    publicationChannel: ReaderPublicationChannel,
    ttsChannel: SpeechComponent,
    syncMediaChannel: SyncMediaChannel,
    readingEngine: ReadingSystemEngineImpl,
    contentPositionTimelineChannel: ContentPositionTimelineChannel,
) : ReaderPublicationImpl(
    readerPublicationResponse,
    publicationChannel,
    ttsChannel,
    syncMediaChannel,
    readingEngine,
    contentPositionTimelineChannel,
    null
), PdfReaderPublication {

    /**
     * The constructor's initial value is stored without running this setter, so no SetPdfOptions
     * notification is sent until options is reassigned.
     */
    override var options: PdfReaderPublicationOptions = options
        set(value) {
            // We always override the default locator url with the current value.
            val updatedOptions = if (value.defaultLocatorUrl != defaultLocatorUrl) value.copy(defaultLocatorUrl = defaultLocatorUrl) else value
            // Example: a value whose defaultLocatorUrl differs is replaced by a copy that carries
            // the publication's own defaultLocatorUrl, while a value that already matches is kept
            // as the same object.
            field = updatedOptions
            // The notification goes out after the field is updated, so the options that were sent
            // and the options that were stored are always the same.
            publicationChannel.input.sendNotification(
                ReaderPublicationOutgoingNotification.SetPdfOptions(
                    accessId,
                    updatedOptions
                ),
                publicationChannel.channelId
            )
        }

    override val availableContentPositionTimelineUnits: List<ContentPositionTimelineUnit> =
        readerPublicationResponse.readerPublicationData.availableContentPositionTimelineUnits

    /**
     * Both casts run during construction, so a source publication that isn't a PublicationImpl
     * with PdfPublicationMetadata makes the constructor throw a ClassCastException.
     */
    override val sourcePublicationMetadata: PdfPublicationMetadata =
        (sourcePublication as PublicationImpl).metadata as PdfPublicationMetadata

    override fun createContentPositionTimeline(
        readerDocuments: List<ReaderDocument>,
        onSuccess: Callback,
        onError: Callback,
        progressCallback: Callback,
    ) {
        // This overload is for callback-based callers: it hands the suspend overload, onSuccess
        // and onError to CoroutineBridge.launchWithCallbacks, with this instance passed as the
        // first argument.
        CoroutineBridge.launchWithCallbacks(this, {
            createContentPositionTimeline(
                readerDocuments = readerDocuments,
                progressCallback = progressCallback
            )
        }, onSuccess, onError)
    }

    override suspend fun createContentPositionTimeline(
        readerDocuments: List<ReaderDocument>,
        progressCallback: Callback
    ): TelnetroResult<ContentPositionTimeline> {
        // A fresh id is taken on each call. It tags the channel request and later becomes the
        // timeline's sessionId.
        val id = RequestIds.next()

        return when (
            val result = coCatching {
                // Only spine positions cross the channel, in the order given. For example,
                // documents at spine indices 2 and 5 give [2, 5].
                val readerDocumentIndices: List<Int> = readerDocuments.map { readerDocument ->
                    readerDocument.indexInSpine
                }

                publicationChannel.createPdfContentPositionTimeline(
                    requestId = id,
                    accessId = accessId,
                    readerDocumentIndices = readerDocumentIndices,
                    progressCallback = { progressCallback(it) }
                )
            }
        ) {
            is TelnetroResult.Success -> {
                // The entry for this id is removed from pendingCallbacks on both outcomes, so
                // nothing keyed by this request outlives the call.
                publicationChannel.pendingCallbacks.remove(id)

                val contentPositionTimeline = result.data

                // The caller's readerDocuments list is kept as given, and the request id is reused
                // as the session id for later calls made through contentPositionTimelineChannel.
                TelnetroResult.Success(
                    ContentPositionTimelineImpl(
                        sessionId = id,
                        length = contentPositionTimeline.timelineLength,
                        readerDocuments = readerDocuments,
                        serializedData = contentPositionTimeline.serializedData,
                        unit = contentPositionTimeline.unit,
                        channel = contentPositionTimelineChannel
                    )
                )
            }

            is TelnetroResult.Error -> {
                publicationChannel.pendingCallbacks.remove(id)

                // A new Error is built because the result's type changes to
                // ContentPositionTimeline, and only the exception is carried over.
                TelnetroResult.Error(result.exception)
            }
        }
    }
}
