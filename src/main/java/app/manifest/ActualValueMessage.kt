package app.manifest

/** Parse error text: the message start followed by the value that was found instead. */
object ActualValueMessage {
    fun build(prefix: String, actual: Any?): String = prefix + actual
}
