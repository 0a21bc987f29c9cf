/*
 * Builds the app settings panel: it inflates its layout into itself, connects a list adapter, and
 * records taps on the title in timestamps through MergedFunction kind 1. Each time it is made
 * visible, it posts MergedRunnable kind 8, which focuses the first child of the list.
 */
package com.evvitix.webviewtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.MergedRunnable;
import androidx.lifecycle.MergedFunction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvitix.webviewtv.v2.R;

import databinding.AppSettingsBinding;

import panel.SourceAdapter;

/**
 * 应用设置
 * <p>The settings list; taps on the title count towards the developer playlist (MergedFunction case 1).</p>
 */
public final class AppSettingsView extends FrameLayout {
    public final AppSettingsBinding binding;
    /** Times of the last taps on the title, oldest first. */
    public final long[] timestamps = new long[5];

    public AppSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflating with attachToRoot false and then calling addView makes the layout's root a
        // single child of this FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_app_settings, this, false);
        addView(view);
        binding = new AppSettingsBinding(view);
        binding.list.setLayoutManager(new LinearLayoutManager(context));
        binding.list.setAdapter(new SourceAdapter(this, 2));
        // One MergedFunction serves every click, so all taps share this view's timestamps array.
        // Its five slots mean that five taps within 2000 ms trigger the switch.
        MergedFunction tap = new MergedFunction(1, this);
        binding.title.setOnClickListener(v -> tap.invoke());
        // A clickable view consumes touches, so taps on the panel's empty area do not pass to
        // views behind it.
        setClickable(true);
    }

    @Override
    public void setVisibility(int visibility) {
        // super runs first, so the view is already visible when the focus task is posted; a new
        // task is posted on every VISIBLE call.
        super.setVisibility(visibility);
        // The first setting takes focus once the list is laid out.
        if (visibility == VISIBLE) post(new MergedRunnable(8, this));
    }
}
