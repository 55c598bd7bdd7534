/*
 * Handles the result of picking a table map area. A non-null map becomes the activity's selected
 * map, is rendered, and has its name shown. The area arrow is then reset.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.evvovel.SdkRestaurantMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

internal class MapAreaUpdater(
    private val owner: EvvoVelMainActivity
) : Lambda<Unit>(1), Function1<SdkRestaurantMap?, Unit> {
    override fun invoke(map: SdkRestaurantMap?) {
        // Null means nothing was chosen, so the selected map, the rendered tables and the label
        // all stay as they were.
        if (map != null) {
            owner.selectedTableMap = map
            owner.setTableMapAndRender(owner.selectedTableMap)
            owner.findViewById<AppCompatTextView>(ViewIds.table_map_area_name_tv).text = map.mapName
        }
        // Runs in both cases, so the arrow goes back to the down drawable even when no map was
        // chosen.
        owner.findViewById<AppCompatImageView>(ViewIds.table_map_area_arrow)
            .setImageResource(R.drawable.ic_arrow_down_f16)
    }
}
