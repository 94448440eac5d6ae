/*
 * Serves the app to Android Auto. It builds the browse tree the car screen shows and turns the
 * car's transport controls, media buttons and custom actions into intents for StreamService and
 * PodcastService, which do the playback. onCreate sets up one MediaSessionCompat, reusing the one
 * stored in BrandedApplication if present, and publishes its token so browser clients can connect.
 * Which service a command reaches depends on BrandedApplication's current player type and on
 * Utility.isRadiopup(), which also selects the browse tree layout. Protected helpers publish a
 * playback state to the session and build a foreground notification tied to its token.
 */
package com.quarotor.branded.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.R;
import com.quarotor.branded.helper.Analytics;
import com.quarotor.branded.helper.StationManager;
import com.quarotor.branded.helper.Utility;
import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends MediaBrowserServiceCompat, so the car host binds to it for browsing and reaches playback
 * through the session token set in setupMediaSession.
 */
public class AndroidAutoService extends MediaBrowserServiceCompat {

    /**
     * These media ids name the browse tree nodes. onLoadChildren compares parentId against them to
     * pick which list to build, and passes any other parentId on to StationManager or
     * PodcastService.
     */
    public static final String FAVORITES_MEDIA_ID = "favoritesMediaId";
    private static final String LISTEN_LIVE_MEDIA_ID = "listenLiveMediaId";
    private static final String PODCASTS_MEDIA_ID = "podcastsMediaId";
    private static final String MARKETS_MEDIA_ID = "marketsMediaId";
    private static final String GENRES_MEDIA_ID = "genresMediaId";
    private static final String ROOT_MEDIA_ID = "rootMediaId";
    /**
     * Custom action names matched in onCustomAction; each one is forwarded to PodcastService as a
     * backward or forward jump action.
     */
    public static final String CUSTOM_ACTION_JUMP_BACKWARD  = "jumpBack30";
    public static final String CUSTOM_ACTION_JUMP_FORWARD  = "jumpForward30";
    /**
     * Token of mSession, kept so startPlayerForeground can link its MediaStyle notification to the
     * session.
     */
    private MediaSessionCompat.Token mSessionToken;
    /**
     * Created here or taken from BrandedApplication, so the session can outlive a single instance
     * of this service.
     */
    protected MediaSessionCompat mSession;
    protected MediaControllerCompat mController;
    /**
     * Registered in setupMediaSession and unregistered in onDestroy, using the same instance so
     * the unregister call matches the register call.
     */
    private final MediaButtonIntentReceiver mMediaButtonIntentReceiver = new MediaButtonIntentReceiver();

