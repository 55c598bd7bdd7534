package ai.model;

import android.content.Context;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/** The model of the "plate_v4" recognition mode; its files live under the "plate_v4" folders. */
public class PlateModel extends StorageConfig {

    public PlateModel(Context context) {
        super(context);
        setTitle(context.getString(R.string.recognition_mode_plate_v4));
        setFileName(getPathSegment() + ".zip");
        setModelType(6);
    }

    @Override
    public String getPathSegment() {
        return "plate_v4";
    }
}
