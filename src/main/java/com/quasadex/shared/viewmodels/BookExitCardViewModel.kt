package com.quasadex.shared.viewmodels

import app.book2.GridItem
import app.book2.toBookModel
import app.bookinventory.BookStore
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.observable.map
import com.badoo.reaktive.observable.subscribe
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
import com.quasadex.shared.BookExitCardStrings
import com.quasadex.shared.bookinventory.BookInventory
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.models.Visibility
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.isTeacherOrStudent
import com.quasadex.shared.utils.LayoutType
import app.common.BillingStatus
import app.common.LayoutVariant
import app.common.Spacing
import session.SessionTracker

/**
 * A ViewModel that handles the shared logic for exit card screens:
 *  - Loading related books
 *  - Managing UI states (loading indicator, feedback vs. well done)
 */
open class BookExitCardViewModel : BaseViewModel<BookExitCardViewModel.UiState, BookExitCardViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {

    /**
     * Feedback rating options
     */
    enum class FeedbackRating {
        NOT_RATED,
        LIKED,
        NOT_LIKED
    }

    /**
     * Indicates which UI component we display:
     *  - FEEDBACK: like / dislike rating
     *  - WELL_DONE: well done screen
     */
    enum class UiComponentType {
        FEEDBACK,
        WELL_DONE
    }

    enum class LayoutContentType {
        NORMAL,
        RELATED_BOOKS,
        MORE_IN_SERIES
    }

    /**
     * Data class containing all data needed for the well done screen.
     */
    data class WellDoneUiState(
        val screenWidthPercentage: BillingStatus = BillingStatus(
            phonePortrait = 1f,        // Phone portrait - full width
            phoneLandscape = 1f,  // Phone landscape - full width
            tabletPortrait = 0.6f,     // Tablet portrait - 60% width
            tabletLandscape = 0.8f // Tablet landscape - 80% width
        ),
        val layoutType: LayoutVariant = LayoutVariant(
            phonePortrait = LayoutType.VERTICAL,
            phoneLandscape = LayoutType.HORIZONTAL,
            tabletPortrait = LayoutType.VERTICAL,
            tabletLandscape = LayoutType.HORIZONTAL
        ),
        val relatedBooks: List<Cover> = emptyList(),
        val relatedBooksColumnSizes: Spacing =  Spacing(phonePortrait = 3, phoneLandscape = 3, tabletPortrait = 3,  tabletLandscape = 3  ),
        val moreInSeriesCover: Cover? = null,
        val layoutContentType: LayoutContentType = LayoutContentType.NORMAL,
        val rewardData: BookInventory? = null,
        val eligibleForPips: Boolean = SharedUserManager.getCurrentUserInfo().activeUser.role.isTeacherOrStudent(),
        val quizBtnVisible: Boolean = false
    )

    /**
     * Data class containing all data needed for the feedback screen
     */
    data class FeedbackUiState(
        val cover: Cover = Cover(
            CoverType.BOOK_VARIANT, "", "", "", emptyList(),
            coverStack = CoverStack(),
            features = emptyList(),
            showLevels = false
        ),
        val notRatedScreenWidthPercentage: BillingStatus = BillingStatus(
            phonePortrait = 1f,        // Phone portrait - full width
            phoneLandscape = .4f,  // Phone landscape - 40% width
            tabletPortrait = 0.8f,     // Tablet portrait - 80% width
            tabletLandscape = 0.4f // Tablet landscape - 40% width
        ),
        val notRatedCoverWidthPercentage: BillingStatus = BillingStatus(
            phonePortrait = 0.55f,      
            phoneLandscape = 0.2f, 
            tabletPortrait = 0.4f,     
            tabletLandscape = 0.2f 
        ),
        val ratedScreenWidthPercentage: BillingStatus = BillingStatus(
            phonePortrait = 0.9f,        // Phone portrait - 90% width
            phoneLandscape = .7f,  // Phone landscape - 70% width
            tabletPortrait = 0.9f,     // Tablet portrait - 90% width
            tabletLandscape = 0.7f // Tablet landscape - 70% width
        ),
        val ratedCoverWidthPercentage: BillingStatus = BillingStatus(
            phonePortrait = 0.28f,      
            phoneLandscape = 0.1f,
            tabletPortrait = 0.28f,     
            tabletLandscape = 0.1f 
        ),
        val state: FeedbackRating = FeedbackRating.NOT_RATED
    )

