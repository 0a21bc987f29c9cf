package app.playlist.sync

import app.AppBase

import config.PlaylistDefaults

import event.PlaylistLoadingEvent
import event.PlaylistUpdatedEvent

import app.playlist.remote.RemoteDataSource

import u88c.u78b_2

object PlaylistUpdateJob {
    suspend operator fun invoke(scope: u78b_2) {
        u8af.u52e_2.Ԩ().ԫ(PlaylistLoadingEvent(true))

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
                    u8af.u52e_2.Ԩ().ԫ(PlaylistUpdatedEvent(PlaylistLocation.parsePlaylist(responseBytes)))
                }

                PlaylistLocation.saveLastUpdate(System.currentTimeMillis(), false)
                break
            } catch (e: Exception) {
                e.printStackTrace()
                val errorMsg = e.message
            }
        }

        u8af.u52e_2.Ԩ().ԫ(PlaylistLoadingEvent(false))
    }
}
