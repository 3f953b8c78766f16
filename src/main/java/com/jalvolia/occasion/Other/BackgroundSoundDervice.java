/*
 * Plays one bundled sound resource on repeat while the service runs: onCreate prepares a looping
 * player, each start command starts it, and onDestroy stops and releases it.
 */
package com.jalvolia.occasion.Other;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.jalvolia.occasion.R;

/**
 * Plays the bundled track in a loop from its start until it is stopped.
 */
public class BackgroundSoundDervice extends Service {

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = MediaPlayer.create(this, R.raw.background_music);
        player.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        player.start();
        // Asks the system to recreate the service after killing it, which starts the looping track
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        player.stop();
        player.release();
        super.onDestroy();
    }
}
