package app.playlist.sync

import app.AppBase

import config.PlaylistDefaults

import event.PlaylistLoadingEvent
import event.PlaylistUpdatedEvent

import app.playlist.remote.RemoteDataSource

import kotlinx.coroutines.CoroutineScope

import org.greenrobot.eventbus.EventBus

object PlaylistUpdateJob {
    suspend operator fun invoke(scope: CoroutineScope) {
        EventBus.getDefault().post(PlaylistLoadingEvent(true))

        while (true) {
            val lastUpdate = AppBase.prefs().getLong("playlist_last_update", PlaylistDefaults.LAST_UPDATE)
            val updatePeriod = AppBase.prefs().getInt("playlist_update_period", 5) * 86400000L

            val shouldUpdate = System.currentTimeMillis() - lastUpdate > updatePeriod

            if (!shouldUpdate) break

            try {
                val url = PlaylistLocation.playlistUrl()
                val responseBytes = RemoteDataSource.downloadBytes(url)!!

                val oldBytes = runCatching { PlaylistLocation.playlistFile.readBytes() }.getOrNull()

                if (!responseBytes.contentEquals(oldBytes)) {
                    PlaylistLocation.playlistFile.writeBytes(responseBytes)
                    EventBus.getDefault().post(PlaylistUpdatedEvent(PlaylistLocation.parsePlaylist(responseBytes)))
                }

                PlaylistLocation.saveLastUpdate(System.currentTimeMillis(), false)
                break
            } catch (e: Exception) {
                e.printStackTrace()
                val errorMsg = e.message
            }
        }

        EventBus.getDefault().post(PlaylistLoadingEvent(false))
    }
}
