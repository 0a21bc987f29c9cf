/*
 * Hosts the full-screen web player, turns remote keys and touches into bus events, and loads pages
 * when the bus requests a channel or source change. The player layout is inflated once; if that
 * throws, an error layout is shown instead and binding stays null, which every handler checks
 * before touching the web view. Up and down keys post TurnChannelEvent, enter, center and menu
 * post OpenChannelsPanelEvent with different modes, and a single tap posts SingleTapEvent with its
 * coordinates. Loading a new channel then posts CurrentChannelChangedEvent carrying the previous
 * and the new channel.
 */
package com.evvitix.webviewtv.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evvitix.webviewtv.playlist.Channel;
import com.evvitix.webviewtv.v2.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.AppBase;
import core.CurrentChannel;
import app.AppMode;

import databinding.ChannelPlayerBinding;

import events.CurrentChannelChangedEvent;
import events.OpenChannelsPanelEvent;
import events.RequestChangeChannelSourceEvent;
import events.RequestChangeCurrentChannelEvent;
import events.RequestChangeVideoAspectRatioEvent;
import events.SingleTapEvent;
import events.TurnChannelEvent;

import util.Views;

/**
 * 全屏显示网页播放器
 */
public final class ChannelPlayerView extends FrameLayout implements GestureDetector.OnGestureListener {
    public final ChannelPlayerBinding binding;
    public final GestureDetector gestureDetector;

    public ChannelPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Holds either the inflated binding or the Throwable from a failed inflate, so one
        // variable carries the outcome to the fallback check below.
        Object _binding;
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            _binding = ChannelPlayerBinding.inflate(inflater, this);
        } catch (Throwable e) {
            // 记下加载失败的异常
            _binding = e;
        }
        if(_binding instanceof Throwable) {
            // 播放器无法加载时显示错误页面
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.widget_web_view_error, this, false);
            addView(view);
            if(view == null) {
                throw new NullPointerException("rootView");
            }
            _binding = null;
        }
        // After the fallback step this is either a real binding or null, and casting null
        // succeeds.
        binding = (ChannelPlayerBinding) _binding;
        gestureDetector = new GestureDetector(context, this);

        setBackgroundColor(Color.BLACK);

        if(binding != null) {
            // Only wired when the player layout inflated.
            binding.webView.setFullscreenContainer(binding.fullscreenContainer);
        }

        Views.setUp(this);
        EventBus.getDefault().register(this);
        Views.onBusWhileAttached(this);
    }

    private void triggerOpenMenuEvent() {
        OpenChannelsPanelEvent openChannelsPanelEvent = new OpenChannelsPanelEvent(AppMode.CHANNELS);
        EventBus.getDefault().post(openChannelsPanelEvent);
    }

    private void triggerOpenSettingsEvent() {
        OpenChannelsPanelEvent openChannelsPanelEvent = new OpenChannelsPanelEvent(AppMode.CHANNEL_SETTINGS);
        EventBus.getDefault().post(openChannelsPanelEvent);
    }

    @Override
    public final boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Acting only on ACTION_UP makes each press fire once; the ACTION_DOWN half is ignored but
        // still consumed by the return below.
        if(event.getAction() == KeyEvent.ACTION_UP) {   // 仅对KEY_UP响应
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP -> {
                    // With the preference unset (false), UP posts TurnChannelEvent(false) and DOWN
                    // posts TurnChannelEvent(true); turning the preference on swaps which key
                    // sends which value.
                    boolean reverse = AppBase.prefs().getBoolean("turn_channel_reverse", false);
                    EventBus.getDefault().post(new TurnChannelEvent(reverse));
                }
                case KeyEvent.KEYCODE_DPAD_DOWN -> {
                    boolean reverse = !AppBase.prefs().getBoolean("turn_channel_reverse", false);
                    EventBus.getDefault().post(new TurnChannelEvent(reverse));
                }
                case KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    triggerOpenMenuEvent();
                }
                case KeyEvent.KEYCODE_MENU -> {
                    triggerOpenSettingsEvent();
                }
            }
        }
        // Returns true for every key, handled or not, and never calls super, so keys are not
        // passed on to child views such as the web view.
        return true;
    }

    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // Touches go only to the gesture detector and not to child views; the result is whatever
        // the listener callbacks below return for the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public final boolean dispatchGenericMotionEvent(@NonNull MotionEvent event) {
        // Returning false without calling super leaves generic motion events unhandled and
        // undelivered to children.
        return false;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestChangeChannelSource(RequestChangeChannelSourceEvent event) {
        if(binding != null) {
            // 跳转到新的地址
            Channel channel = event.channel;
            // The channel's source index is updated before getUrl is read, so the loaded address
            // follows event.index.
            channel.setSourceIndex(event.index);
            binding.webView.loadUrl(channel.getUrl());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestChangeCurrentChannel(RequestChangeCurrentChannelEvent event) {
        if(binding != null) {
            // 跳转到新的频道
            Channel channel = event.channel;
            String url;
            // A missing channel, or a channel without a URL, loads about:blank and clears the
            // page.
            if(channel == null || (url = channel.getUrl()) == null) {
                url = "about:blank";
            }
            binding.webView.loadUrl(url);
            // 更新当前频道
            CurrentChannelChangedEvent ev = new CurrentChannelChangedEvent(CurrentChannel.channel, channel);
            EventBus.getDefault().post(ev);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestChangeVideoAspectRatio(RequestChangeVideoAspectRatioEvent event) {
        if(binding != null) {
            binding.webView.setAspectRatio(event.ratio);
        }
    }

    // GestureDetector.OnGestureListener

    @Override
    public final boolean onDown(@NonNull MotionEvent e) {
        // Returning true from onDown lets the detector keep tracking the gesture, so that
        // onSingleTapUp can be reported later.
        return true;
    }

    @Override
    public final void onShowPress(@NonNull MotionEvent e) {
        // Do nothing
    }

    @Override
    public final boolean onSingleTapUp(@NonNull MotionEvent e) {
        // The tap position is posted in this view's own coordinates.
        SingleTapEvent singleTapEvent = new SingleTapEvent(new PointF(e.getX(), e.getY()));
        EventBus.getDefault().post(singleTapEvent);
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(@NonNull MotionEvent e) {
        // Do nothing
    }

    @Override
    public final boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
