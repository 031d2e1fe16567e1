/*
 * Models skip controls: jumping by section, jumping by segment, seeking by a duration in
 * milliseconds, or disabled. Each variant writes only its own fields, so SkipSection and
 * SkipSegment produce identical bytes and only the CREATOR chosen on reading tells them apart.
 * Disabled is a single object whose parcel form is one int.
 */
package com.telnetro.readingsystem.audio.commands

import android.os.Parcel
import android.os.Parcelable

/**
 * Command for skipping to the next or a previous segment or section
 */
public sealed class SkipCommand : Parcelable {
    /**
     * Writes just the embedded title and icon, so its parcel cannot be told apart from a
     * SkipSegment holding the same properties.
     */
    public data class SkipSection(val audioCommandProperties: AudioCommandProperties) : SkipCommand() {
        public companion object {
            @JvmField
            public val CREATOR: Parcelable.Creator<SkipSection> = object : Parcelable.Creator<SkipSection> {
                override fun createFromParcel(parcel: Parcel): SkipSection {
                    // Delegates straight to the embedded properties' CREATOR, which consumes the
                    // string and then the int written by writeToParcel.
                    return SkipSection(audioCommandProperties = AudioCommandProperties.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<SkipSection?> {
                    return arrayOfNulls<SkipSection>(size = size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            audioCommandProperties.writeToParcel(parcel, flags)
        }
    }

    public data class SkipSegment(val audioCommandProperties: AudioCommandProperties) : SkipCommand() {
        public companion object {
            @JvmField
            public val CREATOR: Parcelable.Creator<SkipSegment> = object : Parcelable.Creator<SkipSegment> {
                override fun createFromParcel(parcel: Parcel): SkipSegment {
                    return SkipSegment(audioCommandProperties = AudioCommandProperties.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<SkipSegment?> {
                    return arrayOfNulls<SkipSegment>(size = size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            audioCommandProperties.writeToParcel(parcel, flags)
        }
    }

    /**
     * Has the same parcel layout as SeekCommand.Enabled, properties then durationMs, yet as a data
     * class it equals only another Seek with the same title, icon and duration.
     */
    public data class Seek(val audioCommandProperties: AudioCommandProperties, val durationMs: Int) : SkipCommand() {
        public companion object {
            @JvmField
            public val CREATOR: Parcelable.Creator<Seek> = object : Parcelable.Creator<Seek> {
                // For Seek(title "Back", icon 7, 10000) the parcel holds "Back", 7, 10000, which
                // are read back here in that order.
                override fun createFromParcel(parcel: Parcel): Seek {
                    return Seek(
                        audioCommandProperties = AudioCommandProperties.CREATOR.createFromParcel(parcel),
                        durationMs = parcel.readInt(),
                    )
                }

                override fun newArray(size: Int): Array<Seek?> {
                    return arrayOfNulls<Seek>(size = size)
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

    public object Disabled : SkipCommand() {
        @JvmField
        public val CREATOR: Parcelable.Creator<Disabled> = object : Parcelable.Creator<Disabled> {
            override fun createFromParcel(parcel: Parcel): Disabled {
                // Discards the int written by writeToParcel to keep the parcel position in step,
                // and returns the singleton so identity checks against Disabled still hold.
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
