/*
 * Defines the errors resource providers raise, all rooted in ResourceProviderException, which
 * extends TelnetroException. Subclasses either carry a fixed message or pass none, except the two
 * that build theirs from an argument.
 */
package app.resource

import com.telnetro.readingsystem.exception.TelnetroException

abstract class ResourceProviderException(message: String? = null): TelnetroException(message) {
    class UnspecifiedProviderException : ResourceProviderException()
    class UnspecifiedProviderErrorB : ResourceProviderException()
    /**
     * The message is copied from the given exception and is null if that exception has none.
     */
    class WrappedException(cause: Exception): ResourceProviderException(cause.message) {}
    class EncodingException: ResourceProviderException("Unexpected encoding error")
    /**
     * EncryptedResourceProvider throws this when an entry's algorithmName has no matching
     * EncryptionMethod.
     */
    class UnknownAlgorithmException(algorithmName: String): ResourceProviderException("No EncryptionMethod implementation found for algorithmName: ${algorithmName}.")
    /**
     * Abstract, so callers can catch all three state subclasses through one type.
     */
    abstract class ResourceStateException: ResourceProviderException() {
        class ResourceStateExceptionA : ResourceStateException()
        class ResourceStateExceptionB : ResourceStateException()
        class ResourceStateExceptionC : ResourceStateException()
    }
    /**
     * EncryptedResourceProvider.fetch throws this when options.range is set for an encrypted
     * resource.
     */
    class RangeNotSupportedException: ResourceProviderException("Range not supported for encrypted content.")
    class InvalidBaseUrlException: ResourceProviderException("Invalid base URL")
    class InvalidUrlException: ResourceProviderException("Invalid URL")
    class ResourceNotFoundException: ResourceProviderException("Resource was not found")
    class InvalidChunkOffsetException: ResourceProviderException("Invalid start offset in chunk")
}
