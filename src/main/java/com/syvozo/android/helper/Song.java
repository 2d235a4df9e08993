package com.syvozo.android.helper;

/**
 * A local music file: from the device's media store, or saved in the room's music list.
 */
public class Song {

    private long id;
    private String name;
    private String singer;
    private String path;
    private long albumId;
    /** Whether the room plays it now (not stored). */
    private boolean play;

    public Song(long id, String name, String singer, String path, long albumId) {
        this.id = id;
        this.name = name;
        this.singer = singer;
        this.path = path;
        this.albumId = albumId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getPath() {
        return path;
    }

    public long getAlbumId() {
        return albumId;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
