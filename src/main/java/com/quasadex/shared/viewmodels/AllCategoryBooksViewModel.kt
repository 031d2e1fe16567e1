/*
 * Loads the covers of one category into UiState and sends redirect events for cover and my-books
 * clicks. loadCategory takes one of two paths: an id that CategoryData.isLocalCreateBooksId
 * accepts goes to getAllMyAiBooks, and any other id goes to getAllCategoryBooks, which also
 * returns a banner. Both run on the io scheduler and write state on the main scheduler.
 * selectedCategoryId is shared state: loadCategory records it, and both the login observer in init
 * and the offline secondary button read it to reload. Errors are replaced by empty results before
 * they reach the state, so a failed load shows an empty list.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.plusAssign
import analytics.AnalyticsHolder
import app.banner2.IllustratedBanner
import app.book.BookDetailsRequiredParams
import app.book.CategoryData
import app.book2.CategoryWithCovers
import app.common.LayoutVariant
import app.common.SessionAuth
import app.common.Spacing
import model.NotificationItem
import com.quasadex.shared.viewmodels.RedirectEvent
import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.AllCategoryBooksStrings
import com.quasadex.shared.StringResolver
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.offline.OfflineException
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.utils.LayoutType
import kotlinx.coroutines.delay

class AllCategoryBooksViewModel : BaseViewModel<AllCategoryBooksViewModel.UiState, AllCategoryBooksViewModel.RedirectType>(
    UiState(), RedirectType.NONE
) {

    /**
     * Null until the first loadCategory call; while null, login events and the offline secondary
     * button trigger no reload.
     */
    private var selectedCategoryId: String? = null

    init {
        // Retry the last category once the session is back while offline mode is shown
        disposables += SessionAuth.observeLoggedIn()
            .subscribe { loggedIn ->
                if (loggedIn) {
                    // A reload happens only when the offline notice is showing and a category was
                    // loaded before, so logging in during normal display changes nothing.
                    mutableUiState.value.offlineMode?.let {
                        selectedCategoryId?.let { categoryId ->
                            loadCategory(categoryId)
                        }
                    }
                }
            }
    }

    /**
     * The id is stored before any check, so later retries reuse it even when this load fails.
     */
    fun loadCategory(categoryId: String) {
        selectedCategoryId = categoryId
        // The comparison with false means a null listener does not raise the offline notice; only
        // an explicit not-logged-in answer does. The load result later overwrites offlineMode.
        if (SessionAuth.listener?.isLoggedIn() == false) {
            mutableUiState.value = mutableUiState.value.copy(offlineMode = NotificationItem.offline())
        }
        // Local ids skip the category request entirely; the early return keeps the two loads from
        // both writing the state.
        if (CategoryData.isLocalCreateBooksId(categoryId)) {
            SharedBookService()
                .getAllMyAiBooks()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe { onOfflineLoadStarted(it) }
                .onErrorReturn { emptyListOnError(it) }
                .doOnAfterSuccess { applyOfflineBooks(it) }
                .doOnAfterError { logOfflineError(it) }
                .doOnAfterFinally { onOfflineLoadFinished() }
                .subscribe()
            return
        }

        SharedBookService()
            .getAllCategoryBooks(categoryId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { onLoadStarted(it) }
            .onErrorReturn { emptyResultOnError(it) }
            .doOnAfterSuccess { applyBooksResult(it) }
            .doOnAfterError { logLoadError(it) }
            .doOnAfterFinally { onLoadFinished() }
            .subscribe()
    }

    /**
     * Turns any thrown error into a success holding a null banner and null data, so
     * applyBooksResult still runs and clears the list.
     */
    private fun emptyResultOnError(error: Throwable) = Result.success(Pair<IllustratedBanner?, CategoryWithCovers<Cover>?>(null, null))

    private fun applyBooksResult(result: Result<Pair<IllustratedBanner?, CategoryWithCovers<Cover>?>>) {
        // A failed Result falls back to nulls too. With no data, items and title become empty and
        // titleVisible becomes true, because the banner is null.
        val (banner, data) = result.getOrElse { Pair<IllustratedBanner?, CategoryWithCovers<Cover>?>(null, null) }
        // titleVisible is the inverse of having a banner, so a banner takes the title's place.
        mutableUiState.value = mutableUiState.value.copy(
            items = data?.items.orEmpty(),
            title = data?.categoryData?.translationKey.orEmpty(),
            titleVisible = banner == null,
            banner = banner,
            offlineMode = if (result.exceptionOrNull() is OfflineException) NotificationItem.offline() else null
        )
    }

    private fun logLoadError(it: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun onLoadFinished() {
        dismissSelf()
    }

    /**
     * Runs when the request is subscribed, before any result; onLoadFinished runs after success or
     * error.
     */
    private fun onLoadStarted(disposable: Disposable) {
        dismissAfterRedirect()
    }

    private fun emptyListOnError(error: Throwable) = Result.success(emptyList<Cover>())

    private fun applyOfflineBooks(result: Result<List<Cover>>) {
        // A failed Result yields an empty list rather than keeping the previous items.
        val allCovers = result.getOrNull().orEmpty()
        mutableUiState.value = mutableUiState.value.copy(
            items = allCovers,
            title = StringResolver.instance.lookup?.lookup("my_create_books").orEmpty(),
            titleVisible = true,
            banner = null,
            offlineMode = if (result.exceptionOrNull() is OfflineException) NotificationItem.offline() else null
        )
    }

    private fun logOfflineError(it: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun onOfflineLoadFinished() {
        dismissSelf()
    }

    private fun onOfflineLoadStarted(disposable: Disposable) {
        dismissAfterRedirect()
    }

    /**
     * The Unit parameter lets this method take the value emitted by the delayed Single in
     * onOfflineModeSecondaryBtnClick.
     */
    private fun reloadCategory(categoryId: String, unit: Unit) {
        loadCategory(categoryId)
    }

    fun onMyBooksClick() {
        AnalyticsHolder.onMyBooksOpened()
        redirectSubject.onNext(RedirectEvent(RedirectType.MY_BOOKS))
    }

    fun onCoverClick(cover: Cover) {
        // The when is used as an expression without an else branch, so it covers every CoverType
        // value. Book details get the permanent id and an empty second argument.
        val redirectEvent: RedirectEvent<RedirectType> = when(cover.type) {
            CoverType.BOOK_VARIANT -> RedirectEvent(RedirectType.BOOK_DETAILS, BookDetailsRequiredParams(cover.permanentId, ""))
            CoverType.SERIES -> RedirectEvent(RedirectType.SERIES_DETAILS, cover.permanentId)
        }
        redirectSubject.onNext(redirectEvent)
    }

    /**
     * Nothing happens before a category has been loaded. Otherwise the notice is cleared, then
     * after a 500 ms delay off the main thread the category is reloaded on the main scheduler.
     */
    fun onOfflineModeSecondaryBtnClick() {
        selectedCategoryId?.let { categoryId ->
            mutableUiState.value = mutableUiState.value.copy(offlineMode = null)
            dismissAfterRedirect()
            singleFromCoroutine { delay(500) }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe { reloadCategory(categoryId, it) }
        }
    }

    /**
     * Holds defaults only; in this class, series, columnSizes and both layout fields are never
     * changed from them.
     */
    data class UiState(
        val items: List<Cover> = emptyList(),
        val series: List<Cover> = emptyList(),
        val columnSizes: Spacing = Spacing(3, 4, 4, 5),
        val bannerLayoutType: LayoutVariant = LayoutVariant(LayoutType.VERTICAL, LayoutType.HORIZONTAL,LayoutType.HORIZONTAL,LayoutType.HORIZONTAL),
        val title: String = "",
        val titleVisible: Boolean = false,
        val banner: IllustratedBanner? = null,
        val illustratedBannerLayoutStyle: LayoutVariant = LayoutVariant(LayoutType.VERTICAL, LayoutType.HORIZONTAL,LayoutType.HORIZONTAL,LayoutType.HORIZONTAL),
        val offlineMode: NotificationItem? = null,
    )

    enum class RedirectType {
        /**
         * Passed to the base class as the initial redirect value.
         */
        NONE,
        BOOK_DETAILS,
        SERIES_DETAILS,
        MY_BOOKS
    }

    /**
     * Created on first access and then reused, so every getInitialState call returns the same
     * AllCategoryBooksStrings instance.
     */
    private val initialStateLazy by lazy { createInitialState() }
    fun getInitialState() = initialStateLazy
    private fun createInitialState() = AllCategoryBooksStrings()
}
