/*
 * Builds the dashboard screen's UI state from reactive streams: local book covers, cover progress
 * updates, the active user's info, the login status, and two report streams, one for daily goals
 * and one for per-day statistics. Every pipeline is wired in init and added to disposables. Each
 * pipeline writes a fresh copy of the immutable UiState tree into mutableUiState. The goals and
 * statistics streams restart whenever the refresh signal or the user id emits. They then drive the
 * loader and error flags, the weekly status level, today's goal progress and the per-day chart
 * bars. Public methods switch the chart type or the selected tab, or push RedirectEvents onto
 * redirectSubject for navigation.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.plusAssign
import com.badoo.reaktive.single.subscribe
import analytics.AnalyticsHolder
import app.book.BookDetailsRequiredParams
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.combineLatest
import com.badoo.reaktive.observable.distinctUntilChanged
import com.badoo.reaktive.observable.doOnAfterError
import com.badoo.reaktive.observable.doOnAfterFinally
import com.badoo.reaktive.observable.doOnAfterNext
import com.badoo.reaktive.observable.filter
import com.badoo.reaktive.observable.map
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.onErrorReturn
import com.badoo.reaktive.observable.startWithValue
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.switchMap
import com.badoo.reaktive.scheduler.mainScheduler
import com.quasadex.shared.DashboardStrings
import com.quasadex.shared.models.Cover
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.onboarding.ParentGatewayFlowSource
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.User
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.user.isParentOrChild
import com.quasadex.shared.utils.LayoutType
import app.common.BillingStatus
import app.common.LayoutVariant
import com.quasadex.shared.user.Outcome
import app.common.SessionAuth
import app.common.Spacing
import app.covers.CoverProgressStore
import geometry.PeriodSeries
import geometry.Quad
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimePeriod
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import com.quasadex.shared.viewmodels.RedirectEvent
import model.NotificationItem
import onboarding.ParentGatewayData

/**
 * The initial state is a default UiState and the initial redirect is RedirectType.NONE. Every
 * state change below rebuilds the nested data classes with copy and never mutates them in place.
 */
class DashboardViewModel : BaseViewModel<DashboardViewModel.UiState, DashboardViewModel.RedirectType>(DashboardViewModel.UiState(), DashboardViewModel.RedirectType.NONE) {
    companion object {}

    /**
     * The strings object is built on first access and then reused.
     */
    val dashboardStrings: DashboardStrings by lazy { DashboardStrings() }

