/*
 * Checked exception that holds only a message, so callers must catch or declare it.
 */
package com.quasadex.shared.games;

public final class MissingFileException extends Exception {
    public MissingFileException(String message) {
        super(message);
    }
}
