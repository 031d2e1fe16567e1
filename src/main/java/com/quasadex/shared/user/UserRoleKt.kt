package com.quasadex.shared.user

/**
 * Groups the family roles; every other role returns false.
 */
fun UserRole.isParentOrChild() = this == UserRole.PARENT || this == UserRole.CHILD

/**
 * Groups the school roles; every other role returns false.
 */
fun UserRole.isTeacherOrStudent() = this == UserRole.TEACHER || this == UserRole.STUDENT

/**
 * A role that belongs to a signed-in account: a family or a school role.
 */
fun isRegisteredRole(role: UserRole) = role.isParentOrChild() || role.isTeacherOrStudent()
