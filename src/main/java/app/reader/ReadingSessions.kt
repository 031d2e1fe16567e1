package app.reader

import android.os.Parcel
import android.os.Parcelable
import com.quasadex.shared.utils.Console
import java.util.UUID

/**
 * Holds the partial and full reading session identifiers.
 *
 * Only a marker value is written to a parcel; the identifiers themselves are not parcelled.
 */
class ReadingSessions : Parcelable {

    var partialSessionId: String? = null
    var fullSessionId: String? = null

    companion object Factory {
        fun createWithPartialId(partialSessionId: String) =
            ReadingSessions().apply { this.partialSessionId = partialSessionId }
        /**
         * Only the partial id is generated; fullSessionId stays null until initFullSession is
         * called.
         */
        fun createFull(userId: String, bookPermanentId: String) =
            ReadingSessions().apply { startPartialSession(userId, bookPermanentId) }

        @JvmField
        val CREATOR: Parcelable.Creator<ReadingSessions> = ParcelCreator()
    }

    /**
     * Generates a new partial session identifier.
     */
    private fun startPartialSession(userId: String, book: String) {
        Console.readingSessions.log("Initialize Partial")
        partialSessionId = UUID.randomUUID().toString()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes one int as a marker, which createFromParcel reads back, so both sides must change
        // together.
        dest.writeInt(1)
    }

    /**
     * Returns a separate instance holding the same two ids; reassigning an id on either does not
     * affect the other.
     */
    fun copy(): ReadingSessions {
        return ReadingSessions().apply {
            partialSessionId = this@ReadingSessions.partialSessionId
            fullSessionId = this@ReadingSessions.fullSessionId
        }
    }

    class ParcelCreator : Parcelable.Creator<ReadingSessions> {
        /**
         * The rebuilt instance has both ids null.
         */
        override fun createFromParcel(parcel: Parcel): ReadingSessions = ReadingSessions().apply {
            parcel.readInt()
        }

        override fun newArray(size: Int): Array<out ReadingSessions?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Whether a non-empty full reading session id is set.
     */
    fun hasFullSessionId(): Boolean = !fullSessionId.isNullOrEmpty()

    /**
     * Generates a new full session identifier.
     */
    fun initFullSession(userId: String, bookPermanentId: String) {
        Console.readingSessions.log("Initialize Full")
        // Any existing full id is replaced; hasFullSessionId tells whether one is set.
        fullSessionId = UUID.randomUUID().toString()
    }

    /**
     * Regenerates the current partial session identifier.
     */
    fun resetPartial() {
        Console.readingSessions.log("Resetting Partial")
        partialSessionId = UUID.randomUUID().toString()
    }

    override fun toString(): String = "ReadingSessions(partial=$partialSessionId, full=$fullSessionId)"
}
