/*
 * A full-screen layer that asks whether to leave the app. It inflates its own layout, wraps it in
 * an ExitConfirmBinding and wires the two buttons. Confirm finishes the hosting activity directly.
 * Cancel posts an OpenChannelsPanelEvent in STANDARD mode on the default EventBus.
 */
package com.evvitix.webviewtv.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.MergedRunnable;

import com.evvitix.webviewtv.v2.R;


import org.greenrobot.eventbus.EventBus;

import app.AppMode;

import databinding.ExitConfirmBinding;

import events.OpenChannelsPanelEvent;

/**
 * 退出确认
 * <p>Confirm finishes the activity; cancel returns to the player.</p>
 */
public final class ExitConfirmView extends FrameLayout {
    public final ExitConfirmBinding binding;

    public ExitConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflating against this view without attaching it lets the layout's root keep its layout_
        // attributes as FrameLayout params; addView then attaches it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_exit_confirm, this, false);
        addView(view);
        binding = new ExitConfirmBinding(view);
        // The view's context must be the Activity itself, or this cast fails on click.
        binding.target.setOnClickListener(v -> ((Activity) getContext()).finish());
        binding.cancel.setOnClickListener(v -> EventBus.getDefault().post(new OpenChannelsPanelEvent(AppMode.STANDARD)));
        // A clickable root consumes touches, so they don't reach the views underneath.
        setClickable(true);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a change to VISIBLE queues the focus request, and it runs on each such change; it
        // is posted so it runs after this change has been handled.
        super.setVisibility(visibility);
        // The confirm button takes focus.
        if (visibility == VISIBLE) post(new MergedRunnable(3, this));
    }
}
