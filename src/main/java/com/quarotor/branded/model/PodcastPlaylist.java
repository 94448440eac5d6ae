/*
 * Realm model of a playlist. Its playlistId is both the browsable media id and the value the
 * Podcast rows must match, so both sides have to change together.
 */
package com.quarotor.branded.model;

import io.realm.RealmObject;

/**
 * A playlist of podcasts, stored in Realm. Podcast.playlistId points at its playlistId.
 */
public class PodcastPlaylist extends RealmObject {
    private String playlistId;
    private String title;

    public PodcastPlaylist() {
    }

    public PodcastPlaylist(String playlistId, String title) {
        this.playlistId = playlistId;
        this.title = title;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getTitle() {
        return title;
    }
}
