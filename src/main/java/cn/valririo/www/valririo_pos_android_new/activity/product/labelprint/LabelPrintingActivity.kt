/*
 * Prints labels for the products taken from the selling manager, one print job at a time, and
 * shows each label's progress in a list. loadProducts wraps every product in a LabelPrintProduct
 * whose printNum is its quantity. sendPrintTask takes one off that count and queues a job. Each
 * job's PrintEvent, handled on the UI thread, then queues the next copy, moves on to the next
 * label through printFrom, or marks an error. isPrinting decides whether events carry the chain
 * on, and jobInFlight with currentPosition lets going on resume without queuing a second job.
 * Leaving returns RESULT_OK only once allPrinted holds.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.selling.SellingManager
import app.config.RamStatic as AppGlobals
import config.AppSettings
import app.config.PrintConfig
import sdk.LabelTemplateDao
import log.Logger2 as Logger
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import cn.valririo.www.hardware.printer.oject.AsyncTaskRunner
import cn.valririo.www.hardware.printer.oject.BaseTicketPrinter2
import cn.valririo.www.hardware.printer.oject.LabelPrintJob
import cn.valririo.www.mo.LabelPrintProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.PrintEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter

import com.squareup.otto.Subscribe

import app.ui.ResourceUtil

/**
 * Also acts as the click listener, so a single onClick handles every button and text action wired
 * up in initViews.
 */
class LabelPrintingActivity : BaseActivity(), View.OnClickListener {
    private lateinit var productAdapter: ProductAdapter
    /**
     * Only the source read in loadProducts; the label list below keeps the same order.
     */
    private lateinit var printProducts: List<Product>
    /**
     * Index i here is also the adapter position, which is why handlePrintEvent and printFrom can
     * pass their list index straight to notifyItemChanged.
     */
    private lateinit var labelPrintProducts: ArrayList<LabelPrintProduct>
    /**
     * True from start or go on until pause or finish; a status-3 event sends a further job only
     * while this is set.
     */
    private var isPrinting: Boolean = false
    /**
     * State codes for updateButtons: 0 printing, 1 paused, 2 complete.
     */
    private var statePrinting: Int = 0
    private val statePaused: Int = 1
    private val stateComplete: Int = 2
    /**
     * Index of the label whose event arrived last, or -1 before any event; startPrinting resumes
     * from here.
     */
    private var currentPosition: Int = -1
    /**
     * Set when a job is queued and cleared by that job's status-3 or status-4 event, so going on
     * while a job is still queued does not add a second one.
     */
    private var jobInFlight: Boolean = false

