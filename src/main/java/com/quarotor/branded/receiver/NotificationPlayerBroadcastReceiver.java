/*
 * Turns the lock-screen notification's stop and play broadcasts into StreamService commands. Each
 * recognized broadcast action is mapped to the matching service action, the service is started in
 * the foreground, and the tap is logged to analytics with the "lock screen" source.
 */
package com.quarotor.branded.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.quarotor.branded.helper.Analytics;
import com.quarotor.branded.service.StreamService;

public class NotificationPlayerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both arguments are checked before use, and a null context or intent makes the receiver
        // do nothing.
        if(context == null || intent == null) {
            return;
        }

        // An action other than the two player broadcasts matches neither check and is ignored.
        if(intent.getAction().equals("com.quarotor.theteam1045.BROADCAST_PLAYER_STOP")) {
            Intent start = new Intent(context, StreamService.class);
            start.setAction("com.quarotor.theteam1045.ACTION_PLAYER_STOP");
            // Ensures you create a proper foreground service compatible with all Android versions
            ContextCompat.startForegroundService(context, start);
            Analytics.getInstance(context).trackFirebaseStreamingPlayerEvent("pause", "lock screen", context);
        } else if(intent.getAction().equals("com.quarotor.theteam1045.BROADCAST_PLAYER_PLAY")) {

            Intent start = new Intent(context, StreamService.class);
            start.setAction("com.quarotor.theteam1045.ACTION_PLAYER_PLAY");
            // Ensures you create a proper foreground service compatible with all Android versions
            ContextCompat.startForegroundService(context, start);
            Analytics.getInstance(context).trackFirebaseStreamingPlayerEvent("play", "lock screen", context);

        }
    }
}
