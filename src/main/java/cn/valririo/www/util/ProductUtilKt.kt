/*
 * Top-level extension helpers that format quantities and amounts, load cover images into
 * NetworkImageView, convert order, group purchase, product and coupon models into ticket, payment
 * and coupon objects, and build display text that stays readable when it holds right-to-left
 * script. Most helpers keep no state of their own. They read global settings from AppSettings,
 * RamStatic and IndustryChecks, or look rows up through DAO singletons, so their results depend on
 * that shared state at call time. The image loaders store the last requested path in the view's
 * tag and skip reloading when it matches. The JvmName annotation fixes the class name that Java
 * callers use to reach these functions.
 */
@file:JvmName("ProductUtilKt")

package cn.valririo.www.util

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import app.net.ApiConfig
import cn.garravan.valririo.checkout.domain.PassProduct
import cn.garravan.valririo.checkout.vo.ActivityType
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.garravan.valririo.checkout.vo.Paymethod
import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.GroupPurchaseOrderDetail
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductOrderDiscountInfo
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponProduct
import cn.valririo.www.mo.couponPaySwitch.PromotionComboGroupInfo
import cn.valririo.www.vo.CashCouponPaySummary
import cn.valririo.www.vo.DeliverBean
import cn.valririo.www.vo.ItemAttribute
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.ProductOrderItem
import cn.valririo.www.vo.web_order.Productorder
import com.android.volley.toolbox.NetworkImageView
import com.google.gson.reflect.TypeToken
import app.config.DeviceUtil
import config.AppSettings
import app.config.RamStatic
import app.dao.PadOrderRuleItemDao
import app.db.CategoryDao
import app.db.ProductImageDao
import app.db.PromotionCouponTable
import log.Logger2 as AppLogger
import net.sourceforge.pinyin4j.PinyinHelper
import app.jalsazo.OrderApi
import app.log.AppLogger as StockLogger
import java.math.BigDecimal
import java.math.RoundingMode
import java.sql.Timestamp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Both conditions must hold: a weighed product outside the matching industry modes still counts as
 * not weighed in the scale.
 */
fun SdkProduct.isWeightingInScale(): Boolean = IndustryChecks.isModeSevenOrBakeryOrOne() && isWeighting

fun String.withPrefix(prefix: String): String = prefix + this

fun String.withCurrency(): String = withPrefix(DeviceUtil.currencySymbol)

/**
 * Weighed items in the matching industry mode keep formatDefault output. Every other item,
 * including every item when special label mode is on, is passed to formatDecimal with the "0"
 * pattern. Unlike formatQty and formatItemQty, only this variant checks special label mode.
 */
fun Product.getQtyText(): String {
    val qty = getQty()
    return if (IndustryChecks.isModeSevenOrBakeryOrOne() && sdkProduct.isWeighting && !AppSettings.isSpecialLabelMode()) {
        AmountUtils.formatDefault(qty)
    } else {
        AmountUtils.formatDecimal(qty, "0")
    }
}

fun SdkProduct.formatQty(qty: BigDecimal): String {
    return if (IndustryChecks.isModeSevenOrBakeryOrOne() && isWeighting) {
        AmountUtils.formatDefault(qty)
    } else {
        AmountUtils.formatDecimal(qty, "0")
    }
}

fun SdkTicketItem.formatItemQty(): String {
    val qty = quantity
    return if (IndustryChecks.isModeSevenOrBakeryOrOne() && sdkProduct.isWeighting) {
        AmountUtils.formatDefault(qty)
    } else {
        AmountUtils.formatDecimal(qty, "0")
    }
}

/**
 * A null list does nothing. A uid of 0 is treated as unset and is filled from productAttributeUid
 * before the reload. This is the same fallback key that mergeAttributes groups by.
 */
fun List<ItemAttribute>?.fixAttributeUids() {
    this?.forEach {
        if (it.uid == 0L) {
            it.uid = it.productAttributeUid
        }
        it.reloadAttributeIfNoCode()
    }
}

fun List<SdkProductAttribute>?.reloadAttributes() {
    this?.forEach { it.reloadAttributeIfNoCode() }
}

/**
 * 按明细的折扣类型名称填充商品的折扣类型，未匹配的类型记为null
 */
fun Product.initDiscountTypes() {
    if (!discountDetails.isNullOrEmpty()) {
        // A fresh list replaces any earlier one, so repeated calls do not pile up entries. Index i
        // of discountTypes always matches index i of discountDetails. When discountDetails is null
        // or empty, the old discountTypes is left as it was.
        discountTypes = ArrayList(discountDetails.size)
        discountDetails.forEach {
            val discountType = it.discountType
            // Matching ignores case, so a detail type of "abc" resolves to a constant named ABC.
            discountTypes.add(DiscountType.values().firstOrNull { type -> type.name.equals(discountType, ignoreCase = true) })
        }
    }
}