    init {
        // Only a true visibility value switches the tab. See showMyBooks.
        disposables +=
            AnalyticsHolder.instance.observeDashboardVisible().subscribe(isThreadLocal = false) { showMyBooks(it) }
        disposables +=
            SharedUserManager.instance.observeUserInfo().subscribe(isThreadLocal = false) { handleUserInfo(it) }
        // The logged-in flag is passed on as the online flag, so being logged out shows the
        // offline notification.
        disposables +=
            SessionAuth.observeLoggedIn().subscribe(isThreadLocal = false) { updateOfflineMode(it) }
        // The emitted value carries no data; it only triggers a reapply of stored progress to the
        // covers already shown.
        CoverProgressStore.updates
            .subscribe(onNext = { updateCoverProgress(it) })
            .addTo(disposables)
        // Errors are replaced with an empty list, so the cover stream ends with covers hidden
        // instead of failing. The loader is cleared however the stream ends. This subscription is
        // added to disposables.
        OfflineService.instance
            .getLocalBooksObservable()
            .onErrorReturn { emptyList() }
            .observeOn(mainScheduler)
            .doOnAfterError { clearBooksLoader(this, it) }
            .doOnAfterFinally { clearBooksLoader(this, null) }
            .map { toBookCoversWithoutDetails(it) }
            .subscribe(onNext = { loadBookCovers(this, it) })
            .addTo(disposables)
        // startWithValue(Unit) lets combineLatest emit as soon as a user id arrives, without
        // waiting for a first refresh. switchMap drops the previous goals subscription whenever
        // the refresh signal or the user id emits again.
        val reportsFlow =
            combineLatest(
                OfflineService.instance.refreshSignal.startWithValue(Unit),
                SharedUserManager.instance.observeUserId(),
            ) { _, userId -> userId }
                .switchMap { AnalyticsTracker.instance.observeDashboardGoals() }
        // This follows the same restart rules as reportsFlow, but it carries the per-day
        // statistics. In those arrays the last element is today. Neither flow is shared, so each
        // pipeline below subscribes to its own copy of the chain.
        val myBooksFlow =
            combineLatest(
                OfflineService.instance.refreshSignal.startWithValue(Unit),
                SharedUserManager.instance.observeUserId(),
            ) { _, userId -> userId }
                .switchMap { AnalyticsTracker.instance.observeDashboardPeriodInfo() }

        // Loader is shown while one source is still loading and the other one already has data
        disposables +=
            combineLatest(reportsFlow, myBooksFlow) { goals, periodInfo ->
                (goals is Outcome.Loading) && isPeriodLoaded(periodInfo) || (periodInfo is Outcome.Loading) && isGoalLoaded(goals)
            }.map { setReportsLoading(it) }
                .subscribe()
        // The error flag is set when either source has finished loading without a value.
        disposables +=
            combineLatest(reportsFlow, myBooksFlow) { goals, periodInfo ->
                goals !is Outcome.Loading && goals.value == null || periodInfo !is Outcome.Loading && periodInfo.value == null
            }.map { setReportsError(it) }
                .subscribe()

        // Emits only when both outcomes carry a value, and maps each such pair to the number of
        // the last seven days that met the reading-time goal.
        val periodsSame =
            combineLatest(reportsFlow, myBooksFlow) { goals, periodInfo -> goals to periodInfo }
                .filter { isGoalLoaded(it.first) && isPeriodLoaded(it.second) }
                .map { computeLevel(it) }

        // Repeated levels are dropped, so the week indicators are rebuilt only when the level
        // changes.
        val distinctLevels =
            periodsSame
                .distinctUntilChanged { oldLevel, newLevel -> oldLevel == newLevel }

        // observeWithUser re-emits the last level when the user id changes, even if distinctLevels
        // would have suppressed it.
        disposables +=
            distinctLevels
                .observeWithUser()
                .doOnAfterNext { updateWeekLevels(this, it) }
                .subscribe()
        // Uses periodsSame without deduplication, so reachedGoalLevel is rewritten on every loaded
        // pair.
        disposables +=
            periodsSame
                .map { updateStatusLevel(this, it) }
                .subscribe()
        // Only goalInMinutes is taken from the goals here. The other goal fields feed the per-goal
        // pipelines below.
        disposables +=
            reportsFlow
                .filter { isGoalLoaded(it) }
                .map { updateGoals(this, it) }
                .subscribe()

        // The first goal value is the reading-time goal. The null fallback to 0 is only a guard,
        // since the filter already requires a value.
        val readingTimeGoal =
            reportsFlow
                .filter { isGoalLoaded(it) }
                .map { it.value?.first ?: 0 }
        // Today's reading time is the last element of counts. An empty array gives 0.
        val readingTimeToday =
            myBooksFlow
                .filter { isPeriodLoaded(it) }
                .map { it.value?.counts?.lastOrNull() ?: 0 }
        // Emits once both sides have a value, and again on every change of either side. Example:
        // goal 30 and today 15 give progress 0.5, which is MODERATE under the 0.25 and 0.6
        // thresholds.
        disposables +=
            combineLatest(readingTimeGoal, readingTimeToday) { goal, value -> goal to value }
                .map { updateReadingTimeGoal(this, it) }
                .subscribe()

        // The second goal value is the books-completed goal.
        val booksCompletedGoal =
            reportsFlow
                .filter { isGoalLoaded(it) }
                .map { it.value?.second ?: 0 }
        val booksCompletedToday =
            myBooksFlow
                .filter { isPeriodLoaded(it) }
                .map { it.value?.booksCompleted?.lastOrNull() ?: 0 }
        // Uses the completed thresholds 0.33 and 0.67. Example: goal 3 and today 1 give progress
        // 0.333…, which is just above 0.33, so the level is MODERATE.
        disposables +=
            combineLatest(booksCompletedGoal, booksCompletedToday) { goal, value -> goal to value }
                .map { updateBooksCompletedGoal(this, it) }
                .subscribe()

        // The third goal value is the quizzes-completed goal.
        val quizzesCompletedGoal =
            reportsFlow
                .filter { isGoalLoaded(it) }
                .map { it.value?.third ?: 0 }
        val quizzesCompletedToday =
            myBooksFlow
                .filter { isPeriodLoaded(it) }
                .map { it.value?.quizzesCompleted?.lastOrNull() ?: 0 }
        disposables +=
            combineLatest(quizzesCompletedGoal, quizzesCompletedToday) { goal, value -> goal to value }
                .map { updateQuizzesCompletedGoal(this, it) }
                .subscribe()

        // The fourth goal value is the target average quiz score.
        val quizzesAverageScoreGoal =
            reportsFlow
                .filter { isGoalLoaded(it) }
                .map { it.value?.fourth ?: 0 }
        val quizzesAverageScoreToday =
            myBooksFlow
                .filter { isPeriodLoaded(it) }
                .map { it.value?.quizzesAverageScore?.lastOrNull() ?: 0 }
        // Today's average score is divided by the target score and clamped. Example: target 80 and
        // score 60 give 0.75, which is HIGH under the 0.33 and 0.7 thresholds.
        disposables +=
            combineLatest(quizzesAverageScoreGoal, quizzesAverageScoreToday) { goal, value -> goal to value }
                .map { updateQuizzesAverageGoal(this, it) }
                .subscribe()

        // Rebuilds the month axis labels from the length of the booksCompleted series on every
        // loaded emission.
        disposables +=
            myBooksFlow
                .filter { isPeriodLoaded(it) }
                .map { updateMonthTimestamps(this, it) }
                .subscribe()

        // The whole reading-time series, one entry per day. This pipeline and the three after it
        // turn each goal and series pair into chart bars with dayProgressInfos.
        val readingTimeDays =
            myBooksFlow
                .filter { isPeriodLoaded(it) }
                .map { it.value?.counts ?: IntArray(0) }
        // The goal sets the scale floor and the goalReached flag for every bar. Changing either
        // the goal or the series rebuilds the whole list.
        disposables +=
            combineLatest(readingTimeGoal, readingTimeDays) { goal, values -> goal to values }
                .map { pair ->
                    updateCharts { it.copy(bookReadingTime_ = dayProgressInfos(pair.first, pair.second)) }
                }.subscribe()

        val booksCompletedDays =
            myBooksFlow
                .filter { isPeriodLoaded(it) }
                .map { it.value?.booksCompleted ?: IntArray(0) }
        disposables +=
            combineLatest(booksCompletedGoal, booksCompletedDays) { goal, values -> goal to values }
                .map { pair ->
                    updateCharts { it.copy(booksCompleted_ = dayProgressInfos(pair.first, pair.second)) }
                }.subscribe()

        val quizzesCompletedDays =
            myBooksFlow
                .filter { isPeriodLoaded(it) }
                .map { it.value?.quizzesCompleted ?: IntArray(0) }
        disposables +=
            combineLatest(quizzesCompletedGoal, quizzesCompletedDays) { goal, values -> goal to values }
                .map { pair ->
                    updateCharts { it.copy(quizzesCompleted_ = dayProgressInfos(pair.first, pair.second)) }
                }.subscribe()

        val quizzesAverageScoreDays =
            myBooksFlow
                .filter { isPeriodLoaded(it) }
                .map { it.value?.quizzesAverageScore ?: IntArray(0) }
        disposables +=
            combineLatest(quizzesAverageScoreGoal, quizzesAverageScoreDays) { goal, values -> goal to values }
                .map { pair ->
                    updateCharts { it.copy(quizzesAverageScore_ = dayProgressInfos(pair.first, pair.second)) }
                }.subscribe()
    }

