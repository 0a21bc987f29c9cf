/*
 * Refreshes the cached playlist file once the stored update period has passed, retrying every five
 * seconds until a download succeeds. Loading events bracket the whole run, and a changed payload
 * is parsed, written to disk and announced.
 */
package app.playlist.sync

import android.text.format.DateUtils

import app.AppBase

import config.PlaylistDefaults

import event.PlaylistLoadingEvent
import event.PlaylistUpdatedEvent

import app.playlist.remote.RemoteDataSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus

object PlaylistUpdateJob {
    suspend operator fun invoke(scope: CoroutineScope) {
        EventBus.getDefault().post(PlaylistLoadingEvent(true))

        while (true) {
            val lastUpdate = AppBase.prefs().getLong("playlist_last_update", PlaylistDefaults.LAST_UPDATE)
            // The period is stored in days, so the default of 5 gives 432,000,000 ms.
            val updatePeriod = AppBase.prefs().getInt("playlist_update_period", 5) * DateUtils.DAY_IN_MILLIS

            val shouldUpdate = System.currentTimeMillis() - lastUpdate > updatePeriod

            if (!shouldUpdate) break

            try {
                val url = PlaylistLocation.playlistUrl()
                // When every mirror has failed, the null result throws here and the catch below
                // retries.
                val responseBytes = RemoteDataSource.downloadBytes(url)!!

                val oldBytes = runCatching { PlaylistLocation.playlistFile.readBytes() }.getOrNull()

                if (!responseBytes.contentEquals(oldBytes)) {
                    // Parsing before writing keeps a payload that cannot be parsed out of the
                    // cache file.
                    val playlist = PlaylistLocation.parsePlaylist(responseBytes)
                    PlaylistLocation.playlistFile.writeBytes(responseBytes)
                    EventBus.getDefault().post(PlaylistUpdatedEvent(playlist))
                }

                // Saved even when the content is unchanged, so the next run waits a full period.
                PlaylistLocation.saveLastUpdate(System.currentTimeMillis(), false)
                break
            } catch (e: Exception) {
                e.printStackTrace()
                delay(5000L)
            }
        }

        EventBus.getDefault().post(PlaylistLoadingEvent(false))
    }
}
