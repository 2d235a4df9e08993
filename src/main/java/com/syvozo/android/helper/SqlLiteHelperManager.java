/*
 * Keeps one shared SQLiteOpenHelper over a single database file with three tables: music, sifter
 * and sound. Songs and sounds are written with replace-on-conflict, so an id or uuid already
 * stored overwrites its row; sifter rows are keyed by IM message id and change type through
 * update. Each read opens a cursor, maps rows to beans and closes it.
 */
package com.syvozo.android.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;
import com.syvozo.android.ui.bean.SifterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database: the room's background music list, the dice invitations seen in chats
 * (type "1" received, "2" answered) and the downloaded voice messages.
 */
public final class SqlLiteHelperManager extends SQLiteOpenHelper {

    private static SqlLiteHelperManager sInstance;

    private SqlLiteHelperManager(Context context) {
        super(context, "app_local.db", null, 1);
    }

    /**
     * Synchronized so concurrent first calls build one instance; it uses the application context,
     * so no activity is held.
     */
    public static synchronized SqlLiteHelperManager getInstance() {
        if (sInstance == null) {
            sInstance = new SqlLiteHelperManager(Utils.getApp());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created at version 1.
        db.execSQL("CREATE TABLE music (id INTEGER UNIQUE, name TEXT, singer TEXT, path TEXT, album_id INTEGER)");
        db.execSQL("CREATE TABLE sifter (msg_id TEXT PRIMARY KEY, type TEXT, sender TEXT)");
        db.execSQL("CREATE TABLE sound (uuid TEXT PRIMARY KEY, path TEXT, duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /** Adds a song to the music list (a song already there is replaced). */
    public void insertData(Song song) {
        ContentValues values = new ContentValues();
        values.put("id", song.getId());
        values.put("name", song.getName());
        values.put("singer", song.getSinger());
        values.put("path", song.getPath());
        values.put("album_id", song.getAlbumId());
        // The UNIQUE id lets CONFLICT_REPLACE delete the old song and insert the new one, which
        // gets a new rowid and so moves to the end of the list.
        getWritableDatabase().insertWithOnConflict("music", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The music list, in the order the songs were added. */
    public List<Song> selectData() {
        List<Song> songs = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("music", new String[]{"id", "name", "singer", "path", "album_id"},
                null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getLong(4)));
            }
        }
        return songs;
    }

    public void deleteData(String name) {
        // Removes every row with that name, so two songs sharing a name both go.
        getWritableDatabase().delete("music", "name = ?", new String[]{name});
    }

    /** Empties the music list. */
    public void clearTable() {
        getWritableDatabase().delete("music", null, null);
    }

    public void insertSoundData(Sound sound) {
        ContentValues values = new ContentValues();
        values.put("uuid", sound.getUuid());
        values.put("path", sound.getSoundPath());
        values.put("duration", sound.getSoundDuration());
        // uuid is the primary key, so storing the same message again replaces its row.
        getWritableDatabase().insertWithOnConflict("sound", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertSifterData(SifterBean sifter) {
        ContentValues values = new ContentValues();
        values.put("msg_id", sifter.getMsgId());
        values.put("type", sifter.getType());
        values.put("sender", sifter.getSender());
        getWritableDatabase().insertWithOnConflict("sifter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The dice invitation of that IM message, or null. */
    public SifterBean selectSifterForMsgId(String msgId) {
        try (Cursor cursor = getReadableDatabase().query("sifter", new String[]{"type", "sender"},
                "msg_id = ?", new String[]{msgId}, null, null, null)) {
            // No row for that message id gives null rather than an empty bean.
            if (!cursor.moveToFirst()) {
                return null;
            }
            SifterBean sifter = new SifterBean();
            sifter.setMsgId(msgId);
            sifter.setType(cursor.getString(0));
            sifter.setSender(cursor.getString(1));
            return sifter;
        }
    }

    /** Sets the type of a dice invitation ("2": answered), adding it when it isn't stored yet. */
    public void update(String msgId, String type) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("type", type);
        // update returns the number of rows changed; 0 means no row for that id, so a new row is
        // inserted, with no sender.
        if (getWritableDatabase().update("sifter", values, "msg_id = ?", new String[]{msgId}) == 0) {
            getWritableDatabase().insert("sifter", null, values);
        }
    }
}