    /**
     * Session callback wired in setupMediaSession. Transport commands go to the resume, stop and
     * play helpers below, and analytics are recorded with the "android auto" source only when
     * Utility.isCarUiMode reports car mode.
     */
    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            super.onPlay();
            System.out.println("PLAY");
            resumeAndroidAuto();
            if(Utility.isCarUiMode(AndroidAutoService.this)) {
                Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "android auto", AndroidAutoService.this);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            System.out.println("PAUSE");
            stopAndroidAuto();
            if(Utility.isCarUiMode(AndroidAutoService.this)) {
                Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("pause", "android auto", AndroidAutoService.this);
            }
        }

        // Stop is handled exactly like pause, and it is also logged as "pause".
        @Override
        public void onStop() {
            super.onStop();
            System.out.println("STOP");
            stopAndroidAuto();
            if(Utility.isCarUiMode(AndroidAutoService.this)) {
                Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("pause", "android auto", AndroidAutoService.this);
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            super.onPlayFromMediaId(mediaId, extras);
            System.out.println("PLAY FROM MEDIA ID: " + mediaId);
            // mediaId is the id of the playable item the car picked, and playAndroidAuto decides
            // which service receives it.
            playAndroidAuto(mediaId);
            if(Utility.isCarUiMode(AndroidAutoService.this)) {
                Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "android auto",AndroidAutoService.this);
            }
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            super.onPlayFromSearch(query, extras);
            System.out.println("PLAY FROM SEARCH");
            // The search query is not used; the current player is simply resumed.
            resumeAndroidAuto();
            if(Utility.isCarUiMode(AndroidAutoService.this)) {
                Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "android auto", AndroidAutoService.this);
            }
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            super.onCustomAction(action, extras);
            // Both jump commands go to PodcastService whatever the current player type is, and
            // unknown actions are ignored.
            if (action.equals(CUSTOM_ACTION_JUMP_BACKWARD)) {

                Intent intent = new Intent(AndroidAutoService.this, PodcastService.class);
                intent.setAction("com.quarotor.theteam1045.ACTION_PLAYER_BACKWARD");
                try {
                    // Any exception from the service start is printed and swallowed so the
                    // callback returns normally.
                    ContextCompat.startForegroundService(AndroidAutoService.this, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if(action.equals(CUSTOM_ACTION_JUMP_FORWARD)) {
                Intent intent = new Intent(AndroidAutoService.this, PodcastService.class);
                intent.setAction("com.quarotor.theteam1045.ACTION_PLAYER_FORWARD");
                try {
                    ContextCompat.startForegroundService(AndroidAutoService.this, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Without a session nothing is handled and false is returned, the same as for a
            // non-media-button intent or a missing key event.
            if(mSession == null) {
                return false;
            }

            String intentAction = mediaButtonEvent.getAction();
            if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                return false;
            }

            KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return false;
            }

            int action = event.getAction();
            // Only the key-down half of a press is acted on. One physical press sends down and up
            // events, so it toggles once rather than twice; up events fall through to false.
            if (action == KeyEvent.ACTION_DOWN) {

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // The toggle reads BrandedApplication.isPlaying(): true sends stop and
                        // false sends resume. Unlike the transport callbacks, this path logs with
                        // the "lock screen" source and skips the car-mode check.
                        if(BrandedApplication.getContext().isPlaying()) {
                            stopAndroidAuto();
                            Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("pause", "lock screen", AndroidAutoService.this);
                        } else {
                            resumeAndroidAuto();
                            Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "lock screen", AndroidAutoService.this);
                        }
                        return true;

                    // The pause and stop keys both map to stopAndroidAuto and, like the play key,
                    // record no analytics. Returning true marks the event as consumed.
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        stopAndroidAuto();
                        return true;

                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        stopAndroidAuto();
                        return true;

                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        resumeAndroidAuto();
                        return true;

                }
            }
            // Other key codes and non-down actions report the event as unhandled.
            return false;
        }
    };

    /**
     * The session and its token are set up right after super.onCreate(), before any client is
     * served.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setupMediaSession();
    }

    /**
     * Configure MediaSession and assign MediaSession callback.
     */
    private void setupMediaSession() {
        // This component is passed with the pending intent below to the MediaSessionCompat
        // constructor as the session's media button receiver.
        ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());

        // Pending intent for media button broadcasts; FLAG_IMMUTABLE is added where the platform supports it.
        PendingIntent mediaButtonIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaButtonIntent = PendingIntent.getBroadcast(this, 0, new Intent(Intent.ACTION_MEDIA_BUTTON), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            mediaButtonIntent = PendingIntent.getBroadcast(this, 0, new Intent(Intent.ACTION_MEDIA_BUTTON), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Media button broadcasts reach the receiver while this service lives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The three-argument form with an exported flag exists only from API 33; earlier
            // versions use the two-argument call.
            registerReceiver(mMediaButtonIntentReceiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON), RECEIVER_EXPORTED);
        } else {
            registerReceiver(mMediaButtonIntentReceiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        }

        // The first instance creates the session and stores it in BrandedApplication, and later
        // instances reuse it. Because of that, the session tag and button receiver always come
        // from whichever call created it.
        if (BrandedApplication.getContext().getmSession() == null) {
            mSession = new MediaSessionCompat(this, "tsm media session", mediaButtonReceiver, mediaButtonIntent);
            BrandedApplication.getContext().setmSession(mSession);
        } else {
            mSession = BrandedApplication.getContext().getmSession();
        }

        mController = new MediaControllerCompat(this, mSession.getSessionToken());

        //Used for controlling and managing playbacks and playback queue.
        //FLAG_HANDLES_MEDIA_BUTTONS, Set this flag if this session handles media button events.
        //FLAG_HANDLES_TRANSPORT_CONTROLS, Set this flag if this session handles transport control commands.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setActive(true);


        // Set the session's token so that client activities can communicate with it.
        mSessionToken = mSession.getSessionToken();
        setSessionToken(mSessionToken);

        // The callback is set last. Setting a callback replaces any earlier one, so commands to a
        // reused session reach this instance from here on.
        mSession.setCallback(mMediaSessionCallback);

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in setupMediaSession. The session stays in
        // BrandedApplication and is not released here.
        unregisterReceiver(mMediaButtonIntentReceiver);
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root, ROOT_MEDIA_ID, with no extras.
        return new BrowserRoot(ROOT_MEDIA_ID, null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {

        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        // A realm is opened on every call. This method closes it on the root, markets and genres
        // paths; on the other paths it is passed on still open together with result.
        Realm realm = Realm.getDefaultInstance();

        // When Utility.isRadiopup() is true, the root lists three browsable folders (markets
        // titled "Browse A-Z", genres and favorites), and deeper ids are filled by StationManager.
        // Otherwise the root offers a playable listen-live item plus a podcasts folder.
        if (Utility.isRadiopup()) {
            if (parentId.equals(ROOT_MEDIA_ID)) {

                MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
                builder.setMediaId(MARKETS_MEDIA_ID);
                builder.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
                builder.setTitle("Browse A-Z");
                // FLAG_BROWSABLE makes the car open these items as folders and call onLoadChildren
                // again with their media id.
                mediaItems.add(new MediaBrowserCompat.MediaItem(builder.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

                MediaDescriptionCompat.Builder builder2 = new MediaDescriptionCompat.Builder();
                builder2.setMediaId(GENRES_MEDIA_ID);
                builder2.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
                builder2.setTitle("Genres");
                mediaItems.add(new MediaBrowserCompat.MediaItem(builder2.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

                MediaDescriptionCompat.Builder builder3 = new MediaDescriptionCompat.Builder();
                builder3.setMediaId(FAVORITES_MEDIA_ID);
                builder3.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
                builder3.setTitle("Favorites");
                mediaItems.add(new MediaBrowserCompat.MediaItem(builder3.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
                realm.close();
                // sendResult is called here, while on the delegated paths result goes to
                // StationManager together with the list to fill.
                result.sendResult(mediaItems);
            } else {
                if (parentId.equals(MARKETS_MEDIA_ID)) {
                    // The market and genre builders take no realm, so it is closed before
                    // delegating.
                    realm.close();
                    StationManager.generateAndroidAutoMarketItems(result, mediaItems);
                } else if (parentId.equals(GENRES_MEDIA_ID)) {
                    realm.close();
                    StationManager.generateAndroidAutoGenreItems(result, mediaItems);
                } else if (parentId.equals(FAVORITES_MEDIA_ID)) {
                    // Favorites and every other parentId take the same call, with the realm still
                    // open and parentId passed through.
                    StationManager.generateAndroidAutoStationItems(result, realm, parentId, mediaItems, this);
                } else {
                    StationManager.generateAndroidAutoStationItems(result, realm, parentId, mediaItems, this);
                }
            }
        } else {
            // Podcast playlists sorted by title
            RealmResults<PodcastPlaylist> realmPlaylists = realm.where(PodcastPlaylist.class).findAll().sort("title", Sort.ASCENDING);

            // realmPlaylists is read both here, for the size check, and in the podcasts folder
            // branch. RealmResults belong to the open realm, which is why the podcasts path passes
            // realm along with them.
            if (parentId.equals(ROOT_MEDIA_ID)) {
                MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
                builder.setMediaId(LISTEN_LIVE_MEDIA_ID);
                builder.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
                builder.setTitle("Listen Live");
                // Listen Live is FLAG_PLAYABLE, so selecting it calls onPlayFromMediaId with
                // LISTEN_LIVE_MEDIA_ID instead of browsing.
                mediaItems.add(new MediaBrowserCompat.MediaItem(builder.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));

                /**
                 * If podcasts playlist AA menu should be visible,
                 * otherwise no need to show a podcast empty menu
                 * since podcasts are not available for the station
                 * */
                if (realmPlaylists.size() > 0) {
                    MediaDescriptionCompat.Builder builder2 = new MediaDescriptionCompat.Builder();
                    builder2.setMediaId(PODCASTS_MEDIA_ID);
                    builder2.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_podcasts));
                    builder2.setTitle("Podcasts");
                    mediaItems.add(new MediaBrowserCompat.MediaItem(builder2.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
                }
                realm.close();
                result.sendResult(mediaItems);
            } else {
                if (parentId.equals(PODCASTS_MEDIA_ID)) {
                    // The podcasts folder is built from realmPlaylists. Any other parentId goes to
                    // generateAndroidAutoPodcastItems with the open realm.
                    PodcastService.generateAndroidAutoPlaylistItems(result, realm, realmPlaylists, mediaItems, this);
                } else {
                    PodcastService.generateAndroidAutoPodcastItems(result, realm, parentId, mediaItems, this);
                }
            }
        }
    }

    // handling the play method for Android Auto
    private void playAndroidAuto(String mediaId) {
        // When Utility.isRadiopup() is true, every mediaId is saved as a stream before
        // StreamService plays it. Otherwise only LISTEN_LIVE_MEDIA_ID starts the stream, and any
        // other id is looked up as a podcastId.
        if (Utility.isRadiopup()) {
            /**
             * Store the stream url that the user wants to play,
             * then fire the play event of the stream service
             */

            StationManager.saveStreamUrl(mediaId);
            Intent intent = new Intent(this, StreamService.class);
            intent.setAction("com.quarotor.theteam1045.ACTION_PLAYER_PLAY");
            try {
                ContextCompat.startForegroundService(this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mediaId.equals(LISTEN_LIVE_MEDIA_ID)) {
                System.out.println("SHOULD PLAY LISTEN LIVE");
                Intent intent = new Intent(this, StreamService.class);
                intent.setAction("com.quarotor.theteam1045.ACTION_PLAYER_PLAY");
                try {
                    ContextCompat.startForegroundService(this, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Realm realm = Realm.getDefaultInstance();
                // An id with no matching Podcast starts nothing, and the realm is still closed
                // below.
                Podcast podcast = realm.where(Podcast.class).equalTo("podcastId", mediaId).findFirst();
                if (podcast != null) {
                    // The URL is read while the realm is open, because a managed Realm object
                    // can't be read after close. Starting PodcastService is further gated on
                    // getSelectedPodcast() being non-null once the URL is set.
                    BrandedApplication.getContext().setSelectedPodcastURL(podcast.getPodcastURL());
                    if (BrandedApplication.getContext().getSelectedPodcast() != null) {
                        System.out.println("SHOULD PLAY PODCAST");
                        Intent intent = new Intent(this, PodcastService.class);
                        // The REMOTE play action is used only here, where a podcast is picked from
                        // the car; resuming sends the plain play action.
                        intent.setAction("com.quarotor.theteam1045.ACTION_PLAYER_PLAY_REMOTE");
                        try {
                            ContextCompat.startForegroundService(this, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                realm.close();
            }
        }
    }

    // handling the resume method for Android Auto
    private void resumeAndroidAuto() {
        // Routes by BrandedApplication's current player: PODCASTS resumes PodcastService, and
        // every other type resumes StreamService. No playing-state check is made, so the service
        // receives play even while already playing.
        if(BrandedApplication.getContext().getCurrentPlayer() == BrandedApplication.PlayerType.PODCASTS) {
            Intent intent = new Intent(this, PodcastService.class);
            intent.setAction("com.quarotor.theteam1045.ACTION_PLAYER_PLAY");
            try {
                ContextCompat.startForegroundService(this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            /**
             * Fire the play event of the stream service
             */
            Intent intent = new Intent(this, StreamService.class);
            intent.setAction("com.quarotor.theteam1045.ACTION_PLAYER_PLAY");
            try {
                ContextCompat.startForegroundService(this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // handling the stop method for Android Auto
    private void stopAndroidAuto() {
        // Stop goes only to the current player and only if that player reports playing, so a pause
        // on an idle player starts no service. A player type other than PODCASTS or LISTENLIVE is
        // ignored.
        if(BrandedApplication.getContext().getCurrentPlayer() == BrandedApplication.PlayerType.PODCASTS) {
            if(BrandedApplication.getContext().isPodcastPlaying()) {
                Intent intent = new Intent(this, PodcastService.class);
                intent.setAction("com.quarotor.theteam1045.ACTION_PLAYER_STOP");
                try {
                    ContextCompat.startForegroundService(this, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if(BrandedApplication.getContext().getCurrentPlayer() == BrandedApplication.PlayerType.LISTENLIVE) {
                if(BrandedApplication.getContext().isPlaying()) {
                    /**
                     * Fire the stop event of the stream service
                     */
                    Intent intent = new Intent(this, StreamService.class);
                    intent.setAction("com.quarotor.theteam1045.ACTION_PLAYER_STOP");
                    try {
                        ContextCompat.startForegroundService(this, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Publishes a minimal state: while playing only pause is allowed, otherwise STATE_STOPPED
     * allows only play. Position is fixed at 0 and speed at 1, so toggleMediaPlaybackState(true)
     * yields STATE_PLAYING, ACTION_PAUSE, position 0 and speed 1.
     */
    protected void toggleMediaPlaybackState(boolean isPlaying) {
        PlaybackStateCompat state;
        if (isPlaying) {
            state = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PAUSE)
                    .setState(PlaybackStateCompat.STATE_PLAYING,
                            0L, 1)
                    .build();
        } else {
            state = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY)
                    .setState(PlaybackStateCompat.STATE_STOPPED,
                            0L, 1)
                    .build();
        }
        // mSession must already exist, so this works only after onCreate has run
        // setupMediaSession.
        mSession.setPlaybackState(state);
    }

    /**
     * Releases the previous player, if any, and returns a new one that plays the url once prepared.
     */
    protected MediaPlayer playUrl(MediaPlayer previous, String url) {
        // Releasing first frees the old player's resources, and the previous reference must not be
        // used after this call.
        if (previous != null) {
            previous.release();
        }
        MediaPlayer player = new MediaPlayer();
        // Playback starts from the prepared callback, because prepareAsync returns before the
        // source is ready.
        player.setOnPreparedListener(MediaPlayer::start);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return player;
    }

    /**
     * Keeps the player's service in the foreground with its lock-screen notification, whose one
     * action is an explicit broadcast to the player's receiver: stop while playing, play while stopped.
     */
    protected void startPlayerForeground(String title, boolean isPlaying, Class<? extends BroadcastReceiver> receiver) {
        // Creating a channel that already exists with the same id adds no new channel, so repeated
        // calls leave a single "player" channel.
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder("player", NotificationManagerCompat.IMPORTANCE_LOW).setName("Player").build());
        // The intent is explicit to the given receiver class. For example, isPlaying true with
        // NotificationPlayerBroadcastReceiver.class gives BROADCAST_PLAYER_STOP, a pause icon and
        // a Stop label, and that receiver then starts StreamService with ACTION_PLAYER_STOP.
        Intent broadcast = new Intent(this, receiver).setAction(isPlaying
                ? "com.quarotor.theteam1045.BROADCAST_PLAYER_STOP" : "com.quarotor.theteam1045.BROADCAST_PLAYER_PLAY");
        // Request code 0 is shared, but PendingIntent matching also compares action and component.
        // The stop and play intents therefore stay separate entries, and FLAG_UPDATE_CURRENT
        // refreshes a matching one.
        PendingIntent action = PendingIntent.getBroadcast(this, 0, broadcast, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Compact-view index 0 is the single action added here, so it stays visible when the
        // notification is collapsed. The session token links the notification to the media
        // session.
        Notification notification = new NotificationCompat.Builder(this, "player")
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, isPlaying ? "Stop" : "Play", action)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mSessionToken).setShowActionsInCompactView(0))
                .build();
        // The fixed id 1 means each call replaces the previous notification instead of adding
        // another.
        startForeground(1, notification);
    }

    // Broadcast receiver for intent filter with action MEDIA_BUTTON
    public class MediaButtonIntentReceiver extends BroadcastReceiver {

        /**
         * Holds the last key event received, and each media-button broadcast with a key event
         * overwrites it.
         */
        private KeyEvent event;

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();

            // Intents with any other action are ignored.
            if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                return;
            }
            event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (event == null) {
                return;
            }

            try {
                int action = event.getAction();
                System.out.println(action);
            } catch (Exception e) {
            }

            // abortBroadcast stops an ordered media-button broadcast from reaching lower-priority
            // receivers.
            abortBroadcast();
        }
    }

}
