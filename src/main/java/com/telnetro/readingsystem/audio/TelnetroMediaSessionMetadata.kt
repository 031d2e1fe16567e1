/*
 * Media session display data made Parcelable by hand, so writeToParcel and
 * Creator.createFromParcel must keep one field order.
 */
package com.telnetro.readingsystem.audio

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class TelnetroMediaSessionMetadata(
    val title: String,
    val artist: String,
    val artwork: Bitmap?,
    val smallIconResId: Int,
    val mediaSessionPendingIntent: PendingIntent,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Order is title, artist, artwork, icon id, intent; any change needs the same change in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(title)
        writeString(artist)
        writeParcelable(artwork, flags)
        writeInt(smallIconResId)
        writeParcelable(mediaSessionPendingIntent, flags)
    }

    class Creator : Parcelable.Creator<TelnetroMediaSessionMetadata> {
        override fun createFromParcel(parcel: Parcel): TelnetroMediaSessionMetadata {
            return parcel.run {
                // The non-null assertions throw if title, artist or the intent read back as null.
                TelnetroMediaSessionMetadata(
                    readString()!!,
                    readString()!!,
                    readParcelable(TelnetroMediaSessionMetadata::class.java.classLoader),
                    readInt(),
                    readParcelable(TelnetroMediaSessionMetadata::class.java.classLoader)!!
                )
            }
        }

        override fun newArray(size: Int): Array<TelnetroMediaSessionMetadata?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelnetroMediaSessionMetadata> = Creator()
    }
}
