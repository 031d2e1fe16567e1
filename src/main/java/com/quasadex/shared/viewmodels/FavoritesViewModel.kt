/*
 * Backs a favorites screen. On construction it loads the current user's covers off the main
 * thread, marks each one as a favorite and publishes them in the UI state. Clicks on covers become
 * redirect events to book or series details. Toggling a favorite first checks the session and
 * finds the cover in the loaded list. It then calls the matching add or remove method on
 * SharedBookService and writes the returned id and flag back into that item. Every request calls
 * dismissAfterRedirect before subscribing and dismissSelf once it ends.
 */
package com.quasadex.shared.viewmodels

import app.book.BookDetailsRequiredParams
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnAfterTerminate
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.FavoritesStrings
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.utils.LayoutType
import app.common.BillingStatus
import app.common.LayoutVariant
import app.common.SessionAuth
import app.common.Spacing
import com.quasadex.shared.viewmodels.RedirectEvent

open class FavoritesViewModel : BaseViewModel<
        FavoritesViewModel.UiState,
        FavoritesViewModel.RedirectType
    >(
    UiState(),
    RedirectType.NONE
) {
    enum class RedirectType { NONE, BOOK_DETAILS, SERIES_DETAILS }

    // The default for showEmptyState is worked out only when the class is built; copy keeps the
    // old value, so every update that changes items must set it explicitly. The other fields hold
    // one value per device and orientation, for example 2 grid columns on a portrait phone and 5
    // on a landscape tablet.
    data class UiState(
        val screenVisible: Boolean = false,
        val items: List<Cover> = emptyList(),
        val showEmptyState: Boolean = items.isEmpty(),
        val columnSizes: Spacing = Spacing(phonePortrait = 2, phoneLandscape = 3, tabletPortrait = 3, tabletLandscape = 5),
        val emptyStateWidthPercentage: BillingStatus = BillingStatus(phonePortrait = 1.0f, phoneLandscape = 0.7f, tabletPortrait = 0.6f, tabletLandscape = 0.35f),
        val bannerLayoutType: LayoutVariant = LayoutVariant(
            phonePortrait = LayoutType.VERTICAL,
            phoneLandscape = LayoutType.HORIZONTAL,
            tabletPortrait = LayoutType.HORIZONTAL,
            tabletLandscape = LayoutType.HORIZONTAL
        )
    )

    // Built lazily on the first read of state and then reused.
    private val _state: FavoritesStrings by lazy { createDefaultState() }
    val state: FavoritesStrings get() = _state

    init {
        // Work runs on the IO scheduler and results come back on the main scheduler, so state
        // changes happen on the main thread. startLoading runs before the subscription;
        // stopLoading runs after either success or error. The empty onError stops the already
        // handled failure from propagating.
        SharedUserManager.instance.currentUserModel
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { startLoading() }
            .doOnAfterSuccess { books -> applyBooks(books) }
            .doOnAfterError { onSaveError() }
            .doOnAfterTerminate { stopLoading() }
            .subscribe(onError = {})
    }

    private fun startLoading() {
        dismissAfterRedirect()
    }

    private fun applyBooks(books: List<Cover>) {
        // Every loaded cover is shown as a favorite with a clickable toggle. Two covers give two
        // items with showEmptyState false; an empty list gives showEmptyState true.
        mutableUiState.value = mutableUiState.value.copy(
            screenVisible = true,
            items = books.map { cover ->
                cover.copy(
                    isFavorite = true,
                    isFavoriteClickable = true,
                    showFavorite = true
                )
            },
            showEmptyState = books.isEmpty()
        )
    }

    private fun onSaveError() {
        AuthEventBus.emitSecondError()
    }

    private fun stopLoading() {
        dismissSelf()
    }

    // Unified handler for both Cover variants
    fun onCoverClick(cover: Cover) {
        // Book variants send BookDetailsRequiredParams built from permanentId and an empty string;
        // series send the bare permanentId.
        val event = when (cover.type) {
            CoverType.BOOK_VARIANT ->
                RedirectEvent(RedirectType.BOOK_DETAILS, BookDetailsRequiredParams(cover.permanentId, ""))
            CoverType.SERIES ->
                RedirectEvent(RedirectType.SERIES_DETAILS, cover.permanentId)
        }
        redirectSubject.onNext(event)
    }

    fun toggleFavorite(cover: Cover) {
        val session = SessionAuth.listener
        // Only blocks when a session listener exists and reports that the user is logged out; with
        // a null listener the toggle goes ahead.
        if (session != null && !session.isLoggedIn()) {
            AuthEventBus.emitFirstError()
            return
        }

        // Look up current favorite state in local list
        val existing = mutableUiState.value.items.firstOrNull { it.permanentId == cover.permanentId } ?: return

        // The direction comes from the stored item's isFavorite, not from the passed cover. A
        // cover missing from items has already ended the call with no request.
        if (existing.isFavorite) {
            // Remove from favorites
            SharedUserManager.instance.getUserInfoOnce()
                .flatMap { info ->
                    if (cover.type == CoverType.BOOK_VARIANT) {
                        // Book and series responses name their flag differently (isFavorite and
                        // isFavourite); both are reduced to an id-to-flag pair.
                        SharedBookService()
                            .removeAsFavorite(cover.permanentId, info.activeUser.id)
                            .map { it.id to it.isFavorite }
                    } else {
                        SharedBookService()
                            .removeSeriesAsFavorite(cover.permanentId, info.activeUser.id)
                            .map { it.id to it.isFavourite }
                    }
                }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe {
                    // Runs before the request subscribes.
                    super.dismissAfterRedirect()
                }
                .onErrorReturn { null }
                .doOnAfterSuccess { pair ->
                    if (pair != null) {
                        // Writes the server's id and flag into the list.
                        updateFavoriteFlag(pair.first, pair.second)
                    } else {
                        // A null pair means the request failed and onErrorReturn swapped the error
                        // for null, so the error event is emitted here.
                        AuthEventBus.emitSecondError()
                    }
                }
                .doOnAfterError { onRemoveError() }
                .doOnAfterTerminate { finishRemoveAction() }
                .subscribe()
        } else {
            // Add to favorites
            SharedUserManager.instance.getUserInfoOnce()
                .flatMap { info ->
                    if (cover.type == CoverType.BOOK_VARIANT) {
                        // Same flow as the remove branch, with add calls in place of remove calls.
                        SharedBookService()
                            .addAsFavorite(cover.permanentId, info.activeUser.id)
                            .map { it.id to it.isFavorite }
                    } else {
                        SharedBookService()
                            .addSeriesAsFavorite(cover.permanentId, info.activeUser.id)
                            .map { it.id to it.isFavourite }
                    }
                }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe {
                    super.dismissAfterRedirect()
                }
                .onErrorReturn { null }
                .doOnAfterSuccess { pair ->
                    if (pair != null) {
                        updateFavoriteFlag(pair.first, pair.second)
                    } else {
                        AuthEventBus.emitSecondError()
                    }
                }
                .doOnAfterError { onAddError() }
                .doOnAfterTerminate { finishAddAction() }
                .subscribe()
        }
    }

    // Runs after the remove request ends, whatever the outcome, and pairs with the earlier
    // dismissAfterRedirect.
    private fun finishRemoveAction() {
        super.dismissSelf()
    }

    private fun onRemoveError() {
        AuthEventBus.emitSecondError()
    }

    private fun finishAddAction() {
        super.dismissSelf()
    }

    private fun onAddError() {
        AuthEventBus.emitSecondError()
    }

    // Only items whose permanentId equals id change. With items [A, B], id B and false, B stays in
    // the list with isFavorite false. showEmptyState is left as it was.
    private fun updateFavoriteFlag(id: String, isFavorite: Boolean) {
        val state = mutableUiState.value
        val updatedItems = state.items.map { cover ->
            if (cover.permanentId == id) cover.copy(isFavorite = isFavorite) else cover
        }

        mutableUiState.value = state.copy(
            items = updatedItems
        )
    }

    // Each call gives a fresh FavoritesStrings with default values.
    private fun createDefaultState(): FavoritesStrings {
        val state = FavoritesStrings()
        return state
    }
}
