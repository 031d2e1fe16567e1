package com.telnetro.nativebridge.message

/** Parse error text for an unknown subtype: the message start, the value and the closing quote. */
object ParseErrorMessages {
    fun build(prefix: String, value: Any?, suffix: Char): String = prefix + value + suffix
}
