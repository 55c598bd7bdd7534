/*
 * Renders one table cell of the table map from the TableMapEntity stored in the view's tag. The
 * constructors inflate the item layout into this view, and bind() must be called after the tag is
 * set. bind() sets the table name and its text color, then loads a vector drawable chosen by the
 * table type. If the entity has a restaurant table, it tints the drawable with the color and alpha
 * from tableColorAndAlpha through tintVectorPaths. The drawable then becomes the cell background.
 */
package tablemap

import android.content.Context
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.ui.ResourceUtil
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutTableMapItemBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.evvovel.TableMapEntity

class TableMapItemView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with attachToParent true makes the layout's views children of this view, and
        // binding is ready before any bind() call.
        binding = LayoutTableMapItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private lateinit var binding: LayoutTableMapItemBinding

    fun bind() {
        // If the tag is null or not a TableMapEntity, bind() changes nothing and the previous text
        // and background stay.
        val tableMapEntity = tag as? TableMapEntity
        if (tableMapEntity != null) {
            binding.tableNameTv.text = tableMapEntity.tableText
            // grayNull is used only when a status exists and is neither Normal nor ToBeCleared; a
            // missing table or status gets gray02.
            if (tableMapEntity.restaurantTable != null && tableMapEntity.restaurantTable.tableStatus != null &&
                tableMapEntity.restaurantTable.tableStatus.status != TableInStatus.Normal &&
                tableMapEntity.restaurantTable.tableStatus.status != TableInStatus.ToBeCleared
            ) {
                // 有桌台状态
                binding.tableNameTv.setTextColor(ResourceUtil.resolveThemeAttr(context as BaseActivity, R.attr.grayNull))
            } else {
                // 桌图标显示默认灰色
                binding.tableNameTv.setTextColor(ResourceUtil.resolveThemeAttr(context as BaseActivity, R.attr.gray02))
            }
            // Resource names cannot contain hyphens, so a tableType of "r-4p" becomes
            // "table_map_r_4p", the same drawable used as the fallback.
            val resName = "table_map_${tableMapEntity.tableType.replace("-", "_")}"
            val resId = ResourceUtil.getDrawableIdByName(resName)
            // A zero id is treated as not found; either drawable is cast to VectorDrawable, so a
            // non-vector resource throws here.
            val vDr = if (resId != 0) {
                ContextCompat.getDrawable(context, resId) as VectorDrawable
            } else {
                ContextCompat.getDrawable(context, R.drawable.table_map_r_4p) as VectorDrawable
            }
            vDr.mutate()
            // Without a restaurant table, the drawable keeps its resource colors.
            if (tableMapEntity.restaurantTable != null) {
                val restaurantTable = tableMapEntity.restaurantTable
                val (fillColor, fillAlpha) = tableColorAndAlpha(restaurantTable)
                tintVectorPaths(
                    vDr,
                    isNormal = (tableMapEntity.restaurantTable.tableStatus == null),
                    fillColor = fillColor,
                    fillAlpha = fillAlpha
                )
            }
            // mutate is called before the paths are tinted, so the tint is applied only to this
            // drawable's own state, not to other drawables loaded from the same resource.
            binding.root.background = vDr
        }
    }
}
