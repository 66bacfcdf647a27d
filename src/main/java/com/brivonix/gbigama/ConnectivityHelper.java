/*
 * Returns true only when a ConnectivityManager exists and its active network reports connected; no
 * manager or no active network gives false. It checks the link state only, not whether a server
 * can be reached.
 */
package com.brivonix.gbigama;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Cek apakah perangkat sedang terhubung ke jaringan.
 */
public class ConnectivityHelper {
    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
