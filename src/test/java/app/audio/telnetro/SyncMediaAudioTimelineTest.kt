package app.audio.telnetro

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.formatadapter.epub.EpubSyncMediaTextRef
import org.junit.Assert.assertEquals
import org.junit.Test

class SyncMediaAudioTimelineTest {
    private val base = "https://epub.example/book/OEBPS/"

    private fun clip(doc: Int, audio: Int, startMs: Int, endMs: Int, text: Int, selector: String, node: Int) = """
        {"approximateDurationMs": ${endMs - startMs}, "durationType": "FIXED", "readerDocumentIndexInSpine": $doc, "refs": [
          {"type": "AUDIO", "objectIndex": $audio, "startMs": $startMs, "endMs": $endMs},
          {"type": "MO_TEXT", "objectIndex": $text, "selector": "$selector", "moContainerPath": [0], "moNodeIndex": $node}]}"""

    /**
     * The timeline the engine reports for an EPUB 3 whose two chapters have media overlays:
     * c1.smil plays "#w1" (0-1.2 s) and "#w2" (1.2-2.5 s) of c1.mp3, c2.smil plays "#p1" (0-0.9 s) of c2.mp3.
     */
    private val timelineData = SyncMediaTimelineData.parse(ObjectMapper().readTree("""
        {"approximateDurationMs": 3400, "mediaObjectRefTypes": ["AUDIO", "MO_TEXT"], "publicationHashSignature": "book-1",
         "readerDocumentIndexes": [0, 1], "readerPublicationDefaultLocatorUrl": "${base}c1.xhtml", "syncMediaFormat": "EPUB_MEDIA_OVERLAY",
         "mediaObjects": [
           {"durationMs": 2500, "resourceMetadata": {"url": "${base}audio/c1.mp3"}},
           {"durationMs": 900, "resourceMetadata": {"url": "${base}audio/c2.mp3"}},
           {"durationMs": null, "resourceMetadata": {"url": "${base}c1.xhtml"}},
           {"durationMs": null, "resourceMetadata": {"url": "${base}c2.xhtml"}}],
         "segments": [${clip(0, 0, 0, 1200, 2, "#w1", 0)}, ${clip(0, 0, 1200, 2500, 2, "#w2", 1)}, ${clip(1, 1, 0, 900, 3, "#p1", 0)}]}
        """) as ObjectNode)

    private val timeline = SyncMediaAudioTimeline.Factory.create(timelineData.segments, timelineData.mediaObjects, "book-1")

    private fun textAt(position: SyncMediaTimelinePositionData): String {
        val ref = timelineData.segments[position.segmentIndex].refs.filterIsInstance<EpubSyncMediaTextRef>().single()
        return timelineData.mediaObjects[ref.objectIndex].resourceMetadata.url.removePrefix(base) + ref.selector
    }

    @Test
    fun audioOffsetsMapToTheOverlaysTextFragments() {
        assertEquals(ApproximateDuration.Time(3400), timeline.totalDuration)

        // The two clips of c1.mp3 follow each other and play as one stretch of that file.
        assertEquals(AudioPosition(0, 1500), timeline.fromAudioOffset(1500))
        assertEquals(SyncMediaTimelinePositionData(1, 300), timeline.toSyncPosition(timeline.fromAudioOffset(1500)))
        assertEquals("c1.xhtml#w1", textAt(timeline.toSyncPosition(timeline.fromAudioOffset(400))))
        assertEquals("c1.xhtml#w2", textAt(timeline.toSyncPosition(timeline.fromAudioOffset(1500))))

        // c2.mp3 starts a new stretch once c1.mp3's 2.5 s have played.
        val inChapter2 = timeline.toSyncPosition(timeline.fromAudioOffset(2600))
        assertEquals(SyncMediaTimelinePositionData(2, 100), inChapter2)
        assertEquals("c2.xhtml#p1", textAt(inChapter2))
        assertEquals(2600, timeline.toAudioOffset(timeline.toAudioPosition(inChapter2)))

        // Past the last clip is the end of the timeline.
        assertEquals(SyncMediaTimelinePositionData(3, 0), timeline.toSyncPosition(timeline.fromAudioOffset(5000)))
    }

    @Test
    fun aSplitStoresTheSegmentsNewDurations() {
        // c1.mp3 turns out to end at 1 s: "#w1" is cut there and "#w2" is left with nothing to play.
        timeline.splitSegment(0, 1000)
        assertEquals(listOf(1000, 0, 900), timeline.syncMediaSegments.map { it.approximateDurationMs })
    }
}
