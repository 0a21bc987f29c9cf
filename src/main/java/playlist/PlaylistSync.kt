/*
 * Starts the playlist update job in the background, and lets a developer set another playlist URL
 * and fetch from it right away.
 */
package playlist

import app.AppBase
import app.playlist.sync.PlaylistUpdateJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PlaylistSync {
    /** Runs the playlist update in the background. */
    @JvmStatic
    fun update() = CoroutineScope(Dispatchers.IO).launch { PlaylistUpdateJob(this) }

    /** Makes url the playlist URL and updates the playlist from it at once. */
    fun setDeveloperPlaylist(url: String) {
        // commit writes synchronously, so the new URL and the removed last-update time are stored
        // before the update starts; with the entry removed, its default is read.
        AppBase.prefs().edit().putString("playlist_url", url).remove("playlist_last_update").commit()
        update()
    }
}
