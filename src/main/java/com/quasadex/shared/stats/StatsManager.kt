/*
 * Sends analytics events tagged with the active user and forwards dashboard and reading or quiz
 * recording calls to one shared StatsService. Events flow from logEvent or logQuizEvent through
 * internalLogEvent, which fetches user info, into prepareEvent and then analyticsEventDispatcher.
 * prepareEvent drops null values and properties the user model disallows, and the dispatcher sends
 * only when stats are enabled and a tracker exists. initialize subscribes to active-user changes
 * so the tracker's configuration, user model and user id follow the current user.
 */
package com.quasadex.shared.stats

import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.doOnAfterNext
import com.badoo.reaktive.observable.map
import com.badoo.reaktive.observable.onErrorReturn
import com.badoo.reaktive.observable.startWithValue
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.switchMapSingle
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.reader.ReadingSession
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.User
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.utils.Console
import com.quasadex.shared.utils.Loadable
import dashboard.DashboardGoals
import dashboard.DashboardPeriodsInfo

object StatsManager {
  /**
   * Created once with the object, so every dashboard and record call goes through the same service
   * instance.
   */
  private val statsService = StatsService()

  /**
   * Built on first access, with the manager itself as its argument.
   */
  val logger: Logger by lazy {
    Logger(StatsManager)
  }

  fun initialize() {
    // One-shot lookup that resets the tracker, then sets the user model and an empty user id on
    // both the tracker and UserIdSink.
    SharedUserManager.getUserInfo()
      .doOnAfterSuccess { userInfo ->
        resetTracker()
        Analytics.tracker?.let { tracker ->
          tracker.setUserModel(userInfo.userModel)
          tracker.setUserId("")
        }
        UserIdSink.target?.setUserId("")
      }
      .subscribe()

    // switchMapSingle starts a new lookup for each emitted user id and drops a still-pending one,
    // so only the newest user's info reaches the block below.
    SharedUserManager.observeActiveUserId()
      .switchMapSingle { SharedUserManager.getUserInfo() }
      .doOnAfterNext { userInfo ->
        val user = userInfo.user
        resetTracker()
        val uuid = user.uuid
        UserIdSink.target?.setUserId(uuid)
        Analytics.tracker?.setUserModel(userInfo.userModel)
        Analytics.tracker?.setUserId(uuid)
        val properties = hashMapOf<SharedStatsProperty, Any?>(SharedStatsProperty.UUID to user.uuid)
        // Calls prepareEvent directly with the info already in hand, skipping internalLogEvent's
        // second user lookup and its console line.
        prepareEvent(
          SharedStatsEvent.ACTION_CHANGE_ACTIVE_USER,
          properties,
          userInfo.userModel
        )
      }
      .subscribe()
  }

  private fun resetTracker() {
    TrackerConfigurator.configure(Analytics.tracker)
  }

  fun logEvent(event: SharedStatsEvent) {
    // Sends the event with no properties beyond what the tracker adds itself.
    internalLogEvent(event) { _, _ -> emptyMap() }
  }

  fun logEvent(event: SharedStatsEvent, properties: Map<SharedStatsProperty, Any>) {
    // The given map is used as is; the user info fetched later is ignored.
    internalLogEvent(event) { _, _ -> properties }
  }

  fun logQuizEvent(
    event: SharedStatsEvent,
    quizId: String,
    score: Int? = null,
    origin: QuizNavigationOrigin? = null,
    readingSession: ReadingSession? = null,
    quizSessionId: String? = null,
    questionId: String? = null,
    answerId: String? = null,
    answerCorrect: Boolean? = null
  ) {
    // Example: with only quizId and score given, the map keeps UUID, QUIZ_ID and QUIZ_SCORE; nulls
    // are removed first, so the `!!` below cannot throw.
    SharedUserManager.getUserInfo().doOnAfterSuccess { userInfo ->
      val props = mapOf(
        SharedStatsProperty.UUID to userInfo.user.uuid,
        SharedStatsProperty.QUIZ_ID to quizId,
        SharedStatsProperty.QUIZ_SCORE to score,
        SharedStatsProperty.ORIGIN to origin?.originName,
        SharedStatsProperty.PARTIAL_SESSION_ID to readingSession?.partialSessionId,
        SharedStatsProperty.FULL_SESSION_ID to readingSession?.fullSessionId,
        SharedStatsProperty.QUIZ_SESSION_ID to quizSessionId,
        SharedStatsProperty.QUIZ_QUESTION_ID to questionId,
        SharedStatsProperty.QUIZ_ANSWER_ID to answerId,
        SharedStatsProperty.QUIZ_ANSWER_CORRECT to answerCorrect
      ).filterValues { it != null }
        .mapValues { it.value!! }

      // logEvent fetches user info again, so each quiz event makes two user lookups.
      logEvent(event, props)
    }.subscribe()
  }

