package com.quasadex.shared.bookinventory

import app.book2.GridItem

/**
 * Builds local paths for book files, stored under <root>/books/<bookId>/
 */
object BookPaths {
    /**
     * Returns the last path segment of url, leading slash included,
     * or cover.jpeg when it is empty
     */
    private fun coverFileName(url: String) : String {
        val coverIdx = url.lastIndexOf("/")
        val coverPathStart = url.substring(coverIdx)
        var coverPath = "cover.jpeg"
        if (coverPathStart.isNotEmpty()) {
            coverPath = coverPathStart
        }
        return coverPath
    }

    private fun bookFileName(url: String) : String {
        val pathStartIndex = url.lastIndexOf("/")
        val pathStart = url.substring(pathStartIndex)
        //Last is extension
        val parts = pathStart.split(".")
        val ext = if (parts.size >= 2) parts[parts.size - 1] else "book"
        return "book.${ext}"
    }

    fun coverPath(root: String, bookId: String, url: String) : String {
        val cp = coverFileName(url)
        // A root that ends with a slash takes the file name as it is.
        if (root.endsWith("/")) {
            return "${root}${cp}"
        }
        val bp = bookDirectory(root, bookId)
        return "${bp}/${cp}"
    }

    fun bookDirectory(root: String, bookId: String) : String {
        return "${booksRoot(root)}/${bookId}"
    }

    fun bookFilePath(root: String, bookId: String, url: String) : String {
        val bp =  bookFileName(url)
        // A root that ends with a slash takes the file name as it is.
        if (root.endsWith("/")) {
            return "${root}${bp}"
        }
        val bd = bookDirectory(root, bookId)
        return "${bd}/${bp}"
    }

    fun localVersionPath(root: String, bookId: String) : String {
        val bp = bookDirectory(root, bookId)
        return "${bp}/book_version_local"
    }

    //localVersionPath/??
    fun localBookPath(root: String, gridItem: GridItem) : String {
        val vX = "??"
        val eUrl = gridItem.epubUrl
        val downloadedEpubFileName = if (eUrl.contains("_") && eUrl.contains(".epub")) {
            val underscoreIndex = eUrl.lastIndexOf("_") + 1
            val eIndex = eUrl.indexOf(".epub")
            eUrl.substring(underscoreIndex, eIndex)
        } else vX
        return "${booksRoot(root)}/${gridItem.id}/book_version_local/${downloadedEpubFileName}"
    }

    fun lastPathSegment(path: String) : String? {
        val pathSplit = path.split("/")
        return if (pathSplit.size >= 2) {
            pathSplit[pathSplit.size - 1]
        } else null
    }

    fun epubPath(bookPath: String) : String {
        return "${bookPath}/book.epub"
    }

    fun booksRoot(root: String) : String {
        return "${root}/books"
    }
}
