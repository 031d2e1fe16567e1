package com.telnetro.readingsystem.base

import syncmedia.SyncMediaAudioRendererOptions

/**
 * Configuration for a media overlay sync media timeline.
 *
 * @property audioRendererOptions Options for the audio renderer.
 *
 */
class MediaOverlaySyncMediaTimelineConfiguration(val audioRendererOptions: SyncMediaAudioRendererOptions = SyncMediaAudioRendererOptions())
