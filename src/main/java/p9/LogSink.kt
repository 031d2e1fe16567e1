package p9

/** Where the engine's warnings and errors are written. */
interface LogSink {
    fun warn(message: String)

    fun error(message: String)
}