    /**
     * handlePrintEvent matches an event to its label by uid and applies status 2 (printing), 3
     * (one copy done) or 4 (error). Any other status only moves currentPosition, and an event
     * whose uid matches no label changes nothing.
     */
    companion object {
        // 统一处理打印事件
        private fun handlePrintEvent(event: PrintEvent, activity: LabelPrintingActivity) {
            val eventUid = event.getUid()
            val status = event.getStatus()
            Logger.debug("chl", "onPrintEvent>>>> " + status)

            val size = activity.labelPrintProducts.size
            for (i in 0..<size) {
                val labelPrintProduct: LabelPrintProduct =
                    activity.labelPrintProducts.get(i)
                // Because of the break below, only the first label with this uid is handled.
                if (labelPrintProduct.getUid() == eventUid) {
                    activity.currentPosition = i
                    when (status) {
                        2 -> {
                            // The check skips redundant redraws when several status-2 events
                            // arrive for the same label.
                            if (labelPrintProduct.getStatus() != 2) {
                                labelPrintProduct.setStatus(2)
                                activity.productAdapter.notifyItemChanged(i)
                            }
                        }

                        3 -> {
                            activity.jobInFlight = false
                            Logger.debug(
                                "chl",
                                "labelPrintProduct.getPrintNum() >>> " + labelPrintProduct.getPrintNum()
                            )
                            Logger.debug(
                                "chl",
                                ">>>>>>>>>>>>> isPrinting == " + activity.isPrinting
                            )
                            // printNum was lowered when the job was sent, so 0 here means the copy
                            // just finished was the last. Example: qty 2 gives printNum 2. The
                            // first send leaves 1, so its event sends again. The second send
                            // leaves 0, so its event marks the label done and moves on.
                            if (labelPrintProduct.getPrintNum() == 0) {
                                // 标签打印完成, 更新状态
                                labelPrintProduct.setStatus(3)
                                activity.productAdapter.notifyItemChanged(i)
                                activity.updatePrintCount()
                                // Needed for the paused case: printFrom is skipped then, yet the
                                // complete buttons must still appear once the last label finishes.
                                if (activity.allPrinted()) {
                                    activity.updateButtons(activity.stateComplete)
                                }
                                // 发送任务打印下一个标签
                                if (activity.isPrinting) {
                                    activity.printFrom(i + 1)
                                    // Checked again because printFrom may mark trailing zero-count
                                    // labels done without sending any job, so no later event would
                                    // arrive to show the complete buttons.
                                    if (activity.allPrinted()) {
                                        activity.updateButtons(activity.stateComplete)
                                    }
                                }
                            } else if ((labelPrintProduct.getPrintNum()) > 0) {
                                // 如果暂停状态，就不继续打印循环
                                if (activity.isPrinting) {
                                    // While paused, the label keeps its remaining count, and go on
                                    // resumes here because currentPosition is now i.
                                    activity.sendPrintTask(labelPrintProduct)
                                }
                            }
                        }

                        4 -> {
                            // No next job is sent after an error, so printing continues only
                            // through pause and go on, which resume at this label. The failed copy
                            // is not sent again, since its count was taken off when it was sent.
                            activity.jobInFlight = false
                            if (labelPrintProduct.getStatus() != 4) {
                                labelPrintProduct.setStatus(4)
                                activity.productAdapter.notifyItemChanged(i)
                            }
                            if (activity.allPrinted()) {
                                activity.updateButtons(activity.stateComplete)
                            }
                        }
                    }
                    break
                }
            }
        }
    }

    /**
     * Walks from position to the first label with copies left and sends one copy of it. Labels
     * passed on the way whose printNum is 0 or below are marked done (status 3) without a job.
     * Example: counts [0, 0, 3] from 0 mark the first two done and send one copy of the third,
     * leaving it at 2. Starting past the end does nothing.
     */
    private fun printFrom(position: Int) {
        var position = position
        var labelPrintProduct: LabelPrintProduct

        while (position < labelPrintProducts.size) {
            labelPrintProduct = labelPrintProducts.get(position)
            if (labelPrintProduct.getPrintNum() > 0) {
                // 发送任务
                sendPrintTask(labelPrintProduct)
                return
            } else {
                // 数量为0的直接标记为完成
                labelPrintProduct.setStatus(3)
                productAdapter.notifyItemChanged(position)
                updatePrintCount()
            }
            position++
        }
    }

    private fun sendPrintTask(labelPrintProduct: LabelPrintProduct) {
        // The count drops before the job is queued, so handlePrintEvent reads the copies still
        // left to send.
        labelPrintProduct.setPrintNum(labelPrintProduct.getPrintNum() - 1)
        jobInFlight = true
        Logger.debug("chl", ">>>>>>>>>>>>>next uid == " + labelPrintProduct.getUid())
        // The same flag decides which template the start and go on buttons require, so the job
        // type and the checked template always agree.
        if (AppSettings.enableCouponPrint) {
            val ticket: BaseTicketPrinter2 =
                LabelPrintJob(labelPrintProduct)
            ticket.setHaveToTrace(true)
            PrintConfig.printManager.addPrintJob(ticket)
        } else {
            val runner: BaseTicketPrinter2 =
                AsyncTaskRunner(labelPrintProduct, false)
            runner.setHaveToTrace(true)
            PrintConfig.printManager.addPrintJob(runner)
        }
    }

