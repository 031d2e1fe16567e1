/*
 * Describes an audio publication whose spine is a list of WpAudioDocument items, with its
 * manifest, profiles, navigation and cover URLs, backing resource provider, and a suspending
 * timeline builder.
 */
package com.telnetro.readingsystem.formatadapter.wpaudiobook

import android.net.Uri
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.AudioPublication

interface WpAudioPublication : AudioPublication {

    val spine: List<WpAudioDocument>

    val profiles: List<String>

    val navigationResourceUrl: Uri

    val manifest: WpManifest

    val coverImageUrl: String?

    val backingResourceProvider: ResourceProvider

    suspend fun createAudioTimeline(audioDocuments: List<WpAudioDocument>)
}