  /**
   * The console line is written at once, before the user lookup; if the lookup fails, nothing is
   * logged to analytics.
   */
  private fun internalLogEvent(
    event: SharedStatsEvent,
    propertyProvider: (UserModel?, User) -> Map<SharedStatsProperty, Any?>
  ) {
    Console.stats.log("SEND EVENT :: ${event.amplitudeEvent}")
    SharedUserManager.getUserInfo()
      .doOnAfterSuccess { userInfo ->
        prepareEvent(event, propertyProvider(userInfo.userModel, userInfo.user), userInfo.userModel)
      }
      .subscribe()
  }

  private fun prepareEvent(event: SharedStatsEvent, properties: Map<SharedStatsProperty, Any?>, userModel: UserModel?) {
    val eventName = event.amplitudeEvent
    // Removing nulls here means the `as Any` cast below never sees null.
    val inputProperties = properties
      .filter { it.value != null }
    // Keep only the properties allowed for the current user model
    val filteredProperties = inputProperties.filter { PropertyFilter.isAllowed(it.key, userModel) }
    // Keys become names via getName(); if two keys share a name, mapKeys keeps the later entry.
    val eventProperties = filteredProperties
      .mapKeys { it.key.getName() }
      .mapValues { it.value as Any }
    analyticsEventDispatcher(eventName, eventProperties)
  }

  private fun analyticsEventDispatcher(eventName: String, properties: Map<String, Any>) {
    // With stats disabled or no tracker, the event is dropped silently.
    if (StatsConfig.isEnabled()) {
      Analytics.tracker?.logEvent(eventName, properties)
    }
  }

  /**
   * Emits Loading first, then Loaded for each result; an error is logged and replaced by
   * Loaded(null), ending the stream without an error signal.
   */
  fun getLoadableDashboardGoals(): Observable<Loadable<DashboardGoals>> {
    return statsService.getDashboardGoals()
      .map { Loadable.loaded(it) }
      .startWithValue(Loadable.loading())
      .onErrorReturn {
        Console.apiError.log("getLoadableDashboardGoals :: ${it.message}")
        Loadable.loaded(null)
      }
  }

  /**
   * Same Loading, Loaded and error-to-Loaded(null) sequence as the goals stream.
   */
  fun getLoadableDashboardPeriodsInfo(): Observable<Loadable<DashboardPeriodsInfo>> {
    return statsService.getDashboardPeriodsInfo()
      .map { Loadable.loaded(it) }
      .startWithValue(Loadable.loading())
      .onErrorReturn {
        Console.apiError.log("getLoadableDashboardPeriodsInfo :: ${it.message}")
        Loadable.loaded(null)
      }
  }

  fun recordReadingSession(
    fullSessionId: String,
    partialSessionId: String,
    bookPermanentId: String,
    pageCount: Int,
    pagesRead: Int,
    durationSeconds: Int,
    date: String
  ): SingleWrapper<Boolean> {
    // Returns the service's Single unchanged; no subscription happens here, so the caller decides
    // when it runs.
    return statsService.recordReadingSession(
      fullSessionId,
      partialSessionId,
      bookPermanentId,
      pageCount,
      pagesRead,
      durationSeconds,
      date
    )
  }

  fun recordReadingProgress(
    fullSessionId: String,
    partialSessionId: String,
    bookPermanentId: String,
    currentPage: Int,
    totalPages: Int,
    date: String
  ): SingleWrapper<Boolean> {
    // Arguments pass through in the same order; progress is not checked against totalPages here.
    return statsService.recordReadingProgress(
      fullSessionId,
      partialSessionId,
      bookPermanentId,
      currentPage,
      totalPages,
      date
    )
  }

  fun recordQuizSession(
    partialSessionId: String,
    quizId: String,
    score: Int,
    date: String,
  ): SingleWrapper<Boolean> {
    // Passed straight through; the Boolean result comes from the service.
    return statsService.recordQuizSession(
      partialSessionId,
      quizId,
      score,
      date
    )
  }

  fun recordQuizAnswer(
    partialSessionId: String,
    quizId: String,
    questionId: String,
    answerId: String,
    quizSessionId: String,
    answerCorrect: Boolean,
    score: Int,
    maxScore: Int,
    attempt: Int,
    date: String,
  ): SingleWrapper<Boolean> {
    // All ten values are forwarded unchanged; score, maxScore and attempt are not checked here.
    return statsService.recordQuizAnswer(
      partialSessionId,
      quizId,
      questionId,
      answerId,
      quizSessionId,
      answerCorrect,
      score,
      maxScore,
      attempt,
      date
    )
  }
}
