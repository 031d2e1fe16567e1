/*
 * Exposes c_2's isTraceEnabled() call as a read-only Kotlin property.
 */
package app.logging3

import S9.c_2

val c_2.isTraceEnabled: Boolean
    get() {
        return isTraceEnabled()
    }
