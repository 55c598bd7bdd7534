package ai.model;

import android.content.Context;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/** The model of the "fresh_v4" recognition mode; its files live under the "fresh_v4" folders. */
public class FreshModel extends StorageConfig {

    public FreshModel(Context context) {
        super(context);
        setTitle(context.getString(R.string.recognition_mode_fresh_v4));
        setFileName(getPathSegment() + ".zip");
        setModelType(1);
    }

    @Override
    public String getPathSegment() {
        return "fresh_v4";
    }
}
