/*
 * Prepares locally stored sales tickets for upload and applies stock changes for sold or returned
 * goods. prepareTickets walks each ticket: it turns the reversed state into a flag and normalises
 * payment names and codes. It then loads the ticket's items through loadTicketItems, which spreads
 * ticket-level guiders onto items and pulls out meal-fee and service-fee rows. For tickets without
 * a web order number it moves packing-box items into a separate list and totals their fee.
 * saveTicket writes items, the optional ext record and the ticket. updateProductStock and
 * updateTicketItemStock adjust stock, sales history, serial-number states and batch stock, with
 * isReturn choosing subtraction.
 */
package app.settings;

import android.text.TextUtils;

import app.db.ProductBatchTable;
import app.db.ProductCommonAttributeDao;
import app.db.ProductDao;
import app.db.ProductSnDao;
import app.db.SaleProductHistoryDao;
import dao.TicketDao;
import app.db.TicketExtDao;
import app.db.TicketItemDao;
import app.log.AppLogger;
import app.sale.SaleGuiderUtil;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SerializeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketMealFee;
import cn.valririo.www.vo.SdkTicketPayment;

import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 票据同步逻辑工具。
 */
public class TicketSyncHelper {

    /**
     * 把单据的顧問加入每个商品项，并计算提成。
     */
    public static void applyGuiders(SdkTicketAdd ticketAdd, List<SdkTicketAddItem> ticketAddItems) {
        // There are two paths. When the ticket carries a guider list, every item receives a copy
        // of each guider it lacks. Otherwise the single guider uid, if set and non-zero, is
        // appended to each item's uid array.
        List<SdkSaleGuider> sdkSaleGuiders = ticketAdd.getSaleGuiderList();
        if (ListUtil.isNotEmpty(sdkSaleGuiders)) {
            for (SdkTicketAddItem item : ticketAddItems) {
                List<SdkSaleGuider> saleGuiders = item.getSdkSaleGuiders();
                // An item with no guider list gets a fresh one, which is stored back through
                // setSdkSaleGuiders below.
                if (saleGuiders == null) {
                    saleGuiders = new ArrayList<>();
                }

                for (SdkSaleGuider guider : sdkSaleGuiders) {
                    // contains relies on SdkSaleGuider equality, so a guider already on the item
                    // is neither duplicated nor given recalculated commissions.
                    if (!saleGuiders.contains(guider)) {
                        // The object returned by deepCopy, rather than the ticket-level guider
                        // seen by every item, is what receives this item's commissions, so each
                        // item's guider carries commissions built for that item.
                        SdkSaleGuider g = SerializeUtil.deepCopy(guider);
                        g.setSdkSchemeCommissions(SaleGuiderUtil.buildCommissionsForItem(item, g.getGuiderType(), g));
                        saleGuiders.add(g);
                    }
                }
                item.setSdkSaleGuiders(saleGuiders);
                // Clearing the single guider uid once a guider list is in use keeps the ticket
                // from carrying both forms. It runs inside the item loop, so an empty item list
                // leaves the uid untouched.
                ticketAdd.setGuiderUid(null);
            }
        } else {
            //把单选的顧問添加到每个商品的多选列表中
            Long guiderUid = ticketAdd.getGuiderUid();
            // A null or zero uid leaves every item unchanged.
            if (guiderUid != null && guiderUid != 0) {
                for (SdkTicketAddItem item : ticketAddItems) {
                    Long[] uids = item.getGuiderUidList();
                    if (uids == null) {
                        item.setGuiderUidList(new Long[]{guiderUid});
                    } else {
                        boolean isExist = false;
                        // This is a linear scan; the Long guiderUid is unboxed for each
                        // comparison.
                        for (long uid : uids) {
                            if (uid == guiderUid) {
                                isExist = true;
                                break;
                            }
                        }

                        if (!isExist) {
                            // Arrays have a fixed size, so the array grows by one and the new last
                            // slot takes the uid, e.g. {5, 7} becomes {5, 7, 9} for uid 9.
                            uids = Arrays.copyOf(uids, uids.length + 1);
                            uids[uids.length - 1] = guiderUid;
                            item.setGuiderUidList(uids);
                        }
                    }
                }
            }
        }
    }

