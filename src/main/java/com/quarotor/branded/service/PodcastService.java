/*
 * Runs the one podcast MediaPlayer in response to start-command actions, and lists playlists and
 * their podcasts for Android Auto. onStartCommand reads the selected podcast, then either loads it
 * afresh or acts on the player already loaded. It then records PODCASTS as the current player,
 * publishes the playing flag to the media session and posts the foreground notification. The two
 * generators append to the caller's list, close the Realm they are given and send the list; the
 * playlist id links the first level to the second.
 */
package com.quarotor.branded.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;
import com.quarotor.branded.receiver.NotificationPodcastPlayerBroadcastReceiver;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Plays the selected podcast. Play, resume, pause and the 30 s jumps arrive as start commands from
 * the lock screen and from Android Auto.
 */
public class PodcastService extends AndroidAutoService {
    /**
     * 30 s in milliseconds, the unit MediaPlayer positions use; two forward jumps from 0 reach
     * 60000.
     */
    private static final int JUMP_MILLISECONDS = 30000;
    // Every start command drives the one podcast player of the app.
    private static MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BrandedApplication app = BrandedApplication.getContext();
        Podcast podcast = app.getSelectedPodcast();
        // A null intent counts as no action, so only the shared state and the notification are
        // refreshed.
        String action = intent == null ? null : intent.getAction();
        boolean play = "com.quarotor.theteam1045.ACTION_PLAYER_PLAY".equals(action);
        // A podcast picked in the browse tree plays from its start, and so does play with nothing loaded.
        if ("com.quarotor.theteam1045.ACTION_PLAYER_PLAY_REMOTE".equals(action) || (play && mediaPlayer == null)) {
            // With no selected podcast nothing loads, and the playing flag keeps its previous
            // value.
            if (podcast != null) {
                // The returned player replaces the static one, and every later action acts on it.
                mediaPlayer = playUrl(mediaPlayer, podcast.getPodcastURL());
                app.setPodcastPlaying(true);
            }
        } else if (mediaPlayer != null) {
            if (play) {
                // Resumes from the paused position instead of reloading the URL, unlike the remote
                // play above.
                mediaPlayer.start();
                app.setPodcastPlaying(true);
            } else if ("com.quarotor.theteam1045.ACTION_PLAYER_STOP".equals(action)) {
                // Stop only pauses, keeping the player and its position so that the next play
                // resumes; StreamService instead releases its player.
                mediaPlayer.pause();
                app.setPodcastPlaying(false);
            } else if ("com.quarotor.theteam1045.ACTION_PLAYER_BACKWARD".equals(action)) {
                // Clamped at 0: from 20000 a backward jump goes to 0, not -10000.
                mediaPlayer.seekTo(Math.max(0, mediaPlayer.getCurrentPosition() - JUMP_MILLISECONDS));
            } else if ("com.quarotor.theteam1045.ACTION_PLAYER_FORWARD".equals(action)) {
                // The upper end is left to the player; position plus 30000 is passed as it is.
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + JUMP_MILLISECONDS);
            }
        }
        // Set on every command, even one that changed nothing, so the podcast player counts as
        // current from then on.
        app.setCurrentPlayer(BrandedApplication.PlayerType.PODCASTS);
        // The session state and the notification follow the flag, not the action, so an ignored
        // action reports the previous state again.
        toggleMediaPlaybackState(app.isPodcastPlaying());
        // Falls back to the title Podcasts when nothing is selected.
        startPlayerForeground(podcast == null ? "Podcasts" : podcast.getTitle(), app.isPodcastPlaying(), NotificationPodcastPlayerBroadcastReceiver.class);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * The playlists, as browsable items identified by their playlistId.
     */
    public static void generateAndroidAutoPlaylistItems(Result<List<MediaBrowserCompat.MediaItem>> result, Realm realm, RealmResults<PodcastPlaylist> playlists, List<MediaBrowserCompat.MediaItem> mediaItems, Context context) {
        // Items keep the order of the given results; a playlist with no podcasts still appears, as
        // an empty folder.
        for (PodcastPlaylist playlist : playlists) {
            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(playlist.getPlaylistId()).setTitle(playlist.getTitle()).build();
            mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        }
        realm.close();
        result.sendResult(mediaItems);
    }

    /**
     * The podcasts of the playlist parentId, as playable items identified by their podcastId.
     */
    public static void generateAndroidAutoPodcastItems(Result<List<MediaBrowserCompat.MediaItem>> result, Realm realm, String parentId, List<MediaBrowserCompat.MediaItem> mediaItems, Context context) {
        // Matches playlistId exactly. An unknown parentId gives an empty list, which is still
        // sent.
        for (Podcast podcast : realm.where(Podcast.class).equalTo("playlistId", parentId).findAll()) {
            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(podcast.getPodcastId()).setTitle(podcast.getTitle()).build();
            mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        realm.close();
        result.sendResult(mediaItems);
    }
}