    /**
     * Loaded here means the outcome is no longer loading and carries a value. (The checks here and
     * in init tested Outcome.Success where the loading state was meant, so nothing ever loaded.)
     */
    private fun isPeriodLoaded(periodInfo: Outcome<PeriodSeries>) =
        periodInfo !is Outcome.Loading && periodInfo.value != null

    /**
     * Same rule as isPeriodLoaded, applied to the goals outcome.
     */
    private fun isGoalLoaded(goals: Outcome<Quad>) =
        goals !is Outcome.Loading && goals.value != null

    /**
     * Every cover loaded from local books is marked as a favourite and shows its delete bin.
     */
    private fun toBookCoversWithoutDetails(bookCovers: List<Cover>) =
        bookCovers.map {
            // copy keeps every other cover field and overrides only the two display flags.
            it.copy(
                showFavorite = true,
                showDeleteIcon = true,
            )
        }

    /**
     * combineLatest emits only after both this stream and the user id have produced a value. After
     * that it repeats the latest input on every emission of either one. The user id itself is
     * discarded.
     */
    private fun <T> Observable<T>.observeWithUser(): Observable<T> =
        combineLatest(this, SharedUserManager.instance.observeUserId()) { inputData, _ ->
            inputData
        }

    /**
     * A false value does nothing, so the current tab is kept.
     */
    private fun showMyBooks(isVIsible: Boolean) {
        if (isVIsible) {
            selectTab(TabType.MY_BOOKS)
            AnalyticsHolder.instance.onDashboardOpened()
        }
    }

