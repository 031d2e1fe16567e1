/*
 * Reports whether the active network can reach the internet over Wi-Fi or cellular.
 */
package com.quasadex.bookshelf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkChecker {

    private final Context context;


    public NetworkChecker(Context context) {
        this.context = context;
    }


    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager)
                this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network n = cm.getActiveNetwork();

        if (n != null) {
            NetworkCapabilities nc = cm.getNetworkCapabilities(n);

            // Needs both a Wi-Fi or cellular transport and the INTERNET capability; an
            // Ethernet-only network or missing capabilities give false, as does having no active
            // network.
            return ((nc != null) &&
                    ((nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                     (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) &&
                     (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))));
        }

        return false;
    }

}
