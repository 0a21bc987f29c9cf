/*
 * A static holder for the channel now playing, read by the panels and the open-source listener.
 */
package core;

import com.evvitix.webviewtv.playlist.Channel;

public final class CurrentChannel {
    /** The channel playing now; MainActivity sets it on each CurrentChannelChangedEvent. */
    public static Channel channel;
}
