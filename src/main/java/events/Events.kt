/*
 * The events sent over the default EventBus between the player, the panels and the web clients.
 * Request events carry what the user asked for; the others report what has changed. Each carries
 * its data as plain Java fields.
 */
package events

import android.graphics.Point
import android.graphics.PointF
import app.AppMode
import com.evvitix.webviewtv.playlist.Channel
import common.AspectRatio

class ChannelSourceChangedEvent(@JvmField val channel: Channel)

/**
 * Either channel may be null.
 */
class CurrentChannelChangedEvent(@JvmField val old: Channel?, @JvmField val channel: Channel?)

class PageLoadingProgressEvent(@JvmField val progress: Int)

class OpenChannelsPanelEvent(@JvmField val mode: AppMode)

/**
 * index is a position in channel.urls; the sources panel posts its row position here.
 */
class RequestChangeChannelSourceEvent(@JvmField val channel: Channel, @JvmField val index: Int)

class RequestChangeCurrentChannelEvent(@JvmField val channel: Channel?)

class RequestChangeVideoAspectRatioEvent(@JvmField val ratio: AspectRatio)

class SingleTapEvent(@JvmField val point: PointF)

/** next: true for the next channel of the playlist, false for the previous one. */
class TurnChannelEvent(@JvmField val next: Boolean)

class VideoAspectRatioChangedEvent(@JvmField val ratio: AspectRatio)

/**
 * A side is 0 when the video's metadata lacked it or it wasn't a number.
 */
class VideoSizeChangedEvent(@JvmField val size: Point)
