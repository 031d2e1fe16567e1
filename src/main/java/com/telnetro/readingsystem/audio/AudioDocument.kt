package com.telnetro.readingsystem.audio

/**
 * A document that is part of an audio publication.
 */
public interface AudioDocument {

    /**
     * The index of the AudioDocument instance in the spine of its publication
     */
    public val indexInSpine: Int
}
