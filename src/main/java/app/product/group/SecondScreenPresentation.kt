/*
 * Drives a secondary customer-facing display that shows the current sale list, the member
 * customer, live scale readings, a payment QR code, store details and rotating advertising media
 * (video, picture banner or audio). Display events from the event bus are queued by
 * offerClientDisplayEvent, drained by run() on refreshThread every 300 ms and posted to the UI
 * thread, where handleEvent dispatches them by type code. Weight and refresh events skip the queue
 * and are posted straight to a view. onCreate must run first: it picks the layout, binds views,
 * reads the settings flags and scans media folders. onStart then registers on the bus and starts
 * the thread, and onStop undoes both. State shared across handlers includes the selling flag, the
 * stored payment data and the last sale and customer events, which are kept so they can be
 * redrawn.
 */
package app.product.group

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Point
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.squareup.otto.Subscribe
import config.AppSettings as AppConfig
import app.config.DeviceUtil
import app.config.RamStatic
import settings.AppSettings
import app.settings.StoragePaths
import app.ui.ResourceUtil
import com.bigkoo.convenientbanner.holder.Holder
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClientDisplayEvent
import cn.valririo.www.otto.PresentationWeightEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.data.CDGroupProduct
import cn.valririo.www.otto.data.CDPaymentData
import cn.valririo.www.otto.data.CDProduct
import cn.valririo.www.otto.data.CDQrCodeData
import cn.valririo.www.otto.data.WeightData
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.FileUtils2
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ScaleBarcodeUtil
import app.ui.ResourceUtil as StringResUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.CircleImageView
import cn.valririo.www.view.FullScreenVideoView
import com.android.volley.toolbox.NetworkImageView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.zxing.client.android.encode.QuickQRcodeEncoder
import log.Logger2
import app.db.ProductDao
import app.db.StoreInfoDao
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.Queue
import kotlin.math.roundToInt

/**
 * Implements Runnable so that the presentation itself is the body of refreshThread. The Display
 * passed in is measured in onCreate to choose between the two layouts.
 */
class SecondScreenPresentation(outerContext: Context, display: Display) : BaseDisplayPresentation(outerContext, display), Runnable {

    private var photoNiv: NetworkImageView? = null
    private var qrCodeIv: ImageView? = null
    private var scanHintTv: TextView? = null
    private var keeperTv: TextView? = null
    private var numTv: TextView? = null
    private var telTv: TextView? = null
    private var starsLl: LinearLayout? = null
    private var productSellPriceTitleTv: TextView? = null
    private var productAmountTitleTv: TextView? = null
    private var qtyTitleTv: TextView? = null
    private var weightTitleTv: TextView? = null
    private var weightTv: TextView? = null
    private var tareWeightTitleTv: TextView? = null
    private var tareWeightTv: TextView? = null
    private var productAmountTv: TextView? = null
    private var productSellPriceTv: TextView? = null
    private var customerTv: TextView? = null
    private var balanceTv: TextView? = null
    private var pointTv: TextView? = null
    private var customerIv: CircleImageView? = null
    private var customerCategoryTv: TextView? = null
    private var payAmountTv: TextView? = null
    private var scanPaymentIv: ImageView? = null
    private var payTypeIv: ImageView? = null
    private var hintTv: TextView? = null
    private var productNameTv: TextView? = null
    private var cntTv: TextView? = null
    private var amountTv: TextView? = null
    private var storeNameTv: TextView? = null
    private var scopeTv: TextView? = null
    private var saleLs: ListView? = null

    private var convenientBanner: ConvenientBanner<BannerImageHolder>? = null
    private var commitmentBanner: ConvenientBanner<BannerImageHolder>? = null

    private var videoView: FullScreenVideoView? = null
    private var payLl: FrameLayout? = null
    private var storeInfoLl: LinearLayout? = null
    private var commitmentLl: LinearLayout? = null
    private var customerLl: LinearLayout? = null
    private var noCustomerLl: LinearLayout? = null
    private var loginCustomerLl: RelativeLayout? = null
    private var saleLl: LinearLayout? = null
    private var productLl: LinearLayout? = null
    private var videoViewRl: RelativeLayout? = null
    private var rootRl: RelativeLayout? = null
    private var marqueeLl: LinearLayout? = null
    private var marqueeTv: TextView? = null

    private var scaleLl: LinearLayout? = null
    private var scaleDv: View? = null

    /**
     * Sentinel entry put into pictureNames when no picture files are found, so the banner always
     * has at least one page. BannerImageHolder.updateUI recognizes it and shows the default
     * drawable instead of decoding a file.
     */
    private val emptyPlaceholder = "empty"
    /**
     * Absolute file paths collected by the scan methods. The audio and video lists lose entries
     * when the skip methods drop a file that failed to play.
     */
    private val pictureNames = ArrayList<String>(10)
    private val commitmentPictures = ArrayList<String>(10)
    private val audioPaths = ArrayList<String>(10)
    private val videoPaths = ArrayList<String>(10)
    /**
     * Each index must stay below the size of its list. Completion listeners and skip methods wrap
     * it back to 0 when it runs past the end.
     */
    private var audioIndex = 0
    private var videoIndex = 0
    /**
     * Created only in startMedia when audio is enabled and files were found; otherwise it stays
     * null and the ?. calls in the audio helpers do nothing.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Volatile because run() compares the current thread against it from the worker thread.
     * onStart replaces it, so an older thread no longer matches and leaves its loop.
     */
    @Volatile
    private var refreshThread: Thread? = null
    /**
     * Written on the UI thread in onStart and onStop and read by run() and offerClientDisplayEvent
     * on other threads. Volatile makes the false from onStop visible to them.
     */
    @Volatile
    private var running = true

    private var productIv: NetworkImageView? = null

    /**
     * Set by type 2 events and read by showPayQrCode for the amount line. Cleared by default
     * whenever a sale or customer event arrives.
     */
    private var payData: CDPaymentData? = null
    private var qrCodeData: CDQrCodeData? = null

    /**
     * Mirrors the last setSellingMode argument. showWeight uses it to switch into the selling
     * layout only on the first reading.
     */
    private var selling = false

    /**
     * Last events received, kept so showCustomerInfo and showProductInfo can redraw them without
     * clearing payData.
     */
    private var customerEvent: ClientDisplayEvent? = null
    private var saleEvent: ClientDisplayEvent? = null

    private val screenSize = Point()
    /**
     * 1 when the display width is closer to 1920, 0 otherwise. It selects image sizes and margins
     * throughout.
     */
    private var screenType: Int = 0
    /**
     * Pixel size of each star icon in showStoreInfo: 28 on the wide layout, 16 on the other.
     */
    private var iconSize = 16

    /**
     * Filled by offerClientDisplayEvent on the bus thread and drained by run() on refreshThread.
     * ConcurrentLinkedQueue is thread-safe, so both sides touch it without a lock.
     */
    private val eventQueue: Queue<ClientDisplayEvent> = ConcurrentLinkedQueue()

    /**
     * Maximum number of products requested from the DAO for the marquee text, passed to it as the
     * string "50".
     */
    private val marqueeLimit = 50

