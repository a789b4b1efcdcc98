/*
 * Encrypts a short string with an RSA public key, given as Base64 text of its X.509 encoding,
 * using OAEP padding, and returns the ciphertext as unwrapped Base64.
 */
package net.cytevel.batchfileselector.remote

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

object RsaEncryptor {

    fun encrypt(publicKeyBase64: ByteArray, inputData: String): String {
        val publicKeyBytes = Base64.decode(publicKeyBase64, Base64.NO_WRAP)
        val cipher = createCipher(parsePublicKey(publicKeyBytes))
        val encrypted = rsaEncrypt(inputData, cipher)
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    private fun rsaEncrypt(inputData: String, cipher: Cipher): ByteArray {
        // OAEP caps the input: with SHA-256 the limit is key bytes minus 66, e.g. 256 − 64 − 2 =
        // 190 bytes for a 2048-bit key, which is ample for a 32-byte seed.
        return cipher.doFinal(inputData.toByteArray())
    }

    @Throws(Exception::class)
    private fun createCipher(publickKey: PublicKey): Cipher {
        // The label digest is SHA-256 but MGF1 uses SHA-1, so the decrypting side must use the
        // same pair; the BC provider must also be installed, or getInstance throws.
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "BC")
        val oaepParams = OAEPParameterSpec(
            "SHA-256" /* algorithm */,
            "MGF1" /* mgf */,
            MGF1ParameterSpec("SHA-1") /* mgf_params */,
            PSource.PSpecified.DEFAULT /* source */
        )
        cipher.init(Cipher.ENCRYPT_MODE, publickKey, oaepParams)
        return cipher
    }

    private fun parsePublicKey(publicKey: ByteArray): PublicKey {
        val X509publicKey = X509EncodedKeySpec(publicKey)
        val kf = KeyFactory.getInstance("RSA")
        return kf.generatePublic(X509publicKey)
    }
}
