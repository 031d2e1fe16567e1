package state

/** Either a [Value] that holds any value or the [Empty] state. */
internal interface State {
    val value: Any?

    /** Holds the given [value]. */
    data class Value(override val value: Any?) : State

    /** Represents the empty state; its value is [Unit]. */
    object Empty : State {
        override val value: Unit = Unit
    }
}