    /**
     * Flags loaded from AppSettings in onCreate. adAtSale is forced on there when the setting is
     * off.
     */
    private var showCustomer = false
    private var adAtSale = false
    private var useVideo = false
    private var usePicture = false
    private var useAudio = false
    private var adBilling = false
    private var scaleMode = false

    private var pureLl: LinearLayout? = null
    private var stableLl: LinearLayout? = null
    private var continueLl: LinearLayout? = null
    private var weightDivider: View? = null
    private var tareWeightLl: LinearLayout? = null
    private var productNameLl: LinearLayout? = null
    private var productNameDv: View? = null
    private var leftLl: LinearLayout? = null
    private var rightRl: RelativeLayout? = null
    private var convenientBannerLl: LinearLayout? = null

    /**
     * Previous scale reading. The stable indicator lights only when two consecutive readings are
     * equal and positive.
     */
    private var lastWeight: BigDecimal? = BigDecimal.ZERO

    private val itemTextColor = ResourceUtil.getColorCompat(R.color.item_text_color)

    /**
     * When true, scanPictures does not read the picture folder and only guarantees the
     * placeholder. onCreate sets it in its fallback branch, so that banner shows just the default
     * drawable.
     */
    private var picturesLoaded = false

    init {
        // Runs at construction, before onCreate inflates the layout and resolves any strings.
        RamStatic.loadLocalLanguage(context)
    }

    /**
     * Plays audioPaths[audioIndex]; callers must ensure the list is non-empty and the index in
     * range. reset() returns the player to the idle state, the only state in which MediaPlayer
     * accepts setDataSource. prepare() is synchronous, so an unreadable file throws here and
     * skipAudio removes it and tries the next. This repeats until one plays or the list is empty.
     */
    private fun playCurrentAudio() {
        try {
            Logger2.debug("XXXX audio = " + audioPaths[audioIndex])
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(audioPaths[audioIndex])
            mediaPlayer?.prepare()
            mediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace()

            skipAudio()
        }

    }

