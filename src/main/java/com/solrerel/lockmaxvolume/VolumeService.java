/*
 * Foreground service that holds every listed audio stream at its maximum volume. On creation it
 * posts a low-importance notification and raises each stream. It then registers a receiver, so
 * each volume-change broadcast runs the same pass again until onDestroy unregisters it.
 */
package com.solrerel.lockmaxvolume;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class VolumeService extends Service {

    /**
     * These are the streams held at maximum; a stream left out here is never corrected.
     */
    private static final int[] STREAMS = {
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL
    };

    private AudioManager audioManager;

    // 音量变化时恢复最大音量
    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            holdMaxVolume();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O, so older versions build the
        // notification without creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(
                    "volume_lock", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(1, new NotificationCompat.Builder(this, "volume_lock")
                .setSmallIcon(R.mipmap.lock)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.volume_locked))
                .build());

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        holdMaxVolume();
    }

    private void holdMaxVolume() {
        for (int stream : STREAMS) {
            int max = audioManager.getStreamMaxVolume(stream);
            // Only streams below maximum are set, so any broadcast caused by a correction leads to
            // a pass that changes nothing.
            if (audioManager.getStreamVolume(stream) != max) {
                // Flag 0 sets the volume without showing volume UI or playing a sound.
                audioManager.setStreamVolume(stream, max, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(volumeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }
}
