/*
 * Stand-in for the networkmanager library's Tovuti (not served): reports the active network from
 * ConnectivityManager, once when monitoring starts and again on each CONNECTIVITY_ACTION broadcast.
 */
package com.androidstudy.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Tovuti {
    private static Tovuti instance;

    private final Context context;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    private Tovuti(Context context) {
        this.context = context;
    }

    public static synchronized Tovuti from(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Tovuti(context.getApplicationContext());
        }
        return instance;
    }

    /** The first report gives the state at once, after this call returns. */
    public Tovuti monitor(final Monitor.ConnectivityListener listener) {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean connected = network != null && network.isConnected();
                // Every mobile network counts as slow here; the networkmanager library also rates
                // fast mobile subtypes, such as LTE, as fast.
                listener.onConnectivityChanged(connected ? network.getType() : -1, connected,
                        connected && network.getType() != ConnectivityManager.TYPE_MOBILE);
            }
        };
        receivers.add(receiver);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onReceive(context, null);
            }
        });
        return this;
    }

    public void stop() {
        for (BroadcastReceiver receiver : receivers) context.unregisterReceiver(receiver);
        receivers.clear();
    }
}
