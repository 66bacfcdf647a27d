/*
 * Builds a Universal Image Loader configuration whose default display options cache each image
 * both in memory and on disk. Because it is built on the application context, the configuration
 * keeps no Activity alive.
 */
package com.brivonix.gbigama;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Konfigurasi Universal Image Loader yang dipakai semua layar.
 */
public class UILConfig {
    public static ImageLoaderConfiguration config(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build();
    }
}
