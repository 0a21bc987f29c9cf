/*
 * Shows playback settings for the current channel: a list of alternative source URLs, two
 * aspect-ratio buttons, the video resolution, a button that opens the channel URL in another app,
 * and time and speed fields. Bus events keep it in sync: source and channel changes refresh the
 * source list and toggle its visibility, aspect-ratio changes move the selected state between the
 * two buttons, and size changes rewrite the resolution text. Showing the view posts focusRunnable
 * and speedRunnable and focuses the selected ratio button; hiding it removes both runnables. Key
 * events that arrive while nothing inside has focus only move focus back to a ratio button.
 */
package com.evvitix.webviewtv.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.evvitix.webviewtv.playlist.Channel;
import com.evvitix.webviewtv.v2.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AspectRatio;
import core.CurrentChannel;

import databinding.ChannelSettingsBinding;

import events.ChannelSourceChangedEvent;
import events.CurrentChannelChangedEvent;
import events.VideoAspectRatioChangedEvent;
import events.VideoSizeChangedEvent;

import panel.AspectRatioClickListener;
import panel.OpenSourceLongClickListener;
import panel.SourceAdapter;

import util.Views;

/**
 * 频道播放设置
 * <p>播放地址列表、要求更改显示比例的选项等</p>
 */
@SuppressLint("SetTextI18n")
public final class ChannelSettingsView extends FrameLayout {
    public final ChannelSettingsBinding binding;
    public final SimpleDateFormat timeFormat;
    /**
     * Posted rather than run directly when the view is shown, so this focus request happens on a
     * later main-thread pass.
     */
    public final Runnable focusRunnable = this::focusSelectableView;
    /**
     * Constructed with this view; like focusRunnable, it is posted when the view is shown and
     * removed when it is hidden.
     */
    public final Runnable speedRunnable = new androidx.activity.MergedRunnable(10, this);

    public long lastSampleTime;
    public long lastSampleBytes;

