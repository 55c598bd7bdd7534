/*
 * Describes the counting recognition model: archive "count.zip" under the path segment "count",
 * model type 7, with the library, archive path and init parameter offered under counting names.
 */
package ai.model;

import android.content.Context;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/** The counting model: a native library and a data archive unpacked beside it. */
public class ModelConfig extends StorageConfig {

    public ModelConfig(Context context) {
        super(context);
        setTitle(context.getString(R.string.recognition_mode_count));
        setFileName(getPathSegment() + ".zip");
        setModelType(7);
    }

    @Override
    public String getPathSegment() {
        return "count";
    }

    public String getLibSoPath() {
        return getLibPath();
    }

    /**
     * Root dir plus "count.zip", as set by the constructor's setFileName.
     */
    public String getZipPath() {
        return getLocalPath();
    }

    public String getInitParam() {
        return getCommonName();
    }
}
