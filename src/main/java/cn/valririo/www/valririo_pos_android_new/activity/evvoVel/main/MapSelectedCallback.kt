/*
 * Handles the result of choosing a table map. A non-null map becomes the activity's current map,
 * is shown, and its name goes into the title. The arrow icon is reset whether or not a map came
 * back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.evvovel.SdkRestaurantMap
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * 选择区域地图之后，回调主界面切换地图并恢复箭头图标
 */
class MapSelectedCallback(
    private val activity: EvvoVelMainActivity,
) : (SdkRestaurantMap?) -> Unit {

    override fun invoke(map: SdkRestaurantMap?) {
        if (map != null) {
            EvvoVelMainActivity.setCurrentMap(activity, map)
            // Shows the map that getCurrentMap returns after the set above, so the set must come
            // first.
            EvvoVelMainActivity.showTableMapStatic(activity, EvvoVelMainActivity.getCurrentMap(activity))
            activity.findViewById<AppCompatTextView>(ViewIds.table_map_area_name_tv).text = map.mapName
        }
        // Runs even when map is null, so the arrow goes back to the down icon in both cases.
        activity.findViewById<AppCompatImageView>(ViewIds.table_map_area_arrow)
            .setImageResource(R.drawable.ic_arrow_down_f16)
    }
}
