// Stand-in for ActiveAndroid (an ORM the app initialises but does not use; not served by a
// registry): it does nothing real.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    /**
     * ActiveAndroid's own initialize sets up its database and model cache; here no database is
     * opened.
     */
    public static void initialize(Context context) {
    }
}
