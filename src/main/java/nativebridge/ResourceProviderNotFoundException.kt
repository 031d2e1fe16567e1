/*
 * A bridge exception whose fixed message reports that no resource provider was found.
 */
package nativebridge

public class ResourceProviderNotFoundException : NativeBridgeException("Resource provider not found")
