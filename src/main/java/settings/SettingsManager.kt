/*
 * Reads settings straight from the app's preferences on each access; developerPlaylistUrl is null
 * when unset.
 */
package settings

import app.AppBase

/** The settings that the app reads from its preferences. */
object SettingsManager {
    val settings get() = this

    val developerPlaylistUrl: String? get() = AppBase.prefs().getString("developerPlaylistUrl", null)
}
