package ai.model;

import android.content.Context;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/** The model of the "bake_check_v4" recognition mode; its files live under the "bake_check_v4" folders. */
public class BakeCheckModel extends StorageConfig {

    public BakeCheckModel(Context context) {
        super(context);
        setTitle(context.getString(R.string.recognition_mode_bake_check_v4));
        setFileName(getPathSegment() + ".zip");
        setModelType(3);
    }

    @Override
    public String getPathSegment() {
        return "bake_check_v4";
    }
}
