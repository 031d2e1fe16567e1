/*
 * Converts a bridge message envelope between a Jackson object tree and a typed value, and writes
 * that value back through a streaming generator. Reading starts at the top-level node and takes
 * the id, the envelope type and an optional channel from it. The nested data object goes to one of
 * many message parsers, chosen by the string in its own type field. Writing emits the same field
 * names into an object the caller has already opened. A message survives a round trip only if its
 * serializer writes the discriminator that parse dispatches on, and channel is left out when null.
 */
package com.telnetro.nativebridge.message

import com.telnetro.nativebridge.message.annotationlayer.AnnotationLayerIncomingNotification
import com.telnetro.nativebridge.message.annotationlayer.AnnotationLayerOutgoingNotification
import com.telnetro.nativebridge.message.console.ConsoleNotification
import com.telnetro.nativebridge.message.contentpositiontimeline.ContentPositionTimelineIncomingResponse
import com.telnetro.nativebridge.message.contentpositiontimeline.ContentPositionTimelineOutgoingRequest
import com.telnetro.nativebridge.message.nativeaudioplayer.NativeAudioPlayerIncomingNotification
import com.telnetro.nativebridge.message.nativeaudioplayer.NativeAudioPlayerOutgoingNotification
import com.telnetro.nativebridge.message.randomaccessdatasource.RandomAccessDataSourceIncomingRequest
import com.telnetro.nativebridge.message.randomaccessdatasource.RandomAccessDataSourceOutgoingResponse
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationIncomingNotification
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationIncomingRequest
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationIncomingResponse
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationOutgoingNotification
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationOutgoingRequest
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationOutgoingResponse
import com.telnetro.nativebridge.message.readingsystemengine.ReadingSystemEngineIncomingResponse
import com.telnetro.nativebridge.message.readingsystemengine.ReadingSystemEngineOutgoingNotification
import com.telnetro.nativebridge.message.readingsystemengine.ReadingSystemEngineOutgoingRequest
import com.telnetro.nativebridge.message.resourceproviderchannel.ResourceProviderIncomingResponse
import com.telnetro.nativebridge.message.resourceproviderchannel.ResourceProviderOutgoingRequest
import com.telnetro.nativebridge.message.search.SearchIncomingNotification
import com.telnetro.nativebridge.message.search.SearchIncomingResponse
import com.telnetro.nativebridge.message.search.SearchOutgoingNotification
import com.telnetro.nativebridge.message.search.SearchOutgoingRequest
import com.telnetro.nativebridge.message.syncmedia.SyncMediaIncomingNotification
import com.telnetro.nativebridge.message.syncmedia.SyncMediaIncomingResponse
import com.telnetro.nativebridge.message.syncmedia.SyncMediaOutgoingNotification
import com.telnetro.nativebridge.message.syncmedia.SyncMediaOutgoingRequest
import com.telnetro.nativebridge.message.tts.TtsIncomingNotification
import com.telnetro.nativebridge.message.tts.TtsOutgoingNotification
import com.telnetro.nativebridge.message.view.ViewIncomingNotification
import com.telnetro.nativebridge.message.view.ViewIncomingResponse
import com.telnetro.nativebridge.message.view.ViewOutgoingNotification
import com.telnetro.nativebridge.message.view.ViewOutgoingRequest
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

/**
 * An immutable value holding one bridge message with its numeric id, its envelope type and an
 * optional channel. As a data class, it derives equals, hashCode, toString and copy from all four
 * constructor properties. Two envelopes with the same id, type and message but different channels
 * are therefore unequal. The channel defaults to null. parse produces null when the key is absent,
 * and serialize treats null as a reason to leave the key out. This keeps the default, the reader
 * and the writer in step.
 */