    public ChannelSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.widget_channel_settings, this, false);
        addView(view);
        // missingId moves ahead of each lookup, so the exception below names the first view whose
        // lookup returned null.
        int missingId = R.id.openSourceUrl;
        Button openSourceUrl = (Button) ViewBindings.findChildViewById(view, R.id.openSourceUrl);
        if(openSourceUrl != null) {
            missingId = R.id.rbAspectRatio_16_9;
            Button rbAspectRatio_16_9 = (Button) ViewBindings.findChildViewById(view, R.id.rbAspectRatio_16_9);
            if(rbAspectRatio_16_9 != null) {
                missingId = R.id.rbAspectRatio_4_3;
                Button rbAspectRatio_4_3 = (Button) ViewBindings.findChildViewById(view, R.id.rbAspectRatio_4_3);
                if(rbAspectRatio_4_3 != null) {
                    missingId = R.id.rvSources;
                    RecyclerView rvSources = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rvSources);
                    if(rvSources != null) {
                        missingId = R.id.tvCurrentNetworkSpeed;
                        TextView tvCurrentNetworkSpeed = (TextView) ViewBindings.findChildViewById(view, R.id.tvCurrentNetworkSpeed);
                        if(tvCurrentNetworkSpeed != null) {
                            missingId = R.id.tvCurrentTime;
                            TextView tvCurrentTime = (TextView) ViewBindings.findChildViewById(view, R.id.tvCurrentTime);
                            if(tvCurrentTime != null) {
                                missingId = R.id.tvSource;
                                TextView tvSource = (TextView) ViewBindings.findChildViewById(view, R.id.tvSource);
                                if(tvSource != null) {
                                    missingId = R.id.tvVideoSize;
                                    TextView tvVideoSize = (TextView) ViewBindings.findChildViewById(view, R.id.tvVideoSize);
                                    if(tvVideoSize != null) {
                                        binding = new ChannelSettingsBinding(openSourceUrl, rbAspectRatio_16_9, rbAspectRatio_4_3,
                                                rvSources, tvCurrentNetworkSpeed, tvCurrentTime, tvSource, tvVideoSize);

                                        // The pattern HH:mm:ss gives 24-hour times such as
                                        // 09:05:30.
                                        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

                                        setClickable(true);
                                        setFocusable(false);

                                        rvSources.setLayoutManager(new LinearLayoutManager(context));
                                        // The adapter receives this view, and the event handlers
                                        // below refresh it through notifyDataSetChanged.
                                        rvSources.setAdapter(new SourceAdapter(this, 1));

                                        // The buttons get listener arguments 0 and 1; their
                                        // selected state is set only by selectAspectRatioButton
                                        // when a VideoAspectRatioChangedEvent arrives.
                                        rbAspectRatio_16_9.setOnClickListener(new AspectRatioClickListener(0));
                                        rbAspectRatio_4_3.setOnClickListener(new AspectRatioClickListener(1));

                                        // Opens the current channel's URL in another app. With no
                                        // current channel or no URL, nothing happens.
                                        openSourceUrl.setOnClickListener(v -> {
                                                    Channel current = CurrentChannel.channel;
                                                    if(current != null && current.getUrl() != null) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(current.getUrl()));
                                                        // Starting an activity from a context that is not an
                                                        // Activity requires FLAG_ACTIVITY_NEW_TASK, so the
                                                        // flag is added only in that case.
                                                        if(!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        try {
                                                            // When no app can handle the URI the exception is
                                                            // swallowed and the click does nothing.
                                                            context.startActivity(intent);
                                                        } catch (ActivityNotFoundException ignored) {
                                                            // 没有可打开该地址的应用
                                                        }
                                                    }
                                                }
                                        );

                                        openSourceUrl.setOnLongClickListener(new OpenSourceLongClickListener(context));

                                        EventBus.getDefault().register(this);
                                        Views.onBusWhileAttached(this);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String s = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(s);
    }

    @Override
    public final boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // When focus is outside this panel, the key is used up only to move focus to the selected
        // ratio button, falling back to 4:3 whenever 16:9 is not selected; the next key is then
        // dispatched normally.
        if(!hasFocus()) {
            Button selected = binding.rbAspectRatio_16_9.isSelected() ?
                    binding.rbAspectRatio_16_9
                    : binding.rbAspectRatio_4_3;
            selected.requestFocus();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 选中指定比例按钮
     */
    private void selectAspectRatioButton(AspectRatio ratio) {
        // Each button's selected state is set on its own, so a ratio equal to neither constant
        // leaves both buttons unselected.
        binding.rbAspectRatio_16_9.setSelected(ratio == AspectRatio.RATIO_16_9);
        binding.rbAspectRatio_4_3.setSelected(ratio == AspectRatio.RATIO_4_3);
    }

    // 当播放源或当前频道变化时更新界面

    @SuppressLint("NotifyDataSetChanged")
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelSourceChanged(ChannelSourceChangedEvent event) {
        // 播放源发生改变
        binding.rvSources.getAdapter().notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentChannelChanged(CurrentChannelChangedEvent event) {
        // 当前频道发生改变
        Channel channel = event.channel;
        if(channel != null) {
            List<String> urls = channel.getUrls();
            // The list and its title show only with at least two URLs, since a single URL leaves
            // no choice; with one URL, an empty list or a null list, both are hidden.
            boolean hasUrl = urls != null && urls.size() >= 2;
            binding.tvSource.setVisibility(hasUrl ? VISIBLE : GONE);
            binding.rvSources.setVisibility(hasUrl ? VISIBLE : GONE);
        } else {
            binding.tvSource.setVisibility(GONE);
            binding.rvSources.setVisibility(GONE);
        }
        // The adapter is refreshed in both branches, including a null channel, so it reloads for
        // whatever channel is now current.
        binding.rvSources.getAdapter().notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoAspectRatioChanged(VideoAspectRatioChangedEvent event) {
        // 视频比例显示发生改变
        selectAspectRatioButton(event.ratio);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSizeChanged(VideoSizeChangedEvent event) {
        // 视频分辨率发生改变时更新界面
        Point size = event.size;
        TextView target = binding.tvVideoSize;
        // A zero in either dimension shows the unknown string; for example, (1920, 1080) shows
        // "1920x1080" but (1920, 0) shows unknown.
        if(size.x != 0 && size.y != 0) {
            target.setText(size.x + "x" + size.y);
        } else {
            target.setText(R.string.unknown);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // super runs first, so the view is already VISIBLE when its children are asked to take
        // focus.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // 聚焦默认的比例按钮
            post(focusRunnable);
            post(speedRunnable);
            // 确定默认聚焦的按钮
            Button selected = binding.rbAspectRatio_16_9.isSelected() ?
                    binding.rbAspectRatio_16_9
                    : binding.rbAspectRatio_4_3;
            selected.requestFocus();
        } else {
            // Hiding cancels both pending runnables so they do not run against a hidden panel.
            removeCallbacks(focusRunnable);
            removeCallbacks(speedRunnable);
        }
    }

    /**
     * 聚焦当前可用的视频比例按钮
     */
    private void focusSelectableView() {
        Button target;
        // Prefers 16:9 when visible, then 4:3; if neither is visible, focus is left where it is.
        if(binding.rbAspectRatio_16_9.getVisibility() == VISIBLE) {
            target = binding.rbAspectRatio_16_9;
        } else if(binding.rbAspectRatio_4_3.getVisibility() == VISIBLE) {
            target = binding.rbAspectRatio_4_3;
        } else {
            target = null;
        }
        if(target != null) target.requestFocus();
    }
}
