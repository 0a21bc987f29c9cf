/*
 * Replaces TrafficStats in tests so every uid's received bytes come from the static received
 * field, which tests raise between readings; sent bytes are always zero.
 */
package com.evvitix.webviewtv;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Traffic counts that a test sets. */
@Implements(TrafficStats.class)
public class ShadowTraffic {
    public static long received;

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return received;
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return 0;
    }
}
