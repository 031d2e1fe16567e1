package app.audio.preload

import android.content.Context
import app.audio.telnetro.EndMark
import app.audio.telnetro.MediaDurationLoader
import app.audio.telnetro.PlaybackAudioTimelineSegment
import app.audio.telnetro.SyncMediaAudioTimeline
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.base.SyncMediaPlayerErrorType

/**
 * Attempts to update original segments with the duration fetched by the provided loader.
 * In case of errors, retries the given number of times and then reports them to the provided error handler.
 */
private suspend fun maybeUpdateOriginalSegmentsAndReportErrors(
    mediaDurationLoader: MediaDurationLoader,
    segments: SyncMediaAudioTimeline,
    segmentIndex: Int,
    onError: OnErrorFunction?,
    failedLoadingRetries: Int
): List<PlaybackAudioTimelineSegment>? {
    val segment = segments.segments[segmentIndex]

    // The loader is the only source of the real file length; segments reaching this point have no
    // usable end of their own.
    when (val result = mediaDurationLoader.fetchDuration(segment.url)) {
        is TelnetroResult.Success -> {
            val fileDuration = result.data
            // Durations are measured from the last original segment's offset, so a file of 60000
            // ms with that offset at 12000 gives 48000 ms.
            val newTimelineSegmentDuration = if (segment.playToEndOfFile) {
                fileDuration - segment.getLastSegmentOffsetMs()
            } else {
                when (val endMark = segment.getFirstSegmentState()) {
                    is EndMark.Open -> {
                        // Use the whole file duration
                        fileDuration - segment.getLastSegmentOffsetMs()
                    }

                    is EndMark.Fixed -> {
                        // A fixed end past the file length is clamped to the file end, so the
                        // duration never exceeds what the file can play.
                        if (endMark.offsetMs <= fileDuration) {
                            // The specified end is within the file, play up to it.
                            endMark.offsetMs - segment.getLastSegmentOffsetMs()
                        } else {
                            // If specified end is longer than file, just use the whole file.
                            fileDuration - segment.getLastSegmentOffsetMs()
                        }
                    }
                }
            }

            return segments.splitSegment(segmentIndex, newTimelineSegmentDuration)
        }

        is TelnetroResult.Error -> {
            // Retry while retries are left
            if (failedLoadingRetries > 0) {
                // Recursion depth equals the retry count, so the caller bounds it; with 1 the
                // fetch runs at most twice.
                return maybeUpdateOriginalSegmentsAndReportErrors(
                    mediaDurationLoader = mediaDurationLoader,
                    segments = segments,
                    segmentIndex = segmentIndex,
                    onError = onError,
                    failedLoadingRetries = failedLoadingRetries - 1
                )
            } else {
                // Errors are reported against the first original segment's index, or 0 when the
                // segment has no original segments.
                onError?.invoke(
                    result.exception,
                    segment.originalSegments.firstOrNull()?.originalSegmentIndex ?: 0,
                    SyncMediaPlayerErrorType.MEDIA_LOAD_ERROR
                )
                // Null tells the caller to drop this segment rather than fail the whole preload.
                return null
            }
        }
    }
}

/**
 * For segments with unknown end, the play duration is defined by audio file end. Therefore we
 * don't know the exact play range. Fetches the durations of such segments and returns the
 * resulting split segments.
 */
internal suspend fun preloadSegmentsWithUnknownDurations(
    segments: SyncMediaAudioTimeline,
    resourceProvider: ResourceProvider,
    context: Context,
    onError: OnErrorFunction
): List<PlaybackAudioTimelineSegment> {
    // Only segments whose first end mark is open need a fetched duration; fixed-end segments are
    // left untouched.
    val unknownDurationSegmentIndices = segments
        .segments
        .withIndex()
        .filter { (_, value) -> value.getFirstSegmentState() is EndMark.Open }
        .map { (index) -> index }

    // Returning early avoids creating a loader when nothing needs fetching.
    if (unknownDurationSegmentIndices.isEmpty()) {
        return emptyList()
    }

    val mediaDurationLoader = MediaDurationLoader(resourceProvider = resourceProvider, context = context)

    val splitSegments = ArrayList<PlaybackAudioTimelineSegment>()
    // Segments are fetched one after another, and a failure in one does not stop the rest.
    unknownDurationSegmentIndices.forEach { segmentIndex ->
        val splittedSegments = maybeUpdateOriginalSegmentsAndReportErrors(
            mediaDurationLoader = mediaDurationLoader,
            segments = segments,
            segmentIndex = segmentIndex,
            onError = onError,
            failedLoadingRetries = 1
        )
        if (splittedSegments != null) {
            splitSegments += splittedSegments
        }
    }

    // The loader is released only after every fetch has finished, since all of them share it.
    mediaDurationLoader.release()

    return splitSegments
}
