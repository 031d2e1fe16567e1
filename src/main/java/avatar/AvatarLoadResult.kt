package avatar

/**
 * What the avatar editor loads from the server: the preview document, the accessory categories
 * and the user's tokens and current icon.
 */
data class AvatarLoadResult(
    val document: AvatarDocument,
    val categories: List<AvatarCategory>,
    val availableTokens: Int,
    val avatarData: AvatarData,
)

/**
 * The avatar preview image and the version of the avatar configuration it belongs to.
 */
data class AvatarDocument(
    val baseUrl: AvatarData,
    val version: String,
)

/**
 * One category of accessories; [queryKey] names the preview URL parameter that carries the chosen
 * accessory, [zoomPercent] the part of the avatar the category shows.
 */
data class AvatarCategory(
    val id: String,
    val label: String,
    val queryKey: String,
    val zoomPercent: Int,
    val origin: Int,
    val accessories: List<AvatarAccessory>,
)

/**
 * An accessory: [unlocked] as the server says, [equipped] when it is part of the saved selection,
 * [purchased] once bought in this editing session.
 */
data class AvatarAccessory(
    val id: String,
    val image: AvatarData,
    val altText: String,
    val price: Int,
    val unlocked: Boolean,
    val equipped: Boolean,
    val purchased: Boolean = false,
)
