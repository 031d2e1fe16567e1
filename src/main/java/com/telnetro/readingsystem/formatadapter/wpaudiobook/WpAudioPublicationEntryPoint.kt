/*
 * Lists the three ways to locate a publication: Lpf, a primary entry page URL, or a manifest URL.
 */
package com.telnetro.readingsystem.formatadapter.wpaudiobook

sealed class WpAudioPublicationEntryPoint {

    object Lpf : WpAudioPublicationEntryPoint()

    class PrimaryEntryPage(val url: String) : WpAudioPublicationEntryPoint()

    class PublicationManifest(val url: String) : WpAudioPublicationEntryPoint()
}
