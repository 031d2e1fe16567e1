/*
 * Feeds JSON manifests to WpManifestParser through a resource provider that throws on any call, so
 * every parse must work from the given text alone. The audiobook test checks how the data is
 * normalized: the localized name, the inferred type, the filtered languages, the reading order,
 * the links and the resolved unique resources, along with the validation errors recorded. Further
 * tests check that a null unknown property and a null reading-order URL do not break the parse,
 * and that a manifest lacking the publication context is refused.
 */
package app.manifest

import android.net.Uri
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.publication.wp.WpLinkedResourceData
import com.telnetro.core.publication.wp.WpLocalizableString
import com.telnetro.core.publication.wp.WpManifestValidationErrorProperty.IN_LANGUAGE
import com.telnetro.core.publication.wp.WpManifestValidationErrorProperty.LINKS
import com.telnetro.core.publication.wp.WpManifestValidationErrorProperty.READING_ORDER
import com.telnetro.readingsystem.exception.TelnetroException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class WpManifestParserTest {
    private val base = "https://pub.example/fox/"
    /**
     * A dynamic proxy whose every method throws, so any attempt by the parser to read a resource
     * fails the test.
     */
    private val provider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ResourceProvider::class.java)) { _, _, _ -> error("not read") } as ResourceProvider

    /**
     * The manifest URL is base plus manifest.json, so relative URLs in the JSON resolve under
     * base.
     */
    private fun parse(json: String) = WpManifestParser(provider, Uri.parse(base + "manifest.json"), json, null)

    @Test
    fun anAudiobookManifestIsNormalizedAndValidated() {
        val manifest = parse("""
            {"@context": ["https://schema.org", "https://www.w3.org/ns/pub-context", {"language": "en"}],
             "conformsTo": "https://www.w3.org/TR/audiobooks/", "name": "The Fox", "duration": "PT1M10S",
             "inLanguage": ["en", "not a tag!"],
             "readingOrder": [
               {"url": "ch1.mp3", "encodingFormat": "audio/mpeg", "duration": "PT30S"},
               {"url": "ch2.mp3#t=10", "encodingFormat": "audio/mpeg", "duration": "PT40S"},
               {"url": "notes.html", "encodingFormat": "text/html"}],
             "resources": [{"url": "cover.jpg", "rel": "cover", "encodingFormat": "image/jpeg", "name": "Cover"},
                           {"url": "toc.html", "rel": "contents"}],
             "links": [{"url": "cover2.jpg", "rel": "cover"}]}""")
        val data = manifest.processedManifestData

        // The name takes the language en from the context's language object.
        assertEquals(listOf(WpLocalizableString(null, "en", "The Fox")), data.name)
        assertEquals(listOf("Audiobook"), data.type)
        // "not a tag!" is dropped here and counted below as an IN_LANGUAGE error.
        assertEquals(listOf("en"), data.inLanguage)
        // ch1.mp3 stays relative, while ch2.mp3#t=10 comes back absolute and without its fragment;
        // the HTML item notes.html is removed from an audiobook's reading order.
        assertEquals(listOf("ch1.mp3", base + "ch2.mp3"), data.readingOrder.map { (it as WpLinkedResourceData).url })
        // The cover entry in links is expected to be removed, which leaves the list empty, and it
        // is recorded as a LINKS error.
        assertEquals(emptyList<Any>(), data.links)
        // Every URL here is absolute; notes.html is kept even though it left the reading order,
        // while cover2.jpg from the refused link is absent.
        assertEquals(listOf("ch1.mp3", "ch2.mp3", "cover.jpg", "notes.html", "toc.html").map { base + it }, data.uniqueResources)
        // Errors on other properties are filtered out, so only these three are compared, in the
        // order in which they were recorded.
        assertEquals(
            listOf(IN_LANGUAGE, READING_ORDER, READING_ORDER, LINKS, READING_ORDER),
            manifest.validationErrors.filter { it.property in setOf(IN_LANGUAGE, READING_ORDER, LINKS) }.map { it.property })
    }

    @Test
    fun anUnknownPropertySetToNullIsKeptWithoutFailingTheParse() {
        val manifest = parse("""
            {"@context": ["https://schema.org", "https://www.w3.org/ns/pub-context", {"language": "en"}],
             "conformsTo": "https://www.w3.org/TR/audiobooks/", "name": "The Fox", "series": null,
             "readingOrder": [{"url": "ch1.mp3", "encodingFormat": "audio/mpeg", "duration": "PT30S"}]}""")

        assertEquals(listOf(WpLocalizableString(null, "en", "The Fox")), manifest.processedManifestData.name)
    }

    @Test
    fun aReadingOrderItemWhoseUrlIsNullIsDropped() {
        val manifest = parse("""
            {"@context": ["https://schema.org", "https://www.w3.org/ns/pub-context", {"language": "en"}],
             "conformsTo": "https://www.w3.org/TR/audiobooks/", "name": "The Fox",
             "readingOrder": [{"url": "ch1.mp3", "encodingFormat": "audio/mpeg", "duration": "PT30S"},
                              {"url": null, "encodingFormat": "audio/mpeg", "duration": "PT40S"}]}""")

        assertEquals(listOf("ch1.mp3"), manifest.processedManifestData.readingOrder.map { (it as WpLinkedResourceData).url })
    }

    @Test
    fun aManifestWithoutThePublicationContextIsRefused() {
        val e = assertThrows(TelnetroException::class.java) { parse("""{"@context": "https://schema.org", "name": "x"}""") }
        assertEquals("INVALID_MANIFEST", e.errorType)
    }
}
