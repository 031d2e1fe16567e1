/*
 * Pairs a user's available token count with their avatar icon data.
 */
package com.quasadex.shared.user

import avatar.AvatarData

data class UserGamificationData(
    val availableTokens: Int,
    val icon: AvatarData
)
