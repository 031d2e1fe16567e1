/*
 * Holds one question with its answers, text and order, and parcels it so it can be nested inside a
 * quiz's parcel. Answers go first as a count plus each answer's own fields, then id, text and
 * order, and the private constructor reads them back in that sequence.
 */
package app.quiz

import android.os.Parcel
import android.os.Parcelable

typealias QuestionModel = QuizJsonQuestionModel

data class QuizJsonQuestionModel(
    val answers: List<QuizJsonAnswerModel>,
    val questionId: String,
    val questionText: String,
    val questionOrder: Int
): Parcelable {

    private constructor (parcel: Parcel) : this(
        answers = mutableListOf<QuizJsonAnswerModel>().apply {
            repeat(parcel.readInt()) {
                add(QuizJsonAnswerModel.CREATOR.createFromParcel(parcel))
            }
        },
        questionId = parcel.readString()!!,
        questionText = parcel.readString()!!,
        questionOrder = parcel.readInt()

    ) {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(answers.size)
        answers.map {
            it.writeToParcel(dest,flags)
        }
        dest.writeString(questionId)
        dest.writeString(questionText)
        dest.writeInt(questionOrder)

    }

    /**
     * Adds every answer's points, not just the highest: answers worth 2, 0 and 1 give 3.
     */
    val totalPoints: Int
        get() = answers.sumOf { it.points }

    companion object {

        @JvmField
        val CREATOR = QuestionCreator()

        class QuestionCreator() : Parcelable.Creator<QuizJsonQuestionModel> {
            override fun createFromParcel(parcel: Parcel): QuizJsonQuestionModel {
                return QuizJsonQuestionModel(parcel)
            }

            override fun newArray(size: Int): Array<QuizJsonQuestionModel?> {
                return arrayOfNulls(size)
            }

        }
    }
}
