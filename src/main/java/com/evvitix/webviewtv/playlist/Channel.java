/*
 * Holds one channel as read from the playlist JSON: its number, its name and its alternative
 * stream URLs, plus the index of the selected source. The index is transient, so gson neither
 * reads nor writes it, and every parsed channel starts on source 0. Changing the index posts
 * ChannelSourceChangedEvent with this channel.
 */
package com.evvitix.webviewtv.playlist;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import events.ChannelSourceChangedEvent;

/**
 * A channel of the playlist, as gson reads it: {"number": 1, "name": "...", "urls": ["...", ...]}.
 */
public final class Channel {
    private int number;
    private String name;
    private List<String> urls;
    private transient int sourceIndex;

    public String getNumberString() {
        return String.valueOf(number);
    }

    public String getName() {
        return name;
    }

    /** The URL of the current source, or null without any. */
    public String getUrl() {
        // Callers of setSourceIndex must keep the index below urls.size(), because get throws
        // otherwise.
        return urls == null || urls.isEmpty() ? null : urls.get(sourceIndex);
    }

    public List<String> getUrls() {
        return urls;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    /** A change of source is posted as ChannelSourceChangedEvent. */
    public void setSourceIndex(int index) {
        // Setting the same index again changes nothing and posts no event.
        if (index != sourceIndex) {
            sourceIndex = index;
            EventBus.getDefault().post(new ChannelSourceChangedEvent(this));
        }
    }
}
