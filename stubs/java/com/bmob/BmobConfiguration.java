// Stand-in for the Bmob SDK (cloud service; not served by a registry): it does nothing real.
package com.bmob;

import android.content.Context;

public class BmobConfiguration {

    private BmobConfiguration() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder customExternalCacheDir(String dir) {
            return this;
        }

        public BmobConfiguration build() {
            return new BmobConfiguration();
        }
    }
}
