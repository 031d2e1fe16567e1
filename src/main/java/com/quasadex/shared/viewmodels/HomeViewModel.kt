/*
 * Drives the home screen: it merges home banners from SharedBookService, the user's assigned
 * books, the current assessment and the active-game flag into one UiState, and turns taps into
 * RedirectEvent values on redirectSubject. Subscriptions started in init feed user, assigned-book,
 * assessment, login and cover-progress changes into handlers that copy mutableUiState.
 * reloadContent fetches banners one request at a time, guarded by the loading flag. Each data
 * handler stores its raw input in the internal fields and calls rebuildSections, which publishes
 * sections only once the inputs needed for the user's role are present. resetContent clears those
 * inputs before a reload so old and new data are not mixed.
 */
package com.quasadex.shared.viewmodels

import app.common.BillingStatus
import com.badoo.reaktive.disposable.plusAssign
import app.common.Clock
import app.common.LayoutVariant
import app.common.SessionAuth
import app.common.Spacing
import app.common.maxSize

import app.banner2.AssignedBooksBanner
import app.banner2.BaseBanner
import app.banner2.BookBanner
import app.banner2.CategoryRowMapper
import app.banner2.EmbeddedBooksBanner
import app.banner2.IconsBanner
import app.banner2.IllustratedBanner
import app.banner2.LogosBanner
import app.banner2.MyCreateBooksBanner
import app.banner2.OverlaidBanner
import app.banner2.ReadingActivityBanner

import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.onErrorReturn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnBeforeError
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.HomeStrings
import com.quasadex.shared.assessments.AssmtService
import com.quasadex.shared.assessments.AssmtType
import app.assessment.AssessmentUpload
import com.quasadex.shared.assessments.models.EmptyAssessment
import app.assessment.ContentAssessment
import com.quasadex.shared.banners.models.BannerActionType
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.configuration.SharedModuleConfiguration
import com.quasadex.shared.games.GameType
import com.quasadex.shared.games.GamesService
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.models.Visibility
import com.quasadex.shared.models.book.AssignedBookLayoutType
import com.quasadex.shared.offline.OfflineException
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.onboarding.ParentGatewayFlowSource
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.User
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.user.isParentOrChild
import com.quasadex.shared.utils.LayoutType

import app.banners.BannerAction
import app.book.BookDetailsRequiredParams
import app.book2.AssignedBook
import app.covers.CoverProgressStore
import games.ActiveGame
import analytics.AnalyticsHolder
import com.quasadex.shared.viewmodels.RedirectEvent
import model.NotificationItem
import onboarding.ParentGatewayData

import kotlin.math.max

/**
 * Starts with a default UiState and NONE as the redirect value handed to the base class.
 */
