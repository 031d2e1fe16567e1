package com.telnetro.readingsystem.formatadapter.epub

import com.telnetro.readingsystem.base.EpubReaderPublication
import com.telnetro.readingsystem.base.SyncMediaTimeline

/**
 * EPUB-specific configuration for loading a media overlay/sync-media timeline.
 */
public data class EpubMediaOverlayLoadConfig(
    val epubReaderPublication: EpubReaderPublication,
    val timeline: SyncMediaTimeline,
)
