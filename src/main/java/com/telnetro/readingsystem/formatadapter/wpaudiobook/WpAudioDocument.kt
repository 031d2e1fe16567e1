package com.telnetro.readingsystem.formatadapter.wpaudiobook

import com.telnetro.core.publication.wp.WpLinkedResourceData
import com.telnetro.readingsystem.audio.AudioDocument

/**
 * Audio document in a spine; equality is structural, so same url, index and resource compare
 * equal.
 */
data class WpAudioDocument(
    val contentUrl: String,
    // The index in the audio document spine where this audio document is located
    override val indexInSpine: Int,
    val linkedResource: WpLinkedResourceData,
) : AudioDocument
