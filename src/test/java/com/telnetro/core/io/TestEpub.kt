/*
 * Builds a small EPUB 3 archive in memory for the zip reader tests and can also write it to a
 * file. The container points to OEBPS/package.opf, whose spine lists the two chapters. The
 * container, package and first-chapter texts are public constants, so tests can compare fetched
 * entries with them character for character.
 */
package com.telnetro.core.io

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A two-chapter EPUB 3 written in the test: stored mimetype, deflated package and content. */
object TestEpub {
    const val CONTAINER = """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/package.opf" media-type="application/oebps-package+xml"/></rootfiles></container>"""
    const val OPF = """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">test-book</dc:identifier><dc:title>Test Book</dc:title><dc:language>en</dc:language></metadata><manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/><item id="c1" href="c1.xhtml" media-type="application/xhtml+xml"/><item id="c2" href="c2.xhtml" media-type="application/xhtml+xml"/></manifest><spine><itemref idref="c1"/><itemref idref="c2"/></spine></package>"""
    /**
     * 300 copies of an 18-character paragraph add 5,400 characters, so with small chunk sizes the
     * first chapter spans more than one chunk.
     */
    val CHAPTER_1 = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p id=\"w1\">The cat sat.</p>" + "<p>Long text. </p>".repeat(300) + "</body></html>"

    fun bytes(): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            val mimetype = "application/epub+zip".toByteArray()
            // EPUB needs mimetype as the first entry, uncompressed. A STORED entry must have its
            // size and CRC-32 set before it is written, or ZipOutputStream throws.
            zip.putNextEntry(ZipEntry("mimetype").apply {
                method = ZipEntry.STORED
                size = mimetype.size.toLong()
                crc = CRC32().apply { update(mimetype) }.value
            })
            zip.write(mimetype)
            // The remaining entries use the default DEFLATED method, which needs no size or CRC up
            // front.
            fun add(name: String, text: String) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
            }
            add("META-INF/container.xml", CONTAINER)
            add("OEBPS/package.opf", OPF)
            add("OEBPS/nav.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><nav><ol><li><a href=\"c1.xhtml\">One</a></li><li><a href=\"c2.xhtml\">Two</a></li></ol></nav></body></html>")
            add("OEBPS/c1.xhtml", CHAPTER_1)
            add("OEBPS/c2.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>The end.</p></body></html>")
        }
        // The bytes are read only after use has closed the zip stream, which is when the central
        // directory gets written.
        return out.toByteArray()
    }

    /**
     * Each call writes fresh bytes to book.epub in dir, replacing any earlier file of that name.
     */
    fun file(dir: File): File = File(dir, "book.epub").apply { writeBytes(bytes()) }
}
