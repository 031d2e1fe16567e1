/*
 * Carries one quiz (ids, text, illustration data, pass threshold and questions) and flattens it
 * into an Android Parcel so screens can pass it along. writeToParcel emits fields in a fixed order
 * that the private constructor, reached through CREATOR, reads back identically; the illustration
 * map and question list each go out as a count followed by their entries.
 */
package app.quiz

import android.os.Parcel
import android.os.Parcelable

/** The quiz model the quiz screens and view models pass around (parcelled between screens). */
typealias QuizModel = QuizJsonModel

data class QuizJsonModel(
    val age: Int,
    val bookId: String,
    val description: String,
    val groupId: String?,
    val illustrationAccentColor: String,
    val illustrationUrl: String,
    val illustrationVariants: Map<String,String>,
    val languageCode: String = "",
    val passPercentage: Float,
    val questions: List<QuizJsonQuestionModel>,
    val quizId: String,
    val title: String,
): Parcelable {

    /**
     * Every read must mirror writeToParcel's order, or all later fields are misread. Only groupId
     * may come back null, since it alone is read without !!.
     */
    private constructor (parcel: Parcel) : this(
        age = parcel.readInt(),
        bookId = parcel.readString()!!,
        description = parcel.readString()!!,
        groupId = parcel.readString(),
        illustrationAccentColor =parcel.readString()!!,
        illustrationUrl = parcel.readString()!!,
        illustrationVariants = mutableMapOf<String,String>().apply {
            // Reads the count written first, then that many key/value string pairs; a count of 0
            // gives an empty map.
            repeat(parcel.readInt()) {
                put(parcel.readString()!!,parcel.readString()!!)
            }
        },
        languageCode =parcel.readString()!!,
        passPercentage = parcel.readFloat(),
        questions = mutableListOf<QuizJsonQuestionModel>().apply {
            repeat(parcel.readInt()) {
                // Each question consumes its own fields from the shared parcel, so the next read
                // after the loop lands on quizId.
                add(QuizJsonQuestionModel.CREATOR.createFromParcel(parcel))
            }
        },
        quizId = parcel.readString()!!,
        title = parcel.readString()!!) {
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(age)
        dest.writeString(bookId)
        dest.writeString(description)
        dest.writeString(groupId)
        dest.writeString(illustrationAccentColor)
        dest.writeString(illustrationUrl)
        dest.writeInt(illustrationVariants.size)
        illustrationVariants.map {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
        dest.writeString(languageCode)
        dest.writeFloat(passPercentage)
        dest.writeInt(questions.size)
        questions.map {
            it.writeToParcel(dest,flags)
        }
        dest.writeString(quizId)
        dest.writeString(title)
    }

    /**
     * Sum of each question's totalPoints and not written to the parcel; questions whose answers
     * score 1+0 and 2 give 3, and no questions give 0.
     */
    val totalPoints: Int
        get() = questions.sumOf { it.totalPoints }

    companion object {
        @JvmField
        val CREATOR = QuizCreator()

        class QuizCreator() : Parcelable.Creator<QuizJsonModel> {
            override fun createFromParcel(parcel: Parcel): QuizJsonModel {
                return QuizJsonModel(parcel)
            }

            override fun newArray(size: Int): Array<QuizJsonModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
