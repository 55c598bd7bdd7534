/*
 * Prepares sale tickets for sync and applies their local stock effects. prepareTickets walks each
 * ticket: it turns the reversed marker into a flag and normalizes payment methods. loadTicketItems
 * then reads the ticket's items, copies ticket-level guiders onto each item, and lifts meal and
 * service fee lines out into ticket fields; prepareTickets afterwards splits packing-box lines out
 * of the items. insertTicket stores a ticket with its items and optional extension, refusing a
 * duplicate sn. updateProductStock and updateTicketItemStock move stock by the sold quantity in
 * the direction set by reverse, and also update sale history, serial-number states and batch
 * stock.
 */
package app.prefs;

import android.text.TextUtils;

import config.AppSettings;
import app.log.SdkLogger;
import app.db.CaseProductItemForRetailTable;
import app.db.CombProductItemTable;
import app.db.ProductBatchDao;
import app.db.ProductCommonAttributeStore;
import app.db.ProductDao;
import app.db.SaleProductHistoryDb;
import app.db.ProductSnDao;
import app.db.TicketDao;
import app.db.TicketExtTable;
import app.db.TicketItemTable;
import log.Logger2;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SerializeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCombProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketMealFee;
import cn.valririo.www.vo.SdkTicketPayment;

import app.guider.SaleGuiderConverter;
import app.log.AppLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TicketSyncUtil {

    /**
     * 将导购分配到对应的商品
     */
    public static void applyGuiders(SdkTicketAdd ticketDir, List<SdkTicketAddItem> ticketItems) {
        // When the ticket carries a guider list, it takes precedence and guiderUid is ignored;
        // otherwise the single guiderUid is merged into each item's uid array instead.
        List<SdkSaleGuider> guiders = ticketDir.getSaleGuiderList();
        if (ListUtil.isNotEmpty(guiders)) {
            for (SdkTicketAddItem item : ticketItems) {
                // An item with no guider list gets a fresh list, which is only attached to the
                // item by the setSdkSaleGuiders call after the inner loop.
                List<SdkSaleGuider> currentGuiders = item.getSdkSaleGuiders();
                if (currentGuiders == null) {
                    currentGuiders = new ArrayList<>();
                }
                for (SdkSaleGuider guider : guiders) {
                    // Skipping guiders the item already holds keeps the merge repeatable without
                    // duplicating entries, as far as SdkSaleGuider equality allows.
                    if (currentGuiders.contains(guider)) {
                        continue;
                    }
                    // Each item gets its own deep copy, so the commissions computed for one item
                    // are not shared with or overwritten by another item.
                    SdkSaleGuider guiderCopy = SerializeUtil.deepCopy(guider);
                    // 重新计算提成
                    guiderCopy.setSdkSchemeCommissions(SaleGuiderConverter.calcCommissions(item, guiderCopy.getGuiderType(), guiderCopy));
                    currentGuiders.add(guiderCopy);
                }
                item.setSdkSaleGuiders(currentGuiders);
                // Clearing guiderUid stops the single-uid path from applying on top of the list;
                // it runs inside the loop, so it is only cleared when there is at least one item.
                ticketDir.setGuiderUid(null);
            }
        } else {
            // 只有单个导购uid时，追加到每个明细的导购列表
            Long guiderUid = ticketDir.getGuiderUid();
            // A uid of null or 0 means no guider, so items are left unchanged.
            if (guiderUid != null && guiderUid != 0) {
                for (SdkTicketAddItem item : ticketItems) {
                    Long[] guiderUidList = item.getGuiderUidList();
                    if (guiderUidList == null) {
                        item.setGuiderUidList(new Long[]{guiderUid});
                        continue;
                    }
                    // patched marks that the uid is already present; for example [5, 7] with uid 7
                    // stays as it is, while [5] with uid 7 becomes [5, 7].
                    boolean patched = false;
                    for (Long guiderUidItem : guiderUidList) {
                        if (guiderUidItem.equals(guiderUid)) {
                            patched = true;
                            break;
                        }
                    }
                    if (!patched) {
                        Long[] newList = Arrays.copyOf(guiderUidList, guiderUidList.length + 1);
                        newList[newList.length - 1] = guiderUid;
                        item.setGuiderUidList(newList);
                    }
                }
            }
        }
    }

    /**
     * 预处理小票
     */
    public static List<SdkTicketAdd> prepareTickets(List<SdkTicketAdd> ticketAdds){
        for (SdkTicketAdd sdkTicketAdd : ticketAdds) {
            // The reversed value 1 is moved into reversedFlag and reset to 0, so the outgoing
            // ticket keeps its reversal only as the flag.
            if(sdkTicketAdd.getReversed()==1){
                //反结账
                sdkTicketAdd.setReversedFlag(true);
                sdkTicketAdd.setReversed(0);
            }

            normalizePayMethods(sdkTicketAdd);

            // Items are loaded with guiders and fees already applied, so packing detection below
            // sees only product lines, not the meal or service fee lines.
            List<SdkTicketAddItem> ticketItems =loadTicketItems(sdkTicketAdd);

            //查询小票明细是否是打包盒子
            if(TextUtils.isEmpty(sdkTicketAdd.getWebOrderNo())){
                //没有网单号的需要查询是否有打包盒子
                List<SdkTicketAddItem> packageItems = new ArrayList<>();
                Iterator<SdkTicketAddItem> dsIte = ticketItems.iterator();
                while (dsIte.hasNext()){
                    SdkTicketAddItem sdkTicketAddItem = dsIte.next();
                    // Only the first attribute record for the product is checked; an item with no
                    // attribute record stays a normal item.
                    ArrayList<SyncProductCommonAttribute> syncProductCommonAttributes = ProductCommonAttributeStore.getInstance()
                            .queryAttributes("productUid=?",new String[]{sdkTicketAddItem.getProductUid() + ""});
                    if(ListUtil.isNotEmpty(syncProductCommonAttributes)){
                        Integer isPacking = syncProductCommonAttributes.get(0).getIsPacking();
                        if(isPacking!=null && isPacking==1){
                            //是打包盒子
                            packageItems.add(sdkTicketAddItem);
                            // The iterator's remove is used so the item can be dropped from
                            // ticketItems while it is being walked.
                            dsIte.remove();
                        }
                    }
                }

                // If every line was a packing box, the ticket would end up with no items, so a
                // zero-priced line with a newly generated product uid and quantity 1 is added in
                // their place.
                if(ticketItems.isEmpty()){
                    //小票明细为空时补一条打包盒收费明细
                    SdkTicketAddItem sdkTicketAddItem = new SdkTicketAddItem();
                    sdkTicketAddItem.setBuyPrice(BigDecimal.ZERO);
                    sdkTicketAddItem.setCustomerDiscount(BigDecimal.ZERO);
                    sdkTicketAddItem.setCustomerPrice(BigDecimal.ZERO);
                    sdkTicketAddItem.setDiscount(BigDecimal.ZERO);
                    sdkTicketAddItem.setName("打包盒收费");
                    sdkTicketAddItem.setProductUid(AmountUtils.generateLongId());
                    sdkTicketAddItem.setQuantity(BigDecimal.ONE);
                    sdkTicketAddItem.setSellPrice(BigDecimal.ZERO);
                    sdkTicketAddItem.setTotalProfit(BigDecimal.ZERO);
                    sdkTicketAddItem.setTotalAmount(BigDecimal.ZERO);

                    ticketItems.add(sdkTicketAddItem);
                }

                sdkTicketAdd.setTicketPackageItems(packageItems);

                //计算包装费总价
                BigDecimal packAmount = BigDecimal.ZERO;
                // packageFee is the sum of the removed lines' totals, for example boxes of 1.00
                // and 0.50 give 1.50; with no packing lines it stays ZERO.
                for (SdkTicketAddItem sdkTicketAddItem : packageItems) {
                    packAmount = packAmount.add(sdkTicketAddItem.getTotalAmount());
                }
                sdkTicketAdd.setPackageFee(packAmount);
            }

            Logger2.info("XXXXX ticketUid = "+sdkTicketAdd.getUid());
            Logger2.info("XXXXX ticketAddItems.size = "+ticketItems.size());

            sdkTicketAdd.setTicketItems(ticketItems);
        }

        return ticketAdds;
    }

    private static void normalizePayMethods(SdkTicketAdd sdkTicketAdd){
        // Payments whose code is null or 0 only get their name normalized and skip the code check
        // below, because of the continue.
        for (SdkTicketPayment payment : sdkTicketAdd.getSdkTicketpayments()) {
            String payMethod = payment.getPayMethod();
            Integer payMethodCode = payment.getPayMethodCode();

            if (payMethodCode == null || payMethodCode == 0) {
                String logMessage = "payMethod==" + payMethod
                        + ";payMethodCode==" + payMethodCode
                        + "; name==" + payment.getName();
                AppLogger.getInstance().logMessage(logMessage);

                // 繁体支付方式名称转为简体
                if ("現金".equals(payMethod)) {
                    payment.setPayMethod("现金");
                }
                if ("儲值卡".equals(payMethod)) {
                    payment.setPayMethod("储值卡");
                }
                // This mapping runs only when the code is exactly 0, not when it is null, unlike
                // the two mappings above.
                if ("銀聯卡".equals(payMethod) && payMethodCode != null && payMethodCode == 0) {
                    payment.setPayMethod("银联卡");
                }
                continue;
            }

            //payMethodCode为-20001或-20000时置空
            if (payMethodCode == -20001 || payMethodCode == -20000) {
                payment.setPayMethodCode(null);
            }
        }
    }

    /**
     * 加载小票明细，并处理导购、餐费和服务费
     */
    public static List<SdkTicketAddItem> loadTicketItems(SdkTicketAdd sdkTicketAdd) {
        // Items are matched by the ticket uid, so the order of the returned list is whatever the
        // item table returns.
        List<SdkTicketAddItem> ticketItems = TicketItemTable.getInstance().searchAddItems(
                "ticketUid=?", new String[]{sdkTicketAdd.getUid() + ""});
        for(SdkTicketAddItem item :ticketItems){
            //就餐方式为0时置空
            if(item.getDiningMode()!=null && item.getDiningMode() ==0){
                item.setDiningMode(null);
            }
        }
        //导购写入到小票明细
        applyGuiders(sdkTicketAdd, ticketItems);
        //餐费、服务费添加到小票字段， 非小票商品
        extractFees(sdkTicketAdd, ticketItems);


        return ticketItems;
    }

    /**
     * 将餐费和服务费 从小票明细中提取出来  作为小票字段
     */
    private static void extractFees(SdkTicketAdd sdkTicketAdd, List<SdkTicketAddItem> ticketItems) {
        // Both fee lines are removed from the list, so they no longer count as ticket items after
        // this method.
        Iterator<SdkTicketAddItem> ite = ticketItems.iterator();
        while (ite.hasNext()) {
            SdkTicketAddItem item = ite.next();
            // A line with this product uid becomes the ticket's meal fee, carrying its unit price,
            // quantity and total; if more than one such line exists, the last one wins.
            if (item.getProductUid() == 999912388869479999L) {
                SdkTicketMealFee mealFee = new SdkTicketMealFee();
                mealFee.setMealfee(item.getSellPrice());
                mealFee.setQuantity(item.getQuantity());
                mealFee.setTotalMealFee(item.getTotalAmount());
                sdkTicketAdd.setTicketMealFee(mealFee);
                ite.remove();
            } else if (item.getProductUid() == 88881238886947888L) {
                sdkTicketAdd.setServiceFee(item.getTotalAmount());
                ite.remove();
            }
        }
    }



    /**
     * Writes in this order: sn check, items, extension, ticket; returns true only when every step
     * reaches the ticket insert and that insert does not return -1.
     */
    public static boolean insertTicket(Ticket ticket, List<SdkTicketItem> ticketItems, TicketExt ticketExt) {
        //检查数据库是否存在相同的ticketSn
        TicketDao ticketDao = TicketDao.getInstance();
        // A ticket whose sn is already stored is refused before anything is written, so repeated
        // syncs of the same ticket do nothing.
        if (ticketDao.existsSn(ticket.getSdkTicket().getSn())) {
            SdkLogger.getInstance().warn("本地ticket已经存在不重复插入，sn=" + ticket.getSdkTicket().getSn());
            return false;
        }

        //【往小票明细表中插入小票明细项】
        boolean res = TicketItemTable.getInstance().insertTicketItems(ticketItems);
        // A failed item insert stops the method before the extension and ticket are written, and
        // the ticket and items are logged in full as JSON.
        if (!res) {
            SdkLogger.getInstance().warn("本地ticketItem已经存在不重复插入，sn=" + ticket.getSdkTicket().getSn());
            SdkLogger.getInstance().infoFull(JsonUtil.getGson().toJson(ticket));
            SdkLogger.getInstance().infoFull(JsonUtil.getGson().toJson(ticketItems));
            return false;
        }

        if (ticketExt != null) {
            // The extension is linked to the ticket by its uid before saving, since it is saved
            // before the ticket row itself.
            ticketExt.setTicketUid(ticket.getSdkTicket().getUid());
            TicketExtTable.getInstance().saveTicketExt(ticketExt);
        }

        // 插入ticket
        boolean ticketRet = ticketDao.insertTicket(ticket) != -1;

        // res is always true at this point, so the result depends only on whether the ticket
        // insert returned -1.
        if(res&&!ticketRet){
            //插入小票失败
            return false;
        }else {
            return true;
        }
    }


    /**
     * 更新小票中商品的库存
     */
    public static void updateProductStock(List<Product> products, boolean reverse) {
        ProductDao productDao = ProductDao.getInstance();
        SaleProductHistoryDb saleProductHistoryDb = SaleProductHistoryDb.getInstance();

        int size = products.size();
        // Batches from all products are collected and applied in one call after the loop; the list
        // stays null when no product has batches.
        List<SdkProductBatch> batchList = null;
        for (int i = 0; i < size; i++) {
            Product product = products.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();

            // A product without a barcode only records history and skips stock, SN and batch
            // handling.
            if(TextUtils.isEmpty(sdkProduct.getBarcode())){
                // 自定义商品时
                saleProductHistoryDb.addProduct(product, !reverse);
                continue;
            }


            // A case product with a retail link records history and moves the linked retail
            // product's stock, then skips the general handling below.
            if (AppSettings.caseProductEnabled && "5".equals(sdkProduct.getAttribute9())) {
                // 多规格商品
                if (CaseProductItemForRetailTable.getInstance().exists("caseProductUid=?",
                        new String[]{sdkProduct.getUid() + ""})) {
                    saleProductHistoryDb.addProduct(product, !reverse);
                    // 如果存在小规格零售关联条码，更新库存
                    SdkCaseProductItemForRetail sdkCaseProductItemForRetail = CaseProductItemForRetailTable.getInstance().getByCaseProductUid(sdkProduct.getUid());
                    if (sdkCaseProductItemForRetail != null) {
                        SdkProduct retailProduct = ProductDao.getInstance().searchOne("uid=?", new String[]{sdkCaseProductItemForRetail.getCaseItemProductUid() + ""});
                        // The retail change is the per-case item quantity times the sold quantity,
                        // for example 12 per case and 2 cases sold moves the retail stock by 24.
                        BigDecimal retailQty = sdkCaseProductItemForRetail.getCaseItemProductQuantity().multiply(product.getQty());
                        // The current stock is read from the database rather than taken from the
                        // loaded product, so the change applies to the stored value.
                        BigDecimal newStock = productDao.getStockByUid(retailProduct.getUid());
                        if (reverse) {

                            newStock = newStock.subtract(retailQty);
                        } else {
                            newStock = newStock.add(retailQty);
                        }
                        retailProduct.setStock(newStock);
                        productDao.updateStock(retailProduct.getUid(), newStock);
                    }
                    continue;
                }

            }

            // 扣库存需要判断 组合商品、套餐商品、普通商品
            List<Product> caseProducts = sdkProduct.getCaseProducts();
            List<SdkProduct> combSdkProducts = sdkProduct.getCombSdkProducts();

            if (ListUtil.isNotEmpty(caseProducts)) {
                // 多规格商品类
                for (Product childProduct : caseProducts) {
                    SdkProduct childSdkProduct = childProduct.getSdkProduct();
                    // Each child changes by the parent quantity times the child's quantity in the
                    // case; the base is the child's in-memory stock, not a fresh database read.
                    BigDecimal toSubractQuantity = product.getQty().multiply(childProduct.getQty());
                    BigDecimal stock = childSdkProduct.getStock();
                    BigDecimal newStock;
                    if (reverse) {
                        newStock = stock.subtract(toSubractQuantity);
                    } else {
                        newStock = stock.add(toSubractQuantity);
                    }
                    childSdkProduct.setStock(newStock);
                    productDao.updateStock(childSdkProduct.getUid(), newStock);
                }
            } else if (ListUtil.isNotEmpty(combSdkProducts)) {
                // 套餐商品类
                boolean fixCombProduct = "1".equals(sdkProduct.getAttribute9());// 定量套餐
                boolean userCombProduct = "3".equals(sdkProduct.getAttribute9());// 自选编辑套餐
                if (fixCombProduct) {
                    // 定量套餐
                    BigDecimal totalStock = BigDecimal.ZERO;
                    for (SdkProduct comSdkProduct : combSdkProducts) {
                        BigDecimal stock = comSdkProduct.getStock();
                        if (comSdkProduct.getEnable() != 1 || stock.signum() <= 0 || comSdkProduct.getNoStock() != 0) {
                            continue;
                        }
                        totalStock = totalStock.add(comSdkProduct.getStock());
                    }

                    // 套餐内商品全部没有库存时不扣库存，历史、SN、批次照常处理
                    if (totalStock.signum() != 0) {

                    // 存在1个及1个以上有效商品有库存，则开始扣套餐比例的库存操作
                    for (SdkProduct comSdkProduct : combSdkProducts) {
                        BigDecimal stock = comSdkProduct.getStock();
                        if (comSdkProduct.getEnable() != 1 || stock.signum() <= 0 || comSdkProduct.getNoStock() != 0) {
                            // 过滤不可用商品和不需要扣除库存的商品
                            continue;
                        }
                        // Each component takes a share of the sold quantity in proportion to its
                        // stock, at 9 decimal places; for example stocks 3 and 1 with 2 sold give
                        // 1.5 and 0.5.
                        BigDecimal toSubractQuantity = comSdkProduct.getStock()
                                .divide(totalStock, 9, BigDecimal.ROUND_HALF_UP).multiply(product.getQty());
                        BigDecimal newQuantity;
                        if (reverse) {
                            newQuantity = stock.subtract(toSubractQuantity);
                        } else {
                            newQuantity = stock.add(toSubractQuantity);
                        }
                        comSdkProduct.setStock(newQuantity);
                        productDao.updateStock(comSdkProduct.getUid(), newQuantity);
                    }
                    }
                } else if (userCombProduct) {
                    // 自选编辑套餐
                    List<SdkCombProductItem> combProductItems = CombProductItemTable.getInstance().queryItems("combProductUid=?",
                            new String[]{sdkProduct.getUid() + ""});

                    // Unlike the fixed combo, every component is changed here, whatever its
                    // enable, stock or noStock state.
                    for (SdkProduct comSdkProduct : combSdkProducts) {
                        BigDecimal stock = comSdkProduct.getStock();
                        // Each component uses 1 unit per combo unless a combo item for it defines
                        // a cost stock, which then replaces it.
                        BigDecimal count = BigDecimal.ONE;
                        if (ListUtil.isNotEmpty(combProductItems)) {
                            for (SdkCombProductItem combProductItem : combProductItems) {
                                if (combProductItem.getCombItemProductUid() == comSdkProduct.getUid()) {
                                    if (combProductItem.getCombItemCostStock() != null) {
                                        count = combProductItem.getCombItemCostStock();
                                    }
                                    break;
                                }
                            }
                        }

                        BigDecimal toSubractQuantity = count.multiply(product.getQty());
                        BigDecimal newQuantity;
                        if (reverse) {
                            newQuantity = stock.subtract(toSubractQuantity);
                        } else {
                            newQuantity = stock.add(toSubractQuantity);
                        }
                        comSdkProduct.setStock(newQuantity);
                        productDao.updateStock(comSdkProduct.getUid(), newQuantity);
                    }
                }
            } else {// 普通商品类
                // Products with noStock equal to 1 keep their stock and only record history,
                // skipping the SN and batch handling below.
                if (sdkProduct.getNoStock() != 1) {
                    BigDecimal stock = productDao.getStockByUid(sdkProduct.getUid());
                    BigDecimal newStock;
                    if (reverse) {
                        newStock = stock.subtract(product.getQty());
                    } else {
                        newStock = stock.add(product.getQty());
                    }

                    sdkProduct.setStock(newStock);
                    productDao.updateStock(sdkProduct.getUid(), newStock);
                } else {
                    saleProductHistoryDb.addProduct(product, !reverse);
                    continue;
                }
            }


            // 扣减历史库存
            saleProductHistoryDb.addProduct(product, !reverse);

            if (product.getProductSn() != null) {
                // The state written is 2 when reversing and 1 otherwise, for both the single SN
                // and each SN in the list.
                ProductSnDao.getInstance().updateState(product.getProductSn(), reverse ? 2 : 1);
            }
            if (ListUtil.isNotEmpty(product.getProductSnList())) {
                for (SyncProductSN syncProductSN : product.getProductSnList()) {
                    ProductSnDao.getInstance().updateState(syncProductSN.getSn(), reverse ? 2 : 1);
                }
            }

            //批次
            if (ListUtil.isNotEmpty(product.getProductBatches())) {
                if (batchList == null) {
                    batchList = new ArrayList<>();
                }
                batchList.addAll(product.getProductBatches());
            }

        }

        ProductBatchDao.getInstance().updateCurrentStock(batchList, reverse);
    }


    /**
     * 更新小票中商品的库存
     */
    public static void updateTicketItemStock(List<SdkTicketItem> sdkTicketItems, boolean reverse) {
        ProductDao productDao = ProductDao.getInstance();
        SaleProductHistoryDb saleProductHistoryDb = SaleProductHistoryDb.getInstance();
        int size = sdkTicketItems.size();
        List<SdkProductBatch> batchList = null;
        for (int i = 0; i < size; i++) {
            SdkTicketItem ticketItem = sdkTicketItems.get(i);


            // Items without a barcode, and case products below, only record history; their stock
            // is not changed.
            if(StringUtil2.isBlank(ticketItem.getSdkProduct().getBarcode())){
                saleProductHistoryDb.addTicketItem(ticketItem, !reverse);
            }else {
                if("5".equals(ticketItem.getSdkProduct().getAttribute9())){
                    //多规格商品
                    saleProductHistoryDb.addTicketItem(ticketItem, !reverse);
                }else {
                    //普通商品和套餐商品
                    SdkProduct updateProduct = productDao.searchOne("uid=?", new String[]{sdkTicketItems.get(i).getSdkProduct().getUid() + ""});
                    // When the product uid is no longer stored, neither stock nor history is
                    // written for the item, but its SNs and batches are still handled.
                    if (updateProduct != null) {
                        if (reverse) {
                            // The stored stock moves by the item quantity, for example stock 10
                            // and quantity 3 give 7 when reversing and 13 otherwise.
                            updateProduct.setStock(updateProduct.getStock().subtract(ticketItem.getQuantity()));
                        } else {
                            updateProduct.setStock(updateProduct.getStock().add(ticketItem.getQuantity()));
                        }
                        productDao.updateStockOnly(updateProduct);

                        saleProductHistoryDb.addTicketItem(ticketItem, !reverse);
                    }
                }
            }

            if (ListUtil.isNotEmpty(ticketItem.getProductSns())) {
                // Every SN of the item has its status updated.
                for (int j = 0; j < ticketItem.getProductSns().size(); j++) {
                    ProductSnDao.getInstance().updateState(ticketItem.getProductSns().get(j), reverse ? 2 : 1);
                }
            }

            // 批次
            if (ListUtil.isNotEmpty(ticketItem.getBatchCosts())) {
                if (batchList == null) {
                    batchList = new ArrayList<>();
                }
                for (ProductBatchCost batchCost : ticketItem.getBatchCosts()) {
                    // Each batch cost is matched to its stored batch by uid; costs with no stored
                    // batch are skipped.
                    List<SdkProductBatch> search = ProductBatchDao.getInstance().querySdkProductBatches("uid=?", new String[]{batchCost.getBatchUid() + ""});
                    if (search.size() > 0) {
                        SdkProductBatch update = search.get(0);
                        // The batch quantity is replaced by the cost value so that
                        // updateCurrentStock moves each batch by the amount this item used.
                        update.setQty(batchCost.getCost());
                        batchList.add(update);
                    }
                }
            }
        }

        // The collected batches are applied once for all items; the list is still null when no
        // item had batch costs.
        ProductBatchDao.getInstance().updateCurrentStock(batchList, reverse);
    }


}
