/*
 * Drives a customer-facing second screen as an Android Presentation that shows the current sale,
 * the logged-in customer, scale readings, payment QR codes, store details and advertising media.
 * Sale, customer and payment events arrive on an Otto bus and go into a concurrent queue. The
 * presentation's own worker thread drains that queue every 300 ms and posts each event to the UI
 * thread, where dispatchEvent routes it by type code. Weight and refresh events skip the queue and
 * are posted straight to a view. onCreate must run first to pick a layout, bind views, read
 * settings and load media lists; onStart then registers on the bus and starts the worker, and
 * onStop undoes both.
 */
package app.adapter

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
import cn.valririo.www.util.FileUtils2 as PictureFileUtil
import cn.valririo.www.util.ScaleBarcodeWeightUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.view.CircleImageView
import cn.valririo.www.view.FullScreenVideoView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import com.android.volley.toolbox.NetworkImageView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.zxing.client.android.encode.QuickQRcodeEncoder

import com.squareup.otto.Subscribe

import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Locale
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

import kotlin.math.abs
import kotlin.math.roundToInt

import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.settings.StoragePaths as AppPaths
import settings.AppSettings as AppSettings2
import app.db.ProductDao
import app.db.StoreInfoDao
import com.bigkoo.convenientbanner.holder.Holder as BannerHolder
import app.product.group.BaseDisplayPresentation
import log.Logger2 as Logger
import app.ui.ResourceUtil
import app.settings.OptionsStore

/**
 * Acts as its own Runnable: the worker thread only moves queued events onto the UI thread, so
 * every view change still happens on the main looper.
 */
@Suppress("LocalVariableName", "NAME_SHADOWING")
class SecondaryDisplayPresentation(outerContext: Context, display: Display) : BaseDisplayPresentation(outerContext, display), Runnable {
    /**
     * Runs in the constructor, ahead of onCreate and every later string or layout lookup, so the
     * language chosen by RamStatic is already applied when views are built.
     */
    init {
        RamStatic.loadLocalLanguage(context)
    }

    /**
     * Written by offerClientDisplayEvent on the bus thread and read by run() on the worker thread.
     * A lock-free concurrent queue lets both threads touch it without synchronizing. It is emptied
     * in onStop.
     */
    private var eventQueue: Queue<ClientDisplayEvent> = ConcurrentLinkedQueue()

    /**
     * Last sale event displayed, kept so showProductInfo can replay it without clearing payment
     * data.
     */
    private var saleEvent: ClientDisplayEvent? = null

    /**
     * Last customer event displayed, replayed by showCustomerInfo with clearPayData set to false.
     */
    private var customerEvent: ClientDisplayEvent? = null


    /**
     * Every lateinit view is bound in onCreate, so touching one before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var leftLl: LinearLayout
    private lateinit var rightRl: RelativeLayout
    private lateinit var storeNameTv: TextView
    private lateinit var photoNiv: NetworkImageView
    private lateinit var qrCodeIv: ImageView
    private lateinit var scanHintTv: TextView
    private lateinit var keeperTv: TextView
    private lateinit var numTv: TextView
    private lateinit var scopeTv: TextView
    private lateinit var telTv: TextView
    private lateinit var starsLl: LinearLayout
    private lateinit var productNameTv: TextView
    private lateinit var weightTitleTv: TextView
    private lateinit var weightTv: TextView
    private lateinit var productAmountTv: TextView
    private lateinit var productOriginalAmountTv: TextView
    private lateinit var amountTv: TextView
    private lateinit var amountOriginalTv: TextView
    private lateinit var saleLs: ListView
    private lateinit var customerIv: CircleImageView
    private lateinit var productIv: NetworkImageView
    private lateinit var customerTv: TextView
    private lateinit var balanceTv: TextView
    private lateinit var pointTv: TextView
    private lateinit var customerCategoryTv: TextView
    private lateinit var loginCustomerLl: RelativeLayout
    private lateinit var noCustomerLl: LinearLayout
    private lateinit var rootRl: RelativeLayout
    private lateinit var convenientBanner: ConvenientBanner<BannerImageHolder>
    private lateinit var commitmentBanner: ConvenientBanner<BannerImageHolder>
    private lateinit var storeInfoLl: LinearLayout
    private lateinit var commitmentLl: LinearLayout
    private lateinit var customerLl: LinearLayout
    private lateinit var saleLl: LinearLayout
    private lateinit var productLl: LinearLayout
    private lateinit var payLl: FrameLayout
    private lateinit var payAmountTv: TextView
    private lateinit var scanPaymentIv: ImageView
    private lateinit var payTypeIv: ImageView
    private lateinit var hintTv: TextView
    private lateinit var videoViewRl: RelativeLayout
    private lateinit var videoView: FullScreenVideoView
    private lateinit var convenientBannerLl: LinearLayout
    private lateinit var marqueeTv: TextView

    /**
     * These views are looked up with nullable casts and always used through safe calls, so the
     * code tolerates a layout that lacks them. When one is absent, its updates are silently
     * skipped.
     */
    private var scaleLl: LinearLayout? = null
    private var scaleDv: View? = null
    private var stableLl: LinearLayout? = null
    private var pureLl: LinearLayout? = null
    private var continueLl: LinearLayout? = null
    private var tareWeightLl: LinearLayout? = null
    private var pureDv: View? = null
    private var tareWeightTitleTv: TextView? = null
    private var tareWeightTv: TextView? = null
    private lateinit var qtyTitleTv: TextView
    private lateinit var productNameLl: LinearLayout
    private lateinit var productNameDv: View

    private lateinit var marqueeLl: LinearLayout

    private lateinit var productSellPriceTv: TextView
    private lateinit var productSellPriceTitleTv: TextView
    private lateinit var productAmountTitleTv: TextView
    private lateinit var cntTv: TextView

    /**
     * Set only when ad-at-sale is off in settings. When true, loadPictures skips the directory
     * scan and only guarantees the placeholder entry.
     */
    private var pictureInitialized: Boolean = false

    /**
     * Holds the current worker. run() keeps looping only while this still points at the running
     * thread, so a worker replaced by a later onStart exits on its next check.
     */
    @Volatile
    private var thread: Thread? = null

    /**
     * Written on the main thread in onCreate, onStart and onStop, and read by the worker loop and
     * the bus subscriber; volatile makes the stop visible across those threads.
     */
    @Volatile
    private var running = true

    /**
     * Filled with the display's real pixel size in onCreate and used only to choose between the
     * two layouts.
     */
    private val displaySize = Point()
    /**
     * Side length in pixels of each rating-star ImageView: 28 on the 1920-wide layout and 16 on
     * the 1024-wide one.
     */
    private var starSize = 16

    /**
     * When true, isNoSaleItems returns true unconditionally, so media stays visible beside the
     * sale list.
     */
    private var adBilling = false

    /**
     * Gates all media loading and playback. onCreate forces it to true when the setting is off.
     */
    private var adAtSale = false

    private var useVideo = false

    private var usePicture = false

    private var useAudio = false

    /**
     * Decides whether the customer panel appears and whether the sale panel gets a top margin in
     * the selling layout.
     */
    private var customerEnabled = false

    /**
     * True when the option "secondaryMode" equals "1". This mode shows the scale rows, routes idle
     * refresh through showWeight, and makes isNoSaleItems depend on the sale list's contents.
     */
    private var secondaryMode = false
    /**
     * Passed as a string to the product query that feeds the marquee text.
     */
    private val marqueeProductCount = 50

    /**
     * Created only in startMedia when audio is used. It is released and nulled once no playable
     * audio path remains, or in onStop.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Set from type-2 events through storePaymentData and cleared whenever a sale or customer
     * event carries clearPayData. showQrCode reads its payAmount.
     */
    private var payData: CDPaymentData? = null

    /**
     * Assigned from event types 8 and 13 immediately before showQrCode, which force-unwraps it.
     */
    private var qrCodeData: CDQrCodeData? = null

    /**
     * Position in videoPaths. It wraps to 0 after the last entry and after a removal past the end.
     */
    private var videoIndex = 0

    /**
     * Position in audioPaths, with the same wrap rules as videoIndex.
     */
    private var audioIndex = 0

