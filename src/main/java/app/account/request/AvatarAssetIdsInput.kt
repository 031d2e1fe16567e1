package app.account.request

/**
 * The avatar assets chosen; written under the key avatarAssetIds.
 */
data class AvatarAssetIdsInput(
    val assetIds: List<String>
)