/**
 * The tag caches the last relative path. A call with the same non-empty path skips setImageUrl, so
 * the request is not restarted. An empty path clears both the image and the tag. The default and
 * error resources are reapplied on every call.
 */
fun NetworkImageView.setCoverImagePath(path: String?, defaultRes: Int) {
    val oldVal = tag as? String
    if (StringUtil2.isEmpty(path)) {
        setImageUrl(null, ManagerApp.getImageLoader())
        tag = null
    } else if (!StringUtil2.isEmpty(oldVal) && oldVal == path) {
    } else {
        // Stored paths are relative, so the image host is prepended before loading.
        setImageUrl(ApiConfig.getImageHost() + path, ManagerApp.getImageLoader())
        tag = path
    }
    setDefaultImageResId(defaultRes)
    setErrorImageResId(defaultRes)
}

/**
 * Unlike setCoverImagePath, this neither reads nor writes the tag, so every non-null url starts a
 * new load.
 */
fun NetworkImageView.setImageUrl(url: String?, defaultRes: Int) {
    if (url != null) {
        setImageUrl(ApiConfig.getImageHost() + url, ManagerApp.getImageLoader())
    } else {
        setImageUrl(null, ManagerApp.getImageLoader())
    }
    setDefaultImageResId(defaultRes)
    setErrorImageResId(defaultRes)
}

/**
 * A uid of 0 skips the lookup and clears the image. Otherwise the first cover row whose entityKey
 * equals the uid supplies the path. The tag comparison then works as in setCoverImagePath.
 */
fun NetworkImageView.loadProductCover(uid: Long, defaultRes: Int) {
    var path: String? = null
    if (uid != 0L) {
        val padOrderRuleItems = PadOrderRuleItemDao.queryItems(
            "entityKey=? AND isCover=?",
            arrayOf("$uid", "1")
        )
        if (padOrderRuleItems.isNotEmpty()) {
            path = padOrderRuleItems[0].path
        }
    }
    val oldVal = tag as? String
    if (path != null) {
        if (!oldVal.isNullOrEmpty() && oldVal == path) {
        } else {
            setImageUrl(ApiConfig.getImageHost() + path, ManagerApp.getImageLoader())
            tag = path
        }
    } else {
        setImageUrl(null, ManagerApp.getImageLoader())
        tag = null
    }
    setDefaultImageResId(defaultRes)
    setErrorImageResId(defaultRes)
}

/**
 * With a null or empty barcode no query runs, and the image and tag are cleared.
 */
fun NetworkImageView.loadBarcodeCover(barcode: String?, defaultRes: Int) {
    var sdkProductImage: SdkProductImage? = null
    val images2 = if (barcode.isNullOrEmpty()) {
        emptyList<SdkProductImage>()
    } else {
        ProductImageDao.getInstance().queryImages(
            "barcode=? AND isCover=?",
            arrayOf(barcode, "1")
        )
    }
    // When several cover rows match the barcode, the last one with a non-empty path wins, because
    // each hit overwrites sdkProductImage.
    for (item in images2) {
        item.path?.also { path ->
            if (path != "") {
                // The path is rewritten in place on the queried object, and the rewritten value is
                // what is compared with the tag and loaded.
                item.path = ImagePathUtil.getImageUrl(path)
                sdkProductImage = item
            }
        }
    }
    val imagePath = sdkProductImage?.path
    val oldVal = tag as? String
    if (imagePath != null) {
        if (!oldVal.isNullOrEmpty() && oldVal == imagePath) {
        } else {
            setImageUrl(ApiConfig.getImageHost() + imagePath, ManagerApp.getImageLoader())
            tag = imagePath
        }
    } else {
        setImageUrl(null, ManagerApp.getImageLoader())
        tag = null
    }
    setDefaultImageResId(defaultRes)
    setErrorImageResId(defaultRes)
}

/**
 * totalAmount is preferred. productTotalAmount is used only when totalAmount is null.
 */
fun ProductOrderItem.getTotal(): BigDecimal = totalAmount ?: productTotalAmount

fun TextView.setTextColorWithTint(@ColorInt color: Int) {
    setTextColor(color)
    // Compound drawable slots can be null, so only the set slots are tinted.
    for (drawable in compoundDrawables) {
        drawable?.setTint(color)
    }
}

fun TextView.setSelectedBold(isSelected: Boolean) {
    typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
}

fun ImageView.setImageResOrHide(resId: Int) {
    setImageResource(resId)
    // setImageResource still runs for 0. A resource id of 0 hides the view, and any other id shows
    // it.
    visibility = if (resId == 0) View.GONE else View.VISIBLE
}

fun ImageView.setTintColor(@ColorInt color: Int) {
    setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
}

fun ImageView.setEnabledGrayscale(isEnabled: Boolean) {
    setEnabled(isEnabled)
    // The value is read back after setEnabled. A disabled view gets a zero-saturation matrix that
    // renders it in gray, and an enabled view has its filter removed.
    colorFilter = if (this.isEnabled) {
        null
    } else {
        ColorMatrix().apply { setSaturation(0f) }.let { ColorMatrixColorFilter(it) }
    }
}

