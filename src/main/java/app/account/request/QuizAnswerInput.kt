/*
 * Records one answered quiz question: the session, quiz, question and answer ids, whether it was
 * correct, its position, question number, running score and dates. equals and hashCode cover all
 * eleven fields in declaration order, so an instance behaves as a map key or set member only while
 * every field, date included, keeps stable equality.
 */
package app.account.request

import com.apollographql.apollo.api.Optional


class QuizAnswerInput  (
         val partialSessionId : String,
         val  quizId : String,
         val questionId : String,
         val answerId : String,
         val quizFullSessionId : String,
         val answerCorrect : Boolean,
         val positionPercentage : Int,
         val questionNbr : Int,
         val tempScore : Int,
         val date : Any ,
         val currentDeviceTimestamp : Optional<Any?> = Optional.Absent
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuizAnswerInput) return false

        if (partialSessionId != other.partialSessionId) return false
        if (quizId != other.quizId) return false
        if (questionId != other.questionId) return false
        if (answerId != other.answerId) return false
        if (quizFullSessionId != other.quizFullSessionId) return false
        if (answerCorrect != other.answerCorrect) return false
        if (positionPercentage != other.positionPercentage) return false
        if (questionNbr != other.questionNbr) return false
        if (tempScore != other.tempScore) return false
        // date is typed Any, so equality is whatever its runtime class defines. A Long and an Int
        // holding the same number compare unequal.
        if (date != other.date) return false
        // currentDeviceTimestamp defaults to Optional.Absent, which is unequal to
        // Optional.Present(null).
        if (currentDeviceTimestamp != other.currentDeviceTimestamp) return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash. Int overflow
     * wraps silently, which keeps the result deterministic for equal inputs.
     */
    override fun hashCode(): Int {
        var result = partialSessionId.hashCode()
        result = 31 * result + quizId.hashCode()
        result = 31 * result + questionId.hashCode()
        result = 31 * result + answerId.hashCode()
        result = 31 * result + quizFullSessionId.hashCode()
        result = 31 * result + answerCorrect.hashCode()
        result = 31 * result + positionPercentage.hashCode()
        result = 31 * result + questionNbr.hashCode()
        result = 31 * result + tempScore.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + currentDeviceTimestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "QuizAnswerInput(partialSessionId=$partialSessionId, quizId=$quizId, questionId=$questionId, answerId=$answerId, quizFullSessionId=$quizFullSessionId, answerCorrect=$answerCorrect, positionPercentage=$positionPercentage, questionNbr=$questionNbr, tempScore=$tempScore, date=$date, currentDeviceTimestamp=$currentDeviceTimestamp)"
    }
}
