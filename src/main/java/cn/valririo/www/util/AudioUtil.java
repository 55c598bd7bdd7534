/*
 * Both public lookups go through querySongs. It queries external audio in the default sort order
 * and copies title, duration, artist and file path from each row into a Song.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Song;

/**
 * The device's audio files, read from MediaStore (run off the main thread).
 */
public class AudioUtil {

    /**
     * querySongs reads these columns by index 0 to 3, so reordering this array means changing
     * those reads to match.
     */
    private static final String[] COLUMNS = {
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA
    };

    public static List<Song> getAllSongs(Context context) {
        // A null selection applies no filter, so every external audio row is returned.
        return querySongs(context, null, null);
    }

    /** The audio whose file name is fileName, or null when MediaStore has none. */
    public static Song getSongByFileName(Context context, String fileName) {
        // When several files share the display name, the first one in the default sort order is
        // returned.
        List<Song> songs = querySongs(context, MediaStore.Audio.Media.DISPLAY_NAME + "=?", new String[]{fileName});
        return songs.isEmpty() ? null : songs.get(0);
    }

    private static List<Song> querySongs(Context context, String selection, String[] selectionArgs) {
        List<Song> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                COLUMNS, selection, selectionArgs, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        // A null cursor gives an empty list instead of an exception.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.setTitle(cursor.getString(0));
                song.setDuration(cursor.getLong(1));
                song.setSinger(cursor.getString(2));
                song.setFileUrl(cursor.getString(3));
                songs.add(song);
            }
            cursor.close();
        }
        return songs;
    }
}
