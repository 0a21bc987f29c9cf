/*
 * Events on the bus for playlist loading starting or ending, and for a new channel list.
 */
package event

import com.evvitix.webviewtv.playlist.Channel

class PlaylistLoadingEvent(@JvmField val loading: Boolean)

class PlaylistUpdatedEvent(@JvmField val playlist: List<Channel>)
