/*
 * Builds an audio timeline from audiobook documents, which must come in strictly rising spine
 * order and be the very objects held in the spine. Each document's duration is taken from its
 * declared ISO 8601 value, or else read from the audio file by a shared loader. The method then
 * appends one segment and one media object at the same position. A document whose duration can't
 * be found still gets entries, marked UNKNOWN, so positions stay aligned. Known durations are
 * summed into the timeline total.
 */
package app.audio2

import android.content.Context
import app.audio.telnetro.AudioSyncMediaTimeline
import app.audio.telnetro.MediaDurationLoader
import p9.LogSink
import p9.LogcatLogger
import app.manifest.IsoFormats
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.base.ResourceMetadata
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerException
import com.telnetro.readingsystem.base.SyncMediaAudioRef
import com.telnetro.readingsystem.base.SyncMediaObjectData
import com.telnetro.readingsystem.base.SyncMediaSegmentData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationType
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioDocument

class AudioTimelineBuilder(
    private val resourceProvider: ResourceProvider,
    private val context: Context,
) {
    private val logger: LogSink = LogcatLogger
    /**
     * Created on first need and then kept, so later documents and later builds reuse the same
     * loader.
     */
    private var durationResolver: MediaDurationLoader? = null

    suspend fun createWpAudioTimeline(
        documents: List<WpAudioDocument>,
        spine: List<WpAudioDocument>,
        timelineId: String,
    ): TelnetroResult<AudioSyncMediaTimeline> {
        // An empty list gives an error rather than an empty timeline.
        if (documents.isEmpty()) {
            return TelnetroResult.Error(
                TelnetroAudioPlayerException.EmptyDocumentList(
                    "Cannot create audio timeline with empty documents list.",
                ),
            )
        }

        var totalDuration = 0
        val segments = mutableListOf<SyncMediaSegmentData>()
        val mediaObjects = mutableListOf<SyncMediaObjectData>()
        // Holds the previous document's spine index; -1 lets a first document at index 0 pass.
        var lastIndex = -1
        for (document in documents.withIndex()) {
            val mediaObjectIndex = document.index
            val wpAudioDocument = document.value

            // Spine indexes must rise strictly, so a repeat (2 then 2) or a step back (3 then 1)
            // returns an error.
            if (lastIndex >= wpAudioDocument.indexInSpine) {
                return TelnetroResult.Error(
                    TelnetroAudioPlayerException.UnorderedDocumentList(
                        "Invalid audio documents order. WpAudioDocument list must follow the same order as the publication spine.",
                    ),
                )
            }

            // Compares identity, not equality, so an equal copy of a spine document is refused;
            // indexInSpine must lie within spine or the lookup throws.
            if (wpAudioDocument !== spine[wpAudioDocument.indexInSpine]) {
                return TelnetroResult.Error(
                    TelnetroAudioPlayerException.IncorrectSpineDocument("The list of WpAudioDocument must be part of the publication spine."),
                )
            }

            lastIndex = wpAudioDocument.indexInSpine

            val linkedResource = wpAudioDocument.linkedResource
            val contentUrl = wpAudioDocument.contentUrl
            val durationLoader =
                durationResolver ?: MediaDurationLoader(
                    resourceProvider,
                    context,
                ).also { durationResolver = it }
            // Prefer the declared ISO 8601 duration; fall back to reading it from the audio file.
            val result =
                linkedResource.duration?.let {
                    // Accepts forms such as PT1H30M or P1DT2S, but refuses a bare P or a T with no
                    // time part after it.
                    if (it.matches(Regex("^P(?!\$)(\\d+(?:\\.\\d+)?Y)?(\\d+(?:\\.\\d+)?M)?(\\d+(?:\\.\\d+)?W)?(\\d+(?:\\.\\d+)?D)?(T(?=\\d)(\\d+(?:\\.\\d+)?H)?(\\d+(?:\\.\\d+)?M)?(\\d+(?:\\.\\d+)?S)?)?\$"))) {
                        TelnetroResult.Success(IsoFormats.parseIsoDuration(it).toInt())
                    } else {
                        logger.warn("Invalid ISO 8601 duration: $it, using the audio file's duration")
                        durationLoader.fetchDuration(contentUrl)
                    }
                } ?: let {
                    logger.warn("No duration for document, using the audio file's duration")
                    durationLoader.fetchDuration(contentUrl)
                }

            when (result) {
                is TelnetroResult.Success -> {
                    // The data is cast through Number so that both the parsed and the fetched
                    // duration end up as an Int.
                    val duration = (result.data as Number).toInt()
                    // Only durations that were found add to the total; failed documents count as
                    // zero.
                    totalDuration += duration
                    // Each segment carries one audio ref that points at the media object with the
                    // same list index as this document.
                    segments.add(
                        SyncMediaSegmentData(
                            duration,
                            SyncMediaSegmentDurationType.FIXED,
                            wpAudioDocument.indexInSpine,
                            listOf(
                                SyncMediaAudioRef(
                                    duration,
                                    mediaObjectIndex,
                                    0,
                                ),
                            ),
                        ),
                    )
                    mediaObjects.add(
                        SyncMediaObjectData(
                            duration,
                            ResourceMetadata(
                                contentUrl = contentUrl,
                            ),
                        ),
                    )
                }

                is TelnetroResult.Error -> {
                    // On failure the document is still kept, with duration 0 and type UNKNOWN, so
                    // later segments and media objects keep matching document positions.
                    segments.add(
                        SyncMediaSegmentData(
                            0,
                            SyncMediaSegmentDurationType.UNKNOWN,
                            wpAudioDocument.indexInSpine,
                            listOf(
                                SyncMediaAudioRef(
                                    null,
                                    mediaObjectIndex,
                                    0,
                                ),
                            ),
                        ),
                    )
                    // A null duration here marks the media object's length as unknown.
                    mediaObjects.add(
                        SyncMediaObjectData(
                            null,
                            ResourceMetadata(
                                contentUrl = contentUrl,
                            ),
                        ),
                    )
                }
            }
        }

        // The timeline is built even when some durations failed; such documents appear only as
        // UNKNOWN segments.
        return TelnetroResult.Success(
            AudioSyncMediaTimeline(
                totalDuration,
                segments,
                mediaObjects,
                resourceProvider,
                timelineId,
            ),
        )
    }
}
