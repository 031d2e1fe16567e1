/*
 * Holds one answer's id, points and text and copies them into and out of an Android Parcel, so
 * answers can travel inside a parcelled question. CREATOR's createFromParcel calls the private
 * constructor, which must read fields in the order writeToParcel writes them.
 */
package app.quiz

import android.os.Parcel
import android.os.Parcelable

typealias AnswerModel = QuizJsonAnswerModel

data class QuizJsonAnswerModel(
    val id: String,
    val points: Int,
    val text: String,
): Parcelable {

    /**
     * Reads id, points, text in write order; a null string read here throws at the !!.
     */
    private constructor (parcel: Parcel) : this (
        id = parcel.readString()!!,
        points = parcel.readInt(),
        text = parcel.readString()!!
    ) {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(points)
        dest.writeString(text)
    }

    companion object {

        @JvmField
        val CREATOR = AnswerCreator()

        class AnswerCreator() : Parcelable.Creator<QuizJsonAnswerModel> {

            override fun createFromParcel(parcel: Parcel): QuizJsonAnswerModel {
                return QuizJsonAnswerModel(parcel)
            }

            override fun newArray(size: Int): Array<QuizJsonAnswerModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