    /**
     * For other roles changeProfileUser is left as it was, and only the visibility is turned off.
     */
    private fun handleUserInfo(it: UserInfo) {
        if (it.activeUser.role.isParentOrChild()) {
            mutableUiState.value =
                mutableUiState.value.copy(
                    changeProfileVisible = true,
                    changeProfileUser = it.activeUser,
                )
        } else {
            mutableUiState.value =
                mutableUiState.value.copy(
                    changeProfileVisible = false,
                )
        }
    }

    /**
     * offlineMode is null while online. The UI shows the offline notification only when the field
     * is non-null.
     */
    private fun updateOfflineMode(isOnline: Boolean) {
        mutableUiState.value =
            mutableUiState.value.copy(
                reportsState =
                    mutableUiState.value.reportsState.copy(
                        offlineMode = if (isOnline) null else NotificationItem.offline(),
                    ),
            )
    }

    /**
     * Works on the covers currently in state. It has no effect until loadBookCovers has stored
     * some.
     */
    private fun updateCoverProgress(it: Unit) {
        mutableUiState.value =
            mutableUiState.value.copy(
                myBooksState =
                    mutableUiState.value.myBooksState.copy(
                        covers = CoverProgressStore.applyProgressToAll(mutableUiState.value.myBooksState.covers),
                    ),
            )
    }

    /**
     * The throwable is not used. Both the error path and the finally path only hide the loader,
     * and they write into the model that was passed in.
     */
    private fun clearBooksLoader(
        model: DashboardViewModel,
        it: Throwable?,
    ) {
        model.mutableUiState.value =
            model.mutableUiState.value.copy(
                myBooksState = model.mutableUiState.value.myBooksState.copy(loaderShowing = false),
            )
    }

    /**
     * Replaces the covers wholesale and hides the loader. An empty list turns the empty state on.
     */
    private fun loadBookCovers(
        model: DashboardViewModel,
        bookCovers: List<Cover>,
    ) {
        model.mutableUiState.value =
            model.mutableUiState.value.copy(myBooksState = model.mutableUiState.value.myBooksState.copy(
                loaderShowing = false,
                covers = bookCovers,
                showEmptyState =  bookCovers.isEmpty(),
            ))
    }

    /**
     * One flag drives the loaders of all three report sections together.
     */
    private fun setReportsLoading(isLoading: Boolean) {
        val reportsState = mutableUiState.value.reportsState
        mutableUiState.value =
            mutableUiState.value.copy(
                reportsState =
                    reportsState.copy(
                        statusState = reportsState.statusState.copy(loaderShowing = isLoading),
                        goalsState = reportsState.goalsState.copy(loaderShowing = isLoading),
                        chartsState = reportsState.chartsState.copy(loaderShowing = isLoading),
                    ),
            )
    }

    /**
     * Like setReportsLoading, one error flag is copied into all three report sections.
     */
    private fun setReportsError(isError: Boolean) {
        val reportsState = mutableUiState.value.reportsState
        mutableUiState.value =
            mutableUiState.value.copy(
                reportsState =
                    reportsState.copy(
                        statusState = reportsState.statusState.copy(errorVisible = isError),
                        goalsState = reportsState.goalsState.copy(errorVisible = isError),
                        chartsState = reportsState.chartsState.copy(errorVisible = isError),
                    ),
            )
    }

    /**
     * Marks the first level.ordinal of seven indicators. Example: LEVEL_3 gives [true, true, true,
     * false, false, false, false], and LEVEL_7 lights all seven. Exactly seven entries are
     * written; levelIndicatorsCount is not read.
     */
    private fun updateWeekLevels(
        model: DashboardViewModel,
        level: ReportStatusGoalLevel,
    ) {
        val indicators = ArrayList<Boolean>(7)
        for (i in 0 until 7) {
            indicators.add(i < level.ordinal)
        }
        model.mutableUiState.value =
            model.mutableUiState.value.copy(
                reportsState =
                    model.mutableUiState.value.reportsState.copy(
                        statusState =
                            model.mutableUiState.value.reportsState.statusState.copy(
                                levelIndicatorsSelections = indicators,
                            ),
                    ),
            )
    }

    private fun updateStatusLevel(
        model: DashboardViewModel,
        level: ReportStatusGoalLevel,
    ) {
        model.mutableUiState.value =
            model.mutableUiState.value.copy(
                reportsState =
                    model.mutableUiState.value.reportsState.copy(
                        statusState =
                            model.mutableUiState.value.reportsState.statusState.copy(
                                reachedGoalLevel = level,
                            ),
                    ),
            )
    }

