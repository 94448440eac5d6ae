/*
 * Builds Android Auto's browse lists for the multi-station build from the Station rows in Realm,
 * and keeps the chosen stream URL in shared preferences. Market and genre folders come from
 * generateFolderItems, which gathers the distinct values. Opening a folder or Favorites is handled
 * by generateAndroidAutoStationItems, whose playable items carry the stream URL as their media id.
 * Every generator appends to the given list and sends it on result, so each one answers a single
 * load. saveStreamUrl and getStreamUrl work as a pair, with the stream_url resource as the
 * fallback.
 */
package com.quarotor.branded.helper;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.R;
import com.quarotor.branded.model.Station;
import com.quarotor.branded.service.AndroidAutoService;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * The multi-station build's stations: the Android Auto tree of markets, genres and stations stored
 * in Realm, and the stream URL that StreamService plays.
 */
public class StationManager {
    private static final String PREFERENCES = "stations";
    private static final String STREAM_URL = "streamUrl";

    /**
     * Uses the application context, so any caller can save. apply updates the in-memory
     * preferences at once, so a following getStreamUrl already sees the new value.
     */
    public static void saveStreamUrl(String streamUrl) {
        BrandedApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(STREAM_URL, streamUrl).apply();
    }

    /**
     * The saved stream URL, or the station's own when none is saved.
     */
    public static String getStreamUrl(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(STREAM_URL, context.getString(R.string.stream_url));
    }

    public static void generateAndroidAutoMarketItems(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result, List<MediaBrowserCompat.MediaItem> mediaItems) {
        generateFolderItems(result, mediaItems, Station::getMarket);
    }

    public static void generateAndroidAutoGenreItems(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result, List<MediaBrowserCompat.MediaItem> mediaItems) {
        generateFolderItems(result, mediaItems, Station::getGenre);
    }

    /**
     * The stations of a market or a genre, or the favorite ones, by name; each plays by its stream URL.
     */
    public static void generateAndroidAutoStationItems(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result, Realm realm, String parentId, List<MediaBrowserCompat.MediaItem> mediaItems, Context context) {
        // Reads every station and filters here, not in the query, because one parentId may name a
        // market, a genre or the Favorites folder.
        for (Station station : realm.where(Station.class).findAll().sort("name", Sort.ASCENDING)) {
            // Favorites is checked first. For other ids, a station whose market and genre both
            // equal parentId is still listed once, because the two tests are joined by one or.
            boolean listed = parentId.equals(AndroidAutoService.FAVORITES_MEDIA_ID) ? station.isFavorite()
                    : parentId.equals(station.getMarket()) || parentId.equals(station.getGenre());
            if (listed) {
                MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                        .setMediaId(station.getStreamURL()).setTitle(station.getName()).build();
                mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        // Closes the realm it was handed, so the caller must not use it afterwards.
        realm.close();
        result.sendResult(mediaItems);
    }

    // One browsable item for each distinct value of the stations, A-Z, named and identified by it.
    private static void generateFolderItems(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result, List<MediaBrowserCompat.MediaItem> mediaItems, Function<Station, String> folder) {
        Realm realm = Realm.getDefaultInstance();
        // Case-insensitive set: "boston" sorts between "Baltimore" and "Los Angeles", and values
        // that differ only in case collapse into the first one added.
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (Station station : realm.where(Station.class).findAll()) {
            names.add(folder.apply(station));
        }
        // Closed before the items are built, since only the collected strings are used after this
        // point.
        realm.close();
        for (String name : names) {
            // The value is both the id and the title, so opening the folder passes that value as
            // parentId to generateAndroidAutoStationItems.
            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder().setMediaId(name).setTitle(name).build();
            mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        }
        result.sendResult(mediaItems);
    }
}
