package app.reader.bridge

/** The next sync media player id. */
internal object PlayerIdGenerator {
    private var nextId = 0

    fun nextId(): Int = nextId

    fun setNextId(value: Int) {
        nextId = value
    }
}
