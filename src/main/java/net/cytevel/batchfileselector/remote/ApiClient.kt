/*
 * Sends a JSON payload to a server path in two chained asynchronous OkHttp calls. The first call
 * fetches a public key and a token; the second posts the payload encrypted under a fresh AES seed,
 * together with that seed RSA-encrypted with the fetched key. Callers take an instance from
 * create, chain setJson, setPath and setListener, and then call send. Results reach the Listener
 * on OkHttp's callback threads, and the reply is decrypted with the same seed.
 */
package net.cytevel.batchfileselector.remote

import net.cytevel.batchfileselector.fragments.DebugLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class ApiClient {

    // The system property purchase.api.url points the client at another server (e.g. the local one in stubs/)
    private val baseUrl = System.getProperty("purchase.api.url", "https://purchase-api.example")

    /**
     * Both callbacks run on OkHttp threads, not the main thread, so UI work has to be posted
     * there, for example with BackgroundTask.runOnUi.
     */
    interface Listener {
        fun onResponse(content: String?, call: Call, response: Response)
        fun onFailure(call: Call, e: Exception)
    }

    private var json: String? = null
    /**
     * Appended directly to baseUrl with no separator, so it needs its own leading slash.
     */
    private var path = ""
    private var listener: Listener? = null

    fun setJson(json: String): ApiClient {
        this.json = json
        return this
    }

    fun setListener(listener: Listener): ApiClient {
        this.listener = listener
        return this
    }

    fun setPath(path: String): ApiClient {
        this.path = path
        return this
    }

    companion object {

        /**
         * One OkHttpClient is created on first use and shared by every ApiClient instance.
         */
        private var client: OkHttpClient? = null

        private fun ensureClient(): OkHttpClient {
            var result = client
            if (result == null) {
                result = OkHttpClient()
                client = result
            }
            return result
        }

        fun create() = ApiClient()

        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }

    // Fetches the server's public key, then posts the payload AES-encrypted with a random seed
    // that is itself RSA-encrypted with that key.
    fun send() {
        // Without a payload, send returns at once and the listener is never called.
        if (json == null) {
            return
        }
        val request = Request.Builder().url("$baseUrl/encryption/getkey").build()
        ensureClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                listener?.onFailure(call, e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // The key reply must be a JSON object with key and token fields; a missing
                    // body or field throws here and is reported through the outer catch.
                    val keyJson = JSONObject(response.body!!.string())
                    // A new seed is made for each send and is kept in this closure so that the
                    // second reply can be decrypted with it.
                    val seed = AesCipher.randomString()
                    val encrypted = AesCipher.encrypt(seed, json!!)
                    val encryptKey = keyJson.get("key").toString()
                    // The key field's text is passed on as Base64 of an X.509 public key.
                    val key = RsaEncryptor.encrypt(encryptKey.toByteArray(), seed)
                    val params = JSONObject().apply {
                        put("token", keyJson.get("token"))
                        put("key", key)
                        put("data", encrypted)
                    }
                    DebugLog.instance.log("Req: $baseUrl$path, ${params.toString()}")
                    val request2 = Request.Builder()
                        .url("$baseUrl$path")
                        .post(params.toString().toRequestBody(JSON_MEDIA_TYPE))
                        .build()
                    ensureClient().newCall(request2).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            e.printStackTrace()
                            listener?.onFailure(call, e)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // content is null when the body is missing or does not decrypt, but
                            // onResponse is still called, whatever the HTTP status, so listeners
                            // have to check for null.
                            var content = try {
                                val json = response.body!!.string()
                                DebugLog.instance.log("onResponse: res: $json")
                                AesCipher.decrypt(seed, json)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                            listener?.onResponse(content, call, response)
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener?.onFailure(call, e)
                }
            }
        })
    }
}
