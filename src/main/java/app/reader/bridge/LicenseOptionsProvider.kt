package app.reader.bridge

import com.telnetro.nativebridge.message.readingsystemengine.ReadingSystemEngineLicenseOptions
import com.telnetro.readingsystem.exception.ApiKeyNotSetException
import com.telnetro.readingsystem.listener.OnLicenseEventListener

/** Holds the license key and secret set through TelnetroReaderFramework, and the app-wide license listeners. */
object LicenseOptionsProvider {
    /** Keys are letters, digits, '-' and '_'; the license server decides whether a key is valid. */
    val apiKeyPattern = Regex("^[A-Za-z0-9_-]{8,128}$")

    var apiKey: String? = null
    var apiSecret: String? = null

    val listeners: MutableList<OnLicenseEventListener> = mutableListOf()

    /** The options the engine and the license checks use; fails when no key was set. */
    fun current(): ReadingSystemEngineLicenseOptions {
        val key = apiKey ?: throw ApiKeyNotSetException()
        val secret = apiSecret ?: throw ApiKeyNotSetException()
        return ReadingSystemEngineLicenseOptions(key, secret)
    }
}
