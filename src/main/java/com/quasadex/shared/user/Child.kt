/*
 * Holds a child user's profile, which is both kotlinx-serializable and an Android Parcelable.
 * writeToParcel and CREATOR copy all eight fields in one fixed order, so the two must change
 * together. Avatar maps stored avatar strings back to enum members.
 */
package com.quasadex.shared.user

import android.os.Parcel
import android.os.Parcelable
import app.common.Clock
import kotlinx.serialization.Serializable

/**
 * Unless passed in, age is Clock.age(yearOfBirth) clamped to 0..20, so a computed 25 becomes 20
 * and -1 becomes 0.
 */
@Serializable
data class Child(
    override val id: String,
    override val avatar: String,
    val interests: List<String>,
    override val nickname: String,
    val yearOfBirth: Int,
    val age: Int = Clock.age(yearOfBirth).coerceIn(0, 20),
    override val type: User.Type = User.Type.CHILD,
    override val role: UserRole = UserRole.CHILD,
) : User, Parcelable {
    enum class Avatar(val value: String) {
        AVATAR_1("avatar_1"),
        AVATAR_2("avatar_2"),
        AVATAR_3("avatar_3"),
        AVATAR_4("avatar_4"),
        AVATAR_5("avatar_5"),
        AVATAR_6("avatar_6"),
        AVATAR_7("avatar_7"),
        AVATAR_8("avatar_8"),
        AVATAR_9("avatar_9"),
        AVATAR_10("avatar_10"),
        AVATAR_11("avatar_11"),
        AVATAR_12("avatar_12");

        companion object {
            /**
             * Matches exactly and case-sensitively; any other string, such as "Avatar_1", returns
             * null. The avatar field itself is a plain String and is not checked against this
             * list.
             */
            fun fromValue(value: String): Avatar? = when (value) {
                AVATAR_1.value -> AVATAR_1
                AVATAR_2.value -> AVATAR_2
                AVATAR_3.value -> AVATAR_3
                AVATAR_4.value -> AVATAR_4
                AVATAR_5.value -> AVATAR_5
                AVATAR_6.value -> AVATAR_6
                AVATAR_7.value -> AVATAR_7
                AVATAR_8.value -> AVATAR_8
                AVATAR_9.value -> AVATAR_9
                AVATAR_10.value -> AVATAR_10
                AVATAR_11.value -> AVATAR_11
                AVATAR_12.value -> AVATAR_12
                else -> null
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel. Enums are written by name, so
     * renaming a member breaks parcels already written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(avatar)
        dest.writeStringList(interests)
        dest.writeString(nickname)
        dest.writeInt(yearOfBirth)
        dest.writeInt(age)
        dest.writeString(type.name)
        dest.writeString(role.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Child> = object : Parcelable.Creator<Child> {
            // Each !! throws if a string is null, and valueOf throws on an unknown name. The age
            // is read back as stored, not recomputed.
            override fun createFromParcel(parcel: Parcel): Child = Child(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                User.Type.valueOf(parcel.readString()!!),
                UserRole.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<Child?> = arrayOfNulls(size)
        }

        /**
         * The age 0 is passed explicitly, so Clock is not called here.
         */
        fun createDefault() = Child("", "", emptyList(), "", 0, 0)
    }
}
