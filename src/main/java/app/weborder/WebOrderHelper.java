/*
 * Converts web and takeout orders into local tickets, hang receipts and printed receipts, and
 * gathers the server requests, order counts and label lookups that surround them. An order
 * (ProductOrderAndItems) goes through buildPayments and expandPackageItems into createTicketItem
 * and buildTicket; createTicket then rescales takeout amounts, and checkoutWebOrder saves the
 * ticket, updates stock and commits it. Table hanging goes from buildProductList and
 * buildHangReceipt into registerHangReceipt, which changes the shared RamStatic tables, area maps
 * and receipt list, while stored self-service orders take their own path through
 * hangUnprocessedOrders and vallaDorToTable. Most of the remaining members send one server
 * request, count stored orders with built SQL, or map source codes to names, prefixes and pay
 * methods. The static state shared across calls is the dedup map lastUpdateTimes (guarded by
 * lock), the takeout extension cache and the one-key switch enabled.
 */
package app.weborder;

import static java.math.BigDecimal.ZERO;
import static java.math.RoundingMode.HALF_UP;

import android.text.TextUtils;
import app.net.ApiConfig;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.VallaDorDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import android.util.LruCache;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.OrderCurrentState;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import app.config.RamStatic;
import app.db.HangReceiptDao;
import app.callback.ApiCallback;
import app.callback.ApiClient;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import app.log.HangSocketClient;
import app.selling.OrderSerial;
import app.db.CustomerCache;
import app.guider.SaleGuiderConverter;
import app.jalsazo.ResultCallback;
import app.jalsazo.TicketListener;
import app.log.SdkLogger;

import app.settings.HangReceiptManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.TableInputConfigVo;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import log.Logger2;
import app.checkout.CheckoutTicket;
import app.config.PrintConfig;
import app.prefs.TicketSyncUtil;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.hardware.printer.oject.TicketPrintJob;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Productorder;
import com.google.gson.reflect.TypeToken;
import app.db.ProductDao;
import app.db.TakeoutOrderDao;
import app.db.TicketDao;
import app.db.TicketItemTable;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import android.os.SystemClock;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.DeliveryOrderType;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.vo.SdkCustomerGet;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.web_order.SdkSocketOrder;
import cn.valririo.www.vo.web_order.SdkSocketOrderItem;
import com.android.volley.toolbox.RequestFuture;
import app.net.ApiFutureRequest2;
import app.db.SelfServiceOrderDao;
import app.db.SelfServiceOrderItemAttributeDao;
import app.db.SelfServiceOrderItemTable;
import app.db.SelfServiceOrderPayInfoTable;
import app.selling.SellingData;
import app.prefs.VallaDorSync;
import hang.ui.HangReceiptUtil;
import app.selfservice.PendingOrderConverter;
import app.selfservice.SelfServiceOrderHelper;
import java.text.ParseException;
import java.util.concurrent.ExecutionException;
import kotlin.Pair;
import app.callback.ApiRequest;
import app.selling.DiscountCalculator;
import app.db.ProductBatchDao;
import app.db.ProductCommonAttributeStore;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.hardware.printer.oject.ReceiptTemplatePrinter;
import cn.valririo.www.hardware.printer.oject.WebOrderRefundPrinter;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkWaimaiTimes;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import printing.PrintRouter;
import android.content.Context;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.hostclient.communication.entity.ForwardBody;
import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.hostclient.communication.entity.NoticeType;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.TicketItemPackage;
import app.net.ApiFutureRequest2;
import app.db.UserBrandNoRuleDao;
import app.db.PromotionComboGroupDao;
import app.hostclient.HostClient;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.valririo.www.hardware.printer.oject.LabelTicketPrinter;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.appointment.KdsBakePrintInfo;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkUserLabelPrinter;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.web_order.ProductOrderAddItem;
import app.selling.SellingManager;
import app.db.CateDao;
import app.db.InvoiceUserSettingDao;
import app.log.PrinterManager;
import app.log.SettingsService;
import app.orderqueue.OrderQueue;
import java.util.Date;
import java.util.Set;
import app.db.NotifyFlagDao;
import app.db.TakeoutOrderExtTable;
import app.selfservice.StockOccupationSync;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.DeliverOrderCancelReason;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.notification.NotifyFlag;
import cn.valririo.www.vo.web_order.WeightRefundRequest;
import java.lang.reflect.Method;
import java.util.Collection;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.util.SerializeUtil;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import cn.valririo.www.vo.TransporterRealTimePosition;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoRefundLog;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoWeightRefundLogList;
import cn.valririo.www.vo.web_order.ProductOrderWeightRefundRequestItemList;
import app.net.TaskExecutor;
import app.config.DeviceUtil;
import app.db.ProductOrderPackageDao;
import app.settings.OptionsStore;

// Turns web orders into tickets and hang receipts.
public class WebOrderHelper {

    /**
     * One-key accept switch, written only by refreshOneKeyAcceptSwitch, which sets it true only
     * when all four one-key options are "1". autoHangWebOrders reads it once per call and, while
     * it is true, skips every order with payType 2 instead of hanging it on a table.
     */
    public static boolean enabled;
    /**
     * Monitor for lastUpdateTimes. hangUnprocessedOrders holds it while it evicts, checks and
     * stamps order numbers; evictExpired, isRecentlyProcessed and putTimestamp take no lock of
     * their own, so any new caller of those helpers must hold this one as well.
     */
    private static final Object lock = new Object();
    /**
     * Maps a self-service order number to the SystemClock.elapsedRealtime millis at which
     * hangUnprocessedOrders last picked it, so the same stored order is not hung twice while an
     * earlier round may still be working on it.
     */
    private static final Map<String, Long> lastUpdateTimes = new HashMap<>();
    /**
     * Ten seconds as millis. An order number stamped less than this long ago is skipped by
     * isRecentlyProcessed, and evictExpired removes entries that are this old or older.
     */
    private static final long dedupWindowMillis = TimeUnit.SECONDS.toMillis(10);

    /**
     * Page size for pullHistoryOrders: it is sent as pageSize, added to startIndex for the next
     * page, and compared with the page length to decide whether another page may follow.
     */
    private static int limit = 100;

    /**
     * Holds at most 64 takeout order extensions keyed by order number. getTakeoutOrderExt fills it
     * lazily and caches only rows it found, so an order with no extension row is queried again on
     * every call.
     */
    private static final LruCache<String, SdkTakeoutOrderExt> takeoutOrderCache = new LruCache<>(64);

    /**
     * Builds the attribute list for one order item: its structured attributes first, in order,
     * then one entry for each comma-separated piece of the item comment. With the flag set the raw
     * attributes are merged by ProductUtilKt.mergeAttributes before copying; buildProductList
     * passes true, createTicketItem passes false. An item with neither attributes nor comment
     * yields an empty list, never null. Example: a comment "no ice,less sugar" adds two entries
     * named "no ice" and "less sugar" after the structured ones.
     */
    private static List<SdkProductAttribute> buildProductAttributes(Item orderItem, boolean localesSepCommaToEnter) {
        List<ItemAttribute> rawAttributes = orderItem.getAttributes();
        List<SdkProductAttribute> productAttributes = new ArrayList<>();

        if (ListUtil.isNotEmpty(rawAttributes)) {

            List<ItemAttribute> sourceAttributes = (localesSepCommaToEnter) ? ProductUtilKt.mergeAttributes(rawAttributes) : rawAttributes;

            for (ItemAttribute rawAttr : sourceAttributes) {
                SdkProductAttribute productAttr = new SdkProductAttribute();
                productAttr.setUid(rawAttr.getProductAttributeUid());
                productAttr.setAttributeGroup(rawAttr.getAttributeGroup());
                productAttr.setAttributeName(rawAttr.getAttributeName());
                productAttr.setAttributeValue(rawAttr.getAttributeValue());
                // Both value fields are filled from the same source attribute value, so the copy
                // starts with current and original values equal.
                productAttr.setOriginalAttributeValue(rawAttr.getAttributeValue());
                productAttr.setSelectedQty(rawAttr.getSelectedQty());
                productAttr.setAttributeCode(rawAttr.getAttributeCode());
                productAttr.setAttributeOriginalValue(rawAttr.getAttributeOriginalValue());
                productAttributes.add(productAttr);
            }
        }

        String comment = orderItem.getComment();
        if (!TextUtils.isEmpty(comment)) {
            // The split is on a plain comma with no trimming, so "a, b" yields "a" and " b", and
            // two commas in a row give an entry with an empty name. String.split drops trailing
            // empty pieces, so a trailing comma adds nothing.
            String[] commentParts = comment.split(",");
            for (int i = 0; i < commentParts.length; i++) {
                String label = commentParts[i];
                SdkProductAttribute productAttr = new SdkProductAttribute();
                productAttr.setAttributeName(label);
                // Comment pieces get the value "0" in both value fields and no uid, group or code,
                // which sets them apart from the structured attributes added above.
                productAttr.setAttributeValue("0");
                productAttr.setOriginalAttributeValue("0");
                productAttributes.add(productAttr);
            }
        }

        return productAttributes;
    }

    /**
     * Collects the subsidies of every pay info into one list, stamping each with this ticket's uid
     * and with the datetime of the pay info it came from, then sets that list on the ticket. The
     * subsidy objects are changed in place, so the order's own pay infos carry the ticket uid
     * afterwards. With no pay infos the ticket's list is left as it was; with pay infos but no
     * subsidies it becomes an empty list.
     */
    private static void applySubsidies(Ticket ticket, ProductOrderAndItems productOrder) {
        if (ListUtil.isNotEmpty(productOrder.getOrderPayinfos())) {
            List<SubsidyAmount> subsidies = new ArrayList<>();
            for (OrderPayInfo payInfo : productOrder.getOrderPayinfos()) {
                if (ListUtil.isNotEmpty(payInfo.getSubsidys())) {
                    for (SubsidyAmount subsidy : payInfo.getSubsidys()) {
                        subsidy.setTicketUid(ticket.getSdkTicket().getUid());
                        subsidy.setSubsidyDateTime(payInfo.getDatetime());
                        subsidies.add(subsidy);
                    }
                }
            }

            ticket.setSubsidyAmoutList(subsidies);
        }
    }

    /**
     * Posts the order number with the common parameters to the refund-reject endpoint. The reply
     * is parsed as OrderCurrentState and handed to the callback under request code 12; agreeRefund
     * uses code 11 for the opposite answer.
     */
    public static void rejectRefund(String orderNo, ApiCallback apiCallback) {
        String callName = "pos/v1/productOrder/refundReject";
        String callUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, callName);
        Map params = new HashMap<>(ApiConfig.commonParams);

        params.put("orderNo", orderNo);

