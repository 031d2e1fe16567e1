/*
 * Runs a quiz screen: loadQuiz keeps the quiz with its questions sorted by order, and rebuildState
 * turns that copy into fresh UI state each time a quiz is loaded or SessionIdHolder emits a new
 * session id. selectAnswer marks the chosen answer, logs progress and score through the analytics
 * quiz logger, then advanceQuestion either moves to the next question or, after the last one,
 * emits a QUIZ_SUMMARY redirect with every selected answer id. exitQuiz logs the close and emits
 * GO_BACK. selectAnswer and exitQuiz read quiz, so loadQuiz must run before them.
 */
package com.quasadex.shared.viewmodels

import app.common.BillingStatus
import android.os.Parcel
import android.os.Parcelable
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.QuizQuestionsStrings
import com.quasadex.shared.configuration.DevSettings
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import app.common.CoverSelector
import app.common.SessionIdHolder
import kotlin.math.roundToInt
import app.quiz.QuizJsonModel

open class QuizQuestionsViewModel: BaseViewModel<QuizQuestionsViewModel.UiState, QuizQuestionsViewModel.RedirectType>(
    UiState(), RedirectType.NONE
) {

    /**
     * originalQuiz keeps the sorted quiz as loaded, and quiz is the working copy rebuilt from it
     * for each session.
     */
    lateinit var originalQuiz: QuizJsonModel
    lateinit var quiz: QuizJsonModel

    /**
     * Set only by the session id stream in init and read when selectAnswer logs an answer.
     */
    private lateinit var quizSessionId: String

    val coordinator: QuizQuestionsStrings by lazy {
        QuizQuestionsStrings()
    }

    /**
     * animationsEnabled takes its default from DevSettings each time a UiState is constructed with
     * defaults.
     */
    data class UiState(
        val screenWidthPercentage: BillingStatus = BillingStatus(1.0f, 0.85f, 1.0f, 0.8f),
        val illustrationWidthPercentage: BillingStatus = BillingStatus(0.55f, 0.1f, 0.45f, 0.2f),
        val cover: String = "",
        val coverSizes: Map<String, String> = mutableMapOf(),
        val questionIndex: Int = 0,
        val questions: List<QuestionData> = emptyList(),
        val animationsEnabled: Boolean = !DevSettings.quizNoAnimationQuestions
    ){
        /**
         * Passes the requested width, the main cover and the size variants to CoverSelector, which
         * picks the image.
         */
        fun getCoverForSize(maxWidth: Int) = CoverSelector.getCover(maxWidth, cover, coverSizes)
    }

    data class QuestionData(
        val id: String,
        val text: String,
        val answers: List<AnswerData>,
    )

    data class AnswerData(
        val id: String,
        val text: String,
        val isSelected: Boolean,
        val points: Int,
        val questionId: String
    ): Parcelable {

        /**
         * An answer counts as correct only when it is worth more than zero points.
         */
        fun hasPoints() = points > 0

        /**
         * Fields are written in a fixed order that createFromParcel must read back in exactly the
         * same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(text)
            // The flag is stored as an int, 1 or 0, and read back as true for any nonzero value.
            dest.writeInt(if (isSelected) 1 else 0)
            dest.writeInt(points)
            dest.writeString(questionId)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = AnswerDataCreator()

            fun createEmpty() = AnswerData(
                id = "",
                text = "",
                isSelected = false,
                points = 0,
                questionId = ""
            )
        }

        class AnswerDataCreator: Parcelable.Creator<AnswerData> {
            /**
             * Every string was written from a non-null property, so each read is asserted
             * non-null.
             */
            override fun createFromParcel(parcel: Parcel) = AnswerData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<AnswerData>(size)
        }
    }


    data class QuizRedirectData(
        val quiz: QuizJsonModel,
        val selectedAnswerIds: List<String>
    ): Parcelable {

        /**
         * The quiz goes first through its own parcel writer, then the id list, matching the
         * creator's read order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            quiz.writeToParcel(dest, flags)
            dest.writeStringList(selectedAnswerIds)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = QuizRedirectDataCreator()
        }

        class QuizRedirectDataCreator : Parcelable.Creator<QuizRedirectData> {
            override fun createFromParcel(parcel: Parcel) = QuizRedirectData(
                QuizJsonModel.CREATOR.createFromParcel(parcel),
                parcel.createStringArrayList()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<QuizRedirectData>(size)
        }
    }

    /**
     * NONE is the initial redirect handed to the base view model.
     */
    enum class RedirectType {
        NONE, GO_BACK, QUIZ_SUMMARY
    }

    /**
     * The subscription is held in disposables, and if no quiz is loaded yet the new id is only
     * stored.
     */
    init {
        // Rebuilds the questions whenever a new quiz session id arrives.
        disposables.add(
            SessionIdHolder
                .observeId()
                .subscribeOn(mainScheduler)
                .observeOn(mainScheduler)
                .subscribe(
                    onNext = {
                        quizSessionId = it
                        rebuildState()
                    }
                )
        )
    }

    private fun rebuildState() {
        if (this::originalQuiz.isInitialized) {
            // Questions and their answer lists are rebuilt as new lists, so the working quiz does
            // not share those lists with originalQuiz.
            quiz = originalQuiz.copy(questions = originalQuiz.questions.map { it.copy(answers = it.answers.toList()) } )
            // Every answer starts unselected and is tagged with its question's id, which
            // selectAnswer later uses to find the question.
            val list = quiz.questions.map { question ->
                QuestionData(
                    id = question.questionId,
                    text = question.questionText,
                    answers = question.answers.map { answer ->
                        AnswerData(
                            id = answer.id,
                            text = answer.text,
                            isSelected = false,
                            points = answer.points,
                            questionId = question.questionId
                        )
                    }
                )
            }
            // questionIndex is reset to 0, so a new session always starts from the first question.
            mutableUiState.value = mutableUiState.value.copy(
                cover = quiz.illustrationUrl,
                coverSizes = quiz.illustrationVariants,
                questionIndex = 0,
                questions = list
            )

            // Puts the answers that give points first.
            if (DevSettings.quizFirstAnswerCorrect) {
                // Sorting by a Boolean in descending order puts true first; the sort is stable, so
                // answers keep their relative order inside each group.
                mutableUiState.value = mutableUiState.value.copy(
                    questions = list.map { it.copy(answers = it.answers.sortedByDescending { answer -> answer.hasPoints() }) }
                )
            }
        }
    }

    fun loadQuiz(quiz: QuizJsonModel) {
        // sortedBy is stable, so questions sharing a questionOrder keep their original order.
        this.originalQuiz = quiz.copy(
            questions = quiz.questions.sortedBy { it.questionOrder }
        )
        rebuildState()
    }

    fun selectAnswer(answer: AnswerData) {
        mutableUiState.value.run {
            mutableUiState.value = copy(
                questions = questions.map { question ->
                    when {
                        // Matching uses only the answer id, and earlier selections stay selected,
                        // because nothing is ever deselected.
                        question.answers.any { it.id == answer.id }-> {
                            question.copy(answers = question.answers.map { ans ->
                                if (ans.id == answer.id) ans.copy(isSelected = true)
                                else ans
                            })
                        }
                        else -> question
                    }
                }
            )
        }

        val activeQuestion = quiz.questions.find { it.questionId == answer.questionId }
        // For the 2nd of 5 questions questionNumber is 2 and progress is 40; an answer whose
        // question is not found counts as question 1.
        val questionNumber = if (activeQuestion != null) (quiz.questions.indexOf(activeQuestion) + 1).coerceAtLeast(1) else 1
        val progress = (questionNumber.toFloat() / quiz.questions.size.toFloat()) * 100f

        // Collects the ids of every selected answer across all questions, including the one just
        // marked.
        val correctAnswers = mutableListOf<String>().run {
            for (question in mutableUiState.value.questions) {
                addAll(question.answers.filter { it.isSelected }.map { it.id })
            }
            return@run this
        }

        // Looks the selected ids up in the working quiz to read their point values.
        val result = quiz.questions.flatMap { question ->
            question.answers.filter { it.id in correctAnswers }
        }

        // Share of the quiz's total points earned by the selected answers, in percent.
        val pointTotal = result.sumOf { it.points }
        val maxPoints = quiz.totalPoints
        // Earning 3 of 8 total points gives 37.5, which is logged as 38; progress is truncated by
        // toInt instead of being rounded.
        val score = if (maxPoints == 0 ) 0f else (pointTotal.toFloat() / maxPoints.toFloat()) * 100f

        // The logger is fetched as a Single and the logAnswer call runs on the io scheduler, so
        // the question advances without waiting for it.
        AnalyticsTracker.dashboard
            .getQuizLogger(quiz.quizId)
            .subscribeOn(mainScheduler)
            .observeOn(ioScheduler)
            .subscribe(
                onSuccess = {
                    it.logAnswer(
                        bookId = quiz.bookId,
                        sessionId = quizSessionId,
                        questionId = answer.questionId,
                        answerId = answer.id,
                        correct = answer.hasPoints(),
                        progress = progress.toInt(),
                        questionNumber = questionNumber,
                        score = score.roundToInt()
                    )
                }
            )

        advanceQuestion()
    }

    private fun advanceQuestion() {
        mutableUiState.value.run {
            // With 3 questions, index 2 is the last, so the summary is emitted; otherwise the
            // index goes up by one.
            if (questions.size - 1 == questionIndex) {
                val ans = mutableListOf<String>()
                for (question in questions) {
                    ans.addAll(
                        question.answers.filter { it.isSelected }.map { it.id }
                    )
                }
                // Selected ids are gathered in question order and sent together with the working
                // quiz.
                redirectSubject.onNext(
                    RedirectEvent(RedirectType.QUIZ_SUMMARY,  QuizRedirectData(quiz, ans))
                )
                return
            }

            // The copy is taken from the state snapshot read on entry, which already holds the
            // selection made by selectAnswer.
            mutableUiState.value = this.copy(questionIndex = questionIndex + 1)
        }
    }

    fun exitQuiz() {
        AnalyticsTracker.dashboard
            .getQuizLogger(quiz.quizId)
            .subscribeOn(mainScheduler)
            .observeOn(ioScheduler)
            .subscribe(
                onSuccess = { it.logQuizClose(SharedStatsEvent.ACTION_QUIZ_CLOSE) }
            )
        // GO_BACK is emitted at once, without waiting for the close event to be logged.
        redirectSubject.onNext(
            RedirectEvent(RedirectType.GO_BACK)
        )
    }
}
