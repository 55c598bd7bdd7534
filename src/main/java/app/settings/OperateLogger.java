/*
 * Writes operator and system events as OperateLog rows, and for some events also one
 * ClientOperateDetailLog row per product involved. Each public log method builds a Chinese
 * message, picks an operate-type code string and passes it to saveLog or saveOperateLog.
 * saveOperateLog adds the logged-in cashier's name, builds the row with buildOperateLog, inserts
 * it, and then inserts the detail rows. Hang receipt edits go through logHangReceiptChange, which
 * for deletions and additions also stores an OperateDtoRecord through the private submit helpers.
 * toOperateMaps turns stored logs back into maps, adding the device info and flattening any
 * keyContent JSON; the code reads shared state from RamStatic and AppSettings throughout.
 */
package app.settings;

import androidx.annotation.Nullable;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.ClientOperateDetailLogDao;
import app.db.DatabaseHelper;
import app.db.VallaDorRecordDao;
import app.db.OperateDtoDao;
import app.db.OperateLogDao;
import app.rfid.ProductRfidUtils;
import cn.valririo.www.util.ClickGuard;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ClientOperateDetailLog;
import cn.valririo.www.vo.VallaDorItemRecord;
import cn.valririo.www.vo.OperateDtoRecord;
import cn.valririo.www.vo.OperateLog;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateLogger {

    /**
     * Computed once when the class is initialised and read only by toOperateMaps; when it is null,
     * no device prefix is added to the content.
     */
    public static final String deviceInfo = ClickGuard.getDeviceInfo();

    /**
     * 开发者调试信息。
     */
    public static void logDebug(String content) {
        // Debug entries are written only while AppSettings.enableSecondScreen is true, and they
        // use the same type code "4001" as cashier operations, so the type alone cannot tell the
        // two apart.
        if (AppSettings.enableSecondScreen) {
            saveLog(content, "4001", null, null);
        }
    }

    /**
     * 例行信息。
     */
    public static void logNotice(String content) {
        saveLog(content, "1003", null, null);
    }

    /**
     * 警告信息。
     */
    public static void logWarning(String content) {
        saveLog(content, "2001", null, null);
    }

    /**
     * 收银员操作类信息。
     */
    public static void logCashierOperation(String content) {
        saveLog(content, "4001", null, null);
    }

    /**
     * 取消支付操作。
     */
    public static void logCancelPayment(String localOrderNo, Long paymentId) {
        StringBuilder content = new StringBuilder();
        content.append("取消支付");
        // localOrderNo wins when both are given; with both null the content is just "取消支付" and no
        // identifier is recorded.
        if (localOrderNo != null) {
            content.append("，localOrderNo是").append(localOrderNo);
        } else if (paymentId != null) {
            content.append("，paymentId是").append(paymentId);
        }
        saveLog(content.toString(), "3002", null, null);
    }

    /**
     * 强制完成支付操作。
     */
    public static void logForcePaymentComplete(long ticketUid, int payCode, BigDecimal amount, String onlineNo) {
        // The amount is formatted with AmountUtils.formatDefault after the currency symbol; a null
        // onlineNo is rendered as the text "null" by string concatenation.
        String content = "强制完成支付，ticketUid是" + ticketUid
            + "，payCode是" + payCode
            + "，金额" + DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount)
            + "，交易号是" + onlineNo;
        saveLog(content, "3002", null, null);
    }

    /**
     * 单据状态日志，状态为9时记录单据发送失败并删除。
     */
    public static void logTicketState(Ticket ticket, int state) {
        // Both the ticket and its SdkTicket are dereferenced here, so callers must pass a ticket
        // that already holds an SdkTicket.
        SdkTicket sdkTicket = ticket.getSdkTicket();
        StringBuilder content = new StringBuilder(64);
        content.append("流水号[").append(sdkTicket.getSn()).append("]会员[");
        SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();
        // The member phone is written only when the customer has a non-zero uid; a missing
        // customer or uid 0 both print the literal "null".
        if (sdkCustomer != null && sdkCustomer.getUid() != 0L) {
            content.append(sdkCustomer.getTel());
        } else {
            content.append("null");
        }
        // Only state 9 gets the failure-and-delete wording; any other state is printed as a
        // number, e.g. state 3 gives "]单据状态：3".
        if (state != 9) {
            content.append("]单据状态：").append(state);
        } else {
            content.append("]单据发送失败，删除该单据。");
        }
        saveLog(content.toString(), "3002", null, null);
    }

    /**
     * 新增或作废预订单。<br>
     */
    public static void logPreorderEvent(String operateType, String uniqueKey) {
        StringBuilder content = new StringBuilder();
        // Only codes "3101" and "3102" add a prefix; any other code is still saved under that
        // type, with just the "单号为" part. A null operateType throws NullPointerException on the
        // switch.
        switch (operateType) {
            case "3101":
                content.append("新增预订单，");
                break;
            case "3102":
                content.append("作废预订单，");
                break;
            default:
        }
        // A null key is written as the text "NULL" instead of being skipped.
        uniqueKey = uniqueKey == null ? "NULL" : uniqueKey;
        content.append("单号为").append(uniqueKey);
        saveLog(content.toString(), operateType, null, null);
    }

    /**
     * 修改挂单。<br>
     *
     * @param type                   1 删除商品 {@link #logRemoveHangItemsWithReason}<br>
     *                               2 修改商品数量或价格<br>
     *                               3 追加商品 {@link #logAddHangItem}<br>
     *                               4 赠送商品<br>
     *                               0 删除整个挂单 {@link #logDeleteHangWithReason}<br>
     * @param hangReceipt            The hang that has been modified.
     * @param eligibleProductList    The products to be deleted, or the products added/modified.
     * @param oldProductQty          Only used when modify hang item. The old qty.
     * @param newProductQty          Only used when modify hang item. The new qty.
     * @param oldProductSinglePrice  Only used when modify hang item. The old single price.
     * @param newProductSinglePrice  Only used when modify hang item. The new single price.
     * @param reason                 The reason for deletion. Can be null.
     */
    public static void logHangReceiptChange(
        int type,
        HangReceipt hangReceipt,
        List<Product> eligibleProductList,
        BigDecimal oldProductQty,
        BigDecimal newProductQty,
        BigDecimal oldProductSinglePrice,
        BigDecimal newProductSinglePrice,
        String reason
    ) {
        // With no hang receipt, nothing is logged and no OperateDtoRecord is written.
        if (hangReceipt == null) {
            return;
        }
        // 判断枱牌号或者桌号
        String tableCardNoOrTableName = null;
        // Only the first table is used, and the text keeps a trailing comma, e.g. area "A" with
        // table "5" gives "A(5),".
        List<SdkRestaurantTable> hangReceiptTables = hangReceipt.getSdkRestaurantTables();
        if (hangReceiptTables != null && hangReceipt.getSdkRestaurantTables().size() > 0) {
            tableCardNoOrTableName = hangReceipt.getSdkRestaurantTables().get(0).getRestaurantAreaName() + "(" + hangReceipt.getSdkRestaurantTables().get(0).getName() + ")" + ",";
        }
        // The mark number is used only when the hang has no tables; see the branch that fills
        // keyContent below.
        String markNum = hangReceipt.getMarkNO();

        String message = null;
        switch (type) {
            // Whole-hang deletion ignores the passed list, so every product in the hang becomes a
            // detail row. submitCancelReceipt then stores a type-0 record whose cancel set holds
            // the hang uid.
            case 0: {
                if (StringUtil2.isNotEmpty(reason)) {
                    message = "删除挂单[" + hangReceipt.getUid() + "]，原因：" + reason + "。";
                } else {
                    message = "删除挂单[" + hangReceipt.getUid() + "]。";
                }
                eligibleProductList = new ArrayList<>();
                eligibleProductList.addAll(hangReceipt.getProducts());

                submitCancelReceipt(hangReceipt, reason);

                break;
            }
            case 1: {
                // The names are joined with commas and the last comma is removed; an empty list
                // gives "()". This case iterates the list, so it must not be null.
                StringBuilder productNameList = new StringBuilder(512);
                for (Product eligibleProduct : eligibleProductList) {
                    productNameList.append(eligibleProduct.getSdkProduct().getName());
                    productNameList.append(",");
                }
                if (productNameList.length() > 0) {
                    productNameList.deleteCharAt(productNameList.length() - 1);
                }
                if (StringUtil2.isNotEmpty(reason)) {
                    message = "删除挂单商品(" + productNameList + ")，原因：" + reason + "。";
                } else {
                    message = "删除挂单商品(" + productNameList + ")。";
                }
                // The detail rows are written from this copy, which is taken before
                // submitCancelItems runs.
                List<Product> deletedProductList = new ArrayList<>(eligibleProductList.size());
                deletedProductList.addAll(eligibleProductList);

                submitCancelItems(hangReceipt, eligibleProductList, reason);
                eligibleProductList = deletedProductList;

                break;
            }
            case 2: {
                // Only the first product is logged, and all four quantity and price values must be
                // non-null. The branches are checked in order (both changed, only quantity, only
                // price); e.g. quantity 1→2 with price 10→10 takes the second branch and gives
                // "数量由1改为2。".
                Product eligibleProduct = eligibleProductList.get(0);
                if (newProductQty.compareTo(oldProductQty) != 0 && newProductSinglePrice.compareTo(oldProductSinglePrice) != 0) {
                    message = "修改挂单商品(" + eligibleProduct.getSdkProduct().getName() + ")"
                        + "数量由" + oldProductQty + "改为" + newProductQty
                        + ",价格由" + oldProductSinglePrice + "改为" + newProductSinglePrice + "。";
                } else if (newProductQty.compareTo(oldProductQty) != 0) {
                    message = "修改挂单商品(" + eligibleProduct.getSdkProduct().getName() + ")"
                        + "数量由" + oldProductQty + "改为" + newProductQty + "。";
                } else if (newProductSinglePrice.compareTo(oldProductSinglePrice) != 0) {
                    message = "修改挂单商品(" + eligibleProduct.getSdkProduct().getName() + ")"
                        + "价格由" + oldProductSinglePrice + "改为" + newProductSinglePrice + "。";
                }
                eligibleProductList = new ArrayList<>();
                eligibleProductList.add(eligibleProduct);
                break;
            }
            case 3: {
                // The names are joined with commas but no trailing comma. submitAddItems stores a
                // type-2 record with one item per product, and the list is then set to null, so
                // additions produce no detail rows.
                String productNames = "";
                for (int i = 0; i < eligibleProductList.size(); i++) {
                    productNames += eligibleProductList.get(i).getSdkProduct().getName();
                    if (i < eligibleProductList.size() - 1) {
                        productNames += ",";
                    }
                }
                productNames = productNames + ")到挂单。";
                String oriProNames = "追加菜品(" + productNames;

                message = oriProNames;

                submitAddItems(hangReceipt, eligibleProductList);
                eligibleProductList = null;

                break;
            }
            case 4: {
                // A gift logs only the first product with its formatted quantity. It writes no
                // OperateDtoRecord and no detail rows.
                Product eligibleProduct = eligibleProductList.get(0);
                message = "赠送挂单商品(" + eligibleProduct.getSdkProduct().getName() + " X " + AmountUtils.formatDefault(eligibleProduct.getQty()) + ")";
                if (StringUtil2.isNotEmpty(reason)) {
                    message = message + "，原因：" + reason + "。";
                } else {
                    message = message + "。";
                }
                eligibleProductList = null;
                break;
            }
            // An unknown type is logged as "tag=<type>" with no detail rows and no
            // OperateDtoRecord.
            default:
                message = "tag=" + type;
                eligibleProductList = null;
        }
        // posType 0 is logged as the host machine ("主机"); every other value is logged as a
        // sub-machine ("分机").
        if (AppSettings.posType == 0) {
            message = "主机" + message;
        } else {
            message = "分机" + message;
        }

        JSONObject jsonObject = new JSONObject();
        try {

            // keyContent holds either "tableName" or "tableCardNo", never both, and the same text
            // is appended to the message. The table name keeps its trailing comma here too.
            if (tableCardNoOrTableName != null) {
                jsonObject.put("tableName", tableCardNoOrTableName);
                message += "桌号:" + tableCardNoOrTableName;
            } else {
                jsonObject.put("tableCardNo", markNum);
                message += "牌号:" + markNum;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.info("keyContent...." + jsonObject.toString());
        // Every hang change is saved under type "3001"; the detail rows depend on which list the
        // case left in eligibleProductList.
        saveOperateLog(message, "3001", null, jsonObject.toString(), eligibleProductList);
    }

    /**
     * 删整个挂单。
     */
    public static void logDeleteHang(HangReceipt hangReceipt) {
        logDeleteHangWithReason(hangReceipt, null);
    }

    /**
     * 删除整个挂单附带原因。
     */
    public static void logDeleteHangWithReason(HangReceipt hangReceipt, String reason) {
        // The list and the price and quantity arguments are null because case 0 of
        // logHangReceiptChange rebuilds the product list from the hang itself.
        logHangReceiptChange(0, hangReceipt, null, null, null, null, null, reason);
    }

    /**
     * 删除挂单商品附带原因。
     */
    public static void logRemoveHangItemsWithReason(HangReceipt hangReceipt, List<Product> eligibleProductList, String reason) {
        // The list must be non-null, since case 1 iterates it and builds the cancel set from each
        // product's hang item uid.
        logHangReceiptChange(1, hangReceipt, eligibleProductList, null, null, null, null, reason);
    }


    //挂单追加商品
    public static void logAddHangItem(HangReceipt hangReceipt, List<Product> eligibleProductList) {
        logHangReceiptChange(3, hangReceipt, eligibleProductList, null, null, null, null, null);
    }

    //新增商品
    public static void logAddProduct(String barcode, String code, String restOfTheStock) {
        Logger2.info("addProductLog: barCode = " + barcode + ", name = " + code + ", stock = " + restOfTheStock);
        saveLog("新增商品，条码：" + barcode + "，名称：" + code + "，初始库存为：" + restOfTheStock, "9009", null, null);
    }

    //修改商品进价
    public static void logEditBuyPrice(String barcode, String buyPrice, String buyPriceNew) {
        Logger2.info("editBuyPriceLog: barCode = " + barcode + ", originalPrice = " + buyPrice + ", currentPrice = " + buyPriceNew);
        saveLog("修改商品进价 商品：" + barcode + "  修改前" + buyPrice + "元   --> 修改后" + buyPriceNew + "元", "9005", null, null);
    }

    //修改商品系统售价
    public static void logEditSellPrice(String barcode, String buyPrice, String buyPriceNew) {
        Logger2.info("editSellPriceLog: barCode = " + barcode + ", originalPrice = " + buyPrice + ", currentPrice = " + buyPriceNew);
        saveLog("修改商品系统售价 商品：" + barcode + "  修改前" + buyPrice + "元   --> 修改后" + buyPriceNew + "元", "9004", null, null);
    }

    //修改商品库存
    public static void logEditStock(String barcode, String originalStock, String restOfTheStock) {
        Logger2.info("editStockLog: barCode = " + barcode + ", originalStock = " + originalStock + ", currentStock = " + restOfTheStock);
        saveLog("修改商品库存 商品：" + barcode + "  修改前" + originalStock + "   --> 修改后" + restOfTheStock, "9006", null, null);
    }

    /**
     * 将收银列表中的全部商品追加到挂单。
     */
    public static void logAddAllHangItems(HangReceipt hangReceipt) {
        // Uses the products currently in the cashier list as the additions; submitAddItems records
        // each with its index in that list.
        logHangReceiptChange(3, hangReceipt, RamStatic.session.sellingData.products, null, null, null, null, null);
    }

    /**
     * 收银台清空日志。
     */
    public static void logCashierListRemoval(String content) {
        saveLog(content, "9001", null, null);
    }

    /**
     * 从收银列表中删除商品或减少商品数量。
     */
    public static void logRemoveCashierProduct(String productName, BigDecimal qty, boolean removeAll, Product product) {
        StringBuilder content = new StringBuilder();
        String operateType;
        // Full removal is saved as "9001", the same code as clearing the list; a partial reduction
        // is saved as "9002".
        if (removeAll) {
            content.append("从收银列表中删除商品");
            operateType = "9001";
        } else {
            content.append("减少收银列表中的商品数量");
            operateType = "9002";
        }
        content.append("[商品：" + productName + "，数量：" + AmountUtils.formatDefault(qty) + "]");
        // With a product, one detail row is written and its RFID EPCs are removed (all of them
        // only when removeAll is true). Without a product, only the plain log is saved and RFID is
        // untouched.
        if (product != null) {
            List<Product> productList = new ArrayList<>();
            productList.add(product);
            saveOperateLog(content.toString(), operateType, null, null, productList);
            ProductRfidUtils.removeProductEpcs(product, removeAll);
        } else {
            saveLog(content.toString(), operateType, null, null);
        }
    }

    /**
     * 清空收银列表。
     */
    public static void logClearCashierList() {
        // Nothing is logged, and the RFID cache is not cleared, when the cashier list is empty.
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.products)) {
            ProductRfidUtils.clearRfidCache();
            StringBuilder content = new StringBuilder();
            content.append("清空收银列表");
            // Each product adds a bracketed entry followed by a comma, e.g. "[商品：A,数量：1,小计：5],".
            // The trailing comma is kept, and each product also becomes one detail row.
            for (Product product : RamStatic.session.sellingData.products) {
                content.append("[商品：" + product.getSdkProduct().getName() + ",数量："
                    + product.getQty() + ",小计：" + product.getAmount() + "],");
            }
            saveOperateLog(content.toString(), "9001", null, null, RamStatic.session.sellingData.products);
        }
    }

    /**
     * 分单日志。<br>
     */
    public static void logSplitVallaDor(HangReceipt hangReceipt, List<Product> productList) {
        String tableCardNoOrTableName = null;
        // With no tables the name stays null, so the text reads "将null挂单商品" and keyContent is
        // null.
        if (ListUtil.isNotEmpty(hangReceipt.getSdkRestaurantTables())) {
            tableCardNoOrTableName = (hangReceipt.getSdkRestaurantTables().get(0)).getRestaurantAreaName() + "(" + hangReceipt.getSdkRestaurantTables().get(0).getName() + ")";
        }
        StringBuilder content = new StringBuilder();
        content.append("将" + tableCardNoOrTableName + "挂单商品 [");
        // Names are separated by commas, with none after the last one; an empty list gives "[]
        // 拆单".
        for (int i = 0; i < productList.size(); i++) {
            if (i != productList.size() - 1) {
                content.append(productList.get(i).getSdkProduct().getName()).append(",");
            } else {
                content.append(productList.get(i).getSdkProduct().getName());
            }
        }
        content.append("] 拆单");
        Logger2.debug("chl", "拆单====" + content.toString());
        // keyContent here is plain table text, not JSON, so toOperateMaps fails to parse it and
        // adds no extra keys for this entry.
        saveLog(content.toString(), "3001", null, tableCardNoOrTableName);
    }

    /**
     * 摄像头异常信息。<br>
     */
    public static void logCameraException(int cameraExceptionCnt) {
        // The content is brace-wrapped text with unquoted keys and values, not valid JSON; it is
        // stored as content only, under type "91111".
        saveLog("{company:" + AppSettings.appType + ",recognitionMode:" + AppSettings.wxQueueUrl + ",cameraExceptionCnt:" + cameraExceptionCnt + "}", "91111", null, null);
    }

    /**
     * 操作日志。<br>
     * 记录一笔可能涉及商品列表的操作类日志。<br>
     * 如果有有涉及到某些商品，请将商品数据拼接到{@param content}，然后将这些商品组成列表{@param productList}传入；<br>
     * 否则，请将{@param productList}直接传null，这是不影响其他功能的。
     */
    public static void saveOperateLog(String operateContent, String operateType, Long guiderUidLong, String keyContent, List<Product> productList) {

        // The cashier name is added here, so every path through saveLog also gets it;
        // buildOperateLog stores the cashier uid separately.
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            operateContent = "收银员[" + RamStatic.cashierData.getLoginCashier().getName() + "]" + operateContent;
        }

        OperateLog operateLog = buildOperateLog(operateContent, operateType, guiderUidLong, keyContent);
        OperateLogDao operateLogDao = OperateLogDao.getInstance();
        // The parent row is inserted first, and each detail row points to it through
        // operateLog.getUid().
        operateLogDao.insertLog(operateLog);

        if (ListUtil.isNotEmpty(productList)) {
            for (Product product : productList) {
                ClientOperateDetailLog clientOperateDetailLog = new ClientOperateDetailLog();
                clientOperateDetailLog.setUid(AmountUtils.generateLongId());
                clientOperateDetailLog.setClientOperateLogUid(operateLog.getUid());
                // The customer comes from the current selling session for every detail row, even
                // when the products belong to a hang receipt.
                SdkCustomer sdkCustomer = RamStatic.session.sellingData.customer;
                if (sdkCustomer != null) {
                    clientOperateDetailLog.setCustomerUid(sdkCustomer.getUid());
                }
                clientOperateDetailLog.setProductUid(product.getSdkProduct().getUid());
                clientOperateDetailLog.setQuantity(product.getQty());
                // The product's attribute1 and attribute2 are stored as colour and size.
                clientOperateDetailLog.setColor(product.getSdkProduct().getAttribute1());
                clientOperateDetailLog.setSize(product.getSdkProduct().getAttribute2());

                // The unit uid is set only when the product has a base unit; otherwise it stays
                // unset.
                if (product.getSdkProduct().getBaseUnit() != null) {
                    clientOperateDetailLog.setUnitUid(product.getSdkProduct().getBaseUnit().getSyncProductUnit().getUid());
                }
                // The non-empty check guarantees at least one ";" for deleteCharAt to remove, e.g.
                // tags "hot" and "large" give "hot;large".
                if (ListUtil.isNotEmpty(product.getTags())) {
                    List<SdkProductAttribute> flavorlist = product.getTags();
                    StringBuilder flavorlistBuilder = new StringBuilder();
                    for (SdkProductAttribute tag : flavorlist) {
                        flavorlistBuilder.append(tag.getAttributeName()).append(";");
                    }
                    flavorlistBuilder.deleteCharAt(flavorlistBuilder.length() - 1);
                    clientOperateDetailLog.setFlavorName(flavorlistBuilder.toString());
                    clientOperateDetailLog.setFlavorAmount(product.getTagsAmount());
                }
                clientOperateDetailLog.setTotalAmount(product.getAmount());

                // Guider names are joined with ";" in the same way, and the trailing separator is
                // removed.
                if (ListUtil.isNotEmpty(product.getSdkGuiders())) {
                    List<SdkGuider> guiderlist = product.getSdkGuiders();
                    StringBuilder guiderlistBuilder = new StringBuilder();
                    for (SdkGuider guider : guiderlist) {
                        guiderlistBuilder.append(guider.getName()).append(";");
                    }
                    guiderlistBuilder.deleteCharAt(guiderlistBuilder.length() - 1);
                    clientOperateDetailLog.setGuiderName(guiderlistBuilder.toString());
                }
                ClientOperateDetailLogDao clientOperateDetailLogDao = ClientOperateDetailLogDao.getInstance();
                clientOperateDetailLogDao.insert(clientOperateDetailLog);
            }
        }
    }

    /**
     * 操作日志。<br>
     * 记录一笔没有商品涉及的操作类日志。<br>
     */
    public static void saveLog(String operateContent, String operateType, Long guiderUidLong, String keyContent) {

        // Passing a null product list means no detail rows are written.
        saveOperateLog(operateContent, operateType, guiderUidLong, keyContent, null);
    }

    public static OperateLog buildOperateLog(String operateContent, String operateType, Long guiderUidLong, String keyContent) {
        OperateLog operateLog = new OperateLog();
        // The uid is milliseconds times 1,000,000 plus a random value from 0 to 999998; e.g.
        // 1,000,000,000,000 ms gives 10^18 plus that offset. The product fits in a long only while
        // the milliseconds stay below about 9.22×10^12.
        long uid = System.currentTimeMillis() * 1000000 + new Random().nextInt(999999);
        operateLog.setOperateDateTime(DateUtil.getNowDateTime());
        operateLog.setOperateContent(operateContent);
        operateLog.setOperateType(operateType);
        operateLog.setUid(uid);
        // When no cashier is logged in, the cashier uid is stored as 0 rather than left null.
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            operateLog.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        } else {
            operateLog.setCashierUid(0L);
        }
        // The guider uid is stored as given and may be null; every caller in this class passes
        // null.
        operateLog.setGuiderUid(guiderUidLong);
        operateLog.setKeyContent(keyContent);
        return operateLog;
    }

    public static void syncSameHangReceipts(HangReceipt hangReceipt) {
        // RamStatic.hangReceipts is iterated directly, so it must be non-null when this runs.
        VallaDorRecordDao dao = VallaDorRecordDao.getInstance();
        long hangSameId = hangReceipt.getSameId();
        // The hang itself is passed over; the loop stops at the first other in-memory hang with
        // the same sameId.
        for (HangReceipt receipt : RamStatic.hangReceipts) {
            if (receipt.getSameId() == hangSameId) {
                if (receipt.getUid() != hangReceipt.getUid()) {
                    // Rows are counted by uid before inserting, so repeated calls never duplicate
                    // a vallaDorRecord row.
                    boolean has = DatabaseHelper.countRows("vallaDorRecord", "uid=?", new String[]{receipt.getUid() + ""}) != 0;
                    if (!has) {
                        dao.insertReceipt(receipt);
                    }
                    break;
                }
            }
        }

        // The given hang is checked by uid after its sibling, so a second call inserts neither of
        // them again.
        boolean has = DatabaseHelper.countRows("vallaDorRecord", "uid=?", new String[]{hangReceipt.getUid() + ""}) != 0;
        if (!has) {
            dao.insertReceipt(hangReceipt);
        }
    }

    private static void submitAddItems(HangReceipt hangReceipt, List<Product> productList) {

        // Read once so all item records share one timestamp; the record's own update time is read
        // separately and may differ slightly.
        String nowDateTime = DateUtil.getNowDateTime();
        OperateDtoRecord operateDtoRecord = new OperateDtoRecord();
        operateDtoRecord.setVallaDorUid(hangReceipt.getUid());
        // getLoginCashier() is dereferenced without a check, so a cashier must be logged in before
        // any add, cancel or delete of hang items.
        operateDtoRecord.setUpdateCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        operateDtoRecord.setUpdateDateTime(DateUtil.getNowDateTime());

        ArrayList<VallaDorItemRecord> addHangItemRecords = new ArrayList<>(productList.size());
        for (int index = 0; index < productList.size(); index++) {
            Product hangProduct = productList.get(index);
            // The list index is passed as the item's position, so the order of the list matters.
            VallaDorItemRecord vallaDorItemRecord = new VallaDorItemRecord(hangProduct, index, nowDateTime);
            vallaDorItemRecord.setVallaDorUid(hangReceipt.getUid());
            vallaDorItemRecord.setUpdateDateTime(nowDateTime);
            addHangItemRecords.add(vallaDorItemRecord);
        }
        operateDtoRecord.setAddItems(addHangItemRecords);
        // Type 2 marks an addition, type 1 an item cancel and type 0 a whole-hang cancel, across
        // the three submit helpers.
        operateDtoRecord.setType(2);
        operateDtoRecord.setOperateRemark("加菜");

        OperateDtoDao.getInstance().insertRecord(operateDtoRecord);
    }

    private static void submitCancelItems(HangReceipt hangReceipt, List<Product> productList, @Nullable String reason) {
        OperateDtoRecord operateDtoRecord = new OperateDtoRecord();
        operateDtoRecord.setVallaDorUid(hangReceipt.getUid());
        operateDtoRecord.setUpdateCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        operateDtoRecord.setUpdateDateTime(DateUtil.getNowDateTime());
        // An empty or null reason is stored as "--".
        operateDtoRecord.setOperateRemark(StringUtil2.isEmpty(reason) ? "--" : reason);

        // The set holds each product's hang item uid; products sharing an item uid collapse into
        // one entry.
        Set<Long> cancelItemUidSet = new HashSet<>(productList.size());
        for (Product hangProduct : productList) {
            cancelItemUidSet.add(hangProduct.getHangItemUid());
        }
        operateDtoRecord.setCancelItemUidSet(cancelItemUidSet);
        // An empty list is stored rather than null, as in submitCancelReceipt.
        operateDtoRecord.setAddItems(new ArrayList<VallaDorItemRecord>(0));
        operateDtoRecord.setType(1);

        OperateDtoDao.getInstance().insertRecord(operateDtoRecord);
    }

    private static void submitCancelReceipt(HangReceipt hangReceipt, @Nullable String reason) {
        OperateDtoRecord operateDtoRecord = new OperateDtoRecord();
        operateDtoRecord.setVallaDorUid(hangReceipt.getUid());
        operateDtoRecord.setUpdateCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        operateDtoRecord.setUpdateDateTime(DateUtil.getNowDateTime());
        operateDtoRecord.setOperateRemark(StringUtil2.isEmpty(reason) ? "--" : reason);

        Set<Long> cancelItemUidSet = new HashSet<>(1);
        // For a whole-hang cancel, the set holds the hang's own uid instead of item uids.
        cancelItemUidSet.add(hangReceipt.getUid());
        operateDtoRecord.setCancelItemUidSet(cancelItemUidSet);
        operateDtoRecord.setAddItems(new ArrayList<VallaDorItemRecord>(0));
        operateDtoRecord.setType(0);

        OperateDtoDao.getInstance().insertRecord(operateDtoRecord);
    }

    /**
     * Returns a raw List of maps, one per non-null log; null entries in the input are skipped.
     */
    public static List toOperateMaps(List<OperateLog> operateList) {
        // 操作内容前加上设备信息
        List<Map<String, Object>> operateMapList = new ArrayList<>(operateList.size());
        for (OperateLog operateLog : operateList) {
            if (operateLog == null) {
                continue;
            }
            Map operateMap = new HashMap<>();
            operateMap.put("uid", operateLog.getUid());
            operateMap.put("operateType", operateLog.getOperateType());
            operateMap.put("operateDateTime", operateLog.getOperateDateTime());
            // The device info is prepended to the content of every entry when deviceInfo is not
            // null.
            operateMap.put("operateContent", (deviceInfo == null ? "" : "设备信息[" + deviceInfo + "]") + operateLog.getOperateContent());
            operateMap.put("cashierUid", operateLog.getCashierUid());
            operateMap.put("guiderUid", operateLog.getGuiderUid());
            operateMap.put("clientOperateDetailLogs", operateLog.getClientOperateDetailLogs());
            String keyContent = operateLog.getKeyContent();
            // Each top-level key of keyContent is copied as a string and can replace a standard
            // key of the same name; e.g. {"tableCardNo":"12"} adds tableCardNo → "12". Text that
            // is not a JSON object fails in the constructor, so no keys are added and the map is
            // still returned.
            if (keyContent != null && keyContent.length() > 0) {
                try {
                    JSONObject keyContentJsonObj = new JSONObject(keyContent);
                    Iterator keys = keyContentJsonObj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String tmp = keyContentJsonObj.optString(key);
                        Logger2.info("keyContent....." + key + "...." + tmp);
                        operateMap.put(key, tmp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            operateMapList.add(operateMap);
        }
        return operateMapList;
    }

    public static void logMachineInfo(String notice){
        // The same posType rule as in logHangReceiptChange decides the prefix.
        if (AppSettings.posType == 0) {
            notice = "主机" + notice;
        } else {
            notice = "分机" + notice;
        }
        Logger2.info("keyContent...." + notice);
        // The prefixed notice is stored as both content and keyContent; because it never starts
        // with "{", toOperateMaps cannot parse it as a JSON object and adds no extra keys for it.
        saveLog(notice, "3001", null,notice);
    }

}
