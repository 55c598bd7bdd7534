/*
 * Shows each plan's name in the platform's simple_list_item_1 row, in the text1 view. A row's
 * activated state is read from fragment.selectedPlanUid when it is bound, so after that value
 * changes, rows are redrawn only when they are rebound.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlan

/**
 * One row per setting plan (its name); the row of the fragment's selected plan is activated, and a
 * tap goes to [SettingPlanFragment.PlanClickListener].
 */
class SettingPlanAdapter(
    private val plans: List<SyncClientSystemSettingPlan>,
    private val fragment: SettingPlanFragment,
    context: Context?
) : RecyclerView.Adapter<SettingPlanAdapter.PlanHolder>() {

    /**
     * With a null context it falls back to fragment.requireContext(), which throws if the fragment
     * is not attached.
     */
    private val inflater = LayoutInflater.from(context ?: fragment.requireContext())

    class PlanHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTv: TextView = view.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanHolder =
        PlanHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: PlanHolder, position: Int) {
        val plan = plans[position]
        holder.nameTv.text = plan.planName
        // Kotlin's == calls equals, so two equal uid values match even if they are different
        // objects.
        holder.itemView.isActivated = plan.uid == fragment.selectedPlanUid
        // A new listener is made on every bind and carries this position's plan, so a recycled row
        // never reports the plan it showed before.
        holder.itemView.setOnClickListener(SettingPlanFragment.PlanClickListener(fragment, plan))
    }

    override fun getItemCount(): Int = plans.size
}
