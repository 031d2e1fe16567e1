/*
 * Carries the data sent when an assessment is completed (assessment id, time, platform, screen
 * size, font size and theme). Value equality and hashing cover all seven fields, so two inputs
 * built from the same values compare and hash alike.
 */
package app.account.request

class CompleteAssmtInput (

        val assessmentId : String ,
        val time : String,
        val platform : String,
        val screenWidth : Int,
        val screenHeight : Int,
        val realFontSize : Double,
        val theme : String
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompleteAssmtInput) return false

        if (assessmentId != other.assessmentId) return false
        if (time != other.time) return false
        if (platform != other.platform) return false
        if (screenWidth != other.screenWidth) return false
        if (screenHeight != other.screenHeight) return false
        // This compares the Double with compareTo rather than ==, so NaN equals NaN while 0.0 and
        // -0.0 count as different. The boxed hashCode below agrees on both cases.
        if (realFontSize.compareTo(other.realFontSize) != 0) return false
        if (theme != other.theme) return false

        return true
    }

    override fun hashCode(): Int {
        var result = assessmentId.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + screenWidth.hashCode()
        result = 31 * result + screenHeight.hashCode()
        result = 31 * result + realFontSize.hashCode()
        result = 31 * result + theme.hashCode()
        return result
    }

    override fun toString(): String {
        // The text is labelled MarkAssessmentAsCompletedInput, not with this class's name.
        return "MarkAssessmentAsCompletedInput(assessmentId=$assessmentId, time=$time, platform=$platform, screenWidth=$screenWidth, screenHeight=$screenHeight, realFontSize=$realFontSize, theme=$theme)"
    }
}
