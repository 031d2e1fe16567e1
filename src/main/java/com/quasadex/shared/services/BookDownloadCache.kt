/*
 * Keeps an in-memory map of book download entries keyed by book id, backed by a BookStorage. That
 * storage must be set through setStorage before most calls do anything, and methods that use
 * storage!! throw while it is unset. download creates a DOWNLOADING entry and hands it to storage.
 * updateProgress and completeBook or markFailed then move the entry along, and removeBook drops
 * it. reload rebuilds entries from files already on disk, and every change is pushed through
 * BehaviorSubjects that emit the same shared items map, so observers also see later in-place
 * mutations of it.
 */
package com.quasadex.shared.services

import app.book2.BookResource
import app.book2.GridItem
import app.book2.isComplete
import app.book2.toBookModel
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.asObservable
import com.badoo.reaktive.subject.behavior.BehaviorSubject
import com.quasadex.shared.bookinventory.BookPaths
import com.quasadex.shared.bookinventory.BookResourceState
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.utils.Console

object BookDownloadCache {
    val instance get() = this

    /**
     * Null until setStorage is called; the null-guarded methods then return early or report false
     * or empty.
     */
    private var storage: BookStorage? = null

    /**
     * Here isDownloaded is called with file paths (epub, cover and storage-key paths), not bare
     * book ids.
     */
    interface BookStorage {
        fun isDownloaded(bookId: String): Boolean
        fun addItem(book: BookResource)
        fun persistItem(item: BookResource)
        fun listFiles2(path: String): List<String>
        val userId: String
        fun exists2(path: String): Boolean
    }

    /**
     * Both subjects start with an empty map; after that, every emission passes the same items
     * instance.
     */
    private val itemsSubject = BehaviorSubject<HashMap<String, BookResource>>(HashMap())
    private val progressSubject = BehaviorSubject<HashMap<String, BookResource>>(HashMap())

    /**
     * Entries keyed by book id, mutated in place by the state and progress updates below.
     */
    private val items = HashMap<String, BookResource>()

    private fun publishItems() {
        itemsSubject.onNext(items)
    }

    private fun publishProgress() {
        // Emits on the progress stream only, so progress ticks don't reach itemsSubject observers.
        progressSubject.onNext(items)
    }

    fun reload() {
        verifyStorage()
        restoreCachedItems()
        // Restores entries before publishing, so subscribers get the rebuilt map in a single
        // emission.
        publishItems()
    }

    private fun verifyStorage() {
        val files = storage?.listFiles2(BookPaths.booksRoot(storage!!.userId)) ?: emptyList()
    }

    private fun restoreCachedItems() {
        // Without storage nothing is restored; existing entries are kept either way, since the map
        // is never cleared here.
        val activeStorage = storage ?: return
        val books = activeStorage.listFiles2(BookPaths.booksRoot(activeStorage.userId))
        val userId = activeStorage.userId
        for (book in books) {
            val bookId = BookPaths.lastPathSegment(book) ?: continue
            val bookVersionPath = BookPaths.localVersionPath(userId, bookId)
            val storedVersions = activeStorage.listFiles2(bookVersionPath)
            val bookFilePath = BookPaths.epubPath(book)
            val isDownloaded = activeStorage.isDownloaded(bookFilePath)
            // A book counts as cached only with at least one stored version file and a downloaded
            // epub. The first listed version becomes the target path, and the entry is restored as
            // complete at progress 100 in the IDLE state.
            if (storedVersions.isNotEmpty() && isDownloaded) {
                Console.bookDownloader.log("Found cached book :: ${storedVersions[0]}")
                items[bookId] = BookResource(
                    bookId = bookId,
                    url = null,
                    coverUrl = null,
                    targetFileAbsolutePath = storedVersions[0],
                    coverTargetFileAbsolutePath = "",
                    bookVersionFileAbsolutePath = bookVersionPath,
                    userId = null,
                    cover = null,
                    progress = 100,
                    state = BookResourceState.IDLE,
                )
            }
        }
    }

    fun setStorage(activeStorage: BookStorage?) {
        storage = activeStorage
    }

    fun getCachedBookIds(): List<String> {
        val activeStorage = storage ?: return emptyList()
        val bookDirs =
            activeStorage.listFiles2(BookPaths.booksRoot(activeStorage.userId))
        // Ids are the last path segments of directories under the user's books root, and paths
        // with no segment are dropped. The in-memory map isn't consulted.
        return bookDirs.mapNotNull { BookPaths.lastPathSegment(it) }

    }

    fun hasPendingDownload(bookId: String): Boolean {
        // True for any entry at all, including completed or restored ones, not just active
        // downloads.
        return items.values.find { it.bookId == bookId } != null
    }

    fun removeBook(bookId: String) {
        if (storage == null) return
        val existing = items[bookId]
        if (existing != null) {
            // The entry is marked DELETING first. If its book directory still exists, the entry is
            // removed from the map; otherwise it goes back to IDLE and
            // AuthEventBus.emitSecondError is called.
            existing.state = BookResourceState.DELETING
            if (isStored(bookId)) {
                items.remove(bookId)
            } else {
                existing.state = BookResourceState.IDLE
                AuthEventBus.emitSecondError()
            }
        }
        // Publishes even when no entry existed for bookId.
        publishItems()
    }

