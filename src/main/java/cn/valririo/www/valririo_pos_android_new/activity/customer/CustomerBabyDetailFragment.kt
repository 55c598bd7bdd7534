/*
 * Shows one baby record of a customer, either read-only or as an editable form, and saves it with
 * two requests sent one after the other. Saving first sends the add or update baby-info request.
 * Only when that succeeds does it send the paste-tags request for the chosen milk powder and
 * diaper tags, using the same customerBabyUid. Both responses, and the delete response, arrive on
 * the bus in onHttpResponse and are told apart by their tag. applyEditMode wires the form each
 * time the mode changes. In read-only mode it fills the fields from baby and reloads the tag
 * lists, and the edit row switches to editable mode. A finished save or delete closes the page and
 * then either returns RESULT_OK or posts a CustomerEvent of type 18.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.garravan.valririo.sync.entity.SyncCustomerBabyTag
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerBaby
import cn.valririo.www.mo.CustomerBabyGrowUpRecord
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter

import com.andreabaccega.widget.FormEditText

import com.squareup.otto.Subscribe

import app.config.RamStatic

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import app.db.CustomerBabyTagTable

import app.net.ApiConfig
import app.callback.ApiRequest

import log.Logger2

/**
 * 顾客宝宝详情页，可查看、新增、编辑和删除宝宝信息
 */
class CustomerBabyDetailFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(customerUid: Long, customerBaby: CustomerBaby?, needClearPregnancyType: Boolean): CustomerBabyDetailFragment {
            val fragment = CustomerBabyDetailFragment()
            val args = Bundle()
            args.putLong("customer_uid", customerUid)
            // CustomerBaby goes in as a Serializable. Storing null here is what later lets the
            // failure branch in onHttpResponse tell an add from an update.
            args.putSerializable("customer_baby", customerBaby)
            args.putBoolean("need_clear_pregnancy_type", needClearPregnancyType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null in add mode until the save button creates an instance and fills it from the form. The
     * same object is sent as babyInfo, and a failed add sets it back to null.
     */
    internal var baby: CustomerBaby? = null
    private var customerUid: Long = 0
    private var needClearPregnancyType: Boolean = false
    /**
     * Set by the save handler before the first request, then read again when the paste-tags
     * request is built. This keeps both requests pointing at the same baby.
     */
    private var customerBabyUid: Long? = 0L
    /**
     * Both tag lists are handed to the adapters and to the brand selector as the same instances.
     * Edits clear and refill them in place. Read-only mode replaces them with new lists, which is
     * why initRv runs again afterwards.
     */
    private var diaperTags = arrayListOf<SyncCustomerBabyTag>()
    private var milkPowderTags = arrayListOf<SyncCustomerBabyTag>()
    /**
     * Nullable. It is replaced by the baby's own list only when that list has items, so an empty
     * or missing list keeps this empty one for new records.
     */
    private var growUpRecords: ArrayList<CustomerBabyGrowUpRecord>? = arrayListOf()
    /**
     * Rebuilt from scratch on every successful baby save, so uids never build up across retries.
     */
    private var tagUids = arrayListOf<Long>()
    private lateinit var milkPowderBrandAdapter: CommonRecyclerViewAdapter<SyncCustomerBabyTag>
    private lateinit var diaperBrandAdapter: CommonRecyclerViewAdapter<SyncCustomerBabyTag>
    private lateinit var growUpRecordAdapter: CommonRecyclerViewAdapter<CustomerBabyGrowUpRecord>


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the fragment is restored from a bundle, no view is created. Android then skips
        // onViewCreated, so none of the wiring below runs.
        if (restoredFromBundle) {
            return null
        }
        rootView = inflater.inflate(R.layout.fragment_customer_baby_detail, container, false)
        // Registers on the bus so that onHttpResponse receives request results.
        registerBus()
        // getLong gives 0 when the key is absent. The !! throws only when the fragment has no
        // arguments at all.
        customerUid = arguments?.getLong("customer_uid")!!
        baby = arguments?.getSerializable("customer_baby") as CustomerBaby?
        needClearPregnancyType = arguments?.getBoolean("need_clear_pregnancy_type")!!
        return rootView
    }