/**
 * The bounds are inclusive: an empty text and a text of 65 characters are both invalid.
 */
fun TextView.isLengthValid(): Boolean = length() in 1..64

fun SdkCategory.toCategoryOption(): SdkCategoryOption {
    val categoryOption = SdkCategoryOption()
    categoryOption.sdkCategory = this
    categoryOption.showName = this.name
    categoryOption.categoryUid = this.uid
    categoryOption.categoryOrder = this.categoryOrder
    // Every option built here starts with its discount at AmountUtils.HUNDRED.
    categoryOption.discount = AmountUtils.HUNDRED
    return categoryOption
}

/**
 * Returns null when the product has no package. batchUid is always the string form, so a
 * groupBatchUId of 0 becomes "0", while toPrepareCouponProduct turns 0 into null.
 */
fun Product.getComboGroupInfo(): PromotionComboGroupInfo? {
    if (this.ticketItemPackage != null) {
        val skuCode = this.ticketItemPackage.thirdPartySkuCode
        val groupUId = this.ticketItemPackage.promotionComboGroupUId
        val batchUid = this.groupBatchUId.toString()
        val qty = this.ticketItemPackage.qty
        val name = this.ticketItemPackage.name
        // The price is the package line total, not the unit price. For example, a unit price of
        // 12.50 with qty 2 gives 25.00.
        val price: BigDecimal = (this.ticketItemPackage.price.multiply(this.ticketItemPackage.qty))
        return PromotionComboGroupInfo(skuCode, groupUId, batchUid, qty, name, price)
    }
    return null
}

/**
 * Only enable == 1 can be available. A null showInRshop counts as shown, and a null end time means
 * no limit. The end time is compared as text, so the ordering is right only when both strings
 * share the same fixed-width layout. An end time equal to now still counts as available.
 */
fun PassProduct.isAvailable(): Boolean {
    if (this.enable == 1) {
        if (this.showInRshop != null && this.showInRshop != 1)
            return false
        else if (this.limitEndDateTime == null)
            return true
        else {
            val limitEndDateTimeStr = limitEndDateTime.toString()
            val nowDateTime = DateUtil.getNowDateTime()
            if (limitEndDateTimeStr.compareTo(nowDateTime) >= 0)
                return true
            else return false
        }
    } else return false
}

/**
 * An empty or null barcode is sent as "0" and a groupBatchUId of 0 as null. The package fields are
 * all null when the product has no package.
 */
fun Product.toPrepareCouponProduct() = PrepareCouponProduct(
    sdkProduct.uid, if (sdkProduct.barcode.isNullOrEmpty()) "0" else sdkProduct.barcode,
    sdkProduct.name, qty,
    priceAfterDiscount,
    ticketItemPackage?.thirdPartySkuCode,
    ticketItemPackage?.promotionComboGroupUId,
    if (groupBatchUId == 0L) null else groupBatchUId.toString(),
    ticketItemPackage?.qty,
    ticketItemPackage?.name, ticketItemPackage?.price
)

/**
 * Writes one line to the stock logger with the product name, its current stock and the occupation
 * stock passed in.
 */
fun SdkProduct.logStock(occupationStock: BigDecimal) {
    StockLogger.getInstance()
        .logMessage(name + " > 库存:" + AmountUtils.formatDefault(stock) + ", 占用库存:" + AmountUtils.formatDefault(occupationStock))
}

/**
 * This wrapper and the next three only forward to AmountUtils formatters. Scale and null output
 * are therefore whatever those formatters produce.
 */
inline fun BigDecimal?.toDatabaseString(): String {
    return AmountUtils.formatTwoDecimals(this)
}

inline fun BigDecimal?.toNumString(): String {
    return AmountUtils.formatDefault(this)
}

inline fun BigDecimal?.toPrintString(): String {
    return AmountUtils.formatMoney(this)
}

inline fun BigDecimal?.toAmountString(): String {
    return AmountUtils.formatAmount(this)
}

fun String?.toDecimal(): BigDecimal {
    return AmountUtils.parseDecimalOrZero(this)
}

fun String?.toDate(): Date? {
    return DateUtil.parseDate(this)
}

/**
 * Both payMethod and name take the pay method's name. amount and the two order numbers are copied
 * unchanged.
 */
fun SdkCustomerPayMethod.toTicketPayment(amount: BigDecimal, localOrderNo: String?, externalOrderNo: String?): SdkTicketPayment {
    return SdkTicketPayment().also {
        it.payMethod = this.name
        it.name = this.name
        it.payMethodCode = this.code
        it.amount = amount
        it.localOrderNo = localOrderNo
        it.externalOrderNo = externalOrderNo
    }
}

