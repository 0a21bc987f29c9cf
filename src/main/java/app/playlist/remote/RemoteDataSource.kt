/*
 * Downloads encrypted payloads over HTTP, first from the bare path and then from mirrors, and
 * turns them into objects. downloadBytes returns a body only if it decrypts with the shared
 * cipher. decryptAndParse decrypts such a body, gunzips it and parses the UTF-8 JSON with Gson.
 * The cipher is built once in decrypt mode and used by both methods.
 */
package app.playlist.remote

import app.AppBase

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.delay

import mirror.MirrorList

import okhttp3.OkHttpClient
import okhttp3.Request

object RemoteDataSource {
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .build()
    private val gson: Gson = GsonBuilder().create()
    private val cipher: Cipher = run {
        // The AES key is the first 32 characters of the context's class name, reversed, and the IV
        // is its first 16 characters, so a name shorter than 32 characters makes this initializer
        // throw.
        val context = AppBase.context!!
        val keyString = context.javaClass.name
        val keyBytes = keyString.substring(0, 32).reversed().toByteArray()
        val secretKey = SecretKeySpec(keyBytes, "AES")
        val ivBytes = keyString.substring(0, 16).toByteArray()
        val iv = IvParameterSpec(ivBytes)
        Cipher.getInstance("AES/CBC/PKCS5PADDING").apply { init(Cipher.DECRYPT_MODE, secretKey, iv) }
    }

    suspend fun downloadBytes(path: String): ByteArray? {
        val mirrorList = MirrorList(path)
        while(true) {
            // the first attempt uses the path without a mirror prefix
            val mirror = if (mirrorList.firstMirror) {
                mirrorList.firstMirror = false
                ""
            } else {
                val mirrors = mirrorList.mirrors
                if(mirrors.isNullOrEmpty()) return null
                // Picks a mirror from the clock modulo the count, e.g. 3 mirrors at 1001 ms gives
                // index 2. Removing it means each mirror is tried at most once, and null is
                // returned when none are left.
                val mirrorIndex = (System.currentTimeMillis() % mirrors.size).toInt()
                mirrors.removeAt(mirrorIndex)
            }
            val mirrorUrl = StringBuilder().apply {
                // A slash is added only when a non-empty mirror lacks one, so the empty first
                // attempt is just the path.
                if(mirror.isEmpty() || mirror.endsWith("/"))
                    append(mirror)
                else append(mirror).append('/')
                append(mirrorList.path)
            }.toString()
            try {
                val request = Request.Builder()
                    .url(mirrorUrl)
                    .get()
                    .build()
                val responseArray = httpClient
                    .newCall(request)
                    .execute()
                    .use { response ->
                        if (response.code !in 200..299)
                            // A non-2xx status yields null instead of a body.
                            return@use null
                        response.body!!.bytes()
                    }
                // only data that decrypts is accepted
                cipher.doFinal(responseArray)
                return responseArray
            } catch (e: Exception) { e.printStackTrace() }
            // After any failure, waits five seconds and then tries the next mirror.
            delay(5000L)
        }
    }


    @JvmStatic
    fun decryptAndParse(bytes: ByteArray, token: TypeToken<*>): Any? = gson.fromJson(
        bytes.let { cipher.doFinal(it).let { GZIPInputStream(it.inputStream()).use { it.readBytes().toString(Charsets.UTF_8) } } }, token )
}
