/*
 * Reuses the base class's online check and forwards the result to show_suvichar's connection
 * banner.
 */
package com.receivers;

import com.lanlanex.gkingujrati.ey_suvichar.show_suvichar;

/** Registered by show_suvichar for CONNECTIVITY_ACTION. */
public class NetworkChangeReceiverSuvi extends NetworkChangeReceiverJob {

    @Override
    protected void onConnectionChanged(boolean isOnline) {
        show_suvichar.updateConnectionBanner(isOnline);
    }
}
