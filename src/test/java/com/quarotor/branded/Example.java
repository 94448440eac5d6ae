/*
 * Walks the Android Auto flow end to end under Robolectric. It stores one playlist with two
 * podcasts, connects the browser through Host, and prints the root, the podcasts folder and the
 * playlist. It then plays the tuesday podcast by media id and prints what PodcastService's player
 * holds. The session callback only queues a service start, so runStartedService must run before
 * the player can be checked.
 */
package com.quarotor.branded;

import android.support.v4.media.MediaBrowserCompat;

import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;
import com.quarotor.branded.service.PodcastService;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host and does Android Auto's part: browses the tree and plays a podcast.
 * Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void androidAuto() {
        Realm realm = Realm.getDefaultInstance();
        // Inserted before connecting; PodcastTest shows the root lists Podcasts only once a
        // playlist exists.
        realm.insert(new PodcastPlaylist("morning", "Morning Show"));
        realm.insert(new Podcast("monday", "Monday", "http://127.0.0.1:8000/monday.mp3", "morning"));
        realm.insert(new Podcast("tuesday", "Tuesday", "http://127.0.0.1:8000/tuesday.mp3", "morning"));

        MediaBrowserCompat browser = Host.connectAndroidAuto();
        System.out.println("root: " + Host.browse(browser, browser.getRoot()));
        System.out.println("podcastsMediaId: " + Host.browse(browser, "podcastsMediaId"));
        System.out.println("morning: " + Host.browse(browser, "morning"));

        Host.session().onPlayFromMediaId("tuesday", null);
        Host.runStartedService();
        System.out.println("playing: " + Host.playing(PodcastService.class));
    }
}
