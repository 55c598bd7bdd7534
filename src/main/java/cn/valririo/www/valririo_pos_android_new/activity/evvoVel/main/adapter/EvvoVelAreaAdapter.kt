/*
 * Binds a fixed list of areas to tab rows and marks the one whose uid matches selectedArea as
 * activated. A tap does not change the selection by itself. It only reports the holder and area,
 * so the caller must call selectArea for the highlight to move.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkRestaurantArea

/**
 * Area tabs beside the table list; the selected area is shown activated, and a tap reports the
 * holder and its area.
 */
class EvvoVelAreaAdapter(
    private val areas: List<SdkRestaurantArea>,
    private val onAreaClick: (RecyclerView.ViewHolder, SdkRestaurantArea) -> Unit,
) : RecyclerView.Adapter<EvvoVelAreaAdapter.AreaHolder>() {

    var selectedArea: SdkRestaurantArea? = null
        private set

    fun selectArea(area: SdkRestaurantArea?) {
        selectedArea = area
        // Every row is rebound because both the previously activated row and the new one have to
        // change state.
        notifyDataSetChanged()
    }

    override fun getItemCount() = areas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaHolder {
        return AreaHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_table_area, parent, false))
    }

    override fun onBindViewHolder(holder: AreaHolder, position: Int) {
        val area = areas[position]
        holder.nameTv.text = area.name
        // Matching by uid instead of object identity keeps an area highlighted even when an equal
        // area is a different object.
        holder.itemView.isActivated = selectedArea?.uid == area.uid
        holder.itemView.setOnClickListener { onAreaClick(holder, area) }
    }

    class AreaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.name_tv)
    }
}