    /**
     * 整理单据：冲正标记、支付方式、商品项与打包盒。
     */
    public static List<SdkTicketAdd> prepareTickets(List<SdkTicketAdd> ticketAdds) {
        // Tickets are changed in place, and the same list is returned.
        for (SdkTicketAdd ticketAdd : ticketAdds) {
            //將{沖正}重新命名為{反結賬}(如果是{沖正}狀態則設置爲{反結賬}
            if (ticketAdd.getReversed() == 1) {
                // A reversed value of 1 becomes reversedFlag true with reversed reset to 0; any
                // other value passes through unchanged.
                ticketAdd.setReversedFlag(true);
                ticketAdd.setReversed(0);
            }

            normalizePayMethods(ticketAdd);

            // When this returns, guiders have already been applied and the meal-fee and
            // service-fee rows removed.
            List<SdkTicketAddItem> ticketAddItems = loadTicketItems(ticketAdd);
            // Packing-box separation and packageFee are computed only for tickets without a web
            // order number. Web orders keep all their items, and their package fields are not set
            // here.
            if (android.text.TextUtils.isEmpty(ticketAdd.getWebOrderNo())) {
                //收集打包盒商品项
                List<SdkTicketAddItem> packageTicketAddItems = new ArrayList<>();

                // An explicit iterator lets matching items be removed during the walk without a
                // ConcurrentModificationException.
                for (Iterator<SdkTicketAddItem> it = ticketAddItems.iterator(); it.hasNext();) {
                    SdkTicketAddItem addItem = it.next();
                    //查询是否此产品是否习惯外带商品 "productCommonAttributes"
                    ArrayList<SyncProductCommonAttribute> commonAttributes = ProductCommonAttributeDao.getInstance().queryAttributes("productUid=?",
                            new String[]{"" + addItem.getProductUid()});
                    // Only the first attribute row for the product is consulted; a product with no
                    // rows stays in the item list.
                    if (ListUtil.isNotEmpty(commonAttributes)) {
                        Integer isPack = commonAttributes.get(0).getIsPacking();
                        //打包盒商品項目从订单商品项目列表中移出
                        if (isPack != null && isPack == 1) {
                            packageTicketAddItems.add(addItem);
                            it.remove();
                        }
                    }
                }

                // When every item was a packing box, or there were none, a zero-priced one-unit
                // placeholder with a freshly generated product uid is added, so this ticket's item
                // list is not left empty.
                if (ticketAddItems.isEmpty()) {
                    //没有商品时添加一个零金额的占位商品
                    SdkTicketAddItem addItem = new SdkTicketAddItem();
                    addItem.setBuyPrice(BigDecimal.ZERO);
                    addItem.setCustomerDiscount(BigDecimal.ZERO);
                    addItem.setCustomerPrice(BigDecimal.ZERO);
                    addItem.setDiscount(BigDecimal.ZERO);
                    addItem.setName("打包盒收费");
                    addItem.setProductUid(AmountUtils.generateLongId());
                    addItem.setQuantity(BigDecimal.ONE);
                    addItem.setSellPrice(BigDecimal.ZERO);
                    addItem.setTotalProfit(BigDecimal.ZERO);
                    addItem.setTotalAmount(BigDecimal.ZERO);
                    ticketAddItems.add(addItem);
                }
                ticketAdd.setTicketPackageItems(packageTicketAddItems);

                // packageFee is the sum of the removed items' total amounts, e.g. boxes of 2.00
                // and 1.50 give 3.50; no boxes give zero.
                BigDecimal packageFee = BigDecimal.ZERO;
                for (SdkTicketAddItem packageTicketAddItem : packageTicketAddItems) {
                    packageFee = packageFee.add(packageTicketAddItem.getTotalAmount());
                }
                ticketAdd.setPackageFee(packageFee);
            }

            Logger2.info("XXXXX ticketUid = " + ticketAdd.getUid());
            Logger2.info("XXXXX ticketAddItems.size = " + ticketAddItems.size());

            // This is set after all removals and the placeholder, so the ticket carries only the
            // remaining items.
            ticketAdd.setTicketItems(ticketAddItems);
        }
        return ticketAdds;
    }

