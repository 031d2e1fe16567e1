/*
 * Fetches one set of book attributes from SharedBookService and caches five of its lists in
 * subjects, each exposed as an observable. Each getter starts a refresh when its subject still
 * holds an empty list, then returns an observable that relays the subject's current and later
 * values. A refresh runs off the main thread, pushes all five lists on the main scheduler, and
 * turns failures into a logged empty result. Without a stored token, nothing is fetched and the
 * subjects keep their lists.
 */
package com.quasadex.shared.bookinventory

import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import app.book.BookAttributes
import app.book.CategoryData
import com.badoo.reaktive.completable.CompletableWrapper
import com.badoo.reaktive.completable.wrap
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.observable
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.asCompletable
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.utils.Console
import com.quasadex.shared.models.BookLevel
import subject.ListSubject
import subject.SubjectFactory

class BookAttributesService {

    /**
     * Because this is read only after the token check in refresh, the service is created on the
     * first refresh that has a token.
     */
    private val bookService by lazy { createBookService() }

    // Each observable relays the current and later values of its subject
    private val bookNamesSubject: ListSubject<List<BookLevel>> = SubjectFactory.create(listOf())
    private val bookNamesObservable: Observable<List<BookLevel>> = observable { emitter ->
        bookNamesSubject.subscribe { list -> emitter.onNext(list) }
    }
    private val authorsSubject: ListSubject<List<String>> = SubjectFactory.create(listOf())
    private val authorsObservable: Observable<List<String>> = observable { emitter ->
        authorsSubject.subscribe { list -> emitter.onNext(list) }
    }
    private val tagsSubject: ListSubject<List<String>> = SubjectFactory.create(listOf())
    private val tagsObservable: Observable<List<String>> = observable { emitter ->
        tagsSubject.subscribe { list -> emitter.onNext(list) }
    }
    private val categoriesSubject: ListSubject<List<CategoryData>> = SubjectFactory.create(listOf())
    private val categoriesObservable: Observable<List<CategoryData>> = observable { emitter ->
        categoriesSubject.subscribe { list -> emitter.onNext(list) }
    }
    private val languagesSubject: ListSubject<List<String>> = SubjectFactory.create(listOf())
    private val languagesObservable: Observable<List<String>> = observable { emitter ->
        languagesSubject.subscribe { list -> emitter.onNext(list) }
    }

    private fun refresh(): Single<BookAttributes> {
        val token = SharedUserManager.instance.getStoredToken()
        // Returning early leaves every subject unchanged, so a getter called later still sees an
        // empty list and tries again.
        if (token.isNullOrEmpty()) {
            return singleOf(BookAttributes(listOf(), listOf(), listOf(), listOf(), listOf()))
        }
        return bookService.getBookAttributes()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnAfterSuccess { items ->
                bookNamesSubject.onNext(items.bookLevels)
                // The subjects are filled from these fields: authors from lixRanges, tags from
                // languageCodes and languages from ageGroups. Each observable carries whatever
                // list was pushed to its subject.
                authorsSubject.onNext(items.lixRanges)
                // Language codes are deduplicated before being pushed. The other lists are pushed
                // as received.
                tagsSubject.onNext(items.languageCodes.distinct())
                categoriesSubject.onNext(items.categories)
                languagesSubject.onNext(items.ageGroups)
            }.onErrorReturn {
                Console.apiError.log("bookAttributes refresh :: ${it.message}")
                BookAttributes(listOf(), listOf(), listOf(), listOf(), listOf())
            }
    }

    private fun createBookService() = SharedBookService()

    fun getLanguagesObservable(): Observable<List<String>> {
        // An empty list here may be the initial value, the state after a failed fetch, or a real
        // empty response. Each case starts another fetch on every call, and the Single's own
        // result is discarded because values arrive through the subject.
        if (languagesSubject.value.isEmpty()) {
            refresh().subscribe()
        }
        return languagesObservable
    }

    fun getBookNamesObservable(): Observable<List<BookLevel>> {
        if (bookNamesSubject.value.isEmpty()) {
            refresh().subscribe()
        }
        return bookNamesObservable
    }

    fun getCategoriesObservable(): Observable<List<CategoryData>> {
        if (categoriesSubject.value.isEmpty()) {
            refresh().subscribe()
        }
        return categoriesObservable
    }

    fun getTagsObservable(): Observable<List<String>> {
        if (tagsSubject.value.isEmpty()) {
            refresh().subscribe()
        }
        return tagsObservable
    }

    fun getAuthorsObservable(): Observable<List<String>> {
        if (authorsSubject.value.isEmpty()) {
            refresh().subscribe()
        }
        return authorsObservable
    }

    /**
     * Because refresh replaces errors with an empty result, this completable completes normally
     * even when the fetch fails.
     */
    fun refreshCompletable(): CompletableWrapper {
        return refresh().asCompletable().wrap()
    }
}
