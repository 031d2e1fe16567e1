/*
 * Models a seek control that is either enabled, with display properties and a step length in
 * milliseconds, or disabled as one shared instance. The bytes each variant writes carry no marker
 * of the variant, so the reader must use the CREATOR that matches what was written.
 */
package com.telnetro.readingsystem.audio.commands

import android.os.Parcel
import android.os.Parcelable

/**
 * Command for seeking forward and backwards by a specific duration
 */
public sealed class SeekCommand : Parcelable {
    public data class Enabled(val audioCommandProperties: AudioCommandProperties, val durationMs: Int) : SeekCommand() {
        public companion object {
            @JvmField
            public val CREATOR: Parcelable.Creator<Enabled> = object : Parcelable.Creator<Enabled> {
                override fun createFromParcel(parcel: Parcel): Enabled {
                    // Reads the nested title and icon inline, then the duration, the same order
                    // writeToParcel uses; for Enabled(title "Forward", icon 5, 30000) the parcel
                    // holds "Forward", 5, 30000.
                    return Enabled(
                        audioCommandProperties = AudioCommandProperties.CREATOR.createFromParcel(parcel),
                        durationMs = parcel.readInt(),
                    )
                }

                override fun newArray(size: Int): Array<Enabled?> {
                    return arrayOfNulls<Enabled>(size = size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            audioCommandProperties.writeToParcel(parcel, flags)
            parcel.writeInt(durationMs)
        }
    }

    /**
     * Represents the disabled command.
     */

    public object Disabled : SeekCommand() {
        @JvmField
        public val CREATOR: Parcelable.Creator<Disabled> = object : Parcelable.Creator<Disabled> {
            override fun createFromParcel(parcel: Parcel): Disabled {
                // Consumes the placeholder int written by writeToParcel so later reads from the
                // same parcel stay aligned, then returns the singleton.
                parcel.readInt()
                return Disabled
            }

            override fun newArray(size: Int): Array<Disabled?> {
                return arrayOfNulls<Disabled>(size = size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }
}
