/*
 * Holds the starting value of the playlist's last-update time.
 */
package config

object PlaylistDefaults {
    /** Never updated: the first start downloads the playlist. */
    const val LAST_UPDATE = 0L
}
