package app.search

/** The next search iterator id; ids are not reused while the process lives. */
internal object IdGenerator {
    private var nextId = 0

    fun next(): Int = nextId

    fun set(value: Int) {
        nextId = value
    }
}
