package ai.model;

import android.content.Context;

/** An archive fetched from a given address (the study data of a device) into the study folder. */
public class UrlModel extends StorageConfig {

    public UrlModel(Context context, String url) {
        super(context);
        setFileName(getPathSegment() + ".zip");
        setRemoteUrl(url);
    }

    @Override
    public String getPathSegment() {
        return "study";
    }

    public String getUrl() {
        return getRemoteUrl();
    }

    public String getFilePath() {
        return getLocalPath();
    }
}