    /**
     * Sentinel entry in pictureNames. BannerImageHolder shows the default drawable for it instead
     * of decoding a file.
     */
    private val emptyPlaceholder = "empty"

    /**
     * Absolute paths of banner pictures, or only the placeholder when none were found or scanning
     * is skipped.
     */
    private val pictureNames = ArrayList<String>(10)

    private val videoPaths = ArrayList<String>(10)

    private val audioPaths = ArrayList<String>(10)

    private val commitmentPictureNames = ArrayList<String>(10)

    /**
     * Whether the selling layout is active. showWeight switches layout only when this is false;
     * showIdleScreen and setSellingLayout(false) reset it.
     */
    private var selling = false

    /**
     * 0 selects the 1024x768 layout and small pixel sizes; 1 selects the 1920x1080 layout and
     * larger sizes.
     */
    private var screenMode = 0

    /**
     * Previous scale reading, compared with each new one to decide whether the weight is stable.
     */
    private var lastWeight: BigDecimal? = BigDecimal.ZERO


    /**
     * Matches the lowercased name against a fixed set of extensions. Locale.ROOT keeps the case
     * mapping independent of the device language, so a name like "SONG.MP3" matches.
     */
    private fun isAudioFile(file: File): Boolean {
        var fileName = file.name
        fileName = fileName.lowercase(Locale.ROOT)
        Logger.info("DDDDD fileName = $fileName")
        if (fileName.endsWith(".mp3") || fileName.endsWith(".wav") || fileName.endsWith(".amr") || fileName.endsWith(".ape") || fileName.endsWith(".wav")) {
            Logger.info("DDDD isAudio")
            return true
        }
        return false
    }

    /**
     * Same lowercase suffix test as isAudioFile, using video extensions; only regular files that
     * pass it reach videoPaths.
     */
    private fun isVideoFile(file: File): Boolean {
        var fileName = file.name
        fileName = fileName.lowercase(Locale.ROOT)
        Logger.info("DDDDD fileName = $fileName")
        if (fileName.endsWith(".avi") || fileName.endsWith(".mp4") || fileName.endsWith(".wmv") || fileName.endsWith(".3gp") || fileName.endsWith(".flv") || fileName.endsWith(".mkv")) {
            Logger.info("DDDD isAudio")
            return true
        }
        return false
    }

    private fun isChineseLocale(): Boolean {
        // Joins language and country with no separator, for example "en" and "US" give "enUS",
        // then compares that with the stored locale name ignoring case. A null stored name always
        // yields false.
        val lc = RamStatic.currentLocale()
        val localeStr = lc.language + lc.country
        val localeName = AppSettings.localeName
        return localeName != null && localeName.equals(localeStr, ignoreCase = true)
    }

    private fun refreshMarqueeSafely() {
        // Only delegates; onRefreshEvent posts it to the marquee view so the rebuild runs on the
        // UI thread.
        refreshMarquee()
    }

    private fun refreshAllDisplay() {
        // Posted from onStart. In secondary mode an empty weight reading forces the selling layout
        // with dashes. Otherwise the idle layout, store info and commitment banner are shown. The
        // marquee is rebuilt in both cases.
        if (secondaryMode) {
            showWeight(WeightData(null))
        } else {
            setSellingLayout(false)
            showStoreInfo()
            initCommitmentBanner()
        }
        refreshMarquee()
    }

    private fun applyWeightEvent(event: PresentationWeightEvent) {
        // Type 1 carries a new scale reading; type 2 only re-reads AppSettings.activeFlag into the
        // continue indicator. Other types are ignored. Runs on the UI thread because onWeightEvent
        // posts it.
        when (event.type) {
            1 -> {
                val weightData = event.weightData
                showWeight(weightData)
            }
            2 -> {
                continueLl?.isActivated = AppSettings.activeFlag
            }
        }
    }

    private fun showPaymentData() {
        // Handles event types 6, 10 and 14. It hides the QR panel, wraps the current payData in a
        // new type-2 event, and stores whatever that event's paymentData returns.
        hidePayQr()
        val ce = ClientDisplayEvent(2)
        ce.setPayData(payData)
        storePaymentData(ce)
    }

    private fun playAudio() {
        // MediaPlayer needs reset before setDataSource so it is back in the idle state; prepare is
        // synchronous. An IOException hands over to playNextAudioOnError, which drops the failing
        // path. audioIndex must already be within audioPaths.
        try {
            Logger.info("XXXX audio = " + audioPaths[audioIndex])
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(audioPaths[audioIndex])
            mediaPlayer?.prepare()
            mediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace()
            playNextAudioOnError()
        }
    }

    private fun playNextAudioOnError() {
        // Stopping a player that was never prepared throws IllegalStateException, which is caught
        // so the cleanup continues. The failing path is removed, and the index then points at the
        // following file. Example: paths [a, b, c] with c failing at index 2 leaves [a, b]; 2 is
        // not below 2, so the index wraps to 0 and a plays. Each failure removes one path, so the
        // recursion through playAudio ends after at most the list's size.
        try {
            mediaPlayer?.stop()
        } catch (e2: IllegalStateException) {
            e2.printStackTrace()
        }
        mediaPlayer?.reset()
        audioPaths.removeAt(audioIndex)
        if (audioIndex >= audioPaths.size) {
            audioIndex = 0
        }
        if (audioPaths.size == 0) {
            mediaPlayer?.release()
            mediaPlayer = null
            return
        }
        playAudio()
    }

    private fun playVideo() {
        // Does nothing when the list is empty; startMedia and updateMediaVisibility may call it
        // either way.
        if (videoPaths.isNotEmpty()) {
            videoView.setVideoPath(videoPaths[videoIndex])
            videoView.start()
        }
    }

    private fun playNextVideoOnError() {
        // Uses the same remove-then-wrap scheme as playNextAudioOnError. When the last path is
        // removed, playback simply stops and the video area keeps its current visibility.
        try {
            videoView.stopPlayback()
        } catch (e2: IllegalStateException) {
            e2.printStackTrace()
        }
        videoPaths.removeAt(videoIndex)
        if (videoIndex >= videoPaths.size) {
            videoIndex = 0
        }
        if (videoPaths.size == 0) {
            return
        }
        playVideo()
    }

