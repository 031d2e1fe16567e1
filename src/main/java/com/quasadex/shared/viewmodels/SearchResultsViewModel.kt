/*
 * Drives a search results screen. search sends the filters to SharedBookService, and the lifecycle
 * hooks of the returned Single update mutableUiState in order: on start the empty state is hidden,
 * on success the items and the offline notice are stored, on error AuthEventBus is notified, and
 * at the end dismissSelf runs. Progress updates from CoverProgressStore are reapplied to the items
 * already shown. searchFilters keeps the last request so the offline retry button can run it
 * again. Cover taps and the My Books button become redirect events.
 */
package com.quasadex.shared.viewmodels

import app.book.BookDetailsRequiredParams
import app.common.BillingStatus
import app.common.Spacing
import app.covers.CoverProgressStore
import model.NotificationItem
import app.search2.SearchFilters
import analytics.AnalyticsHolder
import com.quasadex.shared.viewmodels.RedirectEvent
import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribeOn
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.SearchResultsStrings
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.offline.OfflineException
import com.quasadex.shared.services.AuthEventBus
import kotlinx.coroutines.delay

class SearchResultsViewModel : BaseViewModel<SearchResultsViewModel.UiState, SearchResultsViewModel.RedirectType>(SearchResultsViewModel.UiState(), SearchResultsViewModel.RedirectType.NONE) {

    enum class RedirectType {
        NONE,
        BOOK_DETAILS,
        SERIES_DETAILS,
        MY_BOOKS
    }

    /**
     * Layout values are given per device class; for example, the grid has 2 columns in phone
     * portrait and 6 in tablet landscape.
     */
    data class UiState(
        val items: List<Cover> = emptyList(),
        val series: List<Cover> = emptyList(),
        val showEmptyState: Boolean = false,
        val columnSizes: Spacing = Spacing(phonePortrait = 2, phoneLandscape = 4, tabletPortrait = 4, tabletLandscape = 6),
        val screenWidthPercentage: BillingStatus = BillingStatus(phonePortrait = 1f, phoneLandscape = 1f, tabletPortrait = 1f, tabletLandscape = 1f),
        val emptyStateWidthPercentage: BillingStatus = BillingStatus(phonePortrait = 1f, phoneLandscape = 0.5f, tabletPortrait = 0.6f, tabletLandscape = 0.35f),
        val offlineMode: NotificationItem? = null
    )

    /**
     * Built on first access, not when the view model is constructed.
     */
    val _filterState: SearchResultsStrings by lazy {
        createDefaultState()
    }

    private var searchFilters: SearchFilters? = null

    init {
        // Subscribe to progress updates and reapply them on the existing items
        CoverProgressStore.updates
                .subscribe(onNext = { applyItemFilter(it) })
                .addTo(disposables)
    }

    /**
     * The Unit value from the delay Single is ignored. The only caller checks that searchFilters
     * is non-null first, so the !! assertion holds on that path.
     */
    private fun reloadWithFilters(it: Unit) {
        search(searchFilters!!)
    }

    private fun onSearchStarted(it: Disposable) {
        dismissAfterRedirect()
        mutableUiState.value = mutableUiState.value.copy(showEmptyState = false)
    }

    /**
     * A failed Result still arrives here through the success hook. getOrNull then yields null, so
     * items becomes an empty list and showEmptyState becomes true. The offline notice is set only
     * when the failure is an OfflineException.
     */
    private fun onSearchResult(result: Result<List<Cover>>) {
        mutableUiState.value = mutableUiState.value.copy(
            items = result.getOrNull().orEmpty(),
            showEmptyState = result.getOrNull().orEmpty().isEmpty(),
            offlineMode = if (result.exceptionOrNull() is OfflineException) NotificationItem.offline() else null
        )
    }

    private fun onSearchError(it: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun onSearchComplete() {
        dismissSelf();
    }

    private fun createDefaultState(): SearchResultsStrings {
        return SearchResultsStrings()
    }

    /**
     * Only items is rewritten; series stays unchanged.
     */
    private fun applyItemFilter(it: Unit) {
        mutableUiState.value = mutableUiState.value.copy(
            items = CoverProgressStore.applyProgressToAll(mutableUiState.value.items),
        )
    }

    fun onOfflineModeSecondaryBtnClick() {
        // With no earlier search there is nothing to retry, so the click does nothing.
        if (searchFilters != null) {
            mutableUiState.value = mutableUiState.value.copy(
                showEmptyState = false,
                offlineMode = null
            )
            dismissAfterRedirect()
            // Waits 500 ms on the io scheduler, then reloads on the main scheduler so the state
            // change happens there.
            singleFromCoroutine { delay(500) }
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(onSuccess = { reloadWithFilters(it) })
        }
    }

    fun search(searchFilters: SearchFilters) {
        // search runs only while no items are shown. After a result with three covers, later calls
        // return at once. A failed or empty result leaves items empty, which lets a retry through.
        if (mutableUiState.value.items.isNotEmpty()) return
        this.searchFilters = searchFilters
        SharedBookService().searchBooks(searchFilters)
                .doOnBeforeSubscribe { onSearchStarted(it) }
                .doOnAfterSuccess { onSearchResult(it) }
                .doOnAfterError { onSearchError(it) }
                .doOnAfterFinally { onSearchComplete() }
                .subscribe()
    }

    fun onCoverClick(cover: Cover) {
        // A book variant opens book details with its permanentId and an empty second argument. A
        // series passes its permanentId directly.
        redirectSubject.onNext(when (cover.type) {
            CoverType.BOOK_VARIANT -> RedirectEvent(RedirectType.BOOK_DETAILS, BookDetailsRequiredParams(cover.permanentId, ""))
            CoverType.SERIES -> RedirectEvent(RedirectType.SERIES_DETAILS, cover.permanentId)
        })
    }

    fun onMyBooksClick() {
        // The analytics event is recorded before the redirect is emitted.
        AnalyticsHolder.trackMyBooksClicked()
        redirectSubject.onNext(RedirectEvent(RedirectType.MY_BOOKS))
    }
}
