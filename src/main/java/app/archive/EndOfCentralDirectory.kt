package app.archive

/** Where the central directory of a ZIP archive lies and how many entries it holds. */
open class EndOfCentralDirectory(
    val totalEntries: ULong,
    val centralDirectorySize: ULong,
    val centralDirectoryOffset: ULong,
)