    /**
     * 正反结账支付方式规整。
     */
    private static void normalizePayMethods(SdkTicketAdd ticketAdd) {
        // The code decides the rule for each payment. A null or 0 code triggers the name
        // conversion below, codes -20001 and -20000 are cleared to null, and any other code leaves
        // the payment unchanged.
        for (SdkTicketPayment payment : ticketAdd.getSdkTicketpayments()) {
            String payMethod = payment.getPayMethod();
            Integer payMethodCode = payment.getPayMethodCode();

            //payMethodCode为空或0时，将繁体支付方式名称转换为简体
            if (payMethodCode == null || payMethodCode == 0) {
                // Only payments without a code are logged and renamed from traditional to
                // simplified Chinese names; names other than the three listed are kept as they
                // are.
                OperateLogger.logCashierListRemoval("payMethod==" + payMethod + ";payMethodCode==" + payMethodCode
                        + "; name==" + payment.getName());

                if ("現金".equals(payMethod)) {
                    payment.setPayMethod("现金");
                }
                if ("儲值卡".equals(payMethod)) {
                    payment.setPayMethod("储值卡");
                }

                if ("銀聯卡".equals(payMethod) && (payMethodCode == null || payMethodCode == 0)) {
                    payment.setPayMethod("银联卡");
                }
            } else if (payMethodCode == -20001 || payMethodCode == -20000) {
                //将 -20001、-20000 设置为null
                payment.setPayMethodCode(null);
            }
        }
    }

    /**
     * 加载单据商品，并提取顧問、服務费、套餐费等特殊项。
     */
    public static List<SdkTicketAddItem> loadTicketItems(SdkTicketAdd ticketAdd) {
        // Items are fetched by ticket uid. Because of the order of the next two calls, meal-fee
        // and service-fee rows receive guiders before extractSpecialItems removes them.
        List<SdkTicketAddItem> ticketAddItems = TicketItemDao.getInstance()
                .searchAddItems("ticketUid=?", new String[]{"" + ticketAdd.getUid()});
        applyGuiders(ticketAdd, ticketAddItems);
        extractSpecialItems(ticketAdd, ticketAddItems);
        return ticketAddItems;
    }

    /**
     * Removes the rows whose product uid equals one of two fixed values and records them on the
     * ticket instead. One becomes a SdkTicketMealFee built from its sell price, quantity and
     * total; the other sets serviceFee to its total. If several such rows exist, the last one
     * processed wins.
     */
    private static void extractSpecialItems(SdkTicketAdd ticketAdd, List<SdkTicketAddItem> ticketAddItems) {
        for (Iterator<SdkTicketAddItem> it = ticketAddItems.iterator(); it.hasNext();) {
            SdkTicketAddItem ticketAddItem = it.next();
            //提取餐费
            if (ticketAddItem.getProductUid() == 999912388869479999L) {
                SdkTicketMealFee ticketMealFee = new SdkTicketMealFee();
                ticketMealFee.setMealfee(ticketAddItem.getSellPrice());
                ticketMealFee.setQuantity(ticketAddItem.getQuantity());
                ticketMealFee.setTotalMealFee(ticketAddItem.getTotalAmount());
                ticketAdd.setTicketMealFee(ticketMealFee);
                it.remove();
            } else if (ticketAddItem.getProductUid() == 88881238886947888L) {
                ticketAdd.setServiceFee(ticketAddItem.getTotalAmount());
                it.remove();
            }
        }
    }

    /**
     * 保存票据（含商品与 EXT）。
     */
    public static boolean saveTicket(Ticket ticket, List<SdkTicketItem> ticketItems, TicketExt ticketExt) {
        // A ticket whose serial number is already stored is rejected before anything is written,
        // so repeating a sync does not insert it twice.
        if (TicketDao.getInstance().existsSn(ticket.getSdkTicket().getSn())) {
            AppLogger.getInstance().logMessage("本地ticket已经存在不重复插入，sn=" + ticket.getSdkTicket().getSn());
            return false;
        }
        // Items are written before the ticket row. A false result from insertItems stops the save,
        // and neither the ext record nor the ticket is written.
        boolean savedItems = TicketItemDao.getInstance().insertItems(ticketItems);
        if (!savedItems) {
            AppLogger.getInstance().logMessage("本地ticketItem已经存在不重复插入，sn=" + ticket.getSdkTicket().getSn());
            return false;
        }
        if (ticketExt != null) {
            // The ext record is linked to the ticket by uid before the insert; its insert result
            // does not affect the return value.
            ticketExt.setTicketUid(ticket.getSdkTicket().getUid());
            TicketExtDao.getInstance().insertTicketExt(ticketExt);
        }
        // Success is judged only by the ticket insert, where -1 marks failure.
        return TicketDao.getInstance().insertTicket(ticket) != -1;
    }

