/*
 * Maps a user's avatar to a drawable resource id. The User overload reads the stored avatar value,
 * turns it into a Child.Avatar through fromValue and hands that to the enum overload, which
 * returns one of the numbered child drawables or, for null, the parent header avatar.
 */
package avatars

import com.quasadex.bookshelf.R
import com.quasadex.shared.user.Child
import com.quasadex.shared.user.User

/**
 * The drawable for a user's avatar: a child's chosen avatar, else the parent avatar.
 */
object AvatarResolver {
    fun resolve(user: User?): Int = resolve(Child.Avatar.fromValue(user?.avatar ?: ""))

    /**
     * The when has no else branch, so it compiles only while each Child.Avatar constant has a
     * branch; a new constant needs its drawable added here.
     */
    fun resolve(avatar: Child.Avatar?): Int = when (avatar) {
        Child.Avatar.AVATAR_1 -> R.drawable.avatar_1
        Child.Avatar.AVATAR_2 -> R.drawable.avatar_2
        Child.Avatar.AVATAR_3 -> R.drawable.avatar_3
        Child.Avatar.AVATAR_4 -> R.drawable.avatar_4
        Child.Avatar.AVATAR_5 -> R.drawable.avatar_5
        Child.Avatar.AVATAR_6 -> R.drawable.avatar_6
        Child.Avatar.AVATAR_7 -> R.drawable.avatar_7
        Child.Avatar.AVATAR_8 -> R.drawable.avatar_8
        Child.Avatar.AVATAR_9 -> R.drawable.avatar_9
        Child.Avatar.AVATAR_10 -> R.drawable.avatar_10
        Child.Avatar.AVATAR_11 -> R.drawable.avatar_11
        Child.Avatar.AVATAR_12 -> R.drawable.avatar_12
        null -> R.drawable.ic_header_parent_avatar
    }
}
