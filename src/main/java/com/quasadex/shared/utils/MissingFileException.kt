/*
 * A public exception whose only content is the message the caller supplies.
 */
package com.quasadex.shared.utils

class MissingFileException(message: String): Exception(message)