/**
 * 判断是否包含抹零限制的支付方式
 */
fun List<Paymethod>.hasWipePayMethod(): Boolean {
    var flag = false
    for (payMethod in this) {
        // Stops at the first payment whose code is in the wipe-limit list. An empty list yields
        // false.
        if (AppSettings.balanceWipeLimitPayMethods.contains(payMethod.code)) {
            flag = true;
            break
        }
    }

    return flag;
}

/**
 * 判断是否包含抹零限制的支付方式
 */
@JvmName("ticketHasWipePayMethod")
fun List<SdkTicketPayment>.hasWipePayMethod(): Boolean {
    var flag = false
    for (ticketPayment in this) {
        if (AppSettings.balanceWipeLimitPayMethods.contains(ticketPayment.payMethodCode)) {
            flag = true;
            break
        }
    }

    return flag;
}

/**
 * 通过订单更新ticket信息
 * isCheckout 结账时数据处理
 */
@JvmOverloads
fun Ticket.applyOrderInfo(productOrderAndItem: ProductOrderAndItems, isCheckout: Boolean = false) {
    // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    // Fees and discount details go onto the inner SdkTicket first. The remaining steps set
    // Ticket-level fields, and a failure parsing discountInfo there does not undo the fees.
    sdkTicket.applyOrderFees(productOrderAndItem)
    // During checkout the ticket keeps its existing customer name, phone, address and comment.
    if (!isCheckout) {
        this.orderName = productOrderAndItem.customerName
        this.orderTel = productOrderAndItem.customerTel
        this.orderAddress = productOrderAndItem.customerAddress
        // Joins the sub-source name and the order comment with two spaces. A null comment becomes
        // an empty string, so the sub-source name is still written.
        this.orderComment = "${OrderApi.getSubOrderSourceName(productOrderAndItem.subOrderSource)}  ${if (productOrderAndItem.comment == null) "" else productOrderAndItem.comment}"
    }

    this.daySeq = productOrderAndItem.daySeq

    // reservationTime takes priority over deliveryTime. When both are null, the ticket's current
    // reservationTime is left unchanged.
    if (productOrderAndItem.reservationTime != null) {
        this.reservationTime = dateFormat.format(productOrderAndItem.reservationTime)
    } else if (productOrderAndItem.deliveryTime != null) {
        this.reservationTime = dateFormat.format(productOrderAndItem.deliveryTime)
    }

    this.orderSource = OrderApi.getOrderSourceName(productOrderAndItem.subOrderSource)
    this.webOriginalOrderSource = productOrderAndItem.orderSource
    this.webOriginalDeliveryType = productOrderAndItem.deliveryType

    this.orderSourceSn = productOrderAndItem.orderSourceSn

    // The relation type and warehouse user name are copied only for this order source, and a null
    // warehouse user name is stored as "".
    if ("ZIYING_WHOLESALE" == productOrderAndItem.orderSource) {
        this.melveRelType = productOrderAndItem.melveRelType
        this.warehouseUserName = if (productOrderAndItem.warehouseUserName != null) productOrderAndItem.warehouseUserName else ""
    }

    RamStatic.sellingManager?.let {
        // The hang-receipt flag is written only when a selling manager exists. Otherwise the
        // ticket keeps its current value.
        setIsHangReceipt(if (it.isHangReceipt) 1 else 0)
    }

    this.alreadyCalculatePointToMoney = 1

    this.apply {
        invoiceTitle = productOrderAndItem.invoiceTitle
        taxpayerId = productOrderAndItem.taxpayerId
    }
    this.inStoreTime = DateUtil.formatDateTime(productOrderAndItem.datetime)
    // Parse errors are logged and swallowed, so the fields above stay applied and
    // cashCouponPaySummary is simply not set.
    if (!TextUtils.isEmpty(productOrderAndItem.discountInfo)) {
        try {
            val discount = JsonUtil.getGson().fromJson<ProductOrderDiscountInfo>(productOrderAndItem.discountInfo, object : TypeToken<ProductOrderDiscountInfo?>() {}.type)
            if (null != discount && discount.cashCouponPayItems != null) {
                var sourceAmount = BigDecimal.ZERO;
                var notUseAmount = BigDecimal.ZERO
                var useAmount = BigDecimal.ZERO;
                // Each field is summed across all items. For example, amounts 10 and 5, unused 2
                // and 0 and used 8 and 5 give a summary of (15, 2, 13) in the order source,
                // unused, used.
                for (item in discount.cashCouponPayItems!!) {
                    sourceAmount = sourceAmount.add(item.cashCouponAmount)
                    notUseAmount = notUseAmount.add(item.cashCouponUnUseAmount)
                    useAmount = useAmount.add(item.cashCouponUseAmount)
                }
                this.cashCouponPaySummary = CashCouponPaySummary(sourceAmount, notUseAmount, useAmount, ArrayList(discount.cashCouponPayItems))
            }
        } catch (e: Exception) {
            AppLogger.error(e)
        }
    }

}

