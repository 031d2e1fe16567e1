package secure.storage

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * A class designed to decrypt Base64-encoded strings using AES encryption in CBC mode with PKCS7 padding.
 */
class Decryptor {

    /**
     * Decrypts the given Base64-encoded string.
     *
     * @param strToDecrypt The Base64-encoded string to decrypt.
     * @return The decrypted string if successful, or null if an error occurs during decryption.
     */
    fun decrypt(strToDecrypt: String): String? {
        return try {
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
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)

            val decodedBytes = Base64.decode(strToDecrypt, Base64.DEFAULT)

            String(cipher.doFinal(decodedBytes), Charsets.UTF_8)
        } catch (e: Exception) {
            println("Error while decrypting: $e")
            null
        }
    }
}
