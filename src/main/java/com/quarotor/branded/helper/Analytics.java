/*
 * Sends three kinds of Firebase Analytics event, streaming_player, podcast and podcast_player,
 * each built as a Bundle of string parameters. The two podcast events share podcastParams for the
 * id, title and source, then add either the action string or the enum's name. One shared instance
 * serves every caller, and the Context is only passed on to FirebaseAnalytics.getInstance.
 */
package com.quarotor.branded.helper;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quarotor.branded.model.Podcast;

/**
 * Logs the players' events to Firebase Analytics, each with the parameters it is given.
 */
public class Analytics {

    public enum PodcastPlayerEvent {
        AUDIO_PLAYBACK, AUDIO_PAUSE
    }

    private static final Analytics INSTANCE = new Analytics();

    /**
     * The context argument is ignored; every caller gets the same instance.
     */
    public static Analytics getInstance(Context context) {
        return INSTANCE;
    }

    public void trackFirebaseStreamingPlayerEvent(String action, String source, Context context) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("source", source);
        FirebaseAnalytics.getInstance(context).logEvent("streaming_player", params);
    }

    public void trackFirebasePodcastEvent(String action, Podcast podcast, String source, Context context) {
        Bundle params = podcastParams(podcast, source);
        params.putString("action", action);
        FirebaseAnalytics.getInstance(context).logEvent("podcast", params);
    }

    public void trackFirebasePodcastPlayerEvent(PodcastPlayerEvent event, String source, Podcast podcast, Context context) {
        Bundle params = podcastParams(podcast, source);
        params.putString("event", event.name());
        FirebaseAnalytics.getInstance(context).logEvent("podcast_player", params);
    }

    /**
     * The podcast must not be null, because its id and title are read directly. The caller adds
     * the event-specific key afterwards.
     */
    private static Bundle podcastParams(Podcast podcast, String source) {
        Bundle params = new Bundle();
        params.putString("podcast_id", podcast.getPodcastId());
        params.putString("podcast_title", podcast.getTitle());
        params.putString("source", source);
        return params;
    }
}
