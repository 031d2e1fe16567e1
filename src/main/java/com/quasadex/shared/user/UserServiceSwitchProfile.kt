/*
 * Switches the active profile by delegating to the repository and returning its result.
 */
package com.quasadex.shared.user

suspend fun UserService.switchProfile(activeUserId: String) =
    repository.switchProfile(activeUserId)
