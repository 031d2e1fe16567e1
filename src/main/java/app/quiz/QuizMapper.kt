/*
 * Turns the quiz returned by the details query into the parcelable quiz model, converting each
 * server question and answer into its model type. Cover variants become a label-keyed map holding
 * only the sizes that arrived non-null.
 */
package app.quiz

import app.graphql.adapter.Covers
import app.graphql.adapter.QuizData
import com.quasadex.shared.QuizDetailsQuery
import com.quasadex.shared.models.CoverSize

private fun mapQuestions(questions: List<QuizData.Question>): List<QuizJsonQuestionModel> =
    questions.map { q ->
        QuizJsonQuestionModel(
            questionText = q.value,
            questionOrder = q.questionOrder,
            answers = mapAnswers(q.answers),
            questionId = q.id
        )
    }

private fun mapAnswers(answers: List<QuizData.Answer>): List<QuizJsonAnswerModel> =
    answers.map { a ->
        QuizJsonAnswerModel(
            text = a.value,
            points = a.score,
            id = a.id
        )
    }

/**
 * The cover URL of each size the server sent, keyed by the size's label ("tiny", "extraSmall"...).
 */
private fun Covers.toCoverSizeMap(): Map<String, String> = listOfNotNull(
    tiny?.let { CoverSize.TINY.label to it },
    extraSmall?.let { CoverSize.EXTRA_SMALL.label to it },
    small?.let { CoverSize.SMALL.label to it },
    medium?.let { CoverSize.MEDIUM.label to it },
    large?.let { CoverSize.LARGE.label to it },
    extraLarge?.let { CoverSize.EXTRA_LARGE.label to it },
).toMap()

/**
 * bookId comes from the caller, not from the query data.
 */
fun QuizDetailsQuery.Quiz.toQuizModel(
    bookId: String,
): QuizJsonModel {
    val data = quizData

    // groupId is always null and age always 0; a missing cover URL becomes an empty string and
    // missing variants an empty map. sortedBy is stable, so question orders 3, 1, 2 become 1, 2, 3
    // and equal orders keep server order.
    return QuizJsonModel(
        quizId = data.id,
        bookId = bookId,
        description = data.description,
        groupId = null,
        age = 0,
        illustrationAccentColor = data.coverAccentColor,
        illustrationUrl = data.coverUrl?:"",
        illustrationVariants = data.coverVariants?.covers?.toCoverSizeMap() ?: emptyMap(),
        title = data.title,
        passPercentage = data.passValue.toFloat(),
        questions = mapQuestions(data.questions)
            .sortedBy { it.questionOrder },
    )
}
