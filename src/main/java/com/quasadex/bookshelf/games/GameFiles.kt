package com.quasadex.bookshelf.games

import android.content.Context
import java.io.File

/**
 * Files that games write (recordings), kept in the app's files folder under "games".
 */
object GameFiles {
    fun createFile(context: Context, name: String, extension: String): File {
        val dir = File(context.filesDir, "games")
        dir.mkdirs()
        return File(dir, "$name.$extension")
    }
}
