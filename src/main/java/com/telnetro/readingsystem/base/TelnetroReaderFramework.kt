package com.telnetro.readingsystem.base

import app.reader.bridge.LicenseOptionsProvider
import com.telnetro.readingsystem.exception.ConfigAlreadyInitializedException
import com.telnetro.readingsystem.listener.OnLicenseEventListener

/**
 * Global settings of the reader framework.
 *
 */
object TelnetroReaderFramework {

    /**
     * Whether debug mode is enabled. Defaults to false.
     */
    var debugEnabled: Boolean = false

    /**
     * Whether diagnostics are enabled. Defaults to false.
     */
    var diagnosticsEnabled: Boolean = false

    /**
     * The web view log level. The default is [WebViewLogLevel.ERROR].
     */
    var webViewLogLevel: WebViewLogLevel = WebViewLogLevel.ERROR

    /**
     * The version name of this release.
     */
    public const val versionName: String = "4.6.0"

    /**
     * The version code of this release.
     */
    public const val versionCode: Long = 1894L

    /**
     * Sets the license API key and secret. They can only be set once.
     *
     * @param licenseApiKey Your api key.
     * @param licenseApiSecret Your api secret.
     * @throws IllegalArgumentException if the key or secret is blank or the key is invalid.
     * @throws ConfigAlreadyInitializedException if the license options were already set.
     */
    public fun setLicenseOptions(licenseApiKey: String, licenseApiSecret: String) {
        // Checks run in this order, so a blank key reports blankness rather than a pattern
        // mismatch, and every argument is validated before the already-set check.
        if (licenseApiKey.isBlank()) {
            throw IllegalArgumentException("Api key cannot be blank.")
        }
        if (!LicenseOptionsProvider.apiKeyPattern.matches(licenseApiKey)) {
            throw IllegalArgumentException("Invalid License API Key")
        }
        if (licenseApiSecret.isBlank()) {
            throw IllegalArgumentException("Api secret cannot be blank.")
        }
        // Only the key is tested, so once a key is stored later calls fail even with a different
        // secret.
        if (LicenseOptionsProvider.apiKey != null) {
            throw ConfigAlreadyInitializedException()
        }
        // The key is stored before the secret; another thread reading between these two writes
        // could see a key with no secret.
        LicenseOptionsProvider.apiKey = licenseApiKey
        LicenseOptionsProvider.apiSecret = licenseApiSecret
    }

    /**
     * Listeners are held in a shared global collection; removal needs the same instance that was
     * added.
     */
    public fun addOnLicenseEventListener(listener: OnLicenseEventListener) {
        LicenseOptionsProvider.listeners.add(listener)
    }

    public fun removeOnLicenseEventListener(listener: OnLicenseEventListener) {
        LicenseOptionsProvider.listeners.remove(listener)
    }

    /**
     * Whether the native resource provider is used when loading resources. Defaults to true.
     */
    public var useNativeResourceProvider: Boolean = true
}
