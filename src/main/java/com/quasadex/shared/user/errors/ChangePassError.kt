/*
 * Change-password failure codes, each paired with its string value.
 */
package com.quasadex.shared.user.errors

enum class ChangePassError(val value: String){
    OLD_PASSWORD_INVALID("OLD_PASSWORD_INVALID")
}
