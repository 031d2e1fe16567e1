package secure.storage

import licensing.LicenseData
import app.bridge.JsonSupport
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.fasterxml.jackson.core.TreeNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.StringWriter
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * A class designed to handle secure storage and retrieval of LicenseData using SharedPreferences.
 *
 * @param context The application context, used to access SharedPreferences.
 * @param encryptor An instance of the Decryptor class used to decrypt the stored data.
 */
internal class SecurePrefs(context: Context, private val encryptor: Decryptor) {

    private val context: Context = context.applicationContext
    private var preferences: SharedPreferences? = getPreferences()

    /**
     * Loads the LicenseData from SharedPreferences.
     *
     * @return The LicenseData object if successful, or null if it doesn't exist or decryption fails.
     */
    fun load(): LicenseData? {
        val preferences = getPreferences() ?: return null
        val data = preferences.getString(dataKey, null) ?: return null

        val decrypted = encryptor.decrypt(data) ?: return null
        val jsonParser = JsonSupport.jsonFactory.createParser(decrypted)
        jsonParser.codec = JsonSupport.mapper
        return try {
            val result = jsonParser.readValueAsTree<TreeNode>()
            LicenseData.LicenseDataParser.parse(result as ObjectNode)
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Saves the LicenseData to SharedPreferences in an encrypted format.
     *
     * @param data The LicenseData object to be saved.
     */
    fun save(data: LicenseData) {
        val preferences = getPreferences() ?: return
        val writer = StringWriter()
        val jsonGenerator = JsonSupport.jsonFactory.createGenerator(writer)

        jsonGenerator.writeStartObject()

        val offlineData = data.validOfflineLicenseData
        if (offlineData != null) {
            jsonGenerator.writeFieldName("off")
            jsonGenerator.writeStartObject()
            jsonGenerator.writeFieldName("k")
            jsonGenerator.writeString(offlineData.apiKey)
            jsonGenerator.writeFieldName("resp")
            jsonGenerator.writeStartObject()
            val resp = offlineData.licenseCheckResponse
            jsonGenerator.writeFieldName("inc")
            jsonGenerator.writeBoolean(resp.includeValidationData)
            jsonGenerator.writeFieldName("lic")
            jsonGenerator.writeString(resp.licenseId)
            jsonGenerator.writeFieldName("min")
            jsonGenerator.writeNumber(resp.minReadDurationS)
            jsonGenerator.writeFieldName("max")
            jsonGenerator.writeNumber(resp.maxOfflineDays)
            jsonGenerator.writeFieldName("typ")
            jsonGenerator.writeString(resp.type.value)
            jsonGenerator.writeEndObject()

            jsonGenerator.writeFieldName("unt")
            jsonGenerator.writeNumber(offlineData.validUntil)
            jsonGenerator.writeEndObject()
        }

        val blockedData = data.blockedLicenseData
        if (blockedData != null) {
            jsonGenerator.writeFieldName("blo")
            jsonGenerator.writeStartObject()

            jsonGenerator.writeFieldName("unt")
            jsonGenerator.writeNumber(blockedData.blockedUntil)

            jsonGenerator.writeFieldName("exp")
            jsonGenerator.writeBoolean(blockedData.expired)

            jsonGenerator.writeEndObject()
        }

        jsonGenerator.close()

        val strToEnc = writer.toString()
        val encrypted = try {
            val ivSpec = IvParameterSpec(Base64.decode(CryptoConstants.IV, Base64.DEFAULT))
            val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            val spec = PBEKeySpec(
                CryptoConstants.PASSWORD.toCharArray(),
                Base64.decode(CryptoConstants.SALT, Base64.DEFAULT),
                10000,
                256
            )
            val tmp = factory.generateSecret(spec)
            val secretKey = SecretKeySpec(tmp.encoded, "AES")

            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)

            Base64.encodeToString(cipher.doFinal(strToEnc.toByteArray(Charsets.UTF_8)), Base64.DEFAULT)
        } catch (e: Exception) {
            println("Error while encrypting: $e")
            null
        }

        val prefsEditor = preferences.edit()
        prefsEditor.putString(dataKey, encrypted)
        prefsEditor.apply()
    }

    /**
     * Saves the API key to SharedPreferences.
     *
     * @param key The API key to be saved.
     */
    fun saveKey(key: String) {
        val preferences = getPreferences() ?: return
        val prefsEditor = preferences.edit()
        prefsEditor.putString(keyName, key)
        prefsEditor.apply()
    }

    /**
     * Retrieves the SharedPreferences instance, initializing it if necessary.
     *
     * @return The SharedPreferences instance, or null if an exception occurs during initialization.
     */
    fun getPreferences(): SharedPreferences? {
        if (this.preferences != null) return this.preferences

        return try {
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).also {
                preferences = it
            }
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Clears the stored LicenseData from SharedPreferences.
     */
    fun clear() {
        val preferences = getPreferences() ?: return
        val prefsEditor = preferences.edit()
        prefsEditor.remove(dataKey)
        prefsEditor.apply()
    }

    companion object {
        private val prefsName = CryptoConstants.PREFS_NAME
        private val dataKey = CryptoConstants.DATA_KEY
        val keyName = CryptoConstants.KEY_NAME
    }
}