    /**
     * Gets every ApiRespondData posted on the bus and ignores those whose tag this fragment did
     * not register. On success the steps chain: the add or update reply sends paste-tags. The
     * paste-tags reply closes the page. The delete reply closes the page and notifies listeners.
     */
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.getTag()
        if (!handlerTags.contains(tag)) {
            return
        }
        Logger2.debug("data.tag = $tag, isSuccess = ${data.isSuccess}")
        if (data.isSuccess) {
            hideLoading()
            if (tag == tagPrefix + "tag_customer_add_or_update_baby") {
                // Milk powder uids come first, then diaper uids. For example, two milk tags and
                // one diaper tag give a list of three uids.
                tagUids.clear()
                milkPowderTags.forEach {
                    tagUids.add(it.getUid())
                }
                diaperTags.forEach {
                    tagUids.add(it.getUid())
                }
                val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customerBaby/pasteTags")
                val params = HashMap(ApiConfig.COMMON_PARAMS)
                // Reuses the uid chosen when saving. For a new baby this is the generated id, so
                // the tags attach to the record that was just created.
                params["customerBabyUid"] = customerBabyUid
                params["tagUids"] = tagUids
                val requestTag = tagPrefix + "tag_customer_baby_paste_tags"
                val request = ApiRequest<Any?>(url, params, null, requestTag)
                ManagerApp.getRequestQueue().add(request)
                // Without registering this tag, the paste-tags reply would be dropped by the
                // filter at the top of this method.
                addHandlerTag(requestTag)
            }

            if (tag == tagPrefix + "tag_customer_baby_paste_tags") {
                showToastRes(R.string.baby_info_add_success)
                activity?.onBackPressed()
                // A caller that asked for needClearPregnancyType gets RESULT_OK. Other callers
                // learn of the change through a type 18 event.
                if (needClearPregnancyType) {
                    dispatchActivityResult(Activity.RESULT_OK, null)
                } else {
                    val event = CustomerEvent()
                    event.setType(18)
                    BusProvider.getInstance().post(event)
                }
            }

            // Handles the reply to the delete request and refreshes listeners with the same type
            // 18 event used after a save.
            if (tag == tagPrefix + "tag_customer_del_baby") {
                showToastRes(R.string.baby_info_del_success)
                activity?.onBackPressed()
                val event = CustomerEvent()
                event.setType(18)
                BusProvider.getInstance().post(event)
            }
        } else {
            hideLoading()
            // A failed add with no baby argument drops the half-built object. The next save then
            // goes down the add path again with a new generated uid. A failed update keeps baby,
            // including the form values already written into it.
            if (tag == tagPrefix + "tag_customer_add_or_update_baby" && arguments?.getSerializable("customer_baby") == null) {
                baby = null
            }
            // A Volley error means a transport failure, so a generic network message is shown.
            // Otherwise the server's own error text is shown.
            if (data.getVolleyError() != null) {
                showToastRes(R.string.net_error_warning)
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    /**
     * Close and cancel both just go back. The page starts editable when there is no baby (add) and
     * read-only when one was passed in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<Button>(ViewIds.cancel_btn).setOnClickListener {
            activity?.onBackPressed()
        }
        applyEditMode(baby == null)
    }

    /**
     * Builds new adapters over whatever list instances the fields hold right now. It must run
     * again whenever those fields are reassigned, or the adapters would keep showing the old
     * lists.
     */
    fun initRv() {
        milkPowderBrandAdapter = BabyTagAdapter(activity, milkPowderTags)
        requireView().findViewById<RecyclerView>(ViewIds.milk_powder_brand_rv).layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.HORIZONTAL, false
        )
        // applyEditMode can run several times on the same view. The count check keeps the spacing
        // decoration from being added once per call.
        if (requireView().findViewById<RecyclerView>(ViewIds.milk_powder_brand_rv).itemDecorationCount == 0)
        requireView().findViewById<RecyclerView>(ViewIds.milk_powder_brand_rv).addItemDecoration(
            LinearItemDecoration(
                activity, 0, activity?.resources?.getDrawable(R.drawable.rc_space_4)
            )
        )
        requireView().findViewById<RecyclerView>(ViewIds.milk_powder_brand_rv).adapter = milkPowderBrandAdapter

        diaperBrandAdapter = BabyTagAdapterAlt(activity, diaperTags)
        requireView().findViewById<RecyclerView>(ViewIds.diaper_brand_rv).layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.HORIZONTAL, false
        )
        if (requireView().findViewById<RecyclerView>(ViewIds.diaper_brand_rv).itemDecorationCount == 0)
        requireView().findViewById<RecyclerView>(ViewIds.diaper_brand_rv).addItemDecoration(
            LinearItemDecoration(
                activity, 0, activity?.resources?.getDrawable(R.drawable.rc_space_4)
            )
        )
        requireView().findViewById<RecyclerView>(ViewIds.diaper_brand_rv).adapter = diaperBrandAdapter

        // growUpRecords is passed as-is, including when it is null.
        growUpRecordAdapter = BabyGrowRecordAdapter(activity, growUpRecords)
        requireView().findViewById<RecyclerView>(ViewIds.baby_grow_record_rv).layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.HORIZONTAL, false
        )
        if (requireView().findViewById<RecyclerView>(ViewIds.baby_grow_record_rv).itemDecorationCount == 0)
        requireView().findViewById<RecyclerView>(ViewIds.baby_grow_record_rv).addItemDecoration(
            LinearItemDecoration(
                activity, 0, activity?.resources?.getDrawable(R.drawable.rc_space_4)
            )
        )
        requireView().findViewById<RecyclerView>(ViewIds.baby_grow_record_rv).adapter = growUpRecordAdapter
    }

    /**
     * 切换编辑模式，非编辑模式会Disable所有项目
     */
    fun applyEditMode(isEditable: Boolean) {
        // Each checkbox pair acts as a radio group: checking one unchecks its partner, and
        // unchecking it checks the partner. The loop stops because a CompoundButton only fires its
        // listener when its state really changes.
        requireView().findViewById<CheckBox>(ViewIds.baby_male_cb).setOnCheckedChangeListener { _, b ->
            requireView().findViewById<CheckBox>(ViewIds.baby_female_cb).isChecked = !b
        }
        // Tapping anywhere on the row toggles its checkbox.
        requireView().findViewById<LinearLayout>(ViewIds.baby_male_ll).setOnClickListener {
            requireView().findViewById<CheckBox>(ViewIds.baby_male_cb).performClick()
        }
        requireView().findViewById<CheckBox>(ViewIds.baby_female_cb).setOnCheckedChangeListener { _, b ->
            requireView().findViewById<CheckBox>(ViewIds.baby_male_cb).isChecked = !b
        }
        requireView().findViewById<LinearLayout>(ViewIds.baby_female_ll).setOnClickListener {
            requireView().findViewById<CheckBox>(ViewIds.baby_female_cb).performClick()
        }
        requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_well_cb).setOnCheckedChangeListener { _, b ->
            requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_cesarean_cb).isChecked = !b
        }
        requireView().findViewById<LinearLayout>(ViewIds.baby_birth_mode_well_ll).setOnClickListener {
            requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_well_cb).performClick()
        }

        requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_cesarean_cb).setOnCheckedChangeListener { _, b ->
            requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_well_cb).isChecked = !b
        }
        requireView().findViewById<LinearLayout>(ViewIds.baby_birth_mode_cesarean_ll).setOnClickListener {
            requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_cesarean_cb).performClick()
        }
        // Runs in both modes. Read-only mode calls it a second time after reloading the tag lists.
        initRv()

        if (isEditable) {
            requireView().findViewById<RelativeLayout>(ViewIds.save_opera_ll).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.edit_opera_ll).visibility = View.GONE
            requireView().findViewById<Button>(ViewIds.delete_btn).visibility = View.GONE
            // Delete is offered only when editing a baby that already exists, not when adding one.
            if (baby != null) {
                requireView().findViewById<Button>(ViewIds.delete_btn).visibility = View.VISIBLE
            }
            // Growth records are hidden while editing.
            requireView().findViewById<LinearLayout>(ViewIds.baby_grow_record_ll).visibility = View.GONE
            requireView().findViewById<ImageView>(ViewIds.birth_day_arrow).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(ViewIds.milk_powder_brand_arrow).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(ViewIds.diaper_brand_arrow).visibility = View.VISIBLE
            requireView().findViewById<FormEditText>(ViewIds.baby_name_tv).isEnabled = true
            requireView().findViewById<FormEditText>(ViewIds.remark_tv).isEnabled = true
            requireView().findViewById<LinearLayout>(ViewIds.baby_male_ll).visibility = View.VISIBLE
            requireView().findViewById<CheckBox>(ViewIds.baby_male_cb).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.baby_female_ll).visibility = View.VISIBLE
            requireView().findViewById<CheckBox>(ViewIds.baby_female_cb).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.baby_birth_mode_well_ll).visibility = View.VISIBLE
            requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_well_cb).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.baby_birth_mode_cesarean_ll).visibility = View.VISIBLE
            requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_cesarean_cb).visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(ViewIds.birth_day_ll).setOnClickListener {
                // The picker reports back through BirthDayPickListener, which holds a reference to
                // this fragment.
                ValririoDatePicker.newInstance(null, 0).apply {
                    setCallback(BirthDayPickListener(this@CustomerBabyDetailFragment))
                    setTitle(R.string.baby_birth_day)
                }.showInFragment(this)
            }

            requireView().findViewById<LinearLayout>(ViewIds.milk_powder_brand_ll).setOnClickListener {
                // 10000：奶粉品牌
                val fragment = CustomerBabyUseBrandSelectFragment.newInstance(10000)
                // The selector gets the current list instance, so it opens with the existing
                // choices.
                fragment.selectedList = milkPowderTags
                fragment.setResultListener { requestCode, data ->
                    val selected = ArrayList(data?.getSerializableExtra("data") as ArrayList<SyncCustomerBabyTag>)
                    milkPowderTags.clear()
                    milkPowderTags.addAll(selected)
                    milkPowderBrandAdapter.notifyDataSetChanged()
                }
                (activity as BaseActivity?)?.addFragment(fragment)
            }

            requireView().findViewById<LinearLayout>(ViewIds.diaper_brand_ll).setOnClickListener {
                // 10001：尿不湿品牌
                val fragment = CustomerBabyUseBrandSelectFragment.newInstance(10001)
                fragment.selectedList = diaperTags
                fragment.setResultListener { requestCode, data ->
                    val selected = ArrayList(data?.getSerializableExtra("data") as ArrayList<SyncCustomerBabyTag>)
                    diaperTags.clear()
                    diaperTags.addAll(selected)
                    diaperBrandAdapter.notifyDataSetChanged()
                }
                (activity as BaseActivity?)?.addFragment(fragment)
            }

            requireView().findViewById<Button>(ViewIds.save_btn).setOnClickListener {
                val name = requireView().findViewById<FormEditText>(ViewIds.baby_name_tv).text.toString()
                val birthDay = requireView().findViewById<TextView>(ViewIds.birth_day_tv).text.toString()
                // Name and birth day are required. Either one empty shows a hint and sends
                // nothing.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthDay)) {
                    showToastRes(R.string.baby_add_need)
                    return@setOnClickListener
                }
                // An existing baby keeps its uid and is updated. Otherwise a new CustomerBaby gets
                // a locally generated uid and is added.
                val action = if (baby != null) {
                    customerBabyUid = baby!!.getUid()
                    "pos/v1/customerBaby/updateBabyInfo"
                } else {
                    baby = CustomerBaby()
                    customerBabyUid = AmountUtils.generateLongId()
                    "pos/v1/customerBaby/addBabyInfo"
                }
                if (baby != null) {
                    baby!!.uid = customerBabyUid!!
                    baby!!.name = name
                    baby!!.birthDay = birthDay
                    // Sex is 1 for male and 0 otherwise. Birth mode is 1 for natural and 2
                    // otherwise. With neither box checked, a new baby is saved with sex 0 and
                    // birthMode 2, which read-only mode then shows as female and cesarean.
                    baby!!.sex = if (requireView().findViewById<CheckBox>(ViewIds.baby_male_cb).isChecked) 1 else 0
                    baby!!.birthMode = if (requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_well_cb).isChecked) 1 else 2
                    baby!!.remark = requireView().findViewById<FormEditText>(ViewIds.remark_tv).text.toString()
                    baby!!.enable = 1
                    // Records the cashier who is logged in when the save happens.
                    baby!!.cashierUid = RamStatic.cashierData.loginCashier.uid
                    baby!!.customerUid = customerUid
                }

                val url = ApiConfig.buildUrl(ApiConfig.baseUrl, action)
                val params = HashMap(ApiConfig.COMMON_PARAMS)
                // The whole baby object is sent as babyInfo. Its tags are sent later by the
                // paste-tags request.
                params["babyInfo"] = baby
                val requestTag = tagPrefix + "tag_customer_add_or_update_baby"
                val request = ApiRequest<Any?>(url, params, null, requestTag)
                ManagerApp.getRequestQueue().add(request)
                addHandlerTag(requestTag)
                // The loading indicator is hidden in onHttpResponse on either success or failure.
                showLoading()
            }

            requireView().findViewById<Button>(ViewIds.delete_btn).setOnClickListener {
                // Deletion needs a confirmation first. DeleteConfirmListener, which holds this
                // fragment, acts on the answer.
                SimpleWarningDialogFragment.withMessage(
                    getString(
                        R.string.baby_pregnancy_type_del, getString(
                            R.string.baby_info_del
                        )
                    )
                ).apply {
                    setListener(DeleteConfirmListener(this@CustomerBabyDetailFragment))
                }.showInFragment(this)

            }
        } else {
            // Read-only mode needs a baby. With a null baby only the shared listeners and adapters
            // set up above take effect.
            if (baby != null) {
                requireView().findViewById<RelativeLayout>(ViewIds.save_opera_ll).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.edit_opera_ll).visibility = View.VISIBLE
                requireView().findViewById<Button>(ViewIds.delete_btn).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.baby_grow_record_ll).visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the arrows' space, so the rows line up the same
                // way in both modes.
                requireView().findViewById<ImageView>(ViewIds.birth_day_arrow).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(ViewIds.milk_powder_brand_arrow).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(ViewIds.diaper_brand_arrow).visibility = View.INVISIBLE
                requireView().findViewById<FormEditText>(ViewIds.baby_name_tv).isEnabled = false
                requireView().findViewById<FormEditText>(ViewIds.remark_tv).isEnabled = false

                requireView().findViewById<FormEditText>(ViewIds.baby_name_tv).setText(baby?.name)
                requireView().findViewById<TextView>(ViewIds.birth_day_tv).setText(baby?.birthDay)
                // The age text is worked out from the birth day string by DateUtil.getPetAge.
                requireView().findViewById<TextView>(ViewIds.baby_age_tv).setText(DateUtil.getPetAge(baby?.birthDay))

                requireView().findViewById<LinearLayout>(ViewIds.baby_male_ll).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.baby_female_ll).visibility = View.GONE
                // Only the row for the stored value is shown, with its checkbox hidden. Checking
                // that box also unchecks its partner through the listeners, so switching to edit
                // mode starts from a consistent pair.
                if (baby?.sex == 1) {
                    requireView().findViewById<LinearLayout>(ViewIds.baby_male_ll).visibility = View.VISIBLE
                    requireView().findViewById<CheckBox>(ViewIds.baby_male_cb).visibility = View.GONE
                    requireView().findViewById<CheckBox>(ViewIds.baby_male_cb).isChecked = true
                } else {
                    requireView().findViewById<LinearLayout>(ViewIds.baby_female_ll).visibility = View.VISIBLE
                    requireView().findViewById<CheckBox>(ViewIds.baby_female_cb).visibility = View.GONE
                    requireView().findViewById<CheckBox>(ViewIds.baby_female_cb).isChecked = true
                }

                requireView().findViewById<LinearLayout>(ViewIds.baby_birth_mode_well_ll).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.baby_birth_mode_cesarean_ll).visibility = View.GONE
                if (baby?.birthMode == 1) {
                    requireView().findViewById<LinearLayout>(ViewIds.baby_birth_mode_well_ll).visibility = View.VISIBLE
                    requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_well_cb).visibility = View.GONE
                    requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_well_cb).isChecked = true
                } else {
                    requireView().findViewById<LinearLayout>(ViewIds.baby_birth_mode_cesarean_ll).visibility = View.VISIBLE
                    requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_cesarean_cb).visibility = View.GONE
                    requireView().findViewById<CheckBox>(ViewIds.baby_birth_mode_cesarean_cb).isChecked = true
                }

                // Tags are split by group id from the baby's tags. This assigns new list
                // instances, so initRv below has to run again.
                milkPowderTags = CustomerBabyTagTable.getInstance().getTagsForGroup(baby?.tags, 10000)
                diaperTags = CustomerBabyTagTable.getInstance().getTagsForGroup(baby?.tags, 10001)
                // An empty list from the baby is ignored, so growUpRecords stays non-null and new
                // records can be appended.
                if (ListUtil.hasItems(baby?.growUpRecords)) {
                    growUpRecords = baby?.growUpRecords
                }
                initRv()

                requireView().findViewById<TextView>(ViewIds.remark_tv).setText(baby?.remark ?: null)

                // The add-record page gets the baby's uid. Its result is appended here without
                // reloading the baby.
                requireView().findViewById<LinearLayout>(ViewIds.add_group_record_ll).setOnClickListener {
                    val fragment = CustomerBabyAddGrowRecordFragment.newInstance(baby?.uid)
                    fragment.setResultListener { requestCode, data ->
                        val record = data.getSerializableExtra("data") as CustomerBabyGrowUpRecord
                        growUpRecords?.add(record)
                        growUpRecordAdapter.notifyDataSetChanged()
                        // Scrolls to the new last item. For example, three records after the
                        // append means position 2.
                        requireView().findViewById<RecyclerView>(ViewIds.baby_grow_record_rv).scrollToPosition(growUpRecords!!.size - 1)
                        val event = CustomerEvent()
                        event.setType(18)
                        // Tells listeners the baby changed, using the same type 18 event as save
                        // and delete.
                        BusProvider.getInstance().post(event)
                    }
                    (activity as BaseActivity?)?.addFragment(fragment)
                }

                // Switches this same view to editable mode. The shown values stay and the
                // listeners are wired again.
                requireView().findViewById<LinearLayout>(ViewIds.edit_ll).setOnClickListener {
                    applyEditMode(true)
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
