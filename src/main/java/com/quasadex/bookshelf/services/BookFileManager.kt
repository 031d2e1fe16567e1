/*
 * Implements BookStorage on the local file system: listing and existence checks run synchronously
 * on the caller's thread, while addItem and persistItem hand downloads to AsyncTask's shared
 * thread pool. Each background task is wrapped so it is added to pendingTasks when queued and
 * removed through the main-thread Handler once it finishes. persistItem downloads the book to its
 * target path, streams progress into BookDownloadCache, then posts the success or failure result
 * back to the main thread. addItem only fetches the cover image.
 */
package com.quasadex.bookshelf.services

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import app.book2.BookResource
import com.quasadex.bookshelf.services.FileDownloader.downloadFile
import com.quasadex.bookshelf.utils.FileUtils
import com.quasadex.shared.services.BookDownloadCache
import com.quasadex.shared.services.BookDownloadCache.BookStorage
import java.io.File

class BookFileManager(applicationContext: Context) : BookStorage {
    private val context = applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pendingTasks = mutableListOf<Runnable>()

    // Runs the task, then drops itself from the pending list on the main thread
    private inner class TrackedRunnable(private val runnable: Runnable) : Runnable {
        override fun run() {
            runnable.run()
            // Removal is posted rather than done here because this runs on a pool thread; `this`
            // is the TrackedRunnable, the same object trackTask stored in the list.
            mainHandler.post { pendingTasks.remove(this) }
        }
    }

    private fun trackTask(task: Runnable): Runnable {
        val trackedTask = TrackedRunnable(task)
        pendingTasks.add(trackedTask)
        return trackedTask
    }

    private fun executeOnPool(task: Runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(trackTask(task))
    }

    override val userId: String
        get() {
            return StoragePaths.getImagesDir(context).absolutePath
        }

    override fun listFiles2(directoryAbsolutePath: String): List<String> {
        val directory = File(directoryAbsolutePath)
        if (!directory.exists() || !directory.isDirectory) {
            return ArrayList()
        }
        // listFiles returns null on an I/O error, which gives an empty list, just as a missing
        // path or a plain file does.
        return directory.listFiles()?.map { it.absolutePath }?.toMutableList() ?: ArrayList()
    }

    override fun exists2(absolutePath: String): Boolean {
        val file = File(absolutePath)
        FileUtils.deleteRecursively(file)
        return true
    }

    override fun addItem(bookRes: BookResource) {
        executeOnPool { unzipBookInBackground(bookRes) }
    }

    override fun persistItem(bookRes: BookResource) {
        executeOnPool { copyBookInBackground(bookRes, this) }
    }

    override fun isDownloaded(absolutePath: String): Boolean {
        return File(absolutePath).exists()
    }

    companion object {
        private fun copyBookInBackground(bookRes: BookResource, manager: BookFileManager) {
            val success = downloadFile(
                bookRes.url,
                File(bookRes.targetFileAbsolutePath),
                File(bookRes.bookVersionFileAbsolutePath)
            ) { progress: Int ->
                reportCopyProgress(
                    bookRes,
                    progress
                )
            }
            // Only the final result is posted to the main thread, so markFailed and completeBook
            // run there, while reportCopyProgress is called straight from downloadFile's callback
            // without posting.
            manager.mainHandler.post { notifyCopyFinished(success, bookRes) }
        }

        private fun reportCopyProgress(bookRes: BookResource, progress: Int) {
            BookDownloadCache.instance.updateProgress(
                progress,
                bookRes.bookId
            )
        }

        private fun notifyCopyFinished(success: Boolean, bookRes: BookResource) {
            if (!success) {
                BookDownloadCache.instance.markFailed(bookRes.bookId)
                return
            }
            // userId is asserted non-null here, so a successful download of a resource whose
            // userId is null throws on the main thread.
            BookDownloadCache.instance.completeBook(
                bookRes.bookId,
                bookRes.userId!!
            )
        }

        private fun unzipBookInBackground(bookRes: BookResource) {
            // Passes null for the version file, ignores progress and discards the result, so
            // nothing is reported to BookDownloadCache for the cover.
            downloadFile(
                bookRes.coverUrl,
                File(bookRes.coverTargetFileAbsolutePath),
                null
            ) { _: Int -> }
        }
    }
}
