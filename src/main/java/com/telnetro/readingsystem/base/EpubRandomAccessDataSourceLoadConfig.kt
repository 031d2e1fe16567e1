package com.telnetro.readingsystem.base

import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationOptions
import zip.ZipResourceProviderOptions

/**
 * Used to configure how an EPUB should be loaded using a [RandomAccessDataSource].
 *
 * @property publicationDataSource The [RandomAccessDataSource] that should be used to load the publication.
 * @property readingSessionOptions The [ReadingSessionOptions] to set up the session.
 * @property readerPublicationOptions The [EpubReaderPublicationOptions] to set up the publication.
 * @property encryptionMethods The [EncryptionMethod] list.
 * @property zipResourceProviderOptions The [ZipResourceProviderOptions] used for the resource provider.
 */
public class EpubRandomAccessDataSourceLoadConfig(
  public val publicationDataSource: RandomAccessDataSource,
  public val readingSessionOptions: ReadingSessionOptions,
  public val readerPublicationOptions: EpubReaderPublicationOptions = EpubReaderPublicationOptions(),
  public val encryptionMethods: List<EncryptionMethod> = listOf(),
  public val zipResourceProviderOptions: ZipResourceProviderOptions = ZipResourceProviderOptions(),
)
