/*
 * Three public steps take one self-service order onto a table. convertItems builds the product
 * lines and the paid sum from the order's items and payments. buildSellingData wraps those in a
 * SellingData, and hangSelfServiceOrder submits that SellingData as a pending order. Each step
 * branches on whether the payment list is non-empty: paid orders keep the amounts already charged,
 * while unpaid ones are priced by the discount engine and matched to the table's current status.
 * Products, attributes, combo rules and table statuses are all read from the local DAOs.
 */
package app.selfservice;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.checkout.discount.ProductAttributeGrouper;
import app.dao.TableStatusDao;
import app.db.ProductAttributeDao;
import app.db.ProductDao;
import app.db.PromotionComboGroupDao;
import app.db.SelfServiceOrderItemAttributeDao;
import app.order2.PendingOrderCheckoutHelper;
import app.selling.DiscountCalculator;
import app.selling.SellingData;
import app.settings.HangReceiptManager;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.hostclient.objects.AddPendingOrderParams;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SelfserviceExtData;
import cn.valririo.www.vo.TicketItemPackage;
import kotlin.Pair;
import log.Logger2;

/**
 * Turns a downloaded self-service order into a sale and hangs it on its table without a screen
 * (WebOrderHelper's automatic hang). The steps are those SelfOrderGetActivity.submitOrder takes
 * for the order a cashier picks.
 */
public class SelfServiceOrderHelper {
    private static final String TAG = "SelfServiceOrderHelper";
    /** The seat-fee line of a self-service order. */
    private static final long SEAT_FEE_PRODUCT_UID = 999912388869479999L;

    /**
     * The order's items as sale products, and the sum of its payments (zero when unpaid). With
     * skipSeatFee the order's seat-fee line is left out, for callers that add the seat fee
     * themselves. Items whose product is missing or disabled are left out.
     */
    public Pair<BigDecimal, List<Product>> convertItems(List<SyncSelfServiceOrderItem> items, List<SyncSelfServiceOrderPayInfo> payInfos, boolean skipSeatFee) {
        // A null payment list leaves the sum at zero. For example, payments of 30 and 12.50 give
        // 42.50.
        BigDecimal paid = BigDecimal.ZERO;
        if (payInfos != null) {
            for (SyncSelfServiceOrderPayInfo payInfo : payInfos) {
                paid = paid.add(payInfo.getPayAmount());
            }
        }
        // The capacity is taken from the raw items, but the merged list can be shorter.
        List<Product> products = new ArrayList<>(items.size());
        // One batch id is drawn per call, so every package line converted together shares the same
        // group batch.
        long groupBatchUId = AmountUtils.generateLongId();
        // Merging first means a package product split over several lines is looked up once, with
        // the summed quantity.
        for (SyncSelfServiceOrderItem item : mergePackageItems(items)) {
            // Without skipSeatFee, the seat-fee line is converted like any other item, provided
            // its product is enabled.
            if (skipSeatFee && item.getProductUid() == SEAT_FEE_PRODUCT_UID) {
                continue;
            }
            // A dropped item does not reduce the paid sum; its payment still counts in the first
            // value of the pair.
            SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(item.getProductUid());
            if (sdkProduct == null) {
                continue;
            }
            // Paid means the payment list is non-empty, not that the payments sum above zero.
            // Payments adding up to zero still take the paid path.
            products.add(toProduct(item, sdkProduct, groupBatchUId, ListUtil.isNotEmpty(payInfos)));
        }
        return new Pair<>(paid, products);
    }