    //商品显示
    private fun showProductImage(cdProduct: CDProduct?) {
        // Default and error drawables are reset on every call. A null product clears the URL so
        // the default drawable shows.
        productIv.setDefaultImageResId(R.drawable.ic_commodity_default)
        productIv.setErrorImageResId(R.drawable.ic_commodity_default)
        if (cdProduct == null) {
            productIv.setImageUrl(null, ManagerApp.getImageLoader())
            return
        }

        // Sizes are raw pixel values written into the existing layout params. The small layout
        // (screenMode 0) uses 492 for scale products and 500 otherwise; the large layout uses 820
        // and 1008.
        if (cdProduct.scaleProduct) {
            if (screenMode == 0) {
                productIv.layoutParams.width = 492
                productIv.layoutParams.height = 492
            } else {
                productIv.layoutParams.width = 820
                productIv.layoutParams.height = 820
            }
        } else {
            if (screenMode == 0) {
                productIv.layoutParams.width = 500
                productIv.layoutParams.height = 500
            } else {
                productIv.layoutParams.width = 1008
                productIv.layoutParams.height = 1008
            }
        }

        // An empty image path clears the URL instead of building one, so the default drawable
        // appears.
        val imgPath = cdProduct.imgPath
        Logger.info("imgPath = $imgPath")
        if (StringUtil2.isNotEmpty(imgPath)) {
            productIv.setImageUrl(ImagePathUtil.getImageUrl(imgPath), ManagerApp.getImageLoader())
        } else {
            productIv.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    //group商品显示
    private fun showGroupProductImage(cdGroupProduct: CDGroupProduct) {
        // Uses a fixed 500-pixel square whatever the screen mode. The tag records the displayed
        // image path, or null when the group has none.
        productIv.layoutParams.width = 500
        productIv.layoutParams.height = 500

        var defaultImagePath = cdGroupProduct.defaultImagePath
        if (StringUtil2.isEmpty(defaultImagePath)) {
            productIv.setImageUrl(null, ManagerApp.getImageLoader())
            productIv.tag = null
        } else {
            productIv.setImageUrl(ImagePathUtil.getImageUrl(defaultImagePath), ManagerApp.getImageLoader())
            productIv.tag = defaultImagePath
        }
    }

    private fun refreshMarquee() {
        // Only the smart farm market industry shows the marquee; every other industry just hides
        // it.
        val hasPubNotice = IndustryUtils.isSmartFarmMarket()
        if (!hasPubNotice) {
            marqueeLl.visibility = View.GONE
            return
        }

        // Each product becomes "name symbol+price", plus "/unit" when a base unit exists, followed
        // by a full-width semicolon. Example: A at p per kg and B at q with no unit give "A
        // <symbol>p/kg；B <symbol>q；" before the trailing separator is removed.
        val products = ProductDao.getInstance().queryEnabledByCreated(marqueeProductCount.toString())
        val sb = StringBuilder()
        for (product in products) {
            sb.append(product.name).append(" ")
            sb.append(CurrencyConstants.currencySymbol).append(DecimalUtil.formatDefault(product.sellPrice))
            val unit = product.baseUnitName
            if (!unit.isNullOrEmpty()) {
                sb.append("/").append(product.baseUnitName)
            }
            sb.append("；")
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }

        // TextView marquee scrolling runs only while the view is selected or focused, so both are
        // set after the text. The bar is hidden when no products produced text.
        marqueeTv.text = sb
        marqueeTv.isSelected = true
        marqueeTv.requestFocus()
        marqueeLl.visibility = if (sb.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun showCustomer(ce: ClientDisplayEvent, clearPayData: Boolean) {
        // Customer events from dispatchEvent clear payData first; the replay through
        // showCustomerInfo keeps it.
        if (clearPayData) {
            clearPayData()
        }

        customerEvent = ce
        val cdCustomer = ce.cdCustomer
        if (cdCustomer != null) {
            loginCustomerLl.visibility = View.VISIBLE
            noCustomerLl.visibility = View.GONE
            val photoPath = cdCustomer.photoPath
            if (StringUtil2.isNotEmpty(photoPath)) {
                // The photo path is appended to a fixed image host prefix. An empty path clears
                // the avatar so the default drawable set in onCreate shows.
                val imgUrl = "http://imgw.example$photoPath"
                customerIv.setImageUrl(imgUrl, ManagerApp.getImageLoader())
            } else {
                customerIv.setImageUrl(null, ManagerApp.getImageLoader())
            }

            customerTv.text = cdCustomer.name
            // A missing category shows the null_str resource instead of an empty field.
            customerCategoryTv.text = if (cdCustomer.customerCategoryName != null) {
                cdCustomer.customerCategoryName
            } else {
                ResourceUtil.getStringRes(R.string.null_str)
            }
            balanceTv.text = DecimalUtil.formatDefault(cdCustomer.money)
            pointTv.text = DecimalUtil.formatDefault(cdCustomer.point)
        } else {
            // Without a customer the panels swap and the texts are blanked. The avatar image is
            // left as it was.
            loginCustomerLl.visibility = View.GONE
            noCustomerLl.visibility = View.VISIBLE
            customerTv.text = ""
            balanceTv.text = ""
            pointTv.text = ""
        }
    }

    private fun startMedia() {
        // Video takes precedence: when it is enabled, pictures and audio are not started. Pictures
        // and audio can run together. Error listeners return true, which tells MediaPlayer the
        // error was handled, so the completion callback is not also invoked.
        if (adAtSale) {
            if (useVideo) {
                if (videoPaths.isNotEmpty()) {
                    videoView.setOnCompletionListener { mp -> onVideoCompleted(mp) }
                    videoView.setOnErrorListener { mediaPlayer, what, extra -> onVideoError() }
                    playVideo()
                }
            } else {
                if (usePicture) {
                    showPictureBanner()
                }
                if (useAudio) {
                    if (audioPaths.size > 0) {
                        mediaPlayer = MediaPlayer()
                        mediaPlayer?.setOnCompletionListener { mp -> onAudioCompleted(mp) }
                        mediaPlayer?.setOnErrorListener { mediaPlayer, what, extra -> onAudioError() }
                        playAudio()
                    }
                }
            }
        }
    }

    private fun showWeight(weightData: WeightData) {
        // The first reading after idle switches to the selling layout, and later readings skip
        // that step.
        if (!selling) {
            setSellingLayout(true)
            setProductLayoutVisible(true)
        }

        val weight = weightData.weight
        // Bit value 2 of the status flags lights the pure-weight indicator.
        val flag = (weightData.status and 2) == 2
        pureLl?.isActivated = flag

        // Uses BigDecimal equality, so the scale must match too: 0.50 and 0.500 count as a change.
        // Example: readings 0.500 then 0.500 mark the weight stable on the second; a zero or null
        // repeat never does; any change clears the indicator.
        if (lastWeight == weight) {
            stableLl?.isActivated = weight != null && weight > BigDecimal.ZERO
        } else {
            lastWeight = weight
            stableLl?.isActivated = false
        }

        // Starts from the default unit and switches to the product's unit only for weighing
        // products; counting products keep the default.
        var unit = ScaleBarcodeWeightUtil.getDefaultUnit()

        setWeightText(weightData.weight, weightTv)
        if (tareWeightTv != null) {
            setWeightText(weightData.tare, tareWeightTv!!)
        }

        // Without a product the price and amount show an em dash and the original amount is
        // hidden.
        if (weightData.cdProduct != null) {
            val cdProduct = weightData.cdProduct!!
            if (cdProduct.isWeighting || cdProduct.isCounting) {
                if (cdProduct.isWeighting) {
                    unit = ScaleBarcodeWeightUtil.getUnit(cdProduct.unitName)
                }
            }

            productSellPriceTitleTv.text = ResourceUtil.getFormattedString(R.string.farm_presentation_title_price_with_unit, unit)
            productSellPriceTv.text = DecimalUtil.formatDefault(cdProduct.price)
            productAmountTv.text = DecimalUtil.formatDefault(cdProduct.subtotal)

            showOriginalAmount(cdProduct)
        } else {
            productSellPriceTitleTv.text = ResourceUtil.getFormattedString(R.string.farm_presentation_title_price_with_unit, unit)
            productSellPriceTv.text = "—"
            productAmountTv.text = "—"
            productOriginalAmountTv.visibility = View.GONE
        }
    }

    private fun showStoreInfo() {
        // Queries store infos with no filters and uses only the first result. The company name
        // comes from the SDK user when one is set, independent of the query.
        val infos = StoreInfoDao.getInstance().queryStoreInfos(null, null)
        RamStatic.sdkUser?.let {
            storeNameTv.text = it.company
        }

        if (infos.isNotEmpty()) {
            val info = infos[0]
            photoNiv.setImageUrl(info.storeOwnerPhotoUrl, ManagerApp.getImageLoader())
            if (info.evaluateUrl.isNullOrEmpty()) {
                qrCodeIv.setImageResource(R.drawable.farm_presentation_qr_default)
                scanHintTv.setText(R.string.get_qrcode_fail)
            } else {
                // Encodes the evaluation URL into a 197-pixel QR bitmap. A missing URL shows the
                // fallback drawable and the failure hint instead.
                val bmp = QuickQRcodeEncoder.createQrCodeBitmap(info.evaluateUrl, 197)
                qrCodeIv.setImageBitmap(bmp)
            }
            keeperTv.text = info.contacterName ?: ""
            numTv.text = info.number ?: ""
            scopeTv.text = info.businessScope ?: ""
            telTv.text = info.contacterTel ?: ""

            // Draws filled stars for 1..stars and gray ones for stars..4. Any rating from 0 to 5
            // yields five icons in total: 3 gives three filled and two gray, 0 gives five gray, 5
            // gives five filled.
            starsLl.removeAllViews()
            val stars = info.evaluateStars

            for (i in 1..stars) {
                val iv = ImageView(context)
                iv.layoutParams = ViewGroup.LayoutParams(starSize, starSize)
                iv.setImageResource(R.drawable.ic_orange_star)
                starsLl.addView(iv)
            }
            for (i in stars..4) {
                val iv = ImageView(context)
                iv.layoutParams = ViewGroup.LayoutParams(starSize, starSize)
                iv.setImageResource(R.drawable.ic_gray_star)
                starsLl.addView(iv)
            }
        }
    }

    private fun showIdleScreen(eventType: Int) {
        // Handles event types 4 and 9 and resets every sale field. Clearing the list adapter makes
        // isNoSaleItems true in secondary mode, so media regains the space.
        loginCustomerLl.visibility = View.GONE
        noCustomerLl.visibility = View.VISIBLE
        setSellingLayout(false)

        productSellPriceTv.text = ""
        weightTv.text = ""
        productAmountTv.text = ""
        productOriginalAmountTv.visibility = View.GONE

        cntTv.text = ""
        amountTv.text = ""
        amountOriginalTv.visibility = View.GONE

        saleLs.adapter = null
        productIv.setImageResource(0)
        // The product name is blanked only in the compact layout.
        if (ClickGuard.isCompactLayout()) {
            productNameTv.text = ""
        }
        tareWeightTv?.text = ""
        selling = false

        // Both the QR panel and the stored payData are cleared, so a later showQrCode shows no
        // amount until new payment data arrives.
        hidePayQr()
        clearPayData()
    }

    // region audio/video callbacks
    private fun onVideoCompleted(mp: MediaPlayer?) {
        // Advances cyclically and restarts playback. Example: with three videos, index 2 becomes
        // 3, which wraps to 0.
        SystemClock.sleep(50L)
        videoIndex++
        if (videoIndex >= videoPaths.size) {
            videoIndex = 0
        }
        videoView.stopPlayback()
        playVideo()
    }

    private fun onVideoError(): Boolean {
        // Returning true marks the error as handled, so the completion listener does not also
        // advance the index.
        playNextVideoOnError()
        return true
    }

    private fun onAudioCompleted(mp: MediaPlayer?) {
        // Uses the same cyclic advance as video completion before playing the next audio path.
        SystemClock.sleep(50L)
        audioIndex++
        if (audioIndex >= audioPaths.size) {
            audioIndex = 0
        }
        mp?.stop()
        playAudio()
    }

    private fun onAudioError(): Boolean {
        // Returns true so MediaPlayer treats the error as handled after the failing path has been
        // dropped.
        playNextAudioOnError()
        return true
    }
    // endregion

    private fun clearPayData() {
        // Only drops the stored payment data; the pay panel is cleared separately by hidePayQr.
        Logger.debug("chl", "====clearPayData")
        payData = null
    }

    private fun hidePayQr() {
        // Resource id 0 clears both images so no stale payment icon or QR code remains.
        payLl.visibility = View.GONE
        payAmountTv.text = ""
        hintTv.text = ""
        payTypeIv.setImageResource(0)
        scanPaymentIv.setImageResource(0)
    }

    private fun setSellingLayout(isSelling: Boolean) {
        // Also updates the selling flag that showWeight checks. Margins are pixels: 12 on the
        // large layout and 8 on the small one.
        selling = isSelling
        if (isSelling) {
            leftLl.visibility = View.VISIBLE
            storeInfoLl.visibility = View.GONE
            commitmentLl.visibility = View.GONE

            val saleLlLp = saleLl.layoutParams as LinearLayout.LayoutParams
            if (customerEnabled) {
                customerLl.visibility = View.VISIBLE
                if (!ClickGuard.isCompactLayout()) {
                    saleLlLp.topMargin = if (screenMode == 1) 12 else 8
                } else {
                    saleLlLp.topMargin = 0
                }
                saleLl.layoutParams = saleLlLp
            } else {
                customerLl.visibility = View.GONE
                saleLlLp.topMargin = 0
                saleLl.layoutParams = saleLlLp
            }

            saleLl.visibility = View.VISIBLE
            // When sale items exist, media is hidden, video stopped and the product image shown.
            // Otherwise the media view stays in place of the image.
            if (!isNoSaleItems()) {
                convenientBanner.visibility = View.GONE
                videoViewRl.visibility = View.GONE
                videoView.stopPlayback()
                productIv.visibility = View.VISIBLE
            } else {
                updateMediaVisibility()
            }

            // Outside the farm market the left panel stays visible and the right panel and banner
            // get margins. Those margins are zeroed again in idle mode.
            if (!IndustryUtils.isSmartFarmMarket()) {
                leftLl.visibility = View.VISIBLE
                val rightRlLp = rightRl.layoutParams as LinearLayout.LayoutParams
                rightRlLp.rightMargin = if (screenMode == 1) 12 else 8
                rightRl.layoutParams = rightRlLp
                val convLp = convenientBannerLl.layoutParams as RelativeLayout.LayoutParams
                convLp.topMargin = if (screenMode == 1) 12 else 8
                convLp.bottomMargin = if (screenMode == 1) 12 else 8
                convenientBannerLl.layoutParams = convLp
            }
        } else {
            updateMediaVisibility()
            // In idle mode the farm market shows store info and commitment panels. Other
            // industries collapse the left panel so the media fills the screen.
            if (IndustryUtils.isSmartFarmMarket()) {
                storeInfoLl.visibility = View.VISIBLE
                commitmentLl.visibility = View.VISIBLE
                customerLl.visibility = View.GONE
                saleLl.visibility = View.GONE
                productLl.visibility = View.GONE
                convenientBanner.setPadding(0, 0, 0, 0)
            } else {
                leftLl.visibility = View.GONE
                productLl.visibility = View.GONE
                val rightRlLp = rightRl.layoutParams as LinearLayout.LayoutParams
                rightRlLp.rightMargin = 0
                rightRl.layoutParams = rightRlLp
                val convLp = convenientBannerLl.layoutParams as RelativeLayout.LayoutParams
                convLp.topMargin = 0
                convLp.bottomMargin = 0
                convenientBannerLl.layoutParams = convLp
            }
        }
    }

    private fun updateMediaVisibility() {
        // Always hides the product image. Video wins over pictures. With neither enabled, both
        // media views keep their previous visibility.
        productIv.visibility = View.GONE
        if (adAtSale && useVideo) {
            videoViewRl.visibility = View.VISIBLE
            convenientBanner.visibility = View.GONE
            // The isPlaying check prevents restarting a video already running when the layout
            // toggles.
            if (!videoView.isPlaying) {
                playVideo()
            }
        } else if (adAtSale && usePicture) {
            convenientBanner.visibility = View.VISIBLE
            videoViewRl.visibility = View.GONE
            showPictureBanner()
        }
    }

    private fun onIdle() {
    }

    private fun storePaymentData(ce: ClientDisplayEvent) {
        // Copies the event's payment data into payData; type-2 events carry it.
        payData = ce.paymentData
    }

    private fun decimalPlaces(amount: BigDecimal): Int {
        // Counts digits after the decimal point in the default format. Example: "12.50" has the
        // point at index 2 in a length of 5, giving 2; "12" gives 0.
        var amountStr = DecimalUtil.formatDefault(amount)
        val idx = amountStr.indexOf('.')
        return if (idx < 0) 0 else amountStr.length - idx - 1
    }

    private fun formatAmount(amount: BigDecimal?): String {
        // Default formatting always applies; the extra money formatting runs only when the locale
        // matches the stored locale name.
        var r = DecimalUtil.formatDefault(amount)
        if (isChineseLocale()) {
            r = DecimalUtil.formatMoney(r)
        }
        return r
    }

    private fun formatScaled(amount: BigDecimal, scale: Int): String {
        // Rounds half-up to the given scale before formatting. Example: 10.125 at scale 2 becomes
        // 10.13. Locale-specific money formatting follows as in formatAmount.
        var r = DecimalUtil.formatPlain(amount.setScale(scale, RoundingMode.HALF_UP), "0", scale)
        if (isChineseLocale()) {
            r = DecimalUtil.formatMoney(r)
        }
        return r
    }

    private fun sumGroupTotal(cdGroupProducts: List<CDGroupProduct>): BigDecimal {
        // For each group, a main product contributes price times quantity. A group without one
        // contributes groupOriginalPrice, or groupSubtotal if that is null. Null values are
        // skipped. Example: main 2.00 x 3 plus a group priced 10 gives 16.00.
        var sum = BigDecimal.ZERO

        for (groupProduct in cdGroupProducts) {
            val cdProduct = groupProduct.mainCDProduct
            if (cdProduct != null) {
                val origin = cdProduct.price
                val qty = cdProduct.quantity
                if (origin != null && qty != null) {
                    sum = sum.add(origin.multiply(qty))
                }
            } else {
                if (groupProduct.groupOriginalPrice != null) {
                    sum = sum.add(groupProduct.groupOriginalPrice)
                } else if (groupProduct.groupSubtotal != null) {
                    sum = sum.add(groupProduct.groupSubtotal)
                }
            }
        }
        return sum
    }

    private fun showSaleList(ce: ClientDisplayEvent, clearPayData: Boolean) {
        // Sale events from dispatchEvent clear payData first; showProductInfo's replay passes
        // false to keep it.
        if (clearPayData) {
            clearPayData()
        }

        saleEvent = ce
        val cdGroupProducts = ce.cdGroupProducts
        val products = ArrayList<CDProduct>(cdGroupProducts.size * 2)

        val has = ListUtil.isNotEmpty(cdGroupProducts)
        if (has) {
            // With items present, the selected group's image is shown. A group without a main
            // product leaves the image unchanged while isNoSaleItems is true.
            setSellingLayout(true)
            val selectedIndex = SelectedProductIndexFinder.findSelectedProductIndex(cdGroupProducts)
            val mainProduct = cdGroupProducts[selectedIndex].mainCDProduct

            if (mainProduct != null) {
                //收银机端均显示选中的商品
                showProductImage(mainProduct)
            } else if (!isNoSaleItems()) {
                //收银机端只展示购物车中分组组合信息
                showGroupProductImage(cdGroupProducts[selectedIndex])
            }

            // Picks the price-title unit the same way showWeight does: only a weighing main
            // product replaces the default unit.
            var unit = ScaleBarcodeWeightUtil.getDefaultUnit()
            if (mainProduct != null) {
                if (mainProduct.isWeighting || mainProduct.isCounting) {
                    if (mainProduct.isWeighting) {
                        unit = ScaleBarcodeWeightUtil.getUnit(mainProduct.unitName)
                    }
                }
            }
            productSellPriceTitleTv.text = ResourceUtil.getFormattedString(R.string.farm_presentation_title_price_with_unit, unit)

            // In secondary mode these fields are left to showWeight. Here the weight row appears
            // only for scale or weighing products.
            if (!secondaryMode) {
                if (mainProduct != null) {
                    productNameTv.text = mainProduct.name
                    productSellPriceTv.text = DecimalUtil.formatDefault(mainProduct.price)
                    if (mainProduct.scaleProduct || mainProduct.isWeighting) {
                        setProductLayoutVisible(true)
                        // The weight always shows three decimals;
                        // for example, 0.5 shows as 0.500.
                        val weightVal = ScaleBarcodeWeightUtil.convertWeight(mainProduct.quantity).setScale(3, BigDecimal.ROUND_HALF_UP)
                        weightTv.text = weightVal.toPlainString()
                    } else {
                        setProductLayoutVisible(false)
                    }
                    productAmountTv.text = DecimalUtil.formatDefault(mainProduct.subtotal)
                    showOriginalAmount(mainProduct)
                } else {
                    setProductLayoutVisible(false)
                    productOriginalAmountTv.visibility = View.GONE
                }
            }

            // The count is the number of groups, not the number of listed rows.
            cntTv.text = ce.cdGroupProducts.size.toString()
            amountTv.text = CurrencyConstants.currencySymbol + formatAmount(ce.totalAmount)

            // The struck-through total appears only when the recomputed original total differs
            // from the charged total.
            val originalTotal = sumGroupTotal(cdGroupProducts)
            showAmountOriginal(ce.totalAmount, originalTotal)

            // Groups are walked newest-last in reverse, so the most recent appears first. A group
            // with a main product adds only that product; otherwise all of its products are
            // listed.
            for (groupProduct in cdGroupProducts.asReversed()) {
                if (groupProduct.mainCDProduct != null) {
                    products.add(groupProduct.mainCDProduct)
                } else {
                    products.addAll(groupProduct.cdProducts)
                }
            }
        } else {
            // An empty cart shows zero totals, returns to the idle layout and clears the product
            // image.
            cntTv.text = "0"
            amountTv.text = "${CurrencyConstants.currencySymbol}0"
            amountOriginalTv.visibility = View.GONE
            setSellingLayout(false)
            showProductImage(null)
        }

        // The adapter is replaced on every sale event, including the empty one, so the list always
        // matches the latest event.
        val adapter = FarmPresentationAdapter(context, screenMode, products)
        saleLs.adapter = adapter
        // In secondary mode isNoSaleItems reads this list's adapter, which still held the previous
        // sale during the earlier setSellingLayout call. Repeating the call with the new adapter
        // bases the media and image choice on the current item count.
        if (has && secondaryMode) {
            setSellingLayout(true)
            val selected = cdGroupProducts[SelectedProductIndexFinder.findSelectedProductIndex(cdGroupProducts)]
            if (selected.mainCDProduct == null && !isNoSaleItems()) {
                showGroupProductImage(selected)
            }
        }
    }

    private fun showOriginalAmount(cdProduct: CDProduct) {
        // Shows price times quantity only when it differs from the subtotal by more than the
        // minimum difference, using the subtotal's decimal places. Example: 4.00 x 2.5 = 10.00
        // against a subtotal of 9.00 differs by 1.00, so "10.00" is shown. Any null hides it.
        val origin = cdProduct.price
        val qty = cdProduct.quantity
        val subtotal = cdProduct.subtotal
        if (origin != null && qty != null && subtotal != null) {
            val originAmount = origin.multiply(qty)
            val diffAmount = originAmount.subtract(subtotal).abs()
            if (diffAmount.compareTo(DecimalUtil.getMinDifference()) > 0) {
                productOriginalAmountTv.visibility = View.VISIBLE
                val scale = decimalPlaces(subtotal)
                productOriginalAmountTv.text = formatScaled(originAmount, scale)
            } else {
                productOriginalAmountTv.visibility = View.GONE
            }
        } else {
            productOriginalAmountTv.visibility = View.GONE
        }
    }

    private fun showAmountOriginal(totalAmount: BigDecimal?, originalTotal: BigDecimal) {
        // Same threshold rule as showOriginalAmount, applied to the cart total and prefixed with
        // the currency symbol. A null charged total hides the field.
        if (totalAmount != null && originalTotal.subtract(totalAmount).abs().compareTo(DecimalUtil.getMinDifference()) > 0) {
            amountOriginalTv.visibility = View.VISIBLE
            val scale = decimalPlaces(totalAmount)
            amountOriginalTv.text = CurrencyConstants.currencySymbol + formatScaled(originalTotal, scale)
        } else {
            amountOriginalTv.visibility = View.GONE
        }
    }

    private fun showQrCode() {
        // Makes the pay panel visible. The amount appears only when payData exists; qrCodeData
        // must already be set by the dispatcher.
        if (payLl.visibility == View.GONE) {
            payLl.visibility = View.VISIBLE
        }

        payData?.let {
            val total = it.payAmount
            payAmountTv.text = CurrencyConstants.currencySymbol + formatAmount(total)
        }

        var payMethod = this.qrCodeData!!.paymethod
        val qrCodeData = this.qrCodeData!!.qrCodeData
        val typeTxt: String?

        typeTxt = qrCodeData

        // Method names with dots are cut down: three parts keep the middle one, any other count
        // keeps the first. Example: "a.b.c" gives "b"; "a.b" gives "a".
        if (payMethod.contains(".")) {
            val fs = payMethod.split("\\.".toRegex())
            payMethod = if (fs.size == 3) fs[1] else fs[0]
        }

        Logger.info("TYPE_QRCODE_SHOW = $typeTxt")
        // An empty QR payload leaves the hint, icons and QR image untouched.
        if (!StringUtil2.isEmpty(typeTxt)) {
            var hintResid = 0
            var typeDrawable: Int

            // Each known method string maps to an icon and a hint. An unknown method gets resource
            // 0, which clears the icon, and the generic scan hint.
            if (payMethod == "支付宝" || payMethod == "clientScanAliPay") {
                typeDrawable = R.drawable.zfb
                hintResid = R.string.scan_zfb
            } else if (payMethod == "微信" || payMethod == "clientScanWxPay") {
                typeDrawable = R.drawable.weixin
                hintResid = R.string.scan_weixin
            } else if (payMethod.contains("京东钱包") || payMethod == "clientScanJdPay") {
                typeDrawable = R.drawable.jingdong
                hintResid = R.string.scan_jd
            } else if (payMethod.contains("微信会员")) {
                typeDrawable = R.drawable.weixin
                hintResid = R.string.scan_wx_customer
            } else {
                typeDrawable = 0
            }

            // Renders a 250-pixel QR bitmap and also saves it to a file in the image directory. A
            // save failure is only logged; the on-screen QR is still shown.
            val bmp = QuickQRcodeEncoder.createQrCodeBitmap(typeTxt, 250)
            val qrcodePathTmp = AppPaths.imageDir + "payQrcode.jpg"
            try {
                ImagePathUtil.saveBitmap(bmp, qrcodePathTmp)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val hint = if (hintResid == 0) ResourceUtil.getStringRes(R.string.scan_qr_code) else ResourceUtil.getStringRes(hintResid)
            hintTv.text = hint
            payTypeIv.setImageResource(typeDrawable)
            scanPaymentIv.setImageBitmap(bmp)
        }
    }

    private fun showPictureBanner() {
        // Rescans the pictures and resets the banner pages on every call, which happens on each
        // switch into a media layout. Looping is enabled only for more than one page.
        loadPictures()
        val networkImages = pictureNames.toList()
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageIndicator(
            intArrayOf(R.drawable.indicator_round, R.drawable.indicator_round_orange_focused)
        ).setPages({ BannerImageHolder(convenientBanner) }, networkImages).startTurning(getBannerIntervalMs())
        convenientBanner.setCanLoop(pictureNames.size > 1)
    }

    private fun getBannerIntervalMs(): Long {
        // Maps the stored index 1 to 6 onto 10, 15, 30, 60, 90 and 120 seconds; any other number
        // gives 5 seconds. A non-numeric stored value makes toInt throw NumberFormatException.
        return when (OptionsStore.getStringOrDefault("bannerIntervalIndex", "0").toInt()) {
            1 -> 10000L
            2 -> 15000L
            3 -> 30000L
            4 -> 60000L
            5 -> 90000L
            6 -> 120000L
            else -> 5000L
        }
    }

    /**
     * Builds one full-bleed ImageView per banner page and decodes the file at that page's path,
     * scaled down to the banner's current size.
     */
    inner class BannerImageHolder(private val banner: ConvenientBanner<BannerImageHolder>) : BannerHolder<String> {
        private var imageView: ImageView? = null

        override fun createView(context: Context): View {
            // The view is stretched with FIT_XY, so pictures fill the banner regardless of aspect
            // ratio.
            imageView = ImageView(context)
            imageView!!.scaleType = ImageView.ScaleType.FIT_XY
            return imageView!!
        }

        override fun updateUI(context: Context, position: Int, data: String) {
            val pictureName = data
            // The placeholder sentinel shows the default drawable without touching the file
            // system.
            if (emptyPlaceholder == pictureName) {
                imageView!!.setImageResource(R.drawable.ic_commodity_default)
                return
            }

            // A bounds-only decode reads the image size without allocating pixels.
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(pictureName, opts)
            Logger.info("xxxx--->banner.width=${banner.width},banner.height=${banner.height},opts.width=${opts.outWidth},opts.height=${opts.outHeight}")
            // Each axis ratio is rounded and the smaller one is used as the sample size. Example:
            // 4000x1000 on a 1000x500 banner gives 4 and 2, so 2 is used. An image that fits in
            // both dimensions is decoded at full size.
            if (opts.outWidth > banner.width || opts.outHeight > banner.height) {
                val widthRadio = opts.outWidth.toFloat() / banner.width.toFloat()
                val widthRatio = widthRadio.roundToInt()
                val heightRadio = opts.outHeight.toFloat() / banner.height.toFloat()
                val heightRadioInt = heightRadio.roundToInt()
                opts.inSampleSize = if (widthRatio >= heightRadioInt) heightRadioInt else widthRatio
            }
            opts.inJustDecodeBounds = false
            val bmp = BitmapFactory.decodeFile(pictureName, opts)
            // A file that fails to decode leaves the view's previous image in place.
            if (bmp != null) {
                Logger.info("xxxxx--->bmp.width=${bmp.width},bmp.height=${bmp.height},opts.inSampleSize=${opts.inSampleSize}")
                imageView!!.setImageBitmap(bmp)
            }
        }
    }

    private fun loadPictures() {
        // A full scan happens only while pictureInitialized is false and pictures are enabled, and
        // it clears the list first so rescans do not duplicate entries. With pictureInitialized
        // true, only the placeholder is guaranteed.
        if (!pictureInitialized && (usePicture || useVideo)) {
            if (usePicture) {
                pictureNames.clear()
                val imageDir = File(AppPaths.pictureDir)
                if (imageDir.exists() && imageDir.isDirectory) {
                    val files = imageDir.listFiles()
                    for (file in files) {
                        if (file.isFile && PictureFileUtil.isPicture(file)) {
                            pictureNames.add(file.absolutePath)
                        }
                    }
                }
                Logger.info("KKKKKK  pictureNames.size = ${pictureNames.size}")
                if (pictureNames.isEmpty()) {
                    pictureNames.add(emptyPlaceholder)
                }
            }
            return
        }
        if (pictureNames.isEmpty()) {
            pictureNames.add(emptyPlaceholder)
        }
    }

    // store info / commitment helpers

    private fun initCommitmentBanner() {
        // Mirrors showPictureBanner for the commitment panel. No placeholder is added, so an empty
        // directory gives the banner no pages.
        loadCommitmentPictures()
        val networkImages = commitmentPictureNames.toList()
        commitmentBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageIndicator(
            intArrayOf(R.drawable.indicator_round, R.drawable.indicator_round_orange_focused)
        ).setPages({ BannerImageHolder(commitmentBanner) }, networkImages).startTurning(getBannerIntervalMs())
        commitmentBanner.setCanLoop(commitmentPictureNames.size > 1)
    }

    private fun loadCommitmentPictures() {
        // Clears and rescans on every call, so files added to the commitment directory appear at
        // the next idle refresh.
        commitmentPictureNames.clear()
        val commitmentDir = File(AppPaths.commitmentDir)
        if (commitmentDir.exists() && commitmentDir.isDirectory) {
            val files = commitmentDir.listFiles()
            for (file in files) {
                if (file.isFile && PictureFileUtil.isPicture(file)) {
                    commitmentPictureNames.add(file.absolutePath)
                }
            }
        }
        Logger.info("KKKKKK  commitmentPictureNames.size = ${commitmentPictureNames.size}")
    }

    private fun isNoSaleItems(): Boolean {
        // With ad billing on this is always true. Otherwise it is always false outside secondary
        // mode; in secondary mode it is true only when the sale list has no adapter or no rows.
        if (!adBilling) {
            if (!secondaryMode) {
                return false
            }
            if (saleLs.adapter == null) {
                return true
            }
            if (saleLs.adapter.count == 0) {
                return true
            }
            return false
        }
        return true
    }

    private fun setProductLayoutVisible(visible: Boolean) {
        // The product row appears only when requested and the industry weighs goods. Banner
        // padding, in pixels, changes only while media shares the screen with the sale list.
        if (!visible || !IndustryUtils.isWeighingIndustry()) {
            productLl.visibility = View.GONE
            if (isNoSaleItems()) {
                convenientBanner.setPadding(12, 16, 12, 16)
            }
        } else {
            productLl.visibility = View.VISIBLE
            if (isNoSaleItems()) {
                convenientBanner.setPadding(57, 24, 57, 24)
            }
        }
    }

    // ui helpers

    private fun setWeightText(weight: BigDecimal?, view: TextView) {
        // A null weight shows 0.000. Positive weights go through convertWeight first. Zero and
        // negative readings are shown unconverted, and half-up rounds away from zero, so -0.0015
        // becomes -0.002.
        var targetWeight = weight
        if (weight == null) {
            targetWeight = BigDecimal.ZERO
        } else if (weight > BigDecimal.ZERO) {
            targetWeight = ScaleBarcodeWeightUtil.convertWeight(weight)
        }
        // 1.2345 shows as 1.235.
        val r = targetWeight!!.setScale(3, BigDecimal.ROUND_HALF_UP)
        view.text = r.toPlainString()
    }

    fun setupSpecialViews() {
        // Secondary mode shows the scale, tare and pure-weight rows and hides the product name
        // row; the other mode does the reverse. Missing optional views are skipped.
        if (secondaryMode) {
            scaleLl?.visibility = View.VISIBLE
            scaleDv?.visibility = View.VISIBLE
            tareWeightLl?.visibility = View.VISIBLE
            pureDv?.visibility = View.VISIBLE
            productNameLl.visibility = View.GONE
            productNameDv.visibility = View.GONE
        } else {
            scaleLl?.visibility = View.GONE
            scaleDv?.visibility = View.GONE
            tareWeightLl?.visibility = View.GONE
            pureDv?.visibility = View.GONE
            productNameLl.visibility = View.VISIBLE
            productNameDv.visibility = View.VISIBLE
        }
    }

    private fun loadVideos() {
        // Appends without clearing and is only called from onCreate. Playback order follows
        // File.listFiles, which guarantees no particular order.
        if (useVideo) {
            val voiceDirFile = File(AppPaths.videoDir)
            Logger.info("DDDD voiceDirFile = $voiceDirFile")
            if (voiceDirFile.exists() && voiceDirFile.isDirectory) {
                Logger.info("DDDD voiceDirFile ok")
                val voiceFiles = voiceDirFile.listFiles()
                Logger.info("DDDD voiceDirFile.files = ${voiceFiles.size}")
                for (voiceFile in voiceFiles) {
                    Logger.info("DDDDDDD file = ${voiceFile.absolutePath}")
                    if (voiceFile.isFile && isVideoFile(voiceFile)) {
                        Logger.info("DDDD Exist")
                        videoPaths.add(voiceFile.absolutePath)
                    }
                }
            }
        }
    }

    private fun loadAudioFiles() {
        // Loads audio the same way as loadVideos: an append-only scan, called once, in listFiles
        // order.
        if (useAudio) {
            val voiceDirFile = File(AppPaths.audioDir)
            Logger.info("DDDD voiceDirFile = $voiceDirFile")
            if (voiceDirFile.exists() && voiceDirFile.isDirectory) {
                Logger.info("DDDD voiceDirFile ok")
                val voiceFiles = voiceDirFile.listFiles()
                Logger.info("DDDD voiceDirFile.files = ${voiceFiles.size}")
                for (voiceFile in voiceFiles) {
                    Logger.info("DDDDDDD file = ${voiceFile.absolutePath}")
                    if (voiceFile.isFile && isAudioFile(voiceFile)) {
                        Logger.info("DDDD Exist")
                        audioPaths.add(voiceFile.absolutePath)
                    }
                }
            }
        }
    }

    override fun showCustomerInfo() {
        // Replays the stored customer event while keeping payData.
        val ce = customerEvent
        if (ce != null) {
            showCustomer(ce, false)
        }
    }

    override fun showPayInfo() {
        // Only re-stores the existing payData through a new event; it makes no view changes.
        if (payData != null) {
            val ce = ClientDisplayEvent()
            ce.setPayData(payData)
            storePaymentData(ce)
        }
    }

    override fun showProductInfo() {
        // Replays the last sale through showSaleList without clearing payment data.
        val saleEvent = saleEvent
        if (saleEvent != null) {
            showSaleList(saleEvent, false)
        }
    }

    // event handling

    @Subscribe
    fun offerClientDisplayEvent(e: ClientDisplayEvent) {
        // Called by the bus; it only queues the event and touches no views. Events that arrive
        // after onStop sets running to false are dropped.
        Logger.info("InnerSecondDsp offerClientDisplayEvent")
        val queue = eventQueue
        if (running) {
            queue.offer(e)
        }
    }

    private fun handleClientEvent(e: ClientDisplayEvent) {
        // Runs on the UI thread because run() posts it through rootRl.
        dispatchEvent(e)
    }

    private fun dispatchEvent(e: ClientDisplayEvent) {
        val type = e.type
        Logger.info("InnerSecondDsp clientDisplayEvent.getType = $type")
        // Routes by type code. Unlisted types are ignored. Sale and customer events pass true,
        // which clears stored payment data.
        when (type) {
            0 -> showSaleList(e, true)
            1 -> showCustomer(e, true)
            11 -> onIdle()
            6,
            10,
            14 -> showPaymentData()
            2 -> storePaymentData(e)
            8,
            13 -> {
                qrCodeData = e.cdQrCodeData
                showQrCode()
            }
            5 -> hidePayArea()
            4,
            9 -> showIdleScreen(type)
            15 -> showStoreInfo()
        }
    }

    private fun hidePayArea() {
        // Event type 5 hides the QR panel but, unlike showIdleScreen, keeps payData.
        hidePayQr()
    }

    override fun onStart() {
        super.onStart()
        // Registers before running is set and the worker starts. The refresh is posted so it runs
        // after the view is attached.
        BusProvider.getInstance().register(this)
        running = true
        photoNiv.post { refreshAllDisplay() }
        // The thread field is assigned before start; otherwise the worker could read a stale or
        // null reference and leave its loop at once.
        val t = Thread(this)
        thread = t
        t.start()
    }

    override fun onStop() {
        // Cleared first so the subscriber stops queuing and the worker leaves its loop.
        // SystemClock.sleep ignores interrupts, so the worker ends at its next check of running
        // rather than at the interrupt.
        running = false
        BusProvider.getInstance().unregister(this)

        val th = thread
        if (th != null && !th.isInterrupted) {
            try {
                th.interrupt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Releases the audio player and stops video before the queue is cleared.
        mediaPlayer?.let {
            it.stop()
            it.release()
            mediaPlayer = null
        }

        videoView.let {
            if (it.isPlaying) {
                it.pause()
                it.stopPlayback()
            }
        }

        eventQueue.clear()

        System.gc()
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        running = true
        // The layout whose width is nearer the display's real width wins. Example: 1366 is 554
        // from 1920 and 342 from 1024, so the small layout is used; 1600 picks the large one. A
        // tie at 1472 also picks the small layout.
        display.getRealSize(displaySize)

        val match1920 = abs(displaySize.x - 1920)
        val match1024 = abs(displaySize.x - 1024)
        if (match1920 < match1024) {
            starSize = 28
            screenMode = 1
            setContentView(R.layout.activity_farm_presentation_1920_1080)
        } else {
            starSize = 16
            screenMode = 0
            setContentView(R.layout.activity_farm_presentation_1024_768)
        }

        leftLl = findViewById<View>(R.id.left_ll) as LinearLayout
        rightRl = findViewById<View>(R.id.right_rl) as RelativeLayout
        storeNameTv = findViewById<View>(R.id.store_name_tv) as TextView
        photoNiv = findViewById<View>(R.id.photo_niv) as NetworkImageView
        qrCodeIv = findViewById<View>(R.id.qr_code_iv) as ImageView
        scanHintTv = findViewById<View>(R.id.scan_hint_tv) as TextView
        keeperTv = findViewById<View>(R.id.keeper_tv) as TextView
        numTv = findViewById<View>(R.id.num_tv) as TextView
        telTv = findViewById<View>(R.id.tel_tv) as TextView
        starsLl = findViewById<View>(R.id.stars_ll) as LinearLayout
        productNameTv = findViewById<View>(R.id.product_name_tv) as TextView
        weightTitleTv = findViewById<View>(R.id.weight_title_tv) as TextView
        weightTv = findViewById<View>(R.id.weight_tv) as TextView
        productAmountTv = findViewById<View>(R.id.product_amount_tv) as TextView
        productOriginalAmountTv = findViewById<View>(R.id.product_original_amount_tv) as TextView
        amountTv = findViewById<View>(R.id.amount_tv) as TextView
        amountOriginalTv = findViewById<View>(R.id.amount_original_tv) as TextView
        saleLs = findViewById<View>(R.id.sale_ls) as ListView
        rootRl = findViewById<View>(R.id.root_rl) as RelativeLayout
        convenientBanner = findViewById<View>(R.id.convenient_banner) as ConvenientBanner<BannerImageHolder>
        commitmentBanner = findViewById<View>(R.id.commitment_banner) as ConvenientBanner<BannerImageHolder>
        storeInfoLl = findViewById<View>(R.id.store_info_ll) as LinearLayout
        commitmentLl = findViewById<View>(R.id.commitment_ll) as LinearLayout
        customerLl = findViewById<View>(R.id.customer_ll) as LinearLayout
        saleLl = findViewById<View>(R.id.sale_ll) as LinearLayout
        productLl = findViewById<View>(R.id.product_ll) as LinearLayout
        storeInfoLl = findViewById<View>(R.id.store_info_ll) as LinearLayout
        scopeTv = findViewById<View>(R.id.scope_tv) as TextView
        productSellPriceTv = findViewById<View>(R.id.product_sell_price_tv) as TextView
        cntTv = findViewById<View>(R.id.cnt_tv) as TextView
        loginCustomerLl = findViewById<View>(R.id.login_customer_ll) as RelativeLayout
        noCustomerLl = findViewById<View>(R.id.no_customer_ll) as LinearLayout
        customerTv = findViewById<View>(R.id.customer_tv) as TextView
        balanceTv = findViewById<View>(R.id.balance_tv) as TextView
        pointTv = findViewById<View>(R.id.point_tv) as TextView
        customerIv = findViewById<View>(R.id.customer_iv) as CircleImageView
        productIv = findViewById<View>(R.id.product_iv) as NetworkImageView
        customerCategoryTv = findViewById<View>(R.id.customer_category_tv) as TextView
        payLl = findViewById<View>(R.id.pay_ll) as FrameLayout
        payAmountTv = findViewById<View>(R.id.pay_amount_tv) as TextView
        scanPaymentIv = findViewById<View>(R.id.scan_payment_iv) as ImageView
        payTypeIv = findViewById<View>(R.id.pay_type_iv) as ImageView
        hintTv = findViewById<View>(R.id.hint_tv) as TextView
        productSellPriceTitleTv = findViewById<View>(R.id.product_sell_price_title_tv) as TextView
        productAmountTitleTv = findViewById<View>(R.id.product_amount_title_tv) as TextView
        videoViewRl = findViewById<View>(R.id.video_view_rl) as RelativeLayout
        videoView = findViewById<View>(R.id.video_view) as FullScreenVideoView
        convenientBannerLl = findViewById<View>(R.id.convenient_banner_ll) as LinearLayout
        marqueeLl = findViewById<View>(R.id.marquee_ll) as LinearLayout
        marqueeTv = findViewById<View>(R.id.marquee_tv) as TextView

        // These lookups use nullable casts, so a layout without these ids leaves the fields null
        // instead of throwing.
        scaleLl = findViewById<View>(R.id.scale_ll) as LinearLayout?
        scaleDv = findViewById<View>(R.id.scale_dv)
        stableLl = findViewById<View>(R.id.stable_ll) as LinearLayout?
        pureLl = findViewById<View>(R.id.pure_ll) as LinearLayout?
        continueLl = findViewById<View>(R.id.continue_ll) as LinearLayout?
        tareWeightLl = findViewById<View>(R.id.tare_weight_ll) as LinearLayout?
        tareWeightTitleTv = findViewById<View>(R.id.tare_weight_title_tv) as TextView?
        tareWeightTv = findViewById<View>(R.id.tare_weight_tv) as TextView?
        qtyTitleTv = findViewById<View>(R.id.qty_title_tv) as TextView
        productNameLl = findViewById<View>(R.id.product_name_ll) as LinearLayout
        productNameDv = findViewById<View>(R.id.product_name_dv)

        // The quantity title is rewritten only when enabled, using the weight wording for weighing
        // industries.
        if (ClickGuard.isQtyTitleEnabled()) {
            qtyTitleTv.text = if (IndustryUtils.isWeighingIndustry()) {
                FormatUtil.getString(R.string.presentation_title_qty_weight)
            } else {
                FormatUtil.getString(R.string.qty)
            }
        }

        // Titles start with the default unit; showWeight and showSaleList later swap in the
        // product's unit.
        val unit = ScaleBarcodeWeightUtil.getDefaultUnit()
        weightTitleTv.text = FormatUtil.getFormattedString(R.string.presentation_title_weight, unit)
        tareWeightTitleTv?.text = FormatUtil.getFormattedString(R.string.presentation_title_tare_weight, unit)
        productSellPriceTitleTv.text = ResourceUtil.getFormattedString(R.string.farm_presentation_title_price_with_unit, unit)

        continueLl?.isActivated = AppSettings.activeFlag
        customerIv.setDefaultImageResId(R.drawable.farm_presentation_photo_default_h768)
        customerIv.setErrorImageResId(R.drawable.farm_presentation_photo_default_h768)
        photoNiv.setDefaultImageResId(R.drawable.farm_presentation_photo_default_h768)
        photoNiv.setErrorImageResId(R.drawable.farm_presentation_photo_default_h768)

        // Settings are read once here; later changes take effect only on the next onCreate.
        customerEnabled = AppSettings2.isSecondDspShowCustomerInfo()
        adAtSale = AppSettings2.isAdAtSelling()
        useVideo = AppSettings2.isUseVideo()
        usePicture = AppSettings2.isUsePicture()
        useAudio = AppSettings2.isSecondDspUseAudio()
        adBilling = AppSettings2.isAdBilling()
        secondaryMode = (OptionsStore.getStringOrDefault("secondaryMode", "0") == "1")

        // With ad-at-sale off, the screen is forced to a picture banner. pictureInitialized stops
        // any directory scan, so only the placeholder picture appears, while useAudio keeps its
        // setting.
        if (!adAtSale) {
            adAtSale = true
            useVideo = false
            usePicture = true
            pictureInitialized = true
        }

        if (adAtSale) {
            loadVideos()
            loadPictures()
            loadAudioFiles()
        }

        Logger.info("ValririoPresentationJava....adAtSale=$adAtSale,adBilling=$adBilling,useVideo=$useVideo,usePicture=$usePicture")
        // Sets the initial media visibility; the same precedence, video then pictures, is used by
        // updateMediaVisibility.
        if (adAtSale && useVideo) {
            videoViewRl.visibility = View.VISIBLE
            convenientBanner.visibility = View.GONE
            productIv.visibility = View.GONE
        } else if (adAtSale && usePicture) {
            convenientBanner.visibility = View.VISIBLE
            videoViewRl.visibility = View.GONE
            productIv.visibility = View.GONE
        } else {
            productIv.visibility = View.VISIBLE
            videoViewRl.visibility = View.GONE
            convenientBanner.visibility = View.GONE
        }

        // The scale rows are set before media starts; startMedia relies on the media lists loaded
        // above.
        setupSpecialViews()
        startMedia()
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Only type 11 in the farm market rebuilds the marquee, and nothing happens after onStop.
        val type = event.type
        Logger.info("onRefreshEvent type = $type")
        if (!running) {
            return
        }
        if (type == 11 && IndustryUtils.isSmartFarmMarket()) {
            marqueeLl.post { refreshMarqueeSafely() }
        }
    }

    @Subscribe
    fun onWeightEvent(event: PresentationWeightEvent) {
        // Posting through pureLl runs the update on the UI thread. When the layout lacks that
        // view, the safe call skips the post and weight events are dropped.
        pureLl?.post { applyWeightEvent(event) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Losing focus triggers a marquee rebuild, which sets selection and requests focus again
        // so scrolling can continue.
        super.onWindowFocusChanged(hasFocus)
        Logger.info("lucky--->>onWindowFocusChanged,focus===$hasFocus")
        if (!hasFocus) {
            refreshMarquee()
        }
    }

    override fun run() {
        // Handles at most one event per 300 ms tick, so a burst of five queued events takes about
        // 1.5 s to reach the screen. The loop also ends when a newer worker has replaced this one.
        while (running && thread === Thread.currentThread()) {
            if (!eventQueue.isEmpty()) {
                var popEvent = eventQueue.poll()
                if (popEvent != null) {
                    rootRl.post { handleClientEvent(popEvent) }
                }
            }
            SystemClock.sleep(300L)
        }
    }
}
