/*
 * Runs the TV screen: it loads the cached playlist, starts a sync, and switches between the bare
 * player and the overlay panels through mode. Input arrives as key events in dispatchKeyEvent and
 * as EventBus events delivered on the main thread. Both paths end in setMode, which shows only the
 * view that matches mode and moves focus. The current channel changes only when
 * CurrentChannelChangedEvent arrives, and the bus registration lasts from onCreate to onDestroy.
 */
package com.evvitix.webviewtv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.MergedRunnable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitix.webviewtv.playlist.Channel;
import com.evvitix.webviewtv.v2.R;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.AppMode;
import app.playlist.sync.PlaylistLocation;

import core.CurrentChannel;

import event.PlaylistLoadingEvent;
import event.PlaylistUpdatedEvent;

import events.CurrentChannelChangedEvent;
import events.OpenChannelsPanelEvent;
import events.RequestChangeCurrentChannelEvent;
import events.SingleTapEvent;
import events.TurnChannelEvent;

import kotlin.io.FilesKt;

import panel.SourceAdapter;

import playlist.PlaylistSync;

/**
 * 主界面
 * <p>The player with the channel bar; the panels show over it by mode.</p>
 */
public final class MainActivity extends ComponentActivity {
    /**
     * MergedRunnable kind 6 and the key and tap handlers read this field. Change it only through
     * setMode, so that the panels stay in line with it.
     */
    public AppMode mode = AppMode.STANDARD;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One instance is reused for every close. When it runs, it returns to STANDARD unless mode is
     * APP_SETTINGS.
     */
    private final MergedRunnable closePanels = new MergedRunnable(6, this);
    private View player;
    private RecyclerView channelList;
    private SourceAdapter channels;
    private View channelSettings;
    private View appSettings;
    private View exitConfirm;
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        player = findViewById(R.id.player);
        channelList = findViewById(R.id.channelList);
        channelSettings = findViewById(R.id.channelSettings);
        appSettings = findViewById(R.id.appSettings);
        exitConfirm = findViewById(R.id.exitConfirm);
        loading = findViewById(R.id.loading);
        channels = new SourceAdapter(channelList, 0);
        channelList.setLayoutManager(new LinearLayoutManager(this));
        channelList.setAdapter(channels);
        // Cleared on each creation, so that setPlaylist requests the first channel even if an
        // earlier activity had one playing.
        CurrentChannel.channel = null;

        // Registered before the saved playlist is read, so an update saved after the read still arrives.
        EventBus.getDefault().register(this);
        File file = PlaylistLocation.getPlaylistFile();
        // With no cached file the list stays empty until a PlaylistUpdatedEvent arrives.
        if (file.exists()) {
            try {
                setPlaylist(PlaylistLocation.parsePlaylist(FilesKt.readBytes(file)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PlaylistSync.update();
        // setMode touches every panel field, so it can only run after all the views above have
        // been found.
        setMode(AppMode.STANDARD);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps bus events from reaching an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the panel of the mode, or the bare player for STANDARD.
     */
    public void setMode(AppMode mode) {
        // mode is assigned before the show calls, because show compares each panel against this
        // field.
        this.mode = mode;
        show(channelList, AppMode.CHANNELS);
        show(channelSettings, AppMode.CHANNEL_SETTINGS);
        show(appSettings, AppMode.APP_SETTINGS);
        show(exitConfirm, AppMode.EXIT_CONFIRM);
        if (mode == AppMode.STANDARD) {
            player.requestFocus();
        } else if (mode == AppMode.CHANNELS) {
            // The current channel's item takes focus once the list is laid out.
            int index = Math.max(channels.getChannels().indexOf(CurrentChannel.channel), 0);
            // Scrolling first gives the item a chance to get a view, since findViewByPosition
            // returns null for a position that has no view.
            channelList.scrollToPosition(index);
            channelList.post(() -> {
                View item = channelList.getLayoutManager().findViewByPosition(index);
                // If the item still has no view when the post runs, focus stays where it was.
                if (item != null) item.requestFocus();
            });
        }
    }

    private void show(View view, AppMode shownIn) {
        // Only the panel that matches mode becomes VISIBLE, so STANDARD hides every panel.
        int visibility = mode == shownIn ? View.VISIBLE : View.GONE;
        // An unchanged visibility is not set again. This matters because AppSettingsView posts a
        // focus task every time it is set VISIBLE.
        if (view.getVisibility() != visibility) view.setVisibility(visibility);
    }

    private void setPlaylist(List<Channel> playlist) {
        // The adapter gets the new list first, so onTurnChannel and setMode then read the new
        // channels.
        channels.setChannels(playlist);
        // The first channel plays when none is playing.
        if (CurrentChannel.channel == null && !playlist.isEmpty()) {
            EventBus.getDefault().post(new RequestChangeCurrentChannelEvent(playlist.get(0)));
        }
    }

    /**
     * BACK closes an open panel or, on the bare player, asks to exit; MENU over the channel list opens
     * the channel settings, and over those the app settings. Both act here before the views see them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // MENU is handled only in the two channel panels; in every other mode it goes to the
        // normal dispatch below.
        boolean menu = code == KeyEvent.KEYCODE_MENU && (mode == AppMode.CHANNELS || mode == AppMode.CHANNEL_SETTINGS);
        if (code == KeyEvent.KEYCODE_BACK || menu) {
            // Acting only on ACTION_UP means one press changes the mode once, while the DOWN and
            // repeat events are still consumed.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // From CHANNELS, MENU opens CHANNEL_SETTINGS and a second MENU opens APP_SETTINGS.
                // BACK from any panel returns to STANDARD, and from STANDARD it opens
                // EXIT_CONFIRM.
                if (menu) setMode(mode == AppMode.CHANNELS ? AppMode.CHANNEL_SETTINGS : AppMode.APP_SETTINGS);
                else setMode(mode == AppMode.STANDARD ? AppMode.EXIT_CONFIRM : AppMode.STANDARD);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenChannelsPanel(OpenChannelsPanelEvent event) {
        // The event carries the target mode, so a sender can open any panel, not only the channel
        // list.
        setMode(event.mode);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnChannel(TurnChannelEvent event) {
        List<Channel> list = channels.getChannels();
        // With an empty list, floorMod below would throw ArithmeticException for a zero divisor,
        // so the method returns first.
        if (list.isEmpty()) return;
        // Wraps around at either end of the playlist.
        int index = list.indexOf(CurrentChannel.channel) + (event.next ? 1 : -1);
        EventBus.getDefault().post(new RequestChangeCurrentChannelEvent(list.get(Math.floorMod(index, list.size()))));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleTap(SingleTapEvent event) {
        // A tap on the bare player opens the list at once. In a panel the close is posted, so it
        // runs after the current event has been handled.
        if (mode == AppMode.STANDARD) setMode(AppMode.CHANNELS);
        else handler.post(closePanels);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onCurrentChannelChanged(CurrentChannelChangedEvent event) {
        CurrentChannel.channel = event.channel;
        // notifyDataSetChanged rebinds every item, so the previous channel's item is refreshed as
        // well as the new one.
        channels.notifyDataSetChanged();
        // A channel chosen from the list closes it.
        if (mode == AppMode.CHANNELS) handler.post(closePanels);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaylistLoading(PlaylistLoadingEvent event) {
        loading.setVisibility(event.loading ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaylistUpdated(PlaylistUpdatedEvent event) {
        // A synced playlist replaces the list, and it starts the first channel only if none is
        // playing yet.
        setPlaylist(event.playlist);
    }
}
