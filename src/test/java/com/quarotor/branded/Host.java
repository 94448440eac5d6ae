/*
 * Stands in for the platform and for Android Auto in tests. connectAndroidAuto binds a
 * MediaBrowserCompat to a freshly created AndroidAutoService, and browse subscribes and collects
 * the children as text. session reaches the shared session's callback to send controller commands,
 * and runStartedService turns the app's start requests into real service runs. playing,
 * playbackState and events read back the results. Every step that posts work is followed by idling
 * the main looper, because Robolectric runs the queued callbacks only then.
 */
package com.quarotor.branded;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.quarotor.branded.service.AndroidAutoService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part under Robolectric: Android Auto's browser and session controller, and the
 * platform's start of the services that the app asks for.
 */
public final class Host {

    /** Creates AndroidAutoService and connects Android Auto's browser to it; every source plays for an hour. */
    public static MediaBrowserCompat connectAndroidAuto() {
        // Robolectric's MediaPlayer shadow needs info for each data source. Every source gets a
        // length of 3600000 ms and no preparation delay, so starts and seeks succeed at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        BrandedApplication app = BrandedApplication.getContext();
        ComponentName component = new ComponentName(app, AndroidAutoService.class);
        Intent intent = new Intent("android.media.browse.MediaBrowserService").setComponent(component);
        // Built and created directly, then its binder is registered for the intent so that the
        // browser's bind reaches this instance.
        AndroidAutoService service = Robolectric.buildService(AndroidAutoService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
        MediaBrowserCompat browser = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // Runs the queued connection, so the browser is connected when it is returned.
        ShadowLooper.idleMainLooper();
        // Robolectric records the browser's bind as a start of the service; the app started nothing.
        shadowOf(app).clearStartedServices();
        return browser;
    }

    public static List<String> browse(MediaBrowserCompat browser, String parentId) {
        List<String> titles = new ArrayList<>();
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                for (MediaBrowserCompat.MediaItem item : children) {
                    // The title, then " > " for a playable item or " / " for a browsable one, then
                    // the media id, for example "Monday > monday".
                    titles.add(item.getDescription().getTitle() + (item.isPlayable() ? " > " : " / ") + item.getMediaId());
                }
            }
        });
        // Children arrive through the looper; without idling, titles would still be empty when
        // returned.
        ShadowLooper.idleMainLooper();
        // Unsubscribed so that a later browse of the same id starts a fresh load.
        browser.unsubscribe(parentId);
        return titles;
    }

    /** The callback on the shared session: what a controller's command reaches. */
    public static MediaSessionCompat.Callback session() {
        MediaSessionCompat session = BrandedApplication.getContext().getmSession();
        // The callback is taken from the session's mImpl field by reflection. Calling its methods
        // runs the app's handlers directly on this thread.
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session, "mImpl"), "getCallback");
    }

    /** Starts the service that the app asked for last and runs its command; null when none was asked for. */
    public static Service runStartedService() {
        // Consumes the next recorded start request; a command that started no service makes this
        // return null.
        Intent intent = shadowOf(BrandedApplication.getContext()).getNextStartedService();
        if (intent == null) {
            return null;
        }
        // The class is loaded from the intent's component name, so the service the app named is
        // the one that runs.
        Class<? extends Service> service = ReflectionHelpers.loadClass(Host.class.getClassLoader(), intent.getComponent().getClassName()).asSubclass(Service.class);
        // A new instance is created for every request, so state shared between runs lives only in
        // static fields such as mediaPlayer.
        Service started = Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        return started;
    }

    /** What a service's player plays, and whether it plays. */
    public static String playing(Class<? extends Service> service) {
        // Reads the service's static mediaPlayer field by reflection, so it works for any service
        // class that has that field.
        MediaPlayer player = ReflectionHelpers.getStaticField(service, "mediaPlayer");
        if (player == null) {
            return "nothing";
        }
        ShadowMediaPlayer shadow = shadowOf(player);
        // The shadow's data source is read by reflection for its URL. The result is, for example,
        // the podcast URL followed by "PAUSED at 0".
        return ReflectionHelpers.getField(shadow.getDataSource(), "dataSource") + " " + shadow.getState() + " at " + player.getCurrentPosition();
    }

    /** The playback state that a controller of the shared session reads. */
    public static int playbackState() {
        MediaSessionCompat session = BrandedApplication.getContext().getmSession();
        // A fresh controller on the session token reads the state last published to the shared
        // session.
        return new MediaControllerCompat(BrandedApplication.getContext(), session.getSessionToken()).getPlaybackState().getState();
    }

    public static List<String> events() {
        List<String> events = new ArrayList<>();
        // Collects the FirebaseAnalytics log lines that Robolectric captured; tests match the
        // action, source and id fields inside these strings.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        return events;
    }
}
