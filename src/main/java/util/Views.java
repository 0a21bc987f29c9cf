package util;

import android.view.View;

public final class Views {
    /**
     * Lets a full-screen view take the remote's keys and keeps the screen on while it shows.
     */
    public static void setUp(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setKeepScreenOn(true);
    }
}
