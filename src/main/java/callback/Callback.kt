package callback

/** A result or error handed back from a suspend operation to a caller that does not use coroutines. */
fun interface Callback {
    operator fun invoke(value: Any?): Any?
}
