/*
 * Stand-in for the outside helper library com.xinbo.utils (not served by any registry):
 * UILUtils shows an image from a URL by handing on to universal-image-loader.
 */
package com.xinbo.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UILUtils {

    /** Loads uri into imageView; initialises the ImageLoader with defaults if the app has not. */
    public static void displayImage(String uri, ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        loader.displayImage(uri, imageView);
    }
}
