/*
 * Reduces each connectivity broadcast to one boolean, which is true only when an active network
 * exists and reports itself connected. It passes that value to onConnectionChanged, which
 * subclasses override to update their own screen.
 */
package com.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlanex.gkingujrati.ey_job.show_jobs;

/**
 * Registered by show_jobs for CONNECTIVITY_ACTION: tells the screen whether the device is online.
 * The receivers of the other screens differ only in the screen they tell.
 */
public class NetworkChangeReceiverJob extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that case counts
        // as offline.
        onConnectionChanged(info != null && info.isConnected());
    }

    protected void onConnectionChanged(boolean isOnline) {
        // A static call, so the screen is updated without the receiver holding a reference to it.
        show_jobs.showConnectionStatus(isOnline);
    }
}