    /**
     * Main UI state for the exit card screens:
     */
    data class UiState(
        // Loading state shared between both screens
        val loaderShowing: Boolean = true,

        // Which UI component to show: FEEDBACK or WELL_DONE
        val uiComponentType: UiComponentType = UiComponentType.FEEDBACK,

        // Well done screen data
        val wellDoneState: WellDoneUiState = WellDoneUiState(),

        // Feedback specific data
        val feedbackState: FeedbackUiState = FeedbackUiState()
    )

    /**
     * Indicates where the "Done" (or back) button should redirect.
     */
    enum class RedirectType {
        NONE,          // No redirect set
        BACK_TO_PARENT,
        READ_AGAIN,
        BOOK_DETAILS,
        QUIZ_INTRO
    }

    protected lateinit var book: GridItem
    /**
     * Needed for both rating submissions so the feedback is tied to this reading session.
     */
    protected lateinit var partialSessionId: String

    // Related books shown on the well done screen
    protected var relatedBooks: List<Cover> = emptyList()
        private set

    protected var moreInSeriesCover: Cover? = null
        private set

    // Track the reward subscription disposable
    private var relatedBooksDisposable: Disposable? = null
    private var coverDisposable: Disposable? = null

    // Default state
    private val stateLazy by lazy { BookExitCardStrings() }

    val state: BookExitCardStrings
        get() = stateLazy

    /**
     * An absent series id becomes an empty string, so callers cannot tell "no series" apart from
     * an empty id.
     */
    protected val seriesId: String
        get() = SessionTracker.getSeriesId() ?: ""

    /**
     * Loads the exit card data for the given book.
     */
    fun loadBook(book: GridItem, partialSessionId:String){
        // Both lateinit fields must be set here before refreshWellDone or a submit call reads
        // them; using either before loadBook throws.
        this.book = book
        this.partialSessionId = partialSessionId

        // Cancel any existing subscription
        relatedBooksDisposable?.dispose()

        relatedBooksDisposable = BookStore.getActiveBooks()
            .map { rewards ->
                // Find the reward that belongs to this book
                rewards.firstOrNull { it.first == book.id }?.second
            }
            .subscribe(
                onNext = { reward ->
                    if (reward != null) {
                        mutableUiState.value = mutableUiState.value.copy(
                            wellDoneState = mutableUiState.value.wellDoneState.copy(
                                rewardData = reward
                            )
                        )
                        // The reward is marked seen as soon as it is stored in the state, each
                        // time the active books stream emits a matching entry.
                        BookStore.removeActiveBook(book.id)
                    }
                },
            )
        // Added to the base disposables as well as kept here, so a later loadBook can dispose the
        // previous stream and onDestroy still clears it.
        disposables.add(relatedBooksDisposable!!)

        coverDisposable?.dispose()
        // Replaces any stream from an earlier loadBook, so at most one cover subscription updates
        // moreInSeriesCover.
        coverDisposable = SessionTracker.observeCover().subscribe(
            onNext = { cover ->
                if (cover != null && SessionTracker.getSeriesId() != null) {
                    moreInSeriesCover = cover.copy(
                        showBookTitleBelowCover = false,
                        showLevels = false,
                        progressVisibility = Visibility.GONE,
                    )
                    // This can run before the related-books request finishes, so the loader may
                    // hide with an empty related list that a later refresh fills in.
                    refreshWellDone()
                }
            }
        )
        disposables.add(coverDisposable!!)
        
        //update the feedback with the current book
        mutableUiState.value = mutableUiState.value.copy(
            feedbackState = mutableUiState.value.feedbackState.copy(
                cover = book.toBookModel(false).copy(
                    showLevels = false,
                    progressVisibility = Visibility.GONE,
                )
            )
        )

        // The related-books request is not kept in a disposable, so onDestroy cannot cancel it and
        // calling loadBook again leaves the earlier request running; whichever finishes last
        // writes relatedBooks and the component type.
        SharedBookService().getRelatedBooks(book.id, 3)
            .onErrorReturn { _ ->
                emptyList()
            }
            .map { relatedBooks ->
                relatedBooks.map { it.copy(progressVisibility = Visibility.GONE) }
            }
            .flatMap { relatedBooks ->
                SharedBookService().shouldShowFeedback(book.id)
                    .map { showFeedback -> Pair(relatedBooks, showFeedback) }
            }
            .observeOn(mainScheduler)
            .map { pair ->
                mutableUiState.value = mutableUiState.value.copy(
                    uiComponentType = if (pair.second) UiComponentType.FEEDBACK else UiComponentType.WELL_DONE,
                    feedbackState = mutableUiState.value.feedbackState.copy(state = FeedbackRating.NOT_RATED)
                )
                // relatedBooks must be set before refreshWellDone, which reads the property rather
                // than the pair.
                relatedBooks = pair.first
                refreshWellDone()
            }
            .doOnAfterError {
                // On error the component type keeps its current value (FEEDBACK by default);
                // refreshWellDone still clears the loader so the screen does not stay on the
                // spinner.
                relatedBooks = emptyList()
                refreshWellDone()
            }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe()
    }

