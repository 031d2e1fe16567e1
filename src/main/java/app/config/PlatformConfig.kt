/*
 * Wraps the result of a PlatformBuilder as an untyped native configuration, created through the
 * nested Builder.
 */
package app.config

import app.logging.PlatformBuilder

class PlatformConfig(val nativeConfiguration: Any) {
    class Builder(private val platformBuilder: PlatformBuilder) {
        constructor() : this(createPlatformBuilder())

        fun build(): PlatformConfig = PlatformConfig(platformBuilder.build())
    }
}