    private Product toProduct(SyncSelfServiceOrderItem item, SdkProduct sdkProduct, long groupBatchUId, boolean paid) {
        Product product = new Product(sdkProduct, item.getProductQuantity());
        // The line's uid is the order item's id, which is also the key the attribute rows below
        // are queried by.
        product.setUid(item.getId().longValue());
        product.setRemarks(item.getComment());
        // Attribute rows are matched by the order item id, passed as a string argument.
        List<SyncSelfServiceOrderItemAttribute> attributes = SelfServiceOrderItemAttributeDao.getInstance().query("productOrderItemId=?", new String[]{"" + item.getId()});
        if (ListUtil.isNotEmpty(attributes)) {
            List<SdkProductAttribute> tags = new ArrayList<>(attributes.size());
            for (SyncSelfServiceOrderItemAttribute attribute : attributes) {
                SdkProductAttribute tag = new SdkProductAttribute(attribute.getProductAttributeUid());
                tag.setAttributeGroup(attribute.getAttributeGroup());
                tag.setAttributeName(attribute.getAttributeName());
                tag.setAttributeValue(attribute.getAttributeValue());
                tag.setOriginalAttributeValue(attribute.getAttributeValue());
                // The stored attribute supplies the package uid and attribute code. When it is not
                // stored locally, those two stay unset on the tag.
                List<SdkProductAttribute> stored = ProductAttributeDao.getInstance().query("uid=?", new String[]{"" + attribute.getProductAttributeUid()});
                if (ListUtil.isNotEmpty(stored)) {
                    tag.setPackageUid(stored.get(0).getPackageUid());
                    tag.setAttributeCode(stored.get(0).getAttributeCode());
                }
                tags.add(tag);
            }
            // The tags must be set before the amount below is computed, because getTagsAmount
            // reads them.
            product.setTags(ProductAttributeGrouper.mergeAttributesByKey(tags));
        }
        // For example, a discount price of 12.00 times quantity 2 gives a subtotal of 24.00. With
        // tags worth 3.00, the amount becomes 27.00.
        product.setSubTotal(item.getDiscountPrice().multiply(item.getProductQuantity()));
        product.setAmount(product.getSubTotal().add(product.getTagsAmount()));
        // Package fields are filled only inside this branch, so a package item without discount
        // types becomes a plain line.
        if (StringUtil2.hasText(item.getDiscountTypes())) {
            List<SdkDiscountDetail> details = JsonUtil.getInstance().fromJson(item.getDiscountTypes(), new TypeToken<ArrayList<SdkDiscountDetail>>() {
            }.getType());
            product.setDiscountDetails(details);
            ProductUtilKt.initDiscountTypes(product);
            if (item.getPackageNo() != 0L) {
                product.setPromotionUid(item.getPackageUid());
                product.setGroupUid(item.getPackageGroupUid());
                // This is the batch id shared by all package lines of this call.
                product.setGroupBatchUId(groupBatchUId);
                TicketItemPackage itemPackage = TicketItemPackage.createTicketItemPackage(item.getPackageUid(), item.getPackageGroupUid(), item.getPackageCount());
                itemPackage.setUid(item.getPackageUid());
                product.setTicketItemPackage(itemPackage);
                // A paid combo package keeps its package only when its combo rule is known.
                if (paid) {
                    // Only the first PROMOTION_COMBO detail is used, and its rule uid selects the
                    // combo groups.
                    SdkDiscountDetail combo = null;
                    for (SdkDiscountDetail detail : details) {
                        if ("PROMOTION_COMBO".equals(detail.getDiscountType())) {
                            combo = detail;
                            break;
                        }
                    }
                    List<SdkPromotionComboGroup> combos = combo == null ? null : PromotionComboGroupDao.getInstance().queryComboList("promotionRuleUid=?", new String[]{"" + combo.getDiscountRuleUid()});
                    if (ListUtil.isNotEmpty(combos)) {
                        itemPackage.setGroupPromotionRuleUid(combo.getDiscountRuleUid());
                        itemPackage.setName(combos.get(0).getComboName());
                    } else {
                        product.setTicketItemPackage(null);
                        product.setGroupUid(0);
                        product.setGroupBatchUId(0);
                    }
                }
            }
        }
        // The hotpot flags are written both to the line and to the SdkProduct object returned by
        // the DAO.
        if (StringUtil2.hasText(item.getExtData())) {
            SelfserviceExtData extData = JsonUtil.getInstance().fromJson(item.getExtData(), new TypeToken<SelfserviceExtData>() {
            }.getType());
            product.setIsHotpotBase(extData.isHotpotBaseProduct());
            product.setHotpotType(extData.getHotpotType());
            product.getSdkProduct().setHotpotBase(extData.isHotpotBaseProduct());
            product.getSdkProduct().setHotpotType(extData.getHotpotType());
            product.setServeLaterQuantity(extData.getServeLaterQuantity());
        }
        // The discounted price is per unit, the same value the subtotal above was multiplied from.
        product.setDiscountedSellPrice(item.getDiscountPrice());
        return product;
    }

    /** Lines of one package product (same product uid and package number) are merged into one. */
    private List<SyncSelfServiceOrderItem> mergePackageItems(List<SyncSelfServiceOrderItem> items) {
        // The LinkedHashMap keeps packages in first-seen order. They are appended after all
        // non-package lines, so the output order can differ from the input order.
        Map<String, SyncSelfServiceOrderItem> packed = new LinkedHashMap<>();
        List<SyncSelfServiceOrderItem> linear = new ArrayList<>();
        for (SyncSelfServiceOrderItem item : items) {
            if (item.getPackageNo() > 0) {
                String key = "" + item.getProductUid() + item.getPackageNo();
                SyncSelfServiceOrderItem first = packed.get(key);
                if (first != null) {
                    // The first input item object is changed in place, and later lines of the
                    // package are dropped. For example, quantities 1 and 2 leave the first item at
                    // 3.
                    first.setProductQuantity(first.getProductQuantity().add(item.getProductQuantity()));
                } else {
                    packed.put(key, item);
                }
            } else {
                linear.add(item);
            }
        }
        linear.addAll(packed.values());
        return linear;
    }

