/*
 * Checks media-button handling on the shared session. A play-pause key while the stream plays
 * stops it and logs a lock-screen pause. An ordered media-button broadcast that carries a key
 * event is aborted before lower-priority receivers, while one without a key passes through.
 */
package com.quarotor.branded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.quarotor.branded.service.StreamService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaSessionTest {

    @Test
    public void playPauseKeyStopsThePlayingStream() {
        Host.connectAndroidAuto();
        Host.session().onPlay();
        Host.runStartedService();
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // onMediaButtonEvent must report the key as handled; the pause it causes is a new start
        // request, which the next line runs.
        assertTrue(Host.session().onMediaButtonEvent(key));
        Host.runStartedService();
        // "nothing" means StreamService released and cleared its player, as its stop action does.
        assertEquals("nothing", Host.playing(StreamService.class));
        // The pause is the first logged event, so the play before it logged none.
        assertTrue(Host.events().toString(), Host.events().get(0).contains("action=pause") && Host.events().get(0).contains("source=lock screen"));
    }

    @Test
    public void mediaButtonBroadcastWithAKeyEventIsAborted() {
        Host.connectAndroidAuto();
        List<Intent> passed = new ArrayList<>();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Priority -1 places this receiver below the default priority, so it sees only broadcasts
        // that nobody above it aborted.
        filter.setPriority(-1);
        BrandedApplication.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passed.add(intent);
            }
        }, filter, Context.RECEIVER_EXPORTED);

        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        BrandedApplication.getContext().sendOrderedBroadcast(key, null);
        ShadowLooper.idleMainLooper();
        // Zero means the broadcast with a key event was aborted before it reached this receiver.
        assertEquals(0, passed.size());

        BrandedApplication.getContext().sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON), null);
        ShadowLooper.idleMainLooper();
        // Without the key extra the broadcast is let through.
        assertEquals(1, passed.size());
    }
}
