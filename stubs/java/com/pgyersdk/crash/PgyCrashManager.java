// Stand-in for the Pgyer SDK (crash reporting service; not served by a registry): it does nothing real.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    /**
     * The body is empty here, so no crash handler is installed, unlike the Pgyer SDK, which
     * reports uncaught crashes.
     */
    public static void register(Context context) {
    }
}
