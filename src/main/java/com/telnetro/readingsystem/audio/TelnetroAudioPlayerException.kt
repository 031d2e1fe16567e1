/*
 * Defines the error types for audio player failures as one sealed hierarchy under
 * TelnetroException, so callers can catch them together or match on a single subtype. Each
 * subclass passes its text up as the exception message, and all but one take that text from the
 * caller.
 */
package com.telnetro.readingsystem.audio

import com.telnetro.readingsystem.exception.TelnetroException

/**
 * Being sealed, every subtype is declared here, so a `when` over this type can cover every case
 * without an `else` branch.
 */
public sealed class TelnetroAudioPlayerException(message: String) : TelnetroException(message) {

    /**
     * The only subtype with a fixed message, so it is built with no arguments.
     */
    public class InvalidAudioTimelineImplementation :
        TelnetroAudioPlayerException(message = "The provided AudioTimeline implementation is invalid!")

    public class EmptyDocumentList(message: String) : TelnetroAudioPlayerException(message = message)

    public class IncorrectNavigationItemPublication(message: String) :
        TelnetroAudioPlayerException(message = message)

    public class IncorrectSpineDocument(message: String) : TelnetroAudioPlayerException(message = message)

    public class InvalidPublicationImplementation(message: String) : TelnetroAudioPlayerException(message = message)

    public class InvalidSyncMediaTimelineImplementation(message: String) :
        TelnetroAudioPlayerException(message = message)

    public class MissingResourceProvider(message: String) : TelnetroAudioPlayerException(message = message)

    public class NavigationItemOutsideTimeline(message: String) : TelnetroAudioPlayerException(message = message)

    public class UnorderedDocumentList(message: String) : TelnetroAudioPlayerException(message = message)

    public class UnorderedSectionStartPositions(message: String) : TelnetroAudioPlayerException(message = message)

    public class InvalidNavigationItemType(message: String) : TelnetroAudioPlayerException(message = message)
}
