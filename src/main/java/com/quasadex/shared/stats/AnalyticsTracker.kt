/*
 * Sends analytics events through the registered analytics client and exposes the dashboard goal
 * and period streams from a single StatsService. Most event methods load the user info once, build
 * properties from the original and active user, and pass them to sendFilteredEvent. That method
 * drops null values and keys not allowed for the user, then hands the event to logAmplitudeEvent,
 * which sends only when the feature flag is on and a client exists. startUserTracking sets the
 * user on the analytics and error tracking clients once, then again on each user id change.
 * Reading and quiz records go straight to StatsService.
 */
package com.quasadex.shared.stats

import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.doOnAfterNext
import com.badoo.reaktive.observable.map
import com.badoo.reaktive.observable.onErrorReturn
import com.badoo.reaktive.observable.startWithValue
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.switchMapSingle
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.User
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.utils.Console
import com.quasadex.shared.user.Outcome
import app.reader.ReadingSessions
import geometry.Quad
import geometry.PeriodSeries

/**
 * Sends analytics events and exposes the dashboard statistics streams.
 */
object AnalyticsTracker {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance get() = this

    /**
     * One service shared by the dashboard streams and every create*Event method.
     */
    private val statsService = StatsService()

    /**
     * The factory is built on first access to dashboard; Kotlin's default lazy is synchronized, so
     * it is built once.
     */
    private val dashboardLazy = lazy {
        StatsLoggerFactory(AnalyticsTracker)
    }
    val dashboard: StatsLoggerFactory
        /**
         * The JvmName keeps this getter from clashing on the JVM with the explicit getDashboard()
         * below, which would otherwise have the same signature.
         */
        @JvmName("dashboardFactory") get() = dashboardLazy.value

    fun getDashboard() = dashboard

    /** The analytics client the app registered, if any. */
    val current: AnalyticsClient?
        get() = AnalyticsHolder.client()

    /**
     * Keeps the analytics and error tracking clients in sync with the current user:
     * once for the user loaded now, and again every time the user id changes.
     */
    fun startUserTracking() {
        val sm = SharedUserManager

        // Initial load: onUserLoaded runs after the first user info arrives; there is no error
        // handler.
        sm.getUserInfoOnce().doOnAfterSuccess {
            onUserLoaded(it)
        }.subscribe()

        // switchMapSingle disposes a pending lookup when a newer id arrives, so
        // onActiveUserChanged only sees the user info for the latest id.
        sm.observeUserId()
            .switchMapSingle {
                currentUserSingle(it)
            }
            .doOnAfterNext {
                onActiveUserChanged(it)
            }.subscribe()
    }

    /**
     * Sets the original user on the analytics client and fixed literal ids on both clients;
     * onActiveUserChanged later replaces them with the active user's id.
     */
    private fun onUserLoaded(userModel: UserInfo) {
        // Runs the client setup before each use of the client here.
        initAnalytics()
        AnalyticsHolder.client()?.apply {
            setUser(userModel.originalUser)
            setDeviceId(deviceId = "")
        }

        ErrorTrackerHolder.tracker()?.setUserId("")
    }

    /**
     * Emits loading first, then one Outcome per goals value; an error is logged and turned into a
     * final Outcome.of(null), after which the stream completes.
     */
    fun observeDashboardGoals() : Observable<Outcome<Quad>> {
        return statsService.goals
            .map { it.toLoadableGoals() }
            .startWithValue(Outcome.loading())
            .onErrorReturn { it.logGoalsError() }
    }

    /**
     * Same shape as the goals stream, for the period series.
     */
    fun observeDashboardPeriodInfo() : Observable<Outcome<PeriodSeries>>{
        return statsService.periodInfo
            .map { it.toLoadablePeriods() }
            .startWithValue(Outcome.loading())
            .onErrorReturn { it.logPeriodsError() }
    }


    private fun Quad.toLoadableGoals(): Outcome<Quad> = Outcome.of(this)
    /**
     * Logs the error message on the apiError channel before returning the fallback value.
     */
    private fun Throwable.logGoalsError(): Outcome<Quad> {
        Console.apiError.log("getLoadableDashboardGoals :: " + this.message)
        return Outcome.of(null)
    }

    private fun PeriodSeries.toLoadablePeriods(): Outcome<PeriodSeries> = Outcome.of(this)
    private fun Throwable.logPeriodsError(): Outcome<PeriodSeries> {
        Console.apiError.log("getLoadableDashboardPeriodsInfo :: " + this.message)
        return Outcome.of(null)
    }

