package com.telnetro.readingsystem.formatadapter.epub

import com.telnetro.readingsystem.audio.AudioPublication
import com.telnetro.readingsystem.audio.AudioTimeline

/**
 * An EPUB audio publication.
 */
public interface EpubAudioPublication : AudioPublication {
    
    /**
     * The audio timeline of the publication.
     */
    public val timeline: AudioTimeline
}
