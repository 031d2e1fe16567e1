/*
 * Lists user roles with their wire strings and maps incoming text back to a role. Only the
 * anonymous, teacher, student, parent and child roles map to themselves, and everything else
 * collapses to NOT_SUPPORTED, so fromValue never returns a staff role.
 */
package com.quasadex.shared.user

import kotlinx.serialization.Serializable

@Serializable
enum class UserRole(internal val value: String) {
    NOT_SUPPORTED(""),
    ANONYMOUS("local_anonymous"),

    ADMIN("Admin"),
    REGIONAL_SALES_ADMIN("RegionalSalesAdmin"),
    REGIONAL_SALES_USER("RegionalSalesUser"),
    SALES_USER("SalesUser"),

    TEACHER("Teacher"),
    STUDENT("Student"),

    PARENT("Parent"),
    CHILD("Child");

    companion object {
        /**
         * Matching is exact and case-sensitive: Teacher gives TEACHER, but teacher, null or an
         * empty string all give NOT_SUPPORTED.
         */
        fun fromValue(value: String?): UserRole =
            when (value) {
                ANONYMOUS.value -> ANONYMOUS
                TEACHER.value -> TEACHER
                STUDENT.value -> STUDENT
                PARENT.value -> PARENT
                CHILD.value -> CHILD

                // Staff roles are recognised but not supported in the app
                ADMIN.value -> NOT_SUPPORTED
                REGIONAL_SALES_ADMIN.value -> NOT_SUPPORTED
                REGIONAL_SALES_USER.value -> NOT_SUPPORTED
                SALES_USER.value -> NOT_SUPPORTED

                else -> NOT_SUPPORTED
            }
    }
}
