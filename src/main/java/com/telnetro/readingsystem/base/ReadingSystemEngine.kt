/*
 * Declares the engine's entry points for opening zip resource providers, loading EPUB and PDF
 * publications and creating sync media players. It also exposes the reader view, document search,
 * loaded publications and players. Most operations come in pairs: a suspend form that returns the
 * result or throws, and a callback form that passes the result to onSuccess or a Throwable to
 * onError. Teardown calls are declared alongside the factories for players and publications, and
 * license events reach listeners that are registered through the add and remove pair.
 */
package com.telnetro.readingsystem.base

import zip.ZipResourceProviderOptions
import com.telnetro.core.io.ZipResourceProvider
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.readingsystem.audio.TelnetroAudioPlayer
import com.telnetro.readingsystem.listener.OnLicenseEventListener
import com.telnetro.readingsystem.search.ReaderDocumentSearch

interface ReadingSystemEngine {
  /**
   * When the options argument is left out, Kotlin builds a new default ZipResourceProviderOptions
   * on each call.
   */
  suspend fun createZipResourceProvider(dataSource: RandomAccessDataSource, zipResourceProviderOptions: ZipResourceProviderOptions = ZipResourceProviderOptions()): ZipResourceProvider

  fun createZipResourceProvider(dataSource: RandomAccessDataSource, zipResourceProviderOptions: ZipResourceProviderOptions = ZipResourceProviderOptions(), onSuccess: (ZipResourceProvider) -> Unit, onError: (Throwable) -> Unit)

  /**
   * The EPUB overloads are chosen by the type of config: one loads from a random-access data
   * source, the other from a resource provider.
   */
  suspend fun loadEpub(config: EpubRandomAccessDataSourceLoadConfig): ReaderPublication

  fun loadEpub(config: EpubRandomAccessDataSourceLoadConfig, onSuccess: (ReaderPublication) -> Unit, onError: (Throwable) -> Unit)

  suspend fun loadEpub(config: EpubResourceProviderLoadConfig): ReaderPublication

  fun loadEpub(config: EpubResourceProviderLoadConfig, onSuccess: (ReaderPublication) -> Unit, onError: (Throwable) -> Unit)

  /**
   * PDF loading has only the data-source config, with no resource-provider overload.
   */
  suspend fun loadPdf(config: PdfRandomAccessDataSourceLoadConfig): ReaderPublication

  fun loadPdf(config: PdfRandomAccessDataSourceLoadConfig, onSuccess: (ReaderPublication) -> Unit, onError: (Throwable) -> Unit)

  /**
   * This overload builds a player from an audio player, while the other takes a timeline and init
   * options.
   */
  suspend fun createSyncMediaPlayer(telnetroAudioPlayer: TelnetroAudioPlayer): SyncMediaPlayer

  /**
   * Unlike the other factories, this one returns a TelnetroResult instead of suspending or taking
   * callbacks.
   */
  fun createSyncMediaPlayer(timeline: SyncMediaTimeline, options: SyncMediaPlayerInitOptions = SyncMediaPlayerInitOptions()): TelnetroResult<SyncMediaPlayer>

  fun destroySyncMediaPlayer(player: SyncMediaPlayer)

  fun unloadPublication(readerPublication: ReaderPublication)

  fun addOnLicenseEventListener(listener: OnLicenseEventListener)

  fun removeOnLicenseEventListener(listener: OnLicenseEventListener)

  val readerDocumentSearch: ReaderDocumentSearch

  val readerView: ReaderView

  val readerPublications: List<ReaderPublication>

  val syncMediaPlayers: List<SyncMediaPlayer>
}
