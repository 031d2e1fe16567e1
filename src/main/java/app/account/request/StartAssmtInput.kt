/*
 * Pairs an assessment id with a start time, and both fields are used for equality and hashing.
 */
package app.account.request

class StartAssmtInput  (

        val assessmentId : String ,
        val time : String
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StartAssmtInput) return false

        if (assessmentId != other.assessmentId) return false
        if (time != other.time) return false

        return true
    }

    override fun hashCode(): Int {
        var result = assessmentId.hashCode()
        result = 31 * result + time.hashCode()
        return result
    }

    override fun toString(): String {
        // The log text is labelled MarkAssessmentAsStartedInput rather than with this class's
        // name.
        return "MarkAssessmentAsStartedInput(assessmentId=$assessmentId, time=$time)"
    }
}
