/*
 * Builds the table of contents for an audio publication from the first element whose role is
 * `doc-toc` in its navigation document. `parseToc` steps through that element with a
 * `NodeTraversor` and takes the first heading as the title and the first list that yields items as
 * the contents. `parseList` and `processListItem` call each other to walk nested lists. For each
 * list item, `processListItem` uses the first anchor's text as the title and resolves its href
 * against the document's base URI. It then matches the resolved link to a spine position and reads
 * a start offset from the link's fragment. `idCounter` lives on the instance, so item ids keep
 * counting across calls.
 */
package miledex.manifest

import android.net.Uri
import p9.LogSink
import p9.LogcatLogger
import app.manifest.TrackParser
import app.manifest.UriUtils
import app.navigation.NodeTraversor
import app.toc.TocItemFilter
import app.toc.TocItemFilterAlt
import app.toc.TocOrElementPredicate
import app.toc.TocPartPredicate
import app.toc.TocPartPredicateAlt
import app.toc.TocPartPredicateAlt2
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.formatadapter.wpaudiobook.AudioPublicationErrorType
import com.telnetro.readingsystem.formatadapter.wpaudiobook.AudioPublicationException
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioDocument
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

/**
 * Walks the audiobook's navigation document and builds the table of
 * contents collection from its `doc-toc` element.
 */
