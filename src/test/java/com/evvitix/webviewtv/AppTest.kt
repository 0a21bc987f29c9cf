/*
 * Drives the app in Robolectric on a landscape TV configuration through a TvDevice, which starts
 * MainActivity, takes remote commands such as DOWN, OK, MENU or TAP x y, and prints screens to the
 * captured output stream. Helpers read views by id, the channels held by the channel list's
 * adapter, and the last URL the shadow WebView was asked to load. Each test first clears the
 * default EventBus so that views from earlier activities get no events. The device's local server,
 * when one was started, is stopped afterwards. Steps that depend on time are reached by idling the
 * main looper for a set number of milliseconds.
 */
package com.evvitix.webviewtv

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppBase
import app.AppMode
import client.OkHttpClientBuilder
import com.evvitix.webviewtv.activity.MainActivity
import com.evvitix.webviewtv.playlist.Channel
import com.evvitix.webviewtv.v2.R
import com.evvitix.webviewtv.view.ChannelPlayerView
import com.google.gson.Gson
import common.AspectRatio
import core.CurrentChannel
import device.TvDevice
import events.PageLoadingProgressEvent
import events.RequestChangeCurrentChannelEvent
import events.RequestChangeVideoAspectRatioEvent
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.io.StringReader
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import panel.SourceAdapter

/** Views of earlier tests stay registered on the default bus: each test gets a new one. */
fun newEventBus() = EventBus::class.java.getDeclaredField("defaultInstance").run {
    // defaultInstance is private and static, so it is opened by reflection and set to null, with a
    // null receiver because the field is static; the next EventBus.getDefault() then builds a new
    // bus with no subscribers.
    isAccessible = true
    set(null, null)
}

