/*
 * Service stub whose onBind returns null, so a client that binds gets no interface; it does
 * nothing else.
 */
package com.jalvolia.occasion.BroadcastReceiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class HeadlessSmsSendService extends Service {
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