    //  <editor-fold desc="Real Tracking logic">
    fun trackDeepLink(map: Map<String, Any?>) {
        // Unlike sendFilteredEvent, this loads no user and applies no StatsPropertyFilter; keys
        // stay the raw strings given.
        val amplitudeEvent = SharedStatsEvent.ACTION_DEEP_LINK_TRIGGER.amplitudeEvent
        // deep-link properties are sent as given, without user-based filtering
        val slimProps =
            map
                .filterValues { it != null }
        // The !! cannot throw because null values were removed above, e.g. {"a" to 1, "b" to null}
        // becomes {"a" to 1}.
        val amplitudeProperties = slimProps
            .mapValues { it.value!! }
        logAmplitudeEvent(amplitudeEvent, amplitudeProperties)
    }

    private fun initAnalytics() {
        // Passes the client even when none is registered.
        UserAnalyticsSetup.setup(AnalyticsHolder.client())
    }

    /**
     * Sends [event] without extra properties for the current user.
     */
    fun track(event: SharedStatsEvent) {
        // The event goes out only after user info loads and carries no properties.
        sendEvent(event) { userModel, user ->
            emptyUserProperties(userModel, user) }
    }

    /**
     * Sends [event] with the given [properties], filtered by what is allowed for the current user.
     */
    fun trackWithProperties(event: SharedStatsEvent, properties: Map<SharedStatsProperty, Any?>) {
        // Properties are passed through unchanged here; null and per-user filtering happen in
        // sendFilteredEvent.
        sendEvent(event) { userModel, user -> passUserProperties(properties, userModel, user) }
    }

    fun logEvent(event: SharedStatsEvent, properties: Map<SharedStatsProperty, Any?>) = trackWithProperties(event, properties)

    /**
     * Sends a quiz [event] with the quiz properties that are set, together with the active user's id.
     */
    fun trackQuizEvent(
        event: SharedStatsEvent,
        quizId: String,
        score: Int? = null,
        origin: QuizNavigationOrigin? = null,
        session: ReadingSessions? = null,
        quizSessionId: String? = null,
        questionId: String? = null,
        answerId: String? = null,
        correct: Boolean? = null
    ) {
        // User info is loaded first so the active user's id can be added as UUID.
        SharedUserManager.getUserInfoOnce()
            .doOnAfterSuccess {
                trackQuizAnswer(
                    quizId = quizId,
                    score = score,
                    origin = origin,
                    session = session,
                    quizSessionId = quizSessionId,
                    questionId = questionId,
                    answerId = answerId,
                    correct = correct,
                    event = event,
                    userInfo = it
                )
            }
            .subscribe()
    }

    /**
     * Goes straight to StatsService, with no user lookup and no feature flag check; the same holds
     * for the three create methods below.
     */
    fun createSessionEvent(
        uuid: String,
        fullSessionId: String,
        partialSessionId: String,
        bookPermanentId: String,
        seenPagesCount: Int,
        percentSeen: Int,
        currentPageNumber: Int,
        timestamp: String
    ) = statsService.setBookCurrentActivePage(uuid, fullSessionId, partialSessionId, bookPermanentId, seenPagesCount, percentSeen, currentPageNumber, timestamp)

    fun createBookEvent(
        fullSessionId: String,
        partialSessionId: String,
        bookPermanentId: String,
        pages: Int,
        time: Int,
        date: String,
        country: String?
    ) = statsService.setBookPercentageSeen( fullSessionId, partialSessionId, bookPermanentId, pages, time, date, country)

    fun createQuizAnswerEvent(
        partialSessionId: String,
        quizId: String,
        questionId : String,
        answerId : String,
        sessionId : String,
        correct : Boolean,
        pagesCount: Int,
        questionsCount : Int,
        readingTimeInMinutes : Int,
        timestamp: String
    ) = statsService.setQuizAnswer(partialSessionId, quizId, questionId, answerId, sessionId, correct, pagesCount,
        questionsCount, readingTimeInMinutes, timestamp)

    fun createQuizEvent(
        partialSessionId: String,
        quizId: String,
        score: Int,
        date: String,
        country: String?
    ) = statsService.setQuizScore(partialSessionId, quizId, score, date, country)

    /**
     * Reports a user switch to both clients, then fires ACTION_CHANGE_ACTIVE_USER with the active
     * user's id as UUID, still subject to StatsPropertyFilter.
     */
    private fun onActiveUserChanged(userInfo: UserInfo) {
        val user = userInfo.activeUser
        initAnalytics()
        // tell the collectors that the user has changed
        val uuid = user.id
        ErrorTrackerHolder.tracker()?.setUserId(uuid)

        AnalyticsHolder.client()?.setUser(userInfo.originalUser)
        // The device id becomes the active user's id, not the original user's.
        AnalyticsHolder.client()?.setDeviceId(uuid)
        val properties: MutableMap<SharedStatsProperty, Any?> = HashMap()
        properties[SharedStatsProperty.UUID] = user.id
        sendFilteredEvent(SharedStatsEvent.ACTION_CHANGE_ACTIVE_USER, properties, userInfo.originalUser)
    }

