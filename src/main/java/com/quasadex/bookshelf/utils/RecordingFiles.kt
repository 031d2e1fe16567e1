package com.quasadex.bookshelf.utils

import android.content.Context
import java.io.File

object RecordingFiles {

    /**
     * Returns the directory where recording files are stored for your app.
     * - Uses Context.getDir(...), which is private to your app.
     */
    private fun getRecordingDir(context: Context): File {
        // Private storage inside the app's data directory
           return context.getDir("recordings", Context.MODE_PRIVATE)
    }

    /**
     * Returns a File reference for a recording.
     *
     * @param context Android context for accessing app storage
     * @param fileName The base name of the file
     * @param fileExtension The file extension, e.g. "aac", "mp3"
     * @return File object pointing to the recording location (may not exist yet)
     */
    fun getRecordingFile(context: Context, fileName: String, fileExtension: String): File {
        // The leading separator is harmless, because File(parent, child) resolves the child under
        // parent; e.g. "a" and "aac" give recordings/a.aac.
        val recordingFileRelativePath = File.separator + fileName + "." + fileExtension
        // Only builds the path; the file itself is not created.
        return File(getRecordingDir(context), recordingFileRelativePath)
    }
}