    /**
     * Counts the labels that report isPrinted against the rest, fills both numbers into the
     * resource string and colours each number red.
     */
    private fun updatePrintCount() {
        var printCount = 0
        var waitCount = 0
        for (labelPrintProduct: LabelPrintProduct in labelPrintProducts) {
            if (labelPrintProduct.isPrinted()) {
                printCount++
            } else {
                waitCount++
            }
        }

        val tip: String = this.getString(
            R.string.product_print_count_update,
            printCount,
            waitCount
        )
        // The span is placed by searching the formatted text for the number's digits, so it
        // depends on the string resource containing both numbers.
        val printCountStart: Int = tip.indexOf(printCount.toString() + "")
        val printCountLength: Int = printCount.toString().length
        // This search starts after the first number so that equal counts get separate spans: with
        // 2 printed and 2 waiting, the waiting span covers the second 2, not the first.
        val errorCountStart: Int =
            tip.indexOf(waitCount.toString() + "", printCountStart + printCountLength)
        val errorCountLength: Int = waitCount.toString().length

        val ssb = SpannableString(tip)
        ssb.setSpan(
            ForegroundColorSpan(ResourceUtil.getColorCompat(R.color.themeRed)),
            printCountStart,
            printCountStart + printCountLength,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            ForegroundColorSpan(ResourceUtil.getColorCompat(R.color.themeRed)),
            errorCountStart,
            errorCountStart + errorCountLength,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        (this.findViewCache(ViewIds.remark_tv) as TextView).setText(ssb)
    }

    private fun startPrinting() {
        // Set before the jobInFlight check so that a queued job from before a pause carries the
        // chain on once its event arrives.
        this.isPrinting = true

        if (ListUtil.isNotEmpty(this.labelPrintProducts)) {
            // -1 means no event has been seen yet, so printing starts at the top. Otherwise it
            // resumes at the last label that reported. If that label already has printNum 0,
            // printFrom marks it done again and moves on.
            // A job still queued carries the loop on from its own status-3 event.
            if (jobInFlight) {
                return
            }
            if (currentPosition == -1) {
                currentPosition = 0
            }
            printFrom(currentPosition)
        }
    }

    /**
     * Shows only the buttons for the given state: pause while printing, go on and cancel while
     * paused, complete when done. The title is reset on every call and gets the paused suffix only
     * in the paused state; any other code only resets the title.
     */
    private fun updateButtons(state: Int) {
        val nameTv: AppCompatTextView =
            this.findViewCache(ViewIds.page_name_tv) as AppCompatTextView
        nameTv.setText(this.getString(R.string.print_list))

        if (state == this.statePrinting) {
            (this.findViewCache(ViewIds.start_btn) as Button).setVisibility(View.GONE)
            (this.findViewCache(ViewIds.go_on_btn) as Button).setVisibility(View.GONE)
            (this.findViewCache(ViewIds.cancel_btn) as Button).setVisibility(View.GONE)
            (this.findViewCache(ViewIds.pause_btn) as Button).setVisibility(View.VISIBLE)
            (this.findViewCache(ViewIds.complete_btn) as Button).setVisibility(View.GONE)
        } else if (state == this.statePaused) {
            (this.findViewCache(ViewIds.start_btn) as Button).setVisibility(View.GONE)
            (this.findViewCache(ViewIds.go_on_btn) as Button).setVisibility(View.VISIBLE)
            (this.findViewCache(ViewIds.cancel_btn) as Button).setVisibility(View.VISIBLE)
            (this.findViewCache(ViewIds.pause_btn) as Button).setVisibility(View.GONE)
            (this.findViewCache(ViewIds.complete_btn) as Button).setVisibility(View.GONE)

            val nameTv: AppCompatTextView =
                this.findViewCache(ViewIds.page_name_tv) as AppCompatTextView
            nameTv.setText(
                this.getString(R.string.print_list) + "(" + this.getString(
                    R.string.paused
                ) + ")"
            )
        } else if (state == this.stateComplete) {
            (this.findViewCache(ViewIds.start_btn) as Button).setVisibility(View.GONE)
            (this.findViewCache(ViewIds.go_on_btn) as Button).setVisibility(View.GONE)
            (this.findViewCache(ViewIds.cancel_btn) as Button).setVisibility(View.GONE)
            (this.findViewCache(ViewIds.pause_btn) as Button).setVisibility(View.GONE)
            (this.findViewCache(ViewIds.complete_btn) as Button).setVisibility(View.VISIBLE)
        }
    }

    /**
     * An empty list counts as all printed, so leaving with no products finishes with RESULT_OK.
     * Otherwise a warning dialog is shown, and only its onResult callback ends the screen with
     * RESULT_CANCELED; onConfirmed and onCancelled leave the screen open.
     */
    private fun confirmExit() {
        if (allPrinted()) {
            // 如果所有标签都打印完成, 返回并传递结果
            this.finishCompleted()
        } else {
            if (this.labelPrintProducts.size > 0) {
                val warningString: String = this.getString(R.string.cancel_print_warn)
                val dialogFragment: BaseDialogFragment =
                    WarningDialogFragment.withMessage(warningString)
                dialogFragment.setListener(object :
                    BaseDialogFragment.DialogCallback {
                    override fun onResult(data: Intent?) {
                        this@LabelPrintingActivity.finishCancelled()
                    }

                    override fun onConfirmed() {
                    }

                    override fun onCancelled() {
                    }
                })
                dialogFragment.showInActivity(this)
            } else this.finishCancelled()
        }
    }

    // 返回RESULT_CANCELED，finish()
    override fun finishCancelled() {
        // Clearing isPrinting stops a status-3 event that still arrives from queuing another job.
        this.isPrinting = false
        this.setResult(Activity.RESULT_CANCELED)
        this.finish()
    }

    // 返回RESULT_OK，finish()
    private fun finishCompleted() {
        this.isPrinting = false
        this.setResult(Activity.RESULT_OK)
        this.finish()
    }

    /**
     * Must run before initViews, which hands labelPrintProducts to the adapter. Each label starts
     * at status 0 with printNum equal to the product quantity, and toInt drops any fraction. A
     * quantity of 0 gives a label that printFrom marks done without printing.
     */
    private fun loadProducts() {
        this.printProducts = AppGlobals.sellingMrg.funProducts
        val size = printProducts.size
        labelPrintProducts = ArrayList<LabelPrintProduct>(size)
        for (product: Product in printProducts) {
            val labelPrintProduct =
                LabelPrintProduct(product)
            labelPrintProduct.setStatus(0)
            labelPrintProduct.setPrintNum(product.getQty().toInt())
            this.labelPrintProducts.add(labelPrintProduct)
        }
    }

    /**
     * Wires every clickable view to onClick, sets up the vertical list with its divider and
     * adapter, and fills the counts line.
     */
    private fun initViews() {
        // With price labels selected, the title bar names price label printing instead of the
        // default title.
        if (AppSettings.enableCouponPrint) {
            val titleBar: ValririoTitleBar =
                this.findViewCache(ViewIds.title_rl) as ValririoTitleBar
            titleBar.setModelName(R.string.price_label_print)
        }

        val backTv: AppCompatTextView = this.findViewCache(ViewIds.back_tv) as AppCompatTextView
        backTv.setOnClickListener(this)

        val startBtn: Button = this.findViewCache(ViewIds.start_btn) as Button
        startBtn.setOnClickListener(this)

        val pauseBtn: Button = this.findViewCache(ViewIds.pause_btn) as Button
        pauseBtn.setOnClickListener(this)

        val goOnBtn: Button = this.findViewCache(ViewIds.go_on_btn) as Button
        goOnBtn.setOnClickListener(this)

        val cancelBtn: Button = this.findViewCache(ViewIds.cancel_btn) as Button
        cancelBtn.setOnClickListener(this)

        val completeBtn: Button = this.findViewCache(ViewIds.complete_btn) as Button
        completeBtn.setOnClickListener(this)

        val action1Tv: AppCompatTextView =
            this.findViewCache(ViewIds.action_1_tv) as AppCompatTextView
        action1Tv.setOnClickListener(this)

        val mLinearLayoutManager = LinearLayoutManager(this)
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        (this.findViewCache(ViewIds.product_rv) as RecyclerView).setLayoutManager(
            mLinearLayoutManager
        )

        val gray08: Int = ResourceUtil.resolveThemeAttr(this, R.attr.gray08)
        val marginLeft: Int = getDimenPx(R.dimen.dp_16)
        (this.findViewCache(ViewIds.product_rv) as RecyclerView).addItemDecoration(
            RecyclerViewItemDecoration(gray08, 2, marginLeft)
        )

        this.productAdapter = ProductAdapter(
            this.labelPrintProducts,
            (this.findViewCache(ViewIds.product_rv) as RecyclerView)
        )
        (this.findViewCache(ViewIds.product_rv) as RecyclerView).setAdapter(productAdapter)
        // Called here so the counts line is filled before printing starts.
        this.updatePrintCount()
    }

    /**
     * Only stops events from sending new jobs; a job already queued still prints and reports its
     * status.
     */
    private fun stopPrinting() {
        this.isPrinting = false
    }

    /**
     * Returns true for an empty list, since no label can fail the isPrinted check.
     */
    private fun allPrinted(): Boolean {
        for (labelPrintProduct: LabelPrintProduct in this.labelPrintProducts) {
            if (!labelPrintProduct.isPrinted()) {
                return false
            }
        }
        return true
    }

    public override fun onClick(view: View?) {
        when (view?.getId()) {
            null -> {}
            R.id.action_1_tv -> {
                // 标签模板设置
                val templates =
                    LabelTemplateDao.getInstance()
                        .queryTemplates("labelType=0", null)
                if (templates.isNotEmpty()) {
                    PopLabelTemplateSelectDialog.newInstance()
                        .showInActivity(this)
                } else {
                    this.showToastRes(R.string.go_to_set_label_template_first)
                }
            }

            R.id.back_tv -> this.confirmExit()
            // Needs the template that matches enableCouponPrint before anything starts.
            R.id.start_btn -> {
                // The template required depends on the menu's price-label tab (enableCouponPrint):
                // the price label template when it is chosen, the general label template otherwise.
                if (AppSettings.enableCouponPrint && AppSettings.priceLabelTemplate == null) {
                    this.showToastRes(R.string.select_price_label_template_first)
                    return
                } else if (!AppSettings.enableCouponPrint
                    && (AppSettings.labelTemplate == null)
                ) {
                    this.showToastRes(R.string.select_label_template_first)
                    return
                } else {
                    // An empty list leaves the buttons unchanged, so nothing starts.
                    if (this.labelPrintProducts.size > 0) {
                        this.startPrinting()
                        this.updateButtons(this.statePrinting)
                        // Start refreshes the counts line here; go on does not.
                        this.updatePrintCount()
                    }
                }
            }

            R.id.pause_btn -> {
                this.stopPrinting()
                this.updateButtons(this.statePaused)
            }

            // Checks the same template rules as start, then resumes through startPrinting, which
            // picks up at currentPosition or leaves a queued job to continue the chain.
            R.id.go_on_btn -> {
                if (AppSettings.enableCouponPrint && AppSettings.priceLabelTemplate == null) {
                    this.showToastRes(R.string.select_price_label_template_first)
                    return
                } else if (!AppSettings.enableCouponPrint
                    && (AppSettings.labelTemplate == null)
                ) {
                    this.showToastRes(R.string.select_label_template_first)
                    return
                } else if (this.labelPrintProducts.size > 0) {
                    this.startPrinting()
                    this.updateButtons(this.statePrinting)
                }
            }

            // 取消打印并退出
            R.id.cancel_btn -> this.confirmExit()

            // 完成打印并退出, 返回并传递结果
            R.id.complete_btn -> this.finishCompleted()
        }
    }

    /**
     * The layout must be set before any view lookup, and loadProducts must fill labelPrintProducts
     * before initViews builds the adapter on it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_label_printing)
        this.initWindow()

        this.loadProducts()

        this.initViews()
    }

    /**
     * Back takes the same path as the back text. Returning true consumes the key, so the screen
     * cannot close without going through confirmExit.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.confirmExit()
            return true
        } else return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onPrintEvent(event: PrintEvent) {
        // Events of any type other than 0 are ignored.
        if (event.getType() != 0) {
            return
        }
        // Posted to the UI thread because handlePrintEvent updates the adapter and views.
        runOnUiThread(Runnable {
            handlePrintEvent(
                event,
                this@LabelPrintingActivity
            )
        })
    }

    /**
     * Binds labelPrintProducts by position, so list index i is the row refreshed by
     * notifyItemChanged(i).
     */
    inner class ProductAdapter(dataList: List<LabelPrintProduct>, recyclerView: RecyclerView) :
        BaseRecyclerViewAdapter<LabelPrintProduct>(dataList, recyclerView) {
        /**
         * Every row uses one layout, so a single view type is enough.
         */
        public override fun getViewType(position: Int): Int {
            return 1
        }

        public override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val root: View = LayoutInflater.from(this@LabelPrintingActivity)
                .inflate(R.layout.adapter_label_printing_product, parent, false)
            return ViewHolder(root)
        }

        public override fun bindHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is ViewHolder) {
                viewHolder.bind(this.mDataList.get(position))
            }
        }

        /**
         * Looks up the row views once per holder, so bind only sets text and colours.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val rootView: View
            private val statusIv: ImageView
            private val nameTv: TextView
            private val statusTv: TextView
            private val numTv: TextView

            init {
                this.rootView = view
                this.statusIv = view.findViewById<View?>(R.id.status_iv) as ImageView
                this.nameTv = view.findViewById(R.id.name_tv)
                this.statusTv = view.findViewById(R.id.status_tv)
                this.numTv = view.findViewById(R.id.num_tv)
            }

            /**
             * Shows the product's display label and its formatted quantity; the quantity is the
             * original one, not the copies left.
             */
            fun bind(labelPrintProduct: LabelPrintProduct) {
                val product: Product = labelPrintProduct.getProduct()
                // 名称
                this.nameTv.setText(SellingManager.productDisplayLabel(product.getSdkProduct(), true))
                // 数量
                this.numTv.setText(DecimalUtil.formatDefault(product.getQty()))

                this.updateStatus(labelPrintProduct)
            }

            /**
             * Maps status to text and colours: 0 waiting, 1 and 2 red and highlighted, 3 done
             * colours with the icon shown, 4 error colour. The activated state and icon are reset
             * first because holders are reused; without this, a row bound after a printing or done
             * row would keep its highlight or icon.
             */
            private fun updateStatus(labelPrintProduct: LabelPrintProduct) {
                var statusTip: String? = null
                var statusColor: Int = ResourceUtil.getColorCompat(R.color.title_text_new)
                var numColor: Int = ResourceUtil.getColorCompat(R.color.title_text_new)

                this.rootView.setActivated(false)
                this.statusIv.setVisibility(View.INVISIBLE)

                when (labelPrintProduct.getStatus()) {
                    0 -> {
                        statusTip = ResourceUtil.getStringRes(R.string.job_print_wait)
                        statusColor = ResourceUtil.getColorCompat(R.color.title_text_new)
                    }

                    1 -> {
                        statusTip = ResourceUtil.getStringRes(R.string.job_print_start)
                        statusColor = ResourceUtil.getColorCompat(R.color.themeRed)
                        numColor = statusColor
                        this.rootView.setActivated(true)
                    }

                    2 -> {
                        statusTip = ResourceUtil.getStringRes(R.string.job_print_ing)

                        statusColor = ResourceUtil.getColorCompat(R.color.themeRed)
                        numColor = statusColor
                        this.rootView.setActivated(true)
                    }

                    3 -> {
                        statusTip = ResourceUtil.getStringRes(R.string.job_print_finish)
                        statusColor = ResourceUtil.getColorCompat(R.color.complete_print_text)
                        numColor = ResourceUtil.getColorCompat(R.color.complete_print_num)
                        this.statusIv.setVisibility(View.VISIBLE)
                    }

                    4 -> {
                        statusTip = ResourceUtil.getStringRes(R.string.job_print_error)
                        statusColor = ResourceUtil.getColorCompat(R.color.error_print_text)
                        numColor = statusColor
                    }

                    else -> {}
                }

                // An unlisted status leaves statusTip null, which clears the status text.
                this.statusTv.setText(statusTip)
                this.statusTv.setTextColor(statusColor)
                this.numTv.setTextColor(numColor)
            }
        }
    }

    /**
     * Maps view ids to views already found, so repeated lookups in updateButtons and
     * updatePrintCount skip findViewById.
     */
    private val viewCache: MutableMap<Int?, View?> = HashMap<Int?, View?>()
    /**
     * A view that is not found is not cached and is looked up again on the next call; a null id
     * throws at the !!.
     */
    private fun findViewCache(id: Int?): View? {
        var view: View? = this.viewCache.get(id)
        if (view == null) {
            view = this.findViewById(id!!)
            if (view != null) {
                this.viewCache.put(id, view)
            }
        }
        return view
    }
}
