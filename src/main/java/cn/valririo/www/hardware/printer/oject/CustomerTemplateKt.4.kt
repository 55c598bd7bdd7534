package cn.valririo.www.hardware.printer.oject

import app.config.CurrencyConstants
import app.config.RamStatic
import cn.garravan.valririo.sync.entity.SyncProductProduceCipher
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import app.db.ProductCommonAttributeStore
import app.db.ProductProduceCipherGroupTable

// Fills product and customer placeholders in print templates and appends cipher group text.
// Declared elsewhere in this file and used here:
//   private fun getExpireDate(shelfLife: Int): String
//   fun BaseTicketPrinter2.getBaseUnitName(product: SdkProduct): String
//   fun BaseTicketPrinter2.fillCustomerPlaceholders(sdkCustomer: SdkCustomer?, printStr: String?, prefix: Boolean): String
fun BaseTicketPrinter2.fillProductTemplate(
    sdkProduct: SdkProduct,
    templateStr: String,
): String {
    var printStr = templateStr
    printStr = printStr.replace("#{销售时间}", DateUtil2.getDateTimeStr())
    //保质期
    printStr = if (sdkProduct.shelfLife > 0) {
        printStr
            .replace("#{保质期}", sdkProduct.shelfLife.toString())
            .replace("#{新保质期}", getExpireDate(sdkProduct.shelfLife))
    } else {
        printStr
            .replace("#{保质期}", "")
            .replace("#{新保质期}", "")
    }
    //当前日期
    printStr = printStr.replace("#{当前日期}", DateUtil2.getDateStr())
    //名称
    val productName = if (sdkProduct.name == null) "" else {
        // A null name prints as empty. Otherwise special characters are stripped before
        // formatting.
        FormatUtil.formatName(FormatUtil.stripSpecial(sdkProduct.name))
    }
    printStr = printStr
        .replace("#{商品名称}", productName)
        .replace("#{品名}", productName)
        .replace("#{品项}", productName)
    //价格
    val price = CurrencyConstants.symbol + DecimalUtil.formatMoney(DecimalUtil.roundMoney(sdkProduct.sellPrice))
    printStr = printStr.replace("#{价格}", price)
    printStr = printStr.replace("#{单价}", price)
    //批发价
    printStr = printStr.replace("#{批发价}", CurrencyConstants.symbol + DecimalUtil.formatMoney(DecimalUtil.roundMoney(sdkProduct.sellPrice2)))
    //会员价
    val formattedCustomerPrice: String = CurrencyConstants.symbol + DecimalUtil.formatMoney(DecimalUtil.roundMoney(sdkProduct.customerPrice))
    printStr = printStr.replace("#{会员价（多级）}", formattedCustomerPrice)
    printStr = printStr.replace("#{会员价}", formattedCustomerPrice)
    //商品货号
    printStr = printStr.replace("#{货号}", sdkProduct.attribute4 ?: "")
    //商品规格
    printStr = printStr.replace("#{商品规格}", sdkProduct.attribute6 ?: "")
    printStr = printStr.replace("#{规格}", sdkProduct.attribute6 ?: "")
    printStr = printStr.replace("#{单位}", getBaseUnitName(sdkProduct))
    //商品条码
    printStr = printStr.replace("#{条码}", sdkProduct.barcode)
            .replace("#{条形码}", "BR###" + sdkProduct.barcode + "###")
    //自定义项
    printStr = printStr
        .replace("#{自定义1}", sdkProduct.attribute1 ?: "")
        .replace("#{自定义2}", sdkProduct.attribute2 ?: "")
        .replace("#{自定义3}", sdkProduct.attribute3 ?: "")
        .replace("#{自定义4}", sdkProduct.attribute4 ?: "")
        .replace("#{自定义5}", sdkProduct.attribute5 ?: "")
        .replace("#{spu}", sdkProduct.attribute5 ?: "")  // 商品自定义属性和 SPU 是一样
    //  颜色
    val attribute1 = sdkProduct.attribute1
    // A "y" or "n" in attribute1 (any case) prints no colour, so "Y" gives "". The raw value still
    // fills #{自定义1}.
    val color = if (attribute1 == null || attribute1.equals("y", true) || attribute1.equals("n", true)) {
        ""
    } else {
        attribute1
    }
    //  尺码
    val attribute2 = sdkProduct.attribute2
    // A "y" or "n" in attribute2 (any case) prints no size.
    val size = if (attribute2 == null || attribute2.equals("y", true) || attribute2.equals("n", true)) {
        ""
    } else {
        attribute2
    }
    printStr = printStr
        .replace("#{颜色}", color)
        .replace("#{尺码}", size)
    //拼音码
    printStr = printStr.replace("#{拼音码}", sdkProduct.pinyin ?: "")
    //产品的生产日期
    printStr = printStr.replace("#{生产日期}", sdkProduct.productionDate ?: "")
    //产品的描述
    printStr = printStr.replace("#{商品描述}", sdkProduct.description ?: "")
    printStr = printStr.replace("#{条码}", sdkProduct.barcode)
    printStr = printStr.replace("#{商品条码}", "BR###" + sdkProduct.barcode + "###")
    printStr = printStr.replace("#{商品条形码}", "BR###" + sdkProduct.barcode + "###")
    printStr = printStr.replace("#{货号}", sdkProduct.attribute4 ?: "")
    printStr = printStr.replace("#{spu}", sdkProduct.attribute5 ?: "")
    //商品品牌
    if (printStr.contains("#{品牌}")) {
        var brandUid = sdkProduct.brandUid
        // A brandUid of null or 0 counts as no brand. The first common attribute row with a
        // non-null brandUid is used instead.
        if (brandUid == null || brandUid == 0L) {
            val productCommonAttributeList = ProductCommonAttributeStore.getInstance().queryAttributes("productUid=? AND brandUid IS NOT NULL", arrayOf(sdkProduct.uid.toString()))
            if (ListUtil.isNotEmpty(productCommonAttributeList)) {
                brandUid = productCommonAttributeList[0].brandUid
            }
        }
        var brand = ""
        // The brand stays blank when no uid is found or no loaded brand matches it.
        if (brandUid != null && brandUid != 0L) {
            for (productBrand in RamStatic.productBrands) {
                if (productBrand.getUid() == brandUid) {
                    brand = productBrand.name
                    break
                }
            }
        }
        printStr = printStr.replace("#{品牌}", brand)
    }
    // 供应商
    val supplier = sdkProduct.sdkSupplier
    val supplierName: String = if (supplier != null && supplier.name != null) supplier.name else ""
    printStr = printStr.replace("#{供应商}", supplierName)
    return printStr
}

