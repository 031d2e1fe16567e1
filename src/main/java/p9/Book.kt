/*
 * Holds a single read-only lookup table from file extension to media type string.
 */
package p9

/** Media types of the files an EPUB carries, by file extension, for resources served without one. */
internal object Book {
    /**
     * Keys are lowercase and have no leading dot, so a lookup with "JPG" or ".jpg" finds nothing
     * and the map returns null. Several keys share a type: jpg and jpeg both give image/jpeg, and
     * html and htm both give text/html.
     */
    val mediaTypes: Map<String, String> = mapOf(
        "xhtml" to "application/xhtml+xml",
        "html" to "text/html",
        "htm" to "text/html",
        "css" to "text/css",
        "js" to "application/javascript",
        "json" to "application/json",
        "xml" to "application/xml",
        "opf" to "application/oebps-package+xml",
        "ncx" to "application/x-dtbncx+xml",
        "smil" to "application/smil+xml",
        "svg" to "image/svg+xml",
        "png" to "image/png",
        "jpg" to "image/jpeg",
        "jpeg" to "image/jpeg",
        "gif" to "image/gif",
        "webp" to "image/webp",
        "mp3" to "audio/mpeg",
        "m4a" to "audio/mp4",
        "mp4" to "video/mp4",
        "ogg" to "audio/ogg",
        "ttf" to "font/ttf",
        "otf" to "font/otf",
        "woff" to "font/woff",
        "woff2" to "font/woff2",
        "pdf" to "application/pdf",
    )
}
