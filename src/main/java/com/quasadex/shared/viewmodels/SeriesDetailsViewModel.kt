/*
 * Runs a series details screen. load records the series id, subscribes to cover progress updates
 * and then fetches the series once. A successful fetch fills UiState; a failure emits an error
 * event and a GO_BACK redirect. Favourite toggling and book opening act on the state held in
 * mutableUiState and send navigation through redirectSubject. load must run first, because the
 * other public methods read seriesPermanentId.
 */
package com.quasadex.shared.viewmodels

import app.common.BillingStatus
import app.common.LayoutVariant
import app.common.SessionAuth
import app.graphql.adapter.SeriesInfo
import app.mapping.toSeries
import app.book.SeriesBook
import app.book.SeriesBooksList
import app.book.BookDetailsRequiredParams
import com.quasadex.shared.viewmodels.RedirectEvent
import app.covers.CoverProgressStore
import session.SessionTracker
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.stats.AnalyticsReporter
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.SeriesDetailsStrings
import com.quasadex.shared.services.AuthEventBus
import kotlin.Result

class SeriesDetailsViewModel : BaseViewModel<SeriesDetailsViewModel.UiState, SeriesDetailsViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {

    /**
     * Built on first access from createEmptyState; nothing in this class reads it afterwards.
     */
    val state by lazy { createEmptyState() }
    /**
     * Assigned only in load, so calling openBookDetails, openCoverBook or toggleFavorite before
     * load throws UninitializedPropertyAccessException.
     */
    lateinit var seriesPermanentId: String

    /**
     * The defaults describe a hidden screen with zero progress and no next book, which is shown
     * until onSeriesLoaded replaces them.
     */
    data class UiState(
        val screenVisible: Boolean = false,
        val screenWidthPercentage: BillingStatus = BillingStatus(1f, 1f, 1f, 1f),
        val layoutType: LayoutVariant = LayoutVariant(
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL,
            LayoutType.HORIZONTAL,
            LayoutType.HORIZONTAL
        ),
        val title: String = "",
        val coverStack: CoverStack = CoverStack(),
        val isFavorite: Boolean = false,
        val progress: Float = 0f,
        val showProgress: Boolean = false,
        val booksList: SeriesBooksList = SeriesBooksList(),
        val startNextBookVisible: Boolean = false
    )

    /**
     * NONE is the initial redirect passed to the base class; the other two are sent through
     * redirectSubject.
     */
    enum class RedirectType {
        NONE,
        GO_BACK,
        BOOK_DETAILS,
    }

    fun load(seriesId: String) {
        seriesPermanentId = seriesId

        // Every progress update rebuilds progress, the next book and every book cover. The
        // subscription joins disposables, so it lasts until they are cleared.
        CoverProgressStore.updates.subscribe {
            // Keeps the current progress when the store has no entry for this series. For example,
            // a stored 0.4 gives progress 0.4 and showProgress true.
            val progress = CoverProgressStore.getProgress(CoverType.SERIES, seriesPermanentId) ?: mutableUiState.value.progress
            // The next book comes from SessionTracker rather than the series response; a null or
            // empty id hides the start-next-book control.
            val currentCoverId = SessionTracker.nextBookId

            mutableUiState.value = mutableUiState.value.copy(
                progress = progress,
                showProgress = progress > 0f,
                booksList = mutableUiState.value.booksList.copy(
                    nextBookId = currentCoverId,
                    books = mutableUiState.value.booksList.books.map {
                        // Each book keeps its data and only has its cover passed through the
                        // store, so covers follow the latest progress.
                        it.copy(cover = CoverProgressStore.applyProgress(it.cover))
                    }
                ),
                startNextBookVisible = !currentCoverId.isNullOrEmpty()
            )
        }.addTo(disposables)

        // Runs after the subscription is in place, so updates that arrive during the fetch are
        // already observed.
        loadSeries()
    }

    fun openBookDetails(bookPermanentId: String) {
        redirectSubject.onNext(RedirectEvent(
            type = RedirectType.BOOK_DETAILS,
            data = BookDetailsRequiredParams(
                bookId = bookPermanentId,
                seriesId = seriesPermanentId
            )
        ))
    }

