package com.telnetro.readingsystem.base

import syncmedia.SyncMediaTtsContentBlockRendererOptions as RendererOptions
import syncmedia.SyncMediaTtsTimelineContentTransformationOptions as ContentTransformOptions

/**
 * Configuration for a sync media timeline driven by a [TtsSynthesizer].
 */
public class TtsSyncMediaTimelineConfiguration(
    public val ttsSynthesizer: TtsSynthesizer,
    public val highlightLayer: ReaderViewAnnotationLayer? = null,
    public val rendererOptions: RendererOptions = RendererOptions(),
    public val contentTransformOptions: ContentTransformOptions = ContentTransformOptions()
)