fun BaseTicketPrinter2.
        fillCustomerTemplate(sdkCustomer: SdkCustomer?, templateStr: String?): String {
    // Customer placeholders are filled with prefix set to false.
    return fillCustomerPlaceholders(sdkCustomer, templateStr, false)
}

private fun appendCipherGroups(
    cipherSb: StringBuilder,
    cipherList: List<SyncProductProduceCipher>,
) {
    val sbGroupUid = StringBuilder(64)
    var cipherGroupUid: Long
    for (cipher in cipherList) {
        cipherGroupUid = cipher.cipherGroupUid
        sbGroupUid.append("'")
        sbGroupUid.append(cipherGroupUid)
        sbGroupUid.append("',")
    }
    if (sbGroupUid.isNotEmpty()) {
        // Drops the comma after the last quoted uid. This branch is skipped for an empty cipher
        // list, so no query runs then.
        sbGroupUid.deleteCharAt(sbGroupUid.length - 1)
        // Group uids are quoted and comma-joined, so uids 3 and 7 become IN('3','7'). A uid shared
        // by several ciphers repeats in the list but IN still matches each group row only once.
        val cipherGroupList = ProductProduceCipherGroupTable.queryGroups("groupUid IN(" + sbGroupUid + ")", null)
        if (cipherGroupList.isNotEmpty()) {
            for (cipherGroup in cipherGroupList) {
                // Every group cipher is followed by a comma, so cipherSb ends with a trailing
                // comma whenever anything was appended.
                cipherSb.append(cipherGroup.cipher).append(',')
            }
        }
    }
}