internal class NavTocParser(
    private val navDocument: Document,
    private val navDocUrl: Uri,
    private val spine: List<WpAudioDocument>,
    private val publicationHashSignature: String,
) {
    private val logger: LogSink = LogcatLogger
    /**
     * Incremented once for every list item visited, even items that later produce no entry, so the
     * assigned ids can have gaps.
     */
    private var idCounter: Int = 1

    /**
     * Returns either an empty list or one containing a single TOC collection; it is empty when
     * there is no `doc-toc` element or no list yields any items.
     */
    fun parseToc(): ArrayList<NavigationCollection> {
        val list = arrayListOf<NavigationCollection>()
        val element = navDocument.select("[role=\"doc-toc\"]").first()
        if (element != null) {
            val navigationCollectionType = NavigationCollectionType.TOC
            val navigator = NodeTraversor(element, TocPartPredicateAlt2(this))
            navigator.root = element
            navigator.traverse(TocOrElementPredicate(this, element))
            // A `<base>` element anywhere in the document overrides the URI that links resolve
            // against. If resolving its href throws, or there is no such element, the navigation
            // document's own URL is used instead.
            val base = navDocument.getElementsByTag("base").first()
            val baseHref: String? = base?.attr("href")
            val baseUri: Uri = baseHref?.let {
                try {
                    UriUtils.encodePathSegments(UriUtils.resolve(it, navDocUrl))
                } catch (e: Exception) {
                    navDocUrl
                }
            } ?: navDocUrl
            var navigationCollection: NavigationCollection? = null
            val regex = Regex("h[1-6]")
            var tocTitle: String? = null
            var items: ArrayList<NavigationItem>? = null
            // The loop stops as soon as a non-null list is obtained, or when the traversal runs
            // out of nodes.
            while (navigator.current != null && items == null) {
                val element1 = navigator.current as Element
                val tagName = element1.tagName()
                // Only the first heading is kept. The pattern matches tag names such as "h2" or
                // "h5".
                if (tocTitle == null && regex.containsMatchIn(tagName)) {
                    tocTitle = element1.text()
                } else if (tagName == "ol" || tagName == "ul") {
                    // When this list yields nothing, `items` stays null, so the loop keeps looking
                    // for a later `ol` or `ul`.
                    items = parseList(baseUri, element1)
                }
                navigator.traverse(TocPartPredicateAlt(this))
            }
            if (items != null) {
                navigationCollection = NavigationCollection(
                    items = items,
                    title = tocTitle,
                    type = navigationCollectionType,
                    publicationHashSignature = publicationHashSignature,
                )
            }
            if (navigationCollection != null) {
                list.add(navigationCollection)
            }
        }
        return list
    }

    /**
     * Returns null instead of an empty list, which lets callers treat a list with no usable items
     * as absent.
     */
    private fun parseList(baseUri: Uri, element: Element): ArrayList<NavigationItem>? {
        val list = arrayListOf<NavigationItem>()
        element.children().forEach { child ->
            val result = if (child.tagName() == "li" && !child.hasAttr("hidden")) processListItem(baseUri, child) else null
            if (result != null) {
                list.add(result)
            }
        }
        return if (list.isEmpty()) null else list
    }

    private fun processListItem(baseUri: Uri, listItem: Element): NavigationItem? {
        var last: NavigationItem? = null
        var result2: ArrayList<NavigationItem>? = null
        val uniqueId = idCounter++
        val navigator = NodeTraversor(listItem, TocPartPredicate(this))
        navigator.traverse(TocItemFilter(this))
        var itemContentPositionIndex: Int? = null
        var currentTitle: String? = null
        var startOffsetMs = 0
        var fragmentHref: String? = null
        while (navigator.current != null && result2 == null) {
            val current = navigator.current
            val asElement = current as Element
            val tag = asElement.tagName()
            // Only the first anchor sets the title. An anchor whose text is empty sets the title
            // to "" and skips reading the href, so the item is created with an empty title and a
            // null href.
            if (currentTitle == null && tag == "a") {
                val text: String? = asElement.text()
                currentTitle = text
                if (text != null && text.isNotEmpty()) {
                    val href = asElement.attr("href")
                    fragmentHref = href
                    if (!href.isNullOrBlank()) {
                        try {
                            // If resolving or parsing throws, a warning is logged and the item is
                            // still built with its raw href, but with no spine index and an offset
                            // of 0.
                            val resolved = href.let { UriUtils.encodePathSegments(UriUtils.resolve(it, baseUri)) }
                            // Position of the spine document the link points to, if any.
                            var index: Int? = null
                            var i2 = 0
                            // Linear scan in which the first spine document whose `contentUrl`
                            // equals the link without its fragment wins. If none matches, the
                            // index stays null.
                            for (document in spine) {
                                if (document.contentUrl == UriUtils.stripFragment(resolved)) {
                                    index = i2
                                    break
                                }
                                i2++
                            }
                            itemContentPositionIndex = index
                            // The offset stays 0 unless `TrackParser.parseFirstRange` returns a
                            // range for the fragment.
                            TrackParser.parseFirstRange(resolved.fragment)?.let {
                                startOffsetMs = it.startMs
                            }
                        } catch (e: Exception) {
                            logger.warn(
                                AudioPublicationException(
                                    AudioPublicationErrorType.INVALID_URL_IN_PUBLICATION_RESOURCE,
                                    "$e - source=\"${navDocUrl.path}\", href=\"$href\""
                                ).toString()
                            )
                        }
                    }
                }
            } else if (currentTitle != null && tag == "ol") {
                result2 = parseList(baseUri, asElement)
            }
            navigator.traverse(TocItemFilterAlt(this))
        }
        // An item is produced when it has a title or children; otherwise null is returned and the
        // parent list drops it.
        if (currentTitle != null || result2 != null) {
            // Collapses each run of two or more whitespace characters into one space, then trims.
            // For example, "  Part\n\n  One " becomes "Part One".
            val title = currentTitle?.replace(Regex("\\s{2,}"), " ")?.trim() ?: ""
            last = NavigationItem(
                readerDocumentIndexInSpine = itemContentPositionIndex,
                offsetWithinSegmentMs = startOffsetMs,
                children = result2 ?: emptyList(),
                href = fragmentHref,
                id = uniqueId,
                textContent = title,
                publicationHashSignature = publicationHashSignature,
            )
        }
        return last
    }

    /**
     * Delegates to the companion check using this parser.
     */
    fun isPartOfToc(node: Node): Boolean = isNavigable(this, node)

    companion object {
        // Elements that are neither sectioning content nor sectioning roots and are not hidden.
        fun isNavigable(parser: NavTocParser, node: Node): Boolean {
            return if (node is Element) {
                !node.tagName().matches(Regex("^(?:article|aside|nav|section)$")) &&
                    !node.tagName().matches(Regex("^(?:blockquote|body|details|dialog|fieldset|figure|td)$")) &&
                    !node.hasAttr("hidden")
            } else false
        }
    }
}
