/*
 * Keeps the path of the photo being taken: createImageFile picks it, addPhotoToGallery asks the
 * media scanner to index that file, and the two state methods carry it across an activity restart
 * so it survives until the shot returns.
 */
package media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Names the file a camera shot goes to, and tells the gallery about the shot once it is taken. */
public class PhotoCameraHelper {
    private static final String KEY_PHOTO_PATH = "currentPhotoPath";

    private final Context context;
    /**
     * Null until createImageFile or a restore sets it; each new file replaces it.
     */
    private String currentPhotoPath;

    public PhotoCameraHelper(Context context) {
        this.context = context;
    }

    /** A new JPEG file under the public Pictures folder, named by the time; it becomes the current photo. */
    public File createImageFile() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs is tried only when the folder is missing; if it fails, an IOException is thrown
        // before any path is set.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Locale.ENGLISH keeps the digits in the name ASCII whatever the device language.
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
        File image = new File(dir, name);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public void addPhotoToGallery() {
        // Nothing is broadcast before a file has been named.
        if (currentPhotoPath != null) {
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scan.setData(Uri.fromFile(new File(currentPhotoPath)));
            context.sendBroadcast(scan);
        }
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && currentPhotoPath != null) {
            outState.putString(KEY_PHOTO_PATH, currentPhotoPath);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A bundle without the key leaves the current path as it is.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHOTO_PATH)) {
            currentPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
    }
}
