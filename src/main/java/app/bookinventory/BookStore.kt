/*
 * Keeps two in-memory lists of (bookId, inventory) pairs, active and pending, each held in a
 * subject that starts empty. Every change reads the subject's current list, builds a new list and
 * emits it, and the getters hand out the subjects as Observables. Adds ignore a null inventory and
 * do not check for an existing id, so one id can appear more than once. A remove drops every pair
 * with that id.
 */
package app.bookinventory

import com.badoo.reaktive.observable.Observable
import com.quasadex.shared.bookinventory.BookInventory
import subject.SubjectFactory

object BookStore {
    private val activeBooks = SubjectFactory.create<List<Pair<String, BookInventory>>>(listOf())
    private val pendingBooks = SubjectFactory.create<List<Pair<String, BookInventory>>>(listOf())

    fun addActiveBook(bookId: String, bookInventory: BookInventory?) {
        if (bookInventory == null) return

        val existingItems = activeBooks.value
        activeBooks.onNext(existingItems + Pair(bookId, bookInventory))
    }

    fun addPendingBook(bookId: String, bookInventory: BookInventory?) {
        if (bookInventory == null) return

        val existingItems = pendingBooks.value
        pendingBooks.onNext(existingItems + Pair(bookId, bookInventory))
    }

    fun removeActiveBook(bookId: String) {
        val existingItems = activeBooks.value
        activeBooks.onNext(existingItems.filter { it.first != bookId })
    }

    fun removePendingBook(bookId: String) {
        val existingItems = pendingBooks.value
        pendingBooks.onNext(existingItems.filter { it.first != bookId })
    }

    fun getActiveBooks(): Observable<List<Pair<String, BookInventory>>> {
        return activeBooks
    }

    fun getPendingBooks(): Observable<List<Pair<String, BookInventory>>> {
        return pendingBooks
    }
}
