package app.resource

import com.telnetro.core.io.ResourceResponse
import com.telnetro.core.io.base.ResourceMetadata
import com.telnetro.readingsystem.base.EncryptionMethod
import java.io.InputStream
import xml.encryption.XmlEncryptionEntry

/**
 * A response whose bytes are decrypted with [method] when read. Like the provider's metadata, it
 * reports no ranges and no size, since the decrypted size can differ.
 */
class EncryptedResourceResponse(
    private val response: ResourceResponse,
    private val method: EncryptionMethod,
    private val entry: XmlEncryptionEntry,
) : ResourceResponse {
    override val metadata: ResourceMetadata = response.metadata.copy(acceptsRanges = false, size = null)

    override fun asBytes(): ByteArray = method.decrypt(response.asBytes(), response.metadata, entry)

    override fun asInputStream(): InputStream = asBytes().inputStream()

    override fun abort() = response.abort()
}
