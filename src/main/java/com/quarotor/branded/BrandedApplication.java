/*
 * Holds the playback state shared by the services, the receivers and the tests, reached through
 * the static getContext: the current player, the two playing flags, the one media session and the
 * selected podcast's URL. onCreate must run before any of it is used, because it sets the static
 * instance and initialises Realm. getSelectedPodcast queries Realm on every call rather than
 * keeping a Podcast.
 */
package com.quarotor.branded;

import android.app.Application;
import android.support.v4.media.session.MediaSessionCompat;

import com.quarotor.branded.model.Podcast;

import io.realm.Realm;

/**
 * The app's state shared by the receivers and services: which player is current, whether the
 * stream or the podcast plays, the selected podcast and the one media session.
 */
public class BrandedApplication extends Application {

    public enum PlayerType {
        LISTENLIVE, PODCASTS
    }

    /**
     * Static so that services and receivers that hold no reference can reach the state; it stays
     * null until onCreate runs.
     */
    private static BrandedApplication context;
    private MediaSessionCompat mSession;
    private PlayerType currentPlayer;
    /**
     * The two flags are separate: StreamService reads and writes only playing, and PodcastService
     * only podcastPlaying.
     */
    private boolean playing;
    private boolean podcastPlaying;
    /**
     * Only the URL is kept, and getSelectedPodcast resolves it against Realm on each call, so a
     * Podcast stored after the selection is still found.
     */
    private String selectedPodcastURL;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Realm.init(this);
    }

    public static BrandedApplication getContext() {
        return context;
    }

    public MediaSessionCompat getmSession() {
        return mSession;
    }

    public void setmSession(MediaSessionCompat mSession) {
        this.mSession = mSession;
    }

    public PlayerType getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(PlayerType currentPlayer) {
        this.currentPlayer = currentPlayer;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPodcastPlaying() {
        return podcastPlaying;
    }

    public void setPodcastPlaying(boolean podcastPlaying) {
        this.podcastPlaying = podcastPlaying;
    }

    public void setSelectedPodcastURL(String selectedPodcastURL) {
        this.selectedPodcastURL = selectedPodcastURL;
    }

    /**
     * The stored podcast whose URL is selected, or null when none matches.
     */
    public Podcast getSelectedPodcast() {
        // Opens the default Realm on each call. With a null URL or no stored match, findFirst
        // gives null, and PodcastService checks for that before it plays.
        return Realm.getDefaultInstance().where(Podcast.class).equalTo("podcastURL", selectedPodcastURL).findFirst();
    }
}