    fun toggleFavorite() {
        val session = SessionAuth.listener
        // Only a listener that reports logged out is stopped here. A null listener makes the
        // comparison false, so the request goes ahead.
        if (session?.isLoggedIn() == false) {
            AuthEventBus.emitFirstError()
            return
        }

        // The current flag picks the call: a favourite is removed, otherwise added. Both use the
        // active user's id from a single user info fetch.
        if (mutableUiState.value.isFavorite) {
            // onErrorReturn turns any failure into a null success value, which
            // toggleFavoriteResult reports as an error without flipping the flag.
            SharedUserManager.getUserInfoOnce()
                .flatMap {
                    SharedBookService().removeSeriesAsFavorite(seriesPermanentId, it.activeUser.id)
                }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe { dismissAfterRedirect() }
                .onErrorReturn { null }
                .doOnAfterSuccess { toggleFavoriteResult(it) }
                .doOnAfterError { AuthEventBus.emitSecondError() }
                .doOnAfterFinally { dismissSelf() }
                .subscribe()
        } else {
            SharedUserManager.getUserInfoOnce()
                .flatMap {
                    SharedBookService().addSeriesAsFavorite(seriesPermanentId, it.activeUser.id)
                }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe { dismissAfterRedirect() }
                .onErrorReturn { null }
                .doOnAfterSuccess { toggleFavoriteResult(it) }
                .doOnAfterError { AuthEventBus.emitSecondError() }
                .doOnAfterFinally { dismissSelf() }
                .subscribe()
        }
    }

    fun openCoverBook() {
        // A null next book id is sent as an empty string instead of suppressing the redirect.
        val bookPermanentId = mutableUiState.value.booksList.nextBookId ?: ""
        redirectSubject.onNext(RedirectEvent(
            type = RedirectType.BOOK_DETAILS,
            data = BookDetailsRequiredParams(
                bookId = bookPermanentId,
                seriesId = seriesPermanentId
            )
        ))
    }

    private fun loadSeries() {
        val seriesFlow = SharedBookService().getSeriesDetails(seriesPermanentId)
        // Work runs on the IO scheduler and results are handled on the main scheduler. A stream
        // error reports an error and navigates back.
        seriesFlow
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { dismissAfterRedirect() }
            .doOnAfterSuccess { onSeriesLoaded(it) }
            .doOnAfterError {
                AuthEventBus.emitSecondError()
                redirectSubject.onNext(RedirectEvent(type = RedirectType.GO_BACK))
            }
            .doOnAfterFinally { dismissSelf() }
            .subscribe()
    }

    private fun onSeriesLoaded(result: Result<SeriesInfo>) {
        // A failed Result or a null value goes to onLoadFailed. percentageComplete 45 gives
        // progress 0.45 and shows it; a missing value gives 0 and hides it.
        result.getOrNull()?.let { baseResponse ->
            mutableUiState.value = mutableUiState.value.copy(
                screenVisible = true,
                title = baseResponse.name.orEmpty(),
                coverStack = CoverStack.fromSeries(baseResponse.toSeries(), 5),
                isFavorite = baseResponse.isFavourite,
                progress = (baseResponse.progress?.seriesProgressInfo?.percentageComplete ?: 0) / 100f,
                showProgress = (baseResponse.progress?.seriesProgressInfo?.percentageComplete ?: 0) > 0,
                booksList = SeriesBooksList(
                    baseResponse.id,
                    baseResponse.name.orEmpty(),
                    "",
                    SeriesBook.fromSeries(baseResponse),
                    baseResponse.progress?.seriesProgressInfo?.nextBookId
                ),
                startNextBookVisible = !baseResponse.progress?.seriesProgressInfo?.nextBookId.isNullOrEmpty()
            )
        } ?: run {
            // The series id is included so the logged error identifies which series failed.
            onLoadFailed("get series for id: $seriesPermanentId went crazy")
        }
    }

    /**
     * Emits the failure event, redirects back, and logs only when an analytics instance exists.
     */
    private fun onLoadFailed(message: String) {
        AuthEventBus.emit("failed_to_load_series")
        redirectSubject.onNext(RedirectEvent(type = RedirectType.GO_BACK))
        AnalyticsReporter.instance()?.logError(message)
    }

    private fun createEmptyState(): SeriesDetailsStrings {
        return SeriesDetailsStrings(
        )
    }

    /**
     * Any non-null result flips the local flag without refetching the series; null emits the
     * second error event instead.
     */
    private fun toggleFavoriteResult(result: Any?) {
        result?.let {
            mutableUiState.value = mutableUiState.value.copy(
                isFavorite = !mutableUiState.value.isFavorite
            )
        } ?: run { AuthEventBus.emitSecondError() }
    }
}