    private fun isStored(bookId: String): Boolean {
        val activeStorage = storage ?: return false
        val bookPath = BookPaths.bookDirectory(activeStorage.userId, bookId)
        return activeStorage.exists2(bookPath)
    }

    fun download(gridItem: GridItem, userId: String) {
        if (storage == null) return
        val storageKey = getStorageKey(gridItem)
        val existingStoragePath = getBookPath(gridItem)
        // If the file is already on disk, the download is skipped and any existing entry is
        // finalized through completeBook.
        if (storage!!.isDownloaded(storageKey)) {
            completeBook(gridItem.id, userId)
            return
        }

        // The DOWNLOADING entry is stored and published before markOpened and persistItem run.
        val item = createItem(gridItem, userId, storageKey, existingStoragePath)
        items[gridItem.id] = item
        publishItems()
        markOpened(gridItem, userId)
        storage!!.persistItem(item)
    }

    /**
     * The version path is built from the storage's userId, while the entry's userId field keeps
     * the caller's value.
     */
    private fun createItem(book: GridItem, userId: String, targetPath: String, coverPath: String) =
        BookResource(
            bookId = book.id,
            targetFileAbsolutePath = targetPath,
            coverTargetFileAbsolutePath = coverPath,
            bookVersionFileAbsolutePath = BookPaths.localBookPath(storage!!.userId, book),
            userId = userId,
            cover = book.toBookModel(false),
            state = BookResourceState.DOWNLOADING,
            url = book.epubUrl,
            coverUrl = book.cover
        )

    /**
     * Returns the cover file path built from the item's id and cover URL; throws if storage is
     * unset.
     */
    fun getBookPath(gridItem: GridItem): String {
        return BookPaths.coverPath(storage!!.userId, gridItem.id, gridItem.cover)
    }

    fun getCoverPath(bookId: String, coverUrl: String): String {
        // An empty id or URL returns "" without touching storage. Otherwise the cover path is
        // returned only if storage reports it as downloaded.
        if (bookId.isEmpty() || coverUrl.isEmpty()) return ""
        val activeStorage = storage!!
        val storagePath = BookPaths.coverPath(activeStorage.userId, bookId, coverUrl)
        return if (storage?.isDownloaded(storagePath) == true) {
            storagePath
        } else {
            ""
        }
    }

    fun downloadProgress(): Observable<HashMap<String, BookResource>> {
        return progressSubject.asObservable()
    }

    /**
     * The epub file path under the user's directory, derived from the id and epubUrl; throws if
     * storage is unset.
     */
    fun getStorageKey(gridItem: GridItem): String {
        val activeStorage = storage!!
        val urlPathSegment = gridItem.epubUrl
        return BookPaths.bookFilePath(activeStorage.userId, gridItem.id, urlPathSegment)
    }

    fun isBookDownloaded(bookId: String): Boolean {
        val item = items[bookId]
        // Only an in-memory entry counts here; unlike isDownloaded, storage isn't checked.
        return item?.isComplete() ?: false
    }

    fun isDownloaded(gridItem: GridItem): Boolean {
        val item = items[gridItem.id]
        // An existing entry's completeness wins; storage is asked only when no entry exists.
        return if (item != null) {
            item.isComplete()
        } else
            storage?.isDownloaded(getStorageKey(gridItem)) ?: false
    }

    fun isDownloading(gridItem: GridItem): Boolean {
        val item = items[gridItem.id]
        // A missing entry counts as IDLE, so any other state, such as DELETING or ERROR, reports
        // true.
        val state = item?.state ?: BookResourceState.IDLE
        return state != BookResourceState.IDLE
    }

    fun markOpened(gridItem: GridItem, userId: String) {
        if (storage == null) return
        val storagePath = getBookPath(gridItem)
        // Only when the cover isn't downloaded yet is a fresh entry built and handed to
        // storage.addItem.
        if (storage?.isDownloaded(storagePath) == false) {
            val item = createItem(gridItem, userId, getStorageKey(gridItem), storagePath)
            publishItems()
            storage!!.addItem(item)
        }
    }

    fun markFailed(bookId: String) {
        val item = items[bookId]
        if (item != null) {
            // The entry is flagged ERROR and then passed through removeBook, and the map is
            // published again afterwards.
            item.state = BookResourceState.ERROR
        }
        removeBook(bookId)
        publishItems()
    }

    fun updateProgress(progress: Int, bookId: String) {
        // Values outside 0..100, such as 101, throw IllegalArgumentException before any change; an
        // unknown bookId still triggers an emission.
        require(progress in 0..100) { "Unsupported progress value : $progress" }
        val progressItem = items[bookId]
        if (progressItem != null) {
            progressItem.progress = progress
        }
        publishProgress()
    }

    fun completeBook(bookId: String, userId: String) {
        val item = items[bookId]
        if (item != null) {
            val cover = item.cover
            // Guest users are not synced to the offline service; items without a cover are not
            // synced either.
            if (cover != null && userId != SharedUserManager.createGuestUser().id) {
                OfflineService.saveBook(cover, userId).subscribe()
            }
            // The entry is finalized as IDLE at progress 100 whether or not the offline save ran.
            item.state = BookResourceState.IDLE
            item.progress = 100
        }
        publishItems()
    }
}
