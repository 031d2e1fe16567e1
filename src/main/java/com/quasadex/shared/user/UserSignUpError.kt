/*
 * Sign-up error codes; the single value string is camel-case, unlike its name.
 */
package com.quasadex.shared.user

enum class UserSignUpError (val value: String){
    USER_ALREADY_EXISTS("UserAlreadyExists")
}
