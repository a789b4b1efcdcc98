/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, using the raw bytes of a seed string as
 * the key and unwrapped Base64 as the text form of the ciphertext. randomString makes such a seed,
 * and encrypt and decrypt must be given the same seed.
 */
package net.cytevel.batchfileselector.remote

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {

    fun encrypt(seed: String, cleartext: String): String {
        return Base64.encodeToString(encryptBytes(seed.toKey(), cleartext.toByteArray()), Base64.NO_WRAP)
    }

    fun decrypt(seed: String, encrypted: String): String {
        return String(decryptBytes(seed.toKey(), Base64.decode(encrypted, Base64.NO_WRAP)))
    }

    /**
     * The key length is the seed's UTF-8 byte count, which AES accepts only at 16, 24 or 32; a
     * randomString seed gives 32 bytes, so AES-256.
     */
    private fun String.toKey() = SecretKeySpec(this.toByteArray(), "AES")

    private fun decryptBytes(key: SecretKeySpec, encrypted: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(ByteArray(cipher.blockSize)))
        return cipher.doFinal(encrypted)
    }

    private fun encryptBytes(key: SecretKeySpec, cleartext: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(ByteArray(cipher.blockSize)))
        return cipher.doFinal(cleartext)
    }

    // 32 printable ASCII characters, used as the AES key seed
    fun randomString(): String {
        val builder = StringBuilder()
        val random = SecureRandom()
        for (i in 0 until 32) {
            // nextInt(96) gives 0..95, so each char code falls in 32..127, and each char is one
            // byte in UTF-8.
            builder.append((random.nextInt(96) + 32).toChar())
        }
        return builder.toString()
    }

}