data class NativeBridgeEnvelope(
    val id: Int,
    val type: NativeEnvelopeType,
    val data: NativeBridgeMessage,
    val channel: NativeBridgeChannelId? = null,

) {
    /**
     * Holds the factory so callers can write NativeBridgeEnvelope.parse(node) without an existing
     * instance. The companion keeps no fields, so separate parse calls share no state through it
     * and can run on different nodes at the same time without interacting here.
     */
    companion object {
        /**
         * The annotation exposes IOException as a checked exception to Java callers. Each failure
         * raised directly in this method is an IOException whose message names the missing
         * property, the unknown discriminator or the non-object payload. Nothing here catches
         * exceptions, so anything thrown by NativeEnvelopeType.parse, NativeBridgeChannelId.parse
         * or the chosen message parser reaches the caller unchanged. A partially parsed envelope
         * is never returned, because the constructor runs only after every step has succeeded.
         */
        @Throws(IOException::class)
        fun parse(node: ObjectNode): NativeBridgeEnvelope {
            // ObjectNode.get returns null for an absent key, and the elvis turns that into an
            // IOException. An explicit JSON null is a NullNode, not a Kotlin null, so "id": null
            // passes this check and reaches asInt below. The three required properties are checked
            // in the order id, type, data. A node missing several of them reports only the first,
            // so a missing id hides a missing type.
            val id = node.get("id")
                ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeEnvelope: 'id'")
            // asInt coerces rather than validates. It never throws, falling back to 0 for values
            // it cannot convert. For example 42 gives 42, the text "12" gives 12, "abc" gives 0,
            // 3.9 truncates to 3, true gives 1 and NullNode gives 0. A long such as 5000000000 is
            // narrowed like a Java int cast: 5000000000 minus 4294967296 leaves 705032704. Two
            // envelopes with unconvertible ids can therefore both carry id 0.
            val idParsed = id.asInt()
            // This check works the same way as the id check: only an absent key fails here. Any
            // present value, including an explicit JSON null, is passed on to
            // NativeEnvelopeType.parse, which decides what it accepts.
            val type = node.get("type")
                ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeEnvelope: 'type'")
            // The raw node, not its text, is handed over, so the accepted shapes are whatever
            // NativeEnvelopeType.parse supports. The envelope type is parsed before the payload is
            // looked at. If this call throws, no message parser runs and the data property is
            // never examined.
            val typeParsed = NativeEnvelopeType.parse(type)
            // The payload is required. As with id and type, an absent key throws, while a present
            // non-object value is rejected further down, after the dispatch, with a different
            // message.
            val data = node.get("data")
                ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeEnvelope: 'data'")
            // Only an ObjectNode is accepted as payload. Arrays, strings, numbers, booleans and
            // explicit null all go to the else branch at the bottom. The value of this if
            // expression becomes dataParsed and is passed where NativeBridgeMessage is expected.
            // Every parser named in the when must therefore return a NativeBridgeMessage subtype,
            // or the file does not compile.
            val dataParsed = if (data is ObjectNode) {
                // This discriminator sits inside the payload and is separate from the
                // envelope-level type parsed above. The two are never compared here. An envelope
                // whose outer type disagrees with its payload still parses, and any consistency
                // between them is left to the caller or the message parsers.
                val typeNode = data.get("type")
                // Dispatch is an exact, case-sensitive string match, and the first matching branch
                // wins. Each branch receives the whole data object, including its type field, so
                // the chosen parser reads its own properties from the same node. For example,
                // {"type":"IViewNextRequest"} goes to ViewOutgoingRequest.Next.parse, and
                // "IChannelReadyNotification" goes to BridgeReadyNotification.parse. Wrong casing,
                // a trailing space or a numeric discriminator such as 5 (text "5") matches nothing
                // and ends in the else branch. A new message type needs a branch here and a
                // serializer that writes the same string.
                when (typeNode.asText()) {
                    "IViewSetAllowedGestureTypesNotification" -> ViewOutgoingNotification.SetAllowedGestureTypes.parse(
                        data
                    )
                    "IReaderPublicationNavigationRequest" -> ReaderPublicationOutgoingRequest.Navigation.parse(
                        data
                    )
                    "IViewSetActiveRendererNotification" -> ViewOutgoingNotification.SetActiveRenderer.parse(
                        data
                    )
                    "IReaderPublicationLocationCollapseToEndRequest" -> ReaderPublicationOutgoingRequest.LocationCollapseToEnd.parse(
                        data
                    )
                    "IReaderPublicationCreateTtsSyncMediaTimelineResponse" -> ReaderPublicationIncomingResponse.CreateTtsSyncMediaTimeline.parse(
                        data
                    )
                    "IReaderPublicationLocationCollapseToStartRequest" -> ReaderPublicationOutgoingRequest.LocationCollapseToStart.parse(
                        data
                    )
                    "ISyncMediaFetchTimelineRangeRequest" -> SyncMediaOutgoingRequest.FetchTimelineRange.parse(
                        data
                    )
                    "IReaderPublicationFetchLocatorForEntireDocumentResponse" -> ReaderPublicationIncomingResponse.FetchLocatorForEntireDocument.parse(
                        data
                    )
                    "IReaderPublicationLocationIsAfterRequest" -> ReaderPublicationOutgoingRequest.LocationIsAfter.parse(
                        data
                    )
                    "IContentPositionTimelineFetchLocatorResponse" -> ContentPositionTimelineIncomingResponse.FetchLocator.parse(
                        data
                    )
                    "IContentPositionTimelineIntersectsLocatorRequest" -> ContentPositionTimelineOutgoingRequest.IntersectsLocator.parse(
                        data
                    )
                    "ISyncMediaReaderViewSynchronizationStateChangedNotification" -> SyncMediaIncomingNotification.ReaderViewSynchronizationStateChanged.parse(
                        data
                    )
                    "ITtsSetPlaybackRateNotification" -> TtsIncomingNotification.SetPlaybackRate.parse(
                        data
                    )
                    "IViewZoomToClientRectRequest" -> ViewOutgoingRequest.ZoomToClientRect.parse(
                        data
                    )
                    "ISearchIteratorNextResponse" -> SearchIncomingResponse.IteratorNext.parse(data)
                    "IReadingSystemEngineCreateSyncMediaPlayerNotification" -> ReadingSystemEngineOutgoingNotification.CreateSyncMediaPlayer.parse(
                        data
                    )
                    "ITtsDestroyNotification" -> TtsIncomingNotification.Destroy.parse(data)
                    "ITtsOnUtteranceEndNotification" -> TtsOutgoingNotification.OnUtteranceEnd.parse(
                        data
                    )
                    "ISearchAgentRemoveAnnotationsNotification" -> SearchIncomingNotification.AgentRemoveAnnotations.parse(
                        data
                    )
                    "IReaderPublicationResourceStreamNextRequest" -> ReaderPublicationOutgoingRequest.ResourceStreamNext.parse(
                        data
                    )
                    "IReaderPublicationDecryptResourceRequest" -> ReaderPublicationIncomingRequest.DecryptResource.parse(
                        data
                    )
                    "ITtsPauseNotification" -> TtsIncomingNotification.Pause.parse(data)
                    "IViewSetContentSelectionResponse" -> ViewIncomingResponse.SetContentSelection.parse(
                        data
                    )
                    "IRandomAccessDataSourceFetchResponse" -> RandomAccessDataSourceOutgoingResponse.Fetch.parse(
                        data
                    )
                    "IContentPositionTimelineFetchTimelineRangeResponse" -> ContentPositionTimelineIncomingResponse.FetchTimelineRange.parse(
                        data
                    )
                    "IViewCreateAnnotationLayerNotification" -> ViewOutgoingNotification.CreateAnnotationLayer.parse(
                        data
                    )
                    "ISearchDestroyTextQueryNotification" -> SearchOutgoingNotification.DestroyQuery.parse(
                        data
                    )
                    "IViewRendererScrollEventNotification" -> ViewIncomingNotification.RendererScrollEvent.parse(
                        data
                    )
                    "IReaderPublicationContentPositionTimelineCreateProgressNotification" -> ReaderPublicationIncomingNotification.ContentPositionTimelineCreateProgress.parse(
                        data
                    )
                    "IViewRefreshNotification" -> ViewOutgoingNotification.Refresh.parse(data)
                    "ISearchAgentReplaceAnnotationsNotification" -> SearchIncomingNotification.AgentReplaceAnnotations.parse(
                        data
                    )
                    "ISyncMediaSegmentFinishedNotification" -> SyncMediaIncomingNotification.SegmentFinished.parse(
                        data
                    )
                    "IReaderPublicationLocationFetchContentBlockTargetsRequest" -> ReaderPublicationOutgoingRequest.LocationFetchContentBlockTargets.parse(
                        data
                    )
                    "IViewPageProgressionTimelineRecalculatingNotification" -> ViewIncomingNotification.PageProgressionTimelineRecalculating.parse(
                        data
                    )
                    "IConsoleNotification" -> ConsoleNotification.parse(data)
                    "IReaderPublicationFetchLocatorFromContentBlockRequest" -> ReaderPublicationOutgoingRequest.FetchLocatorFromContentBlock.parse(
                        data
                    )
                    "IViewFocusOnReadingPositionRequest" -> ViewOutgoingRequest.FocusOnReadingPosition.parse(
                        data
                    )
                    "IViewSetContentDocumentEventHandlersEnabledNotification" -> ViewOutgoingNotification.SetContentDocumentEventHandlersEnabled.parse(
                        data
                    )
                    "INativeAudioPlayerSetPlaybackRateNotification" -> NativeAudioPlayerIncomingNotification.SetPlaybackRate.parse(
                        data
                    )
                    "ISyncMediaPauseNotification" -> SyncMediaOutgoingNotification.Pause.parse(data)
                    "IViewFetchRectsForVisibleContentRequest" -> ViewOutgoingRequest.FetchRectsForVisibleContent.parse(
                        data
                    )
                    "IReaderPublicationLocationFetchReaderDocumentsRequest" -> ReaderPublicationOutgoingRequest.LocationFetchReaderDocuments.parse(
                        data
                    )
                    "IReaderPublicationLocationTextContentAfterRequest" -> ReaderPublicationOutgoingRequest.LocationTextContentAfter.parse(
                        data
                    )
                    "ITtsSetMutedNotification" -> TtsIncomingNotification.SetMuted.parse(data)
                    "IAnnotationLayerSetDefaultViewAnnotationOptionsNotification" -> AnnotationLayerOutgoingNotification.SetDefaultViewAnnotationOptions.parse(
                        data
                    )
                    "IReadingSystemEngineLoadPdfRequest" -> ReadingSystemEngineOutgoingRequest.LoadPdf.parse(
                        data
                    )
                    "ISyncMediaSegmentActiveNotification" -> SyncMediaIncomingNotification.SegmentActive.parse(
                        data
                    )
                    "ISearchIteratorTakeRemainingRequest" -> SearchOutgoingRequest.IteratorTakeRemaining.parse(
                        data
                    )
                    "IReaderPublicationFetchPublicationNavigationWithTimelinePositionsResponse" -> ReaderPublicationIncomingResponse.FetchPublicationNavigationWithTimelinePositions.parse(
                        data
                    )
                    "ISyncMediaErrorNotification" -> SyncMediaIncomingNotification.Error.parse(data)
                    "IContentPositionTimelineFetchTimelinePositionsRequest" -> ContentPositionTimelineOutgoingRequest.FetchTimelinePositions.parse(
                        data
                    )
                    "IReaderPublicationLocationContainsRequest" -> ReaderPublicationOutgoingRequest.LocationContains.parse(
                        data
                    )
                    "IViewZoomToClientPositionResponse" -> ViewIncomingResponse.ZoomToClientPosition.parse(
                        data
                    )
                    "IViewFetchRectsForVisibleContentResponse" -> ViewIncomingResponse.FetchRectsForVisibleContent.parse(
                        data
                    )
                    "IReaderPublicationNavigationResponse" -> ReaderPublicationIncomingResponse.Navigation.parse(
                        data
                    )
                    "ISearchCreateTextQueryNotification" -> SearchOutgoingNotification.CreateTextQuery.parse(
                        data
                    )
                    "ISyncMediaSetMutedNotification" -> SyncMediaOutgoingNotification.SetMuted.parse(
                        data
                    )
                    "IReaderPublicationLocationIntersectsRequest" -> ReaderPublicationOutgoingRequest.LocationIntersects.parse(
                        data
                    )
                    "IViewZoomToPublicationViewportRectRequest" -> ViewOutgoingRequest.ZoomToPublicationViewportRect.parse(
                        data
                    )
                    "IReaderPublicationLocationEqualsRequest" -> ReaderPublicationOutgoingRequest.LocationEquals.parse(
                        data
                    )
                    "ITtsAddUtteranceNotification" -> TtsIncomingNotification.AddUtterance.parse(data)
                    "IReadingSystemEngineLoadPdfResponse" -> ReadingSystemEngineIncomingResponse.LoadPdf.parse(
                        data
                    )
                    "ITtsPlayNotification" -> TtsIncomingNotification.Play.parse(data)
                    "IViewSwipeNavigationGestureProgressNotification" -> ViewIncomingNotification.SwipeNavigationGestureProgress.parse(
                        data
                    )
                    "IViewScrollByResponse" -> ViewIncomingResponse.ScrollBy.parse(data)
                    "IViewSetContentOnLoadingNotification" -> ViewOutgoingNotification.SetContentOnLoading.parse(
                        data
                    )
                    "IReaderPublicationFetchLocatorFromNavigationItemRequest" -> ReaderPublicationOutgoingRequest.FetchLocatorFromNavigationItem.parse(
                        data
                    )
                    "IViewMediaElementEventNotification" -> ViewIncomingNotification.MediaElementEvent.parse(
                        data
                    )
                    "IReaderPublicationFetchLocatorForEntireDocumentRequest" -> ReaderPublicationOutgoingRequest.FetchLocatorForEntireDocument.parse(
                        data
                    )
                    "IViewSetResponsiveNotification" -> ViewOutgoingNotification.SetResponsive.parse(
                        data
                    )
                    "IReaderPublicationEpubFetchLocatorFromHrefRequest" -> ReaderPublicationOutgoingRequest.EpubFetchLocatorFromHref.parse(
                        data
                    )
                    "IViewFetchPositionFromLocatorRequest" -> ViewOutgoingRequest.FetchPositionFromLocator.parse(
                        data
                    )
                    "ISyncMediaAttemptReaderViewSynchronizationNotification" -> SyncMediaOutgoingNotification.AttemptReaderViewSynchronization.parse(
                        data
                    )
                    "ISyncMediaSetPlaybackRangeNotification" -> SyncMediaOutgoingNotification.SetPlaybackRange.parse(
                        data
                    )
                    "IReaderPublicationResourceStreamNextResponse" -> ReaderPublicationIncomingResponse.ResourceStreamNext.parse(
                        data
                    )
                    "ITtsSetVolumeNotification" -> TtsIncomingNotification.SetVolume.parse(data)
                    "IContentPositionTimelineFetchTimelinePositionRequest" -> ContentPositionTimelineOutgoingRequest.FetchTimelinePosition.parse(
                        data
                    )
                    "IViewNextRequest" -> ViewOutgoingRequest.Next.parse(data)
                    "IReadingSystemEngineCreateNativeSyncMediaPlayerRequest" -> ReadingSystemEngineOutgoingRequest.CreateNativeSyncMediaPlayer.parse(
                        data
                    )
                    "IAnnotationLayerSetVisibleNotification" -> AnnotationLayerOutgoingNotification.SetVisible.parse(
                        data
                    )
                    "IReaderPublicationDecryptResourceResponse" -> ReaderPublicationOutgoingResponse.DecryptResource.parse(
                        data
                    )
                    "IViewClearContentSelectionNotification" -> ViewOutgoingNotification.ClearContentSelection.parse(
                        data
                    )
                    "IChannelReadyNotification" -> BridgeReadyNotification.parse(data)
                    "IViewRemoveRendererNotification" -> ViewOutgoingNotification.RemoveRenderer.parse(
                        data
                    )
                    "IViewModelStateDataChangedNotification" -> ViewIncomingNotification.ModelStateDataChanged.parse(
                        data
                    )
                    "IViewFetchLocatorFromPageIndexResponse" -> ViewIncomingResponse.FetchLocatorFromPageIndex.parse(
                        data
                    )
                    "IViewPageProgressionTimelineRecalculatedNotification" -> ViewIncomingNotification.PageProgressionTimelineRecalculated.parse(
                        data
                    )
                    "IViewZoomToEventPositionResponse" -> ViewIncomingResponse.ZoomToEventPosition.parse(
                        data
                    )
                    "ISyncMediaSetManagedReaderViewSynchronizationOptionsNotification" -> SyncMediaOutgoingNotification.SetManagedReaderViewSynchronizationOptions.parse(
                        data
                    )
                    "ISyncMediaSeekingNotification" -> SyncMediaIncomingNotification.Seeking.parse(data)
                    "IReadingSystemEngineLoadEpubWithResourceProviderResponse" -> ReadingSystemEngineIncomingResponse.LoadEpubWithResourceProvider.parse(
                        data
                    )
                    "ITtsOnUtterancePausedNotification" -> TtsOutgoingNotification.OnUtterancePaused.parse(
                        data
                    )
                    "IViewPreviousRequest" -> ViewOutgoingRequest.Previous.parse(data)
                    "ITtsClearAndPauseNotification" -> TtsIncomingNotification.ClearAndPause.parse(data)
                    "IViewAddCustomCssNotification" -> ViewOutgoingNotification.AddCustomCss.parse(data)
                    "IReaderPublicationDestroySyncMediaTimelineNotification" -> ReaderPublicationOutgoingNotification.DestroySyncMediaTimeline.parse(
                        data
                    )
                    "IViewSetContentOnLicenseGracePeriodExpiredNotification" -> ViewOutgoingNotification.SetContentOnLicenseGracePeriodExpired.parse(
                        data
                    )
                    "IViewRendererScrollEndedEventNotification" -> ViewIncomingNotification.RendererScrollEndedEvent.parse(
                        data
                    )
                    "IViewSetContentSelectionEnabledNotification" -> ViewOutgoingNotification.SetContentSelectionEnabled.parse(
                        data
                    )
                    "IReaderPublicationLocationCollapseToEndResponse" -> ReaderPublicationIncomingResponse.LocationCollapseToEnd.parse(
                        data
                    )
                    "IReaderPublicationStorageChangedNotification" -> ReaderPublicationIncomingNotification.StorageChanged.parse(
                        data
                    )
                    "ISearchIteratorTakeRemainingResponse" -> SearchIncomingResponse.IteratorTakeRemaining.parse(
                        data
                    )
                    "IReaderPublicationSyncMediaTimelineCreateProgressNotification" -> ReaderPublicationIncomingNotification.SyncMediaTimelineCreateProgress.parse(
                        data
                    )
                    "ISyncMediaTimelinePositionChangedNotification" -> SyncMediaIncomingNotification.TimelinePositionChanged.parse(
                        data
                    )
                    "IContentPositionTimelineFetchLocatorRequest" -> ContentPositionTimelineOutgoingRequest.FetchLocator.parse(
                        data
                    )
                    "ISyncMediaPlayEventNotification" -> SyncMediaIncomingNotification.PlayEvent.parse(
                        data
                    )
                    "IViewSetContentOnEmptyPageNotification" -> ViewOutgoingNotification.SetContentOnEmptyPage.parse(
                        data
                    )
                    "IReaderPublicationLocationTextContentResponse" -> ReaderPublicationIncomingResponse.LocationTextContent.parse(
                        data
                    )
                    "IViewSetMarginsNotification" -> ViewOutgoingNotification.SetMargins.parse(data)
                    "IViewMouseEngineEventNotification" -> ViewIncomingNotification.MouseEngineEvent.parse(
                        data
                    )
                    "IAnnotationLayerCreateViewAnnotationsNotification" -> AnnotationLayerOutgoingNotification.CreateViewAnnotations.parse(
                        data
                    )
                    "IReaderPublicationSetEpubOptionsNotification" -> ReaderPublicationOutgoingNotification.SetEpubOptions.parse(
                        data
                    )
                    "INativeAudioPlayerWaitingNotification" -> NativeAudioPlayerOutgoingNotification.Waiting.parse(
                        data
                    )
                    "IReaderPublicationCreateEpubSyncMediaTimelineResponse" -> ReaderPublicationIncomingResponse.CreateEpubSyncMediaTimeline.parse(
                        data
                    )
                    "IViewPointerEngineEventNotification" -> ViewIncomingNotification.PointerEngineEvent.parse(
                        data
                    )
                    "IViewNavigationEndedEngineEventNotification" -> ViewIncomingNotification.NavigationEndedEngineEvent.parse(
                        data
                    )
                    "IReadingSystemEngineLoadEpubRequest" -> ReadingSystemEngineOutgoingRequest.LoadEpub.parse(
                        data
                    )
                    "IViewPageProgressionTimelineVisibleRangeChangedNotification" -> ViewIncomingNotification.PageProgressionTimelineVisibleRangeChanged.parse(
                        data
                    )
                    "ISyncMediaSetPlaybackRateNotification" -> SyncMediaOutgoingNotification.SetPlaybackRate.parse(
                        data
                    )
                    "IViewZoomToClientPositionRequest" -> ViewOutgoingRequest.ZoomToClientPosition.parse(
                        data
                    )
                    "IViewKeyboardEngineEventNotification" -> ViewIncomingNotification.KeyboardEngineEvent.parse(
                        data
                    )
                    "IViewNavigationIntentNotification" -> ViewIncomingNotification.NavigationIntent.parse(
                        data
                    )
                    "IReadingSystemEngineLoadEpubWithResourceProviderRequest" -> ReadingSystemEngineOutgoingRequest.LoadEpubWithResourceProvider.parse(
                        data
                    )
                    "IReadingSystemEngineConfigurationNotification" -> ReadingSystemEngineOutgoingNotification.Configuration.parse(
                        data
                    )
                    "INativeAudioPlayerReadyNotification" -> NativeAudioPlayerOutgoingNotification.Ready.parse(
                        data
                    )
                    "ISearchIteratorNextRequest" -> SearchOutgoingRequest.IteratorNext.parse(data)
                    "IReaderPublicationStorageSetItemsNotification" -> ReaderPublicationOutgoingRequest.StorageSetItems.parse(
                        data
                    )
                    "IReaderPublicationFetchPublicationNavigationWithTimelinePositionsRequest" -> ReaderPublicationOutgoingRequest.FetchPublicationNavigationWithTimelinePositions.parse(
                        data
                    )
                    "IViewRemoveRendererResponse" -> ViewIncomingResponse.RemoveRenderer.parse(data)
                    "ISyncMediaPlayNotification" -> SyncMediaOutgoingNotification.Play.parse(data)
                    "IReaderPublicationLocationCollapseToStartResponse" -> ReaderPublicationIncomingResponse.LocationCollapseToStart.parse(
                        data
                    )
                    "ISyncMediaSegmentDurationChangedNotification" -> SyncMediaIncomingNotification.SegmentDurationChanged.parse(
                        data
                    )
                    "INativeAudioPlayerSetMutedNotification" -> NativeAudioPlayerIncomingNotification.SetMuted.parse(
                        data
                    )
                    "IViewZoomToPublicationViewportPositionRequest" -> ViewOutgoingRequest.ZoomToPublicationViewportPosition.parse(
                        data
                    )
                    "IViewNavigationStartedEngineEventNotification" -> ViewIncomingNotification.NavigationStartedEngineEvent.parse(
                        data
                    )
                    "IViewSetContentOnActiveRendererMissingNotification" -> ViewOutgoingNotification.SetContentOnActiveRendererMissing.parse(
                        data
                    )
                    "ISyncMediaPausedEventNotification" -> SyncMediaIncomingNotification.PausedEvent.parse(
                        data
                    )
                    "IAnnotationLayerSetViewAnnotationOptionsNotification" -> AnnotationLayerOutgoingNotification.SetViewAnnotationOptions.parse(
                        data
                    )
                    "ISyncMediaFetchTimelineRangeResponse" -> SyncMediaIncomingResponse.FetchTimelineRange.parse(
                        data
                    )
                    "ISearchIteratorTakeRequest" -> SearchOutgoingRequest.IteratorTake.parse(data)
                    "IReaderPublicationEpubFetchLocatorFromHrefResponse" -> ReaderPublicationIncomingResponse.EpubFetchLocatorFromHref.parse(
                        data
                    )
                    "IViewSetRendererOptionsNotification" -> ViewOutgoingNotification.SetRendererOptions.parse(
                        data
                    )
                    "IReaderPublicationLocationCreateRangeResponse" -> ReaderPublicationIncomingResponse.LocationCreateRange.parse(
                        data
                    )
                    "IReaderPublicationLocationTextContentRequest" -> ReaderPublicationOutgoingRequest.LocationTextContent.parse(
                        data
                    )
                    "ISyncMediaRangeRemovedNotification" -> SyncMediaIncomingNotification.RangeRemoved.parse(
                        data
                    )
                    "IViewDestroyAnnotationLayerNotification" -> ViewOutgoingNotification.DestroyAnnotationLayer.parse(
                        data
                    )
                    "ISearchDestroyIteratorNotification" -> SearchOutgoingNotification.DestroyIterator.parse(
                        data
                    )
                    "IReaderPublicationFetchNavigationItemReferencesRequest" -> ReaderPublicationOutgoingRequest.FetchNavigationItemReferences.parse(
                        data
                    )
                    "IViewGotoStartResponse" -> ViewIncomingResponse.GotoStart.parse(data)
                    "IAnnotationLayerRefreshAnnotationsNotification" -> AnnotationLayerOutgoingNotification.RefreshAnnotations.parse(
                        data
                    )
                    "IReaderPublicationSetPdfOptionsNotification" -> ReaderPublicationOutgoingNotification.SetPdfOptions.parse(
                        data
                    )
                    "IAnnotationLayerDestroyAllViewAnnotationsNotification" -> AnnotationLayerOutgoingNotification.DestroyAllViewAnnotations.parse(
                        data
                    )
                    "IContentPositionTimelineFetchLocatorAsRangeResponse" -> ContentPositionTimelineIncomingResponse.FetchLocatorAsRange.parse(
                        data
                    )
                    "IViewAddRendererNotification" -> ViewOutgoingNotification.AddRenderer.parse(data)
                    "IReaderPublicationFetchContentBlockTreeResponse" -> ReaderPublicationIncomingResponse.FetchContentBlockTree.parse(
                        data
                    )
                    "INativeAudioPlayerSeekNotification" -> NativeAudioPlayerIncomingNotification.Seek.parse(
                        data
                    )
                    "IReaderPublicationStorageSetItemsResponse" -> ReaderPublicationIncomingResponse.StorageSetItems.parse(
                        data
                    )
                    "IViewGoToStartRequest" -> ViewOutgoingRequest.GoToStart.parse(data)
                    "IViewSetReaderDocumentsNotification" -> ViewOutgoingNotification.SetReaderDocuments.parse(
                        data
                    )
                    "IReaderPublicationLocationIntersectsResponse" -> ReaderPublicationIncomingResponse.LocationIntersects.parse(
                        data
                    )
                    "IAnnotationLayerViewAnnotationInViewNotification" -> AnnotationLayerIncomingNotification.ViewAnnotationInView.parse(
                        data
                    )
                    "ITtsOnUtteranceBoundaryNotification" -> TtsOutgoingNotification.OnUtteranceBoundary.parse(
                        data
                    )
                    "ISyncMediaWaitingNotification" -> SyncMediaIncomingNotification.Waiting.parse(
                        data
                    )
                    "IReaderPublicationLocationIsBeforeRequest" -> ReaderPublicationOutgoingRequest.LocationIsBefore.parse(
                        data
                    )
                    "IViewZoomToPublicationViewportRectResponse" -> ViewIncomingResponse.ZoomToPublicationViewportRect.parse(
                        data
                    )
                    "IReadingSystemEngineDestroySyncMediaPlayerNotification" -> ReadingSystemEngineOutgoingNotification.DestroySyncMediaPlayer.parse(
                        data
                    )
                    "IReaderPublicationLocationIsAfterResponse" -> ReaderPublicationIncomingResponse.LocationIsAfter.parse(
                        data
                    )
                    "IReaderPublicationLocationCreateRangeRequest" -> ReaderPublicationOutgoingRequest.LocationCreateRange.parse(
                        data
                    )
                    "IAnnotationLayerSetLayerOptionsNotification" -> AnnotationLayerOutgoingNotification.SetLayerOptions.parse(
                        data
                    )
                    "IReaderPublicationLocationTextContentBeforeResponse" -> ReaderPublicationIncomingResponse.LocationTextContentBefore.parse(
                        data
                    )
                    "ISyncMediaReadyNotification" -> SyncMediaIncomingNotification.Ready.parse(data)
                    "IViewFetchLocatorFromPositionRequest" -> ViewOutgoingRequest.FetchLocatorFromPosition.parse(
                        data
                    )
                    "INativeAudioPlayerDurationChangedNotification" -> NativeAudioPlayerOutgoingNotification.DurationChanged.parse(
                        data
                    )
                    "IViewSetContentSelectionRequest" -> ViewOutgoingRequest.SetContentSelection.parse(
                        data
                    )
                    "IContentPositionTimelineFetchTimelinePositionsResponse" -> ContentPositionTimelineIncomingResponse.FetchTimelinePositions.parse(
                        data
                    )
                    "IReaderPublicationResourceStreamStartResponse" -> ReaderPublicationIncomingResponse.ResourceStreamStart.parse(
                        data
                    )
                    "IReaderPublicationLocationFetchContentBlockTargetsResponse" -> ReaderPublicationIncomingResponse.LocationFetchContentBlockTargets.parse(
                        data
                    )
                    "IViewCopyEventNotification" -> ViewIncomingNotification.CopyEvent.parse(data)
                    "ISyncMediaSeekedNotification" -> SyncMediaIncomingNotification.Seeked.parse(data)
                    "IContentPositionTimelineIntersectsLocatorResponse" -> ContentPositionTimelineIncomingResponse.IntersectsLocator.parse(
                        data
                    )
                    "INativeBridgeErrorResponse" -> NativeBridgeErrorResponse.parse(data)
                    "ISyncMediaRemovePlaybackRangeNotification" -> SyncMediaOutgoingNotification.RemovePlaybackRange.parse(
                        data
                    )
                    "IViewFetchPositionFromLocatorResponse" -> ViewIncomingResponse.FetchPositionFromLocator.parse(
                        data
                    )
                    "IReaderPublicationCreatePdfContentPositionTimelineRequest" -> ReaderPublicationOutgoingRequest.CreatePdfContentPositionTimeline.parse(
                        data
                    )
                    "INativeAudioPlayerPositionChangedNotification" -> NativeAudioPlayerOutgoingNotification.PositionChanged.parse(
                        data
                    )
                    "IContentPositionTimelineFetchTimelineRangeRequest" -> ContentPositionTimelineOutgoingRequest.FetchTimelineRange.parse(
                        data
                    )
                    "IReaderPublicationCreateEpubContentPositionTimelineResponse" -> ReaderPublicationIncomingResponse.CreateEpubContentPositionTimeline.parse(
                        data
                    )
                    "IViewGotoResponse" -> ViewIncomingResponse.Goto.parse(data)
                    "IContentPositionTimelineFetchLocatorAsRangeRequest" -> ContentPositionTimelineOutgoingRequest.FetchLocatorAsRange.parse(
                        data
                    )
                    "IReadingSystemEngineLoadEpubResponse" -> ReadingSystemEngineIncomingResponse.LoadEpub.parse(
                        data
                    )
                    "IViewZoomToPublicationViewportPositionResponse" -> ViewIncomingResponse.ZoomToPublicationViewportPosition.parse(
                        data
                    )
                    "ISyncMediaFetchTimelinePositionRequest" -> SyncMediaOutgoingRequest.FetchTimelinePosition.parse(
                        data
                    )
                    "ISyncMediaSetInitialStateRequest" -> SyncMediaOutgoingRequest.SetInitialState.parse(
                        data
                    )
                    "ISyncMediaFetchLocatorRequest" -> SyncMediaOutgoingRequest.FetchLocator.parse(
                        data
                    )
                    "ISyncMediaFetchTimelinePositionResponse" -> SyncMediaIncomingResponse.FetchTimelinePosition.parse(
                        data
                    )
                    "IViewSetRefreshOnResizeEnabledNotification" -> ViewOutgoingNotification.SetRefreshOnResizeEnabled.parse(
                        data
                    )
                    "IAnnotationLayerViewAnnotationContextMenuEventNotification" -> AnnotationLayerIncomingNotification.ViewAnnotationContextMenuEvent.parse(
                        data
                    )
                    "ISearchDestroyAgentNotification" -> SearchOutgoingNotification.DestroyAgent.parse(
                        data
                    )
                    "IRandomAccessDataSourceFetchRequest" -> RandomAccessDataSourceIncomingRequest.Fetch.parse(
                        data
                    )
                    "IReaderPublicationLocationContainsResponse" -> ReaderPublicationIncomingResponse.LocationContains.parse(
                        data
                    )
                    "ISyncMediaSetVolumeNotification" -> SyncMediaOutgoingNotification.SetVolume.parse(
                        data
                    )
                    "IViewPreviousResponse" -> ViewIncomingResponse.Previous.parse(data)
                    "INativeAudioPlayerSetVolumeNotification" -> NativeAudioPlayerIncomingNotification.SetVolume.parse(
                        data
                    )
                    "IReaderPublicationLocationFetchReaderDocumentsResponse" -> ReaderPublicationIncomingResponse.LocationFetchReaderDocuments.parse(
                        data
                    )
                    "IAnnotationLayerViewAnnotationClickEventNotification" -> AnnotationLayerIncomingNotification.ViewAnnotationClickEvent.parse(
                        data
                    )
                    "IAnnotationLayerDestroyViewAnnotationNotification" -> AnnotationLayerOutgoingNotification.DestroyViewAnnotation.parse(
                        data
                    )
                    "IReaderPublicationFetchNavigationItemReferencesResponse" -> ReaderPublicationIncomingResponse.FetchNavigationItemReferences.parse(
                        data
                    )
                    "IResourceProviderFetchZipArchiveInformationResponse" -> ResourceProviderIncomingResponse.FetchZipArchiveInformation.parse(
                        data
                    )
                    "ISearchIteratorTakeResponse" -> SearchIncomingResponse.IteratorTake.parse(data)
                    "IReaderPublicationLocationEqualsResponse" -> ReaderPublicationIncomingResponse.LocationEquals.parse(
                        data
                    )
                    "ISearchAgentSetQueryNotification" -> SearchOutgoingNotification.AgentSetQuery.parse(
                        data
                    )
                    "ITtsOnUtteranceErrorNotification" -> TtsOutgoingNotification.OnUtteranceError.parse(
                        data
                    )
                    "IReaderPublicationFetchLocatorFromNavigationItemResponse" -> ReaderPublicationIncomingResponse.FetchLocatorFromNavigationItem.parse(
                        data
                    )
                    "ISyncMediaSetInitialStateResponse" -> SyncMediaIncomingResponse.SetInitialState.parse(
                        data
                    )
                    "IContentPositionTimelineFetchTimelinePositionResponse" -> ContentPositionTimelineIncomingResponse.FetchTimelinePosition.parse(
                        data
                    )
                    "IViewScrollByRequest" -> ViewOutgoingRequest.ScrollBy.parse(data)
                    "ISyncMediaSeekToPreviousSegmentNotification" -> SyncMediaOutgoingNotification.SeekToPreviousSegment.parse(
                        data
                    )
                    "IReaderPublicationFetchContentBlockTreeRequest" -> ReaderPublicationOutgoingRequest.FetchContentBlockTree.parse(
                        data
                    )
                    "IViewSelectionChangedNotification" -> ViewIncomingNotification.SelectionChanged.parse(
                        data
                    )
                    "IReaderPublicationResourceStreamStartRequest" -> ReaderPublicationOutgoingRequest.ResourceStreamStart.parse(
                        data
                    )
                    "IReaderPublicationCreateEpubContentPositionTimelineRequest" -> ReaderPublicationOutgoingRequest.CreateEpubContentPositionTimeline.parse(
                        data
                    )
                    "IViewNextResponse" -> ViewIncomingResponse.Next.parse(data)
                    "IViewSetViewOptionsNotification" -> ViewOutgoingNotification.SetViewOptions.parse(
                        data
                    )
                    "IViewActiveGestureTypeChangedNotification" -> ViewIncomingNotification.ActiveGestureTypeChanged.parse(
                        data
                    )
                    "IReaderPublicationCreateEpubSyncMediaTimelineRequest" -> ReaderPublicationOutgoingRequest.CreateEpubSyncMediaTimeline.parse(
                        data
                    )
                    "ISyncMediaFetchLocatorResponse" -> SyncMediaIncomingResponse.FetchLocator.parse(
                        data
                    )
                    "ISyncMediaSetReaderViewSynchronizationWaitBehaviorNotification" -> SyncMediaOutgoingNotification.SetReaderViewSynchronizationWaitBehavior.parse(
                        data
                    )
                    "IReadingSystemEngineCreateNativeSyncMediaPlayerResponse" -> ReadingSystemEngineIncomingResponse.CreateNativeSyncMediaPlayer.parse(
                        data
                    )
                    "ISyncMediaRangeEndReachedNotification" -> SyncMediaIncomingNotification.RangeEndReached.parse(
                        data
                    )
                    "IViewApplyTransformRequest" -> ViewOutgoingRequest.ApplyTransform.parse(data)
                    "ISyncMediaSeekToTimelinePositionNotification" -> SyncMediaOutgoingNotification.SeekToTimelinePosition.parse(
                        data
                    )
                    "IViewZoomToClientRectResponse" -> ViewIncomingResponse.ZoomToClientRect.parse(
                        data
                    )
                    "IViewGoToRequest" -> ViewOutgoingRequest.GoTo.parse(data)
                    "IReaderPublicationCreatePdfContentPositionTimelineResponse" -> ReaderPublicationIncomingResponse.CreatePdfContentPositionTimeline.parse(
                        data
                    )
                    "IViewFetchLocatorFromPositionResponse" -> ViewIncomingResponse.FetchLocatorFromPosition.parse(
                        data
                    )
                    "IViewSetContentOnLoadErrorNotification" -> ViewOutgoingNotification.SetContentOnLoadError.parse(
                        data
                    )
                    "ISyncMediaSeekToNextSegmentNotification" -> SyncMediaOutgoingNotification.SeekToNextSegment.parse(
                        data
                    )
                    "IViewApplyTransformResponse" -> ViewIncomingResponse.ApplyTransform.parse(data)
                    "IViewZoomToEventPositionRequest" -> ViewOutgoingRequest.ZoomToEventPosition.parse(
                        data
                    )
                    "ISyncMediaSeekToApproximateElapsedTimeNotification" -> SyncMediaOutgoingNotification.SeekToApproximateElapsedTime.parse(
                        data
                    )
                    "IViewSetSyncMediaPlayerNotification" -> ViewOutgoingNotification.SetSyncMediaPlayer.parse(
                        data
                    )
                    "INativeAudioPlayerRuntimePausedNotification" -> NativeAudioPlayerOutgoingNotification.RuntimePaused.parse(
                        data
                    )
                    "ISearchCreateAgentNotification" -> SearchOutgoingNotification.CreateAgent.parse(
                        data
                    )
                    "INativeAudioPlayerPauseNotification" -> NativeAudioPlayerIncomingNotification.Pause.parse(
                        data
                    )
                    "IViewRemoveActiveTransformRequest" -> ViewOutgoingRequest.RemoveActiveTransform.parse(
                        data
                    )
                    "IReaderPublicationCreateTtsSyncMediaTimelineRequest" -> ReaderPublicationOutgoingRequest.CreateTtsSyncMediaTimeline.parse(
                        data
                    )
                    "INativeAudioPlayerPlayNotification" -> NativeAudioPlayerIncomingNotification.Play.parse(
                        data
                    )
                    "IReaderPublicationFetchLocatorFromContentBlockResponse" -> ReaderPublicationIncomingResponse.FetchLocatorFromContentBlock.parse(
                        data
                    )
                    "IReaderPublicationStorageSetLimitNotification" -> ReaderPublicationOutgoingNotification.StorageSetLimit.parse(
                        data
                    )
                    "IReaderPublicationLocationTextContentBeforeRequest" -> ReaderPublicationOutgoingRequest.LocationTextContentBefore.parse(
                        data
                    )
                    "IReaderPublicationStorageRemoveItemNotification" -> ReaderPublicationOutgoingNotification.StorageRemoveItem.parse(
                        data
                    )
                    "IReaderPublicationLocationTextContentAfterResponse" -> ReaderPublicationIncomingResponse.LocationTextContentAfter.parse(
                        data
                    )
                    "INativeAudioPlayerErrorNotification" -> NativeAudioPlayerOutgoingNotification.Error.parse(
                        data
                    )
                    "IViewFetchLocatorFromPageIndexRequest" -> ViewOutgoingRequest.FetchLocatorFromPageIndex.parse(
                        data
                    )
                    "ISearchExecuteQueryNotification" -> SearchOutgoingNotification.ExecuteQuery.parse(
                        data
                    )
                    "IViewFocusOnReadingPositionResponse" -> ViewIncomingResponse.FocusOnReadingPosition.parse(
                        data
                    )
                    "IReadingSystemEngineUnloadPublicationNotification" -> ReadingSystemEngineOutgoingNotification.UnloadPublication.parse(
                        data
                    )
                    "IViewRemoveActiveTransformResponse" -> ViewIncomingResponse.RemoveActiveTransform.parse(
                        data
                    )
                    "IReaderPublicationLocationIsBeforeResponse" -> ReaderPublicationIncomingResponse.LocationIsBefore.parse(
                        data
                    )
                    "IResourceProviderFetchZipArchiveInformationRequest" -> ResourceProviderOutgoingRequest.FetchZipArchiveInformation.parse(
                        data
                    )

                    else -> throw IOException(
                        "JsonParser: Unknown subtype value when parsing NativeBridgeMessage: '${typeNode.asText()}'"
                    )
                }
            } else {
                // This runs when data is present but not an object. The message embeds the node's
                // JSON text through string interpolation. For a string payload "x" the error shows
                // it with its quotes. For a large array the whole array is copied into the
                // exception message, so error size grows with the payload.
                throw IOException(
                    "JsonParser: Expected an object when parsing NativeBridgeMessage. Actual: $data"
                )
            }
            // Channel is the only optional property, and it is parsed last, after the payload has
            // already been turned into a message.
            val channel = node.get("channel")
            // An absent key maps to null instead of an error. This mirrors serialize, which omits
            // the key when channel is null, so an envelope without a channel round-trips. An
            // explicit JSON null is a NullNode rather than a Kotlin null, so it takes this first
            // branch and is handed to NativeBridgeChannelId.parse instead of becoming null here.
            val channelParsed = if (channel != null) {
                // Anything this call throws propagates to the caller. Because the channel is
                // parsed after the payload, a malformed channel is reported only after the
                // possibly expensive message parse has already finished, and that parsed message
                // is then discarded.
                NativeBridgeChannelId.parse(channel)
            } else {
                // The constructor's default for channel is also null, so passing null here behaves
                // the same as omitting the argument.
                null
            }

            // Arguments are positional and follow the constructor order id, type, data, channel.
            // All four parameters have distinct types, so reordering them would fail to compile
            // rather than silently swap values. By this point id, type and data have each been
            // found, and type and data have been parsed. The id may still be a coerced value such
            // as 0, as described above.
            return NativeBridgeEnvelope(
                idParsed,
                typeParsed,
                dataParsed,
                channelParsed,

            )
        }
    }

    /**
     * Writes the envelope's properties into a JSON object that the caller must already have opened
     * with writeStartObject and must close afterwards. This method emits field names and values
     * only, never the enclosing braces of the envelope itself. Called where the generator is not
     * inside an object, Jackson rejects the first writeFieldName with a JsonGenerationException,
     * which is an IOException, as the annotation declares.
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // These field names are the same literals parse looks up. parse reads by key from an
        // ObjectNode, so the order written here (id, type, data, channel) is for readability of
        // the output only and does not affect reading back.
        generator.writeFieldName("id")
        // The Int is written as an integer literal, for example "id":7 or "id":-1. parse reads it
        // back through asInt, so every Int value, negatives and extremes included, survives a
        // round trip exactly.
        generator.writeNumber(id)
        // The name is written first, then the value. The envelope type's own serializer must
        // therefore write exactly one JSON value and no field name of its own.
        generator.writeFieldName("type")
        // Whatever form this value takes, NativeEnvelopeType.parse must accept it when it is read
        // back. Otherwise a serialized envelope cannot be parsed again.
        type.serialize(generator)
        // The payload is nested under its own key. On reading, parse requires that key and
        // requires its value to be an object, which the next call guarantees.
        generator.writeFieldName("data")
        // The payload object is opened here rather than by the message, so each message's
        // serialize writes only its own fields into an object that is already open. Nothing in
        // this method writes the payload's type discriminator. For parse to read the result back,
        // the fields the message writes must include the type string matched by the dispatch in
        // parse.
        generator.writeStartObject()
        // This delegates to the concrete message through the NativeBridgeMessage interface.
        // Writing needs no knowledge of the subtype, unlike parse, which needs the string dispatch
        // to choose a parser.
        data.serialize(generator)
        // This closes the payload object opened above, and the two calls must stay paired. Without
        // this call, the generator's nesting would drift out of step: the caller's own closing
        // call would end the payload object instead of the envelope, and the envelope would be
        // left open.
        generator.writeEndObject()
        // The key is left out entirely instead of being written as JSON null. This matches parse,
        // which turns an absent key into null, whereas an explicit null would be passed to
        // NativeBridgeChannelId.parse on reading. Because channel is a val declared in this class,
        // the check lets the compiler smart-cast it to non-null for the call below.
        if (channel != null) {
            // The key is written only when a value follows, so the output never has a dangling
            // field name.
            generator.writeFieldName("channel")
            // The channel's serializer must write exactly one JSON value here, and
            // NativeBridgeChannelId.parse must accept that form when the envelope is read back.
            channel.serialize(generator)
        }
    }
}
