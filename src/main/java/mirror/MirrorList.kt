/*
 * Builds the mirror list for one path from the preferences, read fresh each time an instance is
 * made.
 */
package mirror

import app.AppBase

/**
 * The mirrors to try for a path: URL prefixes from the setting "playlist_mirrors", separated by
 * commas or white space, none by default.
 */
class MirrorList(val path: String) {
    var firstMirror = true
    /**
     * For "a, b\n", the split gives a, an empty piece, b and another empty piece; dropping the
     * blank pieces leaves [a, b].
     */
    val mirrors: MutableList<String> = AppBase.prefs().getString("playlist_mirrors", "")!!
        .split(',', ' ', '\n').filter { it.isNotBlank() }.toMutableList()
}
