/*
 * Turns the lock-screen stop and play broadcasts into PodcastService stop and play actions, but
 * only while BrandedApplication has a selected podcast. Each handled tap records two analytics
 * events, a generic podcast event and a player event, both tagged with the selected podcast.
 */
package com.quarotor.branded.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.helper.Analytics;
import com.quarotor.branded.service.PodcastService;

public class NotificationPodcastPlayerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(context == null || intent == null) {
            return;
        }

        if(intent.getAction().equals("com.quarotor.theteam1045.BROADCAST_PLAYER_STOP")) {
            // Without a selected podcast the broadcast is dropped: PodcastService is not started
            // and no analytics are recorded.
            if(BrandedApplication.getContext().getSelectedPodcast() == null) {
                return;
            }
            Intent start = new Intent(context, PodcastService.class);
            start.setAction("com.quarotor.theteam1045.ACTION_PLAYER_STOP");
            // Ensures you create a proper foreground service compatible with all Android versions
            ContextCompat.startForegroundService(context, start);
            // Stop is logged as "pause" here and as AUDIO_PAUSE in the player event on the next
            // line. The play branch below pairs "play" with AUDIO_PLAYBACK.
            Analytics.getInstance(context).trackFirebasePodcastEvent("pause", BrandedApplication.getContext().getSelectedPodcast(), null, context);
            Analytics.getInstance(context).trackFirebasePodcastPlayerEvent(Analytics.PodcastPlayerEvent.AUDIO_PAUSE, "lock screen", BrandedApplication.getContext().getSelectedPodcast(), context);

        } else if(intent.getAction().equals("com.quarotor.theteam1045.BROADCAST_PLAYER_PLAY")) {
            // This is the same guard as in the stop branch, so play also needs a selected podcast
            // before the service start and both analytics events.
            if(BrandedApplication.getContext().getSelectedPodcast() == null) {
                return;
            }
            Intent start = new Intent(context, PodcastService.class);
            start.setAction("com.quarotor.theteam1045.ACTION_PLAYER_PLAY");
            // Ensures you create a proper foreground service compatible with all Android versions
            ContextCompat.startForegroundService(context, start);
            Analytics.getInstance(context).trackFirebasePodcastEvent("play", BrandedApplication.getContext().getSelectedPodcast(), null, context);
            Analytics.getInstance(context).trackFirebasePodcastPlayerEvent(Analytics.PodcastPlayerEvent.AUDIO_PLAYBACK, "lock screen", BrandedApplication.getContext().getSelectedPodcast(), context);

        }
    }
}