    /**
     * A null value stores 0 minutes. The caller only passes loaded goals.
     */
    private fun updateGoals(
        model: DashboardViewModel,
        goals: Outcome<Quad>,
    ) {
        val info = goals.value
        model.mutableUiState.value =
            model.mutableUiState.value.copy(
                reportsState =
                    model.mutableUiState.value.reportsState.copy(
                        statusState =
                            model.mutableUiState.value.reportsState.statusState.copy(
                                goalInMinutes = info?.first ?: 0,
                            ),
                    ),
            )
    }

    // Counts how many of the last seven days reached the daily goal
    private fun computeLevel(pair: Pair<Outcome<Quad>, Outcome<PeriodSeries>>): ReportStatusGoalLevel {
        val goals = pair.first.value
        val periodInfo = pair.second.value
        var count = 0
        if (goals != null && periodInfo != null) {
            // Walks from today backwards and stops once the index falls before the last seven
            // days. The count therefore stays between 0 and 7, which matches the eight
            // ReportStatusGoalLevel entries. Example: counts [10, 40, 5, 30, 30, 0, 45, 20] with
            // goal 30 checks the last seven days and counts 40, 30, 30 and 45, giving LEVEL_4.
            for (i in periodInfo.counts.size - 1 downTo 0) {
                if (i < periodInfo.counts.size - 7) {
                    break
                }
                // A day that exactly equals the goal counts as reached. A goal of 0 makes every
                // checked day count.
                if (periodInfo.counts[i] >= goals.first) {
                    count++
                }
            }
        }
        // A series shorter than seven days can reach at most its own length.
        return ReportStatusGoalLevel.entries[count]
    }

    /**
     * Returns the fraction of the goal reached, clamped to 0..1. A goal of zero or less yields 0
     * instead of dividing. Example: 45 of a 30 goal gives 1.5, clamped to 1.
     */
    private fun goalProgress(pair: Pair<Int, Int>): Float {
        val goal = pair.first
        return if (goal > 0) {
            (pair.second * 1f / goal).coerceIn(0f, 1f)
        } else {
            0f
        }
    }

    /**
     * Reads and writes goalsState of the model passed in, so the reading-time, books and
     * quizzes-completed updaters each change only their own field.
     */
    private fun updateGoalsState(
        model: DashboardViewModel,
        update: (GoalsUiState) -> GoalsUiState,
    ) {
        model.mutableUiState.value =
            model.mutableUiState.value.copy(
                reportsState =
                    model.mutableUiState.value.reportsState.copy(
                        goalsState = update(model.mutableUiState.value.reportsState.goalsState),
                    ),
            )
    }

    private fun updateReadingTimeGoal(
        model: DashboardViewModel,
        pair: Pair<Int, Int>,
    ) {
        val progress = goalProgress(pair)
        updateGoalsState(model) {
            // The stored value is today's raw count, not the goal. The progress is clamped before
            // the level is chosen.
            it.copy(bookReadingTime = GoalsData(pair.second, progress, getDailyGoalLevelValue(progress)))
        }
    }

    private fun updateBooksCompletedGoal(
        model: DashboardViewModel,
        pair: Pair<Int, Int>,
    ) {
        val progress = goalProgress(pair)
        updateGoalsState(model) {
            it.copy(booksCompleted = GoalsData(pair.second, progress, getCompletedGoalLevelValue(progress)))
        }
    }

    private fun updateQuizzesCompletedGoal(
        model: DashboardViewModel,
        pair: Pair<Int, Int>,
    ) {
        val progress = goalProgress(pair)
        updateGoalsState(model) {
            it.copy(quizzesCompleted = GoalsData(pair.second, progress, getCompletedGoalLevelValue(progress)))
        }
    }

    private fun updateQuizzesAverageGoal(
        model: DashboardViewModel,
        pair: Pair<Int, Int>,
    ) {
        // This repeats the goalProgress calculation inline, but the level uses the quiz accuracy
        // thresholds.
        val averageScorePercent = pair.first
        val quizzesAverageScore =
            if (averageScorePercent > 0) {
                (pair.second * 1f / averageScorePercent).coerceIn(0f, 1f)
            } else {
                0f
            }
        model.mutableUiState.value =
            model.mutableUiState.value.copy(
                reportsState =
                    model.mutableUiState.value.reportsState.copy(
                        goalsState =
                            model.mutableUiState.value.reportsState.goalsState.copy(
                                quizzesAverageScore =
                                    GoalsData(
                                        pair.second,
                                        quizzesAverageScore,
                                        getQuizAccuracyGoalLevelValue(quizzesAverageScore),
                                    ),
                            ),
                    ),
            )
    }

