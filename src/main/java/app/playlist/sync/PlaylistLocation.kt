/*
 * Gathers where playlist data lives: the URL kept in the shared preferences, the cached file in
 * the app's files directory, the decoding of downloaded bytes into channels, and the last-update
 * time. Every member goes through AppBase, so all of them need AppBase.context to be set first.
 */
package app.playlist.sync

import app.AppBase
import app.playlist.remote.RemoteDataSource
import com.evvitix.webviewtv.playlist.Channel
import com.google.gson.reflect.TypeToken
import java.io.File

/** Where the playlist comes from and where it is kept. */
object PlaylistLocation {
    @JvmStatic
    fun playlistUrl(): String = AppBase.prefs().getString("playlist_url", "")!!

    @JvmStatic
    val playlistFile get() = File(AppBase.context!!.filesDir, "playlist.dat")

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun parsePlaylist(bytes: ByteArray) =
        RemoteDataSource.decryptAndParse(bytes, object : TypeToken<List<Channel>>() {}) as List<Channel>

    /** Records the time of the last update; commit writes it at once. */
    fun saveLastUpdate(time: Long, commit: Boolean) {
        val editor = AppBase.prefs().edit().putLong("playlist_last_update", time)
        if (commit) editor.commit() else editor.apply()
    }
}
