// Stand-in for the Bmob SDK (cloud service; not served by a registry): it does nothing real.
package com.bmob;

import android.content.Context;

public class BmobPro {

    private static final BmobPro INSTANCE = new BmobPro();

    public static BmobPro getInstance(Context context) {
        return INSTANCE;
    }

    public void initConfig(BmobConfiguration config) {
    }
}
