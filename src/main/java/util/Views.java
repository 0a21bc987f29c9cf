/*
 * Helpers for full-screen views. setUp lets a view take key focus and keep the screen on.
 * onBusWhileAttached ties a view's registration on the default EventBus to whether it is attached
 * to a window.
 */
package util;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

public final class Views {
    /**
     * Lets a full-screen view take the remote's keys and keeps the screen on while it shows.
     */
    public static void setUp(View view) {
        view.setFocusable(true);
        // Focusable in touch mode lets the view keep focus after touch input as well as key input.
        view.setFocusableInTouchMode(true);
        view.setKeepScreenOn(true);
    }

    /**
     * Takes a view that registered on the default bus off it when its window goes, so that a
     * destroyed activity's view gets no more events, and registers it again when attached anew.
     */
    public static void onBusWhileAttached(View view) {
        // The listener reacts only to later changes; a view already attached when this is called
        // stays as it is until it next detaches.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // EventBus throws when an object registers twice, hence the check. Registering
                // also requires the view to have @Subscribe methods.
                if(!EventBus.getDefault().isRegistered(v)) EventBus.getDefault().register(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(v);
            }
        });
    }
}