    /**
     * Called whenever the well done state has been refreshed.
     */
    protected open fun onLoaded() {
        // No-op by default
    }

    /**
     * Posts the quick rating to the server and shows it in the feedback state.
     *
     * @param isLiked True for thumbs-up, false for thumbs-down
     */
    fun submitRating(isLiked: Boolean) {
        SharedUserManager.getUserInfoOnce()
            .flatMap { userInfo ->
                SharedBookService().submitBookFeedback(userInfo.activeUser.id, partialSessionId, isLiked, null)
            }
            .doOnBeforeSubscribe {
                // Loading is shown before the user info lookup starts and hidden on success or
                // error, so it covers both requests.
                dismissAfterRedirect()
            }
            .doOnAfterSuccess {
                // Update feedback UI state to show rating
                mutableUiState.value = mutableUiState.value.copy(
                    feedbackState = mutableUiState.value.feedbackState.copy(
                        state = if (isLiked) FeedbackRating.LIKED else FeedbackRating.NOT_LIKED
                    )
                )
            }
            .doOnAfterError {
                AuthEventBus.emitSecondError()
            }
            .doOnAfterTerminate {
                dismissSelf()
            }
            .subscribe()
    }

    /**
     * Posts the free-text comment with the current rating and transitions to the well done screen.
     */
    fun submitFeedback(comment: String) {
        SharedUserManager.getUserInfoOnce()
            .flatMap { userInfo ->
                SharedBookService().submitBookFeedback(
                    userInfo.activeUser.id,
                    partialSessionId,
                    uiState.value.feedbackState.state == FeedbackRating.LIKED,
                    comment
                )
            }
            .doOnBeforeSubscribe {
                dismissAfterRedirect()
            }
            .doOnAfterSuccess {
                // Transition to well done screen
                mutableUiState.value = mutableUiState.value.copy(
                    uiComponentType = UiComponentType.WELL_DONE
                )
            }
            .doOnAfterError {
                AuthEventBus.emitSecondError()
            }
            .doOnAfterTerminate {
                dismissSelf()
            }
            .subscribe()
    }

    private fun refreshWellDone() {
        val list = relatedBooks

        mutableUiState.value = mutableUiState.value.copy(
            loaderShowing = false,
            wellDoneState = mutableUiState.value.wellDoneState.copy(
                relatedBooks = list,
                moreInSeriesCover = moreInSeriesCover,
                layoutContentType = when {
                    // A series cover takes priority over related books: with both present the
                    // layout is MORE_IN_SERIES and the related list is still passed along but not
                    // selected.
                    moreInSeriesCover != null -> LayoutContentType.MORE_IN_SERIES
                    relatedBooks.isNotEmpty() -> LayoutContentType.RELATED_BOOKS
                    else -> LayoutContentType.NORMAL
                   },
                quizBtnVisible = book.quizId.isNotEmpty()
            ),
        )
        // Subclasses are notified after every refresh, which may happen several times per
        // loadBook.
        onLoaded()
    }

    override fun onCleared() {
        // Only the reward stream is disposed here; the cover stream and other subscriptions are
        // left to the base onCleared.
        relatedBooksDisposable?.dispose()
        super.onCleared()
    }

    /**
     * The card's buttons redirect the reader that shows it: back to books leaves the book, read
     * again starts it over, the quiz and a related book open with their ids.
     */
    fun tryAnother() {
        redirectSubject.onNext(RedirectEvent(RedirectType.BACK_TO_PARENT))
    }

    fun startOver() {
        redirectSubject.onNext(RedirectEvent(RedirectType.READ_AGAIN))
    }

    fun startQuiz() {
        redirectSubject.onNext(RedirectEvent(RedirectType.QUIZ_INTRO, book.quizId))
    }

    fun selectBook(bookId: String) {
        redirectSubject.onNext(RedirectEvent(RedirectType.BOOK_DETAILS, bookId))
    }

    fun clearRating() {
        // Returns the feedback screen to its unrated look without sending anything to the server.
        mutableUiState.value = mutableUiState.value.copy(
            feedbackState = mutableUiState.value.feedbackState.copy(state = FeedbackRating.NOT_RATED)
        )
    }
}
