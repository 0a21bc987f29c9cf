/*
 * Tests the playlist path from download to screen against a local PlaylistServer that serves
 * stubs/device/playlist.json in the encoded form the app downloads and saves. The test object
 * subscribes itself to a fresh EventBus and records, in posting order, each loading flag and each
 * updated playlist, so a test can compare the whole sequence. Settings go in through prefs, and
 * startApp builds MainActivity through its full setup.
 */
package com.evvitix.webviewtv

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.AppBase
import app.playlist.remote.RemoteDataSource
import app.playlist.sync.PlaylistLocation
import app.playlist.sync.PlaylistUpdateJob
import com.evvitix.webviewtv.activity.MainActivity
import com.evvitix.webviewtv.playlist.Channel
import com.evvitix.webviewtv.v2.R
import core.CurrentChannel
import device.PlaylistServer
import event.PlaylistLoadingEvent
import event.PlaylistUpdatedEvent
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import panel.SourceAdapter

@RunWith(RobolectricTestRunner::class)
class PlaylistTest {
    /**
     * The path is relative to the working directory the tests run in; encoded is both what the
     * server sends and what the app is expected to store.
     */
    private val json = File("stubs/device/playlist.json").readBytes()
    private val encoded = PlaylistServer.encode(json, TvApplication::class.java.name)
    private val server = PlaylistServer(json, TvApplication::class.java.name)
    private val events = ArrayList<Any>()

    @Subscribe
    fun onLoading(event: PlaylistLoadingEvent) = events.add(event.loading)

    @Subscribe
    fun onUpdated(event: PlaylistUpdatedEvent) = events.add(event.playlist)

    @Before
    fun setUp() {
        newEventBus()
        // Default-mode handlers run on the posting thread before post returns, so events is
        // complete as soon as a job or post finishes.
        EventBus.getDefault().register(this)
        // Bytes that do not decrypt.
        server.server.createContext("/bad") { it.sendResponseHeaders(200, 3); it.responseBody.use { out -> out.write("bad".toByteArray()) } }
    }

    @After
    fun tearDown() = server.server.stop(0)

    private fun prefs(vararg settings: Pair<String, Any>) = AppBase.prefs().edit().apply {
        // Only Long and String values are handled, since anything else fails the String cast;
        // commit writes at once, so the code under test reads the new values.
        settings.forEach { (key, value) -> if (value is Long) putLong(key, value) else putString(key, value as String) }
    }.commit()

    private fun startApp() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun updateDownloadsSavesAndPostsOncePerPeriod() {
        prefs("playlist_url" to server.url("/playlist.json"))
        // runBlocking waits for every coroutine the job starts in this scope, so all three events
        // are posted before the checks.
        runBlocking { PlaylistUpdateJob(this) }
        assertEquals(3, events.size)
        // One run posts loading on, the parsed playlist of three channels, then loading off.
        assertEquals(true, events[0])
        assertEquals(listOf("News", "Sports", "Movies"), (events[1] as List<*>).map { (it as Channel).name })
        assertEquals(false, events[2])
        // The file keeps the downloaded bytes still encoded.
        assertArrayEquals(encoded, PlaylistLocation.playlistFile.readBytes())
        val saved = AppBase.prefs().getLong("playlist_last_update", 0)
        assertTrue(System.currentTimeMillis() - saved < 10000)
        // Within the period nothing is downloaded.
        PlaylistLocation.playlistFile.delete()
        // The last update is younger than the period, so nothing is fetched and the deleted file
        // stays missing.
        runBlocking { PlaylistUpdateJob(this) }
        assertFalse(PlaylistLocation.playlistFile.exists())
        // The same bytes again are saved as an update but not posted.
        PlaylistLocation.playlistFile.writeBytes(encoded)
        prefs("playlist_last_update" to 0L)
        events.clear()
        // With the last update reset to 0 the playlist is fetched again; it equals the saved
        // bytes, so only the two loading flags are posted, yet the update time is saved.
        runBlocking { PlaylistUpdateJob(this) }
        assertEquals(listOf(true, false), events)
        assertNotEquals(0L, AppBase.prefs().getLong("playlist_last_update", 0))
    }

    @Test
    fun mirrorsAreTriedWhenTheDirectUrlFails() = runTest {
        // Only /bad gets the three bad bytes, as HttpServer picks the longest matching context; /m
        // falls to the root context and gets the playlist.
        prefs("playlist_mirrors" to "${server.url("/bad")}, ${server.url("/m")}")
        // The direct URL does not decode, so the mirrors are tried in listed order, with the space
        // after the comma ignored; /bad fails again and /m supplies the playlist, returned still
        // encoded.
        assertArrayEquals(encoded, RemoteDataSource.downloadBytes(server.url("/bad")))
        prefs("playlist_mirrors" to server.url("/bad"))
        // When every mirror fails, or none is set and the direct URL is unreachable on port 1, the
        // result is null rather than an exception.
        assertNull(RemoteDataSource.downloadBytes(server.url("/bad")))
        prefs("playlist_mirrors" to "")
        assertNull(RemoteDataSource.downloadBytes("http://127.0.0.1:1/playlist.json"))
    }

    @Test
    fun savedPlaylistPlaysAtStartAndUpdatesReplaceIt() {
        PlaylistLocation.playlistFile.writeBytes(encoded)
        // A fresh update time keeps the start from downloading, so the channels come from the
        // saved file.
        prefs("playlist_last_update" to System.currentTimeMillis())
        val activity = startApp()
        val list = activity.findViewById<RecyclerView>(R.id.channelList)!!.adapter as SourceAdapter
        assertEquals(3, list.itemCount)
        assertEquals("News", CurrentChannel.channel!!.name)
        // An update replaces the list: the one-channel sublist leaves one row.
        EventBus.getDefault().post(PlaylistUpdatedEvent(list.channels.subList(2, 3)))
        assertEquals(1, list.itemCount)
        val loading = activity.findViewById<View>(R.id.loading)!!
        EventBus.getDefault().post(PlaylistLoadingEvent(true))
        // The loading flag shows and hides the loading view.
        assertEquals(View.VISIBLE, loading.visibility)
        EventBus.getDefault().post(PlaylistLoadingEvent(false))
        assertEquals(View.GONE, loading.visibility)
    }

    @Test
    fun developerTapsSwitchThePlaylist() {
        prefs("playlist_last_update" to System.currentTimeMillis())
        val title = startApp().findViewById<View>(R.id.title)!!
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        // Without a developer URL the taps are used up and nothing else happens.
        repeat(5) { title.performClick() }
        // The count restarts after the five wasted taps, since four more taps once the URL is set
        // are not enough.
        assertNull(ShadowToast.getTextOfLatestToast())
        prefs("developerPlaylistUrl" to server.url("/dev"))
        repeat(4) { title.performClick() }
        // No playlist_url was set, so the URL stays empty until the fifth tap.
        assertEquals("", PlaylistLocation.playlistUrl())
        title.performClick()
        assertEquals(server.url("/dev"), PlaylistLocation.playlistUrl())
        assertEquals("Switched to the developer playlist", ShadowToast.getTextOfLatestToast())
        // The download runs in the background; this waits up to about five seconds, 101 checks 50
        // ms apart, for the file.
        for (i in 0..100) if (!PlaylistLocation.playlistFile.exists()) Thread.sleep(50)
        assertArrayEquals(encoded, PlaylistLocation.playlistFile.readBytes())
    }
}
