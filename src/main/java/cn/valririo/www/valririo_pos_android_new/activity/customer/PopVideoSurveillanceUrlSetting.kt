/*
 * Lets the user view, add, edit and remove camera URLs for one customer, then saves the whole list
 * to the server. onCreateView reads the customer id, registers for bus events and starts the
 * query. onActivityCreated wires the buttons and the list adapter. Both network calls report back
 * through onHttpResponse, which tells them apart by tag. The customerCameras list is shared by the
 * add and OK buttons, the response handler and every list row, and all of them read or change it
 * in place.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView

import com.squareup.otto.Subscribe

import app.net.ApiConfig
import app.callback.ApiRequest

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerCamera
import cn.valririo.www.mo.CustomerCameraSaveEntity
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import log.Logger2

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class PopVideoSurveillanceUrlSetting : BaseFragment() {

    /**
     * Backing list for the adapter; rows edit the cameraUri of these entries directly, so the OK
     * button sends whatever the rows last wrote.
     */
    val customerCameras = ArrayList<CustomerCamera>()
    /**
     * Assigned only at the end of setupListeners; the query response handler and the row clear
     * buttons call notifyDataSetChanged on it.
     */
    lateinit var adapter: VideoUrlAdapter
    /**
     * Stays 0 when the fragment has no arguments; Bundle.getLong also returns 0 for a missing key.
     */
    private var customerUid: Long = 0

    private fun setupListeners() {
        requireView().findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<Button>(ViewIds.cancel_btn).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<Button>(ViewIds.ok_btn).setOnClickListener {
            // With no cameras the OK button does nothing, so an empty list is never sent.
            if (customerCameras.isEmpty()) return@setOnClickListener
            for (camera in customerCameras) {
                // Every entry must match Android's WEB_URL pattern; the first one that fails stops
                // the save.
                if (!Patterns.WEB_URL.matcher(camera.cameraUri).matches()) {
                    showToast(getString(R.string.url_format_fail))
                    return@setOnClickListener
                }
            }
            val setting = customerCameras.map { CustomerCameraSaveEntity(it.cameraUri) }
            // A set smaller than the list means two entries are equal under
            // CustomerCameraSaveEntity's equality, e.g. three URLs with two alike give a set of 2
            // against a list of 3.
            if (setting.size != HashSet(setting).size) {
                showToast(getString(R.string.camera_url_has_exit))
                return@setOnClickListener
            }
            saveCameraUrls(setting)
        }

        requireView().findViewById<Button>(ViewIds.add_btn).setOnClickListener {
            val url = requireView()
                .findViewById<EditText>(ViewIds.input_et).text.toString()
            if (!Patterns.WEB_URL.matcher(url).matches()) {
                showToast(getString(R.string.url_format_fail))
                return@setOnClickListener
            }
            // Only an exact string match counts as a duplicate, so URLs that differ only in letter
            // case are both accepted.
            for (camera in customerCameras) {
                if (url == camera.cameraUri) {
                    showToast(getString(R.string.camera_url_has_exit))
                    return@setOnClickListener
                }
            }
            // The input is cleared only after a valid, new URL is added; on a rejected URL the
            // text stays for correction.
            customerCameras.add(CustomerCamera(url))
            requireView().findViewById<EditText>(ViewIds.input_et).setText("")
            adapter.notifyDataSetChanged()
        }

        adapter = VideoUrlAdapter()
        requireView().findViewById<ListView>(ViewIds.listview).adapter = adapter
    }

    /**
     * Shows the loading indicator, which onHttpResponse hides when any response with a registered
     * tag arrives.
     */
    private fun queryCameras() {
        val url = ApiConfig.buildUrl(
            ApiConfig.baseUrl,
            "pos/v1/customerCamera/queryCustomerCameras"
        )
        val params = HashMap(ApiConfig.defaultParams)
        params["customerUid"] = customerUid
        // The fragment tag plus a fixed suffix is the key that onHttpResponse compares against to
        // pick the query branch.
        val tag = tag + "query-custmer-cameras"
        val request = ApiRequest(
            url,
            params,
            Array<CustomerCamera>::class.java,
            tag
        )
        ManagerApp.getRequestQueue().add(request)
        // Registers the tag so that onHttpResponse accepts the reply instead of ignoring it.
        addHandlerTag(tag)
        showLoading()
    }

    fun saveCameraUrls(cameraUrls: List<CustomerCameraSaveEntity>) {
        showLoading()
        val url = ApiConfig.buildUrl(
            ApiConfig.baseUrl,
            "pos/v1/customerCamera/coverSave"
        )
        val params = HashMap(ApiConfig.defaultParams)
        // Sends the full list together with the customer id, so the server gets every URL in one
        // request rather than one change at a time.
        params["cameraSettings"] = cameraUrls
        params["customerUid"] = customerUid
        val tag = tag + "save-camera-url"
        // No result type is given because a successful save only needs the success flag.
        val request = ApiRequest<Any?>(
            url,
            params,
            null,
            tag
        )
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(tag)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupListeners()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = layoutInflater.inflate(R.layout.dialog_video_surveillance, container, false)
        // The key matches the one written by newInstance.
        arguments?.let {
            customerUid = it.getLong("customerUid")
        }
        // Registering before queryCameras lets the handler receive the query reply; onDestroyView
        // unregisters it.
        registerBus()
        queryCameras()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterBus()
    }

    /**
     * 网络返回
     */
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag
        // Ignores bus events for requests this fragment did not register.
        if (tag !in handlerTags) return

        Logger2.debug("data.tag = " + tag + ", isSuccess = " + data.isSuccess)
        hideLoading()

        if (data.isSuccess) {
            if (tag == this.tag + "save-camera-url") {
                showToastRes(R.string.save_success)
                activity?.onBackPressed()
            } else if (tag == this.tag + "query-custmer-cameras") {
                // Copies are stored so that edits in the rows change only this list, not the
                // objects in the response.
                val cameras = data.result as Array<CustomerCamera>
                for (camera in cameras) {
                    customerCameras.add(camera.copy())
                    adapter.notifyDataSetChanged()
                }
            }
        } else if (data.volleyError != null) {
            // The warning dialog is shown only while the fragment is resumed; each of its three
            // callbacks leaves the screen.
            if (resumed) {
                val warningDialog = NetWarningDialogFragment.newInstance()
                warningDialog.setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onCancelled() {
                        activity!!.onBackPressed()
                    }

                    override fun onConfirmed() {
                        activity!!.onBackPressed()
                    }

                    override fun onResult(dialogIntent: Intent?) {
                        activity!!.onBackPressed()
                    }
                })
                warningDialog.showInFragment(this)
            } else {
                showToastRes(R.string.net_error_warning)
                activityStarted = true
            }
        } else {
            // A failed response without a network error shows the server's error messages, then
            // goes back if resumed.
            showToast(data.getAllErrorMessage())
            if (resumed) {
                activity!!.onBackPressed()
            } else {
                activityStarted = true
            }
        }
    }

    /**
     * Reuses row views through a Holder stored in the view's tag, and binds each row to the camera
     * at its position.
     */
    inner class VideoUrlAdapter : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: Holder
            var view = convertView
            if (view == null) {
                view = LayoutInflater.from(
                    parent?.context
                ).inflate(R.layout.adapter_video_surveillance, parent, false)
                holder = Holder(view)
                view.tag = holder
            } else {
                holder = view.tag as Holder
            }

            // Binding runs on both new and reused views, so each row always shows the current list
            // entry.
            holder.bind(position)

            return view!!
        }

        override fun getItem(position: Int) = customerCameras[position]

        /**
         * Ids are positions, so they shift when an earlier camera is removed.
         */
        override fun getItemId(position: Int) = position.toLong()

        override fun getCount() = customerCameras.size

        inner class Holder(view: View) {
            private val urlEdit = view.findViewById<EditText>(R.id.url_et)
            private val clearButton = view.findViewById<ImageButton>(R.id.clear_ib)
            private var boundWatcher: TextWatcher? = null

            fun bind(position: Int) {
                // Detaches the previous row's watcher before setText, so the old position does not
                // receive the new row's URL.
                boundWatcher?.let { urlEdit.removeTextChangedListener(it) }
                boundWatcher = null
                urlEdit.setText(customerCameras[position].cameraUri)
                clearButton.setOnClickListener {
                    // Removes by the position captured at bind time; notifyDataSetChanged then
                    // rebinds the rows so later positions are captured again.
                    customerCameras.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
                // Writes edits back to the camera at this position while the field has focus
                val urlWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        // Uses the position captured at bind time; after a removal the list is
                        // rebound, so each row's watcher is replaced when it is rebound.
                        customerCameras[position].cameraUri = s.toString()
                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }
                }
                boundWatcher = urlWatcher
                // The watcher is added after setText, so filling the field here does not write
                // back to the list.
                if (urlEdit.hasFocus()) {
                    urlEdit.addTextChangedListener(urlWatcher)
                }
                // Replaces any earlier focus listener on a reused view; the watcher is attached
                // only while the field has focus, so only typing updates the camera.
                urlEdit.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        urlEdit.addTextChangedListener(urlWatcher)
                    } else {
                        urlEdit.removeTextChangedListener(urlWatcher)
                    }
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(customerUid: Long): PopVideoSurveillanceUrlSetting {
            val dialog = PopVideoSurveillanceUrlSetting()
            val bundle = Bundle()
            bundle.putLong("customerUid", customerUid)
            dialog.arguments = bundle
            return dialog
        }
    }
}
