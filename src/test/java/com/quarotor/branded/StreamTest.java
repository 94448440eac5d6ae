/*
 * Runs the live-stream path through Host. It plays Listen Live from Android Auto, stops and
 * replays it from the notification, and checks that an unknown broadcast is ignored. It also
 * browses and plays stations in the multi-station build. Each test starts with an empty Realm, and
 * the multi-station test turns that build on by mocking Utility.isRadiopup statically for as long
 * as its try block lasts.
 */
package com.quarotor.branded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.quarotor.branded.helper.Utility;
import com.quarotor.branded.model.Station;
import com.quarotor.branded.receiver.NotificationPlayerBroadcastReceiver;
import com.quarotor.branded.service.StreamService;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {

    @Before
    public void emptyRealm() {
        Realm.getDefaultInstance().deleteAll();
    }

    @Test
    public void listenLiveAndTheLockScreenPlayAndStopTheStationStream() throws PendingIntent.CanceledException {
        Host.connectAndroidAuto();
        Host.session().onPlayFromMediaId("listenLiveMediaId", null);
        Service stream = Host.runStartedService();
        // No URL has been saved, so the stream_url resource is what plays.
        assertEquals("http://127.0.0.1:8000/live STARTED at 0", Host.playing(StreamService.class));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Host.playbackState());

        // While the stream plays, the first action stops it; StreamService releases the player, so
        // playing then reports nothing.
        shadowOf(stream).getLastForegroundNotification().actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        stream = Host.runStartedService();
        assertEquals("nothing", Host.playing(StreamService.class));
        assertEquals(PlaybackStateCompat.STATE_STOPPED, Host.playbackState());
        assertTrue(Host.events().toString(), Host.events().get(0).contains("action=pause") && Host.events().get(0).contains("source=lock screen"));

        // The same slot now plays again, reopening the stream from position 0.
        shadowOf(stream).getLastForegroundNotification().actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        Host.runStartedService();
        assertEquals("http://127.0.0.1:8000/live STARTED at 0", Host.playing(StreamService.class));
        // The second event is the replay; events keep accumulating through the test.
        assertTrue(Host.events().get(1).contains("action=play"));

        new NotificationPlayerBroadcastReceiver().onReceive(BrandedApplication.getContext(), new Intent("com.quarotor.theteam1045.BROADCAST_OTHER"));
        // An unrecognised action starts no service and adds no event, so the count stays at 2.
        assertNull(Host.runStartedService());
        assertEquals(2, Host.events().size());
    }

    @Test
    public void multiStationBuildBrowsesAndPlaysStations() {
        Realm realm = Realm.getDefaultInstance();
        realm.insert(new Station("WJZ", "http://127.0.0.1:8000/wjz", "Baltimore", "Sports", true));
        realm.insert(new Station("KNX", "http://127.0.0.1:8000/knx", "Los Angeles", "News", false));
        realm.insert(new Station("WBZ", "http://127.0.0.1:8000/wbz", "boston", "News", false));
        // The static mock holds only inside this block; connecting within it builds the
        // multi-station root.
        try (MockedStatic<Utility> utility = mockStatic(Utility.class)) {
            utility.when(Utility::isRadiopup).thenReturn(true);
            MediaBrowserCompat browser = Host.connectAndroidAuto();
            assertEquals(List.of("Browse A-Z / marketsMediaId", "Genres / genresMediaId", "Favorites / favoritesMediaId"), Host.browse(browser, browser.getRoot()));
            // The folder set ignores case, so the lowercase market sorts between the other two.
            assertEquals(List.of("Baltimore / Baltimore", "boston / boston", "Los Angeles / Los Angeles"), Host.browse(browser, "marketsMediaId"));
            assertEquals(List.of("News / News", "Sports / Sports"), Host.browse(browser, "genresMediaId"));
            assertEquals(List.of("KNX > http://127.0.0.1:8000/knx"), Host.browse(browser, "Los Angeles"));
            // A genre folder lists stations from every market, sorted by name.
            assertEquals(List.of("KNX > http://127.0.0.1:8000/knx", "WBZ > http://127.0.0.1:8000/wbz"), Host.browse(browser, "News"));
            assertEquals(List.of("WJZ > http://127.0.0.1:8000/wjz"), Host.browse(browser, "favoritesMediaId"));

            // A station's stream URL is its media id; playing it saves that URL, as the later play
            // shows.
            Host.session().onPlayFromMediaId("http://127.0.0.1:8000/wbz", null);
            Host.runStartedService();
        }
        assertEquals("http://127.0.0.1:8000/wbz STARTED at 0", Host.playing(StreamService.class));
        // The saved station stays the stream that a later play resumes.
        Host.session().onPlay();
        Host.runStartedService();
        // This play comes after the mock has ended, so getStreamUrl returns the saved station URL
        // rather than the stream_url resource.
        assertEquals("http://127.0.0.1:8000/wbz STARTED at 0", Host.playing(StreamService.class));
    }
}