    private fun getDailyGoalLevelValue(progress: Float) = levelFor(progress, 0.25f, 0.6f)

    private fun getCompletedGoalLevelValue(progress: Float) = levelFor(progress, 0.33f, 0.67f)

    private fun getQuizAccuracyGoalLevelValue(progress: Float) =
        levelFor(progress, 0.33f, 0.7f)

    /**
     * The thresholds are exclusive upper bounds. Progress that exactly equals lowThreshold is
     * already MODERATE, and progress equal to highThreshold is HIGH. Only exactly 0 gives NONE.
     */
    private fun levelFor(
        progress: Float,
        lowThreshold: Float,
        highThreshold: Float,
    ) = when {
        progress == 0f -> ReportDailyGoalsProgressLevel.NONE

        progress < lowThreshold -> ReportDailyGoalsProgressLevel.LOW

        progress < highThreshold -> ReportDailyGoalsProgressLevel.MODERATE

        else -> ReportDailyGoalsProgressLevel.HIGH
    }

    /**
     * Works on this view model's own state. Each chart pipeline replaces just one of the series
     * lists through copy.
     */
    private fun updateCharts(update: (ChartsUiState) -> ChartsUiState) {
        mutableUiState.value =
            mutableUiState.value.copy(
                reportsState =
                    mutableUiState.value.reportsState.copy(
                        chartsState = update(mutableUiState.value.reportsState.chartsState),
                    ),
            )
    }

    private fun updateMonthTimestamps(
        model: DashboardViewModel,
        periodInfo: Outcome<PeriodSeries>,
    ) {
        val info = periodInfo.value
        // Nothing is updated for a missing or empty series, so earlier timestamps stay in place.
        if (info != null && info.booksCompleted.isNotEmpty()) {
            val days = info.booksCompleted
            model.updateCharts {
                it.copy(monthChartTypeTimestamps = model.monthChartTimestamps(days.size))
            }
        }
    }

    // Timestamps for the start, the middle and the end of the charted period
    private fun monthChartTimestamps(count: Int): List<Long> {
        // Fewer than two days gives no axis labels.
        if (count < 2) {
            return emptyList()
        }
        val timeZone = TimeZone.currentSystemDefault()
        val now = Clock.System.now()
        // Days ago for the start, the midpoint and now. Example: count 30 gives 30, 15 and 0 days
        // ago. Each is computed from the current instant in the system time zone.
        return listOf(count, count / 2, 0).map {
            now.minus(DateTimePeriod(days = it), timeZone).toEpochMilliseconds()
        }
    }

    // One entry per day, the last one being today
    private fun dayProgressInfos(
        goal: Int,
        values: IntArray,
    ): List<DayProgressInfo> {
        // The scale is the larger of the series maximum and the goal, so the goal line always
        // fits. An empty series falls back to the goal alone. Example: values [10, 40, 20] with
        // goal 30 give a scale of 40 and progress 0.25, 1 and 0.5.
        val maxValue = maxOf(values.maxOrNull() ?: goal, goal)
        val timeZone = TimeZone.currentSystemDefault()
        // This starts one step before the first day because the loop adds a day before using it.
        // With three values the timestamps become two days ago, one day ago and now.
        var day = Clock.System.now().minus(DateTimePeriod(days = values.size), timeZone)
        val result = ArrayList<DayProgressInfo>(values.size)
        for (value in values) {
            var progress = 0f
            // When the goal and every value are zero, every bar keeps progress 0 instead of
            // dividing by zero.
            if (maxValue > 0) {
                progress = (value * 1f / maxValue).coerceIn(0f, 1f)
            }
            // Uses the unclamped value, so a value above 99 still counts toward the goal. In that
            // example only 40 reaches 30.
            val goalReached = value >= goal
            day = day.plus(DateTimePeriod(days = 1), timeZone)
            // The displayed value is clamped to 0..99. Progress and goalReached keep the full
            // value.
            result.add(DayProgressInfo(value.coerceIn(0, 99), progress, goalReached, day.toEpochMilliseconds()))
        }
        return result
    }