open class HomeViewModel : BaseViewModel<HomeViewModel.UiState, HomeViewModel.RedirectType>(
    HomeViewModel.UiState(),
    HomeViewModel.RedirectType.NONE
) {
    /**
     * Stays true until the first onScreenResumed, which then loads content unconditionally instead
     * of checking the cache age.
     */
    private var firstLoad: Boolean = true
    /**
     * Set while a banner request runs; reloadContent and resetContent both do nothing while it is
     * true, and only onLoadFinished clears it.
     */
    private var loading = false
    /**
     * Set each time rebuildSections publishes sections; zero means no sections were built yet,
     * which forces a reload on the next resume.
     */
    private var lastSyncTime: Long = 0L

    val strings: HomeStrings by lazy { HomeStrings() }

    init {
        // Asks for fresh assigned books before subscribing, so the observeAssignedBooks stream
        // below has new data to emit.
        SharedBookService().refreshAssignedBooks()
        // Any change of user info clears and reloads the whole home content through
        // onUserInfoChanged.
        disposables += SharedUserManager.instance.observeUserInfo().subscribe { onUserInfoChanged(it) }
        disposables += GamesService.instance.observeActiveGameAvailability().subscribe { onActiveGameAvailabilityChanged(it) }
        // Upstream errors become an empty list through onErrorReturn and reach
        // onAssignedBooksLoaded, so sections can still be rebuilt without assigned books.
        disposables += SharedBookService.observeAssignedBooks()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { emptyList() }
            .subscribe(onError = { onAssignedBooksError() }, onNext = { onAssignedBooksLoaded(it) })
        // A failed assessment stream is turned into an EmptyAssessment, which goes to
        // onAssessmentLoaded like any other value.
        disposables += AssmtService.instance.observeAssmt()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn(::emptyAssessment)
            .subscribe(onError = { onAssessmentError() }, onNext = { onAssessmentLoaded(it) })
        // Every login-state emission is passed on, but onConnectivityChanged reloads only while
        // the offline notice is shown.
        disposables += SessionAuth.observeLoggedIn().subscribe { onConnectivityChanged() }
        CoverProgressStore.updates.subscribe { onCoverProgressChanged() }.addTo(disposables)
    }

    /**
     * Targets the UI navigates to when a RedirectEvent is emitted; NONE is the idle value.
     */
    enum class RedirectType {
        NONE,
        SETTINGS,
        FAVORITES,
        BOOK_DETAILS,
        SERIES_DETAILS,
        ASSIGNED_BOOKS,
        READ_AS,
        SEE_ALL,
        READING_ACTIVITY,
        PARENT_REQUIRED_POPUP,
        PARENT_GATEWAY,
        WEB_CONTENT,
        EXTERNAL_WEB_CONTENT,
        SEARCH,
        MY_BOOKS,
        AVATAR_EDITING,
        FLUENCY_ASSMT_INTRO
    }

    /**
     * Immutable screen state; handlers replace it with copy, and the nullable internal fields
     * double as "not loaded yet" markers that rebuildSections checks before it publishes sections.
     */
    data class UiState(
        val changeProfileVisible: Boolean = false,
        val changeProfileUser: User = SharedUserManager.instance.createGuestUser(),
        val sections: List<BaseBanner> = emptyList(),
        val widthPercentage: BillingStatus = BillingStatus(1.0f, 1.0f, 1.0f, 1.0f),
        val assignedBooksLayoutTypes: VariantAssignedBooksLayout = VariantAssignedBooksLayout(
            AssignedBookLayoutType.SUPERMODEL,
            AssignedBookLayoutType.SUPERMODEL,
            AssignedBookLayoutType.SUPERMODEL,
            AssignedBookLayoutType.SUPERMODEL
        ),
        val assignedBooksColumnSizes: Spacing = Spacing(2, 4, 4, 6),
        val categoriesColumnSizes: Spacing = Spacing(3, 5, 4, 6),
        val embeddedBooksBannerColumnSizes: Spacing = Spacing(2, 4, 4, 4),
        val logosBannerColumnSizes: Spacing = Spacing(2, 4, 4, 6),
        val iconsBannerColumnSizes: BillingStatus = BillingStatus(3.5f, 6.5f, 4.5f, 7.5f),
        val embeddedBooksBannerLayoutStyle: LayoutVariant = LayoutVariant(
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL,
            LayoutType.HORIZONTAL,
            LayoutType.HORIZONTAL
        ),
        val logosBannerLayoutStyle: LayoutVariant = LayoutVariant(
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL,
            LayoutType.HORIZONTAL,
            LayoutType.HORIZONTAL
        ),
        val illustratedBannerLayoutStyle: LayoutVariant = LayoutVariant(
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL,
            LayoutType.HORIZONTAL,
            LayoutType.HORIZONTAL
        ),
        val overlaidBannerLayoutStyle: LayoutVariant = LayoutVariant(
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL,
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL
        ),
        val isPullToRefreshing: Boolean = false,
        val loaderShowing: Boolean = false,
        val offlineMode: NotificationItem? = null,
        private val assmtBannerVisible: Boolean = false,
        val internalAssignedBooks: List<AssignedBook>? = null,
        val internalBanners: List<BaseBanner>? = null,
        val isStudent: Boolean? = null,
        val internalAssessment: AssessmentUpload = EmptyAssessment()
    ) {
        fun isAssmtBannerVisible(): Boolean {
            return assmtBannerVisible
        }

        // Largest column count among the book-showing sections, used to size the home request
        fun maxColumnCount(isTablet: Boolean): Int {
            // Takes the largest of the three maxSize values, so the request asks for enough books
            // to fill the widest of those sections.
            return max(
                assignedBooksColumnSizes.maxSize(isTablet),
                max(categoriesColumnSizes.maxSize(isTablet), embeddedBooksBannerColumnSizes.maxSize(isTablet))
            )
        }
    }

    override fun dismissSelf() {
        // Hides the full-screen loader; onLoadFinished calls this when a banner request ends.
        mutableUiState.value = mutableUiState.value.copy(loaderShowing = false)
    }

    override fun dismissAfterRedirect() {
        // Shows the full-screen loader; onLoadStarted calls this when a banner request is
        // subscribed.
        mutableUiState.value = mutableUiState.value.copy(loaderShowing = true)
    }

    private fun onUserInfoChanged(userInfo: UserInfo) {
        // Only roles accepted by isParentOrChild get the profile switcher, showing the active
        // user; every other role hides it.
        if (userInfo.activeUser.role.isParentOrChild()) {
            mutableUiState.value = mutableUiState.value.copy(
                changeProfileVisible = true,
                changeProfileUser = userInfo.activeUser
            )
        } else {
            mutableUiState.value = mutableUiState.value.copy(changeProfileVisible = false)
        }
        // Clearing first makes rebuildSections wait for data loaded for the new user; both calls
        // are skipped while a load is already running.
        resetContent()
        reloadContent()
    }

    private fun onConnectivityChanged() {
        // A non-null offlineMode means the last banner load failed offline, so a login change is
        // taken as a chance to retry.
        if (mutableUiState.value.offlineMode != null) {
            resetContent()
            reloadContent()
        }
    }

    private fun onCoverProgressChanged() {
        // Reapplies download progress from CoverProgressStore to every cover shown in the four
        // book-holding banner types; other banners are kept as they are.
        mutableUiState.value = mutableUiState.value.copy(
            sections = mutableUiState.value.sections.map { banner ->
                when (banner) {
                    is AssignedBooksBanner -> banner.copy(
                        books = banner.books.map { it.copy(cover = CoverProgressStore.applyProgress(it.cover)) }
                    )
                    is EmbeddedBooksBanner -> banner.copy(covers = CoverProgressStore.applyProgressToAll(banner.covers))
                    is BookBanner -> BookBanner(
                        banner.category.copy(items = CoverProgressStore.applyProgressToAll(banner.category.items)),
                        banner.header
                    )
                    is MyCreateBooksBanner -> banner.copy(
                        category = banner.category.copy(items = CoverProgressStore.applyProgressToAll(banner.category.items))
                    )
                    else -> banner
                }
            }
        )
    }

    private fun onActiveGameAvailabilityChanged(isAvailable: Boolean) {
        // Mutates visible on the existing ReadingActivityBanner objects and keeps the same
        // instances in the new list.
        mutableUiState.value = mutableUiState.value.copy(
            sections = mutableUiState.value.sections.map { banner ->
                if (banner is ReadingActivityBanner) {
                    banner.visible = isAvailable
                }
                banner
            }
        )
    }

    private fun onAssignedBooksError() {
        // An empty list, unlike null, counts as loaded, so rebuildSections can continue and the
        // assigned-books banner is hidden.
        mutableUiState.value = mutableUiState.value.copy(internalAssignedBooks = emptyList())
        rebuildSections()
    }

    private fun onAssignedBooksLoaded(assignedBooks: List<AssignedBook>) {
        mutableUiState.value = mutableUiState.value.copy(internalAssignedBooks = assignedBooks)
        rebuildSections()
    }

    private fun reloadContent() {
        // Prevents overlapping requests; a caller arriving mid-load relies on the running request
        // to deliver content.
        if (loading) {
            return
        }
        loading = true

        // Refreshes assigned books as well, so both inputs of rebuildSections are renewed
        // together.
        SharedBookService().refreshAssignedBooks()

        // Reads the user once, records whether the active role is STUDENT, then requests home
        // books sized by maxColumnCount.
        disposables += SharedUserManager
            .instance
            .getUserInfoOnce()
            .flatMap { userInfo ->
                mutableUiState.value = mutableUiState.value.copy(isStudent = userInfo.activeUser.role == UserRole.STUDENT)
                val service = SharedBookService()
                val state = mutableUiState.value
                // Counted as a tablet only when readyChecker exists and isReady returns true; a
                // null readyChecker means phone.
                val isTablet = SharedModuleConfiguration.instance.readyChecker?.isReady() ?: false
                service.getHomeScreenBooks(state.maxColumnCount(isTablet))
            }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { onLoadStarted() }
            .doOnBeforeError { onBannersError() }
            .doOnAfterError { AuthEventBus.emitSecondError() }
            .doOnAfterFinally { onLoadFinished() }
            .subscribe(onSuccess = ::onBannersLoaded)
    }

    private fun onLoadStarted() {
        dismissAfterRedirect()
        mutableUiState.value = mutableUiState.value.copy(isPullToRefreshing = false)
    }

    private fun onBannersLoaded(banners: Result<List<BaseBanner>>) {
        // Clears stored cover progress because the new banners bring their own covers.
        CoverProgressStore.clear()
        // A failed Result leaves an empty banner list; only an OfflineException as its cause also
        // sets the offline notice.
        val loadedBanners = banners.getOrNull()
        mutableUiState.value = mutableUiState.value.copy(
            internalBanners = if (loadedBanners == null) emptyList() else loadedBanners,
            offlineMode = if (banners.exceptionOrNull() is OfflineException) NotificationItem.offline() else null
        )
        rebuildSections()
    }

    private fun onBannersError() {
        // Empties banners so rebuildSections can still publish, for example assigned books alone
        // for a student.
        mutableUiState.value = mutableUiState.value.copy(internalBanners = emptyList())
        rebuildSections()
    }

    private fun onLoadFinished() {
        dismissSelf()
        // A pull made while this load ran started no request of its own, so its spinner ends here.
        mutableUiState.value = mutableUiState.value.copy(isPullToRefreshing = false)
        loading = false
    }

    private fun resetContent() {
        // Skipped mid-load so the request in flight is not undone; otherwise everything that
        // rebuildSections waits on goes back to null.
        if (loading) return
        mutableUiState.value = mutableUiState.value.copy(
            sections = emptyList(),
            offlineMode = null,
            internalAssignedBooks = null,
            internalBanners = null,
            isStudent = null,
            internalAssessment = EmptyAssessment()
        )
    }

    private fun onAssessmentLoaded(assmt: AssessmentUpload) {
        // True only when isStudent is exactly false, so a student or a still-unknown role (null)
        // may see the banner when an assessment is available.
        val isNotStudent = uiState.value.isStudent == false
        mutableUiState.value = mutableUiState.value.copy(
            assmtBannerVisible = !isNotStudent && assmt.type != AssmtType.NOT_AVAILABLE,
            internalAssessment = assmt
        )
    }

    private fun onAssessmentError() {
        mutableUiState.value = mutableUiState.value.copy(
            assmtBannerVisible = false,
            internalAssessment = EmptyAssessment()
        )
    }

    /**
     * Adapter for onErrorReturn: ignores the error and substitutes an empty assessment.
     */
    private fun emptyAssessment(error: Throwable): AssessmentUpload = EmptyAssessment()

    private fun rebuildSections() {
        // Non-students need only banners; otherwise banners, assigned books and a known role must
        // all be present. For example, a student with banners loaded but assigned books still null
        // returns here.
        val isNotStudent = uiState.value.isStudent == false
        if (!(isNotStudent && uiState.value.internalBanners != null ||
                uiState.value.internalAssignedBooks != null &&
                uiState.value.internalBanners != null &&
                uiState.value.isStudent != null)
        ) {
            return
        }

        val searchBanner = uiState.value.internalBanners!!
        val searchWithReadingActivity = searchBanner.map { banner ->
            when (banner) {
                is ReadingActivityBanner -> {
                    // Visibility of the reading-activity banner follows the current active-game
                    // flag from GamesService.
                    banner.visible = GamesService.instance.isActiveGameAvailable
                    banner
                }
                else -> banner
            }
        }

        // Assigned books are only shown to students
        val books = if (isNotStudent) emptyList() else uiState.value.internalAssignedBooks!!
        lastSyncTime = Clock.now()
        val booksWithReadingActivity =
            if (books.isNotEmpty()) books.map {
                // Assigned-book covers are shown without download progress, and every
                // AssignedBooksBanner gets these books and is made visible.
                it.copy(cover = it.cover.copy(showDownloadProgress = false, progressVisibility = Visibility.GONE))
            }
                .let { processedBooks ->
                    searchWithReadingActivity.map { banner ->
                        when (banner) {
                            is AssignedBooksBanner -> {
                                banner.copy(books = processedBooks).apply { visible = true }
                            }
                            else -> banner
                        }
                    }
                }
            else searchWithReadingActivity.map { banner ->
                when (banner) {
                    is AssignedBooksBanner -> {
                        // With no assigned books, every AssignedBooksBanner is hidden but still
                        // passed on to the filter below.
                        banner.visible = false
                        banner
                    }
                    else -> banner
                }
            }

        // Logos banners are cut to at most four items, so a banner with seven logos shows the
        // first four.
        val bannersWithLogos = booksWithReadingActivity.map { banner ->
            when (banner) {
                is LogosBanner -> banner.copy(items = banner.items.take(4))
                else -> banner
            }
        }

        val processedBanners = bannersWithLogos.map { banner ->
            when (banner) {
                is LogosBanner -> banner.copy(items = banner.items.take(4))
                else -> banner
            }
        }

        mutableUiState.value = mutableUiState.value.copy(
            sections = processedBanners.filter {
                // Keeps only listed types: book banners only while getDaysLeft is above zero,
                // embedded banners with two or more covers, logo and icon banners with items; any
                // other type, such as MyCreateBooksBanner, is dropped.
                when (it) {
                    is BookBanner -> CategoryRowMapper.getDaysLeft(it) > 0
                    is AssignedBooksBanner -> true
                    is ReadingActivityBanner -> true
                    is IllustratedBanner -> true
                    is OverlaidBanner -> true
                    is EmbeddedBooksBanner -> it.covers.size >= 2
                    is LogosBanner -> it.items.isNotEmpty()
                    is IconsBanner -> it.items.isNotEmpty()
                    else -> false
                }
            }
        )
    }

    fun onScreenResumed() {
        if (firstLoad) {
            firstLoad = false
            reloadContent()
        } else {
            // Reloads when nothing was built yet or the last build is at least
            // BANNER_CACHE_TIME_MS old; built at time t, a resume at t plus 43,200,000 reloads,
            // one millisecond earlier does not.
            if (lastSyncTime == 0L || Clock.now() - lastSyncTime >= BANNER_CACHE_TIME_MS) {
                reloadContent()
            }
            // Pending downloads resume only on later resumes, not on the first one.
            OfflineService.instance.resumePendingDownloads()
        }

        // These upkeep steps run on every resume, the first included.
        CoverProgressStore.clear()
        OfflineService.instance.eraseStaleLocalBooks()
        SharedUserManager.instance.getUserDataSyncer().syncIfStale()
        AssmtService.instance.refreshAssmt(skipUpload = firstLoad)
    }

    fun onSettingsRequested() {
        SharedUserManager.instance
            .getUserInfoOnce()
            .subscribe { navigateToSettings(it) }
    }

    private fun navigateToSettings(userInfo: UserInfo) {
        // A role in the parent-or-child group that is not PARENT gets a popup asking for a parent;
        // PARENT passes through the parent gateway tagged with SETTINGS; every other role opens
        // settings directly.
        if (userInfo.activeUser.role.isParentOrChild()) {
            if (userInfo.activeUser.role != UserRole.PARENT) {
                redirectSubject.onNext(RedirectEvent(RedirectType.PARENT_REQUIRED_POPUP))
            } else {
                redirectSubject.onNext(
                    RedirectEvent(
                        RedirectType.PARENT_GATEWAY,
                        ParentGatewayData(ParentGatewayFlowSource.SETTINGS)
                    )
                )
            }
        } else {
            redirectSubject.onNext(RedirectEvent(RedirectType.SETTINGS))
        }
    }

    fun onPullToRefresh() {
        AnalyticsTracker.instance.track(SharedStatsEvent.ACTION_PULL_REFRESH)
        // The spinner flag is set before reset and reload, so it still shows when both return
        // early because a load is running.
        mutableUiState.value = mutableUiState.value.copy(isPullToRefreshing = true)
        resetContent()
        reloadContent()
    }

    fun onBannerAction(action: BannerAction) {
        when (action.type) {
            BannerActionType.OPEN_BOOK -> {
                // Book actions without a CoverType extra are ignored; book variants open details
                // with an empty second parameter, series open series details.
                if (action.internalExtra is CoverType) {
                    redirectSubject.onNext(
                        when (action.internalExtra as CoverType) {
                            CoverType.BOOK_VARIANT -> RedirectEvent(
                                RedirectType.BOOK_DETAILS,
                                BookDetailsRequiredParams(action.extras, "")
                            )

                            CoverType.SERIES -> RedirectEvent(RedirectType.SERIES_DETAILS, action.extras)
                        }
                    )
                }
            }

            // Category and my-create-books actions both open the see-all screen with the action's
            // extras as category id.
            BannerActionType.OPEN_CATEGORY, BannerActionType.OPEN_MY_CREATE_BOOKS -> {
                redirectSubject.onNext(RedirectEvent(RedirectType.SEE_ALL, RedirectAllCategories(action.extras)))
            }

            BannerActionType.OPEN_AVATAR_EDITING -> redirectSubject.onNext(RedirectEvent(RedirectType.AVATAR_EDITING))
            BannerActionType.OPEN_URL -> redirectSubject.onNext(RedirectEvent(RedirectType.WEB_CONTENT, action.extras))
            BannerActionType.OPEN_EXTERNAL_URL -> redirectSubject.onNext(RedirectEvent(RedirectType.EXTERNAL_WEB_CONTENT, action.extras))
            BannerActionType.OPEN_FAVOURITES -> redirectSubject.onNext(RedirectEvent(RedirectType.FAVORITES))
            BannerActionType.OPEN_ASSIGNED_BOOKS -> redirectSubject.onNext(RedirectEvent(RedirectType.ASSIGNED_BOOKS))
            BannerActionType.OPEN_SEARCH -> redirectSubject.onNext(RedirectEvent(RedirectType.SEARCH))
            else -> {}
        }
    }

    fun onAssessmentClick() {
        val assmt = uiState.value.internalAssessment
        // Only a FLUENCY assessment leads anywhere, and it is passed on cast to ContentAssessment.
        if (assmt.type != AssmtType.NOT_AVAILABLE) {
            when (assmt.type) {
                AssmtType.FLUENCY -> redirectSubject.onNext(
                    RedirectEvent(
                        RedirectType.FLUENCY_ASSMT_INTRO,
                        assmt as ContentAssessment
                    )
                )
                AssmtType.NOT_AVAILABLE -> {}
            }
        }
    }

    fun onReadAsClick() {
        redirectSubject.onNext(RedirectEvent(RedirectType.READ_AS))
    }

    fun onFavouritesClick() {
        redirectSubject.onNext(RedirectEvent(RedirectType.FAVORITES))
    }

    fun onMyBooksClick() {
        AnalyticsHolder.onMyBooksOpened()
        redirectSubject.onNext(RedirectEvent(RedirectType.MY_BOOKS))
    }

    fun observeActiveGame() {
        // Uses the base class loader calls through super, not this class's overrides, so
        // loaderShowing is not changed here; errors are swallowed after emitting the second auth
        // error.
        GamesService.instance
            .getActiveGame()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { super.dismissAfterRedirect() }
            .doOnAfterError { AuthEventBus.emitSecondError() }
            .doOnAfterFinally { super.dismissSelf() }
            .subscribe(onError = {}, onSuccess = { openActiveGame(it) })
    }

    private fun openActiveGame(activeGame: ActiveGame) {
        // A NOT_AVAILABLE game produces no redirect.
        if (activeGame.type != GameType.NOT_AVAILABLE) {
            redirectSubject.onNext(RedirectEvent(RedirectType.READING_ACTIVITY, activeGame))
        }
    }

    data class RedirectAllCategories(val categoryId: String)

    /**
     * Holds one layout per device form, ordered phone portrait, phone landscape, tablet portrait,
     * tablet landscape.
     */
    data class VariantAssignedBooksLayout(
        private val phonePortrait: AssignedBookLayoutType,
        private val phoneLandscape: AssignedBookLayoutType,
        private val tabletPortrait: AssignedBookLayoutType,
        private val tabletLandscape: AssignedBookLayoutType
    ) {
        fun get(isLandscape: Boolean): AssignedBookLayoutType {
            val isTablet =
                SharedModuleConfiguration.instance.readyChecker?.let { it.isReady() } ?: false
            // Device form comes from readyChecker as in reloadContent; for example a tablet in
            // landscape returns tabletLandscape, and a missing readyChecker in portrait returns
            // phonePortrait.
            return when {
                isTablet -> if (isLandscape) tabletLandscape else tabletPortrait
                else -> if (isLandscape) phoneLandscape else phonePortrait
            }
        }
    }

    companion object {
        // Home content is reloaded on resume once it is older than 12 hours
        private const val BANNER_CACHE_TIME_MS = 43_200_000L
    }
}
