/*
 * Shows a customer's pets in a list and sends taps on to the pet detail screen, either to view an
 * existing pet or to add a new one. newInstance packs the customer uid and the pet list into the
 * arguments Bundle, and onCreateView unpacks them. PetListAdapter and PetViewHolder both read the
 * shared pets field by position. Each row's icon and type label come from a PetTypeManager lookup
 * on the pet's petType.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.adapter.CustomerNavigator
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.db.PetTypeManager
import java.io.Serializable

class CustomerPetListFragment : BaseFragment() {
    /**
     * Set once in onCreateView from the arguments; the adapter and view holder index into it by
     * row position.
     */
    private var pets: List<CustomerPets>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        registerBus()
        // Becomes null only when there are no arguments; the click handlers force-unwrap it.
        val customerUid = arguments?.getLong("customerUid")
        // The cast expects the Serializable put under "data" by newInstance to be a List of
        // CustomerPets.
        pets = arguments?.getSerializable("data") as List<CustomerPets>

        val view = inflater.inflate(R.layout.fragment_customer_pet_list, container, false)
        rootView = view

        view.findViewById<ListView>(ViewIds.pet_ls).adapter = PetListAdapter()
        // Closes this list first, then opens the detail screen for the tapped pet with its
        // looked-up type and false as the last argument.
        view.findViewById<ListView>(ViewIds.pet_ls).setOnItemClickListener { _, _, position, _ ->
            activity?.onBackPressed()
            val pet = pets!![position]
            val petType = PetTypeManager.getInstance().queryById(pet.petType.toLong())
            CustomerNavigator.showCustomerPetDetail(activity as BaseActivity?, pet, petType, customerUid!!, false)
        }

        view.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }

        // Same path as a row tap, but with no pet or type and true as the last argument, for
        // adding a pet.
        view.findViewById<LinearLayout>(ViewIds.add_ll).setOnClickListener {
            activity?.onBackPressed()
            CustomerNavigator.showCustomerPetDetail(activity as BaseActivity?, null, null, customerUid!!, true)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Row count falls back to 0 while pets is null; getItemId simply reuses the position.
     */
    inner class PetListAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return pets?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return pets!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses a recycled row view when the ListView offers one, and inflates a new one
            // otherwise.
            val view = convertView ?: layoutInflater.inflate(R.layout.adapter_pet_list, parent, false)

            // A recycled view carries its PetViewHolder in its tag, so the findViewById calls run
            // once per view and not on every bind.
            val viewHolder: PetViewHolder = when (val tag = view.tag) {
                is PetViewHolder -> tag
                else -> null
            } ?: PetViewHolder(view)
            viewHolder.bind(position)
            view.tag = viewHolder
            return view
        }

    }

    inner class PetViewHolder(convertView: View) {
        private val nameText: TextView
        private val descText: TextView
        private val typeIcon: ImageView
        private val sexIcon: ImageView

        init {
            nameText = convertView.findViewById(R.id.customer_pet_name) as TextView
            sexIcon = convertView.findViewById(R.id.customer_pet_sex_iv) as ImageView
            descText = convertView.findViewById(R.id.customer_pet_desc) as TextView
            typeIcon = convertView.findViewById(R.id.custom_pet_img) as ImageView
        }

        fun bind(position: Int) {
            // Reads the pet straight from the fragment's list by position, not through getItem.
            val pet = pets!![position]
            val name = pet.petName
            val type = pet.petType
            // petSex 1 gets the blue male icon; any other value, including unset, gets the female
            // icon.
            if (pet.petSex == 1) {
                sexIcon.setImageResource(R.drawable.ic_male_f24_main_blue)
                sexIcon.setBackgroundResource(R.drawable.main_blue_light1_bg)
            } else {
                sexIcon.setImageResource(R.drawable.ic_female_f24_danger)
                sexIcon.setBackgroundResource(R.drawable.danger_light1_bg)
            }
            nameText.text = name
            val petType = PetTypeManager.getInstance().queryById(type.toLong())
            val typeName: String
            // parentId 3 picks the dog icon and 2 the cat icon; any other parent gets the generic
            // icon. If the type isn't found, the icon keeps whatever the view showed before and
            // the label starts with an empty name.
            if (petType != null) {
                if (petType.parentId == 3L) {
                    typeIcon.setImageResource(R.drawable.ic_pets_dog)
                } else if (petType.parentId == 2L) {
                    typeIcon.setImageResource(R.drawable.ic_pets_cat)
                } else {
                    typeIcon.setImageResource(R.drawable.ic_pets_others)
                }
                typeName = petType.typeName
            } else {
                typeName = ""
            }
            val petAge = DateUtil.getPetAge(pet.petBirthDay)
            // Joins the type name and the age from DateUtil with a space, so an unknown type
            // leaves a leading space.
            descText.text = "$typeName $petAge"
        }
    }

    companion object Factory {
        /**
         * Both values go into the arguments Bundle so onCreateView can read them back under the
         * same keys.
         */
        fun newInstance(customerUid: Long, customerPets: List<CustomerPets>): CustomerPetListFragment {
            return CustomerPetListFragment().apply {
                arguments = Bundle().apply {
                    putLong("customerUid", customerUid)
                    putSerializable("data", customerPets as Serializable?)
                }
            }
        }
    }
}
