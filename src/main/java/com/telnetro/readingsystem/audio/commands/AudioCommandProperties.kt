/*
 * Carries the title and icon resource id shown for an audio command and flattens them as a string
 * then an int; the seek and skip commands write these two values inline in their own parcels.
 */
package com.telnetro.readingsystem.audio.commands

import android.os.Parcel
import android.os.Parcelable

public data class AudioCommandProperties(
    val title: String,
    val iconResId: Int,
) : Parcelable {
    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<AudioCommandProperties> = object : Parcelable.Creator<AudioCommandProperties> {
            override fun createFromParcel(parcel: Parcel): AudioCommandProperties {
                // Reads in writeToParcel's order; a null title string makes the !! throw.
                return AudioCommandProperties(
                    title = parcel.readString()!!,
                    iconResId = parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<AudioCommandProperties?> {
                return arrayOfNulls(size = size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(iconResId)
    }
}
