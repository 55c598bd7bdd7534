/*
 * Lets the user name a new custom pet type under one of three fixed parent types and submits it
 * through CustomerApi. The parent types are shown as a row of circle checkboxes that is rebuilt
 * whenever one is checked. Submitting shows a tagged LoadingDialog and records the tag. Bus
 * responses carrying that tag are then turned into LoadingEvents, and a LoadingEvent with
 * callBackCode 1 closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.squareup.otto.Subscribe
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.jalsazo.CustomerApi
import app.ui.ResourceUtil
import app.db.PetTypeManager
import log.Logger2

class CustomerPetTypeAddFragment : BaseFragment() {
    private var loadingDialog: LoadingDialog? = null
    // -1 means no pet type is selected
    private var selectedTypeId: Int = 1
    /**
     * Loaded once per instance: the rows with ids 2, 3 and 1, ordered by id descending, so the
     * checkboxes appear as 3, 2, 1.
     */
    private val petTypes = PetTypeManager.getInstance().query("id=? or id=? or id=?", arrayOf("2", "3", "1"), "id DESC")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        registerBus()
        val view = inflater.inflate(R.layout.fragment_customer_pet_type_add, container, false)
        rootView = view
        renderTypeList()
        view.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener {
            activity?.onBackPressed()
        }
        view.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }
        view.findViewById<Button>(ViewIds.ok_btn).setOnClickListener {
            // An empty name or no selected parent type shows a toast and sends nothing.
            val name = rootView.findViewById<DispatchKeyEventEditText>(ViewIds.keyword_et).text.toString()
            if (name.isEmpty()) {
                showToastRes(R.string.customer_pet_type_input_warning)
                return@setOnClickListener
            }
            if (selectedTypeId == -1) {
                showToastRes(R.string.select_pet_type_first)
                return@setOnClickListener
            }
            submitAddPetType()
        }
        return view
    }

    /**
     * Uses the same tag for the dialog, the API call and handlerTags, so the response and the
     * loading events can be matched to this request.
     */
    private fun submitAddPetType() {
        val tag = tagPrefix + "addCustomerPetType"
        loadingDialog = LoadingDialog.newWithTagMessage(tag, getString(R.string.customer_pet_type_adding))
        loadingDialog?.showInFragment(this)
        // Looks the selected id up again and passes the stored row's id to the API.
        val petType = PetTypeManager.getInstance().queryById(selectedTypeId.toLong())
        val name = rootView.findViewById<DispatchKeyEventEditText>(ViewIds.keyword_et).text.toString()
        CustomerApi.addCustomPetType(tag, name, petType.id)
        addHandlerTag(tag)
    }

    /**
     * Clears the container and adds one checkbox per parent type, each 96dp wide, checked only if
     * its id equals selectedTypeId.
     */
    private fun renderTypeList() {
        rootView.findViewById<LinearLayout>(ViewIds.pet_type_ll).removeAllViews()
        for (petType in petTypes) {
            val checkBox = ValririoCircleCheckBox(context)
            checkBox.layoutParams = LinearLayout.LayoutParams(ResourceUtil.dpToPx(
                    context, 96.0f), ViewGroup.LayoutParams.WRAP_CONTENT)
            checkBox.setString(petType.typeName)
            checkBox.setIsChecked(petType.id == selectedTypeId)
            // Checking a box stores its id and rebuilds the row, which unchecks the others. For
            // example, checking id 2 sets selectedTypeId to 2 and only that box is redrawn as
            // checked. Unchecking only resets the id to -1, without a rebuild.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    selectedTypeId = petType.id
                    renderTypeList()
                } else {
                    selectedTypeId = -1
                }
            }
            rootView.findViewById<LinearLayout>(ViewIds.pet_type_ll).addView(checkBox)
        }
    }

    /**
     * Ignores responses whose tag wasn't registered through addHandlerTag by this fragment.
     */
    @Subscribe
    fun onHttpRespond(respondData: ApiRespondData<*>) {
        val tag = respondData.tag
        if (!handlerTags.contains(tag)) {
            return
        }
        // On success, posts a LoadingEvent with status 1 and the success message for the dialog
        // with the same tag.
        if (respondData.isSuccess) {
            if (tag.contains("addCustomerPetType")) {
                val loadingEvent = LoadingEvent()
                loadingEvent.tag = tag
                loadingEvent.status = 1
                loadingEvent.msg = getString(R.string.customer_pet_type_add_success)
                BusProvider.getInstance().post(loadingEvent)
            }
        } else {
            // A volleyError is treated as a network failure: the dialog is closed and a warning
            // dialog is shown, or only a toast while not resumed.
            if (respondData.volleyError != null) {
                loadingDialog?.dismissAllowingStateLoss()
                if (resumed) {
                    NetWarningDialogFragment.newInstance().showInFragment(this)
                } else showToastRes(R.string.net_error_warning)
            } else run {
                // Any other failure posts status 2 with the server's error messages instead of
                // closing the dialog here.
                val loadingEvent = LoadingEvent()
                loadingEvent.tag = tag
                loadingEvent.status = 2
                loadingEvent.msg = respondData.allErrorMessage
                BusProvider.getInstance().post(loadingEvent)
            }
        }
    }

    /**
     * Acts only on events whose tag contains the request name used in submitAddPetType.
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.tag
        Logger2.debug("tester", "*************** $tag")
        if (tag.contains("addCustomerPetType")) {
            if (event.callBackCode == 1) {
                if (resumed) {
                    activity?.onBackPressed()
                } else {
                    // While the fragment isn't resumed, the event is kept in pendingBusEvent
                    // instead of navigating back at once.
                    pendingBusEvent = event
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(): CustomerPetTypeAddFragment {
            return CustomerPetTypeAddFragment()
        }
    }
}