/**
 * 通过订单更新ticket的费用及优惠信息
 */
fun SdkTicket.applyOrderFees(productOrderAndItem: ProductOrderAndItems) {
    // The nine fee fields are copied whether or not discountInfo is present. The discount JSON is
    // parsed again here, independently of applyOrderInfo.
    setPackageFee(productOrderAndItem.packageFee)
    setUsedPoint(productOrderAndItem.usedPoint)
    setPointToMoney(productOrderAndItem.pointToMoney)
    setPoiReceive(productOrderAndItem.poiReceive)
    setDeliveryTime(productOrderAndItem.deliveryTime)
    setActivityFeePlatF(productOrderAndItem.activityFeePlatFormPart)
    setActivityFeeShopPart(productOrderAndItem.activityFeeShopPart)
    setTaxFee(productOrderAndItem.taxFee)
    setServiceFee(productOrderAndItem.serviceFee)
    if (!TextUtils.isEmpty(productOrderAndItem.discountInfo)) {
        try {
            val pod = JsonUtil.getGson().fromJson<ProductOrderDiscountInfo>(productOrderAndItem.discountInfo, object : TypeToken<ProductOrderDiscountInfo?>() {}.type)
            if (pod != null) {
                // The ticket's discount details are replaced by the converted order details, not
                // merged with them.
                setDiscountDetails(TicketDiscountDetailDto.productOrderDiscountInfoConvert(pod.discountDetails))
                // 优惠明细中没有运费活动时，使用订单的运费
                if (pod.discountDetails.none { it.activityType == ActivityType.SHIPPING_FEE.type }) {
                    shippingFee = productOrderAndItem.shippingFee
                }
                // The origin value takes shippingFee after the possible overwrite. When a
                // shipping-fee activity exists, it therefore copies the ticket's existing
                // shippingFee. With empty or unparsable discountInfo, neither field is touched.
                setShippingFeeOrign(shippingFee)
            }
        } catch (e: Exception) {
            AppLogger.error(e)
        }
    }
}

/**
 * The timestamp keeps the same epoch milliseconds as the date.
 */
fun Date.toTimestamp(): Timestamp = Timestamp(time)
fun Date.toDateString():String{
    return DateUtil.formatDateTime(this)
}
fun String?.removeNbsp():String?{
    // Removes every U+00A0 non-breaking space. A null receiver stays null.
    return this?.replace("\u00A0","")
}
fun String.stripQuotesAndDollar():String{
    // Removes every single quote and every dollar sign, wherever they appear.
    return this.replace("'","").replace("$","")
}
/**
 * The result always has enable set to 1 and a fixed parentUid of -998. Its order comes from
 * displayOrder.
 */
fun SyncPromotionComboCategory.toSdkCategory():SdkCategory{
    return SdkCategory(this.uid).apply {
        name = this@toSdkCategory.name
        enable = 1
        categoryOrder = this@toSdkCategory.displayOrder
        parentUid = -998
    }
}
/**
 * Returns null for an empty string or a ParseException. The input must match the millisecond
 * pattern below. A time in the future gives negative parts.
 */
fun String.elapsedSince(): Triple<Long, Long, Long>? {
    if (StringUtil2.isEmpty(this)) return null
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    try {
        val d1: Date = sdf.parse(this)
        val diff: Long = System.currentTimeMillis() - d1.time
        // Hours and minutes are remainders after whole days and whole hours. For example, a diff
        // of 90,061,000 ms gives (1, 1, 1), with the spare second dropped.
        val days = diff / (1000 * 60 * 60 * 24)
        val hours = diff % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
        val minutes = diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60)
        return Triple(days, hours, minutes)
    } catch (e: ParseException) {
        e.printStackTrace()
        return null
    }
}
/**
 * Each character with a pinyin reading contributes the first letter of its first non-empty
 * reading. Characters with several readings therefore always use the first one. Characters without
 * a reading, such as Latin letters or digits, are copied unchanged, and null or empty input
 * returns "".
 */
fun String?.toPinyinInitials(): String {
    if (this.isNullOrEmpty()) return ""
    val characters = this.toCharArray()
    val sb = StringBuilder(this.length)
    for (c in characters) {
        val pinyin = PinyinHelper.toHanyuPinyinStringArray(c)
        if (pinyin?.isNotEmpty() == true) {
            val firstInitial = pinyin.firstOrNull { !StringUtil2.isEmpty(it) }
            if (firstInitial != null) {
                sb.append(firstInitial[0])
            } else {
                sb.append(c)
            }
        } else {
            sb.append(c)
        }
    }
    AppLogger.debug("str = $sb")
    return sb.toString()
}
/**
 * Shares its name with String?.toDecimal but returns text. The text is formatted by
 * AmountUtils.formatPlain with the given number of decimal places, and "0" is passed as the
 * fallback argument.
 */
