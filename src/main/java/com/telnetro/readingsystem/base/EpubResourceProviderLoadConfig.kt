package com.telnetro.readingsystem.base

import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationOptions

/**
 * Used to configure how a unzipped EPUB should be loaded using a [ResourceProvider].
 *
 * @property resourceProvider The resource provider that should be used to load the publication assets
 *
 * @property readingSessionOptions The [ReadingSessionOptions] to set up the session
 *
 * @property readerPublicationOptions The [EpubReaderPublicationOptions] to set up the publication
 *
 * @property hashSignature Will be used to identify the publication.
 *
 * @property encryptionMethods The [EncryptionMethod] list
 */
public class EpubResourceProviderLoadConfig(
  public val resourceProvider: ResourceProvider,
  public val readingSessionOptions: ReadingSessionOptions,
  public val readerPublicationOptions: EpubReaderPublicationOptions = EpubReaderPublicationOptions(),
  public val hashSignature: String,
  public val encryptionMethods: List<EncryptionMethod> = listOf(),
)
