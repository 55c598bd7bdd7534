/*
 * Pickup-code screen where staff scan or type a code and submit it with Enter to the
 * orderService/mealCompleteByCode endpoint, listing the newest results first. onCreateView runs
 * setupViews, which wires the input field and the list. The key listener then calls submitCode,
 * which sends a Volley request whose callbacks route to onQuerySuccess or onQueryFailure. Both
 * callbacks hide the loading indicator, then either update the list or open a warning dialog.
 * scannedList is shared between the adapter and the success handler. Each completed scan, each
 * dialog close and each return to the screen calls resetInput, so the field is empty and focused
 * for the next code.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import app.ui.ResourceUtil

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopScanToPickupBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.JsonUtil as JsonFieldReader
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.MealCompleteByCodeResDTO

import com.android.volley.Response
import com.android.volley.VolleyError
import com.lihang.ShadowLayout

import app.config.RamStatic

import app.net.ApiConfig
import app.callback.ApiRequest

class PopScanToPickupFragment : BaseFragment() {

    private lateinit var binding: PopScanToPickupBinding

    private lateinit var adapter: CommonRecyclerViewAdapter<MealCompleteByCodeResDTO>

    /**
     * Passed directly to the adapter as its data, so every change must be followed by
     * notifyDataSetChanged; it holds at most five entries, newest at index 0.
     */
    private val scannedList: MutableList<MealCompleteByCodeResDTO> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = PopScanToPickupBinding.inflate(inflater, container, false)

        setupViews()

        return binding.root
    }


    /**
     * 重置输入框
     */
    private fun resetInput() {
        // Clears the field and keeps it focused so the next scanner or keyboard input lands here
        // without the user tapping it.
        with(binding) {
            codeEt.setText("")
            codeEt.requestFocus()
            codeEt.setSelection(0)
            codeEt.requestFocus()
        }
    }

    /**
     * 提交出餐码
     */
    private fun submitCode(pickupCode: String) {
        // While this loading message is shown, isLoadingShown blocks further Enter submissions
        // until hideLoading runs in either callback.
        showLoadingMessage("出餐中...")

        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "orderService/mealCompleteByCode")
        // Copies the common parameters into a new map so adding account and code does not change
        // the shared ApiConfig map.
        val data: HashMap<String, Any> = HashMap(ApiConfig.commonParams)
        data["account"] = RamStatic.valririoAccount.account
        data["code"] = pickupCode

        val request = ApiRequest<Any?>(url, data, null, "orderService/mealCompleteByCode")
        ManagerApp.getRequestQueue().add(request)

        request.setSuccessListener(
            Response.Listener { res: ApiRespondData<*> ->
                onQuerySuccess(pickupCode, res)
            },
        ).setErrorListener { err: VolleyError ->
            onQueryFailure(pickupCode, err)
        }
    }

    private fun onQuerySuccess(pickupCode: String, res: ApiRespondData<*>) {
        hideLoading()

        // Reads the "result" field of the raw response as a string and parses it; a null order is
        // reported as a failure using the response's "messages" text.
        val order = JsonUtil.fromJson(
            JsonFieldReader.getString(res.raw, "result"),
            MealCompleteByCodeResDTO::class.java,
        )

        if (order != null) {
            // 添加数据
            if (scannedList.size >= 5) {
                scannedList.removeAt(scannedList.size - 1)
            }
            // The response's own success flag is copied onto the parsed order, so an order that
            // parses can still appear as failed in the list.
            order.isSuccess = res.isSuccess
            scannedList.add(0, order)
            adapter.notifyDataSetChanged()

            // 重置输入框
            resetInput()
        } else {
            // 出餐失败
            showWarning(
                "出餐失败 $pickupCode",
                JsonFieldReader.getString(res.raw, "messages"),
            )
        }
    }

    private fun onQueryFailure(pickupCode: String, err: VolleyError) {
        hideLoading()

        // 出餐失败
        showWarning(
            "出餐失败 $pickupCode",
            ApiRespondData.getVolleyErrorString(err),
        )
    }

    /**
     * 设置输入框
     */
    private fun setupInput() {
        with(binding) {
            // Keeps the on-screen keyboard hidden, since codes arrive from a scanner or hardware
            // keys.
            codeEt.setShowSoftInputOnFocus(false)
            codeEt.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Moves the caret to the end after each change so characters that arrive
                        // later are appended in order.
                        if (codeEt.length() > 0) {
                            codeEt.setSelection(codeEt.length())
                        }
                    }
                },
            )
            // Submits on key-down of Enter, numpad Enter or DPAD_CENTER, but only when no request
            // is in flight; other keys type into the field.
            codeEt.setOnKeyListener { _, keyCode, event ->
                val enter = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                if (event.action == KeyEvent.ACTION_DOWN && enter &&
                    !isLoadingShown
                ) {
                    codeEt.requestFocus()
                    submitCode(codeEt.text.toString())
                }

                // Returns true for every Enter-type key on both down and up, even when a request
                // is loading, so Enter never reaches the field; other keys return false and type
                // normally.
                enter
            }
            codeEt.setOnClickListener {
            }
        }

    }

    private fun setListView() {
        with(binding) {
            resultRv.layoutManager = LinearLayoutManager(requireActivity()).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            resultRv.addItemDecoration(
                RecyclerViewItemDecoration(
                    ResourceUtil.getColorCompat(R.color.transparent),
                    ResourceUtil.dpToPx(requireContext(), 4f),
                    0,
                ),
            )
            // Adapter bound to scannedList; each row shows the order source, day sequence and
            // outcome.
            adapter = object : CommonRecyclerViewAdapter<MealCompleteByCodeResDTO>(
                requireContext(),
                scannedList,
                R.layout.item_scan_pickup_order,
            ) {
                override fun convert(
                    holder: ViewHolder,
                    dto: MealCompleteByCodeResDTO,
                    position: Int,
                ) {
                    val strSource: String
                    val bgColor: Int
                    val icon: Int
                    // Only these two source codes get their own label, color and icon; any other
                    // value, including null, uses the third resource set.
                    if (dto.orderSource == "ELEME_WAIMAI") {
                        strSource = ResourceUtil.getStringRes(R.string.order_source_ele)
                        bgColor = ResourceUtil.getColorCompat(R.color.takeout_order_ele_bg)
                        icon = R.drawable.ic_order_source_elm
                    } else if (dto.orderSource == "MEITUAN_WAIMAI") {
                        strSource = ResourceUtil.getStringRes(R.string.order_source_meituan)
                        bgColor = ResourceUtil.getColorCompat(R.color.color_F7B925)
                        icon = R.drawable.ic_order_source_mt
                    } else {
                        strSource = ResourceUtil.getStringRes(R.string.order_source_ziying)
                        bgColor = ResourceUtil.getColorCompat(R.color.takeout_order_ziying_bg)
                        icon = R.drawable.ic_order_source_zy
                    }
                    (holder.getView(R.id.shadow_v) as ShadowLayout).setStrokeColor(bgColor)
                    (holder.getView(R.id.source_iv) as ImageView).setImageResource(icon)
                    // Shown as, for example, "#12" for daySeq 12.
                    holder.setText(R.id.source_num_tv, "#${dto.daySeq}")

                    val textDesc: String
                    // The status view is selected only for failed rows, and the text follows the
                    // same flag.
                    if (dto.isSuccess) {
                        (holder.getView(R.id.status_tv) as TextView).isSelected = false
                        textDesc = "出餐完成"
                    } else {
                        (holder.getView(R.id.status_tv) as TextView).isSelected = true
                        textDesc = "出餐失败"
                    }
                    holder.setText(R.id.status_tv, textDesc)
                }
            }
            resultRv.adapter = adapter
        }

    }

    private fun setupViews() {
        with(binding) {
            titleBar.setSubName("支持美团&饿了么")
        }

        // Both setup calls run inside onCreateView, before any request can start, so the adapter
        // exists before onQuerySuccess uses it.
        setupInput()
        setListView()

        with(binding) {
            // Tapping the title acts as back; if the title bar has no title_tv view, no listener
            // is set.
            titleBar.findViewById<View>(R.id.title_tv)?.setOnClickListener(::onBackClicked)
            contentLl.setOnClickListener(::onActionClicked)
        }
    }

    private fun onActionClicked(view: View?) {
    }

    private fun onBackClicked(view: View?) {
        requireActivity().onBackPressed()
    }

    private fun showWarning(title: String, content: String) {
        // Single-button dialog with an icon, titled with the failed code and showing the server or
        // Volley error text as its sub-message.
        val fragment = SimpleWarningDialogFragment.withMessage(title)
        fragment.setWithIcon(true)
        fragment.setSingleButtonMode(true)
        fragment.setSubMessage(content)
        fragment.showInFragment(this)
        // Whether the dialog is cancelled, confirmed or returns a result, input is reset so
        // scanning can resume.
        fragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onCancelled() {
                resetInput()
            }

            override fun onConfirmed() {
                resetInput()
            }

            override fun onResult(data: Intent?) {
                resetInput()
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // When the fragment is shown again after being hidden, the field is cleared and refocused.
        if (!hidden) {
            resetInput()
        }
    }

    override fun resumeCurrentFragment() {
        super.resumeCurrentFragment()

        // Clears and refocuses the field whenever the base class resumes this fragment.
        resetInput()
    }
}
