/*
 * Keeps app-wide values in static holders that code can reach without a Context parameter: the
 * Application context with its preferences, the app's uid and the set of screen modes.
 */
package app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Base of the Application class: holds the app's context and settings.
 */
open class AppBase : Application() {
    companion object {
        @JvmStatic
        var context: Context? = null

        @JvmStatic
        fun prefs(): SharedPreferences = context!!.getSharedPreferences("settings", Context.MODE_PRIVATE)
    }
}

object AppInfo {
    /** The app's Linux user id, for its traffic counts. */
    @JvmField
    var uid = 0
}

/** What the main screen shows over the player. */
enum class AppMode { STANDARD, CHANNELS, CHANNEL_SETTINGS, APP_SETTINGS, EXIT_CONFIRM }