    /**
     * A paid order is taken at what was paid; an unpaid one is priced by the discount engine for
     * the customer.
     */
    public SellingData buildSellingData(List<Product> products, SdkCustomer customer, BigDecimal paidAmount, List<SdkRestaurantTable> tables,
                                        SyncSelfServiceOrder order, List<SyncSelfServiceOrderPayInfo> payInfos) {
        // The total is the sum of getQty over the converted lines. For example, 2 plus 0.5 gives
        // 2.5.
        BigDecimal totalQty = BigDecimal.ZERO;
        for (Product product : products) {
            totalQty = totalQty.add(product.getQty());
        }
        SellingData sellingData = new SellingData();
        sellingData.products = products;
        sellingData.customer = customer;
        sellingData.remark = order.getComment();
        sellingData.sdkRestaurantTables = tables;
        sellingData.selfServiceOrder = order;
        sellingData.peopleCount = order.getPeopleNum();
        sellingData.totalQty = totalQty;
        // For a paid order, originalProducts is the same list object as products and the amount is
        // the paid sum. discountResult stays null.
        if (ListUtil.isNotEmpty(payInfos)) {
            sellingData.originalProducts = products;
            sellingData.amount = paidAmount;
            sellingData.payInfos = payInfos;
        } else {
            // For an unpaid order, the promotion result supplies both the line list and the
            // amount, replacing the engine's raw output in originalProducts.
            DiscountResult result = DiscountCalculator.forType(1).calculateSimple(products, customer, false);
            HangReceiptManager.PromotionResult promotionResult = HangReceiptManager.buildPromotionResult(result, products);
            sellingData.discountResult = result;
            sellingData.originalProducts = promotionResult.getProducts();
            sellingData.amount = promotionResult.getAmount();
        }
        return sellingData;
    }

    /**
     * Table-order mode: a paid order becomes a prepaid pending order; an unpaid one is submitted
     * as a pending order of the table (a paid or to-be-cleared table starts a new seating).
     */
    public void hangSelfServiceOrder(SellingData sellingData, SyncSelfServiceOrder order, List<SyncSelfServiceOrderPayInfo> payInfos) {
        PendingOrderCheckoutHelper helper = new PendingOrderCheckoutHelper();
        // A paid order is sent as a prepay order without consulting the table's status.
        if (ListUtil.isNotEmpty(payInfos)) {
            helper.addSelfServicePrePayOrder(TAG, sellingData, order, payInfos, true);
            return;
        }
        // Only the first table is used. An empty table list makes get(0) throw.
        SdkRestaurantTable table = sellingData.sdkRestaurantTables.get(0);
        List<TableStatus> statuses = TableStatusDao.getInstance().queryTableStatuses("tableUid=?", new String[]{"" + table.getUid()});
        TableStatus tableStatus = null;
        // An Ordered status is preferred, then the first status of any kind. No statuses leaves
        // the table's status null.
        for (TableStatus status : statuses) {
            if (status.getStatus() == TableInStatus.Ordered) {
                tableStatus = status;
                break;
            }
        }
        if (tableStatus == null && ListUtil.isNotEmpty(statuses)) {
            tableStatus = statuses.get(0);
        }
        table.setTableStatus(tableStatus);
        if (tableStatus != null) {
            // A paid or to-be-cleared status is reused as a new seating: a new uid, no pending
            // order, the current time, no seat fee and this order as source. Any other status
            // keeps its people count, which overrides the order's.
            if (tableStatus.getStatus() == TableInStatus.LocalPaid || tableStatus.getStatus() == TableInStatus.ToBeCleared) {
                tableStatus.setUid(AmountUtils.generateLongId());
                tableStatus.setPendingOrderUid(0);
                tableStatus.setCreatedDateTime(DateUtil.getNowMillisText());
                table.setSeatingFee(BigDecimal.ZERO);
                tableStatus.setSourceUid(order.getId());
                tableStatus.setSourceNumber(order.getOrderNo());
            } else {
                sellingData.peopleCount = tableStatus.getPeopleCount();
            }
        }
        Logger2.info(TAG, "hang self-service order " + order.getOrderNo());
        // The pending-order uid comes from a helper lookup by the order number, and the remaining
        // flags are passed as fixed values.
        helper.submitPendingOrder(TAG, sellingData, new AddPendingOrderParams(helper.getOrderUidBySource(order.getOrderNo()), AmountUtils.generateLongId(),
                PendingOrderSourceType.SelfServiceOrder, order.getId(), order.getOrderNo(), false, true, true, false, 0L, false, false));
    }
}
