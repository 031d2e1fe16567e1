/*
 * Sign-up failure codes, each with a string value that differs from its constant name.
 */
package com.quasadex.shared.user.errors

enum class UserSignUpError(val value: String) {
    USER_ALREADY_EXISTS("UserAlreadyExists"),
    SCHOOL_REQUIRES_VALIDATION("SchoolNotProvided"),
    EXISTING_PACKAGE_FOR_SCHOOL("CanNotAssignToSchool")
}
