/*
 * Instances come only from forUrl, because the constructor is private. Each one keeps its url and
 * returns the same user-agent string from userAgent().
 */
package client

/** Request settings for one URL; pages are asked for as a desktop browser would. */
class OkHttpClientBuilder private constructor(val url: String) {
    fun userAgent(): String =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36"

    companion object {
        @JvmStatic
        fun forUrl(url: String) = OkHttpClientBuilder(url)
    }
}
