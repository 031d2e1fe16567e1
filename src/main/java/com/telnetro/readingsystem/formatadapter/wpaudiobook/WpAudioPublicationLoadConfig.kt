/*
 * Groups the inputs for loading an audio publication: resource provider, hash signature, entry
 * point and reading session options.
 */
package com.telnetro.readingsystem.formatadapter.wpaudiobook

import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.base.ReadingSessionOptions

data class WpAudioPublicationLoadConfig(
    val resourceProvider: ResourceProvider,
    val hashSignature: String,
    val entryPoint: WpAudioPublicationEntryPoint,
    val readingSessionOptions: ReadingSessionOptions,
)
