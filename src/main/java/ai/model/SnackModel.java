package ai.model;

import android.content.Context;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/** The model of the "snack_v4" recognition mode; its files live under the "snack_v4" folders. */
public class SnackModel extends StorageConfig {

    public SnackModel(Context context) {
        super(context);
        setTitle(context.getString(R.string.recognition_mode_snack_v4));
        setFileName(getPathSegment() + ".zip");
        setModelType(2);
    }

    @Override
    public String getPathSegment() {
        return "snack_v4";
    }
}
