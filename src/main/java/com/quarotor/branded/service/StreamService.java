/*
 * Starts and stops the one live-stream MediaPlayer on start-command actions. Play opens the URL
 * from StationManager.getStreamUrl and marks LISTENLIVE as current, and stop releases the player.
 * Every command then pushes the playing flag to the media session and to the foreground
 * notification.
 */
package com.quarotor.branded.service;

import android.content.Intent;
import android.media.MediaPlayer;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.helper.StationManager;
import com.quarotor.branded.receiver.NotificationPlayerBroadcastReceiver;

/**
 * Plays the live stream: the saved stream URL, or the station's own. Play and stop arrive as start
 * commands from the lock screen and from Android Auto.
 */
public class StreamService extends AndroidAutoService {
    // Every start command drives the one stream player of the app.
    private static MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BrandedApplication app = BrandedApplication.getContext();
        String action = intent == null ? null : intent.getAction();
        if ("com.quarotor.theteam1045.ACTION_PLAYER_PLAY".equals(action)) {
            // The URL is read on each play, so a station saved with saveStreamUrl since the last
            // play is the one that starts.
            mediaPlayer = playUrl(mediaPlayer, StationManager.getStreamUrl(this));
            app.setCurrentPlayer(BrandedApplication.PlayerType.LISTENLIVE);
            app.setPlaying(true);
        } else if ("com.quarotor.theteam1045.ACTION_PLAYER_STOP".equals(action)) {
            if (mediaPlayer != null) {
                // Released, not paused: the next play reopens the URL from scratch, and until then
                // Host.playing reports nothing.
                mediaPlayer.release();
                mediaPlayer = null;
            }
            app.setPlaying(false);
        }
        // Other actions, or none, leave the player alone but still refresh the session and the
        // notification from the flag.
        toggleMediaPlaybackState(app.isPlaying());
        startPlayerForeground("Listen Live", app.isPlaying(), NotificationPlayerBroadcastReceiver.class);
        return START_NOT_STICKY;
    }
}
