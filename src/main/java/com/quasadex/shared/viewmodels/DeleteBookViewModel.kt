/*
 * Loads a book by its permanent id for a delete confirmation screen. If the fetch fails with
 * OfflineException, it falls back to the locally stored copy. On success, the book's cover, title
 * and description go into the UI state and the screen is made visible. Any failure emits the
 * second error and sends GO_BACK. loadForCurrentUser then deletes the local copy of that book for
 * the active user. It reads bookId, so deleteBook must have run first.
 */
package com.quasadex.shared.viewmodels

import app.book2.GridItem
import app.book2.GridItemJsonModel
import app.book2.toBookModel
import app.book2.toGridItem
import app.common.BillingStatus
import app.common.LayoutVariant
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.DeleteBookStrings
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.models.Visibility
import com.quasadex.shared.models.toCardModel
import com.quasadex.shared.offline.OfflineException
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.RedirectEvent

class DeleteBookViewModel : BaseViewModel<DeleteBookViewModel.UiState, DeleteBookViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {

    val state: DeleteBookStrings by lazy { defaultState() }

    private fun defaultState() = DeleteBookStrings()

    enum class RedirectType {
        NONE, GO_BACK
    }

    /**
     * This is set by deleteBook and read by loadBookForUser. Reading it before deleteBook has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var bookId: String


    /**
     * screenVisible starts false and only turns true once a book has loaded. The empty cover,
     * title and description are placeholders until then.
     */
    data class UiState(
        val screenVisible: Boolean = false,
        val screenWidthPercentage: BillingStatus = BillingStatus(1f, 1f, 1f, 1f),
        val coverWidthPercentage: BillingStatus = BillingStatus(0.6f, 0.3f, 0.4f, 0.2f),
        val textSectionWidthPercentage: BillingStatus = BillingStatus(1f, 0.6f, 1f, 0.32f),
        val layoutType: LayoutVariant = LayoutVariant(
            phonePortrait = LayoutType.VERTICAL,
            phoneLandscape = LayoutType.HORIZONTAL,
            tabletPortrait = LayoutType.VERTICAL,
            tabletLandscape = LayoutType.HORIZONTAL,
        ),
        val cover: Cover = Cover(
            type = CoverType.BOOK_VARIANT,
            "",
            "",
            "",
            emptyList(),
            coverStack = CoverStack(),
            features = emptyList(),
            showNoWifiOverlay = false,
        ),
        val title: String = "",
        val description: String = "",
    )

    fun deleteBook(bookPermanentId: String) {
        /**
         * The id is stored before the request starts, so a later loadForCurrentUser deletes this
         * same book even if loading fails.
         */
        bookId = bookPermanentId
        SharedBookService().getBookDetails(bookPermanentId)
            .doOnBeforeSubscribe {
                dismissAfterRedirect()
            }
            .flatMap {
                // Every fetch result, whether success or failure, goes through loadBook so that
                // the offline fallback can replace an OfflineException.
                loadBook(bookPermanentId, it)
            }
            .doOnAfterSuccess { result: Result<GridItem> ->
                when {
                    result.isSuccess -> {
                        // A success that carries a null value is treated the same as a failure.
                        result.getOrNull()?.let {
                            // The cover is built from the loaded item with the no-wifi overlay
                            // switched off and the progress indicator hidden.
                            mutableUiState.value = mutableUiState.value.copy(
                                cover = it.toBookModel(false).copy(
                                    showNoWifiOverlay = false,
                                    progressVisibility = Visibility.GONE
                                ),
                                screenVisible = true,
                                title = it.title,
                                description = it.description,
                            )
                        } ?: run {
                            AuthEventBus.emitSecondError()
                            redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
                        }
                    }

                    else -> {
                        AuthEventBus.emitSecondError()
                        redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
                    }
                }

            }.doOnAfterError {
                // A stream error, as opposed to a failed Result, gets the same error event and
                // GO_BACK redirect.
                AuthEventBus.emitSecondError()
                redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
            }
            .doOnAfterFinally {
                dismissSelf()
            }
            .subscribe()
    }

    /**
     * Normalises a fetch result into a Single that never carries a success with a null value. For
     * example, an OfflineException with a local book present becomes success(toCardModel()), and
     * with a null local book it becomes failure(NullPointerException). For any other failure, the
     * original throwable is passed on.
     */
    private fun loadBook(
        s: String,
        it: Result<GridItem>
    ): Single<Result<GridItem>> {
        return when (val throwable = it.exceptionOrNull()) {
            // Offline: fall back to the locally stored copy of the book
            is OfflineException -> {
                return OfflineService.getLocalBookById(s).flatMap {
                    return@flatMap when {
                        it.isSuccess -> {
                            it.getOrNull()?.let {
                                singleOf(Result.success(it.toCardModel()))
                            } ?: singleOf(Result.failure(NullPointerException()))
                        }

                        else -> {
                            // If the local lookup also fails, the original OfflineException is
                            // reported rather than the local lookup's own error.
                            singleOf(Result.failure(throwable))
                        }
                    }
                }
            }

            else -> {
                when {
                    it.isSuccess -> {
                        it.getOrNull()?.let {
                            singleOf(Result.success(it))
                        } ?: singleOf(Result.failure(throwable ?: Exception()))
                    }

                    else -> {
                        singleOf(Result.failure(throwable ?: Exception()))
                    }
                }
            }
        }
    }

    /**
     * Fetches the user once, then deletes the local copy of bookId for that user. A true result
     * redirects GO_BACK, and a false result emits the errorDeleteKey string.
     */
    fun loadForCurrentUser() {
        SharedUserManager.instance.getUserInfoOnce()
            .flatMap {
                loadBookForUser(it)
            }.subscribe(
                onSuccess = {
                    when(it){
                        true ->{
                            redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
                        }
                        false->{
                            AuthEventBus.emit(state.errorDeleteKey)
                        }
                    }
                },
            )
    }

    /**
     * The deletion is scoped to the id of the user's active account.
     */
    private fun loadBookForUser(userInfo: UserInfo) =
        OfflineService.deleteLocalBookForUser(
            bookId,
            userInfo.activeUser.id
        )
}
