package reader

/** How the web client reaches a publication's bytes: a random-access data source or a resource provider, by id. */
sealed class ResourceAccess {
    abstract val id: Int

    data class ResourceAccessId(override val id: Int) : ResourceAccess()

    data class ResourceAccessProvider(override val id: Int) : ResourceAccess()
}
