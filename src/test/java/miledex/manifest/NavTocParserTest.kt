/*
 * Checks that the nav parser builds exactly one table of contents, taken from the doc-toc nav
 * only. Each link is resolved against the base element and the page URL, giving a spine index and
 * a start offset in milliseconds.
 */
package miledex.manifest

import android.net.Uri
import com.telnetro.core.publication.wp.WpLinkedResourceData
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioDocument
import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavTocParserTest {
    /**
     * Wraps a URL as an audio spine item at the given index; audio/mpeg and the URL are the only
     * link fields set.
     */
    private fun track(url: String, index: Int) =
        WpAudioDocument(url, index, WpLinkedResourceData(null, null, null, "audio/mpeg", null, null, null, null, null, url))

    @Test
    fun theTocTakesTheDocTocListOnlyAndItsTrackOffsets() {
        // The section's list lies outside the doc-toc nav and the hidden item lies inside it;
        // neither may appear in the result.
        val html = """<html><head><base href="audio/"></head><body>
            <section><h1>Foreword</h1><ol><li><a href="track1.mp3">Not in the toc</a></li></ol></section>
            <nav role="doc-toc"><h2>Contents</h2>
              <ol>
                <li><a href="track1.mp3">Chapter  1
                    Opening</a></li>
                <li hidden><a href="track1.mp3#t=5">Hidden</a></li>
                <li><a href="track2.mp3#t=30,60">Chapter 2</a>
                  <ol><li><a href="track2.mp3#t=90.5">Part 2.1</a></li></ol>
                </li>
                <li><a href="missing.mp3">Credits</a></li>
              </ol>
            </nav></body></html>"""
        val base = "https://books.example/flatland/"
        val spine = listOf(track(base + "audio/track1.mp3", 0), track(base + "audio/track2.mp3", 1))

        // The page URL plus base href audio/ resolves track1.mp3 to base + audio/track1.mp3, which
        // is spine entry 0.
        val collections = NavTocParser(Jsoup.parse(html), Uri.parse(base + "toc.html"), spine, "hash-1").parseToc()

        assertEquals(1, collections.size)
        val toc = collections[0]
        assertEquals(NavigationCollectionType.TOC, toc.type)
        assertEquals("Contents", toc.title)
        // Runs of whitespace, including the line break, collapse to single spaces.
        assertEquals(listOf("Chapter 1 Opening", "Chapter 2", "Credits"), toc.items.map { it.textContent })
        // missing.mp3 matches no spine item, so its index is null while its offset is still 0.
        assertEquals(listOf(0, 1, null), toc.items.map { it.readerDocumentIndexInSpine })
        // The fragment #t=30,60 gives its start, 30 s, as 30000 ms; the end value plays no part in
        // the offset.
        assertEquals(listOf(0, 30000, 0), toc.items.map { it.offsetWithinSegmentMs })
        val part = toc.items[1].children.single()
        assertEquals("Part 2.1", part.textContent)
        assertEquals(1, part.readerDocumentIndexInSpine)
        // Fractional seconds are kept: 90.5 s gives 90500 ms.
        assertEquals(90500, part.offsetWithinSegmentMs)
        // The hash passed to the parser reaches nested items as well.
        assertEquals("hash-1", part.publicationHashSignature)
    }
}
