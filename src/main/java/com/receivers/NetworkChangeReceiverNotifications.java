/*
 * Keeps the base class's online check and sends the result to show_notification's connection
 * banner.
 */
package com.receivers;

import com.lanlanex.gkingujrati.ey_notification.show_notification;

/** Registered by show_notification for CONNECTIVITY_ACTION. */
public class NetworkChangeReceiverNotifications extends NetworkChangeReceiverJob {

    @Override
    protected void onConnectionChanged(boolean isOnline) {
        show_notification.updateConnectionBanner(isOnline);
    }
}
