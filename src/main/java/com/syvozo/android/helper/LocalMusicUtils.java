/*
 * Queries the device's media store for audio flagged as music and turns each row into a Song,
 * returning them sorted by title.
 */
package com.syvozo.android.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The music files on the device, from its media store.
 */
public final class LocalMusicUtils {

    public static List<Song> getmusic(Context context) {
        List<Song> songs = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
        // Only rows whose IS_MUSIC flag is non-zero are selected; the column order here must match
        // the indexes read below.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            // A null cursor leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getLong(4)));
            }
        }
        return songs;
    }
}
