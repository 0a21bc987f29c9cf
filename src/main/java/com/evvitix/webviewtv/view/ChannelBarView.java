/*
 * Shows a strip with the playing channel's number, name, URL and page-load percentage, driven
 * entirely by bus events delivered on the main thread. A channel change fills the fields, resets
 * progress to 0 and shows the strip; progress updates rewrite the percentage, and reaching 100
 * schedules hideRunnable to hide it three seconds later. Any later channel or progress update
 * cancels that pending hide first, so the strip only disappears after a completed load that
 * nothing has interrupted.
 */
package com.evvitix.webviewtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.evvitix.webviewtv.playlist.Channel;
import com.evvitix.webviewtv.v2.R;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.CurrentChannel;

import databinding.ChannelBarBinding;

import events.ChannelSourceChangedEvent;
import events.CurrentChannelChangedEvent;
import events.PageLoadingProgressEvent;

import util.Views;

/**
 * 正在播放的频道信息条
 */
public final class ChannelBarView extends LinearLayout {
    public final ChannelBarBinding binding;

    /**
     * Kept as one shared instance so that setChannel and setProgress can cancel a pending hide
     * through removeCallbacks.
     */
    public final Runnable hideRunnable = () -> setVisibility(GONE);

    public ChannelBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.widget_channel_bar, this, false);
        addView(view);
        // missingId is advanced just before each lookup, so if a lookup returns null the exception
        // below names exactly that first absent view.
        int missingId = R.id.tvChannelName;
        TextView tvChannelName = (TextView) ViewBindings.findChildViewById(view, R.id.tvChannelName);
        if(tvChannelName != null) {
            missingId = R.id.tvChannelUrl;
            TextView tvChannelUrl = (TextView) ViewBindings.findChildViewById(view, R.id.tvChannelUrl);
            if(tvChannelUrl != null) {
                missingId = R.id.tvNumber;
                TextView tvNumber = (TextView) ViewBindings.findChildViewById(view, R.id.tvNumber);
                if(tvNumber != null) {
                    missingId = R.id.tvProgress;
                    TextView tvProgress = (TextView) ViewBindings.findChildViewById(view, R.id.tvProgress);
                    if(tvProgress != null) {
                        binding = new ChannelBarBinding((LinearLayout) view, tvChannelName, tvChannelUrl, tvNumber, tvProgress);

                        setClickable(true);
                        setFocusable(false);
                        // Starts hidden; it first appears when a channel event arrives.
                        setVisibility(GONE);
                        setBackgroundResource(R.drawable.bg);

                        EventBus.getDefault().register(this);
                        Views.onBusWhileAttached(this);
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void setChannel(Channel channel) {
        removeCallbacks(hideRunnable);

        // A null channel hides the strip at once and leaves the old texts in place.
        if(channel == null) {
            removeCallbacks(hideRunnable);
            setVisibility(GONE);
        } else {
            binding.number.setText(channel.getNumberString());
            binding.name.setText(channel.getName());
            binding.url.setText(channel.getUrl());
            // The new channel starts at 0%, and since that is not 100 no hide is scheduled, so the
            // strip stays up until that load completes.
            setProgress(0);
            setVisibility(VISIBLE);
        }
    }

    private void setProgress(int progress) {
        removeCallbacks(hideRunnable);

        // For example, 42 becomes "42%"; the doubled percent sign emits a literal %.
        binding.progress.setText(String.format(Locale.CHINA, "%d%%", progress));
        // Only exactly 100 schedules the hide; any other value leaves the strip showing.
        if(progress == 100) {
            // 立即显示完成，消隐延时
            postDelayed(hideRunnable, 3000);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelSourceChanged(ChannelSourceChangedEvent event) {
        Channel channel = CurrentChannel.channel;
        // Reacts only when the event's channel is the same object as the current channel, so
        // source changes on other channels do not refresh the strip.
        if(event.channel == channel) {
            setChannel(event.channel);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentChannelChanged(CurrentChannelChangedEvent event) {
        setChannel(event.channel);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageLoadingProgressChanged(PageLoadingProgressEvent event) {
        setProgress(event.progress);
    }
}