    /**
     * 更新单据关联商品库存。
     *
     * @param products 库存变化集合
     * @param isReturn 为 true 时扣减库存，否则回补库存
     */
    public static void updateProductStock(List<Product> products, boolean isReturn) {
        // Each product is handled by the first matching rule. A product with no barcode, with
        // attribute9 equal to "5", or with unlimited stock only records history. Case products
        // adjust their components, combination products spread the quantity over their children,
        // and any other product adjusts its own stock. isReturn true subtracts and false adds,
        // while the history call receives the opposite flag.
        ProductDao productDao = ProductDao.getInstance();
        SaleProductHistoryDao productHistoryDao = SaleProductHistoryDao.getInstance();

        // Batches from all products are gathered and adjusted in one call at the end; the list
        // stays null when no product has batches.
        List<SdkProductBatch> productBatches = null;
        for (int i = 0, len = products.size(); i < len; i++) {
            Product product = products.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();

            if (TextUtils.isEmpty(sdkProduct.getBarcode())) {
                productHistoryDao.addFromProduct(product, !isReturn);
                // This continue, like the ones for attribute9 and unlimited stock, skips the
                // serial-number and batch steps below.
                continue;
            }

            //attribute9 为 5 的商品只记录销售历史
            if ("5".equals(sdkProduct.getAttribute9())) {
                productHistoryDao.addFromProduct(product, !isReturn);
                continue;
            }

            //套餐或组合商品的处理
            List<Product> caseProducts = sdkProduct.getCaseProducts();
            List<SdkProduct> combProducts = sdkProduct.getCombSdkProducts();
            if (ListUtil.isNotEmpty(caseProducts)) {
                for (Product product1 : caseProducts) {
                    SdkProduct stockProduct = product1.getSdkProduct();
                    // The component quantity is the sold quantity times the per-case quantity,
                    // e.g. 2 cases of 3 units each move 6 units.
                    BigDecimal caseQty = product.getQty().multiply(product1.getQty());//计算时单商品的具体数量
                    // The base is the component's stock held in memory, not a fresh read from the
                    // database.
                    BigDecimal stock = stockProduct.getStock();
                    BigDecimal newStock;
                    if (isReturn) {
                        newStock = stock.subtract(caseQty);
                    } else {
                        newStock = stock.add(caseQty);
                    }

                    stockProduct.setStock(newStock);
                    productDao.updateStock(stockProduct.getUid(), newStock);
                }
            } else if (ListUtil.isNotEmpty(combProducts)) {
                //计算所有可用子商品的总库存
                BigDecimal allCombProductStock = BigDecimal.ZERO;
                for (SdkProduct p : combProducts) {
                    BigDecimal stock = p.getStock();
                    if (p.getEnable() == 1 && stock.signum() > 0 && p.getNoStock() == 0) {
                        allCombProductStock = allCombProductStock.add(p.getStock());
                    }
                }

                // A zero total means no child qualifies, so no stock changes; this also avoids
                // dividing by zero.
                if (allCombProductStock.signum() != 0) {

                for (SdkProduct p : combProducts) {
                    BigDecimal stock = p.getStock();
                    if (p.getEnable() == 1 && stock.signum() > 0 && p.getNoStock() == 0) {
                        //计算出该子商品占整个库存的比重，从而得出该商品销售数量，然后调整相应库存
                        BigDecimal stockRate = p.getStock().divide(allCombProductStock, 9, BigDecimal.ROUND_HALF_UP);
                        BigDecimal out = stockRate.multiply(product.getQty());

                        BigDecimal newStock;
                        if (isReturn) {
                            newStock = stock.subtract(out);
                        } else {
                            newStock = stock.add(out);
                        }

                        p.setStock(newStock);
                        productDao.updateStock(p.getUid(), newStock);
                    }
                }
                }
            } else if (sdkProduct.getNoStock() == 1) {
                //表明无限库存 不会去减库存
                productHistoryDao.addFromProduct(product, !isReturn);
                continue;
            } else {
                //普通商品的处理
                BigDecimal stock = productDao.getStockByUid(sdkProduct.getUid());
                BigDecimal newStock;
                if (isReturn) {
                    newStock = stock.subtract(product.getQty());
                } else {
                    newStock = stock.add(product.getQty());
                }

                sdkProduct.setStock(newStock);
                productDao.updateStock(sdkProduct.getUid(), newStock);
            }

            // History is recorded here once for each case, combination and plain product.
            productHistoryDao.addFromProduct(product, !isReturn);

            if (product.getProductSn() != null) {
                // Serial numbers take state 2 when isReturn is true and 1 otherwise; the single
                // serial and the list are both updated.
                ProductSnDao.getInstance().updateState(product.getProductSn(), isReturn ? 2 : 1);
            }

            if (ListUtil.isNotEmpty(product.getProductSnList())) {
                for (SyncProductSN syncProductSN : product.getProductSnList()) {
                    ProductSnDao.getInstance().updateState(syncProductSN.getSn(), isReturn ? 2 : 1);
                }
            }

            if (ListUtil.isNotEmpty(product.getProductBatches())) {
                if (productBatches == null) {
                    productBatches = new ArrayList<>();
                }

                productBatches.addAll(product.getProductBatches());
            }
        }

        // This runs even when productBatches is still null because no product had batches.
        ProductBatchTable.getInstance().adjustStock(productBatches, isReturn);
    }

