package cn.valririo.www.hardware.electronic_scale;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ScaleDeviceData;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalogue of the label scales the scale screens offer: manufacturer name (as stored in
 * ScaleDeviceSetting.deviceManufacturer) to its models.
 */
public class ScaleDeviceCreator {

    public Map<String, List<ScaleDeviceData>> getAllScaleDeviceData() {
        Map<String, List<ScaleDeviceData>> map = new LinkedHashMap<>();
        String rongTa = ManagerApp.getInstance().getString(R.string.brand_rongta);
        List<ScaleDeviceData> models = new ArrayList<>();
        // No default port is known for it (0: the user enters it).
        models.add(new ScaleDeviceData(ScaleType.RongTa.name(), rongTa, 0, ScaleType.RongTa));
        map.put(rongTa, models);
        return map;
    }
}
