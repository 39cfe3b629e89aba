package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Replacement for LitePal's application class (LitePal is not served by a registry): it keeps the
 * application Context for the ORM in org.litepal.crud and org.litepal.tablemanager.
 */
public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /**
     * Returns null in this stub when no instance has been built yet, unlike LitePal, which throws
     * then.
     */
    public static Context getContext() {
        return sContext;
    }
}
