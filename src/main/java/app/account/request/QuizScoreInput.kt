/*
 * Reports a quiz score for a partial session, with two optional extras (book series id and device
 * timestamp). Value equality and hashing cover all six fields.
 */
package app.account.request

import com.apollographql.apollo.api.Optional


class QuizScoreInput (
        val partialSessionId : String,
        val quizId : String,
        val score : Int,
        val date : Any,
        val bookSeriesId : Optional<String?> = Optional.Absent,
        val currentDeviceTimestamp : Optional<Any?> = Optional.Absent
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuizScoreInput) return false

        if (partialSessionId != other.partialSessionId) return false
        if (quizId != other.quizId) return false
        if (score != other.score) return false
        // Because date is typed Any, equality falls to its runtime class's equals, so a Long and
        // an Int holding the same number are not equal.
        if (date != other.date) return false
        // Both optional fields default to Optional.Absent, and leaving one out differs from
        // passing Optional.Present(null).
        if (bookSeriesId != other.bookSeriesId) return false
        if (currentDeviceTimestamp != other.currentDeviceTimestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = partialSessionId.hashCode()
        result = 31 * result + quizId.hashCode()
        result = 31 * result + score.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + bookSeriesId.hashCode()
        result = 31 * result + currentDeviceTimestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "QuizScoreInput(partialSessionId=$partialSessionId, quizId=$quizId, score=$score, date=$date, bookSeriesId=$bookSeriesId, currentDeviceTimestamp=$currentDeviceTimestamp)"
    }
}