    private fun handleSettingsRedirect(
        model: DashboardViewModel,
        it: UserInfo,
    ) {
        // Roles that pass isParentOrChild but are not PARENT get the popup. PARENT goes through
        // the parent gateway marked with the settings source. Any other role opens settings
        // directly.
        if (it.activeUser.role.isParentOrChild()) {
            if (it.activeUser.role != UserRole.PARENT) {
                model.redirectSubject.onNext(RedirectEvent(RedirectType.PARENT_REQUIRED_POPUP))
            } else {
                model.redirectSubject.onNext(
                    RedirectEvent(
                        RedirectType.PARENT_GATEWAY,
                        ParentGatewayData(ParentGatewayFlowSource.SETTINGS),
                    ),
                )
            }
        } else {
            model.redirectSubject.onNext(RedirectEvent(RedirectType.SETTINGS))
        }
    }

    /**
     * The when is exhaustive over ChartType, so adding a constant requires a branch here. The
     * switch also changes what filterList returns.
     */
    fun toggleChartType() {
        val chartType = mutableUiState.value.reportsState.chartsState.chartType
        val newChartType =
            when (chartType) {
                ChartType.WEEK -> ChartType.MONTH
                ChartType.MONTH -> ChartType.WEEK
            }
        mutableUiState.value =
            mutableUiState.value.copy(
                reportsState =
                    mutableUiState.value.reportsState.copy(
                        chartsState =
                            mutableUiState.value.reportsState.chartsState.copy(
                                chartType = newChartType,
                            ),
                    ),
            )
    }

    /**
     * The book id is passed as the first parameter, and the second parameter is an empty string.
     */
    fun openBookDetails(bookPermanentId: String) {
        redirectSubject.onNext(
            RedirectEvent(RedirectType.BOOK_DETAILS, BookDetailsRequiredParams(bookPermanentId,""))
        )
    }

    fun deleteBook(bookPermanentId: String) {
        redirectSubject.onNext(RedirectEvent(RedirectType.DELETE_BOOK, bookPermanentId))
    }

    fun openMyBooks() {
        AnalyticsHolder.instance.onMyBooksOpened()
        redirectSubject.onNext(RedirectEvent(RedirectType.MY_BOOKS))
    }

    fun openReadAs() {
        redirectSubject.onNext(RedirectEvent(RedirectType.READ_AS))
    }

    fun openSettings() {
        // Fetches the user once and routes through handleSettingsRedirect. This subscription is
        // not added to disposables.
        SharedUserManager.instance.getUserInfoOnce().subscribe(isThreadLocal = false) { handleSettingsRedirect(this, it) }
    }

    fun selectTab(tab: TabType) {
        mutableUiState.value =
            mutableUiState.value.copy(
                curTabSelected = tab,
            )
    }


    /**
     * The raw series stay private. Readers go through the chart properties, which apply the week
     * or month filter on every access.
     */
    data class ChartsUiState(
        val loaderShowing: Boolean = false,
        val errorVisible: Boolean = false,
        private val bookReadingTime_: List<DayProgressInfo> = emptyList(),
        private val booksCompleted_: List<DayProgressInfo> = emptyList(),
        private val quizzesCompleted_: List<DayProgressInfo> = emptyList(),
        private val quizzesAverageScore_: List<DayProgressInfo> = emptyList(),
        val chartType: ChartType = ChartType.WEEK,
        val monthChartTypeTimestamps: List<Long> = emptyList(),
    ) {
        val chartBooksCompleted: List<DayProgressInfo>
            get() = filterList(booksCompleted_)
        val chartReadingTime: List<DayProgressInfo>
            get() = filterList(bookReadingTime_)
        val chartQuizzesCompleted: List<DayProgressInfo>
            get() = filterList(quizzesCompleted_)
        val chartQuizzesAverageScore: List<DayProgressInfo>
            get() = filterList(quizzesAverageScore_)

        /**
         * In week mode the last seven entries are returned. A list shorter than seven, or month
         * mode, returns the whole list. Example: 30 entries in week mode give indices 23 to 29.
         */
        private fun filterList(list: List<DayProgressInfo>) =
            when {
                chartType == ChartType.WEEK && list.size - 7 >= 0 -> {
                    list.subList(list.size - 7, list.size)
                }

                else -> list
            }
    }

    /**
     * value is clamped to 0..99. progress is relative to the chart's scale. timestamp is epoch
     * milliseconds.
     */
    data class DayProgressInfo(
        val value: Int,
        val progress: Float,
        val goalReached: Boolean,
        val timestamp: Long,
    )

    /**
     * value is today's raw amount. progress is the clamped fraction of the goal, and level is
     * chosen from it by levelFor.
     */
    data class GoalsData(
        val value: Int,
        val progress: Float,
        val level: ReportDailyGoalsProgressLevel,
    )

