package avatar

/**
 * How the avatar editor treats an accessory: free ones cost nothing, locked ones must be bought
 * before they can be worn, and purchased ones are owned.
 */
object AccessoryStatus {
    fun isFree(accessory: AvatarAccessory): Boolean = accessory.price == 0

    fun isLocked(accessory: AvatarAccessory): Boolean = !accessory.unlocked && !accessory.purchased

    fun isPurchased(accessory: AvatarAccessory): Boolean = accessory.unlocked || accessory.purchased
}
