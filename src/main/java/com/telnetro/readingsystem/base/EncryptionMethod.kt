/*
 * Contract for turning a resource's encrypted bytes into plain bytes, using its metadata and XML
 * encryption entry.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.io.base.ResourceMetadata
import xml.encryption.XmlEncryptionEntry

interface EncryptionMethod {
  val name: String?
  fun decrypt(
    encryptedBytes: ByteArray,
    encryptedResourceMetadata: ResourceMetadata,
    xmlEncryptionEntry: XmlEncryptionEntry
  ): ByteArray
}