    private fun sendEvent(
        event: SharedStatsEvent,
        properties: (UserModel?, User) -> Map<SharedStatsProperty, Any?>
    ) {
        // Logged right away, even if the user info never loads or the flag later blocks sending.
        Console.stats.log("SEND EVENT :: " + event.amplitudeEvent)
        SharedUserManager.getUserInfoOnce().doOnAfterSuccess { it ->
            sendEventWithProperties(event, properties, it)
        }.subscribe()
    }

    private fun sendEventWithProperties(
        event: SharedStatsEvent,
        properties: (UserModel?, User) -> Map<SharedStatsProperty, Any?>,
        userInfo: UserInfo
    ) {
        // The lambda gets the original user, which may be null, and the active user; filtering
        // uses the original user.
        sendFilteredEvent(event, properties.invoke(userInfo.originalUser, userInfo.activeUser), userInfo.originalUser)
    }

    private fun sendFilteredEvent(
        event: SharedStatsEvent,
        properties: Map<SharedStatsProperty, Any?>,
        user: UserModel?
    ) {
        val amplitudeEvent = event.amplitudeEvent
        // Nulls are removed before the allow check, e.g. {UUID to "u1", QUIZ_SCORE to null} drops
        // QUIZ_SCORE, and UUID stays only if isAllowed(UUID, user) is true.
        val slimProps : Map<SharedStatsProperty,Any?> =
            properties
                .filterValues { it != null }
                .filterKeys {
                    StatsPropertyFilter.isAllowed(it,user)
                }

        val amplitudeProperties = slimProps
            .mapKeys { it.key.getName() }
            .mapValues { it.value as Any }
        logAmplitudeEvent(amplitudeEvent, amplitudeProperties)
    }

    private fun logAmplitudeEvent(
        amplitudeEvent: String,
        amplitudeProperties: Map<String, Any>
    ) {
        // The flag is checked at send time; events sent while it is off are dropped, not queued.
        if (FeatureFlags.isEnabled())
            AnalyticsHolder.client()?.logEvent(amplitudeEvent, amplitudeProperties)
    }

    // the emitted user id is not needed, the current user info is loaded again
    private fun currentUserSingle(it: String) = SharedUserManager.getUserInfoOnce()

    /**
     * Both parameters are unused; the signature only matches the lambda type that sendEvent
     * expects.
     */
    private fun emptyUserProperties(
        userModel: UserModel?,
        user: User
    ): Map<SharedStatsProperty, Any?> {
        return emptyMap()
    }

    /**
     * Returns the given map as is; the user arguments are unused.
     */
    private fun passUserProperties(
        properties: Map<SharedStatsProperty, Any?>,
        userModel: UserModel?,
        user: User
    ): Map<SharedStatsProperty, Any?> {
        return properties
    }

    /**
     * Collects the quiz properties that are set and sends them with [event].
     */
    private fun trackQuizAnswer(
        quizId: String?,
        score: Int?,
        origin: QuizNavigationOrigin?,
        session: ReadingSessions?,
        quizSessionId: String?,
        questionId: String?,
        answerId: String?,
        correct: Boolean?,
        event: SharedStatsEvent,
        userInfo: UserInfo
    ) {
        // Example: quizId "q1", score 3 and the rest null give UUID, QUIZ_ID and QUIZ_SCORE only.
        // trackWithProperties then loads the user info again before sending.
        val defaultProps = mapOf(
            SharedStatsProperty.UUID to userInfo.activeUser.id,
            SharedStatsProperty.QUIZ_ID to quizId,
            SharedStatsProperty.QUIZ_SCORE to score,
            SharedStatsProperty.ORIGIN to origin?.originName,
            SharedStatsProperty.PARTIAL_SESSION_ID to session?.partialSessionId,
            SharedStatsProperty.FULL_SESSION_ID to session?.fullSessionId,
            SharedStatsProperty.QUIZ_SESSION_ID to quizSessionId,
            SharedStatsProperty.QUIZ_QUESTION_ID to questionId,
            SharedStatsProperty.QUIZ_ANSWER_ID to answerId,
            SharedStatsProperty.QUIZ_ANSWER_CORRECT to correct
        )
            .filterValues { it != null }
            .mapValues { it.value!! }
        //we dont add null values
        trackWithProperties(event, defaultProps)
    }

    //  </editor-fold>
}