    /**
     * Drops the current audio file after a playback or IO error and moves on to the next one. The
     * index wraps to 0 when the removed entry was last. Once no files remain, the player is
     * released and its reference cleared, and playback stops for good.
     */
    private fun skipAudio() {
        try {
            // stop() throws IllegalStateException when the player was never started or prepared,
            // which happens when the failure came from setDataSource or prepare.
            mediaPlayer?.stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        mediaPlayer?.reset()

        // Example: with three files and index 2 failing, the entry is removed, size becomes 2, and
        // the index wraps to 0.
        audioPaths.removeAt(audioIndex)
        if (audioIndex >= audioPaths.size) {
            audioIndex = 0
        }

        if (audioPaths.size == 0) {
            mediaPlayer?.release()
            mediaPlayer = null
            return
        }

        playCurrentAudio()
    }

    /**
     * The empty check lets later calls, such as from showAdMedia, do nothing once skipVideo has
     * removed every file.
     */
    private fun playCurrentVideo() {
        if (videoPaths.isEmpty()) {
            return
        }

        videoView!!.setVideoPath(videoPaths[videoIndex])
        videoView!!.start()
    }

    /**
     * Same removal-and-wrap rule as skipAudio, but the video view is kept. When the last file is
     * removed, playback simply stays stopped.
     */
    private fun skipVideo() {
        try {
            videoView!!.stopPlayback()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        videoPaths.removeAt(videoIndex)
        if (videoIndex >= videoPaths.size) {
            videoIndex = 0
        }

        if (videoPaths.size == 0) {
            return
        }

        playCurrentVideo()
    }

    /**
     * Runs on the UI thread through rootRl.post in run(). Type codes not listed here fall into the
     * empty branch and are ignored.
     */
    private fun handleEvent(clientDisplayEvent: ClientDisplayEvent) {

        val type = clientDisplayEvent.type
        Logger2.debug("InnerSecondDsp clientDisplayEvent.getType = $type")
        when (type) {
            0 -> showSaleEvent(clientDisplayEvent)
            1 -> showCustomerEvent(clientDisplayEvent)
            2 -> storePayData(clientDisplayEvent)
            4, 9 -> showIdleState(type)
            5 -> clearDisplay()
            6, 10, 14 -> showPayEvent()
            8, 13 -> {
                // Stored before showPayQrCode, which reads qrCodeData with !!.
                qrCodeData = clientDisplayEvent.cdQrCodeData
                showPayQrCode()
            }
            11 -> handleEmptyEvent()
            15 -> showStoreInfo()
            else -> {
            }
        }

    }

    /**
     * Called on every showAdMedia with pictures, so the folder is rescanned each time unless
     * picturesLoaded is set. toList() hands the banner a snapshot, so later clearing of
     * pictureNames does not change its pages. Looping is turned off for a single page, such as the
     * lone placeholder.
     */
    private fun setupBanner() {
        scanPictures()

        convenientBanner!!.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
            .setPageIndicator(intArrayOf(R.drawable.indicator_round, R.drawable.indicator_round_orange_focused))
            .setPages({ BannerImageHolder(convenientBanner!!) }, pictureNames.toList())
            .startTurning(bannerInterval)


        convenientBanner!!.setCanLoop(pictureNames.size > 1)
    }

    /**
     * The product panel appears only when requested and IndustryChecks.isModeSeven() holds. The
     * banner padding (in pixels) changes only while isNoSaleContent() reports that ads fill the
     * product area.
     */
    private fun setProductVisible(isShow: Boolean) {
        if (isShow && IndustryChecks.isModeSeven()) {
            productLl!!.visibility = View.VISIBLE

            if (isNoSaleContent()) {
                convenientBanner!!.setPadding(57, 24, 57, 24)
            }

        } else {
            productLl!!.visibility = View.GONE

            if (isNoSaleContent()) {
                convenientBanner!!.setPadding(12, 16, 12, 16)
            }
        }
    }

    /**
     * Only the smart-agri-trade mode shows the marquee; other modes hide it and return. Each
     * product becomes "name sign price/unit" followed by "；". The unit part is added only when
     * baseUnitName has text, and the final separator is removed, so two products give "A
     * sign1/kg；B sign2". Selecting and focusing the TextView lets its marquee scroll. The bar is
     * hidden when no products produced text.
     */
    private fun updateMarquee() {
        if (!IndustryChecks.isSmartAgriTrade()) {
            marqueeLl!!.visibility = View.GONE
            return
        }

        val products = ProductDao.getInstance().queryEnabledByCreated(marqueeLimit.toString() + "")
        val sign = DeviceUtil.currencySymbol

        val sb = StringBuilder()
        for (product in products) {
            sb.append(product.name)
                .append(" ")
                .append(sign)
                .append(AmountUtils.formatAmount(product.sellPrice))

            val baseUnitName = product.baseUnitName
            if (!baseUnitName.isNullOrEmpty()) {
                sb.append("/${product.baseUnitName}")
            }
            sb.append("；")
        }

        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }

        marqueeTv!!.text = sb
        marqueeTv!!.isSelected = true
        marqueeTv!!.requestFocus()
        marqueeLl!!.visibility = if (sb.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 显示秤重数据
     */
    private fun showWeight(weightData: WeightData) {
        // The first reading after idle switches the screen into the selling layout with the
        // product panel.
        if (!selling) {
            setSellingMode(true)
            setProductVisible(true)
        }
        val weight = weightData.weight

        // The pure indicator follows the bit of value 2 in the status field.
        pureLl?.isActivated = (weightData.status and 2) == 2

        // Kotlin == calls BigDecimal.equals, which also compares scale, so 0.50 and 0.500 count as
        // different. Example: 0.500 then 0.500 lights stable; 0.500 then 0.520 turns it off and
        // records 0.520.
        if (lastWeight == weight) {
            stableLl?.isActivated = weight!! > BigDecimal.ZERO
        } else {
            lastWeight = weight
            stableLl?.isActivated = false
        }

        // The default unit is kept for counting products; only weighing products use their own
        // normalized unit name.
        var unitName = ScaleBarcodeUtil.getCurrentUnitName()

        showWeightValue(weightData.weight, weightTv!!)
        tareWeightTv?.let { showWeightValue(weightData.tare, it) }

        val cdProduct = weightData.cdProduct
        if (cdProduct != null) {
            // 称重商品使用商品自身的计量单位
            if (cdProduct.isWeighting || cdProduct.isCounting) {
                if (cdProduct.isWeighting) {
                    unitName = ScaleBarcodeUtil.normalizeUnitName(cdProduct.unitName)
                }
            }

            productSellPriceTitleTv!!.text = ResourceUtil.getFormattedString(R.string.farm_presentation_title_price_with_unit, unitName)
            productSellPriceTv!!.text = AmountUtils.formatAmount(cdProduct.price)

            val amount = cdProduct.subtotal
            productAmountTv!!.text = AmountUtils.formatAmount(amount)
        } else {
            productSellPriceTitleTv!!.text = ResourceUtil.getFormattedString(R.string.farm_presentation_title_price_with_unit, unitName)
            productSellPriceTv!!.text = "—"
            productAmountTv!!.text = "—"
        }
    }

    /**
     * Positive weights go through the secondary-unit adjustment and ScaleBarcodeUtil's styled
     * formatting. Negative ones are shown plainly to three places, so -0.0456 gives "-0.046". Null
     * or zero shows "00.000".
     */
    private fun showWeightValue(weight: BigDecimal?, weightView: TextView) {
        if (weight != null && weight > BigDecimal.ZERO) {
            // Cleared first so no earlier reading remains when ScaleBarcodeUtil writes the styled
            // value.
            weightView.text = ""
            val finalBigDecimal = ScaleBarcodeUtil.adjustForSecondaryUnit(weight)
            val color = itemTextColor
            ScaleBarcodeUtil.showWeight(finalBigDecimal, weightView, color, color)
        } else if (weight != null && weight < BigDecimal.ZERO) {
            weightView.text = weight.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString()
        } else {
            weightView.text = "00.000"
        }
    }

    /**
     * True when ads should fill the product area. That is the case with adBilling, or in scale
     * mode while the sale list has no adapter or an empty one. Outside scale mode without
     * adBilling it is always false.
     */
    private fun isNoSaleContent(): Boolean {
        return if (adBilling) {
            true
        } else {
            if (scaleMode) {
                if (saleLs!!.adapter == null) {
                    true
                } else if (saleLs!!.adapter.count == 0) {
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    /**
     * Group images always use a 500 × 500 frame. The tag carries the raw path, or null when blank.
     */
    private fun showGroupProductImage(cdGroupProduct: CDGroupProduct) {
        productIv!!.layoutParams.width = 500
        productIv!!.layoutParams.height = 500
        val path = cdGroupProduct.defaultImagePath
        if (StringUtil2.isBlank(path)) {
            productIv!!.setImageUrl(null, ManagerApp.imageLoader())
            productIv!!.tag = null
        } else {
            val url = ImagePathUtil.toImageUrl(path)
            productIv!!.setImageUrl(url, ManagerApp.imageLoader())
            productIv!!.tag = path
        }
    }

    /**
     * Bus callback. It is ignored after onStop, and only type 11 in smart-agri-trade mode rebuilds
     * the marquee, posted to the marquee view's queue.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        val type = event.type
        Logger2.debug("onRefreshEvent type = $type")
        if (!running) {
            return
        }

        if (type == 11 && IndustryChecks.isSmartAgriTrade()) {
            marqueeLl!!.post { updateMarquee() }
        }
    }

    /**
     * 如果customer为null，那么隐藏customerl，显示登录提示
     */
    private fun showCustomerEvent(event: ClientDisplayEvent, isClearPayData: Boolean = true) {
        // showCustomerInfo passes false so a redraw keeps the stored payment data. New customer
        // events clear it.
        if (isClearPayData) {
            clearPayData()
        }

        customerEvent = event
        val customer = event.cdCustomer

        // A non-null customer shows the logged-in panel with photo, name, category, balance and
        // points. Null shows the login hint panel and blanks the text fields.
        if (customer != null) {
            loginCustomerLl!!.visibility = View.VISIBLE
            noCustomerLl!!.visibility = View.GONE

            val photoPath = customer.photoPath
            if (StringUtil2.hasText(photoPath)) {
                val url = "http://img.example$photoPath"
                customerIv!!.setImageUrl(url, ManagerApp.imageLoader())
            } else {
                customerIv!!.setImageUrl(null, ManagerApp.imageLoader())
            }

            customerTv!!.text = customer.name
            // Falls back to the null_str resource when the category name is absent.
            customerCategoryTv!!.text = customer.customerCategoryName ?: ResourceUtil.getStringRes(R.string.null_str)
            balanceTv!!.text = AmountUtils.formatDefault(customer.money)
            pointTv!!.text = AmountUtils.formatDefault(customer.point)
        } else {
            loginCustomerLl!!.visibility = View.GONE
            noCustomerLl!!.visibility = View.VISIBLE

            customerTv!!.text = ""
            balanceTv!!.text = ""
            pointTv!!.text = ""
        }
    }

    override fun showCustomerInfo() {
        if (customerEvent != null) {
            showCustomerEvent(customerEvent!!, false)
        }
    }

    /**
     * Default and error drawables are reset on every call. A null product clears the image, and
     * the frame size is left unchanged.
     */
    private fun showProductImage(cdProduct: CDProduct?) {
        productIv!!.setDefaultImageResId(R.drawable.ic_commodity_default)
        productIv!!.setErrorImageResId(R.drawable.ic_commodity_default)

        if (cdProduct == null) {
            productIv!!.setImageUrl(null, ManagerApp.imageLoader())
        } else {
            // Frame size depends on product kind and layout. A scale product uses 492 or 820,
            // others 500 or 1008, with the larger size for screenType 1.
            if (cdProduct.scaleProduct) {
                if (screenType == 0) {
                    productIv!!.layoutParams.width = 492
                    productIv!!.layoutParams.height = 492
                } else {
                    productIv!!.layoutParams.width = 820
                    productIv!!.layoutParams.height = 820
                }
            } else {
                if (screenType == 0) {
                    productIv!!.layoutParams.width = 500
                    productIv!!.layoutParams.height = 500
                } else {
                    productIv!!.layoutParams.width = 1008
                    productIv!!.layoutParams.height = 1008
                }
            }

            val path = cdProduct.imgPath
            Logger2.debug("imgPath = $path")
            if (StringUtil2.hasText(path)) {
                val url = ImagePathUtil.toImageUrl(path)
                productIv!!.setImageUrl(url, ManagerApp.imageLoader())
            } else {
                productIv!!.setImageUrl(null, ManagerApp.imageLoader())
            }
        }
    }

    /**
     * Shows the payment panel before any check, so a blank QR string leaves it visible with only
     * the amount line updated. The amount appears only if a type 2 event stored payData earlier.
     */
    private fun showPayQrCode() {
        if (payLl!!.visibility == View.GONE) {
            payLl!!.visibility = View.VISIBLE
        }

        payData?.let { payAmountTv!!.text = "${DeviceUtil.currencySymbol}${AmountUtils.formatAmount(it.payAmount)}" }

        val qrCode = qrCodeData!!.qrCodeData
        var type = qrCodeData!!.paymethod
        // A dotted method keeps one segment. With three parts the middle one is used ("a.b.c"
        // gives "b"); otherwise the first ("a.b" gives "a", "a.b.c.d" gives "a").
        if (type.contains(".")) {
            val result = type.split("\\.".toRegex()).toTypedArray()
            type = if (result.size == 3) {
                result[1]
            } else {
                result[0]
            }
        }

        Logger2.debug("TYPE_QRCODE_SHOW = $qrCode")
        if (StringUtil2.isBlank(qrCode)) {
            return
        }

        var hint = 0
        var icon = 0
        // An unmatched type leaves hint and icon at 0. The view then shows the generic
        // scan_qr_code text, and setImageResource(0) clears the icon.
        if (type == "支付宝" || type == "clientScanAliPay") {
            hint = R.string.scan_zfb
            icon = R.drawable.zfb
        } else if (type == "微信" || type == "clientScanWxPay") {
            hint = R.string.scan_weixin
            icon = R.drawable.weixin
        } else if (type.contains("京东钱包") || type == "clientScanJdPay") {
            hint = R.string.scan_jd
            icon = R.drawable.jingdong
        } else if (type.contains("微信会员")) {
            hint = R.string.scan_wx_customer
            icon = R.drawable.weixin
        }

        // 根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小
        val qrcodeBitmap = QuickQRcodeEncoder.createQrCodeBitmap(qrCode, 250)

        // The bitmap is also written to a file; a failed save is only logged, and the on-screen QR
        // is still shown.
        val qrPath = StoragePaths.imageDir + "payQrcode.jpg"
        try {
            ImagePathUtil.saveBitmap(qrcodeBitmap, qrPath)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        hintTv!!.text = if (hint == 0) ResourceUtil.getStringRes(R.string.scan_qr_code) else ResourceUtil.getStringRes(hint)

        payTypeIv!!.setImageResource(icon)
        scanPaymentIv!!.setImageBitmap(qrcodeBitmap)
    }

    /**
     * 显示销售商品列表；商品为空时切换回非销售模式
     */
    private fun showSaleEvent(event: ClientDisplayEvent, isClearPayData: Boolean = true) {
        if (isClearPayData) {
            clearPayData()
        }

        saleEvent = event
        // The kept event is what showProductInfo redraws later.
        val groupProducts = event.cdGroupProducts

        // 合并套餐
        val reversedOrderedProducts = ArrayList<CDProduct>(2 * groupProducts.size)

        if (ListUtil.isNotEmpty(groupProducts)) {
            setSellingMode(true)

            // ProductIndexHelper picks which group drives the product image, unit and price panel.
            val index = ProductIndexHelper.indexOfMatchingProduct(groupProducts)

            val groupProduct = groupProducts[index]
            val cdProduct = groupProduct.mainCDProduct
            // A group without a main product gets its group image only while sale content is
            // shown. Otherwise the ad media occupies that area.
            if (cdProduct != null) {
                showProductImage(cdProduct)
            } else if (!isNoSaleContent()) {
                // 套餐处理
                showGroupProductImage(groupProduct)
            }

            var unitName = ScaleBarcodeUtil.getCurrentUnitName()
            if (cdProduct != null) {
                // 秤商品的计量单位
                if (cdProduct.isWeighting || cdProduct.isCounting) {
                    if (cdProduct.isWeighting) {
                        unitName = ScaleBarcodeUtil.normalizeUnitName(cdProduct.unitName)
                    }
                }
            }

            productSellPriceTitleTv!!.text = ResourceUtil.getFormattedString(R.string.farm_presentation_title_price_with_unit, unitName)

            // Skipped in scale mode because weight events update these views there.
            if (!scaleMode) {
                if (cdProduct != null) {
                    productNameTv!!.text = cdProduct.name
                    productSellPriceTv!!.text = AmountUtils.formatAmount(cdProduct.price)

                    // 秤商品, 弹出秤重显示效果
                    if (cdProduct.scaleProduct || cdProduct.isWeighting) {
                        setProductVisible(true)
                        // Example: if the adjusted quantity is 1.23456, the weight view shows
                        // 1.235 after HALF_UP rounding to three places.
                        var qty = cdProduct.quantity
                        qty = ScaleBarcodeUtil.adjustForSecondaryUnit(qty).setScale(3, BigDecimal.ROUND_HALF_UP)
                        weightTv!!.text = qty.toPlainString()
                        productAmountTv!!.text = AmountUtils.formatAmount(cdProduct.subtotal)
                    } else {
                        setProductVisible(false)
                    }
                } else {
                    setProductVisible(false)
                }
            }

            // Counts groups, not individual products inside groups.
            cntTv!!.text = "" + groupProducts.size
            val sign = DeviceUtil.currencySymbol
            amountTv!!.text = sign + AmountUtils.formatAmount(event.totalAmount)

            // Builds the list newest first. Groups [G0 with main p0, G1 without main holding
            // q1,q2] become [q1, q2, p0]. A group without a main product must carry a non-null
            // cdProducts list.
            for (i in groupProducts.indices.reversed()) {
                val product = groupProducts[i].mainCDProduct
                if (product != null) {
                    reversedOrderedProducts.add(product)
                } else {
                    reversedOrderedProducts.addAll(groupProducts[i].cdProducts!!)
                }
            }
        } else {
            // With no groups the totals read zero, the screen leaves selling mode, and an empty
            // adapter replaces the list.
            cntTv!!.text = "0"
            val sign = DeviceUtil.currencySymbol
            amountTv!!.text = sign + "0"
            setSellingMode(false)
            showProductImage(null)
        }

        // A new adapter is created for every sale event rather than updating the existing one.
        val adapter = ProductListAdapter(context, screenType, reversedOrderedProducts)
        saleLs!!.adapter = adapter
    }

    override fun showProductInfo() {
        if (saleEvent != null) {
            showSaleEvent(saleEvent!!, false)
        }
    }

    /**
     * Does nothing unless adAtSale. Video takes precedence: pictures and audio are set up only
     * when video is off, and audio starts only if files were found.
     */
    private fun startMedia() {
        if (adAtSale) {
            if (useVideo) {

                if (videoPaths.size > 0) {
                    // On completion the index advances with wrap-around (three videos at index 2
                    // go back to 0), and the next file starts after a 50 ms pause.
                    videoView!!.setOnCompletionListener { mp ->
                        try {
                            Thread.sleep(50)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                        videoIndex++
                        if (videoIndex >= videoPaths.size) {
                            videoIndex = 0
                        }

                        videoView!!.stopPlayback()

                        playCurrentVideo()
                    }

                    // Returning true marks the error as handled, so the completion listener does
                    // not also fire. skipVideo removes the failing file.
                    videoView!!.setOnErrorListener { _, _, _ ->
                        skipVideo()
                        true
                    }

                    playCurrentVideo()

                }
            } else {
                if (usePicture) {
                    setupBanner()
                }

                if (useAudio && audioPaths.size > 0) {
                    // The player is created only here, so audio helpers called before this point
                    // see null and do nothing.
                    mediaPlayer = MediaPlayer()

                    mediaPlayer!!.setOnCompletionListener { mp ->
                        try {
                            Thread.sleep(50)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                        audioIndex++
                        if (audioIndex >= audioPaths.size) {
                            audioIndex = 0
                        }

                        mp.stop()

                        playCurrentAudio()
                    }

                    mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                        skipAudio()
                        true
                    }

                    playCurrentAudio()
                }
            }
        }
    }

    /**
     * Hides the product image in every case. Video is shown and resumed if not playing; otherwise
     * the banner is rebound when pictures are on. With neither, the other views keep their current
     * visibility.
     */
    private fun showAdMedia() {
        productIv!!.visibility = View.GONE
        if (adAtSale && useVideo) {
            videoViewRl!!.visibility = View.VISIBLE
            convenientBanner!!.visibility = View.GONE
            if (!videoView!!.isPlaying) {
                playCurrentVideo()
            }
        } else if (adAtSale && usePicture) {
            convenientBanner!!.visibility = View.VISIBLE
            videoViewRl!!.visibility = View.GONE
            setupBanner()
        }
    }

    /**
     * 切换销售模式与广告/店铺信息展示
     */
    private fun setSellingMode(isSelling: Boolean) {
        // Stored first so later calls such as showWeight see the new mode.
        selling = isSelling
        if (isSelling) {
            leftLl!!.visibility = View.VISIBLE
            storeInfoLl!!.visibility = View.GONE
            commitmentLl!!.visibility = View.GONE

            val saleParams = saleLl!!.layoutParams as LinearLayout.LayoutParams

            // The sale list's top margin separates it from the customer panel. It is 12 or 8 px
            // depending on screenType, and 0 in compact layout or when the customer panel is
            // hidden.
            if (showCustomer) {
                customerLl!!.visibility = View.VISIBLE
                if (!ClickGuard.isCompactLayout()) {
                    saleParams.topMargin = if (screenType == 1) 12 else 8
                } else {
                    saleParams.topMargin = 0
                }

                saleLl!!.layoutParams = saleParams
            } else {
                customerLl!!.visibility = View.GONE
                saleParams.topMargin = 0
                saleLl!!.layoutParams = saleParams
            }

            saleLl!!.visibility = View.VISIBLE

            // With sale content, ads are hidden and the video stopped so the product image shows.
            // Otherwise ads replace it.
            if (!isNoSaleContent()) {
                convenientBanner!!.visibility = View.GONE
                videoViewRl!!.visibility = View.GONE
                videoView!!.stopPlayback()
                productIv!!.visibility = View.VISIBLE
            } else {
                showAdMedia()
            }

            // Outside smart-agri-trade mode the left column is restored and the right column and
            // banner get layout-dependent margins. The idle branch below zeroes these margins and
            // hides the left column so the right side fills the screen.
            if (!IndustryChecks.isSmartAgriTrade()) {
                leftLl!!.visibility = View.VISIBLE
                val rightRlParams = rightRl!!.layoutParams as LinearLayout.LayoutParams
                rightRlParams.rightMargin = if (screenType == 1) 12 else 8
                rightRl!!.layoutParams = rightRlParams

                val convenientBannerLlParams = convenientBannerLl!!.layoutParams as RelativeLayout.LayoutParams
                convenientBannerLlParams.topMargin = if (screenType == 1) 12 else 8
                convenientBannerLlParams.bottomMargin = if (screenType == 1) 12 else 8
                convenientBannerLl!!.layoutParams = convenientBannerLlParams
            }


        } else {
            showAdMedia()
            // In smart-agri-trade mode, idle shows store info and the commitment banner and hides
            // the sale, customer and product panels.
            if (IndustryChecks.isSmartAgriTrade()) {
                storeInfoLl!!.visibility = View.VISIBLE
                commitmentLl!!.visibility = View.VISIBLE
                customerLl!!.visibility = View.GONE
                saleLl!!.visibility = View.GONE
                productLl!!.visibility = View.GONE
                convenientBanner!!.setPadding(0, 0, 0, 0)
            } else {
                leftLl!!.visibility = View.GONE
                productLl!!.visibility = View.GONE
                val rightRlParams = rightRl!!.layoutParams as LinearLayout.LayoutParams
                rightRlParams.rightMargin = 0
                rightRl!!.layoutParams = rightRlParams

                val convenientBannerLlParams = convenientBannerLl!!.layoutParams as RelativeLayout.LayoutParams
                convenientBannerLlParams.topMargin = 0
                convenientBannerLlParams.bottomMargin = 0
                convenientBannerLl!!.layoutParams = convenientBannerLlParams
            }

        }
    }

    private fun handleEmptyEvent() {
    }

    /**
     * Handles types 4 and 9. It resets every sale view and removes the list adapter, so
     * isNoSaleContent() becomes true in scale mode. It then hides the QR panel and drops the
     * stored payment data.
     */
    private fun showIdleState(type: Int) {
        loginCustomerLl!!.visibility = View.GONE
        noCustomerLl!!.visibility = View.VISIBLE

        setSellingMode(false)

        productSellPriceTv!!.text = ""
        weightTv!!.text = ""
        productAmountTv!!.text = ""
        cntTv!!.text = ""
        amountTv!!.text = ""
        saleLs!!.adapter = null

        productIv!!.setImageResource(0)

        if (ClickGuard.isCompactLayout()) {
            productNameTv!!.text = ""
        }

        if (tareWeightTv != null) {
            tareWeightTv!!.text = ""
        }

        selling = false

        hidePayQr()

        clearPayData()

    }

    /**
     * Type 5 hides the QR panel but keeps payData, unlike showIdleState.
     */
    private fun clearDisplay() {
        hidePayQr()
    }

    /**
     * 存储支付数据
     */
    private fun storePayData(event: ClientDisplayEvent) {
        // Overwrites any earlier value, possibly with null.
        payData = event.paymentData
    }

    private fun clearPayData() {
        Logger2.debug("dev", "====clearPayData")
        payData = null
    }

    /**
     * setImageResource(0) clears both images.
     */
    private fun hidePayQr() {
        payLl!!.visibility = View.GONE
        payAmountTv!!.text = ""
        hintTv!!.text = ""
        payTypeIv!!.setImageResource(0)
        scanPaymentIv!!.setImageResource(0)
    }

    /**
     * Maps the refresh setting to milliseconds: 1 to 10 s, 2 to 15 s, 3 to 30 s, 4 to 60 s, 5 to
     * 90 s, 6 to 120 s. Any other value, including 0, gives 5000 ms; setting 3 yields 30000.
     */
    private val bannerInterval: Long
        get() {
            var interval: Long = 5000

            when (AppSettings.getSecondDspFrushTime()) {
                1 -> interval = 10000
                2 -> interval = 15000
                3 -> interval = 30000
                4 -> interval = 60000
                5 -> interval = 90000
                6 -> interval = 120000
            }

            return interval
        }

    /**
     * 显示店铺信息、评价二维码和星级
     */
    private fun showStoreInfo() {
        // Only the first store record is shown. With no records the store views keep their
        // previous content.
        val storeInfos = StoreInfoDao.getInstance().queryStoreInfos(null, null)
        if (RamStatic.sdkUser != null) {
            storeNameTv!!.text = RamStatic.sdkUser.company
        }
        if (!storeInfos.isEmpty()) {
            val storeInfo = storeInfos[0]

            photoNiv!!.setImageUrl(storeInfo.storeOwnerPhotoUrl, ManagerApp.imageLoader())

            // An empty evaluation URL shows a default QR drawable and a failure hint instead of
            // generating a code.
            if (storeInfo.evaluateUrl.isNullOrEmpty()) {
                qrCodeIv!!.setImageResource(R.drawable.farm_presentation_qr_default)
                scanHintTv!!.setText(R.string.get_qrcode_fail)
            } else {
                val qr = QuickQRcodeEncoder.createQrCodeBitmap(storeInfo.evaluateUrl, 197)
                qrCodeIv!!.setImageBitmap(qr)
            }


            keeperTv!!.text = storeInfo.contacterName ?: ""
            numTv!!.text = storeInfo.number ?: ""
            scopeTv!!.text = storeInfo.businessScope ?: ""
            telTv!!.text = storeInfo.contacterTel ?: ""

            starsLl!!.removeAllViews()
            // toInt drops any fraction. Ratings 1..n are orange and n..4 gray, so 3 gives 3 orange
            // and 2 gray, and 0 gives 5 gray. Above 5, only orange stars are drawn.
            val evaluateStars = storeInfo.evaluateStars.toInt()
            for (i in 1..evaluateStars) {
                val imageView = ImageView(context)
                imageView.layoutParams = ViewGroup.LayoutParams(iconSize, iconSize)
                imageView.setImageResource(R.drawable.ic_orange_star)
                starsLl!!.addView(imageView)
            }

            for (i in evaluateStars..4) {
                val imageView = ImageView(context)
                imageView.layoutParams = ViewGroup.LayoutParams(iconSize, iconSize)
                imageView.setImageResource(R.drawable.ic_gray_star)
                starsLl!!.addView(imageView)
            }
        }
    }

    /**
     * Appends without clearing, so it is meant to run once; onCreate is its only caller. Only
     * direct files with audio extensions are taken, not subfolders.
     */
    private fun scanAudioFiles() {
        if (!useAudio) {
            return
        }

        val voiceDirFile = File(StoragePaths.audioDir)
        Logger2.debug("DDDD voiceDirFile = $voiceDirFile")
        if (!voiceDirFile.exists() || !voiceDirFile.isDirectory) {
            return
        }

        Logger2.debug("DDDD voiceDirFile ok")

        val files = voiceDirFile.listFiles()
        Logger2.debug("DDDD voiceDirFile.files = " + files.size)
        for (file in files) {
            Logger2.debug("DDDDDDD file = " + file.absolutePath)
            if (file.isFile) {
                if (isAudioFile(file)) {
                    Logger2.debug("DDDD Exist")
                    audioPaths.add(file.absolutePath)
                }
            }
        }
    }

    /**
     * Unlike scanPictures, no placeholder is added, so an empty folder leaves the commitment
     * banner with no pages.
     */
    private fun scanCommitmentPictures() {
        commitmentPictures.clear()

        val pictureDirFile = File(StoragePaths.commitmentDir)
        if (pictureDirFile.exists() && pictureDirFile.isDirectory) {
            val files = pictureDirFile.listFiles()
            for (file in files) {
                if (file.isFile) {
                    if (FileUtils2.isPicture(file)) {
                        commitmentPictures.add(file.absolutePath)
                    }
                }
            }
        }

        Logger2.debug("KKKKKK  commitmentPictureNames.size = " + commitmentPictures.size)
    }

    /**
     * The early branch runs when loading is already marked done or both pictures and video are
     * off; it only ensures the placeholder. A real scan clears and refills the list and never sets
     * picturesLoaded, so each call rescans. With video on and pictures off the list is left
     * unchanged.
     */
    private fun scanPictures() {
        if (picturesLoaded || (!usePicture && !useVideo)) {
            if (pictureNames.isEmpty()) {
                pictureNames.add(emptyPlaceholder)
            }

            return
        }

        if (usePicture) {
            pictureNames.clear()

            val pictureDirFile = File(StoragePaths.pictureDir)
            if (pictureDirFile.exists() && pictureDirFile.isDirectory) {
                val files = pictureDirFile.listFiles()
                for (file in files) {
                    if (file.isFile) {
                        if (FileUtils2.isPicture(file)) {
                            pictureNames.add(file.absolutePath)
                        }
                    }
                }
            }

            Logger2.debug("KKKKKK  pictureNames.size = " + pictureNames.size)


            if (pictureNames.isEmpty()) {
                pictureNames.add(emptyPlaceholder)
            }
        }
    }

    /**
     * Appends without clearing; like scanAudioFiles it is only called from onCreate.
     */
    private fun scanVideos() {
        if (!useVideo) {
            return
        }

        val voiceDirFile = File(StoragePaths.videoDir)
        Logger2.debug("DDDD voiceDirFile = " + voiceDirFile)
        if (!voiceDirFile.exists() || !voiceDirFile.isDirectory) {
            return
        }

        Logger2.debug("DDDD voiceDirFile ok")

        val files = voiceDirFile.listFiles()
        Logger2.debug("DDDD voiceDirFile.files = " + files.size)
        for (file in files) {
            Logger2.debug("DDDDDDD file = " + file.absolutePath)
            if (file.isFile) {
                if (isVideoFile(file)) {
                    Logger2.debug("DDDD Exist")
                    videoPaths.add(file.absolutePath)
                }
            }
        }
    }

    /**
     * Case-insensitive extension check; the name is lowercased first so ".MP3" also matches.
     */
    private fun isAudioFile(file: File): Boolean {
        var fileName = file.name
        fileName = fileName.toLowerCase()

        Logger2.debug("DDDDD fileName = $fileName")
        if (fileName.endsWith(".mp3")
                || fileName.endsWith(".wav")
                || fileName.endsWith(".amr")
                || fileName.endsWith(".ape")
                || fileName.endsWith(".wav")) {

            Logger2.debug("DDDD isAudio")
            return true
        }

        return false
    }

    private fun isVideoFile(file: File): Boolean {
        var fileName = file.name
        fileName = fileName.toLowerCase()

        Logger2.debug("DDDDD fileName = $fileName")
        if (fileName.endsWith(".avi")
                || fileName.endsWith(".mp4")
                || fileName.endsWith(".wmv")
                || fileName.endsWith(".3gp")
                || fileName.endsWith(".flv")
                || fileName.endsWith(".mkv")) {

            Logger2.debug("DDDD isAudio")
            return true
        }

        return false
    }

    override fun showPayInfo() {
        if (payData != null) {
            val event = ClientDisplayEvent()
            event.setPayData(payData)
            storePayData(event)
        }


    }

    /**
     * Same banner setup as setupBanner, over the commitment folder. An empty result gives zero
     * pages with looping off.
     */
    private fun setupCommitmentBanner() {
        scanCommitmentPictures()

        commitmentBanner!!.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
            .setPageIndicator(intArrayOf(R.drawable.indicator_round, R.drawable.indicator_round_orange_focused))
            .setPages({ BannerImageHolder(commitmentBanner!!) }, commitmentPictures.toList())
            .startTurning(bannerInterval)


        commitmentBanner!!.setCanLoop(commitmentPictures.size > 1)
    }

    /**
     * 隐藏二维码并重新存储支付数据
     */
    private fun showPayEvent() {
        hidePayQr()

        val clientDisplayEvent = ClientDisplayEvent(2)
        clientDisplayEvent.setPayData(payData)
        storePayData(clientDisplayEvent)
    }

    /**
     * Bus callback. Events arriving after onStop are dropped rather than queued for the next
     * start.
     */
    @Subscribe
    fun offerClientDisplayEvent(event: ClientDisplayEvent) {
        Logger2.debug("InnerSecondDsp offerClientDisplayEvent")
        eventQueue.let { if (running) it.offer(event) }
    }

    /**
     * Scale mode shows the scale, tare and divider views and hides the product name row; otherwise
     * the reverse. The optional views may be absent from a layout, hence ?.
     */
    fun applyScaleLayout() {
        if (scaleMode) {
            scaleLl?.visibility = View.VISIBLE
            scaleDv?.visibility = View.VISIBLE
            tareWeightLl?.visibility = View.VISIBLE
            weightDivider?.visibility = View.VISIBLE
            productNameLl!!.visibility = View.GONE
            productNameDv!!.visibility = View.GONE
        } else {
            scaleLl?.visibility = View.GONE
            scaleDv?.visibility = View.GONE
            tareWeightLl?.visibility = View.GONE
            weightDivider?.visibility = View.GONE
            productNameLl!!.visibility = View.VISIBLE
            productNameDv!!.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set again here as well as in onStart, so it is true before any bus event can arrive.
        running = true

        // screenType: 1 为 1920x1080 布局, 0 为 1024x768 布局
        display.getRealSize(screenSize)
        // Chooses whichever reference width is nearer. Width 1280 gives 640 vs 256, so layout 0;
        // 1600 gives 320 vs 576, so layout 1.
        if (Math.abs(screenSize.x - 1920) < Math.abs(screenSize.x - 1024)) {
            iconSize = 28
            screenType = 1
            setContentView(R.layout.activity_farm_presentation_1920_1080)
        } else {
            iconSize = 16
            screenType = 0
            setContentView(R.layout.activity_farm_presentation_1024_768)
        }

        leftLl = findViewById(R.id.left_ll)
        rightRl = findViewById(R.id.right_rl)

        storeNameTv = findViewById(R.id.store_name_tv)

        photoNiv = findViewById(R.id.photo_niv)
        qrCodeIv = findViewById(R.id.qr_code_iv)
        scanHintTv = findViewById(R.id.scan_hint_tv)
        keeperTv = findViewById(R.id.keeper_tv)
        numTv = findViewById(R.id.num_tv)
        telTv = findViewById(R.id.tel_tv)
        starsLl = findViewById(R.id.stars_ll)

        productNameTv = findViewById(R.id.product_name_tv)
        weightTitleTv = findViewById(R.id.weight_title_tv)
        weightTv = findViewById(R.id.weight_tv)
        productAmountTv = findViewById(R.id.product_amount_tv)
        amountTv = findViewById(R.id.amount_tv)
        saleLs = findViewById(R.id.sale_ls)

        rootRl = findViewById(R.id.root_rl)
        convenientBanner = findViewById(R.id.convenient_banner)
        commitmentBanner = findViewById(R.id.commitment_banner)
        storeInfoLl = findViewById(R.id.store_info_ll)
        commitmentLl = findViewById(R.id.commitment_ll)
        customerLl = findViewById(R.id.customer_ll)
        saleLl = findViewById(R.id.sale_ll)
        productLl = findViewById(R.id.product_ll)

        storeInfoLl = findViewById(R.id.store_info_ll)
        scopeTv = findViewById(R.id.scope_tv)
        productSellPriceTv = findViewById(R.id.product_sell_price_tv)
        cntTv = findViewById(R.id.cnt_tv)

        loginCustomerLl = findViewById(R.id.login_customer_ll)
        noCustomerLl = findViewById(R.id.no_customer_ll)

        customerTv = findViewById(R.id.customer_tv)
        balanceTv = findViewById(R.id.balance_tv)
        pointTv = findViewById(R.id.point_tv)
        customerIv = findViewById(R.id.customer_iv)

        productIv = findViewById(R.id.product_iv)

        customerCategoryTv = findViewById(R.id.customer_category_tv)

        payLl = findViewById(R.id.pay_ll)
        payAmountTv = findViewById(R.id.pay_amount_tv)
        scanPaymentIv = findViewById(R.id.scan_payment_iv)
        payTypeIv = findViewById(R.id.pay_type_iv)
        hintTv = findViewById(R.id.hint_tv)

        productSellPriceTitleTv = findViewById(R.id.product_sell_price_title_tv)
        productAmountTitleTv = findViewById(R.id.product_amount_title_tv)
        videoViewRl = findViewById(R.id.video_view_rl)
        videoView = findViewById(R.id.video_view)
        convenientBannerLl = findViewById(R.id.convenient_banner_ll)
        marqueeLl = findViewById(R.id.marquee_ll)
        marqueeTv = findViewById(R.id.marquee_tv)

        scaleLl = findViewById(R.id.scale_ll)
        scaleDv = findViewById(R.id.scale_dv)

        stableLl = findViewById(R.id.stable_ll)
        pureLl = findViewById(R.id.pure_ll)
        continueLl = findViewById(R.id.continue_ll)
        tareWeightLl = findViewById(R.id.tare_weight_ll)
        tareWeightTitleTv = findViewById(R.id.tare_weight_title_tv)
        tareWeightTv = findViewById(R.id.tare_weight_tv)
        qtyTitleTv = findViewById(R.id.qty_title_tv)

        productNameLl = findViewById(R.id.product_name_ll)
        productNameDv = findViewById(R.id.product_name_dv)

        if (ClickGuard.isQtyTitleEnabled() && IndustryChecks.isModeSeven()) {
            qtyTitleTv!!.text = StringResUtil.getStringRes(if (IndustryChecks.isModeSeven()) R.string.weight else R.string.qty)
        }

        // Titles carry the current default unit. showWeight and showSaleEvent later rewrite the
        // price title for weighing products.
        val unitName = ScaleBarcodeUtil.getCurrentUnitName()
        weightTitleTv!!.text = StringResUtil.getFormattedString(R.string.presentation_title_weight, unitName)
        tareWeightTitleTv?.text = StringResUtil.getFormattedString(R.string.presentation_title_tare_weight, unitName)
        productSellPriceTitleTv!!.text = ResourceUtil.getFormattedString(R.string.farm_presentation_title_price_with_unit, unitName)

        continueLl?.let { it.isActivated = AppConfig.enableDeviceLock }

        customerIv!!.setDefaultImageResId(R.drawable.farm_presentation_photo_default_h768)
        customerIv!!.setErrorImageResId(R.drawable.farm_presentation_photo_default_h768)
        photoNiv!!.setDefaultImageResId(R.drawable.farm_presentation_photo_default_h768)
        photoNiv!!.setErrorImageResId(R.drawable.farm_presentation_photo_default_h768)

        // 第二屏幕设置
        showCustomer = AppSettings.isSecondDspShowCustomerInfo()
        adAtSale = AppSettings.isSecondDspPlayAd()
        useVideo = AppSettings.isSecondDspUseVideo()
        usePicture = AppSettings.isSecondDspUsePicture()
        useAudio = AppSettings.isSecondDspUseAudio()
        adBilling = AppSettings.isAdBilling()
        scaleMode = AppSettings.isSecondDspShowWeightInfo()

        // 未开启广告时默认使用图片轮播
        if (!adAtSale) {
            adAtSale = true
            useVideo = false
            usePicture = true
            picturesLoaded = true
        }

        // Always true after the fallback above, so every scan runs and each returns early by its
        // own flag.
        if (adAtSale) {
            scanVideos()
            scanPictures()
            scanAudioFiles()
        }

        Logger2.debug("ValririoPresentationJava....adAtSale=$adAtSale,adBilling=$adBilling,useVideo=$useVideo,usePicture=$usePicture")
        if (adAtSale && useVideo) {
            videoViewRl!!.visibility = View.VISIBLE
            convenientBanner!!.visibility = View.GONE
            productIv!!.visibility = View.GONE
        } else if (adAtSale && usePicture) {
            convenientBanner!!.visibility = View.VISIBLE
            videoViewRl!!.visibility = View.GONE
            productIv!!.visibility = View.GONE
        } else {
            productIv!!.visibility = View.VISIBLE
            videoViewRl!!.visibility = View.GONE
            convenientBanner!!.visibility = View.GONE
        }

        // Must follow the flag setup and the scans, since startMedia reads both.
        applyScaleLayout()
        startMedia()
    }

    @Subscribe
    fun onWeightEvent(event: PresentationWeightEvent) {
        // Posted to the UI thread through a view. Type 1 renders a reading; type 2 refreshes the
        // device-lock indicator. Other types are ignored, and if pureLl is absent nothing runs.
        pureLl?.post {
            when (event.type) {
                1 -> {
                    val weightData = event.weightData
                    showWeight(weightData)
                }
                2 -> {
                    continueLl?.let { it.isActivated = AppConfig.enableDeviceLock }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        BusProvider.getInstance().register(this)

        running = true

        // Posted so it runs after the layout is attached. Scale mode starts from an empty
        // WeightData, which enters selling mode with zero readings; otherwise the idle store
        // screen is built.
        photoNiv!!.post {
            if (scaleMode) {
                showWeight(WeightData())
            } else {
                setSellingMode(false)
                showStoreInfo()
                setupCommitmentBanner()
            }
            updateMarquee()
        }

        // A new thread is created on every start; the previous one exits because it no longer
        // matches refreshThread.
        refreshThread = Thread(this)
        refreshThread!!.start()
    }

    override fun onStop() {
        // Cleared first so run() and offerClientDisplayEvent stop accepting work before the bus is
        // unregistered.
        running = false
        BusProvider.getInstance().unregister(this)
        if (refreshThread != null) {
            if (!refreshThread!!.isInterrupted) {
                try {
                    // SystemClock.sleep ignores interrupts, so the thread leaves only after its
                    // current 300 ms pause, when it sees running false.
                    refreshThread!!.interrupt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }

        if (videoView!!.isPlaying) {
            videoView!!.pause()
            videoView!!.stopPlayback()
        }

        // Drops events not yet posted. Events run() already posted to the UI thread can still be
        // handled.
        eventQueue.clear()

        System.gc()
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger2.debug("tester--->>onWindowFocusChanged,focus===$hasFocus")
        if (!hasFocus) {
            updateMarquee()
        }
    }

    /**
     * At most one event is posted per 300 ms cycle, in arrival order, so a burst is spread over
     * several cycles. The identity check ends a thread that an onStart has replaced.
     */
    override fun run() {
        while (running && Thread.currentThread() === refreshThread) {
            if (eventQueue.isNotEmpty()) {
                val event = eventQueue.poll()
                if (event != null) {
                    rootRl!!.post { handleEvent(event) }
                }
            }
            SystemClock.sleep(300)
        }
    }

    /**
     * One holder per banner page. It keeps the banner so decoded images can be scaled to the
     * banner's current size.
     */
    inner class BannerImageHolder(private val banner: ConvenientBanner<BannerImageHolder>) : Holder<String> {
        private var imageView: ImageView? = null

        override fun createView(context: Context): View {
            //你可以通过layout文件来创建，也可以像我一样用代码创建一个ImageView
            imageView = ImageView(context)
            imageView!!.scaleType = ImageView.ScaleType.FIT_XY
            return imageView!!
        }

        /**
         * Decodes in two passes: the first, with inJustDecodeBounds, returns no bitmap and only
         * fills outWidth and outHeight. Example: 3000×1000 into a 1000×500 banner gives ratios 3
         * and 2, and the smaller, 2, is used. Images that fit are decoded at full size. A failed
         * decode leaves the previous image in place.
         */
        override fun updateUI(context: Context, position: Int, data: String) {
            if (emptyPlaceholder == data) {
                imageView!!.setImageResource(R.drawable.ic_commodity_default)
                return
            }

            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true

            var bmp = BitmapFactory.decodeFile(data, opts)

            Logger2.debug("xxxx--->banner.width=" + banner.width +
                ",banner.height=" + banner.height +
                ",opts.width=" + opts.outWidth +
                ",opts.height=" + opts.outHeight)

            if (opts.outWidth > banner.width || opts.outHeight > banner.height) {
                val widthRatio = (opts.outWidth.toFloat() / banner.width.toFloat()).roundToInt()
                val heightRatio = (opts.outHeight.toFloat() / banner.height.toFloat()).roundToInt()

                opts.inSampleSize = if (widthRatio >= heightRatio) heightRatio else widthRatio
            }

            opts.inJustDecodeBounds = false
            bmp = BitmapFactory.decodeFile(data, opts)
            if (bmp != null) {
                Logger2.debug("xxxxx--->bmp.width=" + bmp.width +
                    ",bmp.height=" + bmp.height +
                    ",opts.inSampleSize=" + opts.inSampleSize)

                imageView!!.setImageBitmap(bmp)
            }
        }
    }
}
