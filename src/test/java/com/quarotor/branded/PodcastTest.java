/*
 * Runs the podcast path through Host. It covers browsing playlists and episodes, playing a podcast
 * picked in Android Auto, pausing and resuming it from the notification and the session, the 30 s
 * jumps, and the cases that must start nothing. Each test begins from a Realm holding two podcasts
 * in different playlists and no playlist rows, and connects a fresh service. PodcastService's
 * static player carries over between the runs within a test.
 */
package com.quarotor.branded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Intent;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;
import com.quarotor.branded.receiver.NotificationPodcastPlayerBroadcastReceiver;
import com.quarotor.branded.service.PodcastService;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PodcastTest {
    private static final String MONDAY = "http://127.0.0.1:8000/monday.mp3";

    @Before
    public void storePodcasts() {
        Realm realm = Realm.getDefaultInstance();
        // Cleared first, so rows left by earlier tests cannot change what is browsed or selected.
        realm.deleteAll();
        realm.insert(new Podcast("monday", "Monday", MONDAY, "morning"));
        realm.insert(new Podcast("saturday", "Saturday", "http://127.0.0.1:8000/saturday.mp3", "weekend"));
    }

    private Service playMonday() {
        Host.connectAndroidAuto();
        // Choosing by media id only queues a start request; runStartedService performs it and
        // returns the created service for notification checks.
        Host.session().onPlayFromMediaId("monday", null);
        return Host.runStartedService();
    }

    @Test
    public void stationBuildBrowsesPlaylistsAndTheirPodcasts() {
        MediaBrowserCompat browser = Host.connectAndroidAuto();
        // With no PodcastPlaylist stored, the root holds only Listen Live.
        assertEquals(List.of("Listen Live > listenLiveMediaId"), Host.browse(browser, browser.getRoot()));

        Realm.getDefaultInstance().insert(new PodcastPlaylist("weekend", "Weekend"));
        Realm.getDefaultInstance().insert(new PodcastPlaylist("morning", "Morning"));
        assertEquals(List.of("Listen Live > listenLiveMediaId", "Podcasts / podcastsMediaId"), Host.browse(browser, browser.getRoot()));
        // Playlists come back in title order, Morning before Weekend, even though Weekend was
        // inserted first.
        assertEquals(List.of("Morning / morning", "Weekend / weekend"), Host.browse(browser, "podcastsMediaId"));
        // Only monday has playlistId morning; saturday stays under weekend.
        assertEquals(List.of("Monday > monday"), Host.browse(browser, "morning"));
    }

    @Test
    public void androidAutoPlaysAPodcastAndTheLockScreenPausesAndResumesIt() throws PendingIntent.CanceledException {
        Service podcast = playMonday();
        assertEquals(MONDAY + " STARTED at 0", Host.playing(PodcastService.class));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Host.playbackState());

        // While playing, the first notification action pauses; sending its PendingIntent queues
        // another PodcastService start, which runs next.
        shadowOf(podcast).getLastForegroundNotification().actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        podcast = Host.runStartedService();
        // Paused, not released: the player keeps its URL and its position of 0.
        assertEquals(MONDAY + " PAUSED at 0", Host.playing(PodcastService.class));
        assertEquals(PlaybackStateCompat.STATE_STOPPED, Host.playbackState());
        // One pause produces two events: a podcast event carrying the action and the id, then a
        // podcast_player event with AUDIO_PAUSE and the lock-screen source.
        assertEquals(2, Host.events().size());
        assertTrue(Host.events().get(0), Host.events().get(0).matches("podcast .*action=pause.*") && Host.events().get(0).contains("podcast_id=monday"));
        assertTrue(Host.events().get(1), Host.events().get(1).matches("podcast_player .*event=AUDIO_PAUSE.*") && Host.events().get(1).contains("source=lock screen"));

        // The same action slot now resumes, because the notification was rebuilt for the paused
        // state.
        shadowOf(podcast).getLastForegroundNotification().actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        Host.runStartedService();
        assertEquals(MONDAY + " STARTED at 0", Host.playing(PodcastService.class));
        // The resume logs a pair in the same order as the pause, so its podcast_player event lands
        // at index 3.
        assertTrue(Host.events().get(3).contains("event=AUDIO_PLAYBACK"));
    }

    @Test
    public void withoutASelectedPodcastNothingIsPlayed() {
        Host.connectAndroidAuto();
        Host.session().onPlayFromMediaId("unknown", null);
        // No stored podcast has the id unknown, so no service start is requested at all.
        assertNull(Host.runStartedService());

        // The notification's play broadcast is ignored too while no podcast is selected, and
        // neither path logs an event.
        new NotificationPodcastPlayerBroadcastReceiver().onReceive(BrandedApplication.getContext(), new Intent("com.quarotor.theteam1045.BROADCAST_PLAYER_PLAY"));
        assertNull(Host.runStartedService());
        assertEquals(List.of(), Host.events());
    }

    @Test
    public void androidAutoPausesAndResumesThePodcastAndLogsOnlyInCarMode() {
        playMonday();
        Host.session().onPause();
        Host.runStartedService();
        assertEquals(MONDAY + " PAUSED at 0", Host.playing(PodcastService.class));
        // Pausing a paused podcast sends nothing.
        Host.session().onStop();
        assertNull(Host.runStartedService());
        // Outside car mode the session's pause logs nothing, unlike the lock-screen pause.
        assertEquals(List.of(), Host.events());

        // From here Utility.isCarUiMode is true, so the resume is logged with the source android
        // auto.
        BrandedApplication.getContext().getSystemService(UiModeManager.class).enableCarMode(0);
        Host.session().onPlay();
        Host.runStartedService();
        assertEquals(MONDAY + " STARTED at 0", Host.playing(PodcastService.class));
        assertEquals(1, Host.events().size());
        assertTrue(Host.events().get(0).contains("source=android auto"));
    }

    @Test
    public void jumpActionsSeekThirtySeconds() {
        playMonday();
        // Each custom action is its own start request and must be run before the next one is sent.
        Host.session().onCustomAction("jumpForward30", null);
        Host.runStartedService();
        Host.session().onCustomAction("jumpForward30", null);
        Host.runStartedService();
        // Two forward jumps from 0 give 60000, and the player stays STARTED throughout.
        assertEquals(MONDAY + " STARTED at 60000", Host.playing(PodcastService.class));
        Host.session().onCustomAction("jumpBack30", null);
        Host.runStartedService();
        // One backward jump from 60000 gives 30000.
        assertEquals(MONDAY + " STARTED at 30000", Host.playing(PodcastService.class));
    }
}
