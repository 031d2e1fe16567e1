package model

/**
 * A notice shown in place of a screen's content, such as the offline notice; every text is a
 * string key, and a null text is not shown.
 */
data class NotificationItem(
    val title: String? = null,
    val message: String? = null,
    val ctaText: String? = null,
    val alternateText: String? = null,
) {
    companion object {
        fun offline() = NotificationItem(
            title = "offline_title",
            message = "offline_message",
            ctaText = "try_again",
        )
    }
}
