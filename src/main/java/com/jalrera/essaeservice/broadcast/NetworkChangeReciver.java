/*
 * Relays connectivity changes: when NetworkUtils reports a connection, it sends a
 * BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE broadcast, which SupportActivity's network receiver
 * handles; a disconnection sends nothing.
 */
package com.jalrera.essaeservice.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrera.essaeservice.utils.NetworkUtils;

public class NetworkChangeReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isConnected(context)) {
            Intent intentNew=new Intent("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE");
            context.sendBroadcast(intentNew);
        }
    }


}
