/*
 * Builds the picker's folder list in one pass over a MediaStore cursor sorted by DATE_ADDED
 * descending. Each picture goes both to its bucket's folder and to a list of all pictures, and
 * that list is then put first as its own folder. Bucket folders keep the order in which their
 * newest picture was met.
 */
package media;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.entity.PhotoDirectory;

/**
 * Reads the device's pictures from MediaStore, newest first, grouped by folder. The first folder
 * of the result holds every picture; GIFs are included only when args has SHOW_GIF set.
 */
public class PhotoLoader {

    public interface LoadCallback {
        void onLoaded(List<PhotoDirectory> folders);
    }

    /** Queries on a worker thread and reports on the activity's UI thread. */
    public static void loadPhotoFolders(final Activity activity, Bundle args, final LoadCallback callback) {
        // A missing bundle or flag means JPEG and PNG only.
        final boolean showGif = args != null && args.getBoolean("SHOW_GIF");
        new Thread(() -> {
            final List<PhotoDirectory> folders = query(activity, showGif);
            // The callback runs on the UI thread and always gets at least the all-pictures folder,
            // even when nothing was found.
            activity.runOnUiThread(() -> callback.onLoaded(folders));
        }).start();
    }

    private static List<PhotoDirectory> query(Context context, boolean showGif) {
        List<String> types = new ArrayList<>();
        types.add("image/jpeg");
        types.add("image/png");
        if (showGif) {
            types.add("image/gif");
        }
        StringBuilder where = new StringBuilder();
        // Joins one MIME_TYPE=? test per type with or; e.g. with GIF there are three tests, bound
        // to the three types in order.
        for (int i = 0; i < types.size(); i++) {
            where.append(i == 0 ? "" : " or ").append(MediaStore.Images.Media.MIME_TYPE).append("=?");
        }
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        List<PhotoDirectory> folders = new ArrayList<>();
        List<Photo> all = new ArrayList<>();
        // Maps BUCKET_ID to its folder, so each bucket gets exactly one PhotoDirectory.
        Map<String, PhotoDirectory> byBucket = new HashMap<>();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                where.toString(), types.toArray(new String[0]), MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    Photo photo = new Photo(c.getInt(0), c.getString(1));
                    PhotoDirectory folder = byBucket.get(c.getString(2));
                    if (folder == null) {
                        // The first picture met in a bucket is its newest, so it becomes the
                        // cover.
                        folder = new PhotoDirectory(c.getString(3), photo.getPath());
                        byBucket.put(c.getString(2), folder);
                        folders.add(folder);
                    }
                    folder.getPhotos().add(photo);
                    all.add(photo);
                }
            } finally {
                c.close();
            }
        }
        PhotoDirectory allFolder = new PhotoDirectory(context.getString(R.string.__picker_all_image),
                all.isEmpty() ? null : all.get(0).getPath());
        allFolder.getPhotos().addAll(all);
        // Inserted at index 0 after the loop, so the bucket folders follow it in their first-seen
        // order.
        folders.add(0, allFolder);
        return folders;
    }
}
