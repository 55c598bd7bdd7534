package ai.model;

import android.content.Context;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/** The model of the "flowers_v1" recognition mode; its files live under the "flowers_v1" folders. */
public class FlowersModel extends StorageConfig {

    public FlowersModel(Context context) {
        super(context);
        setTitle(context.getString(R.string.recognition_mode_flowers_v1));
        setFileName(getPathSegment() + ".zip");
        setModelType(5);
    }

    @Override
    public String getPathSegment() {
        return "flowers_v1";
    }
}
