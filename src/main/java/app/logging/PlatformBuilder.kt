package app.logging

/**
 * Builds the native configuration object of the platform's logging SDK.
 */
interface PlatformBuilder {
    fun build(): Any
}