fun BigDecimal?.toDecimal(decimalPlaces: Int): String {
    return AmountUtils.formatPlain(this,"0",decimalPlaces)
}

/**
 * The view itself counts as a match. The walk ends with null once a parent is not a View, such as
 * at the root of the hierarchy.
 */
fun View.findAncestorById(targetId: Int): View? {
    return if (this.id == targetId) {
        this
    } else {
        (this.parent as? View)?.findAncestorById(targetId)
    }
}

/**
 * Always wraps, unlike wrapBidi, which checks for RTL characters first. The result is a new
 * builder, and the receiver is left unchanged.
 */
fun StringBuilder.toBidiWrapped(): StringBuilder {
    return StringBuilder().append("\u200E\u200F").append(this).append("\u200E")
}

/**
 * Builds a ticket with the consignee as customer, the logged-in cashier, and one payment for the
 * full order total.
 */
fun GroupPurchaseOrderDetail.toTicket(): Ticket {
    val sdkTicket = SdkTicket(this.uid.toLong())
    val sdkCustomer = SdkCustomer(this.customerUid)
    sdkCustomer.setName(this.consigneeName)
    sdkCustomer.setNickName(this.consigneeName)
    sdkCustomer.setTel(this.consigneeTel)
    sdkCustomer.setAddress(this.consigneeAddress)
    sdkTicket.setSdkCustomer(sdkCustomer)
    sdkTicket.setSdkCashier(RamStatic.cashierData.loginCashier)
    sdkTicket.setDatetime(this.createDatetime)
    sdkTicket.setTotalAmount(this.totalAmount.toDecimal())
    val payment = SdkTicketPayment()
    // 找不到订单的支付方式时使用编码为1的支付方式
    val payMethod = (RamStatic.sdkPayMethods.firstOrNull { it.code == this.payMethodCode }
        ?: RamStatic.sdkPayMethods.firstOrNull { it.code == 1 })!!
    // The !! throws when sdkPayMethods has neither the order's code nor code 1. The chosen method
    // then supplies the payment's api name, code and name.
    payment.setPayMethod(payMethod.apiName)
    payment.setPayMethodCode(payMethod.code)
    payment.setName(payMethod.name)
    payment.setAmount(this.totalAmount.toDecimal())
    val totalAmount = this.totalAmount.toDecimal()
    val zero = BigDecimal.ZERO
    val ticket = Ticket(sdkTicket, totalAmount, zero, zero, zero, 1, -999)
    ticket.setOrderName(this.consigneeName)
    ticket.setOrderTel(this.consigneeTel)
    ticket.setOrderAddress(this.consigneeAddress)
    ticket.setExternalOrderNo(ticket.externalOrderNo)
    ticket.setSdkTicketpayments(arrayListOf(payment))
    ticket.setCustomerRewardPoint(BigDecimal.ZERO)
    ticket.setRemark(ticket.remark)
    return ticket
}

fun View.hide() {
    visibility = View.GONE
}
fun View.show() {
    visibility = View.VISIBLE
}
val View.resourceEntryName: String
    get() = if (id != View.NO_ID) context.resources.getResourceEntryName(id) else toString()

/**
 * The result excludes the category itself. For example, for C whose parent is B, whose parent is
 * A, it returns [A, B]. A root category gives an empty list.
 */
fun SdkCategoryOption.getCategoryPath():List<SdkCategoryOption>{
    val parents = ArrayList<SdkCategoryOption>()
    val categoryDao = CategoryDao.getInstance()
    var parent = categoryDao.getParentOption(this.sdkCategory.uid)

    while (parent != null) {
        parents.add(parent)
        parent = categoryDao.getParentOption(parent.sdkCategory.uid)
    }

    return parents.reversed() // 从根节点开始排序

}
fun Product.buildAttributeText(): String {
    val attrA1 = sdkProduct.attribute1
    val attrA2 = sdkProduct.attribute2
    var attrStr = ""
    // attribute1 and attribute2 are skipped when null, empty, or equal to "y" or "n" in any case.
    if (attrA1 != null && attrA1 != "" && !attrA1.equals("y", ignoreCase = true) && !attrA1.equals("n", ignoreCase = true)) {
        attrStr = attrA1.wrapBidi()!!
    }
    if (attrA2 != null && attrA2 != "" && !attrA2.equals("y", ignoreCase = true) && !attrA2.equals("n", ignoreCase = true)) {
        attrStr = if (StringUtil2.isEmpty(attrStr)) {
            attrA2.wrapBidi()!!
        } else {
            attrStr.wrapBidi() + ", " + attrA2.wrapBidi()
        }
    }
    // Tags are rendered as name, a signed value in parentheses, and "X" plus the count when more
    // than one is selected, joined with "/". For example: sugar(+1)X2/ice, when formatDefault
    // renders the value as 1.
    val attrName = StringBuffer(20)
    if (tags.isNotEmpty()) {
        for (i in tags.indices) {
            val productAttribute: SdkProductAttribute = tags.get(i)
            // A null or empty attributeValue counts as zero, the same as in the amount code.
            val attributeValueBd = productAttribute.attributeValue.toDecimal()
            val val_ =
                if (attributeValueBd.signum() == 1) {
                    "(+" + AmountUtils.formatDefault(attributeValueBd) + ")"
                } else if (attributeValueBd.signum() == -1) {
                    "(" + AmountUtils.formatDefault(attributeValueBd) + ")"
                } else {
                    ""
                }
            attrName.append(productAttribute.attributeName.wrapBidi() + val_)
            if (productAttribute.selectedQty > 1) {
                attrName.append("X")
                attrName.append(productAttribute.selectedQty)
            }
            if (i != tags.size - 1) {
                attrName.append("/")
            }
        }
    }
    // The final order is attributes, then remarks, then tags, each joined with "/" only when
    // something precedes it.
    val productAttr = StringBuilder(20)
    if (attrStr.length > 0) {
        productAttr.append(attrStr)
    }
    val remark = this.remarks.wrapBidi()
    if (!StringUtil2.isEmpty(remark)) {
        if (productAttr.length > 0) {
            productAttr.append("/")
        }
        productAttr.append(remark)
    }
    if (attrName.length > 0) {
        if (productAttr.length > 0) {
            productAttr.append("/")
        }
        productAttr.append(attrName.toString())
    }
    return productAttr.toString()
}