/**
 * The 960x540 dp screen fixes the video sizes checked later: at 540 high, 4:3 is 720 wide and 16:9
 * is 960 wide. ShadowTraffic takes the place of TrafficStats so the speed test can set the byte
 * counts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television", shadows = [ShadowTraffic::class])
class AppTest {
    private val output = ByteArrayOutputStream()
    /**
     * Screens the device prints go into output, which deviceSessionShowsEachScreen splits apart.
     */
    private val device = TvDevice(PrintStream(output))
    /**
     * These are getters, so they reach the activity and its views only when read, after start()
     * has created them.
     */
    private val activity get() = device.activity
    private val channels get() = (view<RecyclerView>(R.id.channelList).adapter as SourceAdapter).channels
    /**
     * Robolectric's ShadowWebView remembers the last URL passed to loadUrl, which is what the
     * playback checks compare.
     */
    private val loaded get() = shadowOf(device.webView.view as WebView).lastLoadedUrl

    /**
     * The !! turns a view missing from the current layout into an immediate NullPointerException
     * rather than a later null.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun keys(vararg commands: String) = commands.forEach { device.command(it) }
    /**
     * Robolectric runs the main looper paused, so delayed posts such as the channel bar's hide run
     * only when a test moves the clock forward by ms.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Before
    fun setUp() = newEventBus()

    /**
     * device.server is null unless the device started one; stop(0) closes it without waiting, so
     * ports and server threads do not pile up across tests.
     */
    @After
    fun tearDown() { device.server?.server?.stop(0) }

    @Test
    fun startsWithPlayerAndHiddenPanels() {
        device.start()
        assertNotNull(view<ChannelPlayerView>(R.id.player).binding)
        for (id in listOf(R.id.channelList, R.id.channelSettings, R.id.appSettings, R.id.exitConfirm)) {
            assertEquals(View.GONE, view<View>(id).visibility)
        }
    }

    @Test
    fun deviceSessionShowsEachScreen() {
        device.run(BufferedReader(StringReader("DOWN\nOK\nMENU\nBACK\n")))
        // Each screen begins with "== "; drop(1) removes the text before the first header, and
        // substringBefore(" (") cuts a header such as "OK (mode CHANNELS)" down to OK.
        val screens = output.toString().split("== ").drop(1)
        assertEquals(listOf("START", "DOWN", "OK", "MENU", "BACK"), screens.map { it.substringBefore(" (") })
        // The start screen shows channel 1, News, and DOWN moves to channel 2, Sports.
        assertTrue(screens[0].contains("page: https://tv.example.com/news\n  1\n  News\n"))
        assertTrue(screens[1].contains("page: https://tv.example.com/sports\n  2\n  Sports\n"))
        assertTrue(screens[2].startsWith("OK (mode CHANNELS)") && screens[2].contains("  2 Sports [focused] [selected]\n"))
        // Sports has a second source, listed under the channel settings with the default 16:9
        // ratio selected.
        assertTrue(screens[3].startsWith("MENU (mode CHANNEL_SETTINGS)") && screens[3].contains("  16:9 [focused] [selected]\n")
            && screens[3].contains("  https://tv2.example.com/sports\n"))
        assertTrue(screens[4].startsWith("BACK (mode STANDARD)"))
    }

    @Test
    fun requestedChannelPlaysAfterTheBlankPageAndTheNewestWins() {
        device.start()
        val bus = EventBus.getDefault()
        // Both posts set CurrentChannel at once, so the later one wins before any page loads.
        bus.post(RequestChangeCurrentChannelEvent(channels[1]))
        bus.post(RequestChangeCurrentChannelEvent(channels[2]))
        assertSame(channels[2], CurrentChannel.channel)
        // Idling without advancing time loads only the blank page; the channel page follows later,
        // between the 500 and 1000 renders.
        idle(0)
        assertEquals("about:blank", loaded)
        device.render(500)
        assertEquals("about:blank", loaded)
        device.render(1000)
        assertEquals("https://tv.example.com/movies", loaded)
        // Sports never reached the WebView, because the newer request replaced it before its page
        // was due.
        assertFalse(device.pages.contains("https://tv.example.com/sports"))
        // A null request clears the channel and leaves only the blank page.
        bus.post(RequestChangeCurrentChannelEvent(null))
        device.render(1500)
        assertNull(CurrentChannel.channel)
        assertEquals("about:blank", loaded)
    }

    @Test
    fun remoteKeysTurnChannelsAndOpenPanels() {
        device.start()
        // With News current, UP wraps back to the last channel, Movies, and DOWN wraps forward to
        // News; reversed keys make UP go forward to Sports.
        keys("UP")
        assertEquals("Movies", CurrentChannel.channel!!.name)
        keys("DOWN")
        assertEquals("News", CurrentChannel.channel!!.name)
        // commit writes synchronously, so the very next key already reads the reversed setting.
        AppBase.prefs().edit().putBoolean("turn_channel_reverse", true).commit()
        keys("UP")
        assertEquals("Sports", CurrentChannel.channel!!.name)
        // Taps land on the player beside the open panel.
        val modes = listOf("OK", "BACK", "MENU", "MENU", "BACK", "BACK", "BACK", "TAP 100 100", "TAP 900 100", "MENU", "TAP 100 100")
            .map { keys(it); activity.mode }
        // Trace: OK opens the list and BACK closes it; MENU opens channel settings, MENU again app
        // settings, and BACK returns; BACK in standard mode asks to exit and BACK cancels; a tap
        // at x=100 opens the list, a tap at x=900 closes it, and a tap at x=100 closes channel
        // settings.
        assertEquals(listOf(AppMode.CHANNELS, AppMode.STANDARD, AppMode.CHANNEL_SETTINGS, AppMode.APP_SETTINGS,
            AppMode.STANDARD, AppMode.EXIT_CONFIRM, AppMode.STANDARD, AppMode.CHANNELS, AppMode.STANDARD,
            AppMode.CHANNEL_SETTINGS, AppMode.STANDARD), modes)
        // A tap keeps the app settings open.
        keys("MENU", "MENU", "TAP 100 100")
        assertEquals(AppMode.APP_SETTINGS, activity.mode)
    }

    @Test
    fun channelChosenFromTheListPlays() {
        device.start()
        keys("OK")
        // Opening the list moves focus to its first row, so two DOWNs reach the third channel,
        // Movies.
        assertTrue(view<RecyclerView>(R.id.channelList).getChildAt(0).isFocused)
        keys("DOWN", "DOWN", "OK")
        assertEquals(AppMode.STANDARD, activity.mode)
        assertEquals("https://tv.example.com/movies", loaded)
    }

    @Test
    fun channelBarShowsChannelAndProgress() {
        device.start()
        val bus = EventBus.getDefault()
        bus.post(RequestChangeCurrentChannelEvent(channels[1]))
        // Right after a request the bar shows number, name, URL and 0%, before any progress event.
        assertEquals(listOf("2", "Sports", "https://tv.example.com/sports", "0%"),
            listOf(R.id.tvNumber, R.id.tvChannelName, R.id.tvChannelUrl, R.id.tvProgress).map { text(it) })
        bus.post(PageLoadingProgressEvent(42))
        assertEquals("42%", text(R.id.tvProgress))
        bus.post(PageLoadingProgressEvent(100))
        // Full progress starts the hide timer: the bar is still shown 2900 ms later and gone by
        // 3100 ms.
        idle(2900)
        assertEquals(View.VISIBLE, view<View>(R.id.channelBar).visibility)
        idle(200)
        assertEquals(View.GONE, view<View>(R.id.channelBar).visibility)
        bus.post(RequestChangeCurrentChannelEvent(channels[0]))
        // The null request hides the bar that the request just before it showed.
        bus.post(RequestChangeCurrentChannelEvent(null))
        assertEquals(View.GONE, view<View>(R.id.channelBar).visibility)
    }

    @Test
    fun sourcesListAndChoice() {
        device.start()
        // DOWN selects Sports, the channel with two sources, so the channel settings show the
        // source list with the first source selected.
        keys("DOWN", "MENU")
        val sources = view<RecyclerView>(R.id.rvSources)
        assertEquals(View.VISIBLE, view<View>(R.id.tvSource).visibility)
        assertTrue(sources.getChildAt(0).isSelected)
        sources.getChildAt(1).performClick()
        // Choosing the second source sets sourceIndex 1 and, after rendering, loads and shows its
        // URL.
        device.render(1500)
        assertEquals(1, CurrentChannel.channel!!.sourceIndex)
        assertEquals("https://tv2.example.com/sports", loaded)
        assertEquals("https://tv2.example.com/sports", text(R.id.tvChannelUrl))
        assertTrue(sources.getChildAt(1).isSelected)
        // Back on News the source list and its label are hidden.
        keys("BACK", "UP", "MENU")
        assertEquals(View.GONE, sources.visibility)
        assertEquals(View.GONE, view<View>(R.id.tvSource).visibility)
    }

    @Test
    fun aspectRatioFullScreenAndUserAgent() {
        device.start()
        val web = device.webView
        keys("MENU")
        // The radio button sets the ratio on the web view and marks only itself selected.
        view<View>(R.id.rbAspectRatio_4_3).performClick()
        assertEquals(AspectRatio.RATIO_4_3, web.aspectRatio)
        assertTrue(view<View>(R.id.rbAspectRatio_4_3).isSelected && !view<View>(R.id.rbAspectRatio_16_9).isSelected)
        keys("BACK", "FULLSCREEN")
        // Full screen puts the video into a container and hides the web view; at 540 high a 4:3
        // video is 720 wide.
        val container = web.fullscreenContainer!!
        val video = container.getChildAt(0)
        assertEquals(listOf(720, 540), listOf(video.width, video.height))
        assertEquals(View.GONE, web.visibility)
        var dismissed = false
        // A second custom view while one is shown is refused at once: its callback's
        // onCustomViewHidden runs and the container keeps its single child.
        shadowOf(web.view as WebView).webChromeClient!!.onShowCustomView(View(activity)) { dismissed = true }
        assertTrue(dismissed)
        assertEquals(1, container.childCount)
        EventBus.getDefault().post(RequestChangeVideoAspectRatioEvent(AspectRatio.RATIO_16_9))
        // A ratio event resizes the shown video: 16:9 at 540 high is 960 wide.
        device.render(100)
        assertEquals(listOf(960, 540), listOf(video.width, video.height))
        keys("EXIT_FULLSCREEN")
        assertEquals(0, container.childCount)
        assertEquals(View.VISIBLE, web.visibility)
        // Changing channel also leaves full screen.
        keys("FULLSCREEN", "DOWN")
        assertEquals(0, container.childCount)
        // Each page resets the ratio, and sets the user agent when asked to.
        web.aspectRatio = AspectRatio.RATIO_4_3
        val agent = web.settings.userAgentString
        // applyUserAgent resets the ratio to 16:9 on every call but changes the user agent only
        // when autoUserAgent is on, and then takes the one OkHttpClientBuilder gives for that URL.
        web.applyUserAgent("https://tv.example.com/x")
        assertEquals(AspectRatio.RATIO_16_9, web.aspectRatio)
        assertEquals(agent, web.settings.userAgentString)
        web.autoUserAgent = true
        web.applyUserAgent("https://tv.example.com/x")
        assertEquals(OkHttpClientBuilder.forUrl("https://tv.example.com/x").userAgent(), web.settings.userAgentString)
    }

    @Test
    fun videoSizeShowsOrUnknown() {
        device.start()
        // VIDEO w h reports a video size; a zero dimension is shown as unknown.
        keys("MENU", "VIDEO 1920 1080")
        assertEquals("1920x1080", text(R.id.tvVideoSize))
        keys("VIDEO 0 1080")
        assertEquals("unknown", text(R.id.tvVideoSize))
    }

    @Test
    fun openUrlInAnotherApp() {
        device.start()
        keys("MENU")
        val button = view<View>(R.id.openSourceUrl)
        // A click starts ACTION_VIEW for the current source URL; nextStartedActivity also removes
        // the intent it returns, so each check sees only the newest start.
        button.performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://tv.example.com/news", view.dataString)
        // A long click wraps the same view intent in a chooser.
        button.performLongClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("https://tv.example.com/news", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        // A channel without a URL opens nothing.
        EventBus.getDefault().post(RequestChangeCurrentChannelEvent(Gson().fromJson("{\"number\": 4}", Channel::class.java)))
        button.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun viewsLeaveTheBusWithTheActivity() {
        // A fresh last-update time keeps the playlist job from downloading while this activity
        // runs.
        AppBase.prefs().edit().putLong("playlist_last_update", System.currentTimeMillis()).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val views = listOf(R.id.player, R.id.channelBar, R.id.channelSettings).map { controller.get().findViewById<View>(it) }
        // Destroying the activity must unregister the player, channel bar and channel settings
        // from the bus.
        controller.destroy()
        assertFalse(views.any { EventBus.getDefault().isRegistered(it) })
    }

    @Test
    fun speedAndClockRunWhileThePanelShows() {
        device.start()
        // The count starts at 1000 before the panel opens; 512000 bytes more in one second read as
        // 500 KB/s, that is 512000 / 1024.
        ShadowTraffic.received = 1000
        keys("MENU")
        ShadowTraffic.received += 512000
        idle(1000)
        assertEquals("500 KB/s", text(R.id.tvCurrentNetworkSpeed))
        assertTrue(text(R.id.tvCurrentTime).matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        // 1536000 bytes in the next second show as 1.5 MB/s.
        ShadowTraffic.received += 1536000
        idle(1000)
        assertEquals("1.5 MB/s", text(R.id.tvCurrentNetworkSpeed))
        keys("BACK")
        ShadowTraffic.received += 512000
        // With the panel closed the readings stop, so the text keeps 1.5 MB/s though more bytes
        // arrive.
        idle(2000)
        assertEquals("1.5 MB/s", text(R.id.tvCurrentNetworkSpeed))
    }

    @Test
    fun appSettingsList() {
        device.start()
        keys("MENU", "MENU")
        val list = view<RecyclerView>(R.id.list)
        // The second MENU opens the app settings with focus on the first row.
        assertTrue(list.getChildAt(0).isFocused)
        // OK toggles reverse keys on; DOWN and OK on the second row set the update period, stored
        // as 7.
        keys("OK", "DOWN", "OK")
        assertEquals("Reverse channel keys: on", (list.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.toString())
        assertTrue(AppBase.prefs().getBoolean("turn_channel_reverse", false))
        assertEquals(7, AppBase.prefs().getInt("playlist_update_period", 0))
    }

    @Test
    fun exitConfirmation() {
        device.start()
        keys("BACK")
        // BACK in standard mode opens the exit prompt with focus on the target button; RIGHT then
        // OK picks the other button and cancels, while BACK then OK confirms and finishes the
        // activity.
        assertTrue(view<View>(R.id.target).isFocused)
        keys("RIGHT", "OK")
        assertEquals(AppMode.STANDARD, activity.mode)
        keys("BACK", "OK")
        assertTrue(activity.isFinishing)
    }
}
