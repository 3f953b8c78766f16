/*
 * Broadcast receiver whose onReceive is empty: any broadcast delivered to it ends there without
 * effect.
 */
package com.jalvolia.occasion.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushServiceReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