/**
 * 获取有推荐映射的口味标签
 */
fun Product.getSuggestTags(): ArrayList<SdkProductAttribute> {
    val allTags = sdkProduct.attributes
    val suggestTags = ArrayList<SdkProductAttribute>(8)
    suggestTags.addAll(allTags.filter { tag ->
        tag.sdkProductAttributeMappings?.any { it.suggest == 1 } == true
    })
    return suggestTags
}

/**
 * 按uid合并相同的属性，并记录选择数量
 */
fun mergeAttributes(originalAttributes: List<ItemAttribute>?): List<ItemAttribute>? {
    // A null or empty input is returned unchanged rather than as a new list.
    if (originalAttributes == null || originalAttributes.isEmpty()) return originalAttributes
    // Entries are grouped by uid, falling back to productAttributeUid when uid is 0. groupBy keeps
    // first-occurrence order, so [A, B, A] becomes [A with selectedQty 2, B with selectedQty 1].
    val groupedAttributes = originalAttributes.groupBy { itemAttr ->
        if (itemAttr.uid == 0L) itemAttr.productAttributeUid else itemAttr.uid
    }

    val list = ArrayList<ItemAttribute>()
    for (itAtts in groupedAttributes.values) {
        // The first entry of each group is deep-copied, so the input items keep their own
        // selectedQty.
        val itemAttr = itAtts[0].deepCopy()
        itemAttr.selectedQty = itAtts.size
        list.add(itemAttr)
    }
    return list
}

val BigDecimal?.isZeroOrNull : Boolean
    get() = this == null || this.signum() == 0

/**
 * 判断字符串中是否包含RTL（从右到左）字符（如阿拉伯语、希伯来语等）。
 * 通过遍历字符串中的每个字符，检查其双向文本属性来确定是否为RTL字符。
 */
inline fun String.hasRtlChars(): Boolean {
    // Returns at the first RTL character. An empty string returns false.
    for (i in this.indices) {
        val directionality = Character.getDirectionality(this[i])
        if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
            || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
            || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
            || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
            return true
        }
    }
    return false
}

/**
 * 为包含RTL字符的字符串添加方向控制字符，以优化其在LTR（从左到右）布局中的显示效果。
 * 该函数通过检测字符串是否包含RTL字符，来决定是否使用Unicode方向控制字符（LRM和RLM）。
 */
inline fun String?.wrapBidi(): String? {
    if (this == null) {
        return null
    }

    if (this.hasRtlChars()) {
        return "\u200E${"\u200F"}${this}${"\u200E"}"
    }

    // Strings without RTL characters are returned as the same instance.
    return this
}

/**
 * Resolves strings through the application instance, so no Activity context is needed. The vararg
 * overload spreads its arguments into format placeholders.
 */
inline fun getString(@StringRes strId:Int) = ManagerApp.getInstance().getString(strId)

inline fun getString(@StringRes strId:Int,vararg formatArgs: Any,):String{
    return ManagerApp.getInstance().getString(strId, *formatArgs)
}

fun DeliverBean.getLogisticsName(): String? = getLogisticsPlatformName(typeId)

/**
 * Maps ids 1 to 11 to the name of a LogisticsPlatform constant. Any other id yields null.
 */
