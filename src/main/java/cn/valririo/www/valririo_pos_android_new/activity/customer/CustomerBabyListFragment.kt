/*
 * Lists a customer's babies and lets the user open one or start a new one. newInstance puts the
 * customer uid and baby list into the arguments, and onCreateView reads them back, drops the
 * entries that have a pregnancy type and binds the rest to a ListView. Tapping a row or the add
 * row pops this fragment and then adds a CustomerBabyDetailFragment, either for the chosen baby or
 * with null for a new one.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import cn.valririo.www.mo.CustomerBaby
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import java.io.Serializable

class CustomerBabyListFragment : BaseFragment() {
    private var customerUid = 0L
    /**
     * Filtered in place in onCreateView, so the adapter's positions match the indices used in the
     * click handler.
     */
    private var babies: MutableList<CustomerBaby>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        registerBus()
        customerUid = arguments?.getLong("customerUid")!!
        // The cast requires a mutable list, since entries are removed from it below; a missing
        // "data" entry makes the cast throw.
        babies = arguments?.getSerializable("data") as MutableList<CustomerBaby>

        rootView = inflater.inflate(R.layout.fragment_customer_baby_list, container, false)

        // Entries with a pregnancy type are not listed here
        val tmpBabies = babies!!
        // Walking from the end keeps removals from shifting entries not yet checked; with size 3
        // the loop visits 2, 1 and 0, then stops.
        var i = tmpBabies.size
        while (--i >= 0) {
            if (tmpBabies[i].pregnancyType != null) {
                tmpBabies.removeAt(i)
            }
        }

        val babyLV = rootView.findViewById<ListView>(R.id.baby_lv)
        babyLV.adapter = BabyListAdapter(activity, babies)
        // position indexes babies directly, which holds because the adapter was given this same
        // filtered list.
        babyLV.setOnItemClickListener { _, _, position, _ ->
            activity?.onBackPressed()
            // The list is still held by this object after onBackPressed, so the index remains
            // valid here.
            val baby = babies!![position]
            val f = CustomerBabyDetailFragment.newInstance(customerUid, baby, false)
            (activity as BaseActivity?)?.addFragment(f)
        }

        rootView.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }

        rootView.findViewById<LinearLayout>(R.id.add_ll).setOnClickListener {
            activity?.onBackPressed()
            val f = CustomerBabyDetailFragment.newInstance(customerUid, null, false)
            (activity as BaseActivity?)?.addFragment(f)
        }

        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            customerUid: Long,
            customerBabies: List<CustomerBaby>
        ): CustomerBabyListFragment {
            val f = CustomerBabyListFragment()
            val b = Bundle()
            b.putLong("customerUid", customerUid)
            b.putSerializable("data", customerBabies as Serializable)
            f.arguments = b
            return f
        }
    }

    class BabyListAdapter(activity: FragmentActivity?, data: List<CustomerBaby>?)
        : CommonAdapter<CustomerBaby>(activity, data, R.layout.adapter_baby_list) {
        override fun convert(viewHolder: ViewHolder, item: CustomerBaby?, position: Int) {
            viewHolder.setText(R.id.name_tv,  item?.name)
            // The birthday text is followed by the age that DateUtil.getPetAge computes from it.
            viewHolder.setText(R.id.desc_tv, item?.birthDay + " " + DateUtil.getPetAge(item?.birthDay))
            // Only sex 1 gets the boy image and blue badge; any other value, including a null
            // item, gets the girl image and danger-coloured badge.
            if (item?.sex == 1) {
                viewHolder.setImageResource(R.id.baby_iv,R.drawable.ic_baby_body)
                viewHolder.setImageResource(R.id.sex_iv,R.drawable.ic_male_f24_main_blue)
                viewHolder.getUIView(R.id.sex_iv).setBackgroundResource(R.drawable.main_blue_light1_bg)
            } else {
                viewHolder.setImageResource(R.id.baby_iv,R.drawable.ic_baby_girl)
                viewHolder.setImageResource(R.id.sex_iv,R.drawable.ic_female_f24_danger)
                viewHolder.getUIView(R.id.sex_iv).setBackgroundResource(R.drawable.danger_light1_bg)
            }
        }
    }
}
