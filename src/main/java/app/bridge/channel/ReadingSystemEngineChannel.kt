/*
 * Sends reader-side requests to the reading system engine over the native bridge and turns the
 * replies into app types. Each suspend method builds one outgoing request, sends it with
 * input.sendRequest tagged with channelId, suspends on await, then casts the reply to the matching
 * response type, so any other reply throws ClassCastException. The three load methods wrap the
 * engine's publication data in a PublicationLoadedResponse that keeps the caller's resource access
 * id. configure instead sends a one-way notification, and setInteractor stores nothing, so this
 * channel keeps no state of its own.
 */
package app.bridge.channel

import bridge.BridgeComponent
import bridge.ReadingSystemInteractor
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.readingsystemengine.NativeResourceProviderOptions
import com.telnetro.nativebridge.message.readingsystemengine.ReadingSystemEngineIncomingResponse
import com.telnetro.nativebridge.message.readingsystemengine.ReadingSystemEngineLicenseOptions
import com.telnetro.nativebridge.message.readingsystemengine.ReadingSystemEngineOutgoingNotification
import com.telnetro.nativebridge.message.readingsystemengine.ReadingSystemEngineOutgoingRequest
import com.telnetro.nativebridge.message.readingsystemengine.WebClientOptions
import com.telnetro.readingsystem.base.EpubRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.EpubResourceProviderLoadConfig
import com.telnetro.readingsystem.base.PdfRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.exception.TelnetroException
import reader.PublicationLoadedResponse
import reader.ResourceAccess

/**
 * Bridges Reading System engine activity from reader to engine.
 */
internal class ReadingSystemEngineChannel : BridgeComponent() {
    /**
     * Passed with every request and notification so the bridge routes them to the engine channel.
     */
    override val channelId: NativeBridgeChannelId = NativeBridgeChannelId.READING_SYSTEM_ENGINE

    /**
     * Suspends until the engine replies, but returns nothing; the cast only checks the reply's
     * type.
     */
    suspend fun createNativeSyncMediaPlayer(playerId: Int, contentId: Int, syncMediaFormat: SyncMediaFormat, sessionId: String, hints: List<Int>) {
        val message = ReadingSystemEngineOutgoingRequest.CreateNativeSyncMediaPlayer(playerId, contentId, syncMediaFormat, sessionId, hints)
        val response = input.sendRequest(message, channelId).await()
        response as ReadingSystemEngineIncomingResponse.CreateNativeSyncMediaPlayer
    }

    suspend fun loadEpub(
        resourceAccessId: ResourceAccess.ResourceAccessId,
        epubConfig: EpubRandomAccessDataSourceLoadConfig,
    ): PublicationLoadedResponse {
        // Only the resource access id and the data source's size are sent, not the data itself.
        val loadEpubResponse = input.sendRequest(ReadingSystemEngineOutgoingRequest.LoadEpub(
            resourceAccessId.id,
            epubConfig.publicationDataSource.size,
            // A method without a name has nothing to send, so it is left out.
            epubConfig.encryptionMethods.mapNotNull {
                it.name
            },
            epubConfig.readerPublicationOptions,
            epubConfig.readingSessionOptions,
            epubConfig.zipResourceProviderOptions,
        ), channelId).await() as ReadingSystemEngineIncomingResponse.LoadEpub

        // This path always reports an empty encryptionEntries list, unlike the provider-based
        // loadEpub.
        return PublicationLoadedResponse(
            publicationId = loadEpubResponse.publicationId,
            resourceAccessId = resourceAccessId,
            readerPublicationData = loadEpubResponse.readerPublication,
            publicationData = loadEpubResponse.publication,
            encryptionEntries = listOf()
        )
    }
    /**
     * Same request and wrap steps as the random-access loadEpub; note the PDF request takes
     * session options before publication and reader options.
     */
    suspend fun loadPdf(
        resourceAccessId: ResourceAccess.ResourceAccessId,
        pdfConfig: PdfRandomAccessDataSourceLoadConfig,
    ): PublicationLoadedResponse {
        val loadPdfResponse = input.sendRequest(ReadingSystemEngineOutgoingRequest.LoadPdf(
            resourceAccessId.id,
            pdfConfig.publicationDataSource.size,
            pdfConfig.readingSessionOptions,
            pdfConfig.publicationOptions,
            pdfConfig.readerPublicationOptions,
        ), channelId).await() as ReadingSystemEngineIncomingResponse.LoadPdf

        return PublicationLoadedResponse(
            publicationId = loadPdfResponse.publicationId,
            resourceAccessId = resourceAccessId,
            readerPublicationData = loadPdfResponse.readerPublication,
            publicationData = loadPdfResponse.publication,
            encryptionEntries = listOf()
        )
    }

    /**
     * Overload picked by the first argument's type: a ResourceAccessProvider sends the provider's
     * baseUrl and manifest instead of a data source size.
     */
    suspend fun loadEpub(
        resourceAccessId: ResourceAccess.ResourceAccessProvider,
        epubResourceProviderLoadConfig: EpubResourceProviderLoadConfig,
    ): PublicationLoadedResponse {
        // The baseUrl is required; a provider without one fails with TelnetroException before any
        // request is sent.
        val resourceProviderOptions = NativeResourceProviderOptions(
            resourceAccessId.id,
            epubResourceProviderLoadConfig.resourceProvider.baseUrl
                ?: throw TelnetroException("ResourceProvider is missing the baseUrl"),
            epubResourceProviderLoadConfig.resourceProvider.resourceManifest,
            true,
            false,
        )
        // The hashSignature is forwarded unchanged, and the final flag is fixed to false.
        val loadEpubWithResourceProviderResponse = input.sendRequest(ReadingSystemEngineOutgoingRequest.LoadEpubWithResourceProvider(
            epubResourceProviderLoadConfig.readerPublicationOptions,
            epubResourceProviderLoadConfig.readingSessionOptions,
            resourceProviderOptions,
            epubResourceProviderLoadConfig.hashSignature,
            false,
        ), channelId).await() as ReadingSystemEngineIncomingResponse.LoadEpubWithResourceProvider
        // Only this load path copies the engine's XML encryption entries into the result.
        return PublicationLoadedResponse(
            publicationId = loadEpubWithResourceProviderResponse.publicationId,
            resourceAccessId = resourceAccessId,
            readerPublicationData = loadEpubWithResourceProviderResponse.readerPublication,
            publicationData = loadEpubWithResourceProviderResponse.publication,
            encryptionEntries = loadEpubWithResourceProviderResponse.xmlEncryptionEntries)
    }
    // The interactor is not used by this channel.
    fun setInteractor(interactor: ReadingSystemInteractor) {
    }
    /**
     * One-way: no reply is awaited, so the caller gets no sign that the engine applied the
     * configuration.
     */
    fun configure(licenseOptions: ReadingSystemEngineLicenseOptions) {
        // Only licenseOptions comes from the caller; the flags, the null and the WebClientOptions
        // are fixed.
        val message = ReadingSystemEngineOutgoingNotification.Configuration(
            false,
            null,
            licenseOptions,
            false,
            WebClientOptions(true, false),
        )
        input.sendNotification(message, channelId)
    }
}
