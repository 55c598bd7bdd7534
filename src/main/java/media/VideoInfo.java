/*
 * Plain mutable holder for one video entry: display name, file path, cover bitmap and duration,
 * each null until set.
 */
package media;

import android.graphics.Bitmap;

/**
 * 视频对象
 */

public class VideoInfo {

    private String displayName;
    private String path;
    private Bitmap bitmap;
    /**
     * Kept as text that VideoListAdapter shows as is, so any formatting must happen before
     * setDuration.
     */
    private String duration;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // The bitmap appears through its own toString, not its pixel data.
        return "VideoInfo{" +
                "displayName='" + displayName + '\'' +
                ", path='" + path + '\'' +
                ", bitmap=" + bitmap +
                ", duration=" + duration +
                '}';
    }
}