    /**
     * 根据已落库的明细扣减或回补库存。
     */
    public static void updateTicketItemStock(List<SdkTicketItem> ticketItems, boolean isReturn) {
        // The rules match updateProductStock but are driven by saved ticket items, with no case or
        // combination handling. Here the serial-number and batch steps run for every item,
        // whatever branch it took.
        ProductDao productDao = ProductDao.getInstance();
        SaleProductHistoryDao productHistoryDao = SaleProductHistoryDao.getInstance();

        List<SdkProductBatch> batchList = null;
        for (int i = 0, len = ticketItems.size(); i < len; i++) {
            SdkTicketItem ticketItem = ticketItems.get(i);
            if (StringUtil2.isBlank(ticketItem.getSdkProduct().getBarcode())) {
                //如果生成的自定义的商品就不会去变动库存，直接添加到productHistory中去
                productHistoryDao.addFromTicketItem(ticketItem, !isReturn);
            } else if ("5".equals(ticketItem.getSdkProduct().getAttribute9())) {
                //attribute9 为 5 的商品只记录销售历史
                productHistoryDao.addFromTicketItem(ticketItem, !isReturn);
            } else {
                // The product is re-read by uid so the change applies to the stored stock; when no
                // row is found, neither stock nor history changes.
                SdkProduct updateProduct = productDao.searchOne("uid=?", new String[]{"" + ticketItems.get(i).getSdkProduct().getUid()});
                if (updateProduct != null) {
                    BigDecimal newStock;
                    if (isReturn) {
                        newStock = updateProduct.getStock().subtract(ticketItem.getQuantity());
                    } else {
                        newStock = updateProduct.getStock().add(ticketItem.getQuantity());
                    }

                    updateProduct.setStock(newStock);
                    productDao.updateStockOnly(updateProduct);

                    productHistoryDao.addFromTicketItem(ticketItem, !isReturn);
                }
            }

            //如果销售的商品是 sn 商品，还需要设置 sn 的状态为已使用或未使用
            if (ListUtil.isNotEmpty(ticketItem.getProductSns())) {
                // Every serial number on the item has its state updated.
                for (String sn : ticketItem.getProductSns()) {
                    ProductSnDao.getInstance().updateState(sn, isReturn ? 2 : 1);
                }
            }

            // Each batch cost is looked up by batch uid, and the first match gets its qty replaced
            // by the cost amount so adjustStock moves that many units. Costs with no matching
            // batch are skipped.
            if (ListUtil.isNotEmpty(ticketItem.getBatchCosts())) {
                if (batchList == null) {
                    batchList = new ArrayList<>();
                }
                for (ProductBatchCost cost : ticketItem.getBatchCosts()) {
                    List<SdkProductBatch> tmps = ProductBatchTable.getInstance().querySdkBatches("uid=?", new String[]{"" + cost.getBatchUid()});
                    if (tmps.size() > 0) {
                        SdkProductBatch batch = tmps.get(0);
                        batch.setQty(cost.getCost());
                        batchList.add(batch);
                    }
                }
            }
        }

        // batchList is null when no item had batch costs.
        ProductBatchTable.getInstance().adjustStock(batchList, isReturn);
    }

}
