/*
 * Extension helpers that read nullable preferences as strict booleans and get or set the
 * subscription according to role.
 */
package com.quasadex.shared.user

fun UserModel.isSpecialOffer(): Boolean {
    return this.specialOffer == true
}

fun UserModel.isTrackingEnabled(): Boolean {
    // A null doNotTrack counts as disabled, so only an explicit false enables tracking.
    return this.doNotTrack == false
}

fun UserModel.getEffectiveTeacherSubscription(): Subscription? {
    // The consumer subscription takes priority when both are set.
    return consumerData.subscription ?: teacherSubscription
}

fun UserModel.withTeacherSubscription(value: Subscription?): UserModel {
    // The parent-or-child check runs first, and a role matching neither check returns the user
    // unchanged.
    return when {
        role.isParentOrChild() -> copy(consumerData = consumerData.copy(subscription = value))
        role.isTeacherOrStudent() -> copy(teacherSubscription = value)
        else -> this
    }
}
