/*
 * Shows a menu of report entries and opens the chosen report in ReportDetailActivity. onCreate
 * inflates the layout and wires each row to a handler. Each handler checks a cashier permission
 * through RamStatic and, if granted, calls openReport with a title and a server path. openReport
 * shows a loading indicator and requests a token URL. Its success or error callback hides the
 * indicator again, then either launches the detail screen or shows a failure toast.
 */
package cn.valririo.www.valririo_pos_android_new.activity.report

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.config.RamStatic
import app.net.LoginUrls as HttpRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityReportBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import com.android.volley.VolleyError
import java.net.URLEncoder
import java.util.LinkedHashMap

class ReportActivity : BaseActivity() {
    private lateinit var binding: ActivityReportBinding
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Success callback of openReport: clears the loading indicator first so it goes away on both
     * branches, then builds the page URL from the returned result and the report path.
     */
    private fun openReportDetail(path: String, title: String, data: ApiRespondData<*>) {
        hideLoading()
        if (data.isSuccess) {
            var url = data.result as String
            // The path is URL-encoded and the fixed flags are appended unencoded, e.g.
            // "/ReportV2/EstimateProductStockLog" becomes
            // "%2FReportV2%2FEstimateProductStockLog&isGoToCloud=false&forClientFrame=true" before
            // being combined with the result URL.
            url = HttpRequest.buildOAuthLoginUrl(url, "${URLEncoder.encode(path)}&isGoToCloud=false&forClientFrame=true")
            val intent = Intent(this, ReportDetailActivity::class.java)
            // ReportDetailActivity is handed the report title and the finished URL under the keys
            // "title" and "url".
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            startActivity(intent)
        } else {
            showToastRes(R.string.fail_loaded)
        }
    }

    /**
     * Network failure path: hides the loading indicator and shows the same failure toast as an
     * unsuccessful response, so the user cannot tell the two apart.
     */
    private fun onReportLoadError(e: VolleyError) {
        hideLoading()
        showToastRes(R.string.fail_loaded)
    }

    /**
     * Touches the lateinit binding, so it must run only after binding is assigned in onCreate.
     */
    private fun setupClickListeners() {
        binding.titleBar.findViewById<View>(R.id.back_tv).setOnClickListener { view ->
            onBackClicked(view)
        }
        binding.timeBusinessLl.setOnClickListener { view ->
            onRealTimeSummaryClicked(view)
        }
        binding.duringMealTimesLl.setOnClickListener { view ->
            onPeriodSaleClicked(view)
        }
        binding.foodSalesLl.setOnClickListener { view ->
            onProductSaleClicked(view)
        }
        binding.promotionGroupLl.setOnClickListener { view ->
            onPromotionGroupClicked(view)
        }
        binding.sellOutLl.setOnClickListener { view ->
            onStockLogClicked(view)
        }
        binding.cardUseLl.setOnClickListener { view ->
            onPrivilegeCardUsageClicked(view)
        }
    }

    private fun onBackClicked(view: View) {
        goBack()
    }

    /**
     * Every report handler follows this pattern: check one permission ID, open the report on
     * success, otherwise toast the same no-permission message; adding a report means a new row,
     * handler and listener.
     */
    private fun onRealTimeSummaryClicked(view: View) {
        if (RamStatic.hasCashierAuth(1765851439923874387L)) {
            openReport("实时营业概览", "/ClientFrame/Report/RealTimeBusinessSummary")
        } else {
            showToast("您无此报表权限，请联系管理员在云端为您进行授权")
        }
    }

    private fun onPeriodSaleClicked(view: View) {
        if (RamStatic.hasCashierAuth(1765851585923887397L)) {
            openReport("餐时段营业统计", "/ClientFrame/Report/BusinessPeriodSaleStatistics")
        } else {
            showToast("您无此报表权限，请联系管理员在云端为您进行授权")
        }
    }

    private fun onProductSaleClicked(view: View) {
        if (RamStatic.hasCashierAuth(1765851604924239783L)) {
            openReport("菜品销售统计", "/ClientFrame/Report/ZhengCanProductSale")
        } else {
            showToast("您无此报表权限，请联系管理员在云端为您进行授权")
        }
    }

    private fun onPromotionGroupClicked(view: View) {
        if (RamStatic.hasCashierAuth(1765851608922387233L)) {
            openReport("套餐销售统计", "/ClientFrame/Report/PromotionGroupStatistics")
        } else {
            showToast("您无此报表权限，请联系管理员在云端为您进行授权")
        }
    }

    private fun onStockLogClicked(view: View) {
        if (RamStatic.hasCashierAuth(1765851613923874329L)) {
            openReport("沽清操作明细", "/ReportV2/EstimateProductStockLog")
        } else {
            showToast("您无此报表权限，请联系管理员在云端为您进行授权")
        }
    }

    private fun onPrivilegeCardUsageClicked(view: View) {
        if (RamStatic.hasCashierAuth(1765851618923328743L)) {
            openReport("权益卡使用明细", "/CustomerPrivilegeCard/CustomerPrivilegeCardUsageLog")
        } else {
            showToast("您无此报表权限，请联系管理员在云端为您进行授权")
        }
    }

    // Requests an authorized base URL, then opens the report page with it
    private fun openReport(title: String, path: String) {
        // The indicator shown here is hidden only by the success or error callback, so each
        // request must end in one of them.
        showLoadingDefault()
        // The request tag is tagPrefix followed by "oauth-token".
        HttpRequest.oauthTokenRequest(tagPrefix + "oauth-token")
            .setSuccessListener { ad -> openReportDetail(path, title, ad) }
            .setErrorListener { e -> onReportLoadError(e) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutInflater: LayoutInflater = layoutInflater
        // Inflated with a null parent, so the root is attached only through setContentView below.
        binding =
            ActivityReportBinding.inflate(
                layoutInflater, null, false
            )
        setContentView(binding.root)
        // Runs after setContentView so the listeners attach to the views actually on screen.
        setupClickListeners()
    }

}
