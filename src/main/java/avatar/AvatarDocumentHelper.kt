package avatar

/**
 * A preview document can be rendered only for a known avatar configuration version.
 */
object AvatarDocumentHelper {
    fun isVersioned(document: AvatarDocument): Boolean = document.version.isNotEmpty()
}
