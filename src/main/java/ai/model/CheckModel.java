package ai.model;

import android.content.Context;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/** The model of the "check_v4" recognition mode; its files live under the "check_v4" folders. */
public class CheckModel extends StorageConfig {

    public CheckModel(Context context) {
        super(context);
        setTitle(context.getString(R.string.recognition_mode_check_v4));
        setFileName(getPathSegment() + ".zip");
        setModelType(4);
    }

    @Override
    public String getPathSegment() {
        return "check_v4";
    }
}