fun getLogisticsPlatformName(typeId: Int): String? {
    return when (typeId) {
        1 -> Productorder.LogisticsPlatform.DADA.name
        2 -> Productorder.LogisticsPlatform.FengNiao.name
        3 -> Productorder.LogisticsPlatform.KFW.name
        4 -> Productorder.LogisticsPlatform.ShunFeng.name
        5 -> Productorder.LogisticsPlatform.FengNiaoPaoTui.name
        6 -> Productorder.LogisticsPlatform.SELF.name
        7 -> Productorder.LogisticsPlatform.MeiTuanPeiSong.name
        8 -> Productorder.LogisticsPlatform.ShanSong.name
        9 -> Productorder.LogisticsPlatform.UUPT.name
        10 -> Productorder.LogisticsPlatform.MYT.name
        11 -> Productorder.LogisticsPlatform.FengNiaoKA.name
        else -> null
    }
}

fun isCouponSourceType(sourceType:Int):Boolean{
    // Both bounds are inclusive.
    return sourceType in 6001..6500
}

fun CustomerCoupon?.markCouponType() {
    // Only a non-null coupon whose sourceType is in the 6001 to 6500 range gets type 3. Other
    // coupons keep their type.
    if(this!=null&&isCouponSourceType(this.sourceType)){
        this.type=3
    }
}
fun List<CustomerCoupon>?.markCouponTypes(){
    this?.forEach {
        it.markCouponType()
    }
}

fun SdkPromotionCoupon.fillCouponIncome() {
    // Looks up the coupon by uid and copies the three income fields from the first matching row.
    // When no row matches, the fields are left unchanged.
    val promotionCoupons = PromotionCouponTable.getInstance().findCoupons(
        "uid=?",
        arrayOf("" + this.uid)
    )
    if (promotionCoupons.isNotEmpty()) {
        this.couponIncomeType = promotionCoupons[0].couponIncomeType
        this.couponIncomeValue = promotionCoupons[0].couponIncomeValue
        this.couponIncomeCustomPaymethod = promotionCoupons[0].couponIncomeCustomPaymethod
    }
}

/**
 *  数字四舍五入，余额，抹零，数额处理
 **/
fun BigDecimal.roundBalance() =  when {
    RamStatic.userOption.balanceWipeZeroJiao == 1 -> {
        this.setScale(0, RoundingMode.DOWN)
    }
    RamStatic.userOption.balanceWipeZeroFen == 1 -> {
        this.setScale(1, RoundingMode.DOWN)
    }
    RamStatic.userOption.balanceRoundingJiao == 1 -> {
        AppLogger.debug("AAAAAAAAA")
        this.setScale(1, RoundingMode.HALF_UP)
    }
    RamStatic.userOption.balanceRoundingFen == 1 -> {
        AppLogger.debug("BBBBBBBBB")
        this.setScale(2, RoundingMode.HALF_UP)
    }
    RamStatic.userOption.balanceRoundingYuan == 1 -> {
        this.setScale(0, RoundingMode.HALF_UP)//四舍五入元
    }
    else -> {
        AppLogger.debug("CCCCCCCCC")
        this.setScale(2, RoundingMode.HALF_UP)
    }
}

val SdkTicketItem.originalAmount: BigDecimal
    get() {
        // Sell price times quantity plus each attribute's value times quantity. For example, 10 ×
        // 2 with attribute values 1 and 0.5 gives 20 + 2 + 1 = 23. Attributes with empty values
        // add nothing.
        val amount = this.sellPrice.multiply(quantity)

        //子商品加价
        var tagAmount: BigDecimal = BigDecimal.ZERO
        if (!sdkProductAttributes.isNullOrEmpty()) {
            for (attribute in sdkProductAttributes) {
                if (!attribute.attributeValue.isNullOrEmpty()) {
                    tagAmount = tagAmount.add(attribute.attributeValue.toDecimal().multiply(quantity))
                }
            }
        }
        return amount.add(tagAmount)
    }

fun String?.parseDate(): Date? = DateUtil.parseDate(this)

fun BigDecimal?.toShowString(): String = AmountUtils.formatDefault(this)

fun BigDecimal?.toPriceStr(): String = AmountUtils.formatMoney(this)

fun BigDecimal?.toPriceString(): String = AmountUtils.formatMoney(this)

fun isDouyinCoupon(sourceType: Int): Boolean = FormatUtil.isDouyinSourceType(sourceType)

fun isOuterSourceType(sourceType: Int): Boolean = FormatUtil.isDouyinSourceType(sourceType)

/**
 * Same test as the ticket-payment hasWipePayMethod, but it also tolerates a null list or a null
 * settings list, either of which returns false.
 */
fun hasBalancePayment(payments: List<SdkTicketPayment>?): Boolean =
    payments?.any { AppSettings.balanceWipeLimitPayMethods?.contains(it.payMethodCode) == true } == true

/**
 * Delegates entirely to AmountUtils.roundByConfig, so the rounding rule is whatever that
 * configuration applies.
 */
fun roundForPayMethods(amount: BigDecimal): BigDecimal = AmountUtils.roundByConfig(amount)