    /**
     * Every goal starts at zero with level NONE until the goals stream delivers a value.
     */
    data class GoalsUiState(
        val loaderShowing: Boolean = false,
        val errorVisible: Boolean = false,
        val bookReadingTime: GoalsData =
            GoalsData(
                0,
                0f,
                level = ReportDailyGoalsProgressLevel.NONE,
            ),
        val booksCompleted: GoalsData =
            GoalsData(
                0,
                0f,
                level = ReportDailyGoalsProgressLevel.NONE,
            ),
        val quizzesCompleted: GoalsData =
            GoalsData(
                0,
                0f,
                level = ReportDailyGoalsProgressLevel.NONE,
            ),
        val quizzesAverageScore: GoalsData =
            GoalsData(
                0,
                0f,
                level = ReportDailyGoalsProgressLevel.NONE,
            ),
    )

    /**
     * showEmptyState starts as true and is recomputed only when loadBookCovers receives a list.
     */
    data class MyBooksUiState(
        val loaderShowing: Boolean = false,
        val covers: List<Cover> = emptyList(),
        val columnSizes: Spacing =
            Spacing(3, 3, 2, 4),
        val showEmptyState: Boolean = true,
        val emptyStateWidthPercentage: BillingStatus = BillingStatus( 1.0f, 0.9f, 0.95f, 0.7f),
    )

    data class ReportsUiState(
        val statusState: StatusUiState = StatusUiState(),
        val goalsState: GoalsUiState = GoalsUiState(),
        val chartsState: ChartsUiState = ChartsUiState(),
        val offlineMode: NotificationItem? = null,
    )

    /**
     * The default selections list takes its length from levelIndicatorsCount.
     */
    data class StatusUiState(
        val loaderShowing: Boolean = false,
        val errorVisible: Boolean = false,
        val levelIndicatorsCount: Int = 7,
        val levelIndicatorsSelections: List<Boolean> = List(levelIndicatorsCount) { false },
        val reachedGoalLevel: ReportStatusGoalLevel = ReportStatusGoalLevel.LEVEL_0,
        val goalInMinutes: Int = 0,
    )

    /**
     * The reports tab is selected first. changeProfileUser starts as a guest user created each
     * time a UiState is built with defaults.
     */
    data class UiState(
        val screenWidthPercentage: BillingStatus = BillingStatus(1.0f, 1.0f, 1.0f, 1.0f),
        val tabReportWidthPercentage: BillingStatus = BillingStatus(1.0f, 1.0f, 1.0f, 1.0f),
        val reportSectionWidthPercentage: BillingStatus = BillingStatus(1f, 0.55f, 0.55f, 0.35f),
        val myBooksSectionWidthPercentage: BillingStatus = BillingStatus(1f, 0.45f, 0.45f, 0.65f),
        val layoutType: LayoutVariant =
            LayoutVariant(
                LayoutType.VERTICAL,
                LayoutType.HORIZONTAL,
                LayoutType.HORIZONTAL,
                LayoutType.HORIZONTAL,
            ),
        val curTabSelected: TabType = TabType.REPORTS,
        val changeProfileVisible: Boolean = false,
        val changeProfileUser: User = SharedUserManager.instance.createGuestUser(),
        val reportsState: ReportsUiState = ReportsUiState(),
        val myBooksState: MyBooksUiState = MyBooksUiState(),
    )

    enum class ChartType {
        WEEK,
        MONTH,
    }

    /**
     * NONE is the initial redirect passed to BaseViewModel. The other constants are sent inside
     * RedirectEvents.
     */
    enum class RedirectType {
        NONE,
        DELETE_BOOK,
        SETTINGS,
        READ_AS,
        BOOK_DETAILS,
        PARENT_REQUIRED_POPUP,
        PARENT_GATEWAY,
        MY_BOOKS,
    }

    /**
     * levelFor picks NONE only for exactly zero progress, then moves up through the two
     * thresholds.
     */
    enum class ReportDailyGoalsProgressLevel {
        NONE,
        LOW,
        MODERATE,
        HIGH,
    }

    /**
     * computeLevel selects an entry by the count of days that reached the goal, and
     * updateWeekLevels lights ordinal indicators. The order and the count of eight constants must
     * therefore match 0..7 days.
     */
    enum class ReportStatusGoalLevel {
        LEVEL_0,
        LEVEL_1,
        LEVEL_2,
        LEVEL_3,
        LEVEL_4,
        LEVEL_5,
        LEVEL_6,
        LEVEL_7,
    }

    /**
     * selectTab stores the value, and showMyBooks switches to MY_BOOKS when the dashboard becomes
     * visible.
     */
    enum class TabType {
        REPORTS,
        MY_BOOKS,
    }
}