        ApiClient.addRequest(callUrl, ManagerApp.getInstance(), params, OrderCurrentState.class, 12, apiCallback);
    }

    /**
     * Builds the checkout ticket for a web order and reconciles its amounts with what the platform
     * reports. Payments come from buildPayments and the ticket from buildTicket, which also fills
     * sdkTicketItems. Seven listed sources take the sum of their pay amounts as the total; other
     * takeout sources, unless takeoutAmountMode is "3", recompute the total from settings and
     * spread a discount rate over the items so that they add up to it. Last, the surcharge payment
     * and reward points are set. Throws whatever these steps throw; checkoutWebOrder catches it.
     */
    public static Ticket createTicket(ProductOrderAndItems productOrder, List<SdkTicketItem> sdkTicketItems, HangReceipt customerBindRef, SdkCashier cashier) throws Exception {
        List<SdkTicketPayment> payments = buildPayments(productOrder);
        // The caller's list is filled in place by buildTicket, so checkoutWebOrder can save and
        // stock the very same list afterwards; null is replaced by a fresh list that the caller
        // does not see.
        List<SdkTicketItem> sdkItems = sdkTicketItems == null ? new ArrayList<>() : sdkTicketItems;

        // True when both the area and table names are set, or when a non-empty table name comes
        // with the ZIYING_PLATFORM source. buildTicket and resolveOrderLabel apply the same two
        // tests to choose the printed mark.
        boolean hasTable = (productOrder.getRestaurantAreaName() != null && productOrder.getRestaurantTableName() != null) || !TextUtils.isEmpty(productOrder.getRestaurantTableName()) && "ZIYING_PLATFORM".equals(productOrder.getOrderSource()) ? true : false;

        // Orders with a table get an empty number, because buildTicket replaces the mark with
        // "area.table" or the table name in exactly those cases. All others call
        // generateOrderNumber, which may wait up to 30 seconds on a server request when server
        // numbering is on, so this method should not run on the main thread.
        String markNo = hasTable ? "" : generateOrderNumber(productOrder.getDaySeq(), "", productOrder.getOrderNo(), false);
        productOrder.setMarkNo(markNo);

        Ticket ticket = buildTicket(productOrder, payments, sdkItems, true, customerBindRef, cashier, markNo);

        BigDecimal totalAmount = productOrder.getTotalAmount();
        BigDecimal packageFee;
        BigDecimal shippingFee;
        BigDecimal discount;

        // For these seven sources the platform pay amounts are taken as the truth: their sum
        // becomes the payment amount, the money taken, the ticket total and the order's own total,
        // whatever the items add up to. Example: pay infos of 30.00 and 5.50 give a total of
        // 35.50. Null pay amounts are not allowed, since they are added directly.
        if ("JDDJ_MIAOSONG".equals(productOrder.getOrderSource())
                || "DOUYIN_WAIMAI".equals(productOrder.getOrderSource())
                || "DOUYIN_HOUR".equals(productOrder.getOrderSource())
                || "AOXIANG".equals(productOrder.getOrderSource())
                || "UBER_EATS".equals(productOrder.getOrderSource())
                || "FOOD_PANDA".equals(productOrder.getOrderSource())
                || "GRAB_FOOD".equals(productOrder.getOrderSource())) {
            BigDecimal discountable = ZERO;
            List<OrderPayInfo> payInfos = productOrder.getOrderPayinfos();
            if (ListUtil.isNotEmpty(payInfos)) {
                for (OrderPayInfo info : payInfos) {
                    discountable = discountable.add(info.getPayAmount());
                }
            }

            // buildPayments returns exactly one payment for every takeout source, and all seven
            // sources here are takeout sources, so the first entry is the only one.
            SdkTicketPayment payment = payments.get(0);
            payment.setAmount(discountable);
            ticket.setTakeMoney(discountable);
            productOrder.setTotalAmount(discountable);

            SdkTicket sdkTicket = ticket.getSdkTicket();
            sdkTicket.setTotalAmount(discountable);
            // The four sources excluded by this test keep their fees as buildTicket left them. For
            // the other three, hiddenFeeMode chooses fees to drop: 1 drops the shipping fee, 2 the
            // package fee, 3 both, and any other value keeps both. The resulting values, nulls
            // included, are written to both the order and the ticket.
            if (!"UBER_EATS".equals(productOrder.getOrderSource())
                    && !"DOUYIN_WAIMAI".equals(productOrder.getOrderSource())
                    && !"FOOD_PANDA".equals(productOrder.getOrderSource())
                    && !"GRAB_FOOD".equals(productOrder.getOrderSource())) {
                packageFee = productOrder.getPackageFee();
                shippingFee = productOrder.getShippingFee();

                int hiddenFeeMode = config.AppSettings.hiddenFeeMode;
                if (hiddenFeeMode == 1) {
                    shippingFee = null;
                } else if (hiddenFeeMode == 2) {
                    packageFee = null;
                } else if (hiddenFeeMode == 3) {
                    packageFee = null;
                    shippingFee = null;
                }

                productOrder.setPackageFee(packageFee);
                productOrder.setShippingFee(shippingFee);
                sdkTicket.setPackageFee(packageFee);
                sdkTicket.setShippingFee(shippingFee);
            }
        } else if (isTakeoutSource(productOrder.getOrderSource()) && !config.AppSettings.takeoutAmountMode.equals("3")) {
            packageFee = productOrder.getPackageFee();
            shippingFee = productOrder.getShippingFee();

            // Null fees count as zero so the additions and subtractions in mode "2" and in the
            // last-item remainder never meet a null.
            if (packageFee == null) {
                packageFee = ZERO;
            }

            if (shippingFee == null) {
                shippingFee = ZERO;
            }

            // Gross item total from ProductUtilKt.getTotal for each order item, before any
            // rescaling; every branch below measures against it.
            BigDecimal itemsTotal = ZERO;
            List<Item> items = productOrder.getOrderItems();
            if (ListUtil.isNotEmpty(items)) {
                for (Item oi : items) {
                    BigDecimal subTotal = ProductUtilKt.getTotal(oi);
                    itemsTotal = itemsTotal.add(subTotal);
                }
            }

            // Discount rate applied to each ticket item
            BigDecimal itemDiscount;
            // A configured discount percentage wins over the amount mode, and the same value
            // serves as ticket discount and item rate. Example: items totalling 80.00 with a
            // discount of 90 give a total of 72.00, and each item is later scaled by 90 percent.
            if (config.AppSettings.takeoutDiscount != null) {
                discount = config.AppSettings.takeoutDiscount;

                totalAmount = itemsTotal.multiply(discount).divide(AmountUtils.HUNDRED);
                discount = config.AppSettings.takeoutDiscount;
                itemDiscount = discount;
            } else if (config.AppSettings.takeoutAmountMode.equals("1")) {
                BigDecimal servicePrice = productOrder.getPoiReceive().add(productOrder.getServiceFee().abs());
                totalAmount = servicePrice;

                if (itemsTotal.signum() > 0) {
                    discount = servicePrice.divide(itemsTotal, 5, HALF_UP)
                            .multiply(AmountUtils.HUNDRED);
                } else {
                    discount = ZERO;
                }
                itemDiscount = discount;
            } else if (config.AppSettings.takeoutAmountMode.equals("2")) {
                BigDecimal poiReceive = productOrder.getPoiReceive();
                BigDecimal detailTotal = itemsTotal.add(packageFee);
                if (config.AppSettings.takeoutIncludeShippingFee) {
                    detailTotal = detailTotal.add(shippingFee);
                }
                if (detailTotal.signum() > 0) {
                    discount = poiReceive.multiply(AmountUtils.HUNDRED).divide(detailTotal, 2, HALF_UP);
                } else {
                    discount = ZERO;
                }

                BigDecimal itemsReceive = poiReceive.subtract(packageFee);
                if (config.AppSettings.takeoutIncludeShippingFee) {
                    itemsReceive = itemsReceive.subtract(shippingFee);
                    // Only this sub-case writes the shipping fee onto the ticket; in the other
                    // branches the ticket keeps what buildTicket set, and buildTicket sets no
                    // shipping fee for takeout sources.
                    ticket.getSdkTicket().setShippingFee(shippingFee);
                }

                if (itemsTotal.signum() > 0) {
                    itemDiscount = itemsReceive.divide(itemsTotal, 5, HALF_UP).multiply(AmountUtils.HUNDRED);
                } else {
                    itemDiscount = ZERO;
                }
                totalAmount = poiReceive;
            } else {
                totalAmount = itemsTotal;

                if (itemsTotal.signum() > 0) {
                    discount = itemsTotal.divide(itemsTotal, 5, HALF_UP).multiply(AmountUtils.HUNDRED);
                } else {
                    discount = ZERO;
                }
                itemDiscount = discount;
            }

            // The single takeout payment and the money taken both carry the recomputed total, so
            // payments and ticket total agree.
            SdkTicketPayment payment = payments.get(0);
            payment.setAmount(totalAmount);
            ticket.setTakeMoney(totalAmount);

            // Running sums over the ticket items. Each item except the last is scaled by the item
            // rate; the last takes whatever remains so that the items add up exactly to the order
            // total despite rounding.
            BigDecimal itemsDiscounted = ZERO;
            BigDecimal totalProfit = ZERO;
            BigDecimal totalCost = ZERO;
            for (int i = 0; i < sdkItems.size(); i++) {
                SdkTicketItem ticketItem = sdkItems.get(i);
                ticketItem.setDiscount(itemDiscount);
                // Items whose details were parsed from the order's discountTypes JSON keep them.
                // The others get one entire-discount detail whose total is the amount taken off at
                // this rate and whose per-unit amount divides that by quantity. Example: item
                // total 20.00, quantity 2, rate 85: the detail total is 3.00 and the per-unit
                // amount 1.50. A zero quantity would make the division throw.
                if (ticketItem.getDiscountDetails() == null) {
                    SdkDiscountDetail detail = new SdkDiscountDetail();
                    detail.setDiscountRate(itemDiscount);
                    detail.setDiscountType(DiscountType.ENTIRE_DISCOUNT.name());
                    BigDecimal detailDiscount = ticketItem.getTotalAmount().subtract(
                            ticketItem.getTotalAmount().multiply(itemDiscount).divide(AmountUtils.HUNDRED, 2, RoundingMode.HALF_EVEN)
                    );
                    detail.setDiscountTotalAmount(detailDiscount);
                    detail.setDiscountAmount(detail.getDiscountTotalAmount().divide(ticketItem.getQuantity(), 2, RoundingMode.HALF_EVEN));

                    List<SdkDiscountDetail> details = new ArrayList<>(1);
                    details.add(detail);
                    ticketItem.setDiscountDetails(details);
                }

                // All but the last item are scaled by the rate and rounded half-even to 2 places,
                // and the scaled amounts are summed in itemsDiscounted for the remainder step.
                if (i < sdkItems.size() - 1) {
                    BigDecimal itemAmount = ticketItem.getTotalAmount().multiply(itemDiscount).divide(AmountUtils.HUNDRED, 2, RoundingMode.HALF_EVEN);
                    ticketItem.setTotalAmount(itemAmount);
                    itemsDiscounted = itemsDiscounted.add(itemAmount);
                } else {
                    // The last item takes the remainder so that the items add up to the order total
                    BigDecimal orderTotal = totalAmount.add(BigDecimal.ZERO);
                    // In mode "2" the fees are part of the received total, so they are removed
                    // before the remainder goes to the last item. Example: total 90.00, package
                    // fee 5.00, no shipping and earlier items scaled to 60.00: the last item gets
                    // 25.00. In other modes the remainder is simply the total minus the earlier
                    // items.
                    if (config.AppSettings.takeoutAmountMode.equals("2")) {
                        orderTotal = orderTotal.subtract(packageFee);
                        if (config.AppSettings.takeoutIncludeShippingFee) {
                            orderTotal = orderTotal.subtract(shippingFee);
                        }
                    }
                    ticketItem.setTotalAmount(orderTotal.subtract(itemsDiscounted));
                }

                // Profit and discounted unit price follow the rescaled amount; the cost is buy
                // price times quantity, so each ticket item needs a non-null buy price and a
                // non-zero quantity here.
                BigDecimal lineCost = ticketItem.getBuyPrice().multiply(ticketItem.getQuantity());
                BigDecimal profit = ticketItem.getTotalAmount().subtract(lineCost);
                ticketItem.setTotalProfit(profit);
                totalProfit = totalProfit.add(profit);
                ticketItem.setDiscountedSellPrice(ticketItem.getTotalAmount().divide(ticketItem.getQuantity(), 2, RoundingMode.HALF_EVEN));
                totalCost = totalCost.add(lineCost);
            }

            // The ticket gets the new total, the ticket-level discount and the summed profit. The
            // service fee is zeroed in every branch of this block; mode "1" has already added its
            // absolute value into the total.
            SdkTicket sdkTicket = ticket.getSdkTicket();
            sdkTicket.setTotalAmount(totalAmount);
            sdkTicket.setDiscount(discount);
            sdkTicket.setTotalProfit(totalProfit);
            sdkTicket.setServiceFee(ZERO);
        }

        // Only the first payment with one of the two surcharge codes that buildPayments assigns is
        // recorded as the ticket surcharge; with none the surcharge is zero.
        BigDecimal surchargeAmount = ZERO;

        for (SdkTicketPayment payment : payments) {
            if (payment.getPayMethodCode() == -506 || payment.getPayMethodCode() == -5012) {
                surchargeAmount = payment.getAmount();
                break;
            }
        }

        ticket.setSurchargeAmount(surchargeAmount);
        // Reward points come from the order when it has them, otherwise from a discount
        // calculation over the rebuilt product list; this replaces the zero that buildTicket set.
        ticket.setCustomerRewardPoint(resolveRewardPoint(productOrder));

        return ticket;
    }

    /**
     * Stores a hang receipt in the database and in the shared in-memory state, and reports whether
     * it joined RamStatic.hangReceipts. When restaurant areas are loaded it records the receipt
     * under its sameId, links that sameId to the receipt's tables, and for a one-table receipt
     * updates that table's show state, people count, amount and time. It is static synchronized,
     * like checkoutWebOrder and autoProcessOrders, so these updates never interleave with the
     * other synchronized methods of this class.
     */
    private static synchronized boolean registerHangReceipt(HangReceipt hangReceipt) {
        // The database insert happens first and is not undone on any false return below, so false
        // does not mean nothing was stored.
        HangReceiptDao.getInstance().insertReceipt(hangReceipt);

        // 挂单加桌
        List<SdkRestaurantTable> hangReceiptTables = hangReceipt.getSdkRestaurantTables();
        // People count, datetime and sameId are read once and used for the table updates below.
        int cnt = hangReceipt.getCnt();
        String tableHangDatetime = hangReceipt.getDatetime();
        long sameId = hangReceipt.getSameId();
        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            List<HangReceipt> receipts = new ArrayList<>();
            receipts.add(hangReceipt);
            // put replaces any list already kept under this sameId with a list holding only this
            // receipt.
            RamStatic.hangReceiptsByUid.put(sameId, receipts);

            if (ListUtil.isNotEmpty(hangReceiptTables)) {
                SdkRestaurantTable tb = hangReceiptTables.get(0);
                // 记录挂单UID

                List<Long> uids = RamStatic.areaProductUids.get(tb.getUid());
                // A first table without an entry gets one new list that is shared by all of the
                // receipt's tables, so later receipts added through any of them appear for all.
                // When the first table already has a list, only that list is appended to and the
                // receipt's other tables are not touched.
                if (uids == null) {
                    uids = new ArrayList<>();
                    uids.add(sameId);
                    for (SdkRestaurantTable table : hangReceiptTables) {
                        RamStatic.areaProductUids.put(table.getUid(), uids);
                    }
                } else {
                    uids.add(sameId);
                }

                // Finds the area of the first table by uid. Without it the method returns false
                // before the duplicate check, so the receipt is in the database and in the maps
                // but not in RamStatic.hangReceipts.
                SdkRestaurantArea ars = null;
                for (SdkRestaurantArea table : RamStatic.restaurantAreas) {
                    if (table.getUid() == tb.getRestaurantAreaUid()) {
                        ars = table;
                        break;
                    }
                }

                if (ars == null) {
                    return false;
                }

                List<SdkRestaurantTable> tables = ars.getSdkRestaurantTables();
                // Table state changes only for a one-table receipt. Show state 0 becomes 5 with
                // this receipt's count and amount; state 5 adds them to the table's totals, for
                // example 2 people and 30.00 on a table holding 3 and 50.00 gives 5 and 80.00.
                // Both cases assign a fresh sameId to the table, and any other show state keeps
                // its values apart from the service state below.
                if (hangReceiptTables.size() == 1) {
                    for (SdkRestaurantTable table : tables) {
                        if (table.getUid() == tb.getUid()) {

                            if (table.getShowState() == 0) {
                                table.setShowState(5);
                                table.setCnt(cnt);
                                table.setAmount(hangReceipt.getAmount());
                                table.setDatetime(tableHangDatetime);
                                table.setSameId(AmountUtils.generateLongId());
                            } else if (table.getShowState() == 5) {
                                table.setShowState(5);
                                table.setCnt(cnt + table.getCnt());
                                table.setAmount(hangReceipt.getAmount().add(table.getAmount()));
                                table.setDatetime(tableHangDatetime);
                                table.setSameId(AmountUtils.generateLongId());
                            }

                            // The service state is set to 2 for the matched table whatever its
                            // show state was.
                            table.setServiceState(2);
                            break;
                        }
                    }
                }
            }
        }

        // Duplicates are judged by web order number alone: the first receipt for an order wins and
        // later ones return false. getWebOrderNo is called on the new receipt, so it must be
        // non-null.
        boolean exit = false;
        for (HangReceipt recipt : RamStatic.hangReceipts) {
            if (hangReceipt.getWebOrderNo().equals(recipt.getWebOrderNo())) {
                exit = true;
                break;
            }
        }
        if (!exit) {
            RamStatic.hangReceipts.add(hangReceipt);
            return true;
        }
        return false;
    }

    /**
     * Queues a deletion job for this receipt's sameId on HangSocketClient, with the
     * not-kitchen-print flag false. This method itself removes nothing from RamStatic or the
     * database.
     */
    public static void deleteVallaDor(HangReceipt hangReceipt) {
        VallaDorDel vallaDorDel = new VallaDorDel();
        vallaDorDel.setIsNotKitchenPrint(false);
        List<Long> deleteReceiptUids = new ArrayList<>(1);
        deleteReceiptUids.add(hangReceipt.getSameId());
        vallaDorDel.setDeleteReceiptUids(deleteReceiptUids);

        HangSocketClient.offerJob(vallaDorDel);
    }

    /**
     * Turns an order into ticket payments. Takeout sources always get exactly one payment for the
     * order total: cash on delivery when payType is 1, a fixed per-source name and code when the
     * order has no payment method, otherwise an online payment resolved through setPayMethod.
     * Other orders turn each pay info into a payment, splitting off surcharges and merging equal
     * payments, or, with no pay infos, get one payment from the payment-method text. The order
     * itself can change: payType 1 sets its method to "Cash".
     */
    public static List<SdkTicketPayment> buildPayments(ProductOrderAndItems order) {
        List<SdkTicketPayment> result = new ArrayList<>(1);
        String source = order.getOrderSource();
        if (isTakeoutSource(source)) {
            SdkTicketPayment pay = new SdkTicketPayment();
            // Overwriting the order's payment method matters later, because buildTicket copies
            // that method onto the ticket; payType must be non-null here since it is unboxed.
            if (order.getPayType().intValue() == 1) {
                order.setPaymentMethod("Cash");
                pay.setPayMethod("货到付款");
                pay.setPayMethodCode(6);
            } else if (TextUtils.isEmpty(order.getPaymentMethod())) {
                if ("MEITUAN_WAIMAI".equals(source)) {
                    pay.setPayMethod("美团外卖");
                    pay.setPayMethodCode(39);
                } else if ("ELEME_WAIMAI".equals(source)) {
                    pay.setPayMethod("饿了么外卖");
                    pay.setPayMethodCode(40);
                } else if ("KOUBEI_WAIMAI".equals(source)) {
                    pay.setPayMethod("口碑外卖");
                    pay.setPayMethodCode(-193);
                } else if ("ELEBE_WAIMAI".equals(source)) {
                    pay.setPayMethod("饿百零售");
                    pay.setPayMethodCode(-1014);
                } else if ("JDDJ_MIAOSONG".equals(source)) {
                    pay.setPayMethod("京东秒送");
                    pay.setPayMethodCode(-1666);
                } else if ("DOUYIN_HOUR".equals(source)) {
                    pay.setPayMethod("抖音小时达");
                    pay.setPayMethodCode(-1700);
                } else if ("DOUYIN_WAIMAI".equals(source)) {
                    pay.setPayMethod("抖音外卖（随心团）");
                    pay.setPayMethodCode(-30000);
                } else if ("AOXIANG".equals(source)) {
                    pay.setPayMethod("翱象");
                    pay.setPayMethodCode(68);
                } else if ("UBER_EATS".equals(source)) {
                    pay.setPayMethod("优步外卖");
                    pay.setPayMethodCode(-1701);
                } else if ("FOOD_PANDA".equals(source)) {
                    pay.setPayMethod("FoodPanda外卖");
                    pay.setPayMethodCode(-1702);
                } else if ("GRAB_FOOD".equals(source)) {
                    pay.setPayMethod("GrabFood外卖");
                    pay.setPayMethodCode(-1705);
                } else {
                    setPayMethod(order, pay, "百度外卖", 41);
                }
            } else {
                // A takeout order that names its method is booked as online payment with code
                // -20001, unless the order carries its own non-zero payMethodCode, in which case
                // setPayMethod uses that code and looks up its name.
                setPayMethod(order, pay, "在线支付", -20001);
            }
            pay.setAmount(order.getTotalAmount());
            result.add(pay);
        } else {
            // Non-takeout orders with pay infos: each main payment is inserted at the front while
            // surcharge entries are appended, so the list ends up as the payments in reverse
            // pay-info order followed by the surcharges in order.
            List<OrderPayInfo> payInfos = order.getOrderPayinfos();
            if (ListUtil.isNotEmpty(payInfos)) {
                for (OrderPayInfo info : payInfos) {
                    SdkTicketPayment pay = new SdkTicketPayment();
                    int code = info.getPayMethodCode();
                    BigDecimal amount = info.getPayAmount();
                    // Card and Adyen online payments carry a surcharge that is booked as a separate payment
                    if ((code == -501 || code == -1633) && info.getSurchargeAmount() != null) {
                        amount = amount.subtract(info.getSurchargeAmount());
                        SdkTicketPayment surch = new SdkTicketPayment();
                        surch.setAmount(info.getSurchargeAmount());
                        if (code == -501) {
                            surch.setPayMethodCode(-5012);
                            surch.setPayMethod("Card Surcharge");
                            surch.setName("Card Surcharge");
                        } else {
                            surch.setPayMethodCode(-506);
                            surch.setPayMethod("Adyen Online Surcharge");
                            surch.setName("Adyen Online Surcharge");
                            pay.setLocalOrderNo(info.getOrderNo());
                        }
                        result.add(surch);
                    }
                    pay.setAmount(amount);
                    pay.setPayMethodCode(info.getPayMethodCode());
                    // A missing method name turns the payment into a generic online payment with
                    // code -1048, replacing the code just copied, and leaves its name field unset.
                    if (info.getPayMethodName() == null) {
                        pay.setPayMethod("在线支付");
                        pay.setPayMethodCode(-1048);
                    } else {
                        pay.setName(info.getPayMethodName());
                        pay.setPayMethod(info.getPayMethodName());
                    }
                    pay.setExternalOrderNo(info.getExtendOrderNo());
                    pay.setCouponFee(info.getCouponFee());
                    // Merging relies on SdkTicketPayment.equals: a payment equal to one already
                    // listed adds its amount to that entry instead of becoming a new one, so two
                    // pay infos of the same kind end up as a single payment with the summed
                    // amount.
                    if (!result.contains(pay)) {
                        result.add(0, pay);
                    } else {
                        SdkTicketPayment existing = result.get(result.indexOf(pay));
                        existing.setAmount(existing.getAmount().add(amount));
                    }
                }
            } else {
                String method = order.getPaymentMethod();
                SdkTicketPayment pay = new SdkTicketPayment();
                if ("Cash".equalsIgnoreCase(method)) {
                    pay.setPayMethod("货到付款");
                    pay.setPayMethodCode(6);
                } else if ("CustomerBalance".equalsIgnoreCase(method)) {
                    pay.setPayMethod("网店会员储值");
                    pay.setPayMethodCode(7);
                } else if ("AliPay".equalsIgnoreCase(method) || "FastAliPay".equalsIgnoreCase(method)) {
                    pay.setPayMethod("网店支付宝");
                    pay.setPayMethodCode(8);
                } else if ("Wxpay".equalsIgnoreCase(method)) {
                    pay.setPayMethod("网店微信");
                    pay.setPayMethodCode(17);
                } else if ("购物卡".equalsIgnoreCase(method)) {
                    pay.setPayMethod(ManagerApp.getInstance().getString(R.string.pay_type_shopping_card));
                    pay.setPayMethodCode(19);
                } else {
                    if (TextUtils.isEmpty(method)) {
                        method = "网店在线支付";
                    }
                    setPayMethod(order, pay, method, -20000);
                }
                // This test looks at the order's own payment method, because an empty method has
                // already been replaced by the default name above.
                if (TextUtils.isEmpty(order.getPaymentMethod()) && "ZIYING_PLATFORM".equals(order.getOrderSource())) {
                    pay.setPayMethod(ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay));
                    pay.setPayMethodCode(-1048);
                }
                pay.setAmount(order.getTotalAmount());
                result.add(pay);
            }
        }
        return result;
    }

    /**
     * Hangs a delivery-type-3 order on the given tables when webOrderHangMode is 0 and the order
     * is not in state 3, then prints a hang receipt when the order is paid (payType 2) and was
     * newly registered. tables must be non-empty and its first table must show state 0 or 5, the
     * two states that registerHangReceipt updates; otherwise nothing happens. tableInput supplies
     * the people count and an extra remark.
     */
    public static void hangAndPrintReceipt(ProductOrderAndItems order, List<SdkRestaurantTable> tables, TableInputConfigVo tableInput) {
        if (config.AppSettings.webOrderHangMode != 0) {
            return;
        }
        if (order.getState().intValue() != 3) {
            if (order.getDeliveryType().intValue() == 3 && tables.size() > 0) {
                int showState = tables.get(0).getShowState();
                if (showState != 0 && showState != 5) {
                    return;
                }
                List<Product> productList = buildProductList(order);
                for (Product product : productList) {
                    // Each product gets its own hang item uid before the receipt is built, so
                    // items on the hang receipt can be told apart.
                    product.setHangItemUid(AmountUtils.generateLongId());
                }
                HangReceipt receipt = buildHangReceipt(order, tables, productList);

                // The people count comes from the table input, and its remark is appended after
                // the order comment with ", " between them, or stands alone when the order has no
                // comment.
                receipt.setCnt(tableInput.getPeopleCnt());
                String remark = tableInput.getRemark();
                if (remark != null) {
                    String oriRemark = receipt.getRemark();
                    if (oriRemark != null) {
                        receipt.setRemark(oriRemark + ", " + remark);
                    } else {
                        receipt.setRemark(remark);
                    }
                }

                // Printing follows only a fresh registration, so an order already in
                // RamStatic.hangReceipts, or one whose area is not found, is not printed again.
                boolean inserted = registerHangReceipt(receipt);
                int payType = order.getPayType();
                if (inserted && payType == 2) {
                    Logger2.debug("chl", " >>>>>>>>>>>>>>>>>>>> printHangReceipt ");
                    HangReceiptManager.printHangReceiptSimple(receipt, false, false);
                }
            }
        }
    }

    /**
     * Removes a hang receipt: through HangReceiptManager by sameId when restaurant areas are
     * loaded, otherwise from the plain hang list, and finally deletes its database rows by sameId.
     * deleteHangWebReceipt calls it for hangReceiptMode 0.
     */
    public static void printHangReceipt(HangReceipt receipt) {
        List<HangReceipt> activeList = new ArrayList<>();
        activeList.add(receipt);
        List<SdkRestaurantArea> areas = RamStatic.restaurantAreas;
        if (areas != null && areas.size() > 0) {
            HangReceiptManager.removeSameIdReceipts(activeList);
        } else {
            HangReceiptManager.removeHangReceipts(activeList, true);
        }
        HangReceiptDao.getInstance().deleteBySameId(receipt);
    }

    /**
     * Builds a Ticket for a web order without saving it; createTicket uses it for checkout and the
     * print helpers for printing. It selects the guider, turns each expanded order item into
     * ticket items appended to itemList, fills the SdkTicket from the order, then wraps it in a
     * Ticket with payments, mark, remark, table, card costs and subsidies, and finally subtracts
     * weight refunds from the payments. inStore chooses a cached customer and the current time
     * instead of the order's customer and time; hangReceipt supplies only the people count. A null
     * order returns null.
     */
    public static Ticket buildTicket(ProductOrderAndItems order, List<SdkTicketPayment> payments,
                                     List<SdkTicketItem> itemList, boolean inStore, HangReceipt hangReceipt,
                                     SdkCashier checkedCashier, String tableName) {
        SdkGuider sdkGuider;
        if (order == null) {
            return null;
        }

        List<SdkGuider> sdkGuiders = new ArrayList<>(1);
        Long guiderUid = order.getGuiderUid();
        // The guider is looked up by uid in RamStatic.guiders. Without a match, either a
        // placeholder guider with uid 0 or the logged-in selling guider is added, depending on
        // useLoginGuider, so the list always holds exactly one entry, which the ticket later takes
        // as its guider.
        if (guiderUid != null && guiderUid != 0) {
            for (SdkGuider g : RamStatic.guiders) {
                if (g.getUid() == guiderUid) {
                    sdkGuiders.add(g);
                    break;
                }
            }
        }
        if (sdkGuiders.size() == 0) {
            if (!config.AppSettings.useLoginGuider) {
                sdkGuider = new SdkGuider(0L);
                sdkGuider.setCreatedDatetime("1970-01-01 00:00:00");
                sdkGuiders.add(sdkGuider);
            } else {
                sdkGuider = RamStatic.sdkClientContext.sellingData.guider;
                sdkGuiders.add(sdkGuider);
            }
        }
        BigDecimal totalProfit = BigDecimal.ZERO;

        // Items come from expandPackageItems, so takeout sub items and combo packages are already
        // resolved. Returned items (state 2) are skipped silently, and items with a quantity of
        // zero or less are skipped with a log line.
        List<Item> items = expandPackageItems(order);
        for (Item weborderItem : items) {
            if (weborderItem.getState() == 2) {
                continue;
            }
            if (weborderItem.getProductQuantity().signum() <= 0) {
                SdkLogger.getInstance().debug("createTicketData网单商品数量=0但不是退回状态，网单号："
                        + order.getWebOrderNo() + "，商品：" + weborderItem.getProductName()
                        + "，条码：" + weborderItem.getProductBarcode());
                continue;
            }
            SdkTicketItem sdkTicketItem = createTicketItem(order, weborderItem, sdkGuiders);
            // A pass applied on the order item wins; otherwise, for an order with a customer id,
            // the pass uid is looked up among the pass products of the current selling session,
            // giving 0 when none matches.
            if (weborderItem.getAppliedCustomerPassProductUid() > 0L) {
                sdkTicketItem.setPromotionPassProductUid(weborderItem.getAppliedCustomerPassProductUid());
            } else if (order.getCustomerId() != null) {
                sdkTicketItem.setPromotionPassProductUid(getPromotionPassUid(weborderItem.getProductUid()));
            }

            // Profit is summed from the unsplit item, so the ticket's total profit does not depend
            // on the serial-number split below.
            BigDecimal itemProfit = sdkTicketItem.getTotalProfit();
            totalProfit = totalProfit.add(itemProfit);

            // Items with several serial numbers are split into one ticket item per serial number
            List<String> productSns = weborderItem.getProductSns();
            if (ListUtil.isNotEmpty(productSns) && productSns.size() > 1) {
                // The divisor is the number of serial numbers, not the item quantity: each clone
                // gets quantity 1 and an equal share of the amount and profit.
                BigDecimal perQuantity = new BigDecimal(productSns.size());
                for (String sn : productSns) {
                    try {
                        SdkTicketItem itemClone = (SdkTicketItem) sdkTicketItem.clone();
                        itemClone.setQuantity(BigDecimal.ONE);
                        // The split uses scale 9, rounding half up. A total of 10.00
                        // over 3 serial numbers gives 3.333333333 each, so the pieces can add up
                        // to slightly less than the original.
                        itemClone.setTotalAmount(sdkTicketItem.getTotalAmount().divide(perQuantity, 9, BigDecimal.ROUND_HALF_UP));
                        itemClone.setTotalProfit(sdkTicketItem.getTotalProfit().divide(perQuantity, 9, BigDecimal.ROUND_HALF_UP));
                        // Every clone needs its own uid because all are copies of one item; the
                        // unsplit original is not added to the list in this case.
                        itemClone.setUid(AmountUtils.generateLongId());
                        ArrayList<String> ps = new ArrayList<>(1);
                        ps.add(sn);
                        itemClone.setProductSns(ps);
                        itemList.add(itemClone);
                    } catch (CloneNotSupportedException cnse) {
                        throw new RuntimeException(cnse);
                    }
                }
            } else {
                sdkTicketItem.setProductSns(productSns);
                itemList.add(sdkTicketItem);
            }

            // Only batches with a positive allocated quantity, as allocateProductBatches sets it,
            // become batch costs, and each cost carries that quantity together with batch number,
            // batch uid and product uid.
            if (ListUtil.isNotEmpty(weborderItem.getProductBatches())) {
                List<ProductBatchCost> productBatchCostList = new ArrayList<>();
                for (SdkProductBatch sdkProductBatch : weborderItem.getProductBatches()) {
                    if (sdkProductBatch.getQty().compareTo(BigDecimal.ZERO) > 0) {
                        ProductBatchCost productBatchCost = new ProductBatchCost();
                        productBatchCost.setBatchNo(sdkProductBatch.getProductBatch().getBatchNo());
                        productBatchCost.setBatchUid(sdkProductBatch.getProductBatch().getUid());
                        productBatchCost.setCost(sdkProductBatch.getQty());
                        productBatchCost.setProductUid(weborderItem.getProductUid());
                        productBatchCostList.add(productBatchCost);
                    }
                }
                sdkTicketItem.setBatchCosts(productBatchCostList);
            }
        }

        // The ticket uid is the order number with its last three characters dropped when that
        // parses as a long, so the same order always yields the same uid; otherwise parseTicketUid
        // returns a freshly generated id.
        SdkTicket sdkTicket = new SdkTicket(parseTicketUid(order.getOrderNo()));

        // Falls back to the logged-in cashier. A deep copy with an empty auth list goes on the
        // ticket, so the cashier's permission entries are not carried with it, and the live
        // cashier object is not changed.
        if (checkedCashier == null) {
            checkedCashier = RamStatic.cashierData.getLoginCashier();
        }
        if (checkedCashier != null) {
            SdkCashier c = checkedCashier.deepCopy();
            c.setSdkCashierAuths(new ArrayList<>());
            sdkTicket.setSdkCashier(c);
        }

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // In-store tickets use the customer cached under the order number, or a placeholder with
        // uid 0, and stamp the current time. Other tickets build a customer from the order's
        // fields and keep the order time, leaving the datetime unset when the order has none.
        if (inStore) {
            List<TicketCustomer> tcs = CustomerCache.getInstance().searchData("sn=?", new String[]{order.getOrderNo()});
            SdkCustomer customer = null;
            if (tcs.size() > 0) {
                customer = tcs.get(0).getSdkCustomer();
            }
            if (customer != null) {
                sdkTicket.setSdkCustomer(customer);
            } else {
                customer = new SdkCustomer(0L);
                customer.setCreatedDate("1970-01-01 00:00:00");
                sdkTicket.setSdkCustomer(customer);
            }
            sdkTicket.setDatetime(DateUtil.getNowDateTime());
        } else {
            SdkCustomer customer = new SdkCustomer(order.getCustomerId() != null ? order.getCustomerId() : 0L);
            customer.setNumber(order.getCustomerNumber());
            customer.setName(order.getCustomerName());
            customer.setTel(order.getCustomerTel());
            customer.setMoney(order.getCustomerMoneyAfterPayment());
            customer.setAddress(order.getCustomerAddress());
            sdkTicket.setSdkCustomer(customer);
            if (order.getDatetime() != null) {
                sdkTicket.setDatetime(sdf.format(order.getDatetime()));
            }
        }

        sdkTicket.setDiscount(order.getDiscount());
        sdkTicket.setLocked(0);
        sdkTicket.setRefund(0);
        sdkTicket.setReversed(0);
        sdkTicket.setWebOrderNo(order.getOrderNo());
        sdkTicket.setOrderId(order.getId());
        sdkTicket.setTotalAmount(order.getTotalAmount());
        sdkTicket.setRounding(new BigDecimal(0));
        sdkTicket.setTotalProfit(totalProfit);
        sdkTicket.setSpendOutStore(1);
        // Takeout tickets get no shipping fee here; createTicket sets it in mode "2" or through
        // hiddenFeeMode when it applies.
        if (!isTakeoutSource(order.getOrderSource())) {
            sdkTicket.setShippingFee(order.getShippingFee());
        }
        // Only in-store tickets get a generated serial number; ZIYING_WHOLESALE orders use their
        // order number as serial in both cases.
        if (inStore) {
            sdkTicket.setSn(OrderSerial.generateOrderNo(false, order.getOrderSource(), order.getWebOrderNo()));
        } else {
            sdkTicket.setSn("");
        }
        if ("ZIYING_WHOLESALE".equals(order.getOrderSource())) {
            sdkTicket.setSn(order.getOrderNo());
        }
        sdkTicket.setPayMethod(order.getPaymentMethod());

        for (SdkTicketItem item : itemList) {
            item.setSdkTicket(sdkTicket);
        }

        // The caller's table name is the default mark; "area.table", or the bare table name for
        // ZIYING_PLATFORM, replaces it, and the result is written back onto the order so later
        // print steps see the same mark.
        String markNo = tableName;
        if (order.getRestaurantAreaName() != null && order.getRestaurantTableName() != null) {
            markNo = order.getRestaurantAreaName() + "." + order.getRestaurantTableName();
        } else if (!TextUtils.isEmpty(order.getRestaurantTableName()) && "ZIYING_PLATFORM".equals(order.getOrderSource())) {
            markNo = order.getRestaurantTableName();
        }
        order.setMarkNo(markNo);

        String orderSource = order.getOrderSource();
        // Takeout tickets are typed by source and delivery code: one listed source has its own
        // type, delivery type 2 becomes an in-store order, and anything else a takeout order.
        // Non-takeout orders map their delivery type through toSdkDeliveryType.
        if (isTakeoutSource(orderSource)) {
            if ("KOUBEI_WAIMAI".equals(orderSource)) {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.KOUBEI_ORDER.getSdkTicketDeliveryType());
            } else {
                Integer deliveryTypeCode = order.getDeliveryType();
                if (deliveryTypeCode != null && deliveryTypeCode == 2)
                    sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.INSTORE_ORDER.getSdkTicketDeliveryType());
                else
                    sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.TAKEOUT_ORDER.getSdkTicketDeliveryType());
            }
        } else {
            sdkTicket.setSdkTicketDeliveryType(toSdkDeliveryType(order.getDeliveryType()));
        }

        if (hangReceipt != null) {
            sdkTicket.setPeopleNum(hangReceipt.getCnt());
        }
        sdkTicket.setServiceFee(order.getServiceFee());
        sdkTicket.setDeliveryTime(order.getReservationTime());

        // With tax enabled the original tax starts at zero; with tax disabled it is left null.
        if (config.AppSettings.taxEnabled) {
            sdkTicket.setTaxFeeOrign(BigDecimal.ZERO);
        } else {
            sdkTicket.setTaxFeeOrign(null);
        }

        Ticket ticket = new Ticket(sdkTicket, sdkTicket.getTotalAmount(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 1, -999);
        ProductUtilKt.applyOrderInfo(ticket, order, inStore);
        ticket.setSameId(sdkTicket.getUid());
        ticket.setMarkNO(markNo);
        ticket.setPaymentMethod(order.getPaymentMethod());
        ticket.setSdkTicketpayments(payments);
        ticket.setCustomerRewardPoint(BigDecimal.ZERO);

        // The remark starts with the source label (chosen by sub-order source and plat type) and
        // two spaces, followed by the order comment or nothing; a refund note may be appended
        // after a semicolon further down.
        ticket.setRemark(getTakeoutOrderLabelWithType(order.getSubOrderSource(), order.getPlatType()) + "  " + (order.getComment() != null ? order.getComment() : ""));
        ticket.setSdkGuider(sdkGuiders.get(0));
        ticket.setSaleGuiderList(SaleGuiderConverter.toSaleGuiders(sdkGuiders));

        // The table is found by area and table name among the loaded areas; findTableByName
        // returns a deep copy, so the ticket never shares the live table object.
        List<SdkRestaurantArea> areas0 = findAreasByName(order.getRestaurantAreaName());
        SdkRestaurantTable sdkRestaurantTable = findTableByName(order.getRestaurantTableName(), areas0);
        if (sdkRestaurantTable != null) {
            ticket.setSdkRestaurantTables(Arrays.asList(sdkRestaurantTable));
        }

        // Order matters here: deductWeightRefundPayments changes the same payment objects the
        // ticket already holds, so the ticket sees the reduced amounts, and attachCardCosts reads
        // the serial set above.
        attachCardCosts(ticket, order.getOrderPayinfos());
        applySubsidies(ticket, order);
        deductWeightRefundPayments(order, payments);

        // A refund note is joined to an existing remark with ";" or becomes the remark when there
        // is none.
        String refundNote = buildRefundNote(order.getWeightRefundRequest(), order.getComment());
        if (refundNote != null) {
            String existingRemark = ticket.getRemark();
            if (StringUtil2.isEmpty(existingRemark)) {
                ticket.setRemark(refundNote);
            } else {
                ticket.setRemark(existingRemark + ";" + refundNote);
            }
        }
        ticket.setReservationTime(order.getReservationTimeStr());
        ticket.setVerificationOrder(order.isVerificationOrder);
        ticket.setGreetings(order.getGreetings());

        return ticket;
    }

    /**
     * Hangs self-pickup orders (delivery type 1) onto the table their order names, when
     * webOrderHangMode is 0. Orders in state 3 or 4 are skipped, as are paid orders (payType 2)
     * while the one-key switch is on. A table is used only when found and showing state 0 or 5;
     * the order then goes through registerHangReceipt and, for paid orders newly added, is sent to
     * kitchen printing unless deferred hang printing is configured.
     */
    public static void autoHangWebOrders(List<ProductOrderAndItems> toSendOrders) {
        if (config.AppSettings.webOrderHangMode != 0) {
            return;
        }
        boolean webOrderIsEnabled = enabled;
        // Both options must be "1" for deferral; then the kitchen send after registration is
        // skipped.
        boolean unhangIfFreeTable = OptionsStore.getStringOrDefault("webOrderHangPrintEnabled", "0").equals("1") && OptionsStore.getStringOrDefault("webOrderHangPrintDeferred", "0").equals("1");
        if (ListUtil.isNotEmpty(toSendOrders)) {
            for (ProductOrderAndItems order : toSendOrders) {
                if (order.getState().intValue() == 3 || order.getState().intValue() == 4) {
                    continue;
                }
                if (webOrderIsEnabled && order.getPayType().intValue() == 2)
                    continue;
                // A fresh list for each order; at most one table is ever added to it.
                List<SdkRestaurantTable> hangedTables = new ArrayList<>(toSendOrders.size());
                if (order.getDeliveryType().intValue() == 1) {
                    hangedTables.clear();
                    List<SdkRestaurantArea> areas = findAreasByName(order.getRestaurantAreaName());
                    SdkRestaurantTable tb = findTableByName(order.getRestaurantTableName(), areas);
                    if (tb != null) {
                        int showState = tb.getShowState();
                        if (showState != 0 && showState != 5) {
                            continue;
                        }
                        hangedTables.add(tb);
                        List<Product> productList = buildProductList(order);
                        for (Product product : productList) {
                            product.setHangItemUid(AmountUtils.generateLongId());
                        }
                        HangReceipt hangReceipt = buildHangReceipt(order, hangedTables, productList);
                        boolean inserted = registerHangReceipt(hangReceipt);
                        int payType = order.getPayType();
                        // Only a paid order that registerHangReceipt actually added is sent to the
                        // kitchen, so an order hung twice is not printed twice.
                        if (!unhangIfFreeTable && inserted && payType == 2) {
                            sendOrderWithTables(order, hangedTables);
                        }
                    }
                }
            }
        }
    }


    /**
     * 作废网单
     */
    public static void reverseWebOrder(ProductOrderAndItems productOrderAndItems) {
        // Voids the local sale of a takeout order that arrives in state 3. The first ticket for
        // the order that is not yet reversed is reversed together with its items, after filling a
        // missing day sequence, setting the cancel remark, and for one source setting a sub-type
        // source name. A reversal receipt is then printed and the order is dispatched with action
        // 6, which prints its kitchen items in that mode; orders without such a ticket are left
        // alone.
        if (!isTakeoutSource(productOrderAndItems.getOrderSource()) || !productOrderAndItems.getState().equals(3)) {
            return;
        }
        String whereSql = "reversed=? AND webOrderNo=?";
        // Restricting to reversed=0 makes a repeated cancel message find nothing, so the ticket is
        // reversed and printed only once.
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(whereSql, new String[]{0 + "", productOrderAndItems.getOrderNo()});
        if (tickets.size() > 0) {
            Ticket ticket = tickets.get(0);
            List<SdkTicketItem> sdkTicketItems = TicketItemTable.getInstance().queryTicketItems("ticketUid=?", new String[]{ticket.getSdkTicket().getUid() + ""});
            // A missing day sequence is taken from the incoming order, or else from the stored
            // order with the same number, so the reversal receipt can show it.
            if (TextUtils.isEmpty(ticket.getDaySeq())) {
                String daySeq = productOrderAndItems.getDaySeq();
                if (TextUtils.isEmpty(daySeq) && !TextUtils.isEmpty(productOrderAndItems.getOrderNo())) {
                    Productorder pdOrder = TakeoutOrderDao.getInstance().getByOrderNo(productOrderAndItems.getOrderNo());
                    if (pdOrder != null) {
                        daySeq = pdOrder.getDaySeq();
                    }
                }
                ticket.setDaySeq(daySeq);
            }
            String msg = ManagerApp.getInstance().getString(R.string.customer_cancel_web_order);
            ticket.setReverRemark(msg);

            if ("AOXIANG".equals(productOrderAndItems.getOrderSource())) {
                String orderSourceName = WebOrderHelper.getOrderSourceNameBySubType(productOrderAndItems.getSubOrderSource(), productOrderAndItems.getPlatType(), productOrderAndItems.getBusinessType());
                ticket.setOrderSource(orderSourceName);
            }
            RamStatic.sdkClientContext.reverseTicket(ticket, sdkTicketItems);

            //打印小票
            TicketPrintJob poolObject = new TicketPrintJob(ticket, sdkTicketItems, 6, true);
            PrintConfig.printManager.addPrintJob(poolObject);

            dispatchOrder(productOrderAndItems, 6);
        }
    }




    /**
     * 通过网单商品创建小票商品
     *
     * @param productOrderAndItems 网单信息
     * @param sdkGuiders           员工信息
     * @return 小票商品
     */
    private static SdkTicketItem createTicketItem(ProductOrderAndItems productOrderAndItems, Item customerWebItem, List<SdkGuider> sdkGuiders) {
        // Looks the product up by barcode; a product not stored locally gets the item's uid (or a
        // fresh id when that is 0), the item's buy price, and attribute2 "y". The unit price comes
        // from getUnitPrice, the line total from ProductUtilKt.getTotal, and the discounted price
        // from item total over quantity at 2 places half-even. As a side effect it writes the
        // shared selling session's dining mode from the order's delivery type.
        String sourceName = productOrderAndItems.getOrderSource();
        SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{customerWebItem.getProductBarcode() + ""});
        if (sdkProduct == null) {
            long productUid = customerWebItem.getProductUid();
            if (productUid == 0) {
                productUid = AmountUtils.generateLongId();
            }
            sdkProduct = new SdkProduct(productUid);
            //给库存没有记录的做个标记，特殊处理
            sdkProduct.setBuyPrice(customerWebItem.getProductBuyPrice());
            sdkProduct.setAttribute2("y");
        }

        BigDecimal accurateUnitPrice = getUnitPrice(sourceName, customerWebItem);

        sdkProduct.setName(customerWebItem.getProductName());
        sdkProduct.setBarcode(customerWebItem.getProductBarcode());
        sdkProduct.setSellPrice(accurateUnitPrice);
        sdkProduct.setCustomerPrice(customerWebItem.getCustomerPrice());
        sdkProduct.setIsCustomerDiscount(customerWebItem.getIsCustomerDiscount() ? 1 : 0);

        if (customerWebItem.getCustomerPoint() != null) {
            sdkProduct.setIsPoint(customerWebItem.getCustomerPoint() ? 1 : 0);
        }

        SdkTicketItem ticketItem = new SdkTicketItem(AmountUtils.generateLongId());
        ticketItem.setKitchenOrderItemUid(customerWebItem.getId());
        ticketItem.setBuyPrice(sdkProduct.getBuyPrice());
        ticketItem.setName(sdkProduct.getName());
        ticketItem.setCustomerDiscount(customerWebItem.getCustomerDiscount());
        ticketItem.setCustomerPrice(customerWebItem.getCustomerPrice());
        // A missing product discount defaults to 100, the value createTicket and this file treat
        // as no reduction.
        ticketItem.setDiscount(customerWebItem.getProductDiscount() == null ? new BigDecimal(100) : customerWebItem.getProductDiscount());
        ticketItem.setIsCustomerDiscount(customerWebItem.getIsCustomerDiscount() ? 1 : 0);
        if (customerWebItem.getCustomerPoint() != null) {
            ticketItem.setIsCustomerPoint(customerWebItem.getCustomerPoint() ? 1 : 0);
        }
        ticketItem.setQuantity(customerWebItem.getProductQuantity());
        ticketItem.setSdkProduct(sdkProduct);
        ticketItem.setSellPrice(accurateUnitPrice);
        // Quantity must be non-zero for this division; buildTicket has already skipped items with
        // zero or negative quantity.
        ticketItem.setDiscountedSellPrice(customerWebItem.getProductTotalAmount().divide(customerWebItem.getProductQuantity(), 2, RoundingMode.HALF_EVEN));
        ticketItem.setTotalAmount(ProductUtilKt.getTotal(customerWebItem));
        ticketItem.setTotalProfit(customerWebItem.getProductTotalProfit());

        // With sale guiders enabled, guiders are attached per product through a Product built with
        // the item id as uid; otherwise the plain guider list from buildTicket is attached.
        if (config.AppSettings.saleGuiderEnabled) {
            Product product = new Product(sdkProduct, customerWebItem.getProductQuantity());
            product.setUid(customerWebItem.getId());
            ticketItem.setSdkSaleGuiders(SaleGuiderConverter.toSaleGuiders(sdkGuiders, product));
        } else {
            ticketItem.setSdkGuiders(sdkGuiders);
        }
        ticketItem.setProductAttribute1(sdkProduct.getAttribute1());
        ticketItem.setProductAttribute2(sdkProduct.getAttribute2());
        ticketItem.setSdkProductAttributes(buildProductAttributes(customerWebItem, false));
        ticketItem.setTaxFee(BigDecimal.ZERO);
        ticketItem.setServiceFee(BigDecimal.ZERO);


        // discountTypes holds JSON for a list of SdkDiscountDetail. When present it is parsed and
        // kept, and createTicket then leaves these items' details alone instead of adding an
        // entire-discount detail.
        String discountTypesStr = customerWebItem.getDiscountTypes();
        if (discountTypesStr != null) {
            Type discountTypesType = new TypeToken<List<SdkDiscountDetail>>() {
            }.getType();
            List<SdkDiscountDetail> discountDetails = JsonUtil.getGson().fromJson(discountTypesStr, discountTypesType);
            ticketItem.setDiscountDetails(discountDetails);
        }

        ticketItem.setProductionDate(sdkProduct.getProductionDate());
        ticketItem.setShelfLife(sdkProduct.getShelfLife());
        ticketItem.setSdkCustomerPassProductCost(buildCustomerPassCost(customerWebItem));
        // 网单商品Id
        ticketItem.setProductOrderItemId(customerWebItem.getId());

        // 设置外卖营销
        ArrayList<MatchSceneMarketingRule> rules = JsonUtil.getGson().fromJson(customerWebItem.getSceneMarketingRule(), new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
        }.getType());
        // Gson returns null for a null rule string, so items without scene marketing rules get a
        // null list here; buildProductList checks for an empty string first instead.
        ticketItem.setMatchSceneMarketingRuleList(rules);

        ticketItem.setGroupUId(customerWebItem.getGroupUId());
        ticketItem.setGroupBatchUId(customerWebItem.getGroupBatchUId());
        ticketItem.setTicketItemPackage(customerWebItem.getTicketItemPackage());
        ticketItem.setCartId(customerWebItem.getCartId());
        ticketItem.setTakeAwayNum(customerWebItem.getTakeAwayNum());

        //小计应收金额
        ticketItem.setSellAmount(FormatUtil.getSellAmount(ticketItem));
        // The dining mode goes to the shared selling data, not to the ticket item: delivery types
        // 0 and 4 map to 3, 1 to 1 and 2 to 2, and other values leave it unchanged. A null
        // delivery type would throw when the switch unboxes it.
        if (RamStatic.sdkClientContext != null && RamStatic.sdkClientContext.sellingData != null) {
            // 按配送类型设置就餐方式
            switch (productOrderAndItems.getDeliveryType()) {
                case 0: {
                    RamStatic.sdkClientContext.sellingData.diningMode = 3;
                    break;
                }
                case 1: {
                    RamStatic.sdkClientContext.sellingData.diningMode = 1;
                    break;
                }
                case 2: {
                    RamStatic.sdkClientContext.sellingData.diningMode = 2;
                    break;
                }
                case 4: {
                    RamStatic.sdkClientContext.sellingData.diningMode = 3;
                    break;
                }
            }
            ticketItem.setCaseProductDiningMode(sdkProduct.getCaseProductDiningMode());
        }

        // Items with a matching weight refund entry get a remark showing the refunded price
        // difference.
        setRefundRemark(productOrderAndItems.getProductOrderWeightRefundRequestItemList(), customerWebItem, ticketItem);

        return ticketItem;
    }

    /**
     * 当前是否是餐饮行业
     */
    public static boolean isFoodIndustry() {
        // With useAccountIndustry the account's industry text is compared against three fixed
        // industry names; otherwise the configured industry code must be 1 or 6.
        // getOrderStatesBySource uses the result to decide whether the kitchen state tab appears.
        if (config.AppSettings.useAccountIndustry) {
            return "餐饮行业".equals(RamStatic.sdkUser.getIndustry()) ||
                    "烘焙行业".equals(RamStatic.sdkUser.getIndustry()) ||
                    "茶饮行业".equals(RamStatic.sdkUser.getIndustry());
        } else {
            return config.AppSettings.industryCode == 1
                    || config.AppSettings.industryCode == 6;
        }
    }

    /**
     * 网单收银，保存订单到本地
     *
     * @param productOrderAndItem 网单信息
     * @param sdkCashier          收银员
     */
    public static synchronized Ticket checkoutWebOrder(ProductOrderAndItems productOrderAndItem, List<SdkTicketItem> saleGuiderItem, HangReceipt hangReceipt, SdkCashier sdkCashier) {
        // Saves a web order as a local sale: it skips orders already checked out, builds the
        // ticket with createTicket, records receipt data (with tax only for three sources),
        // inserts the ticket and items, updates stock, drops customer entries cached for the order
        // and commits the ticket in the background. Returns null for a duplicate or when building
        // fails; exceptions from createTicket are logged, not thrown. Being static synchronized,
        // the existence check and the insert cannot race with a second call for the same order.
        long startTime = System.currentTimeMillis();
        SdkLogger.getInstance().debug("网单收银orderNo=", productOrderAndItem.getOrderNo());
        String orderNo = productOrderAndItem.getOrderNo();
        // The guard against double checkout is a stored ticket with this web order number; a
        // ticket saved by an earlier call makes this one return null at once.
        if (TicketDao.getInstance().existsWebOrderNo(orderNo)) {
            SdkLogger.getInstance().debug("网单收银：订单已收银过，orderNo=", productOrderAndItem.getOrderNo());
            return null;
        }

        if (saleGuiderItem == null) {
            saleGuiderItem = new ArrayList<>();
        }

        Ticket ticketObject = null;
        try {
            ticketObject = createTicket(productOrderAndItem, saleGuiderItem, hangReceipt, sdkCashier);
        } catch (Exception e) {
            Logger2.error(e.getMessage());
            SdkLogger.getInstance().warnFull(e.getMessage());
        }


        if (ticketObject == null) {
            SdkLogger.getInstance().debug("网单收银出现异常orderNo=", productOrderAndItem.getOrderNo());
            return null;
        }

        BigDecimal taxFee = BigDecimal.ZERO;
        // Tax is passed only for three listed sources; every other source records zero tax here.
        if ("UBER_EATS".equals(productOrderAndItem.getOrderSource()) || "FOOD_PANDA".equals((productOrderAndItem.getOrderSource()))
                || "GRAB_FOOD".equals(productOrderAndItem.getOrderSource())) {
            taxFee = productOrderAndItem.getTaxFee() != null ? productOrderAndItem.getTaxFee() : BigDecimal.ZERO;
        }

        RamStatic.cashierData.saveReceiptData(false, false, ticketObject.getSdkTicket().getTotalAmount(), ticketObject.getSdkTicketpayments(),
                productOrderAndItem.getOrderNo(), taxFee, BigDecimal.ZERO, null,
                0L, productOrderAndItem.getOrderSource(), ticketObject.getSurchargeAmount(), ticketObject.getSdkTicket().getCreditAmount());

        // saleGuiderItem is the list createTicket filled through buildTicket, so the same items
        // are inserted, counted for stock and measured in the slow-call log.
        TicketSyncUtil.insertTicket(ticketObject, saleGuiderItem, null);
        //更新本地商品库存
        TicketSyncUtil.updateTicketItemStock(saleGuiderItem, true);

        // Customer entries cached under this order number are deleted, but only when the order
        // carries a customer number.
        if (!StringUtil2.isEmpty(productOrderAndItem.getCustomerNumber())) {
            List<TicketCustomer> ticketCustomers = CustomerCache.getInstance().searchData("sn=?", new String[]{productOrderAndItem.getOrderNo()});
            if (ticketCustomers.size() > 0) {
                for (TicketCustomer ticketCustomer : ticketCustomers) {
                    CustomerCache.getInstance().deleteData(ticketCustomer);
                }
            }
        }

        // Flush the log before commitBackgroundRightNow runs.
        OrderSerial.bumpSequence();
        CheckoutTicket.commitBackgroundRightNow(ticketObject.getSdkTicket().getUid(), ticketObject, productOrderAndItem, null, null, false);


        long endTime = System.currentTimeMillis();

        long costTime = endTime - startTime;
        // Checkouts taking a second or more are logged with item count and order number.
        if (costTime >= 1000) {
            SdkLogger.getInstance().debug("TakeOutBaseHelper saveLocalOrder slow cost=", costTime + "ms,itemSize=", saleGuiderItem.size() + ",orderNo=", productOrderAndItem.getOrderNo());
        }

        return ticketObject;
    }

    /**
     * 生成自营的订单来源
     */
    public static OrderSource createZiyingOrderSource() {
        // Own-shop source with the localized name and the code ZIYING, the same code
        // buildOrderSources uses for its last tab.
        String name = ManagerApp.getInstance().getString(R.string.order_source_ziying);
        return new OrderSource(name, "ZIYING");
    }

    /**
     * 根据网订单初始化SellData
     *
     * @param productOrderAndItem 网单信息ProductOrderAndItems
     */
    public static void initSellData(ProductOrderAndItems productOrderAndItem) {
        // Loads a web order into the shared selling data: products and original products both
        // become the rebuilt product list, quantity and amount come from the order, the mark is
        // "area.table" or the day sequence, and a customer cached for the order is set when
        // present. Reward points are computed from the products, and the discount result, coupons
        // and passes are cleared so nothing from a previous sale remains. Tables are set only when
        // one is found; otherwise the previous tables stay.
        SdkLogger.getInstance().debug("TakeOutBaseHelper initSellData");
        List<Product> products = buildProductList(productOrderAndItem);

        RamStatic.sdkClientContext.sellingData.products.clear();
        RamStatic.sdkClientContext.sellingData.products.addAll(products);
        RamStatic.sdkClientContext.sellingData.originalProducts.clear();
        RamStatic.sdkClientContext.sellingData.originalProducts.addAll(products);

        RamStatic.sdkClientContext.sellingData.totalQty = productOrderAndItem.getTotalQuantity();
        RamStatic.sdkClientContext.sellingData.amount = productOrderAndItem.getTotalAmount();
        //如果有餐饮区域和桌位，则使用餐饮区域和桌位，否则使用daySeq
        String tableName = productOrderAndItem.getDaySeq();
        String restaurantAreaName = productOrderAndItem.getRestaurantAreaName();
        String restaurantTableName = productOrderAndItem.getRestaurantTableName();
        if (restaurantAreaName != null && restaurantTableName != null) {
            tableName = restaurantAreaName + "." + restaurantTableName;
        }
        RamStatic.sdkClientContext.sellingData.markNo = tableName;

        List<TicketCustomer> customers = CustomerCache.getInstance().searchData("sn=?", new String[]{productOrderAndItem.getOrderNo()});
        if (customers.size() > 0) {
            RamStatic.sdkClientContext.sellingData.customer = customers.get(0).getSdkCustomer();
        }
        RamStatic.sdkClientContext.sellingData.customerRewardPoint = WebOrderHelper.calcCustomerRewardPoint(productOrderAndItem, products);
        RamStatic.sdkClientContext.sellingData.discountResult = null;
        RamStatic.sdkClientContext.sellingData.appliedCoupons = null;
        RamStatic.sdkClientContext.sellingData.appliedPasses = null;

        List<SdkRestaurantArea> sdkRestaurantAreas = findAreasByName(productOrderAndItem.getRestaurantAreaName());
        SdkRestaurantTable targetTable = findTableByName(productOrderAndItem.getRestaurantTableName(), sdkRestaurantAreas);
        if (targetTable != null) {
            RamStatic.sdkClientContext.sellingData.sdkRestaurantTables = Arrays.asList(targetTable);
        }
    }

    /**
     * 对自助单 sync_self_service_order_pay_info 列表去重过滤
     */
    private static List<SyncSelfServiceOrderPayInfo> removeDuplicatePayInfos(
            List<SyncSelfServiceOrderPayInfo> payInfos,
            String orderNo) {
        // Returns the input itself when it is null or empty; otherwise a new list in first-seen
        // order with null entries dropped and later duplicates logged. Example: pay infos with ids
        // 5, 5 and 7 give two entries, and the second 5 is logged as a duplicate.
        if (!ListUtil.isNotEmpty(payInfos)) {
            return payInfos;
        }

        //去重：优先 id；id 为空时用 extendOrderNo；都为空时回退为 orderNo+payMethodCode+datetime+state
        LinkedHashMap<String, SyncSelfServiceOrderPayInfo> uniqueInfoMap = new LinkedHashMap<>();
        for (SyncSelfServiceOrderPayInfo info : payInfos) {
            if (info == null) {
                continue;
            }
            String dedupKey;
            // An id counts only when it is positive; a null or zero id falls through to the extend
            // order number and then to the composite fallback key.
            if (info.getId() != null && info.getId().intValue() > 0) {
                dedupKey = "id_" + info.getId();
            } else if (StringUtil2.isNotEmpty(info.getExtendOrderNo())) {
                dedupKey = "ext_" + info.getExtendOrderNo();
            } else {
                dedupKey = "fallback_" + info.getOrderNo()
                        + "_" + info.getPayMethodCode()
                        + "_" + info.getDatetime()
                        + "_" + info.getState();
            }

            if (!uniqueInfoMap.containsKey(dedupKey)) {
                uniqueInfoMap.put(dedupKey, info);
            } else {
                SdkLogger.getInstance().warn("自助单支付方式去重过滤重复记录, orderNo=", orderNo + ", key=" + dedupKey);
            }
        }

        // The size comparison also counts dropped null entries, so a list containing a null is
        // logged as deduplicated even when no two keys matched.
        if (uniqueInfoMap.size() != payInfos.size()) {
            SdkLogger.getInstance().info("自助单支付方式去重, orderNo=", orderNo + ", before=" + payInfos.size() + ", after=" + uniqueInfoMap.size());
        }

        return new ArrayList<>(uniqueInfoMap.values());
    }

    /**
     * 京东到家秒送，该订单来源特殊处理
     *
     * @param orderSource 订单来源
     */
    public static boolean isJddjMiaosong(String orderSource) {
        // Plain equality on the source code, so null gives false.
        return "JDDJ_MIAOSONG".equals(orderSource);
    }

    /**
     * Removes the hang receipt of a web order once the company reports state 3 or 4, but only for
     * plat type 1; && binds tighter than ||, so both conditions must hold. The first receipt in
     * RamStatic.hangReceipts with the same order number is taken; hangReceiptMode 0 removes it
     * locally through printHangReceipt, mode 1 queues a socket delete through deleteVallaDor, and
     * any other mode does nothing.
     */
    public static void deleteHangWebReceipt(int platType, int companyOrderState, String webOrderNo) {
        if (platType != 1 || companyOrderState != 3 && companyOrderState != 4) {
            return;
        }

        Logger2.debug("dev", "deleteHangeWebReceipt == " + webOrderNo);

        if (!TextUtils.isEmpty(webOrderNo)) {
            HangReceipt hangReceipt = null;
            for (HangReceipt item : RamStatic.hangReceipts) {
                if (webOrderNo.equals(item.getWebOrderNo())) {
                    hangReceipt = item;
                    break;
                }
            }

            if (hangReceipt != null) {
                if (config.AppSettings.hangReceiptMode == 0) {
                    printHangReceipt(hangReceipt);
                } else if (config.AppSettings.hangReceiptMode == 1) {
                    deleteVallaDor(hangReceipt);
                }
            }
        }
    }

    /**
     * 可以判断外卖订单是否是美团单
     * 有些逻辑只处理美团外卖单
     */
    public static boolean isMeituanWaimai(ProductOrderAndItems productOrderAndItems) {
        // True only for delivery type 0 orders of one source; isReadyToDispatch uses it to hold
        // back state 100 orders that have no preparation time. The delivery type is unboxed and
        // must be non-null.
        return productOrderAndItems.getDeliveryType() == 0
                && "MEITUAN_WAIMAI".equals(productOrderAndItems.getOrderSource());
    }

    /**
     * Compares elapsedRealtime millis supplied by the caller with the stored stamp. Example:
     * stored 1000 and now 9000 lie within the 10 000 ms window, so true; now 11 000 gives false.
     * Must be called with lock held.
     */
    private static boolean isRecentlyProcessed(String orderNo, long currentMillis) {
        Long last = lastUpdateTimes.get(orderNo);
        return last != null && currentMillis - last < dedupWindowMillis;
    }

    /**
     * 把SdkSocketOrder转成web order 信息
     *
     * @param socketOrders Socket 下载的单
     */
    public static List<ProductOrderAndItems> convertSocketOrders(List<SdkSocketOrder> socketOrders) {
        // Converts socket orders into ProductOrderAndItems; null or empty input gives null rather
        // than an empty list. Every order starts in state 1, takes ZIYING_WAIMAI as source when it
        // has none, gets payType 1 for "Cash" and 2 otherwise, and has amounts parsed from text
        // with zero as fallback. Items, attributes and packages are copied field by field, and a
        // missing package fee is summed from the packages.
        if (!ListUtil.isNotEmpty(socketOrders)) {
            return null;
        }

        List<ProductOrderAndItems> orders = new ArrayList<>(socketOrders.size());
        // One formatter serves the whole batch; SimpleDateFormat is not thread-safe, so it stays
        // local to this call.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (SdkSocketOrder socketOrder : socketOrders) {
            ProductOrderAndItems order = new ProductOrderAndItems();
            order.setId(socketOrder.getId());
            try {
                // Slashes become dashes so a "yyyy/MM/dd HH:mm:ss" text parses with the dash
                // pattern. Both times share one try, so a bad datetime also leaves the reservation
                // time unset, and the failure is only printed.
                if (!TextUtils.isEmpty(socketOrder.getDatetime()))
                    order.setDatetime(formatter.parse(socketOrder.getDatetime().replace("/", "-")));
                if (!TextUtils.isEmpty(socketOrder.getReservationTime())) {
                    order.setReservationTime(formatter.parse(socketOrder.getReservationTime().replace("/", "-")));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            order.setCustomerName(socketOrder.getCustomerName());
            order.setCustomerNumber(socketOrder.getCustomerNumber());
            order.setCustomerId(socketOrder.getCustomerUid());
            order.setCustomerTel(socketOrder.getCustomerTel());
            order.setCustomerAddress(socketOrder.getCustomerAddress());

            order.setDiscount(AmountUtils.parseDecimalOrZero(socketOrder.getDiscount()));
            order.setTotalAmount(AmountUtils.parseDecimalOrZero(socketOrder.getTotalAmount()));
            order.setTotalProfit(AmountUtils.parseDecimalOrZero(socketOrder.getTotalProfit()));
            order.setTotalQuantity(AmountUtils.parseDecimalOrZero(socketOrder.getTotalQuantity()));

            order.setOrderNo(socketOrder.getOrderNo());
            order.setPaymentMethod(socketOrder.getPaymentMethod());
            order.setComment(socketOrder.getComment());
            order.setDeliveryType(socketOrder.getDeliveryType());
            order.setState(1);
            if (!TextUtils.isEmpty(socketOrder.getOrderSource())) {
                order.setOrderSource(socketOrder.getOrderSource());
            } else {
                order.setOrderSource("ZIYING_WAIMAI");
            }
            order.setOrderSourceKey(socketOrder.getOrderSourceKey());
            order.setTaxFee(socketOrder.getTaxFee());
            order.setServiceFee(socketOrder.getServiceFee());
            order.setShippingFee(socketOrder.getShippingFee());
            order.setPackageFee(socketOrder.getPackageFee());
            order.setRestaurantAreaName(socketOrder.getRestaurantAreaName());
            order.setRestaurantTableName(socketOrder.getRestaurantTableName());
            order.setMelveRelType(socketOrder.getMelveRelType());
            order.setWarehouseUserName(socketOrder.getWarehouseUserName() == null ? "" : socketOrder.getWarehouseUserName());
            order.setWarehouseUserId(socketOrder.getWarehouseUserId());
            order.setGuiderUid(socketOrder.getGuiderUid());
            order.setDeliveryTime(socketOrder.getDeliveryTime());
            order.setUsedPoint(socketOrder.getUsedPoint());
            order.setPointToMoney(socketOrder.getPointToMoney());
            // Only an exact, case-sensitive "Cash" counts as pay on delivery here, while
            // buildPayments compares method names ignoring case.
            if ("Cash".equals(socketOrder.getPaymentMethod())) {
                order.setPayType(1);
            } else {
                order.setPayType(2);
            }
            order.setDaySeq(socketOrder.getDaySeq());
            order.setWebOrderNo(socketOrder.getWebOrderNo());
            order.setOrderPayinfos(socketOrder.getOrderPayinfos());
            order.setRewardPoint(socketOrder.getRewardPoint());
            order.setDiscountInfo(socketOrder.getDiscountInfo());
            order.setShippingtemplateUid(socketOrder.getShippingtemplateUid());
            order.setSendWord(socketOrder.getSendWord());
            order.setPlatType(socketOrder.getPlatType());
            order.setGreetings(socketOrder.getGreetings());

            List<SdkSocketOrderItem> sdkSocketOrderItems = socketOrder.getSdkSocketOrderItems();
            if (ListUtil.isNotEmpty(sdkSocketOrderItems)) {
                List<Item> items = new ArrayList<>();
                for (SdkSocketOrderItem socketOrderItem : sdkSocketOrderItems) {
                    Item item = new Item();
                    item.setId(socketOrderItem.getId());
                    item.setOrderId(order.getId());
                    item.setProductName(socketOrderItem.getProductName());
                    item.setProductBarcode(socketOrderItem.getProductBarcode());
                    item.setProductUid(socketOrderItem.getProductUid());
                    item.setProductPrice(AmountUtils.parseDecimalOrZero(socketOrderItem.getProductPrice()));
                    // Both price fields take the same socket price, and the manual discount
                    // repeats the product discount.
                    item.setProductSellPrice(AmountUtils.parseDecimalOrZero(socketOrderItem.getProductPrice()));
                    item.setProductQuantity(AmountUtils.parseDecimalOrZero(socketOrderItem.getProductQuantity()));
                    item.setProductDiscount(AmountUtils.parseDecimalOrZero(socketOrderItem.getProductDiscount()));
                    item.setManualDiscount(AmountUtils.parseDecimalOrZero(socketOrderItem.getProductDiscount()));
                    item.setProductTotalAmount(AmountUtils.parseDecimalOrZero(socketOrderItem.getProductTotalAmount()));
                    item.setProductTotalProfit(AmountUtils.parseDecimalOrZero(socketOrderItem.getProductTotalProfit()));
                    item.setIsCustomerDiscount(socketOrderItem.getIsCustomerDiscount());
                    item.setCustomerDiscount(socketOrderItem.getCustomerDiscount());
                    item.setCustomerPrice(socketOrderItem.getCustomerPrice());
                    item.setPromotionRuleUid(socketOrderItem.getPromotionRuleUid());
                    item.setCustomerPoint(socketOrderItem.getIsCustomerPoint());
                    item.setProductBuyPrice(socketOrderItem.getProductBuyPrice());
                    item.setDiscountTypes(socketOrderItem.getDiscountTypes());
                    item.setEshopSellPrice(socketOrderItem.getEshopSellPrice());
                    item.setProductEShopSellPrice(socketOrderItem.getProductEShopSellPrice());
                    if (ListUtil.isNotEmpty(socketOrderItem.getSdkProductAttributes())) {
                        List<ItemAttribute> attributes = new ArrayList<>();
                        // A socket attribute carries one uid, used both as attribute uid and
                        // product attribute uid; the item id links each attribute back to its
                        // item.
                        for (SdkProductAttribute attribute : socketOrderItem.getSdkProductAttributes()) {
                            ItemAttribute itemAttribute = new ItemAttribute();
                            itemAttribute.setUid(attribute.getUid());
                            itemAttribute.setProductAttributeUid(attribute.getUid());
                            itemAttribute.setAttributeGroup(attribute.getAttributeGroup());
                            itemAttribute.setAttributeName(attribute.getAttributeName());
                            itemAttribute.setAttributeValue(attribute.getAttributeValue());
                            itemAttribute.setProductOrderItemId(item.getId());
                            attributes.add(itemAttribute);
                        }
                        item.setAttributes(attributes);
                    }
                    item.setPackageNo(socketOrderItem.getPackageNo());
                    item.setAppliedCustomerPassProductUid(socketOrderItem.getAppliedCustomerPassProductUid());
                    item.setSceneMarketingRule(socketOrderItem.getSceneMarketingRule());
                    item.setComment(socketOrderItem.getComment());
                    item.setPackageCount(socketOrderItem.getPackageCount());
                    item.setPackageComboGroupUid(socketOrderItem.getPackageComboGroupUid());
                    item.setPackageUid(socketOrderItem.getPackageUid());
                    item.setProductPackageUid(socketOrderItem.getProductPackageUid());
                    item.setTakeAwayNum(socketOrderItem.getTakeAwayNum());
                    item.setTotalAmount(socketOrderItem.getTotalAmount());
                    items.add(item);
                }
                order.setOrderItems(items);
            }

            List<SdkProductOrderPackage> orderPackages = socketOrder.getOrderPackages();
            order.setOrderPackages(orderPackages);
            //未给出餐盒费时，按打包明细合计
            if (order.getPackageFee() == null && ListUtil.isNotEmpty(orderPackages)) {
                // Example: packages of 1.00 and 2.50 give a package fee of 3.50. Entries without
                // an amount are skipped, and a fee the order already gives, even zero, is kept.
                BigDecimal packageFee = BigDecimal.ZERO;
                for (SdkProductOrderPackage orderPackage : orderPackages) {
                    BigDecimal productTotalAmount = orderPackage.getProductTotalAmount();
                    if (productTotalAmount != null) {
                        packageFee = packageFee.add(productTotalAmount);
                    }
                }
                order.setPackageFee(packageFee);
            }
            orders.add(order);
        }

        return orders;
    }

    /**
     * Deletes a stored self-service order with everything hanging off it: item attributes and
     * items first, then pay infos, and the order row last. A null order does nothing.
     */
    public static void deleteSelfOrder(SyncSelfServiceOrder syncSelfServiceOrder) {
        //item
        if (syncSelfServiceOrder != null) {
            List<SyncSelfServiceOrderItem> orderItems = SelfServiceOrderItemTable.getInstance().queryItems("orderNo=?", new String[]{syncSelfServiceOrder.getOrderNo()});
            for (SyncSelfServiceOrderItem orderItem : orderItems) {
                SelfServiceOrderItemAttributeDao.getInstance().deleteByOrderItemId(orderItem.getId());
                SelfServiceOrderItemTable.getInstance().deleteItem(orderItem);
            }

            SelfServiceOrderPayInfoTable.INSTANCE.deleteByOrderNos(java.util.Collections.singletonList(syncSelfServiceOrder.getOrderNo()));

            //订单
            SelfServiceOrderDao.getInstance().deleteByOrderNo(syncSelfServiceOrder);
        }
    }

    /**
     * onRefundUpdate passes the order state here to decide whether a refund is handled. State 3
     * always gives true and state 4 only when deliveryType4InProgress is set; any other value is
     * true unless it is 0 or 1. Example: 100 gives true, 1 gives false. The argument is unboxed
     * and must be non-null.
     */
    private static boolean isDeliveryInProgress(Integer deliveryType) {
        return (deliveryType == 3
                || deliveryType == 4)
                ? (deliveryType == 4 ? config.AppSettings.deliveryType4InProgress : true)
                : (deliveryType != 0 && deliveryType != 1
                && deliveryType != 4);
    }


    /**
     * 从本地读取带桌台的自助单，自动挂到对应桌台
     *
     * @param orderCount 要处理的订单数量
     */
    public static synchronized void hangUnprocessedOrders(int orderCount) {
        // Hangs up to orderCount stored self-service orders that name a table, skipping orders
        // picked within the last ten seconds. Candidates are chosen under lock and stamped at
        // once; the hanging itself runs one order at a time outside the lock, first fetching the
        // customer from the server when the order has a customer number. Needs a logged-in
        // cashier. It blocks on network requests with a RequestFuture, so it must not run on the
        // main thread.
        CashierData cashierData = RamStatic.cashierData;
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            SdkLogger.getInstance().info("收银员未登录，自助单放弃自动挂单");
            return;
        }
        if (orderCount <= 0) {
            return;
        }
        //查询数量为本次要处理数量的2倍，在循环中再根据计数来停止；
        int queryCount = Math.max(orderCount + 2, orderCount * 2);
        // Example of the query size: orderCount 1 asks for 3 rows and orderCount 5 for 10, leaving
        // spare rows for orders the window skips.
        List<SyncSelfServiceOrder> syncSelfServiceOrders = SelfServiceOrderDao
                .getInstance()
                .queryLimited("restaurantTableName IS NOT NULL", null, queryCount);

        List<SyncSelfServiceOrder> needHangOrdersList = new ArrayList<>(orderCount);
        synchronized (lock) {
            // elapsedRealtime is used so changes to the wall clock do not shorten or stretch the
            // window. Stale stamps are evicted before the check, which keeps the map from growing
            // with every order ever seen.
            long now = SystemClock.elapsedRealtime();
            //确定本次处理单号列表
            evictExpired(now);
            if (ListUtil.isNotEmpty(syncSelfServiceOrders)) {
                for (SyncSelfServiceOrder syncSelfServiceOrder : syncSelfServiceOrders) {
                    if (needHangOrdersList.size() >= orderCount) {
                        break;
                    }

                    if (syncSelfServiceOrder == null || TextUtils.isEmpty(syncSelfServiceOrder.getOrderNo())) {
                        continue;
                    }

                    String orderNo = syncSelfServiceOrder.getOrderNo();
                    if (!isRecentlyProcessed(orderNo, now)) {
                        // Stamped before processing, so an order whose customer lookup fails is
                        // also skipped until the window passes, instead of being retried by an
                        // overlapping round.
                        putTimestamp(orderNo, now);
                        needHangOrdersList.add(syncSelfServiceOrder);
                    }
                }
            }
        }

        SdkLogger.getInstance().info("自助单自动挂单，查询数量：", syncSelfServiceOrders.size(), "，本轮处理数量：", needHangOrdersList.size());

        if (ListUtil.isNotEmpty(needHangOrdersList)) {
            for (int i = 0; i < needHangOrdersList.size(); i++) {
                SyncSelfServiceOrder syncSelfServiceOrder = needHangOrdersList.get(i);
                String customerNumber = syncSelfServiceOrder.getCustomerNumber();
                if (!TextUtils.isEmpty(customerNumber)) {
                    String apiPath = ApiConfig.buildUrl("auth/customer/get/");
                    //需要带上会员号参数才能查到会员
                    Map<String, Object> postParams = new HashMap<>(ApiConfig.commonParams);
                    postParams.put("number", customerNumber);

                    // Blocks this thread until the response arrives, with no timeout, unlike
                    // generateOrderNumber's 30-second wait.
                    RequestFuture<ApiRespondData<String>> future = RequestFuture.newFuture();
                    ApiFutureRequest2<String> stringApiRequest = new ApiFutureRequest2<>(apiPath, postParams, null, future,
                            RamStatic.valririoAccount.getValririoTocken().getAccessToken()
                    );

                    ManagerApp.getRequestQueue().add(stringApiRequest);
                    try {
                        ApiRespondData<String> apiRespondData = future.get();
                        if (apiRespondData.isSuccess()) {
                            String result = apiRespondData.getRaw();
                            if (!TextUtils.isEmpty(result)) {
                                // The raw reply is JSON for SdkCustomerGet; its customer is handed
                                // to vallaDorToTable together with the order.
                                SdkCustomer customer = JsonUtil.getGson().fromJson(result, SdkCustomerGet.class).getSdkCustomer();
                                //合单操作建议串行化执行
                                vallaDorToTable(syncSelfServiceOrder, customer);
                                // clearDirtyHangOrders runs only after the last order of the
                                // round, and only when that order reaches this point, so a failed
                                // lookup on the last order skips it.
                                if (i == needHangOrdersList.size() - 1) {
                                    VallaDorSync.clearDirtyHangOrders();
                                }

                            } else {
                                SdkLogger.getInstance().info("自助单自动挂单，会员查询失败：接口返回数据为空，会员号：", syncSelfServiceOrder.getCustomerNumber());
                            }
                        } else {
                            SdkLogger.getInstance().info("自助单自动挂单，会员查询失败：会员号=", syncSelfServiceOrder.getCustomerNumber(), "，错误=", apiRespondData.getAllErrorMessage());
                        }
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored so code further up can see the
                        // interruption; the loop then continues with the next order.
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                        SdkLogger.getInstance().info("自助单自动挂单，会员查询中断：会员号=", syncSelfServiceOrder.getCustomerNumber(), "，异常=", e.getMessage());
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        SdkLogger.getInstance().info("自助单自动挂单，会员查询异常：会员号=", syncSelfServiceOrder.getCustomerNumber(), "，异常=", e.getMessage());
                    }
                } else {
                    //无会员号的直接操作
                    vallaDorToTable(syncSelfServiceOrder, null);
                    if (i == needHangOrdersList.size() - 1) {
                        VallaDorSync.clearDirtyHangOrders();
                    }
                }
            }
        }

    }

    /**
     * Hangs one stored self-service order on the table it names. Pay infos are loaded and
     * deduplicated, with one built from the order when it is paid but has none; items are
     * converted by SelfServiceOrderHelper, seat and service fee products are added depending on
     * the mode, and selling data is built. The hang then depends on isYModeSix and on the table's
     * show state 0, 1 or 2; each completed path deletes the local order and marks its status 2. An
     * unknown table is only logged.
     */
    private static synchronized void vallaDorToTable(SyncSelfServiceOrder syncSelfServiceOrder, SdkCustomer customer) {

        List<SdkRestaurantArea> areas = findAreasByName(syncSelfServiceOrder.getRestaurantAreaName());
        SdkRestaurantTable table = findTableByName(syncSelfServiceOrder.getRestaurantTableName(), areas);
        if (table != null) {
            SelfServiceOrderHelper selfServiceOrderHelper = new SelfServiceOrderHelper();
            List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>();
            sdkRestaurantTables.add(table);


            List<SyncSelfServiceOrderPayInfo> syncSelfServiceOrderPayInfos = SelfServiceOrderPayInfoTable.INSTANCE.queryList("orderNo=?", new String[]{syncSelfServiceOrder.getOrderNo()});
            syncSelfServiceOrderPayInfos = removeDuplicatePayInfos(syncSelfServiceOrderPayInfos, syncSelfServiceOrder.getOrderNo());

            //没有支付记录但订单已支付时，用订单上的支付信息补一条
            if (syncSelfServiceOrderPayInfos.isEmpty() && syncSelfServiceOrder.getPayStatus() == 1) {
                SyncSelfServiceOrderPayInfo payInfo = new SyncSelfServiceOrderPayInfo();
                payInfo.setOrderNo(syncSelfServiceOrder.getOrderNo());
                payInfo.setPayAmount(syncSelfServiceOrder.getPayAmount());
                payInfo.setPayMethodCode(syncSelfServiceOrder.getPayMethodCode());
                syncSelfServiceOrderPayInfos.add(payInfo);
            }

            List<SyncSelfServiceOrderItem> syncSelfServiceOrderItems = SelfServiceOrderItemTable.getInstance().queryItems("orderNo=?", new String[]{syncSelfServiceOrder.getOrderNo()});
            Pair<BigDecimal, List<Product>> result = selfServiceOrderHelper.convertItems(
                    syncSelfServiceOrderItems,
                    syncSelfServiceOrderPayInfos,
                    true);

            BigDecimal spareMoney = result.getFirst();
            List<Product> products = result.getSecond();

            HangReceipt targetReceipt = null;
            List<HangReceipt> receiptsOnThisTable = null;

            // Only show state 1 looks up existing receipts on the table; findReceiptByPayFlag
            // picks one of them according to whether any pay info exists.
            if (table.getShowState() == 1) {
                receiptsOnThisTable = HangReceiptUtil.getHangReceiptsByTable(table);
                targetReceipt = HangReceiptManager.findReceiptByPayFlag(ListUtil.isNotEmpty(syncSelfServiceOrderPayInfos), receiptsOnThisTable);
            }

            boolean useYModeSix = IndustryUtils.isYModeSix();
            boolean appendToReceipt = OptionsStore.getStringOrDefault("appendToTableReceipt", "0").equals("1");

            // A seat fee product is added when the order has a positive seating fee, outside Y
            // mode six, and unless the order will be appended to an existing receipt. The product
            // uses the table's seat fee; the order's own fee only decides whether one is added.
            boolean needSeatFee =
                    (targetReceipt == null || !appendToReceipt)
                            && (!useYModeSix)
                            && (syncSelfServiceOrder.getSeatingFee() != null)
                            && (syncSelfServiceOrder.getSeatingFee().compareTo(BigDecimal.ZERO) > 0);

            //不追加到已有小票时，按桌台餐位费加入餐位费商品
            if (needSeatFee) {
                Product seatingFeeProduct = HangReceiptManager.createSeatFeeProduct(table, syncSelfServiceOrder.getPeopleNum(), table.getSeatingFee());
                if (seatingFeeProduct != null) {
                    products.add(seatingFeeProduct);
                }
            }


            // In Y mode six a paid order gets a tax-free seat fee built from the order's own
            // seating fee, and an amount product for its service fee; each needs a positive value.
            if (useYModeSix && ListUtil.isNotEmpty(syncSelfServiceOrderPayInfos)) {
                BigDecimal seatingFee = syncSelfServiceOrder.getSeatingFee();
                if (seatingFee != null && seatingFee.compareTo(BigDecimal.ZERO) > 0) {
                    Product seatingFeeProduct = HangReceiptManager.createSeatFeeProductNoTax(
                            table,
                            syncSelfServiceOrder.getPeopleNum(),
                            seatingFee
                    );
                    products.add(seatingFeeProduct);
                }

                BigDecimal serviceFee = syncSelfServiceOrder.getServiceFee();
                if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) > 0) {
                    Product serviceFeeProduct = new PendingOrderConverter().createAmountProduct(serviceFee);
                    products.add(serviceFeeProduct);
                }
            }


            SellingData sellingData = selfServiceOrderHelper.buildSellingData(products, customer, spareMoney, sdkRestaurantTables, syncSelfServiceOrder, syncSelfServiceOrderPayInfos);

            // Y mode six leaves the whole hang to SelfServiceOrderHelper, and this method then
            // neither deletes the local order nor updates its status.
            if (IndustryUtils.isYModeSix()) {
                selfServiceOrderHelper.hangSelfServiceOrder(sellingData, syncSelfServiceOrder, syncSelfServiceOrderPayInfos);
            } else {
                int tableShowState = table.getShowState();
                int peopleNum = syncSelfServiceOrder.getPeopleNum();

                //统一收集参数
                TableInputConfigVo config = new TableInputConfigVo.Builder()
                        .peopleCnt(peopleNum)
                        .seatFee(table.getSeatingFee())  // 使用桌台餐位费（不是订单中的）
                        .print(true)
                        .selfOrder(true)
                        .build();

                // 根据 showState 调用不同的API
                if (tableShowState == 0) {
                    // Show state 0: a new hang carrying the people count, the table seat fee,
                    // printing and the self-order flag.
                    HangReceiptManager.hangTables(sellingData, sdkRestaurantTables, config);
                    deleteSelfOrder(syncSelfServiceOrder);
                    VallaDorSync.updateSelfServiceOrderStatus(syncSelfServiceOrder.getOrderNo(), 2);
                } else if (tableShowState == 1) {
                    // With appending on, a table with no receipts leads to nothing at all, so the
                    // order stays stored and is picked again after the ten-second window. Without
                    // appending, a plain hang is made with only people count and printing, so the
                    // seat fee and the self-order flag of the shared config are not passed.
                    if (appendToReceipt) {
                        // 追加到已有小票：桌台上有小票才处理
                        if (ListUtil.isNotEmpty(receiptsOnThisTable)) {
                            HangReceiptManager.addSelfOrderToHang(sellingData, targetReceipt, config);
                            deleteSelfOrder(syncSelfServiceOrder);
                            VallaDorSync.updateSelfServiceOrderStatus(syncSelfServiceOrder.getOrderNo(), 2);
                        }
                    } else {
                        // 不追加：直接挂单
                        HangReceiptManager.hangTables(sellingData, sdkRestaurantTables,
                                new TableInputConfigVo.Builder()
                                        .peopleCnt(peopleNum)
                                        .print(true)
                                        .build());
                        deleteSelfOrder(syncSelfServiceOrder);
                        VallaDorSync.updateSelfServiceOrderStatus(syncSelfServiceOrder.getOrderNo(), 2);
                    }
                } else if (tableShowState == 2) {
                    // Show state 2 hangs the same way as the non-append case. Any other show state
                    // does nothing and leaves the order for a later round.
                    HangReceiptManager.hangTables(sellingData, sdkRestaurantTables,
                            new TableInputConfigVo.Builder()
                                    .peopleCnt(peopleNum)
                                    .print(true)
                                    .build());
                    deleteSelfOrder(syncSelfServiceOrder);
                    VallaDorSync.updateSelfServiceOrderStatus(syncSelfServiceOrder.getOrderNo(), 2);
                }
            }

        } else {
            SdkLogger.getInstance().info("自助单自动挂单，找不到桌台");
        }
    }


    /**
     * Sends the shipping change through requestOrderState, which retries with the default policy;
     * the state argument travels as the request code, not as a request parameter.
     */
    public static void sendShippingRequest(String orderNo, Integer state, ApiCallback callback) {
        if (!TextUtils.isEmpty(orderNo)) {
            requestOrderState(ApiConfig.baseUrl + "orderService/orderShipping", orderNo, state, callback);
        }
    }


    /**
     * Joins attribute names, each followed by "X" and its count when more than one is selected,
     * with commas between them, then adds the comment. Example: sauce selected twice and spicy,
     * with comment "to go", give "sauceX2,spicy,to go". A nameless attribute is skipped but still
     * counts for position, so a nameless last attribute leaves the comma after the previous name.
     * An empty list gives the comment alone.
     */
    public static String buildAttributeText(List<ItemAttribute> attributes, String comment) {
        StringBuilder sb = new StringBuilder();
        if (ListUtil.isNotEmpty(attributes)) {
            for (int i = 0; i < attributes.size(); i++) {
                ItemAttribute current = attributes.get(i);
                String attributeName = current.getAttributeName();
                if (!TextUtils.isEmpty(attributeName)) {
                    sb.append(attributeName);
                    if (current.getSelectedQty() > 1) {
                        sb.append("X").append(current.getSelectedQty());
                    }
                } else {
                    continue;
                }

                if (i != attributes.size() - 1) {
                    sb.append(",");
                }
            }

            if (!TextUtils.isEmpty(comment)) {
                sb.append(",").append(comment);
            }
        } else if (!TextUtils.isEmpty(comment)) {
            sb.append(comment);
        }

        return sb.toString();
    }

    /**
     * 判断外卖单是否对应到当前收银机配置的外卖类型
     *
     * @param order
     * @return
     */
    public static boolean matchesEnabledDeliveryType(ProductOrderAndItems order) {
        // Returns false straight away when RamStatic.deliverBeans holds exactly one entry, and for
        // any delivery type other than 0 or 4. Without cashier names loaded, empty sources,
        // sources containing "ZIYING_" and three fixed platform codes match. Otherwise the source
        // is mapped to a delivery-order code that must appear in RamStatic.cashierNames, and an
        // unmapped source never matches.
        if (RamStatic.deliverBeans.size() == 1) {
            return false;
        }

        Integer deliveryType = order.getDeliveryType();
        boolean isValidDeliveryType = (deliveryType == 0
                || deliveryType == 4);

        if (!isValidDeliveryType) {
            return false;
        }

        String orderSource = order.getOrderSource();

        if (RamStatic.cashierNames == null) {
            return TextUtils.isEmpty(orderSource)
                    || orderSource.contains("ZIYING_")
                    || "MEITUAN_WAIMAI".equals(orderSource)
                    || "ELEME_WAIMAI".equals(orderSource)
                    || "ELEBE_WAIMAI".equals(orderSource);
        }

        // 先通过orderSource 判断 deliveryOrderType
        String deliveryOrderCode = null;

        if (TextUtils.isEmpty(orderSource) || orderSource.contains("ZIYING_")) {
            deliveryOrderCode = DeliveryOrderType.ZIYING.getCode();
        } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.MEITUAN.getCode();
        } else if ("ELEME_WAIMAI".equals(orderSource) || "ELEBE_WAIMAI".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.ELE.getCode();
        } else if ("DOUYIN_WAIMAI".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.DOUYIN.getCode();
        } else if ("JDDJ_MIAOSONG".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.JD_MS.getCode();
        } else if ("DOUYIN_HOUR".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.DOUYIN_HOUR.getCode();
        } else if ("openApi".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.ZIYING_OPEN.getCode();
        }

        // 在 RamStatic.cashierNames 中查找是否包含该 code
        if (deliveryOrderCode != null) {
            for (String cashierName : RamStatic.cashierNames) {
                if (deliveryOrderCode.equals(cashierName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Counts stored orders matching the delivery-type clause and, when given, a source LIKE
     * pattern, leaving out orders with subscribeHangReceipt set and queue orders.
     */
    private static int countDeliveryTypeOrders(OrderSource orderSource, OrderDeliveryType orderDeliveryType) {
        StringBuffer selection = new StringBuffer();
        selection.append(buildDeliveryTypeSql(orderDeliveryType));
        if (orderSource != null) {
            selection.append(" AND orderSource like '" + orderSource.getOrderSourceByLikeSql() + "'");
        }
        return TakeoutOrderDao.getInstance().countOrders(
                selection.toString() + " AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'", null);
    }

    /**
     * Counts stored orders of a source: orderSource LIKE the source's pattern, or a matching
     * takeoutorder.sourceType when the source has one, again leaving out hang-subscribed and queue
     * orders. Example: a source type of 5 gives "(orderSource like ? OR takeoutorder.sourceType=5)
     * AND subscribeHangReceipt = 0 AND ..." with the pattern as the only argument.
     */
    private static int countSourceOrders(OrderSource orderSource) {
        StringBuilder selection = new StringBuilder("(orderSource like ?");
        if (orderSource.getSourceType() != null) {
            selection.append(" OR takeoutorder.sourceType=");
            selection.append(orderSource.getSourceType());
            selection.append(")");
        } else {
            selection.append(")");
        }
        selection.append(" AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'");
        return TakeoutOrderDao.getInstance().countOrders(
                selection.toString(),
                new String[]{orderSource.getOrderSourceByLikeSql()});
    }

    /**
     * Builds a state filter with one placeholder per state, adds a source LIKE placeholder when a
     * source is given, and appends the delivery-type clause. Example: states 0 and 1 with a source
     * give "... AND ( (state=? or state=?) AND orderSource like ? )" with arguments "0", "1" and
     * the pattern; without a source the same states give "( state=? or state=? )".
     */
    private static int countStateOrders(OrderState orderState, OrderSource orderSource, OrderDeliveryType orderDeliveryType) {
        List<Integer> states = orderState.getOrderState();
        int size = states.size();
        StringBuilder selection = new StringBuilder();
        selection.append("subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE' AND ( ");
        int i = 0;
        String[] args;
        if (orderSource == null) {
            args = new String[size];
            for (; i < size; i++) {
                if (i == size - 1) {
                    selection.append("state=?");
                } else {
                    selection.append("state=? or ");
                }
                args[i] = String.valueOf(states.get(i));
            }
        } else {
            // the last argument is the order source, the others are the states
            int argCount = size + 1;
            args = new String[argCount];
            // A single state with a source skips the inner parentheses: "state=? AND orderSource
            // like ?".
            if (size == 1) {
                selection.append("state=? AND ");
                selection.append("orderSource like ?");
                args[0] = String.valueOf(states.get(0));
                args[1] = orderSource.getOrderSourceByLikeSql();
            } else {
                for (; i < argCount; i++) {
                    if (i == 0) {
                        selection.append("(state=? or ");
                    } else if (i == size - 1) {
                        selection.append("state=?) AND ");
                    } else if (i == argCount - 1) {
                        selection.append("orderSource like ?");
                    } else {
                        selection.append("state=? or ");
                    }
                    if (i == argCount - 1) {
                        args[i] = orderSource.getOrderSourceByLikeSql();
                    } else {
                        args[i] = String.valueOf(states.get(i));
                    }
                }
            }
        }
        selection.append(" )");
        if (orderDeliveryType != null) {
            // The selection already holds the fixed prefix, so the AND form is the one taken.
            if (TextUtils.isEmpty(selection)) {
                selection.append(buildDeliveryTypeSql(orderDeliveryType));
            } else {
                selection.append(" AND " + buildDeliveryTypeSql(orderDeliveryType));
            }
        }
        return TakeoutOrderDao.getInstance().countOrders(selection.toString(), args);
    }

    /**
     * A substring test on the enabled-sources setting, so a code contained in a longer enabled
     * code also matches; an empty setting or a null source gives false.
     */
    public static boolean isSourceEnabled(String source) {
        String sources = settings.AppSettings.getEnabledOrderSources();
        if (TextUtils.isEmpty(sources)) {
            return false;
        }
        return source != null && sources.contains(source);
    }

    // written from its callers; the tree shows no order source that skips the invoice setting, so the
    // invoice user setting decides for every source
    public static boolean needCheckInvoiceSetting(String source) {
        return true;
    }

    /** The order source kept on a ticket: the platform code as given (isTakeoutSource reads it so). */
    public static String getOrderSource(String orderSource) {
        return orderSource;
    }

    /**
     * The fixed set of platform codes this file treats as takeout, plus any code starting with the
     * prefix tested last; null and empty give false. Most branches in this file key off this test.
     */
    public static boolean isTakeoutSource(String source) {
        return "BAIDU_WAIMAI".equals(source)
                || "ELEME_WAIMAI".equals(source)
                || "MEITUAN_WAIMAI".equals(source)
                || "KOUBEI_WAIMAI".equals(source)
                || "ELEBE_WAIMAI".equals(source)
                || "DOUYIN_WAIMAI".equals(source)
                || "JDDJ_MIAOSONG".equals(source)
                || "DOUYIN_HOUR".equals(source)
                || "AOXIANG".equals(source)
                || "UBER_EATS".equals(source)
                || "FOOD_PANDA".equals(source)
                || "GRAB_FOOD".equals(source)
                || (StringUtil2.isNotEmpty(source) && source.startsWith("Deliverect-"));
    }

    /**
     * Runs only for businessType 3 and orders with a customer number. It queries the customer
     * asynchronously and, on success, appends the localized customer label, name and phone, plus
     * the delivery time when set, to the order comment, both in memory and in the stored order. An
     * error shows the first server message as a toast, and an empty result shows a not-found
     * toast.
     */
    public static void appendCustomerToComment(final ProductOrderAndItems productOrderAndItem) {
        if (config.AppSettings.businessType != 3) {
            return;
        }

        String customerNumber = productOrderAndItem.getCustomerNumber();

        if (!TextUtils.isEmpty(customerNumber)) {
            ApiCallback callback = new ApiCallback() {
                @Override
                public void error(ApiRespondData data) {
                    String[] messages = data.getMessages();
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showTextToast(messages[0]);
                    }
                }

                @Override
                public void success(ApiRespondData data) {

                    SdkCustomer sdkCustomer = (SdkCustomer) data.getResult();
                    if (sdkCustomer != null) {
                        TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, productOrderAndItem.getOrderNo());

                        // Appending only on a name mismatch leaves the comment alone when the
                        // order already names this customer; the fetched name must be non-null for
                        // the comparison.
                        if (!ticketCustomer.getSdkCustomer().getName().equals(productOrderAndItem.getCustomerName())) {
                            String comment = productOrderAndItem.getComment();
                            if (comment == null) {
                                comment = "";
                            }

                            comment += " " + ManagerApp.getInstance().getString(R.string.web_order_customer) + ticketCustomer.getSdkCustomer().getName() + " " + ticketCustomer.getSdkCustomer().getTel();
                            if (productOrderAndItem.getDeliveryTime() != null) {
                                comment += " " + ManagerApp.getInstance().getString(R.string.web_order_delivery_time) + DateUtil.formatDateTime(productOrderAndItem.getDeliveryTime());
                            }

                            productOrderAndItem.setComment(comment);
                            TakeoutOrderDao.getInstance().updateComment(productOrderAndItem.getId(), comment);
                        }
                    } else {
                        ManagerApp.getInstance().showTextToast("查找不到会员");
                    }
                }
            };
            queryCustomer(customerNumber, 7, callback);
        }
    }

    /**
     * Splits each item's quantity over the enabled batches that have stock, in the order the query
     * returns them, when batch tracking is on for that product. Items whose batches hold less in
     * total than the quantity get no allocation. Example: quantity 7 over batches holding 5 and 4
     * gives 5 from the first and 2 from the second. The batch objects get their allocated quantity
     * and are attached to the item.
     */
    public static void allocateProductBatches(ProductOrderAndItems order) {
        if (!config.AppSettings.useProductBatch) {
            return;
        }

        for (Item item : order.getOrderItems()) {
            Long productUid = item.getProductUid();
            if (!ProductCommonAttributeStore.getInstance().isEnableBatch(productUid)) {
                continue;
            }

            List<SdkProductBatch> sdkProductBatchList = ProductBatchDao.getInstance().querySdkProductBatches("productUid=? and enabled=? and currentStock>?", new String[]{"" + productUid, "1", "0"});
            if (ListUtil.isNotEmpty(sdkProductBatchList)) {
                BigDecimal qty = item.getProductQuantity();
                BigDecimal currentStock = BigDecimal.ZERO;
                for (SdkProductBatch sdkProductBatch : sdkProductBatchList) {
                    currentStock = currentStock.add(sdkProductBatch.getProductBatch().getCurrentStock());
                }

                // All or nothing: an item that cannot be covered is left without batches rather
                // than partly allocated.
                if (currentStock.compareTo(qty) < 0) {
                    continue;
                }

                List<SdkProductBatch> list = new ArrayList<>();
                for (SdkProductBatch sdkProductBatch : sdkProductBatchList) {
                    BigDecimal stock = sdkProductBatch.getProductBatch().getCurrentStock();
                    if (stock.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }

                    BigDecimal leftQty = qty.subtract(stock);
                    if (leftQty.compareTo(BigDecimal.ZERO) <= 0) {
                        sdkProductBatch.setQty(qty);
                        list.add(sdkProductBatch);
                        break;
                    } else {
                        sdkProductBatch.setQty(stock);
                        list.add(sdkProductBatch);
                        qty = leftQty;
                    }
                }

                item.setProductBatches(list);
            }
        }
    }

    /**
     * Empty keys are ignored; must be called with lock held.
     */
    private static void putTimestamp(String key, long timestamp) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        lastUpdateTimes.put(key, timestamp);
    }

    /**
     * Queues a refund request with cashier, order number, amount and pay method code on the shared
     * request queue; the reply goes to listeners of tag with no result class.
     */
    public static void requestRefund(long cashierUid, String webOrderNo, BigDecimal totalAmount, int paymethodCode, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/payment/refund");
        Map map = new HashMap<>(ApiConfig.defaultParams);
        map.put("cashierUid", cashierUid);
        map.put("webOrderNo", webOrderNo);
        map.put("totalAmount", totalAmount);
        map.put("paymethodCode", paymethodCode);
        ApiRequest apiRequest = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Looks a customer up by number and parses the reply as SdkCustomer, reporting to the callback
     * under lastTag.
     */
    public static void queryCustomer(String customerNumber, Integer lastTag, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByNumber");
        Map map = new HashMap<>(ApiConfig.defaultParams);
        map.put("customerNumber", customerNumber);

        ApiClient.addRequest(url, ManagerApp.getInstance(), map, SdkCustomer.class, lastTag, callback);
    }

    /**
     * Reports an order as received through requestOrderState; an empty order number sends nothing.
     */
    public static void postNewOrderReceived(String webOrderNo, Integer lastTag, ApiCallback callback) {
        if (!TextUtils.isEmpty(webOrderNo)) {
            String url = ApiConfig.baseUrl + "pos/v1_02/order/NewOrderReceived";
            requestOrderState(url, webOrderNo, lastTag, callback);
        }
    }

    /**
     * Prints the order's kitchen items in the given mode and, under Y mode six, forwards a kitchen
     * notice to the host; the same value selects both.
     */
    public static void dispatchOrder(ProductOrderAndItems productOrderAndItem, int callShowState) {
        printWithTables(productOrderAndItem, callShowState, null);
        forwardKitchenNotice(productOrderAndItem, callShowState);
    }

    /**
     * Builds a print-only ticket (not in store, no cashier), whose items buildTicket appends to
     * sdkTicketItemList, attaches the given tables or the one the order names, and routes the
     * items to kitchen printing. The mode picks tag and print type: 0 adds subsidies and prints
     * with tag 0 and type 0, 1 gives tag -1 and type 1, 3 gives type 8, and 6 gives tag -164135
     * and type 1.
     */
    private static void printKitchenTicket(ProductOrderAndItems productOrderAndItems, List payments, List sdkTicketItemList, List restaurantTables, int printMode, String ticketSn) {
        Ticket ticket = buildTicket(productOrderAndItems, payments, sdkTicketItemList, false, null, null, ticketSn);
        boolean hasTables = ListUtil.isNotEmpty(restaurantTables);
        int printType = 0;
        if (hasTables) {
            ticket.setSdkRestaurantTables(restaurantTables);
        } else {
            List<SdkRestaurantArea> areas = findAreasByName(productOrderAndItems.getRestaurantAreaName());
            SdkRestaurantTable table = findTableByName(productOrderAndItems.getRestaurantTableName(), areas);
            if (table != null) {
                ticket.setSdkRestaurantTables(Arrays.asList(new SdkRestaurantTable[]{table}));
            }
        }
        // Only mode 0 stamps the order subsidies onto the ticket.
        if (printMode == 0) {
            applySubsidies(ticket, productOrderAndItems);
        }
        int orderTag = printMode == 1 ? -1 : 0;
        if (printMode == 6) {
            orderTag = -164135;
        }
        if (printMode != 1 && printMode != 6) {
            if (printMode == 3) {
                printType = 8;
            }
        } else {
            printType = 1;
        }
        // The list is empty only when every order item was skipped, and then nothing is printed.
        if (ListUtil.isNotEmpty(sdkTicketItemList)) {
            PrintRouter.printTicketItems(ticket, sdkTicketItemList, orderTag, printType);
        }
    }

    /**
     * Copies a takeaway sub item into an order item. Its quantity is per parent unit;
     * expandPackageItems multiplies it by the parent quantity afterwards.
     */
    private static Item toOrderItem(ProductOrderItemTakeawaySubItem subItem) {
        Item item = new Item();
        item.setId(subItem.getId());
        item.setOrderId(subItem.getProductOrderId());
        item.setProductName(subItem.getProductName());
        item.setProductUid(subItem.getProductUid());
        item.setProductBarcode(subItem.getProductBarcode());
        item.setComment(subItem.getComment());
        item.setEshopSellPrice(subItem.geteShopSellPrice());
        item.setProductEShopSellPrice(subItem.getProductEShopSellPrice());
        item.setProductBuyPrice(subItem.getProductBuyPrice());
        item.setProductTotalAmount(subItem.getProductTotalAmount());
        item.setProductTotalProfit(subItem.getProductTotalProfit());
        item.setProductQuantity(subItem.getProductQuantity());
        item.setManualDiscount(subItem.getManualDiscount());
        item.setDiscountTypes(subItem.getDiscountTypes());
        item.setAttributes(subItem.getAttributes());
        return item;
    }

    /**
     * Queues a receipt print for a delivery ticket built like the kitchen one. Takeout sources
     * show the subtotal only when third-party order invoicing is enabled and filter by type; other
     * sources always show it. b is passed on as the reprint flag.
     */
    private static void printTicketForDelivery(ProductOrderAndItems productOrderAndItems, List payments, List sdkTicketItemList, int printType, boolean b, String ticketSn) {
        Ticket ticket = buildTicket(productOrderAndItems, payments, sdkTicketItemList, false, null, null, ticketSn);
        ReceiptTemplatePrinter printTask = new ReceiptTemplatePrinter(ticket, sdkTicketItemList, printType);
        if (isTakeoutSource(productOrderAndItems.getOrderSource())) {
            printTask.setShowSubtotal(isThirdOrderInvoiceEnabled());
            printTask.setUseTypeFilter(true);
        } else {
            printTask.setShowSubtotal(true);
        }
        printTask.setIsReprint(b);
        PrintConfig.printManager.addPrintJob(printTask);

        // Print type 2 is the accept receipt; only that case is logged.
        if (printType == 2) {
            SdkLogger.getInstance().debug(productOrderAndItems.getWebOrderNo() + "接单小票已发送");
        }
    }

    /**
     * Builds ProductOrderAndItems from a server order info: fields are copied by reflection from
     * the product order, pay infos with refund state 1 are dropped, items and packages are
     * attached, a missing package fee is summed from the packages, total quantity is summed from
     * the items, and a null state becomes 0. With save set, the order is stored and refund results
     * are applied to it. Returns null when the info has no product order. The pay info and item
     * lists must be non-null.
     */
    public static ProductOrderAndItems toProductOrderAndItems(ProductOrderInfo info, boolean save) {
        ProductOrderAndItems items = new ProductOrderAndItems();
        if (info.getProductOrder() != null) {
            copyFields(info.getProductOrder(), items);
            List<OrderPayInfo> payInfos = new ArrayList<>(1);
            for (OrderPayInfo payInfo : info.getProductOrderPayInfoList()) {
                if (payInfo.getRefundState() == 1) {
                    continue;
                }
                payInfos.add(payInfo);
            }
            items.setOrderPayinfos(payInfos);
            items.setOrderItems(info.getProductOrderItemList());
            List<SdkProductOrderPackage> productOrderPackageList = info.getProductOrderPackageList();
            items.setOrderPackages(productOrderPackageList);
            if (items.getPackageFee() == null && ListUtil.isNotEmpty(productOrderPackageList)) {
                BigDecimal packageFee = BigDecimal.ZERO;
                for (SdkProductOrderPackage orderPackage : productOrderPackageList) {
                    if (orderPackage.getProductTotalAmount() != null) {
                        packageFee = packageFee.add(orderPackage.getProductTotalAmount());
                    }
                }
                items.setPackageFee(packageFee);
            }
            items.setDatetime(info.getProductOrder().getDatetime());
            BigDecimal totalQuantity = BigDecimal.ZERO;
            for (Item item : info.getProductOrderItemList()) {
                totalQuantity = totalQuantity.add(item.getProductQuantity());
            }
            items.setTotalQuantity(totalQuantity);
            if (items.getState() == null) {
                items.setState(0);
            }
            if (save) {
                TakeoutOrderDao.getInstance().saveOrder(items);
                items = applyRefundToOrder(info, items);
            }
            return items;
        }
        return null;
    }

    /**
     * Uses the order's own reward points when present, otherwise rebuilds the product list and
     * lets calcCustomerRewardPoint compute them.
     */
    private static BigDecimal resolveRewardPoint(ProductOrderAndItems order) {
        Logger2.debug("chl", "productOrderAndItem.getRewardPoint()1 == " + order.getRewardPoint());
        if (order.getRewardPoint() != null) {
            return order.getRewardPoint();
        }

        List<Product> products = buildProductList(order);
        return calcCustomerRewardPoint(order, products);
    }

    /**
     * Builds a print-only ticket and queues a refund receipt with the order and the items that
     * buildTicket appended.
     */
    private static void printRefundTicket(ProductOrderAndItems productOrderAndItems, List payments, List sdkTicketItemList, String ticketSn) {
        Ticket ticket = buildTicket(productOrderAndItems, payments, sdkTicketItemList, false, null, null, ticketSn);
        WebOrderRefundPrinter printTask = new WebOrderRefundPrinter(ticket, productOrderAndItems, sdkTicketItemList, 8);
        PrintConfig.printManager.addPrintJob(printTask);
    }

    /**
     * Fills each delivery type's order count from the stored orders, optionally narrowed to one
     * source.
     */
    public static void updateDeliveryTypeOrderNums(OrderSource orderSource, List<OrderDeliveryType> deliveryTypes) {
        for (OrderDeliveryType deliveryType : deliveryTypes) {
            deliveryType.setOrderNum(countDeliveryTypeOrders(orderSource, deliveryType));
        }
    }

    /**
     * Returns the order's own reward points when set; otherwise runs the type-3 discount
     * calculation over the products with the customer cached under this order number, or none, and
     * returns the reward points of that result.
     */
    private static BigDecimal calcCustomerRewardPoint(ProductOrderAndItems productOrderAndItem, List<Product> sdkProducts) {
        Logger2.debug("chl", "productOrderAndItem.getRewardPoint()2 == " + productOrderAndItem.getRewardPoint());
        if (productOrderAndItem.getRewardPoint() != null) {
            return productOrderAndItem.getRewardPoint();
        }

        BigDecimal rewardPoint;
        List ticketCustomers = CustomerCache.getInstance().searchData("sn=?", new String[]{productOrderAndItem.getOrderNo()});
        Logger2.debug("chl", ">>>>>>>>>>>>>ticketCustomers size >>>>> " + ticketCustomers.size());
        SdkCustomer customer = null;
        if (ticketCustomers.size() > 0) {
            customer = ((TicketCustomer) ticketCustomers.get(0)).getSdkCustomer();
        }

        DiscountResult discountResult = DiscountCalculator.forType(3).calculateSimple(sdkProducts, customer, false);
        rewardPoint = discountResult.getCustomerRewardPoint();
        Logger2.debug("chl", "会员积分 == " + AmountUtils.formatDefault(rewardPoint));
        return rewardPoint;
    }

    /**
     * Logs why isReadyToDispatch held an order back, tolerating a null order and null times, and
     * records the current thread.
     */
    private static void logActionTimeCheckFailed(ProductOrderAndItems order, Integer state, SdkWaimaiTimes times, String now, String reason) {
        String preparationDate = times == null ? "null" : times.getPreparationDate();
        String selfTakeAvgPrepareDate = times == null ? "null" : times.getSelfTakeAvgPrepareDate();
        SdkLogger.getInstance()
                .debug("checkTakeoutActionTime,result=false", ",reason=", reason, ",orderNo=",
                        order == null ? "null" : order.getOrderNo(), ",state=", state, ",deliveryType=",
                        order == null ? "null" : order.getDeliveryType(), ",orderSource=",
                        order != null ? order.getOrderSource() : "null", ",preparationDate=", preparationDate,
                        ",selfTakeAvgPrepareDate=", selfTakeAvgPrepareDate, ",now=", now,
                        ",threadId=", Thread.currentThread().getId(), ",threadName=",
                        Thread.currentThread().getName());
    }

    /**
     * Fills each source tab's order count from the stored orders.
     */
    public static void updateSourceOrderNums(List<OrderSource> orderSources) {
        for (OrderSource orderSource : orderSources) {
            orderSource.setOrderNum(countSourceOrders(orderSource));
        }
    }

    /**
     * Maps a delivery company code to a localized name by substring, testing in the order written;
     * the longer code that contains a shorter one is tested first so the shorter test does not
     * catch it. Null or unmatched codes give the self-delivery name.
     */
    public static String getDeliverCompanyName(String deliverCode) {
        String name = ManagerApp.getInstance().getString(R.string.deliver_self);
        if (deliverCode != null) {
            if (deliverCode.contains("DADA")) {
                name = ManagerApp.getInstance().getString(R.string.deliver_dada);
            } else if (deliverCode.contains("KFW")) {
                name = ManagerApp.getInstance().getString(R.string.deliver_kfw);
            } else if (deliverCode.contains("ShunFeng")) {
                name = ManagerApp.getInstance().getString(R.string.deliver_sf);
            } else if (deliverCode.contains("FengNiaoPaoTui")) {
                name = ManagerApp.getInstance().getString(R.string.deliver_fnpt);
            } else if (deliverCode.contains("FengNiao")) {
                name = ManagerApp.getInstance().getString(R.string.deliver_fengniao);
            } else if (deliverCode.contains("SELF")) {
                name = ManagerApp.getInstance().getString(R.string.deliver_platform);
            } else if (deliverCode.contains("UUPT")) {
                name = ManagerApp.getInstance().getString(R.string.deliver_uupt);
            } else if (deliverCode.contains("MeiTuanPeiSong")) {
                name = ManagerApp.getInstance().getString(R.string.deliver_mt);
            } else if (deliverCode.contains("ShanSong")) {
                name = ManagerApp.getInstance().getString(R.string.deliver_ss);
            } else if (deliverCode.contains("MYT")) {
                name = ManagerApp.getInstance().getString(R.string.deliver_myt);
            } else if (deliverCode.contains("FNKA")) {
                name = ManagerApp.getInstance().getString(R.string.deliver_fnka);
            }
        }
        return name;
    }

    public static void updateStateOrderNums(List<OrderState> orderStates, OrderSource orderSource, OrderDeliveryType orderDeliveryType) {
        for (OrderState orderState : orderStates) {
            orderState.setOrderNum(countStateOrders(orderState, orderSource, orderDeliveryType));
        }
    }

    /**
     * Numeric counterpart of getDeliverCompanyName; 0 and any unlisted type give the
     * merchant-delivery name, not the self-delivery one.
     */
    public static String getDeliverCompanyNameByType(int deliverType) {
        String name = ManagerApp.getInstance().getString(R.string.deliver_merchant);
        switch (deliverType) {
            case 1:
                name = ManagerApp.getInstance().getString(R.string.deliver_dada);
                break;
            case 2:
                name = ManagerApp.getInstance().getString(R.string.deliver_fengniao);
                break;
            case 3:
                name = ManagerApp.getInstance().getString(R.string.deliver_kfw);
                break;
            case 4:
                name = ManagerApp.getInstance().getString(R.string.deliver_sf);
                break;
            case 5:
                name = ManagerApp.getInstance().getString(R.string.deliver_fnpt);
                break;
            case 6:
                name = ManagerApp.getInstance().getString(R.string.deliver_platform);
                break;
            case 7:
                name = ManagerApp.getInstance().getString(R.string.deliver_mt);
                break;
            case 8:
                name = ManagerApp.getInstance().getString(R.string.deliver_ss);
                break;
            case 9:
                name = ManagerApp.getInstance().getString(R.string.deliver_uupt);
                break;
            case 10:
                name = ManagerApp.getInstance().getString(R.string.deliver_myt);
                break;
            case 11:
                name = ManagerApp.getInstance().getString(R.string.deliver_fnka);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Delivery types 0 and 4 always need delivery; takeout sources also need it for types 2 and 3.
     * && binds tighter than ||, so the source test applies only to that last pair. The delivery
     * type must be non-null.
     */
    public static boolean needsDelivery(ProductOrderAndItems order) {
        Integer deliveryType = order.getDeliveryType();
        return deliveryType.intValue() == 0 || deliveryType.intValue() == 4
                || isTakeoutSource(order.getOrderSource()) && (deliveryType.intValue() == 2 || deliveryType.intValue() == 3);
    }

    public static void updateStateOrderNumsFromDb(List<OrderState> orderStates) {
        for (OrderState orderState : orderStates) {
            orderState.setOrderNum(countStateOrders(orderState, null, null));
        }
    }

    /**
     * Unlike buildTicket, every takeout source becomes a takeout order here, with no special case
     * by source or in-store delivery type.
     */
    public static SdkTicketDeliveryType resolveSdkDeliveryType(String orderSource, Integer delivery_type) {
        SdkTicketDeliveryType sdkTicketDeliveryType;
        if (isTakeoutSource(orderSource)) {
            sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.TAKEOUT_ORDER.getSdkTicketDeliveryType();
        } else {
            sdkTicketDeliveryType = toSdkDeliveryType(delivery_type);
        }
        return sdkTicketDeliveryType;
    }

    /**
     * Null, 0 and any code above 3, such as 4, fall back to the web-order type.
     */
    public static SdkTicketDeliveryType toSdkDeliveryType(Integer deliveryType) {
        if (deliveryType == null || deliveryType == 0) {
            return SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType();
        }
        if (deliveryType == 1) {
            // 1: 自取单
            return SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType();
        }
        if (deliveryType == 2) {
            // 2: 堂食单
            return SdkTicketDeliveryTypeEnum.INSTORE_ORDER.getSdkTicketDeliveryType();
        }
        if (deliveryType == 3) {
            // 3: 预定单
            return SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType();
        }

        return SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType();
    }

    /**
     * The switch is on only when all four options are "1", a missing option counting as "0".
     * Nothing else in this file writes enabled, so it must be called again after any of these
     * options changes.
     */
    public static void refreshOneKeyAcceptSwitch() {
        boolean acceptOrder = OptionsStore.getStringOrDefault("oneKeyAcceptOrder", "0").equals("1");
        boolean kitchenPrint = OptionsStore.getStringOrDefault("oneKeyKitchenPrint", "0").equals("1");
        boolean delivery = OptionsStore.getStringOrDefault("oneKeyDelivery", "0").equals("1");
        boolean checkout = OptionsStore.getStringOrDefault("oneKeyCheckout", "0").equals("1");
        enabled = acceptOrder && kitchenPrint && delivery && checkout;
        SdkLogger.getInstance()
                .info("一键接单开关：接单=" + acceptOrder + ", 厨打：" + kitchenPrint
                        + ", 配送: " + delivery + ", 收银: " + checkout);
    }

    /**
     * Returns the order items ready for ticket or product building. For takeout sources with
     * splitting enabled, items with takeaway sub items are replaced by those sub items, each
     * scaled by the parent quantity and grouped under one new id with a package holding the
     * parent's quantity, total and name. For other orders, combo items get group ids and a package
     * with name, total and per-package price. Non-takeout items are changed in place; the list
     * itself is always new.
     */
    private static List<Item> expandPackageItems(ProductOrderAndItems items) {
        List<Item> list = new ArrayList<>();
        List<Item> orderItems = items.getOrderItems();
        if (isTakeoutSource(items.getOrderSource())) {
            if (config.AppSettings.splitTakeawaySubItems && isSourceEnabled(items.getOrderSource())) {
                // Takeaway items with sub items are replaced by their sub items, grouped as one package
                for (Item item : orderItems) {
                    List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems = item.getOrderItemTakeawaySubItems();
                    if (ListUtil.isNotEmpty(orderItemTakeawaySubItems)) {
                        long groupUid = AmountUtils.generateLongId();
                        Iterator<ProductOrderItemTakeawaySubItem> it = orderItemTakeawaySubItems.iterator();
                        while (it.hasNext()) {
                            ProductOrderItemTakeawaySubItem subItem = it.next();
                            Item orderItem = toOrderItem(subItem);
                            // Example: a sub item of quantity 2 under a parent ordered 3 times
                            // becomes quantity 6.
                            orderItem.setProductQuantity(orderItem.getProductQuantity().multiply(item.getProductQuantity()));
                            orderItem.setGroupUId(groupUid);
                            orderItem.setGroupBatchUId(groupUid);
                            // Package uid and combo group are 0 here; the package carries the
                            // parent quantity, price (the parent's total amount) and name, and
                            // each sub item gets its own package object.
                            TicketItemPackage tip = TicketItemPackage.createTicketItemPackage(0L, 0L, item.getProductQuantity());
                            tip.setPrice(item.getProductTotalAmount());
                            tip.setName(item.getProductName());
                            orderItem.setTicketItemPackage(tip);
                            orderItem.setAttributes(subItem.getAttributes());
                            list.add(orderItem);
                        }
                        SdkLogger.getInstance().debug("外卖商品有子商品orderId=" + item.getOrderId() + ",itemId=" + item.getId());
                    } else {
                        list.add(item);
                    }
                }
            } else {
                list.addAll(orderItems);
            }
        } else {
            // Sum the total amount of each combo package
            HashMap map = new HashMap();
            Iterator<Item> it2 = orderItems.iterator();
            while (it2.hasNext()) {
                Item next = it2.next();
                // An item belongs to a combo only with a package number, a non-zero combo group
                // and a positive package uid; the second pass repeats the same test. Example:
                // items of 4.00 and 6.00 under package number "7" give a package total of 10.00.
                if (TextUtils.isEmpty(next.getPackageNo()) || next.getPackageComboGroupUid() == 0 || next.getPackageUid() <= 0) {
                } else {
                    BigDecimal decimal = (BigDecimal) map.get(next.getPackageNo());
                    if (decimal == null) {
                        map.put(next.getPackageNo(), next.getProductTotalAmount());
                    } else {
                        BigDecimal productTotalAmount = decimal.add(next.getProductTotalAmount());
                        map.put(next.getPackageNo(), productTotalAmount);
                    }
                }
            }
            HashMap map2 = new HashMap();
            Iterator<Item> it3 = orderItems.iterator();
            while (it3.hasNext()) {
                Item next2 = it3.next();
                if (!TextUtils.isEmpty(next2.getPackageNo()) && next2.getPackageComboGroupUid() != 0 && next2.getPackageUid() > 0) {
                    next2.setGroupUId(next2.getPackageComboGroupUid());
                    long packageComboGroupUid = next2.getPackageComboGroupUid();
                    // The batch id is the package number parsed as a long; a non-numeric package
                    // number keeps the combo group uid and only prints the parse error.
                    try {
                        packageComboGroupUid = Long.parseLong(next2.getPackageNo());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    next2.setGroupBatchUId(packageComboGroupUid);
                    // Combo names are cached per package number for this call, first from the
                    // session's combo groups, then from the database. The unknown-combo fallback
                    // is not cached, so each such item repeats both lookups.
                    String str = (String) map2.get(next2.getPackageNo());
                    if (str == null) {
                        if (ListUtil.isNotEmpty(RamStatic.session.comboGroups)) {
                            Iterator<SdkPromotionComboGroup> it4 = RamStatic.session.comboGroups.iterator();
                            while (true) {
                                if (!it4.hasNext()) {
                                    break;
                                }
                                SdkPromotionComboGroup next3 = it4.next();
                                if (next3.getUid() == next2.getPackageComboGroupUid()) {
                                    str = next3.getComboName();
                                    map2.put(next2.getPackageNo(), str);
                                    break;
                                }
                            }
                        }
                        if (str == null) {
                            ArrayList<SdkPromotionComboGroup> comboGroups = PromotionComboGroupDao.getInstance().queryComboList("uid=" + next2.getPackageComboGroupUid(), null);
                            if (ListUtil.isNotEmpty(comboGroups)) {
                                str = comboGroups.get(0).getComboName();
                                map2.put(next2.getPackageNo(), str);
                            } else {
                                str = ManagerApp.getInstance().getString(R.string.unknow_combo);
                            }
                        }
                    }
                    // A package number without a summed total counts as zero before the
                    // per-package price is computed.
                    BigDecimal decimal2 = (BigDecimal) map.get(next2.getPackageNo());
                    BigDecimal packageCount = next2.getPackageCount();
                    TicketItemPackage tip = TicketItemPackage.createTicketItemPackage(next2.getPackageUid(), next2.getPackageComboGroupUid(), packageCount);
                    if (decimal2 == null) {
                        decimal2 = BigDecimal.ZERO;
                    }
                    // For example a package total of 10.00 over
                    // a count of 3 gives 3.33333. A zero packageCount makes this division throw.
                    tip.setSellPrice(decimal2.divide(packageCount, 5, BigDecimal.ROUND_HALF_UP));
                    tip.setPrice(decimal2);
                    tip.setName(str);
                    next2.setTicketItemPackage(tip);
                }
                // Every item, combo or not, is added in its original order.
                list.add(next2);
            }
        }
        return list;
    }

    /**
     * Resolves the order's label (possibly through a server call) and prints kitchen items with
     * it. printItems starts empty and buildTicket fills it inside printKitchenTicket, so the print
     * may happen after this method returns.
     */
    public static void printWithTables(ProductOrderAndItems items, int printType, List<SdkRestaurantTable> tables) {
        List printItems = new ArrayList<>();
        List payments = buildPayments(items);
        resolveOrderLabel(items, label -> printKitchenTicket(items, payments, printItems, tables, printType, label));
    }

    /**
     * Only under Y mode six: actions 0 and 3 forward an offer-to-kitchen notice and action 1 an
     * invalid notice, both carrying the order id; any other action sends nothing.
     */
    public static void forwardKitchenNotice(ProductOrderAndItems items, int action) {
        if (IndustryUtils.isYModeSix()) {
            ForwardBody forwardBody2 = null;
            if (action == 0 || action == 3) {
                forwardBody2 = new ForwardBody(NoticeType.WebOrderOfferKitchen.getValue(), items.getId());
            }
            if (action == 1) {
                forwardBody2 = new ForwardBody(NoticeType.WebOrderInvalid.getValue(), items.getId());
            }
            if (forwardBody2 == null) {
                return;
            }
            HostClient.getInstance().forwardRequest(new ForwardRequest(JsonUtil.getGson().toJson(forwardBody2)));
        }
    }

    /**
     * Returns "0" when deliverState is null or the built number is empty. The default prefix "P"
     * is used only in the special, mode-one and tea-shop versions, when there is no remark (or no
     * stored order for it), no forced prefix and no configured prefix.
     */
    public static String buildOrderNumber(String deliverState, String remark, boolean forcePrefix) {
        String str;
        if (deliverState == null) {
            return "0";
        }
        // Example: in one of these versions with an empty remark, no forced prefix and an empty
        // configured prefix, state "12" gives "P12"; with a configured prefix "A" it gives "A12".
        if (IndustryUtils.isSpecialVersion() || IndustryUtils.isModeOne() || IndustryUtils.isTeaShop()) {
            if (forcePrefix) {
                str = config.AppSettings.orderNoPrefix + deliverState;
            } else {
                // A non-empty remark is treated as a web order number. The prefix then comes from
                // that order's source and day sequence when the order is stored locally.
                Productorder deliveryInfoByOrderNo = StringUtil2.isEmpty(remark) ? null
                        : TakeoutOrderDao.getInstance().getDeliveryInfoByOrderNo(remark);
                if (deliveryInfoByOrderNo != null) {
                    str = getOrderNoPrefix(deliveryInfoByOrderNo.getAllOrderSource(), deliveryInfoByOrderNo.getDaySeq()) + deliverState;
                } else if (StringUtil2.isEmpty(config.AppSettings.orderNoPrefix)) {
                    str = "P" + deliverState;
                } else {
                    str = config.AppSettings.orderNoPrefix + deliverState;
                }
            }
        } else {
            str = config.AppSettings.orderNoPrefix + deliverState;
        }
        if (TextUtils.isEmpty(str)) {
            return "0";
        }
        return str;
    }

    /**
     * Posts a meal notice for a kitchen order: the remark is the localized order-number label plus
     * the day sequence, and the detail lists product names each followed by a comma, e.g.
     * "Tea,Cake,". Uses request code 107, like sendMealNotice.
     */
    public static void sendKitchenMealNotice(KitchenOrderMo mo, ApiCallback apiCallback) {
        String string = ManagerApp.getInstance().getString(R.string.web_order_number) + mo.getDaySeq();
        String str = "";
        for (KitchenProductItem next : mo.getProductItems()) {
            str = str + next.getName() + ",";
        }
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/message/mealnotice");
        Map<String, Object> param = new HashMap<>(ApiConfig.baseParams);
        param.put("orderId", mo.getOrderId());
        param.put("orderDetail", str);
        param.put("remark", string);
        ApiClient.addRequest(url, ManagerApp.getInstance(), param, null, 107, apiCallback);
    }

    /**
     * Passes the callback the label printed for an order: "area.table", or the table alone for
     * ZIYING_PLATFORM, else the stored mark, else a day sequence that already carries the brand
     * prefix, else a number built by generateOrderNumber on a background task. Only that last case
     * answers asynchronously; all others call back before returning. A null order yields an empty
     * label.
     */
    public static void resolveOrderLabel(ProductOrderAndItems items, ResultCallback callback) {
        if (items != null) {
            if (items.getRestaurantAreaName() != null && items.getRestaurantTableName() != null) {
                callback.onResult(items.getRestaurantAreaName() + "." + items.getRestaurantTableName());
            } else if (!TextUtils.isEmpty(items.getRestaurantTableName())
                    && "ZIYING_PLATFORM".equals(items.getOrderSource())) {
                callback.onResult(items.getRestaurantTableName());
            } else {
                if (!TextUtils.isEmpty(items.getMarkNo())) {
                    callback.onResult(items.getMarkNo());
                    return;
                }
                // A day sequence that already carries the brand prefix is used as it is
                if (config.AppSettings.useServerOrderNumber && !TextUtils.isEmpty(items.getDaySeq())) {
                    // Only rule type 3 with a prefix type other than 1 is checked: a day sequence
                    // "A012" with prefix "A" is used as it is.
                    SyncUserBrandNoRule rule = UserBrandNoRuleDao.getInstance().getRuleType3();
                    if (rule != null && rule.getPrefixType().intValue() != 1) {
                        String prefix = rule.getPrefix();
                        if (!TextUtils.isEmpty(prefix) && items.getDaySeq().startsWith(prefix)) {
                            callback.onResult(items.getDaySeq());
                            return;
                        }
                    }
                }
                // The day sequence, an empty serial and the order number are passed to
                // generateOrderNumber in that order, without a forced prefix.
                fetchOrderAsync(items.getDaySeq(), "", items.getOrderNo(), false, callback);
            }
        } else {
            callback.onResult("");
        }
    }

    /**
     * Sends a delivery downgrade audit for an order, adding the audit info only when given; an
     * empty order number sends nothing.
     */
    public static void auditDeliveryDowngrade(String orderNo, int auditType, String auditInfo, ApiCallback apiCallback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "orderService/orderDeliveryDowngradeAudit";
            Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
            params.put("orderNo", orderNo);
            params.put("auditType", auditType);
            if (auditInfo != null) {
                params.put("auditInfo", auditInfo);
            }
            ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, null, apiCallback);
        }
    }

    /**
     * Same request as sendKitchenMealNotice for a web order: "area.table" or the day sequence as
     * label, product names each followed by a comma as detail, and the order id as key.
     */
    public static void sendMealNotice(ProductOrderAndItems items, ApiCallback apiCallback) {
        String daySeq = items.getDaySeq();
        String label = items.getRestaurantAreaName() != null && items.getRestaurantTableName() != null
                ? items.getRestaurantAreaName() + "." + items.getRestaurantTableName() : daySeq;
        String remark = ManagerApp.getInstance().getString(R.string.web_order_number) + label;
        String detail = "";
        for (Item item : items.getOrderItems()) {
            detail = detail + item.getProductName() + ",";
        }
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/message/mealnotice");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("orderId", items.getId());
        params.put("orderDetail", detail);
        params.put("remark", remark);
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, 107, apiCallback);
    }

    /**
     * The source filter passes when either side has no source or the order's source contains the
     * filter's code; a null state filter passes every state. The order state is unboxed and must
     * be non-null.
     */
    public static boolean matchesSourceAndState(ProductOrderAndItems items, OrderSource source, OrderState state) {
        String orderSource = items.getOrderSource();
        int orderState = items.getState();
        if (source != null && orderSource != null && !orderSource.contains(source.getOrderSource())) {
            return false;
        }
        return state == null || state.getOrderState().contains(orderState);
    }

    /**
     * Returns the number printed on an order. With useServerOrderNumber it asks the server,
     * sending the account and either the stored order's web number with its manner style or
     * delivery platform, or the serial sn when no stored order is found, and waits at most 30
     * seconds. Any exception, an unsuccessful reply or the setting being off falls back to
     * buildOrderNumber, with the web order number in the remark position.
     */
    public static String generateOrderNumber(String number, String sn, String webOrderNo, boolean forcePrefix) {
        try {
            if (config.AppSettings.useServerOrderNumber) {
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/orderNumber/generateOrderTableNumber");
                Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
                params.put("account", RamStatic.valririoAccount.getAccount());
                Productorder productorder;
                if (!TextUtils.isEmpty(webOrderNo)) {
                    productorder = TakeoutOrderDao.getInstance().getDeliveryInfoByOrderNo(webOrderNo);
                } else {
                    productorder = null;
                }
                if (productorder != null) {
                    params.put("webNo", webOrderNo);
                    if (!TextUtils.isEmpty(productorder.getMannerStyle())) {
                        params.put("mannerStyle", productorder.getMannerStyle());
                    } else {
                        params.put("deliveryPlatform", productorder.getDeliveryPlatform());
                    }
                } else {
                    params.put("sn", sn);
                }
                RequestFuture future = RequestFuture.newFuture();
                ApiFutureRequest2 request = new ApiFutureRequest2<>(url, params, null, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
                ManagerApp.getRequestQueue().add(request);
                ApiRespondData data = (ApiRespondData) future.get(30000L, TimeUnit.MILLISECONDS);
                if (data.isSuccess()) {
                    // The number is read from the result field of the raw JSON reply and returned
                    // without further checks.
                    String orderNumber = JsonUtil.getString(data.getRaw(), "result");
                    SdkLogger.getInstance().info("\u83b7\u53d6\u724c\u53f7\uff1a" + orderNumber);
                    return orderNumber;
                }
            }
        } catch (Exception ignored) {
            // falls back to the locally built number
        }
        return buildOrderNumber(number, webOrderNo, forcePrefix);
    }

    /**
     * For each order still in state 0, reports it as received to the server and stores whatever
     * state the server returns; errors are only logged. The requests are asynchronous, so the
     * stored states change after this method returns.
     */
    protected static void refreshNewOrderStates(List<ProductOrderAndItems> list) {
        Iterator<ProductOrderAndItems> iterator = list.iterator();
        while (iterator.hasNext()) {
            Productorder productorder = iterator.next();
            if (productorder.getState().intValue() == 0) {
                String orderNo = productorder.getOrderNo();
                postNewOrderReceived(orderNo, null, new ApiCallback() {
                    @Override
                    public void error(ApiRespondData data) {
                        Logger2.debug("chl", "received error");
                    }

                    @Override
                    public void success(ApiRespondData data) {
                        OrderStateResult result = (OrderStateResult) data.getResult();
                        if (result != null) {
                            int state = result.getState();
                            TakeoutOrderDao.getInstance().updateState(orderNo, state);
                        }
                    }
                });
            }
        }
    }

    /**
     * Only when numbers are built locally: takeout and ZIYING-prefixed sources get
     * getOrderNoPrefix in front of the day sequence, while other sources, and setups that number
     * on the server, return it unchanged. Example: prefix "M" and day sequence "15" give "M15".
     */
    public static String appendOrderNoPrefix(String orderSource, String daySeq) {
        if (!config.AppSettings.useServerOrderNumber) {
            if (isTakeoutSource(orderSource)) {
                daySeq = getOrderNoPrefix(orderSource, daySeq) + daySeq;
            } else if (StringUtil2.isNotEmpty(orderSource) && orderSource.startsWith("ZIYING")) {
                daySeq = getOrderNoPrefix(orderSource, daySeq) + daySeq;
            }
        }
        return daySeq;
    }

    /**
     * Reports a meal as complete with request code 108.
     */
    public static void completeMeal(String orderNo, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "orderService/mealComplete");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("orderNo", orderNo);
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, 108, apiCallback);
    }

    /**
     * Builds a parenthesised OR of delivery types, widened with type-3 orders that have a delivery
     * time when any listed type is in the delivery list, or a reservation time when any is in the
     * pickup list. Example: types 0 and 4, both in the delivery list, give "(deliveryType=0 OR
     * deliveryType=4 OR (deliveryType = 3 AND deliveryTime > 0))". A null type gives an empty
     * string.
     */
    protected static String buildDeliveryTypeSql(OrderDeliveryType orderDeliveryType) {
        StringBuffer stringBuffer = new StringBuffer();
        if (orderDeliveryType != null) {
            List<Integer> deliveryTypes = orderDeliveryType.getDeliveryTypes();
            int size = deliveryTypes.size();
            boolean hasPickupSelf = false;
            if (size == 1) {
                stringBuffer.append("(deliveryType = " + deliveryTypes.get(0));
            } else {
                for (int i = 0; i < size; i++) {
                    int intValue = deliveryTypes.get(i).intValue();
                    if (i == 0) {
                        stringBuffer.append("(deliveryType=" + intValue + " OR ");
                    } else if (i == size - 1) {
                        stringBuffer.append("deliveryType=" + intValue);
                    } else {
                        stringBuffer.append("deliveryType=" + intValue + " OR ");
                    }
                }
            }
            Iterator<Integer> it = deliveryTypes.iterator();
            boolean hasDelivery = false;
            while (it.hasNext()) {
                int intValue2 = it.next().intValue();
                if (orderDeliveryType.buildDeliveryTypeList().contains(Integer.valueOf(intValue2))) {
                    hasDelivery = true;
                }
                if (orderDeliveryType.buildPickupSelfTypeList().contains(Integer.valueOf(intValue2))) {
                    hasPickupSelf = true;
                }
            }
            if (hasDelivery) {
                stringBuffer.append(" OR (deliveryType = 3 AND deliveryTime > 0)");
            }
            if (hasPickupSelf) {
                stringBuffer.append(" OR (deliveryType = 3 AND reservationTime > 0)");
            }
            stringBuffer.append(")");
            Logger2.info("getOrderDeliveryTypeSql:" + stringBuffer.toString());
        }
        return stringBuffer.toString();
    }

    /**
     * Shared by the state-change calls: posts the order number with the base parameters and the
     * default retry policy, parses the reply as OrderStateResult and reports under the given
     * request code.
     */
    private static void requestOrderState(String url, String orderNo, Integer requestCode, ApiCallback apiCallback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("orderNo", orderNo);
        ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), params, OrderStateResult.class, requestCode, apiCallback, ApiRequest.defaultRetryPolicy());
    }

    /**
     * Formats an "order from" label for the source. ZIYING_MINIAPP gives an empty label,
     * ZIYING_WHOLESALE its own text, and any unlisted source, null included, the own-shop name.
     */
    public static String getTakeoutOrderLabel(String orderSource) {
        Context instance = ManagerApp.getInstance();
        String ziyingName = instance.getResources().getString(R.string.order_source_ziying);
        String eleName = instance.getResources().getString(R.string.order_source_ele);
        String meituanName = instance.getResources().getString(R.string.order_source_meituan);
        String baiduName = instance.getResources().getString(R.string.order_source_baidu);
        String koubeiName = instance.getResources().getString(R.string.order_source_koubei);
        String eleBeName = instance.getResources().getString(R.string.order_source_eleBe);
        String ziyingPlatformName = instance.getResources().getString(R.string.order_source_ziying_platform);
        String douyinName = instance.getResources().getString(R.string.order_source_douyin);
        String douyinHourName = instance.getResources().getString(R.string.order_source_douyin_hour);
        String jingdongName = instance.getResources().getString(R.string.order_source_jingdong);
        String uberName = instance.getResources().getString(R.string.order_source_uber);
        String foodpandaName = instance.getResources().getString(R.string.order_source_foodpanda);
        String grabfoodName = instance.getResources().getString(R.string.order_source_grabfood);
        if ("BAIDU_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, baiduName);
        }
        if ("MEITUAN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, meituanName);
        }
        if ("ELEME_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, eleName);
        }
        if ("ZIYING_MINIAPP".equals(orderSource)) {
            return "";
        }
        if ("ZIYING_WHOLESALE".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_from_whole);
        }
        if ("KOUBEI_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, koubeiName);
        }
        if ("ELEBE_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, eleBeName);
        }
        if ("ZIYING_PLATFORM".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, ziyingPlatformName);
        }
        if ("DOUYIN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, douyinName);
        }
        if ("DOUYIN_HOUR".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, douyinHourName);
        }
        if ("JDDJ_MIAOSONG".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, jingdongName);
        }
        if ("UBER_EATS".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, uberName);
        }
        if ("FOOD_PANDA".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, foodpandaName);
        }
        if ("GRAB_FOOD".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, grabfoodName);
        }
        return ManagerApp.getInstance().getString(R.string.takeout_order_from, ziyingName);
    }

    /**
     * Only one source with plat type 8 gets its special label; everything else defers to
     * getTakeoutOrderLabel.
     */
    public static String getTakeoutOrderLabelWithType(String orderSource, int orderSourceType) {
        if ("ELEME_WAIMAI".equals(orderSource) && orderSourceType == 8) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, ManagerApp.getInstance().getString(R.string.order_source_tfs));
        }
        return getTakeoutOrderLabel(orderSource);
    }

    /**
     * Prints the delivery receipt when printType is 2 or the delivery-receipt option is on,
     * otherwise only logs the skip. The item list starts empty and buildTicket fills it, so the
     * print runs once the label has been resolved.
     */
    public static void printSmallTicket(final ProductOrderAndItems items, final int printType, final boolean printFlag) {
        if (printType == 2 || OptionsStore.getStringOrDefault("deliveryReceiptPrintEnabled", "0").equals("1")) {
            List smallPayments = buildPayments(items);
            final List smallPromotions = new ArrayList<>();
            resolveOrderLabel(items, new ResultCallback() {
                public void onResult(String str) {
                    printTicketForDelivery(items, smallPayments, smallPromotions, printType, printFlag, str);
                }
            });
            return;
        }
        SdkLogger.getInstance().debug(items.getWebOrderNo() + "配送小票打印已关闭，跳过打印任务");
    }

    /**
     * Bare localized source name; unlisted sources, including every ZIYING code except
     * ZIYING_PLATFORM, give the own-shop name.
     */
    public static String getOrderSourceName(String orderSource) {
        if ("BAIDU_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_baidu);
        }
        if ("MEITUAN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_meituan);
        }
        if ("ELEME_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_ele);
        }
        if ("KOUBEI_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_koubei);
        }
        if ("ELEBE_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_eleme_retail);
        }
        if ("ZIYING_PLATFORM".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_ziying_platform);
        }
        if ("DOUYIN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_douyin);
        }
        if ("DOUYIN_HOUR".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_douyin_hour);
        }
        if ("JDDJ_MIAOSONG".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_jingdong);
        }
        if ("AOXIANG".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_aoxiang);
        }
        if ("UBER_EATS".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_uber);
        }
        if ("FOOD_PANDA".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_foodpanda);
        }
        if ("GRAB_FOOD".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_grabfood);
        }
        return ManagerApp.getInstance().getString(R.string.order_source_ziying);
    }

    /**
     * Prints labels for an order: first one job for the default printer with all expanded items,
     * then one job per label printer configured on the items' categories and present in
     * PrintConfig.labelPrinters. Self-pickup tickets print nothing when there is no reservation
     * time, check mode is on and self-order labels are off.
     */
    public static void printLabel(Ticket ticket, ProductOrderAndItems paai) {
        if (paai.getReservationTime() != null || !config.AppSettings.isCheckModeOn() || config.AppSettings.printSelfOrderLabel) {
        } else {
            SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
            if (sdkTicketDeliveryType != null && sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType())) {
                SdkLogger.getInstance().info("printReceiptLabel -》堂食不打印");
                return;
            }
        }
        List<Item> paaiItems = expandPackageItems(paai);
        PrinterManager appServices = PrintConfig.printManager;
        appServices.addPrintJob(new LabelTicketPrinter(ticket, paaiItems, paai, 0));
        // 判断有无指定打印机

        CateDao cateDao = CateDao.getInstance();

        HashMap<Long, List<Item>> printerItemsMap = new HashMap<>();
        for (Item item : paaiItems) {
            // Categories are looked up by product uid, and each category's comma-separated printer
            // uids collect the item, so an item in two categories naming the same printer is
            // listed twice for that printer.
            List<SyncCate> cates = cateDao.queryCates("productUid=?", new String[]{item.getProductUid() + ""});
            if (cates.size() <= 0) {
                continue;
            }
            for (SyncCate cate : cates) {
                String uids = cate.getLabelPrinterUids();
                if (TextUtils.isEmpty(uids)) {
                    continue;
                }

                String[] uidArray = uids.split(",");
                for (String uidStr : uidArray) {
                    Long uid = Long.parseLong(uidStr);
                    List<Item> items = printerItemsMap.get(uid);
                    if (items == null) {
                        items = new ArrayList<>(5);
                    }
                    items.add(item);

                    printerItemsMap.put(uid, items);
                }
            }
        }

        Set<Long> printerUids = printerItemsMap.keySet();
        for (Long printerUid : printerUids) {
            List<Item> printItems = printerItemsMap.get(printerUid);
            if (printItems == null || printItems.size() == 0) {
                continue;
            }

            // 重要：判断是否容器内存中存在同个打印机
            for (SdkUserLabelPrinter sdkUserLabelPrinter : PrintConfig.labelPrinters) {
                long u = sdkUserLabelPrinter.getUid();
                // Comparing the long with the Long unboxes, so this is a value comparison; the
                // first matching printer gets the job.
                if (u == printerUid) {
                    appServices.addJobForPrinter(new LabelTicketPrinter(ticket, printItems, paai, u), u);
                    break;
                }
            }
        }
    }

    /**
     * Sends one kitchen order to a cross-store display: the printer's bakeKds JSON supplies the
     * target client number and user, the kitchen order is serialized as the print content under a
     * new uid, and the request is queued under tag.
     */
    public static void uploadCrossStorePrint(KitchenOrder kitchenOrder, LocalUserPrinter localUserPrinter, String tag) {
        List<KdsBakePrintInfo> printInfos = new ArrayList<>();

        KdsBakePrintInfo printInfo = new KdsBakePrintInfo();
        long uid = AmountUtils.generateLongId();
        printInfo.setUid(uid);

        KdsBakeResult kdsBakeResult = JsonUtil.getGson().fromJson(localUserPrinter.getBakeKds(), KdsBakeResult.class);
        if (kdsBakeResult != null) {
            printInfo.setKdsNo(kdsBakeResult.getClientNo());
            printInfo.setToUserId(kdsBakeResult.getUserId());
        }

        printInfo.setPrintContent(JsonUtil.getGson().toJson(kitchenOrder));
        printInfos.add(printInfo);

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/crossStorePrint/addCrossStorePrintInfo");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("printInfos", printInfos);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, params, SdkCustomer.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Plat type 8 on one source is tested first; sub type 10 then gives the group-buying names for
     * two sources; everything else falls back to getOrderSourceName.
     */
    public static String getOrderSourceNameBySubType(String orderSource, int orderType, Integer subType) {
        if ("ELEME_WAIMAI".equals(orderSource) && orderType == 8) {
            return ManagerApp.getInstance().getString(R.string.order_source_tfs);
        } else if (subType != null && subType == 10) {
            if ("ELEME_WAIMAI".equals(orderSource)) {
                return ManagerApp.getInstance().getString(R.string.order_source_ele_baopintuan);
            } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
                return ManagerApp.getInstance().getString(R.string.order_source_meituan_pinhaofan);
            }
        }
        return getOrderSourceName(orderSource);
    }

    /**
     * Applies a pushed refund update to a stored takeout order: refund logs, weight refund data,
     * refund requests and state are copied onto the stored copy in memory, not saved here. When
     * isDeliveryInProgress accepts the state and refund requests exist, state 4 reprints a refund
     * receipt from the saved ticket and its items, while other states print one from a freshly
     * built ticket through processRefund.
     */
    public static void onRefundUpdate(ProductOrderInfo productOrderInfo) {
        if (productOrderInfo == null || productOrderInfo.getProductOrder() == null) {
            return;
        }

        //过滤店内堂食订单
        if (!WebOrderHelper.isTakeoutSource(productOrderInfo.getProductOrder().getOrderSource())) {
            return;
        }

        Integer state = productOrderInfo.getProductOrder().getState();
        if (state == null) {
            return;
        }

        TakeoutOrderDao takeoutOrderDao = TakeoutOrderDao.getInstance();
        ProductOrderAndItems existence = takeoutOrderDao.getById(productOrderInfo.getProductOrder().getId());
        if (existence == null) {
            return;
        }

        existence.setProductOrderPayInfoRefundLogList(productOrderInfo.getProductOrderPayInfoRefundLogList());
        existence.setWeightRefundRequest(productOrderInfo.getWeightRefundRequest());
        existence.setProductOrderWeightRefundRequestItemList(productOrderInfo.getProductOrderWeightRefundRequestItemList());
        existence.setProductOrderPayInfoWeightRefundLogList(productOrderInfo.getProductOrderPayInfoWeightRefundLogList());
        existence.setProductOrderRefundRequestList(productOrderInfo.getProductOrderRefundRequestList());
        existence.setState(state);

        if (WebOrderHelper.isDeliveryInProgress(state)
                && ListUtil.isNotEmpty(productOrderInfo.getProductOrderRefundRequestList())) {
            if (state != 4) {
                processRefund(existence);
            } else {
                TicketDao ticketDao = TicketDao.getInstance();
                List<Ticket> tickets = ticketDao.queryTickets("webOrderNo=?", new String[]{existence.getOrderNo()});
                if (ListUtil.isNotEmpty(tickets)) {
                    Ticket ticket = tickets.get(0);
                    SettingsService.getInstance();
                    TicketItemTable ticketItemTable = TicketItemTable.getInstance();
                    List<SdkTicketItem> ticketItems = ticketItemTable.queryTicketItems("ticketUid=?",
                            new String[]{ticket.getSdkTicket().getUid() + ""});
                    WebOrderRefundPrinter printer = new WebOrderRefundPrinter(ticket, existence,
                            ticketItems, 8);
                    PrintConfig.printManager.addPrintJob(printer);
                }
            }
        }
    }

    /**
     * Creates a logistics order for a web order: null cargo number and weight are sent as zero,
     * and each item is converted with the order's packaging flag. An order without a number sends
     * nothing.
     */
    public static void addLogisticsOrder(ProductOrderAndItems order, long webOrderUid, String orderNo,
                                         Integer what, ApiCallback callback) {
        String oNo = order.getOrderNo();
        if (TextUtils.isEmpty(oNo)) {
            return;
        }

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/addByProductOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("webOrderNo", oNo);
        params.put("logisticsOrderUid", webOrderUid);
        params.put("cargoType", order.getCargoType());

        BigDecimal cargoNum = order.getCargoNum();
        params.put("cargoNum", cargoNum == null ? BigDecimal.ZERO : cargoNum);

        BigDecimal cargoWeight = order.getCargoWeight();
        params.put("cargoWeight", cargoWeight == null ? BigDecimal.ZERO : cargoWeight);

        List<Item> items = order.getOrderItems();
        List<ProductOrderAddItem> addItems = new ArrayList<>(items.size());
        for (Item item : items) {
            ProductOrderAddItem addItem = ProductOrderAddItem.fromProductOrderItem(item, order.getIsNeedPackage());
            addItems.add(addItem);
        }
        params.put("items", addItems);
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, TakeoutDeliverOrder.class, what, callback);
    }

    /**
     * Returns the pass uid of the first pass product in the selling session with this product uid,
     * or 0 when there is no session, no pass products or no match.
     */
    public static long getPromotionPassUid(long productUid) {
        SellingManager sellingManager = RamStatic.sdkClientContext;
        if (sellingManager != null) {
            List<Product> passProducts = sellingManager.passProducts;
            if (!ListUtil.isNotEmpty(passProducts)) {
                return 0;
            }

            for (Product product : passProducts) {
                if (product.getSdkProduct().getUid() == productUid) {
                    return product.getPromotionPassProductUid();
                }
            }
        }
        return 0;
    }

    /**
     * Prints a refund receipt once the label is resolved; the item list starts empty and
     * buildTicket fills it inside printRefundTicket.
     */
    public static void processRefund(ProductOrderAndItems productOrderAndItems) {
        List<SdkTicketPayment> payments = buildPayments(productOrderAndItems);
        final List<Object> sdkLabelTickets = new ArrayList<>();
        resolveOrderLabel(productOrderAndItems, (printer) -> printRefundTicket(productOrderAndItems, payments, sdkLabelTickets, printer));
    }

    /**
     * Saves each incoming order and sorts it by the save result: 1 collects it for automatic
     * processing and starts the customer comment lookup; 0 adds it to the alert lists (state-3
     * takeout orders also to alertOrderList) and hands it to reverseWebOrder. A missing day
     * sequence is first filled from the stored order. The collected orders then go to the order
     * queue, the pending-order queue or an immediate received report, depending on settings.
     */
    public static synchronized List<ProductOrderAndItems> autoProcessOrders(final List<ProductOrderAndItems> orderList,
                                                                            final List<ProductOrderAndItems> alertOrderList,
                                                                            final List<ProductOrderAndItems> alertAllOrderList) {
        final List<ProductOrderAndItems> autoOrderList = new ArrayList<>();
        for (ProductOrderAndItems order : orderList) {

            if (TextUtils.isEmpty(order.getDaySeq()) && !TextUtils.isEmpty(order.getOrderNo())){
                TakeoutOrderDao takeoutOrderDao = TakeoutOrderDao.getInstance();
                Productorder productorder = takeoutOrderDao.getByOrderNo(order.getOrderNo());
                if (productorder != null){
                    if (!TextUtils.isEmpty(productorder.getDaySeq())){
                        order.setDaySeq(productorder.getDaySeq());
                    }
                }
            }

            // The result code picks the branch below; values other than 1 and 0 leave the order
            // out of every list.
            int res = TakeoutOrderDao.getInstance().saveOrder(order);

            if (res == 1) {
                autoOrderList.add(order);

                appendCustomerToComment(order);

            } else if (res == 0) {
                if (alertAllOrderList != null){
                    alertAllOrderList.add(order);
                }
                if (WebOrderHelper.isTakeoutSource(order.getOrderSource()) && order.getState().equals(3)) {
                    if (alertOrderList != null){
                        alertOrderList.add(order);
                    }
                }
                reverseWebOrder(order);
            }
        }
        Logger2.debug("dev", "OrderAutoProcessHelper autoOrderList size >>>>>>>>>> " + autoOrderList.size());
        // The order queue is used only when it is enabled and a cashier is logged in; with the
        // take-out settings' auto processing on, its queue takes them. Otherwise the states are
        // synced at once.
        if (settings.AppSettings.isOrderQueueEnabled() && RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            OrderQueue.getInstance().enqueueAll(autoOrderList);
        } else if (settings.AppSettings.isAutoSetting()) {
            app.order.state.PendingOrderQueue.getInstance().addOrders(autoOrderList);
        } else {
            refreshNewOrderStates(autoOrderList);
        }
        return autoOrderList;
    }

    /**
     * A non-zero payMethodCode on the order wins: its code is set and the name comes from the
     * first matching entry in RamStatic.sdkPayMethods, leaving the name unset when none matches.
     * Otherwise the caller's default name and code are used.
     */
    private static void setPayMethod(ProductOrderAndItems order, SdkTicketPayment payment, String defaultPayMethod, int defaultCode) {
        Integer payMethodCode = order.getPayMethodCode();

        if (payMethodCode != null && payMethodCode != 0) {
            payment.setPayMethodCode(payMethodCode);
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                if (payMethod.getCode().equals(payMethodCode)) {
                    payment.setPayMethod(payMethod.getApiName());
                    break;
                }
            }
        } else {
            payment.setPayMethod(defaultPayMethod);
            payment.setPayMethodCode(defaultCode);
        }
    }

    /**
     * Reads only the first stored invoice setting; true only when its third-party flag is exactly
     * 1.
     */
    public static boolean isThirdOrderInvoiceEnabled() {
        ArrayList<SyncInvoiceUserSetting> list = InvoiceUserSettingDao.getInstance().queryInvoiceSettings(null, null);
        if (ListUtil.isNotEmpty(list)) {
            SyncInvoiceUserSetting setting = list.get(0);
            Integer flag = setting.getThirdOrderInvoiceEnable();
            if (flag != null && flag == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the refund agreement for an order, parsed as OrderCurrentState, under request code 11.
     */
    public static void agreeRefund(String orderNo, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/refundAgree");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, OrderCurrentState.class, 11, callback);
    }

    /**
     * Tag-based twin of queryCustomer: the result goes to listeners of tag instead of a callback,
     * and common parameters replace the default ones.
     */
    public static void queryCustomerByNumber(String customerNumber, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerNumber", customerNumber);

        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, params, SdkCustomer.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * True when no lead time is configured, for orders with neither reservation nor delivery time,
     * or when the reservation time (checked first) or else the delivery time is less than the lead
     * time away. A time already past gives a negative difference and so true. Example: a 30-minute
     * lead with a reservation 20 minutes ahead gives true, 45 minutes ahead false.
     */
    public static boolean isWithinDeliveryWindow(ProductOrderAndItems productOrderAndItems) {
        int payPrintAheadMinutes = config.AppSettings.reservationAheadMinutes;
        if (payPrintAheadMinutes <= 0) {
            return true;
        }

        boolean isReservation = productOrderAndItems.getReservationTime() != null
                || productOrderAndItems.getDeliveryTime() != null;
        if (isReservation) {
            // 判断距离预约时间是否超过xx分钟
            long thresholdMillis = config.AppSettings.reservationAheadMinutes * 60 * 1000L;
            if (productOrderAndItems.getReservationTime() != null) {
                // 预约时间距离当前时间的毫秒数
                long timeDifference = productOrderAndItems.getReservationTime().getTime() - System.currentTimeMillis();
                return timeDifference < thresholdMillis;
            } else if (productOrderAndItems.getDeliveryTime() != null) {
                // 送货时间距离当前时间的毫秒数
                long timeDifference = productOrderAndItems.getDeliveryTime().getTime() - System.currentTimeMillis();
                return timeDifference < thresholdMillis;
            } else {
                return false;
            }
        } else {
            // 普通订单
            return true;
        }
    }

    /**
     * Maps a payment method text to a display name: known names case-insensitively, channel
     * methods with the prefix tested below by the backup pay method's show name when isEStore,
     * otherwise by the middle part of a three-part dotted name. Anything unresolved falls to the
     * pay info's method name, then to the generic online-pay text.
     */
    public static String getPayMethodDisplayName(String payMethod, OrderPayInfo orderPayInfo, boolean isEStore) {
        if (payMethod != null) {
            if (payMethod.equalsIgnoreCase("Cash")) {
                return ManagerApp.getInstance().getString(R.string.pay_face);
            } else if (payMethod.equalsIgnoreCase("CustomerBalance")) {
                return ManagerApp.getInstance().getString(R.string.pay_type_estore_customer);
            } else if (payMethod.equalsIgnoreCase("AliPay")
                    || payMethod.equalsIgnoreCase("FastAliPay")) {
                return ManagerApp.getInstance().getString(R.string.pay_type_estore_alipay);
            } else if (payMethod.equalsIgnoreCase("Wxpay")) {
                return ManagerApp.getInstance().getString(R.string.pay_type_estore_weixin);
            } else if (payMethod.startsWith("pospalopenpay")) {
                //渠道的支付方式名称
                if (isEStore) {
                    List<SdkCustomerPayMethod> onlinePayMethods = RamStatic.payMethodsBackup;
                    for (SdkCustomerPayMethod customerPayMethod : onlinePayMethods) {
                        if (customerPayMethod.getName().equals(payMethod)) {
                            if (!TextUtils.isEmpty(customerPayMethod.getShowName())) {
                                return customerPayMethod.getShowName();
                            }
                            break;
                        }
                    }
                }

                // Example: a channel method "<prefix>.Card.01" splits into three parts and shows
                // "Card"; any other part count falls through to the pay info or online-pay name.
                final String[] payMethodNamePartialList = payMethod.split("\\.");
                if (payMethodNamePartialList.length == 3) {
                    return payMethodNamePartialList[1];
                }
                ManagerApp.getInstance().getString(R.string.online_pay);
            } else if (payMethod.equalsIgnoreCase("购物卡")) {
                return ManagerApp.getInstance().getString(R.string.pay_type_shopping_card);
            } else if (payMethod.equalsIgnoreCase("PlatformBalance")) {
                return ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay);
            }
        }

        if (orderPayInfo != null && orderPayInfo.getPayMethodName() != null) {
            return orderPayInfo.getPayMethodName();
        }

        return ManagerApp.getInstance().getString(R.string.online_pay);
    }

    /**
     * Queues a cancel request; returns false only for an empty order number and true once queued,
     * not when the server accepts it. The reply goes to listeners of tag.
     */
    public static boolean cancelOrder(String orderNo, String tag) {
        String url = ApiConfig.baseUrl + "orderService/orderCancel";
        return requestOrderStatus(url, orderNo, tag);
    }

    /**
     * Cancels a logistics order with reason id and text, reporting under what.
     */
    public static void cancelLogisticsOrder(long webOrderUid, int cancelReasonId, String cancelReason, Integer what, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/cancelLogisticsOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("logisticsOrderUid", webOrderUid);
        params.put("cancelReasonId", cancelReasonId);
        params.put("cancelReason", cancelReason);
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, what, callback);
    }

    /**
     * Queues a complete request, with the same return rule as cancelOrder.
     */
    public static boolean completeOrder(String orderNo, String tag) {
        String url = ApiConfig.baseUrl + "orderService/orderComplete";
        return requestOrderStatus(url, orderNo, tag);
    }

    /**
     * Callback form of cancelOrder through requestOrderState, with what as the request code and
     * the default retry policy.
     */
    public static void requestCancel(String orderNo, final Integer what, final ApiCallback callback) {
        if (!TextUtils.isEmpty(orderNo)) {
            Logger2.debug("dev", "发起请求！！！！");
            String url = ApiConfig.baseUrl + "orderService/orderCancel";
            requestOrderState(url, orderNo, what, callback);
        }
    }

    /**
     * Returns the order-number prefix for a source. With brandNoRuleEnabled, rule type 3 is read
     * and, when its prefix type is not 1, its prefix alone decides, an empty prefix giving "".
     * Otherwise per-source prefixes from the rule apply, with fixed one- or two-letter fallbacks
     * for five sources and "" for all others. Example: with no rule loaded, the last case of the
     * switch gives "DH".
     */
    public static String getOrderNoPrefix(String orderSource, String tfsIMUserId) {
        String prefix = "";
        boolean hasSource = StringUtil2.isNotEmpty(orderSource) && StringUtil2.isNotEmpty(orderSource);
        if (!hasSource) {
            return prefix;
        }

        SyncUserBrandNoRule syncUserBrandNoRule;
        if (config.AppSettings.brandNoRuleEnabled) {
            syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getRuleType3();
        } else {
            syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getRuleType1();
        }

        // brandNoRuleEnabled is tested again, so rule type 1 never takes this early return
        // whatever its prefix type.
        if (syncUserBrandNoRule != null && config.AppSettings.brandNoRuleEnabled && syncUserBrandNoRule.getPrefixType() != 1) {
            if (!TextUtils.isEmpty(syncUserBrandNoRule.getPrefix())) {
                return syncUserBrandNoRule.getPrefix();
            } else {
                return prefix;
            }
        }

        // A string switch throws on null, but the check above has already returned for null and
        // empty sources.
        switch (orderSource) {
            case "ELEME_WAIMAI": {
                if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getElemePrefix())) {
                    //取配置版本号前缀
                    prefix = syncUserBrandNoRule.getElemePrefix();
                } else {
                    //饿了么兜底 前缀
                    prefix = "E";
                }
            }
            break;
            case "MEITUAN_WAIMAI": {
                if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getMeituanPrefix())) {
                    //取配置版本号前缀
                    prefix = syncUserBrandNoRule.getMeituanPrefix();
                } else {
                    //美团兜底 前缀
                    prefix = "M";
                }
            }
            break;
            case "KOUBEI_WAIMAI": {
                //口碑前缀统一K
                prefix = "K";
            }
            break;
            case "JDDJ_MIAOSONG": {
                if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getJddjPrefix())) {
                    //取配置版本号前缀
                    prefix = syncUserBrandNoRule.getJddjPrefix();
                } else {
                    //京东到家兜底 前缀
                    prefix = "J";
                }
            }
            break;
            case "DOUYIN_WAIMAI": {
                if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getDouyinPrefix())) {
                    //取配置版本号前缀
                    prefix = syncUserBrandNoRule.getDouyinPrefix();
                } else {
                    //抖音兜底 前缀
                    prefix = "D";
                }
            }
            break;
            case "DOUYIN_HOUR":
                if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getDouyinHourPrefix())) {
                    //取配置版本号前缀
                    prefix = syncUserBrandNoRule.getDouyinHourPrefix();
                } else {
                    //抖音到店兜底 前缀
                    prefix = "DH";
                }
        }

        return prefix;
    }

    /**
     * Queues a shipping request, with the same return rule as cancelOrder.
     */
    public static boolean shipOrder(String orderNo, String tag) {
        String url = ApiConfig.baseUrl + "orderService/orderShipping";
        return requestOrderStatus(url, orderNo, tag);
    }

    /**
     * Decides whether an order may move on, based on its extension times. States 8 and 5 wait for
     * the self-take average prepare time and state 100 for the preparation time; the times are
     * compared as text with the current datetime, so both must use one sortable layout. Without
     * those times, state 100 orders of one platform with delivery type 0 are held back, and
     * everything else is ready.
     */
    public static boolean isReadyToDispatch(ProductOrderAndItems order) {
        SdkTakeoutOrderExt sdkTakeoutOrderExt = getTakeoutOrderExt(order);
        Integer state = order.getState();
        String currentTime = DateUtil.getNowDateTime();

        if (sdkTakeoutOrderExt != null) {
            SdkWaimaiTimes clientOrderTimes = sdkTakeoutOrderExt.getWaimaiTimes();
            // 自取订单准备时间
            if (state == 8 || state == 5) {

                if (clientOrderTimes != null && clientOrderTimes.getSelfTakeAvgPrepareDate() != null) {
                    boolean ready = clientOrderTimes.getSelfTakeAvgPrepareDate().compareTo(currentTime) <= 0;
                    if (!ready) {
                        logActionTimeCheckFailed(order, state, clientOrderTimes, currentTime, "厨打制作时间未到，selfTakeAvgPrepareDate>now");
                    }
                    return ready;
                }
            }
            else if (state.intValue() == 100) {
                if (clientOrderTimes != null && clientOrderTimes.getPreparationDate() != null) {
                    boolean ready = clientOrderTimes.getPreparationDate().compareTo(currentTime) <= 0;
                    if (!ready) {
                        logActionTimeCheckFailed(order, state, clientOrderTimes, currentTime, "配送时间未到，preparationDate>now");
                    }
                    return ready;
                }
            }
        }

        if (isMeituanWaimai(order) && state != 8 && state != 5) {
            if (state == 100) {
                logActionTimeCheckFailed(order, state, null, currentTime, "美团自配送无配送时间，拦截配送");
                return false;
            }
        }
        return  true;
    }

    /**
     * Order types 1 and 2, and type 3 with a reservation time, follow the scheduled-print setting;
     * every other case follows the default-print option.
     */
    public static boolean checkPrintPermission(int orderType, Date reservationTime) {
        if (orderType == 2 || orderType == 1) {
            return settings.AppSettings.isScheduledPrintEnabled();
        } else if (orderType == 3 && reservationTime != null) {
            return settings.AppSettings.isScheduledPrintEnabled();
        } else {
            return OptionsStore.getStringOrDefault("defaultPrintEnabled", "0").equals("1");
        }
    }

    /**
     * Queues a received request, with the same return rule as cancelOrder.
     */
    public static boolean receiveOrder(String orderNo, String tag) {
        String url = ApiConfig.baseUrl + "orderService/orderReceived";
        return requestOrderStatus(url, orderNo, tag);
    }

    /**
     * Callback form of completeOrder through requestOrderState; an empty order number sends
     * nothing.
     */
    public static void requestComplete(String orderNo, final Integer what, final ApiCallback callback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "orderService/orderComplete";
            requestOrderState(url, orderNo, what, callback);
        }
    }

    /**
     * Takeout sources other than the seven listed use the item's average price: total over
     * quantity at 2 places half-up, e.g. 10.00 for 3 gives 3.33. Non-takeout orders and the seven
     * listed sources use the e-shop sell price when positive, else the local sell price found by
     * product uid.
     */
    public static BigDecimal getUnitPrice(String orderSource, Item item) {

        if (!isTakeoutSource(orderSource) || "JDDJ_MIAOSONG".equals(orderSource) || "DOUYIN_WAIMAI".equals(orderSource)
                || "DOUYIN_HOUR".equals(orderSource) || "AOXIANG".equals(orderSource) || "UBER_EATS".equals(orderSource)
                || "FOOD_PANDA".equals(orderSource) || "GRAB_FOOD".equals(orderSource)) {

            if (item.getProductEShopSellPrice() != null && item.getProductEShopSellPrice().compareTo(BigDecimal.ZERO) > 0) {
                return item.getProductEShopSellPrice();
            }

            return ProductDao.getInstance().getSellPrice(item.getProductUid());
        }

        return item.getProductTotalAmount().divide(item.getProductQuantity(), 2, RoundingMode.HALF_UP);
    }

    /**
     * Result callback for syncPendingOrders: success after the last page, error with the request's
     * message on any failed page.
     */
    public interface OrderSyncCallback {
        void success();

        void error(String errorMsg);
    }

    /**
     * Queues a status request with common parameters and the default retry policy; returns true
     * once queued and false for an empty order number, and the OrderStateResult goes to listeners
     * of tag.
     */
    public static boolean requestOrderStatus(String requestUrl, String orderNo, String tag) {
        if (TextUtils.isEmpty(orderNo))
            return false;

        Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("orderNo", orderNo);
        ApiRequest<OrderStateResult> request = new ApiRequest<>(requestUrl, dataMap, OrderStateResult.class, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return true;
    }

    /**
     * Keys are collected first and removed afterwards, since removing while iterating the entry
     * set would throw ConcurrentModificationException. Entries exactly one window old are evicted,
     * matching isRecentlyProcessed, which treats them as expired. Must be called with lock held.
     */
    private static void evictExpired(long now) {
        List<String> staleKeys = new ArrayList<>();
        for (Map.Entry<String, Long> entry : lastUpdateTimes.entrySet()) {
            Long lastUpdateTime = entry.getValue();
            if (lastUpdateTime == null || now - lastUpdateTime >= dedupWindowMillis) {
                staleKeys.add(entry.getKey());
            }
        }
        for (String staleKey : staleKeys) {
            lastUpdateTimes.remove(staleKey);
        }
    }

    /**
     * Every takeout source uses total over quantity at 2 places half-up. Other orders try the
     * item's e-shop price, then the product e-shop price, and then the local sell price, each only
     * when positive.
     */
    public static BigDecimal getItemPrice(String source, Item item) {
        if (isTakeoutSource(source)) {
            return item.getProductTotalAmount().divide(item.getProductQuantity(), 2, RoundingMode.HALF_UP);
        } else {
            if (item.getEshopSellPrice() != null && item.getEshopSellPrice().compareTo(BigDecimal.ZERO) > 0) {
                return item.getEshopSellPrice();
            } else if (item.getProductEShopSellPrice() != null && item.getProductEShopSellPrice().compareTo(BigDecimal.ZERO) > 0) {
                return item.getProductEShopSellPrice();
            } else {
                return ProductDao.getInstance().getSellPrice(item.getProductUid());
            }
        }
    }

    /**
     * Minimal self-service item with order number, product uid, name and quantity.
     */
    public static SyncSelfServiceOrderItem buildSelfServiceItem(String orderNo, Product product) {
        SyncSelfServiceOrderItem syncSelfServiceOrderItem = new SyncSelfServiceOrderItem();
        syncSelfServiceOrderItem.setOrderNo(orderNo);
        syncSelfServiceOrderItem.setProductUid(product.getSdkProduct().getUid());
        syncSelfServiceOrderItem.setProductName(product.getSdkProduct().getName());
        syncSelfServiceOrderItem.setProductQuantity(product.getQty());
        return syncSelfServiceOrderItem;
    }

    /**
     * Copies properties by reflection: for each method whose name contains "get" declared on the
     * source's class, finds a setter with the same suffix declared on the target's superclass and
     * copies the value unless it is null or an empty collection. Only methods declared directly on
     * those two classes are seen, and any exception stops the copy part-way without a trace.
     */
    private static void copyFields(Productorder source, ProductOrderAndItems target) {
        Method[] srcMethods = source.getClass().getDeclaredMethods();
        if (target.getClass().getSuperclass() == null) {
            return;
        }
        Method[] targetMethods = target.getClass().getSuperclass().getDeclaredMethods();
        try {
            for (Method method : srcMethods) {
                String methodName = method.getName();
                if (methodName.contains("get")) {
                    for (Method targetMethod : targetMethods) {
                        if (targetMethod.getName().equals("set" + methodName.substring(3))) {
                            Object value = method.invoke(source);
                            if (value != null && ((value instanceof Collection && ((Collection) value).size() > 0) || !(value instanceof Collection))) {
                                targetMethod.invoke(target, value);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns every loaded area with exactly this name, or an empty list for an empty name or when
     * no areas are loaded; never null.
     */
    public static List<SdkRestaurantArea> findAreasByName(String search) {
        List<SdkRestaurantArea> result = new ArrayList<>(1);
        if (TextUtils.isEmpty(search) || !ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            return result;
        }
        for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
            if (search.equals(area.getName())) {
                result.add(area);
            }
        }
        return result;
    }

    /**
     * Queries the cancel reasons of a delivery platform, parsed as an array of
     * DeliverOrderCancelReason.
     */
    public static void queryCancelReasons(Integer targetCode, String platForm, ApiCallback apiCallback) {
        String requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/queryCancelReasons");
        Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("platForm", platForm);
        ApiClient.addRequest(requestUrl, ManagerApp.getInstance(), dataMap, DeliverOrderCancelReason[].class, targetCode, apiCallback);
    }

    /**
     * Delivery first, then pickup, each already carrying its stored order count.
     */
    public static List<OrderDeliveryType> buildDeliveryTypes() {
        List<OrderDeliveryType> result = new ArrayList<>();
        OrderDeliveryType delivery = WebOrderHelper.createDeliveryType();
        OrderDeliveryType pickupSelf = WebOrderHelper.createPickupSelfType();
        result.add(delivery);
        result.add(pickupSelf);
        return result;
    }

    /**
     * Searches the given areas in order and each area's tables from last to first, so when a name
     * repeats within an area the later table wins. Returns a deep copy with the live table status
     * set on it again, so changes to the result leave the live table alone; an empty name or no
     * areas gives null.
     */
    public static SdkRestaurantTable findTableByName(String name, List<SdkRestaurantArea> areas) {
        if (TextUtils.isEmpty(name) || !ListUtil.isNotEmpty(areas)) {
            return null;
        }
        for (SdkRestaurantArea area : areas) {
            List<SdkRestaurantTable> tables = area.getSdkRestaurantTables();
            if (ListUtil.isNotEmpty(tables)) {
                for (int j = tables.size() - 1; j >= 0; j--) {
                    SdkRestaurantTable table = tables.get(j);
                    if (name.equals(table.getName())) {
                        SdkRestaurantTable tableCopy = table.deepCopy();
                        tableCopy.setTableStatus(table.getTableStatus());
                        return tableCopy;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 分页拉取历史订单
     */
    private static void pullHistoryOrders(int total, int startIndex, long lastMessageId, OrderSyncCallback callback) {
        // Fetches history orders page by page from lastMessageId, processes the ones not yet
        // stored, and recurses for the next page. New orders get state 0, source ZIYING_WAIMAI and
        // a summed quantity when missing, then pass through autoProcessOrders, stock occupation
        // sync and a type-5 WebOrderEvent. Paging stops when startIndex reaches total or a page is
        // shorter than limit. Example: total 800 and limit 100 allow at most nine requests,
        // starting at 0 through 800.
        String requestUrl = ApiConfig.baseUrl + "pushNotification/v1/Notify/QueryHistoryOrder";
        HashMap<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("lastMessageId", lastMessageId);
        dataMap.put("pageSize", limit);
        dataMap.put("startIndex", startIndex);
        dataMap.put("userId", RamStatic.sdkUser.getId());
        Logger2.info("jcs---->" + JsonUtil.gson().toJson(dataMap));
        ApiClient.addRequest(requestUrl, ManagerApp.getInstance(), dataMap, ProductOrderAndItems[].class, 121111, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    ProductOrderAndItems[] orders = (ProductOrderAndItems[]) apiRespondData.getResult();
                    List<ProductOrderAndItems> list = new ArrayList<>();
                    for (ProductOrderAndItems order : orders) {
                        // An order is new when no stored row has its id; existing rows are skipped
                        // entirely, not updated.
                        boolean isNew = TakeoutOrderDao.getInstance().countOrders("id=?", new String[]{order.getId() + ""}) == 0;
                        if (isNew) {
                            if (order.getState() == null) {
                                order.setState(0);
                            }
                            if (TextUtils.isEmpty(order.getOrderSource())) {
                                order.setOrderSource("ZIYING_WAIMAI");
                            }
                            if (order.getTotalQuantity() == null) {
                                BigDecimal quantity = BigDecimal.ZERO;
                                for (Item item : order.getOrderItems()) {
                                    quantity = quantity.add(item.getProductQuantity());
                                }
                                order.setTotalQuantity(quantity);
                            }
                            list.add(order);
                        }
                    }
                    if (ListUtil.isNotEmpty(list)) {
                        List<ProductOrderAndItems> ordersAfterProcess = WebOrderHelper.autoProcessOrders(list, null, null);
                        if (ordersAfterProcess.size() > 0) {
                            StockOccupationSync.syncProductOrders(ordersAfterProcess);
                        }
                        WebOrderEvent event = new WebOrderEvent();
                        event.setType(5);
                        event.setProductOrderAndItems(ordersAfterProcess);
                        BusProvider.getInstance().post(event);
                    }

                    if (startIndex < total && orders.length >= limit) {
                        pullHistoryOrders(total, startIndex + limit, lastMessageId, callback);
                    } else {
                        callback.success();
                    }
                } else {
                    callback.error(apiRespondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                callback.error(apiRespondData.getVolleyErrorMessage());
            }
        });
    }

    /**
     * Builds the source tabs in display order, each with its stored order count: the retail
     * platform when in retail or enabled, then two platforms unless the industry is clothing or
     * retail (or they are enabled or overridden), then the optional ones by their flags, and the
     * own-shop source always last. With sourceTypeOverride several sources also match by source
     * type.
     */
    public static List<OrderSource> buildOrderSources() {
        List<OrderSource> orderSources = new ArrayList<>(4);
        String ziying = ManagerApp.getInstance().getString(R.string.order_source_ziying);
        String ele_waimai = ManagerApp.getInstance().getString(R.string.order_source_ele);
        String meituan_waimai = ManagerApp.getInstance().getString(R.string.order_source_meituan);
        String elebe_waimai = ManagerApp.getInstance().getString(R.string.order_source_eleBe);//饿百
        String douyin2_waimai = ManagerApp.getInstance().getString(R.string.order_source_douyin2);//新抖音
        String douyin_hour = ManagerApp.getInstance().getString(R.string.order_source_douyin_hour);//抖音分时
        String jingdong_waimai = ManagerApp.getInstance().getString(R.string.order_source_jingdong);//京东到家
        String uber_waimai = ManagerApp.getInstance().getString(R.string.order_source_uber);//优食
        String foodpanda_waimai = ManagerApp.getInstance().getString(R.string.order_source_foodpanda);//foodpanda
        String grab_waimai = ManagerApp.getInstance().getString(R.string.order_source_grabfood);//GrabFood

        // 零售行业的接单渠道仅改为饿百
        if (IndustryUtils.isRetailIndustry() || config.AppSettings.eleBeEnabled) {
            OrderSource aggregator1 = new OrderSource(elebe_waimai, "ELEBE_WAIMAI");
            aggregator1.setOrderNum(countSourceOrders(aggregator1));
            orderSources.add(aggregator1);
        }

        // others is true for clothing and retail; then the next two sources need their own flag or
        // the override.
        boolean others = IndustryUtils.isClothing() || IndustryUtils.isRetailIndustry();
        if (!others || config.AppSettings.meituanEnabled || config.AppSettings.sourceTypeOverride) {
            OrderSource aggregator1 = new OrderSource(meituan_waimai, "MEITUAN_WAIMAI");
            if (config.AppSettings.sourceTypeOverride) {
                aggregator1.setSourceType(Productorder.SourceTypeEnum.MEITUAN_SHANGOU.getSourceType());
            }
            aggregator1.setOrderNum(countSourceOrders(aggregator1));
            orderSources.add(aggregator1);
        }

        // 服装行业、零售行业的接单渠道没有饿了么。
        if (!others || config.AppSettings.elemeEnabled || config.AppSettings.sourceTypeOverride) {
            OrderSource aggregator2 = new OrderSource(ele_waimai, "ELEME_WAIMAI");
            if (config.AppSettings.sourceTypeOverride) {
                aggregator2.setSourceType(Productorder.SourceTypeEnum.ELE_LINGSHOU.getSourceType());
            }
            aggregator2.setOrderNum(countSourceOrders(aggregator2));
            orderSources.add(aggregator2);
        }

        if (config.AppSettings.douyinEnabled) {
            OrderSource aggregator3 = new OrderSource(douyin2_waimai, "DOUYIN_WAIMAI");
            aggregator3.setOrderNum(countSourceOrders(aggregator3));
            orderSources.add(aggregator3);
        }

        if (config.AppSettings.douyinHourEnabled || config.AppSettings.sourceTypeOverride) {
            OrderSource aggregator4 = new OrderSource(douyin_hour, "DOUYIN_HOUR");
            if (config.AppSettings.sourceTypeOverride) {
                aggregator4.setSourceType(Productorder.SourceTypeEnum.DOUYIN_HOUR.getSourceType());
            }
            aggregator4.setOrderNum(countSourceOrders(aggregator4));
            orderSources.add(aggregator4);
        }

        if (config.AppSettings.jingdongEnabled || config.AppSettings.sourceTypeOverride) {
            OrderSource aggregator5 = new OrderSource(jingdong_waimai, "JDDJ_MIAOSONG");
            if (config.AppSettings.sourceTypeOverride) {
                aggregator5.setSourceType(Productorder.SourceTypeEnum.JINGDONG.getSourceType());
            }
            aggregator5.setOrderNum(countSourceOrders(aggregator5));
            orderSources.add(aggregator5);
        }

        if (config.AppSettings.uberEnabled) {
            OrderSource aggregator6 = new OrderSource(uber_waimai, "UBER_EATS");
            aggregator6.setOrderNum(countSourceOrders(aggregator6));
            orderSources.add(aggregator6);
        }

        if (config.AppSettings.foodPandaEnabled) {
            OrderSource aggregator7 = new OrderSource(foodpanda_waimai, "FOOD_PANDA");
            aggregator7.setOrderNum(countSourceOrders(aggregator7));
            orderSources.add(aggregator7);
        }

        if (config.AppSettings.grabFoodEnabled) {
            OrderSource aggregator8 = new OrderSource(grab_waimai, "GRAB_FOOD");
            aggregator8.setOrderNum(countSourceOrders(aggregator8));
            orderSources.add(aggregator8);
        }

        OrderSource self = new OrderSource(ziying, "ZIYING");
        self.setOrderNum(countSourceOrders(self));
        orderSources.add(self);
        return orderSources;
    }

    /**
     * A pass cost is built only when a pass was applied; the use count is the item quantity
     * truncated to int, so 2.5 counts as 2.
     */
    private static SdkCustomerPassProductCost buildCustomerPassCost(Item item) {
        if (item.getAppliedCustomerPassProductUid() != 0) {
            SdkCustomerPassProductCost passProductCost = new SdkCustomerPassProductCost();
            passProductCost.setUid(item.getAppliedCustomerPassProductUid());
            passProductCost.setUseTime(item.getProductQuantity().intValue());
            return passProductCost;
        }

        return null;
    }

    /**
     * Starts the history pull from the last message id stored for notification type 2000, with a
     * total of 800; without that row it reports an error at once.
     */
    public static void syncPendingOrders(OrderSyncCallback callback) {
        List<NotifyFlag> list = NotifyFlagDao.getInstance().query("messageType=?", new String[]{"2000"});
        if (list.size() > 0) {
            long lastMessageId = list.get(0).getLastId();
            WebOrderHelper.pullHistoryOrders(800, 0, lastMessageId, callback);
        } else {
            callback.error(ManagerApp.getInstance().getString(R.string.has_no_sync_web_order));
        }
    }


    /**
     * Delivery tab with the delivery type list from OrderDeliveryType and its stored order count.
     */
    public static OrderDeliveryType createDeliveryType() {
        String ziying = ManagerApp.getInstance().getString(R.string.order_delivery);
        OrderDeliveryType delivery = new OrderDeliveryType(ziying);
        delivery.setDeliveryTypes(delivery.buildDeliveryTypeList());
        delivery.setOrderNum(WebOrderHelper.countDeliveryTypeOrders(null, delivery));
        return delivery;
    }

    /**
     * Reads the extension through the LRU cache, querying the table on a miss and caching only a
     * found row. saveTakeoutOrder writes only the table, so an entry already cached keeps its old
     * object.
     */
    public static SdkTakeoutOrderExt getTakeoutOrderExt(ProductOrderAndItems orderAndItems) {
        String orderNo = orderAndItems.getOrderNo();
        LruCache<String, SdkTakeoutOrderExt> cache = takeoutOrderCache;
        SdkTakeoutOrderExt orderExt = cache.get(orderNo);
        if (orderExt == null) {
            List<SdkTakeoutOrderExt> list = TakeoutOrderExtTable.INSTANCE.query("orderNo=?", new String[]{orderNo});
            if (ListUtil.isNotEmpty(list)) {
                orderExt = list.get(0);
                cache.put(orderNo, orderExt);
            }
        }
        return orderExt;
    }

    /**
     * Queries the constants of a delivery platform, parsed as DeliverGoodsType.
     */
    public static void queryPlatformConstants(String platForm, Integer targetCode, ApiCallback apiCallback) {
        String requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/queryPlatformConstants");
        Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("platForm", platForm);
        ApiClient.addRequest(requestUrl, ManagerApp.getInstance(), dataMap, DeliverGoodsType.class, targetCode, apiCallback);
    }


    /**
     * Pickup tab with the pickup type list from OrderDeliveryType and its stored order count.
     */
    public static OrderDeliveryType createPickupSelfType() {
        String pickupAtStore = ManagerApp.getInstance().getString(R.string.appointment_pickup_self);
        OrderDeliveryType pickupAtStoreType = new OrderDeliveryType(pickupAtStore);
        pickupAtStoreType.setDeliveryTypes(pickupAtStoreType.buildPickupSelfTypeList());
        pickupAtStoreType.setOrderNum(WebOrderHelper.countDeliveryTypeOrders(null, pickupAtStoreType));
        return pickupAtStoreType;
    }

    /**
     * Drops the last three characters and parses the rest as a long. Example: "123456789" gives
     * 123456. A number of three characters or fewer, or one with non-digits, keeps the generated
     * id.
     */
    public static long parseTicketUid(String webOrderNo) {
        long ticketUid = AmountUtils.generateLongId();
        Logger2.debug("chl", "getWebOrderTicketUid orderNo === " + webOrderNo);
        if (!TextUtils.isEmpty(webOrderNo)) {
            try {
                ticketUid = Long.parseLong(webOrderNo.substring(0, webOrderNo.length() - 3));
                Logger2.debug("chl", "getWebOrderTicketUid uid === " + ticketUid);
            } catch (Exception e) {
                //NOP
            }
        }
        return ticketUid;
    }

    /**
     * Queues the order info request under tag and returns it, so the caller can cancel or identify
     * it.
     */
    public static ApiRequest<ProductOrderInfo> requestProductOrderInfo(String tag, String orderNo) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "orderService/queryProductOrderInfoForClient");
        Map<String, Object> requestParams = new HashMap<>(ApiConfig.commonParams);
        requestParams.put("orderNo", orderNo);
        ApiRequest<ProductOrderInfo> request = new ApiRequest<>(url, requestParams, ProductOrderInfo.class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * Builds an unsaved hang receipt for a web order: new uid and sameId, a serial from the
     * compact current time, the order total, the tables, the current guider and cashier when
     * available, the comment as remark, the web order number that registerHangReceipt uses for
     * duplicates, a customer from the order fields, datetime, delivery type and reservation time.
     */
    private static HangReceipt buildHangReceipt(ProductOrderAndItems waimaiOrder, List<SdkRestaurantTable> tables, List<Product> productList) {
        String sn = DateUtil.getCompactMillis();
        HangReceipt hangReceipt = new HangReceipt(AmountUtils.generateLongId(), sn, "", productList, null, tables);
        hangReceipt.setAmount(waimaiOrder.getTotalAmount());
        hangReceipt.setSameId(AmountUtils.generateLongId());
        hangReceipt.setSdkRestaurantTables(tables);

        SellingManager sellingManager = RamStatic.sdkClientContext;
        if (sellingManager != null && sellingManager.sellingData != null) {
            hangReceipt.setSdkGuider(sellingManager.sellingData.guider);
        }
        hangReceipt.setFlag(0);
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            hangReceipt.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        }
        hangReceipt.setRemark(waimaiOrder.getComment());
        hangReceipt.setWebOrderNo(waimaiOrder.getOrderNo());
        // A missing customer id is treated as 0.
        SdkCustomer customer = new SdkCustomer(waimaiOrder.getCustomerId() != null ? waimaiOrder.getCustomerId().longValue() : 0L);
        customer.setName(waimaiOrder.getCustomerName());
        customer.setAddress(waimaiOrder.getCustomerAddress());
        customer.setNumber(waimaiOrder.getCustomerNumber());
        customer.setTel(waimaiOrder.getCustomerTel());
        hangReceipt.setSdkCustomer(customer);
        hangReceipt.setDatetime(DateUtil.formatDateTime(waimaiOrder.getDatetime()));
        hangReceipt.setDeliverType(waimaiOrder.getDeliveryType());
        hangReceipt.setReservationTime(waimaiOrder.getReservationTimeStr());
        return hangReceipt;
    }

    private static String buildRefundNote(WeightRefundRequest weightRefundRequest, String note) {
        // A note is produced only for refund state 3, and only when the existing note lacks the
        // "退差价: " marker, so the refund amount is never added twice. Null means nothing to add.
        // A null note counts as lacking the marker.
        if (weightRefundRequest != null && weightRefundRequest.getState() == 3) {
            // Example: refund state 3 with a refund amount of 3.50 and note "no ice" gives the
            // marker followed by 3.50; buildTicket then joins it to the remark with ";".
            if (note == null || !note.contains("退差价: ")) {
                return "退差价: " + weightRefundRequest.getRefundAmount().toPlainString();
            }
        }
        return null;
    }

    /**
     * Same request as requestProductOrderInfo, with a callback, request code 1233 and the long
     * retry policy.
     */
    public static void fetchProductOrderInfo(String orderNo, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "orderService/queryProductOrderInfoForClient");
        Map<String, Object> requestParams = new HashMap<>(ApiConfig.commonParams);
        requestParams.put("orderNo", orderNo);
        ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(),
                requestParams, ProductOrderInfo.class,
                1233, apiCallback,
                ApiRequest.longRetryPolicy());
    }

    /**
     * Print-side ticket build: payments from buildPayments, not in store, no hang receipt or
     * cashier, with items appended to ticketItems. It is static synchronized, unlike the print
     * helpers that call buildTicket directly.
     */
    public static synchronized Ticket createTicket(ProductOrderAndItems orderAndItems, List<SdkTicketItem> ticketItems, String ticketSn) {
        return buildTicket(orderAndItems, WebOrderHelper.buildPayments(orderAndItems), ticketItems, false, null, null, ticketSn);
    }

    /**
     * A shopping card uid above 0 creates a shopping card cost with the pay amount; code 48
     * creates a prepaid card cost with balance and the ticket serial. One pay info can yield both.
     * Each list is set only when non-empty. buildTicket calls this after the serial is set, so the
     * serial read here is final.
     */
    private static void attachCardCosts(Ticket ticket, List<OrderPayInfo> payInfoList) {
        if (ListUtil.isNotEmpty(payInfoList)) {
            List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>();
            List<PrepaidCardCost> accountBookCosts = new ArrayList<>();
            for (OrderPayInfo payInfo : payInfoList) {
                if (payInfo.getShoppingCardUid() > 0) {
                    ShoppingCardCost shoppingCardCost = new ShoppingCardCost();
                    shoppingCardCost.setUid(payInfo.getShoppingCardUid());
                    shoppingCardCost.setTicketUid(ticket.getSdkTicket().getUid());
                    shoppingCardCost.setAmount(payInfo.getPayAmount());
                    shoppingCardCosts.add(shoppingCardCost);
                }

                if (payInfo.getPayMethodCode() == 48) {
                    PrepaidCardCost prepaidCardCost = new PrepaidCardCost();
                    prepaidCardCost.setUid(payInfo.getPrePayCardUid());
                    prepaidCardCost.setAmount(payInfo.getPayAmount());
                    prepaidCardCost.setBalance(payInfo.getAfterPayBalance());
                    prepaidCardCost.setSn(ticket.getSdkTicket().getSn());
                    accountBookCosts.add(prepaidCardCost);
                }
            }
            if (shoppingCardCosts.size() > 0) {
                ticket.setShoppingCardCostList(shoppingCardCosts);
            }
            if (accountBookCosts.size() > 0) {
                ticket.setPrepaidCardCostList(accountBookCosts);
            }
        }
    }

    /**
     * Loads the order info under targetCode without retries; an empty order number sends nothing.
     */
    public static void loadProductOrderInfo(String orderNo, Integer targetCode, ApiCallback apiCallback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String requestUrl = ApiConfig.baseUrl + "orderService/queryProductOrderInfoForClient";
            Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
            dataMap.put("orderNo", orderNo);
            ApiClient.addRequest(requestUrl, ManagerApp.getInstance(), dataMap, ProductOrderInfo.class, targetCode, apiCallback);
        }
    }
    /**
     * Builds the state tabs with their counts: waiting to receive (0, 1), kitchen (8, food
     * industry only), waiting to ship (101, -1, 8, 100), waiting for checkout (2), cancelled (3)
     * and finished (4). State 8 belongs to two tabs, so its orders are counted in both.
     */
    public static List<OrderState> getOrderStatesBySource(OrderSource orderSource, OrderDeliveryType deliveryType) {
        List<OrderState> states = new ArrayList<>();
        String waitReceive = ManagerApp.getInstance().getString(R.string.stay_receive);
        String waitKds = ManagerApp.getInstance().getResources().getString(R.string.stay_kds);
        String waitDelivery = ManagerApp.getInstance().getResources().getString(R.string.stay_ship);
        String waitCheckOut = ManagerApp.getInstance().getResources().getString(R.string.stay_checkout);
        String refunded = ManagerApp.getInstance().getResources().getString(R.string.order_canceled);
        String finished = ManagerApp.getInstance().getResources().getString(R.string.order_completed);
        List<Integer> waitReceiveStates = new ArrayList<>();
        waitReceiveStates.add(0);
        waitReceiveStates.add(1);
        final OrderState waitReceiveState = new OrderState(waitReceiveStates, waitReceive);
        waitReceiveState.setOrderNum(countStateOrders(waitReceiveState, orderSource, deliveryType));
        waitReceiveState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_receive));
        states.add(waitReceiveState);
        if (isFoodIndustry()) {
            List<Integer> showKdsStates = new ArrayList<>();
            showKdsStates.add(8);
            final OrderState showKdsState = new OrderState(showKdsStates, waitKds);
            showKdsState.setOrderNum(countStateOrders(showKdsState, orderSource, deliveryType));
            showKdsState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_kitchen_print));
            states.add(showKdsState);
        }

        List<Integer> waitCheckDeliveryStates = new ArrayList<>();
        waitCheckDeliveryStates.add(101);
        waitCheckDeliveryStates.add(-1);
        waitCheckDeliveryStates.add(8);
        waitCheckDeliveryStates.add(100);
        final OrderState waitCheckDeliveryState = new OrderState(waitCheckDeliveryStates, waitDelivery);
        waitCheckDeliveryState.setOrderNum(countStateOrders(waitCheckDeliveryState, orderSource, deliveryType));
        waitCheckDeliveryState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_delivery));
        states.add(waitCheckDeliveryState);

        List<Integer> waitCheckOutStates = new ArrayList<>();
        waitCheckOutStates.add(2);
        final OrderState waitCheckOutState = new OrderState(waitCheckOutStates, waitCheckOut);
        waitCheckOutState.setOrderNum(countStateOrders(waitCheckOutState, orderSource, deliveryType));
        waitCheckOutState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_checkout));
        states.add(waitCheckOutState);
        List<Integer> refundedStates = new ArrayList<>();
        refundedStates.add(3);
        final OrderState refundedState = new OrderState(refundedStates, refunded);
        refundedState.setOrderNum(countStateOrders(refundedState, orderSource, deliveryType));
        states.add(refundedState);

        List<Integer> finishedStates = new ArrayList<>();
        finishedStates.add(4);
        final OrderState finishedState = new OrderState(finishedStates, finished);
        finishedState.setOrderNum(countStateOrders(finishedState, orderSource, deliveryType));
        states.add(finishedState);
        return states;
    }
    /**
     * 只应用网单退单结果
     */
    public static ProductOrderAndItems applyRefundToOrder(ProductOrderInfo productOrderInfo, ProductOrderAndItems dbProductOrderAndItems) {
        // Applies server refund results to a stored order; takeout orders come back unchanged.
        // Package refund quantities are updated first. For a weight refund in state 3, each
        // refunded item's amount, profit, prices and quantity are scaled to its refunded total and
        // the order totals reduced. Then each item's refund quantity sets its remaining quantity
        // and amounts or its state, package fee and refund logs are refreshed, and all of it is
        // saved. Returned items of a state-100 order are dispatched with action 1.
        if (productOrderInfo != null && productOrderInfo.getProductOrder() != null && isTakeoutSource(productOrderInfo.getProductOrder().getOrderSource())) {
            // 外卖单不需要处理
            return dbProductOrderAndItems;
        }

        if (productOrderInfo != null) {
            List<SdkProductOrderPackage> packageList = productOrderInfo.getProductOrderPackageList();
            if (ListUtil.isNotEmpty(packageList)) {
                for (SdkProductOrderPackage sdkProductOrderPackage : packageList) {
                    ProductOrderPackageDao.INSTANCE.updateRefundQuantity(sdkProductOrderPackage);
                }
            }
        }

        // Package refunds above run even when the info has no product order, which then returns
        // null.
        if (productOrderInfo == null || productOrderInfo.getProductOrder() == null) {
            return null;
        }

        if (dbProductOrderAndItems == null) {
            dbProductOrderAndItems = TakeoutOrderDao.getInstance().getById(productOrderInfo.getProductOrder().getId());
        }

        List<Item> refundedOrderItems = new ArrayList<>();

        if (dbProductOrderAndItems != null) {
            WeightRefundRequest weightRefundRequest = productOrderInfo.getWeightRefundRequest();
            boolean hasWeightRefundRequest = weightRefundRequest != null && weightRefundRequest.getState() == 3;
            List<ProductOrderWeightRefundRequestItemList> productWeightItems = productOrderInfo.getProductOrderWeightRefundRequestItemList();
            List<Item> serverOrderItems = productOrderInfo.getProductOrderItemList();
            List<Item> dbItems = dbProductOrderAndItems.getOrderItems();
            if (hasWeightRefundRequest && ListUtil.isNotEmpty(productWeightItems)) {
                ProductOrderItem dbItem;
                BigDecimal refundAmount = BigDecimal.ZERO;
                for (ProductOrderWeightRefundRequestItemList productWeightItem : productWeightItems) {
                    long refundProductUid = productWeightItem.getProductOrderItemId();
                    dbItem = null;
                    for (Item item : dbItems) {
                        if (item.getId().longValue() == refundProductUid) {
                            dbItem = item;
                            break;
                        }
                    }

                    if (dbItem == null) {
                        continue;
                    }

                    ProductOrderItem serverItem = null;
                    for (Item item : serverOrderItems) {
                        if (item.getId().longValue() == refundProductUid) {
                            serverItem = item;
                            break;
                        }
                    }

                    if (serverItem == null) {
                        continue;
                    }
                    // 根据退单申请结果修改原本订单的商品价格
                    BigDecimal serverItemTotalAmount = serverItem.getProductTotalAmount();
                    // Example: a server item total of 20.00 with a refund of 5.00 gives 15.00 and
                    // a ratio of 0.750000000, so a sell price of 10.00 becomes 7.500000000.
                    BigDecimal itemRefundAmount = productWeightItem.getRefundTotalAmount();
                    BigDecimal orderTotalAmountAfterRefund = serverItemTotalAmount.subtract(itemRefundAmount);
                    BigDecimal orderTotalProfitAfterRefund = serverItem.getProductTotalProfit().subtract(itemRefundAmount);
                    // 根据退款后订单总价占原价的比例，计算商品单价
                    BigDecimal refundRatio = orderTotalAmountAfterRefund.divide(serverItemTotalAmount, 9, RoundingMode.HALF_UP);
                    dbItem.setProductTotalAmount(orderTotalAmountAfterRefund);
                    dbItem.setProductTotalProfit(orderTotalProfitAfterRefund);
                    dbItem.setProductSellPrice(serverItem.getProductSellPrice().multiply(refundRatio));
                    BigDecimal eshopSellPrice = serverItem.getEshopSellPrice();
                    if (eshopSellPrice != null) {
                        dbItem.setEshopSellPrice(eshopSellPrice.multiply(refundRatio));
                    }
                    // 用服务器返回的商品数量修改数据库中的购买数量
                    dbItem.setProductQuantity(serverItem.getProductQuantity());
                    refundAmount = refundAmount.add(itemRefundAmount);
                }

                Productorder serverOrder = productOrderInfo.getProductOrder();
                // Order totals come from the server's totals minus the summed item refunds, not
                // from the stored values.
                dbProductOrderAndItems.setTotalAmount(serverOrder.getTotalAmount().subtract(refundAmount));
                dbProductOrderAndItems.setTotalProfit(serverOrder.getTotalProfit().subtract(refundAmount));

            }

            for (Item orderItem : serverOrderItems) {
                for (Item dbItem : dbItems) {
                    if (orderItem.getId().intValue() == dbItem.getId().intValue()) {
                        // The remaining quantity is ordered minus refunded. Example: 5 ordered and
                        // 2 refunded, with a stored amount of 10.00, give 10.00/5 × 3 =
                        // 6.000000000, quantity 3 and state 0. With nothing left, the server's
                        // item state is taken, and state 2 items are collected as returned.
                        BigDecimal refundedQuantity = orderItem.getProductQuantity().subtract(orderItem.getRefundQuantity());
                        dbItem.setRefundQuantity(orderItem.getRefundQuantity());
                        // 处理商品数量，商品对应金额和利润
                        if (refundedQuantity.signum() > 0) {
                            dbItem.setProductTotalAmount(dbItem.getProductTotalAmount().divide(dbItem.getProductQuantity(), 9, RoundingMode.HALF_UP).multiply(refundedQuantity));
                            dbItem.setProductTotalProfit(dbItem.getProductTotalProfit().divide(dbItem.getProductQuantity(), 9, RoundingMode.HALF_UP).multiply(refundedQuantity));
                            dbItem.setProductQuantity(refundedQuantity);
                            dbItem.setState(0);
                        } else {
                            dbItem.setState(orderItem.getState());
                        }

                        if (dbItem.getState() == 2) {
                            refundedOrderItems.add(dbItem);
                        }
                        break;
                    }
                }
            }

            ProductOrderPackageDao productOrderPackageDao = ProductOrderPackageDao.INSTANCE;
            // When packages are stored for the order, the package fee is replaced by their summed
            // amount.
            if (!productOrderPackageDao.queryPackages("orderNo=?", new String[]{dbProductOrderAndItems.getOrderNo()}).isEmpty()) {
                BigDecimal packageFee = productOrderPackageDao.sumAmountByOrderNo(dbProductOrderAndItems.getOrderNo());
                dbProductOrderAndItems.setPackageFee(packageFee);
            }

            List<ProductOrderPayInfoRefundLog> payInfoList = productOrderInfo.getProductOrderPayInfoRefundLogList();
            if (ListUtil.isNotEmpty(payInfoList)) {
                dbProductOrderAndItems.setProductOrderPayInfoRefundLogList(payInfoList);
            }

            TakeoutOrderDao.getInstance().updateRefundInfo(
                    dbProductOrderAndItems.getId(),
                    dbProductOrderAndItems.getOrderItems(),
                    dbProductOrderAndItems.getProductOrderPayInfoRefundLogList(),
                    dbProductOrderAndItems.getPackageFee(),
                    productOrderInfo.getWeightRefundRequest(),
                    productOrderInfo.getProductOrderWeightRefundRequestItemList(),
                    productOrderInfo.getProductOrderPayInfoWeightRefundLogList());
            // 状态为100的订单：退回的商品另行处理
            if (ListUtil.isNotEmpty(refundedOrderItems) && dbProductOrderAndItems.getState().intValue() == 100) {
                // A deep copy carries only the returned items, so the dispatch leaves the stored
                // order's item list intact.
                ProductOrderAndItems copyOrder = SerializeUtil.deepCopy(dbProductOrderAndItems);
                copyOrder.setOrderItems(refundedOrderItems);
                dispatchOrder(copyOrder, 1);
            }

            // These weight refund fields are set after the save, on the returned object only; the
            // save received them as arguments already.
            dbProductOrderAndItems.setWeightRefundRequest(productOrderInfo.getWeightRefundRequest());
            dbProductOrderAndItems.setProductOrderWeightRefundRequestItemList(productOrderInfo.getProductOrderWeightRefundRequestItemList());
            dbProductOrderAndItems.setProductOrderPayInfoWeightRefundLogList(productOrderInfo.getProductOrderPayInfoWeightRefundLogList());

            return dbProductOrderAndItems;
        }

        return null;
    }

    /**
     * 查询物流订单详情
     */
    public static void queryLogisticsOrderDetail(long logisticsOrderUid, Integer requestTag, ApiCallback back) {
        // A zero uid sends nothing.
        if (logisticsOrderUid == 0) {
            return;
        }

        String url_queryOrder = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/queryOrderDetail");
        Map data = new HashMap<>(ApiConfig.commonParams);
        data.put("logisticsOrderUid", logisticsOrderUid);
        ApiClient.addRequest(url_queryOrder, ManagerApp.getInstance(), data, TakeoutDeliverOrderDetail.class, requestTag, back);
    }

    /**
     * States 8, 100 and 2, without a display name.
     */
    public static OrderState getPendingDeliveryState() {
        List<Integer> checkDeliveryStates = new ArrayList<>();
        checkDeliveryStates.add(8);
        checkDeliveryStates.add(100);
        checkDeliveryStates.add(2);
        return new OrderState(checkDeliveryStates);
    }

    /**
     * Queries the courier's current position for a logistics order.
     */
    public static void queryTransporterPosition(long logisticsOrderUid, Integer requestTag, ApiCallback back) {
        String url_transport = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/queryTransporterRealTimePosition");
        Map data = new HashMap<>(ApiConfig.commonParams);
        data.put("logisticsOrderUid", logisticsOrderUid);
        ApiClient.addRequest(url_transport, ManagerApp.getInstance(), data, TransporterRealTimePosition.class, requestTag, back);
    }

    /**
     * Builds selling products from the expanded order items, skipping returned items and
     * non-positive quantities as buildTicket does. Products not stored locally are made from the
     * item with attribute2 "y". The sell price is the local price when any pay info has code -171,
     * otherwise getUnitPrice; wholesale uses the order's buy price. Each product carries the line
     * total, discounted price, merged attributes, pass cost, discount details, marketing rules,
     * grouping, package and batches.
     */
    public static List<Product> buildProductList(ProductOrderAndItems orderAndItems) {
        List<Product> list = new ArrayList<Product>();

        List<Item> items = expandPackageItems(orderAndItems);
        orderAndItems.getProductOrderWeightRefundRequestItemList();

        for (Item orderItem : items) {
            if (orderItem.getState() == 2) {
                continue;
            }

            if (orderItem.getProductQuantity().signum() <= 0) {
                SdkLogger.getInstance().debug("createProductList网单商品数量=0但不是退回状态，网单号：" + orderAndItems.getWebOrderNo() + "，商品：" + orderItem.getProductName() + "，条码：" + orderItem.getProductBarcode());
                continue;
            }

            SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{orderItem.getProductBarcode() + ""});
            if (sdkProduct == null) {
                sdkProduct = new SdkProduct(orderItem.getProductUid());
                sdkProduct.setBuyPrice(orderItem.getProductBuyPrice());
                sdkProduct.setAttribute2("y");
            }
            sdkProduct.setName(orderItem.getProductName());
            sdkProduct.setBarcode(orderItem.getProductBarcode());
            sdkProduct.setCustomerPrice(orderItem.getCustomerPrice());
            sdkProduct.setIsCustomerDiscount(orderItem.getIsCustomerDiscount() ? 1 : 0);
            if (orderItem.getCustomerPoint() != null) {
                sdkProduct.setIsPoint(orderItem.getCustomerPoint() ? 1 : 0);
            } else {
                sdkProduct.setIsPoint(null);
            }
            // The pay-code check does not depend on the item, so every product of the order takes
            // the same branch.
            boolean orderIsHadPay = false;
            List<OrderPayInfo> orderPayinfos = orderAndItems.getOrderPayinfos();
            if (ListUtil.isNotEmpty(orderPayinfos)) {
                for (OrderPayInfo item2 : orderPayinfos) {
                    if (item2.getPayMethodCode() == -171) {
                        orderIsHadPay = true;
                        break;
                    }
                }
            }
            if (orderIsHadPay) {
                sdkProduct.setSellPrice(ProductDao.getInstance().getSellPrice(orderItem.getProductUid()));
            } else {
                sdkProduct.setSellPrice(getUnitPrice(orderAndItems.getOrderSource(), orderItem));
            }

            if (IndustryUtils.isWholesale()) {
                Logger2.info("buyPrice......批发进货价使用接口返回的=" + orderItem.getProductBuyPrice());
                sdkProduct.setBuyPrice(orderItem.getProductBuyPrice());
            }


            Product product = new Product(sdkProduct, orderItem.getProductQuantity());
            product.setUid(orderItem.getId());
            product.setAmount(ProductUtilKt.getTotal(orderItem));
            if (orderItem.getManualDiscount() != null) {
                product.setManualDiscount(orderItem.getManualDiscount());
            }
            // The discounted price is the line amount over quantity at 2 places half-even, e.g.
            // 10.00 for 3 gives 3.33.
            product.setDiscountedSellPrice(product.getAmount().divide(product.getQty(), 2, RoundingMode.HALF_EVEN));
            product.setProductUnitName(orderItem.getUnit());
            product.setOrder(orderItem.getOrderId());
            product.setTaxFee(BigDecimal.ZERO);
            product.setTags(buildProductAttributes(orderItem, true));
            product.setSdkCustomerPassProductCost(buildCustomerPassCost(orderItem));

            String discountTypes = orderItem.getDiscountTypes();
            if (discountTypes != null) {
                Type sdkDiscountDetailType = new TypeToken<List<SdkDiscountDetail>>() {
                }.getType();
                List<SdkDiscountDetail> discountDetails = JsonUtil.getGson().fromJson(discountTypes, sdkDiscountDetailType);
                product.setDiscountDetails(discountDetails);
            }

            String matchSceneMarketingRuleList = orderItem.getSceneMarketingRule();
            if (!android.text.TextUtils.isEmpty(matchSceneMarketingRuleList)) {
                final Type reType = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                }.getType();
                product.setMatchSceneMarketingRuleList(JsonUtil.getGson().fromJson(matchSceneMarketingRuleList, reType));
            }

            product.setGroupUid(orderItem.getGroupUId());
            product.setGroupBatchUId(orderItem.getGroupBatchUId());
            product.setTicketItemPackage(orderItem.getTicketItemPackage());
            product.setCartId(orderItem.getCartId());
            product.setTakeAwayNum(orderItem.getTakeAwayNum());
            product.setProductBatches(orderItem.getProductBatches());
            list.add(product);
        }


        return list;
    }

    /**
     * Puts a price-difference remark with currency symbol and formatted amount on the ticket item,
     * using the first weight refund entry whose order item id equals this item's id.
     */
    private static void setRefundRemark(List<ProductOrderWeightRefundRequestItemList> weightRefundRequestItemList, Item orderItem, SdkTicketItem ticketItem) {
        if (ListUtil.isNotEmpty(weightRefundRequestItemList)) {
            for (ProductOrderWeightRefundRequestItemList eItem : weightRefundRequestItemList) {
                if (eItem.getProductOrderItemId() == orderItem.getId()) {
                    String refundRemark = "退差价：" + DeviceUtil.currencySymbol + AmountUtils.formatAmount(eItem.getRefundTotalAmount());

                    ticketItem.setRemarks(refundRemark);
                    break;
                }
            }
        }
    }

    /**
     * 通知电商平台——已接单
     */
    public static void notifyOrderReceived(String orderId, Integer requestTag, ApiCallback back) {
        // Reports an order as received through requestOrderState; an empty id sends nothing.
        if (!TextUtils.isEmpty(orderId)) {
            requestOrderState(ApiConfig.baseUrl + "orderService/orderReceived", orderId, requestTag, back);
        }
    }

    /**
     * 退款申请的状态列表：新申请、已同意、已拒绝
     */
    public static List<OrderState> getApplicationStates() {
        // Refund application tabs: new (0), agreed (1) and refused (2), each counted by
        // TakeoutOrderDao.countByState.
        List<OrderState> states = new ArrayList<>();
        String NEW_APPLICATION = ManagerApp.getInstance().getString(R.string.new_application);
        String AGREED = ManagerApp.getInstance().getResources().getString(R.string.agreed);
        String REFUSED = ManagerApp.getInstance().getResources().getString(R.string.refused);

        List<Integer> appliedStates = new ArrayList<>();
        appliedStates.add(0);
        OrderState appliedState = new OrderState(appliedStates, NEW_APPLICATION);
        appliedState.setOrderNum(TakeoutOrderDao.getInstance().countByState(appliedState));
        states.add(appliedState);

        List<Integer> agreedStates = new ArrayList<>();
        agreedStates.add(1);
        OrderState agreedState = new OrderState(agreedStates, AGREED);
        agreedState.setOrderNum(TakeoutOrderDao.getInstance().countByState(agreedState));
        states.add(agreedState);

        List<Integer> refusedStates = new ArrayList<>();
        refusedStates.add(2);
        OrderState refusedState = new OrderState(refusedStates, REFUSED);
        refusedState.setOrderNum(TakeoutOrderDao.getInstance().countByState(refusedState));
        states.add(refusedState);

        return states;
    }

    /**
     * 处理重量退差价
     */
    private static void deductWeightRefundPayments(ProductOrderAndItems productOrderAndItems, List<SdkTicketPayment> payments) {
        // For a weight refund in state 3, subtracts each refund log amount from the first payment
        // with the same pay method code; logs without a matching payment are ignored. The log list
        // must be non-null in that case. Example: a 50.00 payment with code 17 and a 3.00 log for
        // code 17 leave 47.00.
        WeightRefundRequest weightRefundRequest = productOrderAndItems.getWeightRefundRequest();
        boolean hasWeightRefundRequest = weightRefundRequest != null && weightRefundRequest.getState() == 3;
        if (hasWeightRefundRequest) {
            List<ProductOrderPayInfoWeightRefundLogList> weightRefundLogList = productOrderAndItems.getProductOrderPayInfoWeightRefundLogList();
            for (ProductOrderPayInfoWeightRefundLogList eItem : weightRefundLogList) {
                int payMethod = eItem.getPayMethodCode();
                for (SdkTicketPayment payment : payments) {
                    if (payMethod == payment.getPayMethodCode()) {
                        payment.setAmount(payment.getAmount().subtract(eItem.getRefundAmount()));
                        break;
                    }
                }
            }
        }
    }

    /**
     * 判断平台在线状态
     */
    public static boolean isPlatformOnline(String source) {
        // Each takeout platform reads its own receive switch, and one aggregator source is online
        // when any of three platform switches is. Other takeout codes and every non-takeout source
        // use the web-order online option.
        if (isTakeoutSource(source)) {
            switch (source) {
                case "MEITUAN_WAIMAI":
                    return settings.AppSettings.isReceiveMeituanOrder();
                case "JDDJ_MIAOSONG":
                    return settings.AppSettings.isReceiveJingdongOrder();
                case "ELEME_WAIMAI":
                    return settings.AppSettings.isReceiveEleOrder();
                case "KOUBEI_WAIMAI":
                    return settings.AppSettings.isReceiveKoubeiOrder();
                case "DOUYIN_HOUR":
                    return settings.AppSettings.isReceiveDouyinHourOrder();
                case "DOUYIN_WAIMAI":
                    return settings.AppSettings.isReceiveDouyinOrder();
                case "FOOD_PANDA":
                    return OptionsStore.getStringOrDefault("foodPandaOnline", "0").equals("1");
                case "UBER_EATS":
                    return OptionsStore.getStringOrDefault("uberEatsOnline", "0").equals("1");
                case "GRAB_FOOD":
                    return OptionsStore.getStringOrDefault("grabFoodOnline", "0").equals("1");
                case "ELEBE_WAIMAI":
                    return settings.AppSettings.isReceiveEleBeOrder();
                case "AOXIANG":
                    return settings.AppSettings.isReceiveEleOrder() || settings.AppSettings.isReceiveMeituanOrder() || settings.AppSettings.isReceiveJingdongOrder();
            }
        }

        return OptionsStore.getStringOrDefault("webOrderOnline", "0").equals("1");
    }

    /**
     * Checkout entry point without a chosen cashier: delegates to checkoutWebOrder, which saves
     * the ticket and returns null for an order already checked out.
     */
    public static Ticket createTicket(ProductOrderAndItems productOrder, List<SdkTicketItem> sdkTicketItems, HangReceipt hangReceipt) {
        return checkoutWebOrder(productOrder, sdkTicketItems, hangReceipt, null);
    }

    /**
     * Runs the checkout on the task executor and posts the ticket to the app handler; the callback
     * is not called when checkout returns null.
     */
    public static void createTicketAsync(final ProductOrderAndItems productOrder, final List<SdkTicketItem> sdkTicketItems,
                                         final HangReceipt hangReceipt, final TicketListener callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Ticket ticket = createTicket(productOrder, sdkTicketItems, hangReceipt);
                if (ticket != null && callback != null) {
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTicket(ticket);
                        }
                    });
                }
            }
        });
    }

    /**
     * Kitchen dispatch with action 0: prints with the order's own table and, under Y mode six,
     * forwards an offer-to-kitchen notice.
     */
    public static void sendOrder(ProductOrderAndItems orderAndItem) {
        dispatchOrder(orderAndItem, 0);
    }

    /**
     * Kitchen print in mode 0 on the chosen tables, without the host notice that sendOrder adds.
     */
    public static void sendOrderWithTables(ProductOrderAndItems productOrderAndItems, List<SdkRestaurantTable> selectedTables) {
        printWithTables(productOrderAndItems, 0, selectedTables);
    }

    /**
     * Runs generateOrderNumber on a background task with its four arguments in the same order and
     * hands the result to the listener; a null listener drops it.
     */
    public static void fetchOrderAsync(final String webOrderNo, final String webOrderUid, final String callbackUrl,
                                       final boolean printCloudTicket, final ResultCallback listener) {
        AsyncTaskHelper.execute(new AsyncTaskHelper.TaskCallback<String>() {
            @Override
            public String doInBackground() throws Throwable {
                return generateOrderNumber(webOrderNo, webOrderUid, callbackUrl, printCloudTicket);
            }

            @Override
            public void onPostExecute(String result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Print type 0, not a reprint; printSmallTicket prints only when the delivery-receipt option
     * is on.
     */
    public static void syncOrder(ProductOrderAndItems orderItem) {
        printSmallTicket(orderItem, 0, false);
    }

    /**
     * Display name for a payment method text with no pay info, treated as an e-store method.
     */
    public static String getOrderInfo(String uid) {
        return getPayMethodDisplayName(uid, null, true);
    }

    /**
     * 获取待处理订单数量
     */
    public static int countPendingOrders() {
        // Counts own-shop type-3 orders in state 8, 100 or 2 that have not been pickup-notified,
        // leaving out hang-subscribed and queue orders; the pattern matches any source containing
        // ZIYING.
        String condition = "orderSource like ? AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE' AND deliveryType=? AND isPickUpNotice = 0 AND (state= ? OR state= ? OR state= ?)";
        String[] args = new String[]{"%ZIYING%", "3", "8", "100", "2"};


        return TakeoutOrderDao.getInstance().countOrders(condition, args);
    }

    /**
     * Writes to the table only; an entry already in takeoutOrderCache keeps its old object.
     */
    public static void saveTakeoutOrder(SdkTakeoutOrderExt orderExt) {
        TakeoutOrderExtTable.INSTANCE.save(orderExt);
    }

}
