package app.selling;

import android.text.TextUtils;

import app.config.RamStatic;
import app.db.CategoryDao;
import app.db.ProductDao;
import app.db.PromotionComboGroupDao;
import app.prefs.TicketSyncUtil;
import app.log.DataUploader;
import app.log.ClientDisplayPusher;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkProduct;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkTicketItem;
import config.AppSettings;
import dao.TicketDao;
import log.Logger2;
import app.log.PrinterManager;
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The selling session: the sale being built (sellingData), the selling mode, the product lists of
 * the stock check, flow and label modes, grouped lines, hang receipts and the flags of the till.
 * Totals are computed through the checkout engine (DiscountCalculator, DiscountService) in a
 * DiscountRecalcTask. RamStatic holds the current session.
 */
public class SellingManager {

    /** True while a DiscountRecalcTask runs (onPreExecute to onPostExecute). */
    public static boolean delayedRecalcRunning;
    public static boolean cancelledFlag;
    public static boolean specialMode;
    public static boolean kitchenMode;
    /** Barcodes read while the till was busy, taken in order by the scan handlers. */
    public static Queue<String> listRegularOptions = new ConcurrentLinkedQueue<>();

    public SellingData sellingData = new SellingData();
    private SellingData savedSellingData;
    /** 1 sale, 2 return, 3 stock check, 7 discard, ... */
    public int mode = 1;
    public List<Product> funProducts = new ArrayList<>();
    public CopyOnWriteArrayList<GroupProduct> groupProducts = new CopyOnWriteArrayList<>();
    public List<SdkPromotionComboGroup> comboGroups = new ArrayList<>();
    public List<Product> passProducts = new ArrayList<>();
    public List<SdkCurrentPrice> currentPrices = new ArrayList<>();
    public long ticketUid;
    /** The uid of the earlier ticket this sale continues (a reversed ticket sold again), 0 for a new sale. */
    public long lastOrderUid;
    public String sn;
    public DiscountRecalcTask recalcTask;
    public String lastBatchKey;
    public HangReceipt hangReceipt;
    public List<HangReceipt> hangReceiptList = new ArrayList<>();
    public boolean isHangReceipt;
    public boolean hasAppointment;
    public boolean zeroCheck;
    public boolean useOriginalList;
    public boolean isRefundMode;
    public boolean useDefaultStockFilter;
    public boolean isChanged;
    public boolean isRefreshing;
    public boolean manualWipe;
    public boolean clearCustomerState;
    public boolean clearSellingFlags;
    public boolean mergeFlag;
    public boolean addFunProduct;
    public boolean hasBatchStock;
    public boolean allowNegativeQty;
    public boolean keepPositiveQty;
    public boolean wipeZeroSelected;
    public boolean pendingAuth;
    public boolean isPendingReset;
    public boolean multiStore;
    public boolean wipeZeroEnabled;
    public boolean returnMode;
    public boolean sellingRestored;
    public boolean pointFlag;
    public boolean isDebtRepayment;
    public boolean customerOrderingMode;
    public boolean inDepositPage;
    public boolean isOpenTable;
    public boolean stocktakeFlow;
    public boolean historyOpened;
    public boolean directPay;
    public boolean updatePlansAfterCheck;
    public boolean isRuleCover;
    public boolean skipExCheck;
    public boolean needPrint;
    public boolean allowOrderPrint;
    public boolean autoDiscount;
    public boolean authCodeToCustomer;
    public boolean receiptOption;
    /** Stock check in a fresh store lists products marked as not stocked too. */
    public boolean checkAllStock;
    /** Coupon pay methods are left out of the pay methods unless AppSettings.couponPayAllowed. */
    public boolean excludeCouponPay;
    /** Pay code -701 is offered only when set. */
    public boolean allowSpecialPay;
    public boolean payViewShown;
    public boolean overrideInvoiceAmount;
    public boolean numberLocked;
    public boolean couponSell;
    public boolean autoClear;
    public boolean exchangeMode;
    public boolean batchMode;
    public boolean batchEnabled;
    public boolean replaceSameProduct;
    public boolean checkoutFlag;
    public boolean appliedMemberPasswordDiscount;
    public boolean stockCheckEnabled;
    public boolean caseLocked;
    public int clientType;
    public long flowRequestUid;
    public String flowRequestRemark;
    public boolean flowRequestSent;
    public BigDecimal tareWeight = BigDecimal.ZERO;
    public Product selectedProduct;
    public Product weightAutoAddProduct;
    /** The state of a card payment still pending on the sale; nothing in the tree sets one, so it holds no message. */
    public final CardPayState cardPayState = new CardPayState();
    /** Only read (nothing in the tree sets them): plain defaults. */
    public static boolean zeroQtyMode;
    public static boolean lastBuyPriceMode;
    public boolean restricted;
    public boolean selectionLocked;
    /** Only set (nothing in the tree reads them). */
    public boolean loadedFlag;
    public boolean categoriesReloading;
    public boolean notifyEnabled = true;
    public Object refreshData;
    public boolean busyFlag;
    /** Set when a debt account is recharged, as against repaid (isDebtRepayment); nothing reads it. */
    public boolean rechargeMode;
    /** Set when the check-zero screen is left; nothing reads it. */
    public boolean cancelPending;

    /** No-code products may not be added. */
    public boolean isRestricted() {
        return restricted;
    }

    /** Products picked from a list are not taken. */
    public boolean isSelectionLocked() {
        return selectionLocked;
    }

    public void setLoadedFlag(boolean loaded) {
        loadedFlag = loaded;
    }

    public void setCategoriesReloading(boolean reloading) {
        categoriesReloading = reloading;
    }

    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    public void setBusy(boolean busy, String reason) {
        Logger2.info("setBusy " + busy + " " + reason);
        busyFlag = busy;
    }

    public static class CardPayState {
        public String message;

        public String getMessage() {
            return message;
        }

        public String getWarning() {
            return getMessage();
        }
    }

    /** Counted or weighed products go in with qty 0 in the purchase and stock-in modes that allow it. */
    public static boolean isZeroQtyMode() {
        return zeroQtyMode;
    }

    /** A purchase takes the product's last buy price as its price. */
    public static boolean useLastBuyPrice() {
        return lastBuyPriceMode;
    }

    /** Whether the till is selling (sale or return), as against stock check, flow or label work. */
    public boolean isExProduct(SdkProduct product) {
        if (RamStatic.customerPointExchangeProducts != null) {
            for (CustomerPointExchangeProduct exProduct : RamStatic.customerPointExchangeProducts) {
                if (exProduct.getProductUid() == product.getUid()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isKitchenMode() {
        return kitchenMode;
    }

    public static boolean isSellingMode() {
        return RamStatic.sdkClientContext != null && isSellingType(RamStatic.sdkClientContext.mode);
    }

    /** Modes whose lines are the sale: sale, return and a bakery pre-order being taken (13). */
    public static boolean isSellingType(int mode) {
        return mode == 1 || mode == 2 || mode == 13;
    }

    /** Case (box) products are only picked in the stock modes, never sold directly. */
    public static boolean hideCaseProduct(int mode) {
        return isSellingType(mode);
    }

    /** Stock may not go below zero when the user option says so. */
    public static boolean isStockLimitEnabled() {
        return RamStatic.userOption != null && RamStatic.userOption.getStockBelowZero() == 1;
    }

    /** Shows the sale lines (the cart groups) and the total on the customer display. */
    public static void notifyClientDisplay() {
        List<CDGroupProduct> cdGroupProducts = new ArrayList<>();
        for (GroupProduct group : RamStatic.session.groupProducts) {
            CDGroupProduct cdGroup = new CDGroupProduct();
            cdGroup.mainCDProduct = group.getMainProduct() == null ? null : group.getMainProduct().convert2CDProduct();
            cdGroup.groupName = group.getGroupName();
            cdGroup.groupQty = group.getGroupQty();
            cdGroup.groupOriginalPrice = group.getGroupOriginalPrice();
            cdGroup.groupSubtotal = group.getGroupSubtotal();
            cdGroup.cdProducts = new ArrayList<>();
            if (group.getGroupProducts() != null) {
                for (Product product : group.getGroupProducts()) {
                    cdGroup.cdProducts.add(product.convert2CDProduct());
                }
            }
            if (group.getPromotionComboGroup() != null) {
                cdGroup.defaultImagePath = group.getPromotionComboGroup().getDefaultImagePath();
            }
            cdGroupProducts.add(cdGroup);
        }
        ClientDisplayEvent event = new ClientDisplayEvent(0);
        event.cdGroupProducts = cdGroupProducts;
        event.totalAmount = RamStatic.session.sellingData.amount;
        BusProvider.getInstance().post(event);
        ClientDisplayPusher.push(event);
    }

    public static Product createProductByUid(long uid) {
        SdkProduct sdkProduct = ProductDao.getInstance().findByUid(uid);
        return sdkProduct == null ? null : new Product(sdkProduct, BigDecimal.ONE);
    }

    public static Product ticketItemToProduct(SdkTicketItem item) {
        SdkProduct sdkProduct = item.getSdkProduct();
        Product product = new Product(sdkProduct, item.getQuantity());
        product.setAmount(item.getTotalAmount());
        product.setRemarks(item.getRemarks());
        product.setTags(item.getSdkProductAttributes());
        return product;
    }

    /** The product's specification, colour and size (attributes 6, 1 and 2), joined with commas. */
    public static String getProductSimpleName(SdkProduct product) {
        return product == null ? "" : joinAttributes(product.getAttribute6(), product.getAttribute1(), product.getAttribute2());
    }

    private static String joinAttributes(String... values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                sb.append(sb.length() > 0 ? "," : "").append(value);
            }
        }
        return sb.toString();
    }

    /** The attributes in brackets after a name, for example "(500ml,White)"; empty when there are none. */
    public static String joinRemarks(String... values) {
        String joined = joinAttributes(values);
        return joined.isEmpty() ? "" : "(" + joined + ")";
    }

    /** The name, followed by its attributes in brackets when asked, for example "Milk(500ml)". */
    public static String productDisplayLabel(SdkProduct product, boolean withAttributes) {
        String name = product.getName();
        if (!withAttributes) {
            return name;
        }
        return name + joinRemarks(product.getAttribute6(), product.getAttribute1(), product.getAttribute2());
    }

    public static String productDisplayLabel(SdkProduct product) {
        return productDisplayLabel(product, true);
    }

    public static String productDisplayLabel(Product product) {
        return productDisplayLabel(product.getSdkProduct(), true);
    }

    /** The attributes of the product; with the name first when asked. */
    public static String buildProductRemark(SdkProduct product, boolean withName) {
        return withName ? productDisplayLabel(product, true) : getProductSimpleName(product);
    }

    /** Names of the product's attributes (taste, texture ...), joined with commas, with values when asked. */
    public static String getAttributeText(SdkProduct product, boolean withValue) {
        StringBuilder sb = new StringBuilder();
        List<SdkProductAttribute> attributes = product.getAttributes();
        if (attributes != null) {
            for (SdkProductAttribute attribute : attributes) {
                sb.append(sb.length() > 0 ? "," : "").append(attribute.getAttributeName());
                if (withValue && !TextUtils.isEmpty(attribute.getAttributeValue())) {
                    sb.append(attribute.getAttributeValue());
                }
            }
        }
        return sb.toString();
    }

    public static BigDecimal roundByDecimals(int decimals, BigDecimal amount) {
        return amount == null ? BigDecimal.ZERO : amount.setScale(decimals, RoundingMode.HALF_UP);
    }

    public static boolean hasBatchStock(Product product, BigDecimal qty) {
        return RamStatic.sdkClientContext.hasEnoughStock(product.getSdkProduct(), qty);
    }

    /** Cuts the line's batches down to its qty: kept in order until the qty is covered, the last one cut to the rest. */
    public static void trimBatches(Product product) {
        BigDecimal left = product.getQty();
        java.util.Iterator<SdkProductBatch> it = product.getProductBatches().iterator();
        while (it.hasNext()) {
            SdkProductBatch batch = it.next();
            if (left.signum() <= 0) {
                it.remove();
                continue;
            }
            if (batch.getQty().compareTo(left) > 0) {
                batch.setQty(left);
            }
            left = left.subtract(batch.getQty());
        }
    }

    /** Barcodes still queued are dropped, for example after a product that is no longer sold. */
    public static void clearPendingLines() {
        listRegularOptions.clear();
    }

    /** The receipt of a stored ticket (its items as saved), in the given ticket type (3 a reprint, 6 a reversal), to the receipt printer. */
    public static void addTicketItemsToPrinter(Ticket ticket, List<SdkTicketItem> items, int ticketType, boolean reprint) {
        TicketReceiptPrinter receipt = new TicketReceiptPrinter(ticket, items, ticketType, null);
        receipt.setReprint(reprint);
        PrinterManager.getInstance().addJob(receipt);
    }

    /** The number of the order being paid (its serial), shown on the pay screen. */
    public static String getOrderNumber() {
        return RamStatic.sdkClientContext.sn;
    }

    /** A scanned code without the spaces and line ends the reader sends around it. */
    public static String normalizeBarcode(String code) {
        return code == null ? "" : code.trim();
    }

    /** Several codes read at once: the first is returned, the others are queued after it. */
    public static String splitLinesToQueue(String text) {
        String[] lines = text.split("[\\r\\n]+");
        String first = null;
        for (String line : lines) {
            String code = line.trim();
            if (code.isEmpty()) {
                continue;
            }
            if (first == null) {
                first = code;
            } else {
                listRegularOptions.offer(code);
            }
        }
        return first == null ? "" : first;
    }

    public static boolean isScaleModeEnabled() {
        return AppSettings.isScaleEnabled();
    }

    public static boolean isRetailMode() {
        return IndustryChecks.isRetailMode();
    }

    /** Customer ordering (the customer orders on the device himself). */
    public static boolean isCustomerMode() {
        return RamStatic.sdkClientContext != null && RamStatic.sdkClientContext.customerOrderingMode;
    }

    /** The service fee of the basket item (at the sale's service-fee rate) onto the line. */
    public static void setServiceFee(Product product, BasketItem bi) {
        DiscountResult result = RamStatic.session.sellingData.discountResult;
        if (result != null) {
            product.setServiceFee(result.getServiceFee(Collections.singletonList(bi)));
        }
    }

    /** The original unit price of the basket item with and without its tax, and that tax, onto the line. */
    public static void fillExtPrice(Product product, BasketItem bi) {
        BigDecimal price = bi.getTotalOriginalPrice(null, null, null);
        boolean containsTax = bi.getSellPriceContainsTaxFee();
        BigDecimal tax = bi.getTaxFeeRate() == null ? BigDecimal.ZERO : BasketItemUtil.getTax(containsTax, price, bi.getTaxFeeRate());
        ProductExtPrice extPrice = new ProductExtPrice();
        extPrice.setTotalOriginalTaxPrice(tax);
        extPrice.setTotalOriginalPriceWithTax(containsTax ? price : price.add(tax));
        extPrice.setTotalOriginalPriceWithoutTax(containsTax ? price.subtract(tax) : price);
        product.setProductExtPrice(extPrice);
    }

    public static boolean isBalanceWipeHalve(SyncUserOptionExt optionExt) {
        return optionExt != null && optionExt.getBalanceWipeHalveMode() != null && optionExt.getBalanceWipeHalveMode() == 1;
    }

    public SellingManager() {
    }

    /** The list the current mode works on: the sale for sale and return, else the mode's list. */
    private List<Product> currentList() {
        return isSellingType(mode) ? sellingData.products : funProducts;
    }

    /** Whether qty more of the product can be taken, counting what the current list holds. */
    public boolean hasEnoughStock(SdkProduct product, BigDecimal qty) {
        if (product == null || !isStockLimitEnabled() || product.getNoStock() == 1) {
            return true;
        }
        BigDecimal taken = BigDecimal.ZERO;
        for (Product line : currentList()) {
            if (line.getSdkProduct() != null && line.getSdkProduct().getUid() == product.getUid()) {
                taken = taken.add(line.getQty());
            }
        }
        BigDecimal stock = product.getStock() == null ? BigDecimal.ZERO : product.getStock();
        return stock.compareTo(taken.add(qty)) >= 0;
    }

    public boolean hasEnoughStock(Product product) {
        return hasEnoughStock(product.getSdkProduct(), product.getQty());
    }

    public ProductStockCheckResult checkProductStock(SdkProduct product, BigDecimal qty) {
        return new StockCheckResult(hasEnoughStock(product, qty));
    }

    /** Starts a recalculation of the sale; a running one is cancelled and its result dropped. */
    public void recalculate() {
        if (recalcTask != null) {
            recalcTask.cancel(true);
        }
        recalcTask = new DiscountRecalcTask(this, false);
        recalcTask.execute();
    }

    /**
     * Lines are priced from their product's price in the current mode when the sale is computed,
     * so the original (retail) prices come back by computing the sale now, on this thread.
     */
    public void restoreOriginalPricesNow() {
        recalculateSellingTotals(true);
    }

    /** True while the sale is being recalculated; taps that change the sale wait for it. */
    public boolean isBusy() {
        return delayedRecalcRunning;
    }

    /** Whether one of the pay methods carries a surcharge in the sale. */
    public boolean hasSurchargePayMethod(List<Paymethod> payMethods) {
        for (Paymethod payMethod : payMethods) {
            if (sellingData.surchargeAmounts.containsKey((long) payMethod.getCode())) {
                return true;
            }
        }
        return false;
    }

    /** Training mode: sales are not kept. */
    public boolean isPracticeMode() {
        return AppSettings.trainingMode;
    }

    /** An exchange: the sale holds both sold and returned lines (see splitNegativeQty). */
    public boolean isCombinedMode() {
        return !sellingData.saleProducts.isEmpty() && !sellingData.negativeProducts.isEmpty();
    }

    /** Self-service selling: the industry check of the same name. */
    public static boolean isSelfServiceMode() {
        return IndustryChecks.isSelfServiceMode();
    }

    // written from its callers; the tree shows no rule for when the pay screen resumes its checks (lead: false)
    public boolean isResumable() {
        return false;
    }

    /** Customer price mode the pay screen reads; nothing sets it, so type stays 0. */
    public final CustomerPriceMap customerPriceMap = new CustomerPriceMap();

    public static class CustomerPriceMap {
        public int type;
    }

    public boolean hasAttributePackages(SdkProduct product) {
        return product.getAttributePackages() != null && !product.getAttributePackages().isEmpty();
    }

    /** Products without stock are not offered in the stock modes. */
    public boolean hideNoStock() {
        return !isSellingType(mode);
    }

    /** Computes the sale through the checkout engine; called off the main thread by the task. */
    public synchronized void recalculateSellingTotals(boolean force) {
        List<Product> products = new ArrayList<>(sellingData.products);
        BigDecimal qty = BigDecimal.ZERO;
        for (Product product : products) {
            qty = qty.add(product.getQty());
        }
        sellingData.totalQty = qty;
        if (products.isEmpty()) {
            sellingData.discountResult = null;
            sellingData.amount = BigDecimal.ZERO;
            groupProducts.clear();
            return;
        }
        Logger2.info("recalculateSellingTotals force = " + force + ", lines = " + products.size());
        DiscountResult result = DiscountCalculator.forDefault().calculateWithCoupons(products, sellingData.customer,
                sellingData.customerCoupons, true);
        sellingData.discountResult = result;
        sellingData.amount = result.getTotalAmount();
        sellingData.passProductAmount = result.getPassProductDiscountTotalAmount();
        // the sale lines as the cart lists and the customer display show them
        CopyOnWriteArrayList<GroupProduct> groups = groupProducts(result, products);
        groupProducts.clear();
        groupProducts.addAll(groups);
    }

    /** The lines of the last result, each a copy of its basket product with the computed amount. */
    public List<Product> buildSellingList() {
        return buildSellingList(sellingData.discountResult, sellingData.products);
    }

    private static List<Product> buildSellingList(DiscountResult result, List<Product> products) {
        // The engine may split a line into unit items (SPLIT mode); they come back as one line.
        Map<Long, Product> lines = new LinkedHashMap<>();
        if (result == null) {
            return new ArrayList<>();
        }
        for (BasketItem item : result.getDiscountBasketItems()) {
            for (Product product : products) {
                Long batchUid = product.getBatchAddUid();
                if (batchUid != null && (batchUid == item.getBatchUid() || item.getMergeBatchUids().contains(batchUid))) {
                    Product line = lines.get(batchUid);
                    if (line == null) {
                        line = product.deepCopy();
                        // its place in the sale, the index a tap on the line opens it at
                        line.setGroupIndex(lines.size());
                        line.setQty(item.getQuantity());
                        line.setAmount(item.getTotalBasketAmount());
                        // the line's tax and service fee, as the payment discounts' lines carry them
                        line.setTaxFee(item.getTotalTaxMoney(null, null, null));
                        setServiceFee(line, item);
                        line.setDiscountedSellPrice(((NormalBasketItem) item).getSellPriceAfterDiscount());
                        // the discounts the engine applied, and the member's pass that pays the line (as a web order's item carries it)
                        line.setDiscountTypes(item.getDiscountTypes());
                        for (DiscountComposite composite : item.getDiscountComposites()) {
                            if (composite.getDiscountType() == DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) {
                                SdkCustomerPassProductCost cost = new SdkCustomerPassProductCost();
                                cost.setUid(composite.getDiscountCompositeGroup().getDiscountModel().getPromotionRuleConfiguration().getCustomerPassProduct().getUid());
                                cost.setUseTime(item.getQuantity().intValue());
                                line.setSdkCustomerPassProductCost(cost);
                            }
                        }
                        lines.put(batchUid, line);
                    } else {
                        line.setQty(line.getQty().add(item.getQuantity()));
                        line.setAmount(line.getAmount().add(item.getTotalBasketAmount()));
                    }
                    break;
                }
            }
        }
        return new ArrayList<>(lines.values());
    }

    /** The lines of the result, one group per line (the tree has no combo grouping of lines). */
    public static CopyOnWriteArrayList<GroupProduct> groupProducts(DiscountResult discountResult, List<Product> products) {
        CopyOnWriteArrayList<GroupProduct> groups = new CopyOnWriteArrayList<>();
        for (Product line : buildSellingList(discountResult, products)) {
            GroupProduct group = new GroupProduct();
            group.setMainProduct(line);
            groups.add(group);
        }
        return groups;
    }

    /** The first sale line with trace codes on whose code count is not its quantity (as RetailFlowInKt.findProductNeedingSn does for serials), null when none. */
    public static Product findTraceableProduct() {
        for (Product product : RamStatic.session.sellingData.products) {
            if (product.isEnableTraceabilityCode()) {
                List<String> codes = product.getTraceCodeList();
                if (codes == null || codes.isEmpty() || product.getQty().compareTo(new BigDecimal(codes.size())) != 0) {
                    return product;
                }
            }
        }
        return null;
    }

    /** Computes the sale off the main thread and hands its lines to the callback (on that thread). */
    public void fetchProducts(final ProductListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Product> lines;
                synchronized (SellingManager.this) {
                    recalculateSellingTotals(true);
                    lines = buildSellingList();
                }
                callback.onProductsLoaded(lines);
            }
        }).start();
    }

    /** The tare to take off a scale reading (nothing in the tree sets one, so zero). */
    public BigDecimal getTareWeight() {
        return tareWeight;
    }

    /** The amount left to pay for the sale as last computed. */
    public BigDecimal calcPayableAmount() {
        return sellingData.amount.subtract(sellingData.paidAmount);
    }

    public void clearSellingFlags() {
        clearSellingFlags = false;
        mergeFlag = false;
        isChanged = false;
        isRefundMode = false;
        wipeZeroSelected = false;
    }

    // written from its callers: with a scale weight pending, the product goes in weighed, as
    // ScaleProductHandler.selectProduct adds it (nothing is added when no new weight is on the scale)
    public void addScaleProduct(SdkProduct sdkProduct) {
        Product weighed = new app.sale.adapter.ScaleProductHandler(null).buildWeighedProduct(new Product(sdkProduct, BigDecimal.ONE));
        if (weighed != null) {
            addProduct(weighed);
        }
    }

    public void addProduct(Product product) {
        addProduct(product, -1, true, true);
    }

    public void addProduct(Product product, boolean recalc, boolean notify) {
        addProduct(product, -1, recalc, notify);
    }

    /** Adds the line at position (at the end for -1) and recalculates when asked. */
    public void addProduct(Product product, int position, boolean recalc, boolean notify) {
        List<Product> list = currentList();
        if (position < 0 || position > list.size()) {
            list.add(product);
        } else {
            list.add(position, product);
        }
        afterChange(recalc, notify);
    }

    public void addProductsToSelling(List<Product> products) {
        sellingData.products.addAll(products);
        afterChange(true, true);
    }

    /** Adds the product as one line per chosen batch, each line that batch and its qty. */
    public void splitByBatch(Product product, List<SdkProductBatch> batches) {
        for (SdkProductBatch batch : batches) {
            Product line = product.deepCopy();
            line.setBatchAddUid(null);
            line.setProductBatches(new ArrayList<>(Collections.singletonList(batch)));
            line.setQty(batch.getQty());
            addProduct(line, false, false);
        }
        afterChange(true, true);
    }

    /** The order info sent with a landiERP device payment: the pay name, then each sale line with its qty. */
    public String buildOrderInfo(String payName) {
        StringBuilder info = new StringBuilder(payName == null ? "" : payName);
        for (Product product : sellingData.products) {
            info.append('\n').append(productDisplayLabel(product)).append(" x").append(product.getQty().stripTrailingZeros().toPlainString());
        }
        return info.toString();
    }

    public void addFunProduct(Product product) {
        funProducts.add(product);
    }

    public void setProductAt(Product product, int position, boolean recalc, boolean notify) {
        currentList().set(position, product);
        afterChange(recalc, notify);
    }

    public void updateProduct(Product product) {
        int position = currentList().indexOf(product);
        if (position >= 0) {
            setProductAt(product, position, true, true);
        }
    }

    public void replaceProduct(Product product, int position) {
        setProductAt(product, position, true, true);
    }

    public void addProductToGroup(Product product, int position) {
        setProductAt(product, position, true, true);
    }

    public void setGroupProduct(Product product, int groupPosition, int position) {
        groupProducts.get(groupPosition).getGroupProducts().set(position, product);
        recalculate();
    }

    public void removeProduct(int position) {
        removeProduct(position, true);
    }

    public void removeProduct(int position, boolean recalc) {
        currentList().remove(position);
        afterChange(recalc, true);
    }

    public void deleteGroup(int position) {
        deleteGroup(position, true);
    }

    /**
     * Loads the categories the customer ordering screen offers: the sub-options of every category
     * by parent uid, then the root options that have products for the table's area.
     */
    public void loadCategories(boolean inSelling, long restaurantUid) {
        CategoryDao dao = CategoryDao.getInstance();
        RamStatic.customerCategoriesByUid.clear();
        for (SdkCategoryOption option : dao.getAllCategoryOptions()) {
            long uid = option.getSdkCategory().getUid();
            List<SdkCategoryOption> subOptions = dao.getSubCategoryOptions(uid, inSelling, false);
            if (!subOptions.isEmpty()) {
                RamStatic.customerCategoriesByUid.put(uid, subOptions);
            }
        }
        RamStatic.customerCategories.clear();
        RamStatic.customerCategories.addAll(dao.getAvailableRootOptions(inSelling, false, restaurantUid));
    }

    /** Takes one set off the combo group at position: each item keeps (groupQty - 1) / groupQty of its qty. */
    public void scaleGroupQty(int position, BigDecimal groupQty) {
        GroupProduct group = groupProducts.get(position);
        BigDecimal newGroupQty = groupQty.subtract(BigDecimal.ONE);
        for (Product p : group.getGroupProducts()) {
            p.setQty(p.getQty().multiply(newGroupQty).divide(groupQty, 4, RoundingMode.HALF_UP));
        }
        group.setGroupQty(newGroupQty);
        afterChange(true, true);
    }

    /** Removes the line at position with every line of its combo group. */
    public void deleteGroup(int position, boolean recalc) {
        List<Product> list = currentList();
        long groupBatchUid = list.get(position).getGroupBatchUId();
        if (groupBatchUid == 0) {
            list.remove(position);
        } else {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getGroupBatchUId() == groupBatchUid) {
                    list.remove(i);
                }
            }
        }
        afterChange(recalc, true);
    }

    private void afterChange(boolean recalc, boolean notify) {
        isChanged = true;
        if (recalc && isSellingType(mode)) {
            recalculate();
        }
    }

    /** Clears the sale; with clearCustomer the customer goes too. */
    public void resetSelling(boolean clearCustomer, String reason) {
        Logger2.info("resetSelling " + reason);
        SdkCustomer customer = sellingData.customer;
        if (recalcTask != null) {
            recalcTask.cancel(true);
            recalcTask = null;
        }
        sellingData = new SellingData();
        if (!clearCustomer) {
            sellingData.customer = customer;
        }
        funProducts.clear();
        groupProducts.clear();
        hangReceipt = null;
        isHangReceipt = false;
        hasAppointment = false;
        ticketUid = 0;
        lastOrderUid = 0;
        clearSellingFlags();
    }

    public void resetSelling() {
        resetSelling(true, "");
    }

    public void resetSelling(boolean clearCustomer, boolean clearDsp, String fromTag, boolean clearPeople) {
        resetSelling(clearCustomer, clearDsp, fromTag, clearPeople, false);
    }

    /** Like resetSelling(clearCustomer, fromTag); keeps the diner count unless clearPeople, drops keyed prices if clearCurrentPrices. */
    public void resetSelling(boolean clearCustomer, boolean clearDsp, String fromTag, boolean clearPeople, boolean clearCurrentPrices) {
        int peopleCount = sellingData.peopleCount;
        resetSelling(clearCustomer, fromTag);
        if (!clearPeople) {
            sellingData.peopleCount = peopleCount;
        }
        if (clearCurrentPrices) {
            currentPrices.clear();
        }
    }

    /** Keeps the sale aside so that another one (an exchange, a pass product) can use the session. */
    public void saveSellingState() {
        savedSellingData = sellingData;
        sellingData = new SellingData();
    }

    public void restoreSellingState() {
        if (savedSellingData != null) {
            sellingData = savedSellingData;
            savedSellingData = null;
        }
    }

    /**
     * Splits an exchange into its sale and return lines; the sale keeps the lines of the side being
     * recalculated: the sale lines in refund mode, otherwise the return lines.
     */
    public void splitNegativeQty() {
        SellingData data = sellingData;
        data.saleProducts.clear();
        data.negativeProducts.clear();
        for (Product product : data.products) {
            (product.getQty().signum() < 0 ? data.negativeProducts : data.saleProducts).add(product);
        }
        data.products.clear();
        data.products.addAll(isRefundMode ? data.saleProducts : data.negativeProducts);
    }

    public BigDecimal sumFunQty() {
        BigDecimal qty = BigDecimal.ZERO;
        for (Product product : funProducts) {
            qty = qty.add(product.getQty());
        }
        return qty;
    }

    /** Quantity of the weighed lines already in the sale. */
    public BigDecimal getScaleQtySum() {
        BigDecimal qty = BigDecimal.ZERO;
        for (Product product : sellingData.products) {
            if (product.getSdkProduct().isWeighting()) {
                qty = qty.add(product.getQty());
            }
        }
        return qty;
    }

    /** Products found by keyword: searchType 1 barcode or name, 5 by the attribute5 code. */
    public List<SdkProduct> scanIn(String keyword, int searchType) {
        return ProductDao.getInstance().searchProducts(keyword, searchType, 100, mode);
    }

    /** Uses the current price entered today for the product, if any. */
    public boolean applyCurrentPrice(SdkProduct product) {
        for (SdkCurrentPrice currentPrice : currentPrices) {
            if (currentPrice.getProductUid() == product.getUid()) {
                product.setSellPrice(currentPrice.getCurrentPrice());
                return true;
            }
        }
        return false;
    }

    public void refreshCustomerDiscount() {
        setCustomerCategoryDiscount(sellingData.customer);
        recalculate();
    }

    /** The discount of the customer's category, else the customer's own. */
    public static void setCustomerCategoryDiscount(SdkCustomer customer) {
        SellingData data = RamStatic.sdkClientContext.sellingData;
        if (customer == null) {
            data.customerDiscount = null;
        } else if (customer.getSdkCustomerCategory() != null) {
            data.customerDiscount = customer.getSdkCustomerCategory().getDiscount();
        } else {
            data.customerDiscount = customer.getDiscount();
        }
    }

    public void clearCustomerState() {
        sellingData.customer = null;
        sellingData.customerCoupons = null;
        sellingData.coupons = null;
        sellingData.checkedPassProducts = null;
        sellingData.sdkShoppingCards = null;
        sellingData.privilegeCards = null;
        sellingData.customerDiscount = null;
        clearCustomerState = false;
    }

    public void addUsedCoupon(CustomerPromotionCoupon coupon) {
        if (sellingData.customerCoupons == null) {
            sellingData.customerCoupons = new ArrayList<>();
        }
        sellingData.customerCoupons.add(coupon);
    }

    /** The customer pass product the sale uses, passed to the engine as an expected pass product. */
    public void addCustomerCoupon(long customerPassProductUid) {
        sellingData.expectedPassProductUids.add(customerPassProductUid);
    }

    /** Staged (temp) products that are items of a case product and lack the stock for their quantity. */
    public List<Product> findCaseProducts() {
        List<Product> caseProducts = new ArrayList<>();
        for (Product product : sellingData.tempProducts) {
            SdkProduct sdkProduct = product.getSdkProduct();
            if (sdkProduct.getStock() != null && sdkProduct.getStock().compareTo(product.getQty()) < 0
                    && !app.db.CaseProductItemForRetailTable.getInstance().getByCaseItemProduct(sdkProduct).isEmpty()) {
                caseProducts.add(product);
            }
        }
        return caseProducts;
    }

    /** Drops a pass product the sale used (the inverse of addCustomerCoupon). */
    public void removePassProduct(long customerPassProductUid) {
        sellingData.expectedPassProductUids.remove(Long.valueOf(customerPassProductUid));
        if (sellingData.checkedPassProducts != null) {
            for (CheckedPassProduct checked : sellingData.checkedPassProducts) {
                if (checked.getPassProduct() != null && checked.getPassProduct().getUid() == customerPassProductUid) {
                    sellingData.checkedPassProducts.remove(checked);
                    break;
                }
            }
        }
    }

    /** Uid of the customer's checked pass product for the product, 0 when there is none. */
    public long findPassProductUid(long productUid) {
        if (sellingData.checkedPassProducts != null) {
            for (CheckedPassProduct checked : sellingData.checkedPassProducts) {
                if (checked.getPassProduct() != null && checked.getPassProduct().getProductUid() == productUid) {
                    return checked.getPassProduct().getUid();
                }
            }
        }
        return 0;
    }

    /** Whether the sale hides the card from the buy lists; the tree sets no rule that hides one, so none is hidden. */
    public boolean isPassProductHidden(cn.garravan.valririo.checkout.domain.PassProduct passProduct) {
        return false;
    }

    public void clearPassProductList() {
        passProducts.clear();
        sellingData.expectedPassProductUids.clear();
        sellingData.passProductMode = -1;
    }

    public void setAppointment(Appointment appointment) {
        sellingData.appointment = appointment;
        hasAppointment = appointment != null;
    }

    /** The appointments combined into one ticket (all of one customer); the first stands for them where one appointment is read. */
    public void setAppointments(List<Appointment> appointments) {
        sellingData.appointments = appointments;
        sellingData.appointment = appointments == null || appointments.isEmpty() ? null : appointments.get(0);
        hasAppointment = appointments != null && !appointments.isEmpty();
    }

    public List<SdkCategoryOption> listCategoryOptions(long parentUid, boolean limitAuth) {
        return CategoryDao.getInstance().getSubCategoryOptions(parentUid, isSellingMode(), limitAuth);
    }

    public List<SdkCategoryOption> getProductCategoryOptions(boolean inSelling, boolean limitAuth) {
        return CategoryDao.getInstance().getRootOptions(inSelling, limitAuth);
    }

    /**
     * The hot-products entry of the category bar. The tree keeps no hot category (FeatureConfig never
     * shows one), so the all-products option stands in for it.
     */
    public SdkCategoryOption getHotCategoryOption() {
        return defaultAllOption();
    }

    /** The "all products" option, uid -999, that no real category has. */
    public SdkCategoryOption defaultAllOption() {
        SdkCategory all = new SdkCategory(-999L);
        all.setName(ManagerApp.getInstance().getString(R.string.all_product));
        all.setEnable(1);
        SdkCategoryOption option = new SdkCategoryOption();
        option.setCategoryUid(-999L);
        option.setSdkCategory(all);
        return option;
    }

    public List<SdkPromotionComboGroup> getComboGroups(boolean inCategory, long categoryUid, List<Long> tableUids) {
        return PromotionComboGroupDao.getInstance().queryCombos(inCategory, categoryUid, tableUids);
    }

    /** Marks the ticket reversed, saves it, puts its items' stock back (a refund's taken out again) and reports the reversal. */
    public void reverseTicket(Ticket ticket, List<SdkTicketItem> items) {
        ticket.getSdkTicket().setReversed(1);
        TicketDao.getInstance().updateTicket(ticket);
        int refund = ticket.getSdkTicket().getRefund();
        TicketSyncUtil.updateTicketItemStock(items, refund == 1 || refund == 3);
        DataUploader.reverseTicketsNow(Collections.singletonList(ticket));
    }

    /** Puts the ticket's lines and customer back into the sale, to sell them again. */
    public void restoreTicket(Ticket ticket, List<SdkTicketItem> items, boolean recalc) {
        for (SdkTicketItem item : items) {
            sellingData.products.add(ticketItemToProduct(item));
        }
        sellingData.customer = ticket.getSdkTicket().getSdkCustomer();
        lastOrderUid = ticket.getSdkTicket().getUid();
        afterChange(recalc, true);
    }

    /** Basket items of the same combo group batch, one snapshot per group with its set count. */
    public List<BasketSnapshot> groupHangReceipts(List<BasketItem> items) {
        Map<Long, BasketSnapshot> groups = new LinkedHashMap<>();
        for (BasketItem item : items) {
            Long batchUid = item.getPropertyBag().getProperty("combo_group_batch_uid", Long.class);
            if (batchUid == null || batchUid == 0) {
                continue;
            }
            BasketSnapshot group = groups.get(batchUid);
            if (group == null) {
                group = new BasketSnapshot();
                group.setItems(new ArrayList<BasketItem>());
                Long comboUid = item.getPropertyBag().getProperty("combo_group_uid", Long.class);
                // the combo's promotion rule, which the engine's expected rules are keyed by (as HangReceiptManager builds them)
                group.setUid(comboUid == null ? 0 : PromotionComboGroupDao.getInstance().getRuleUid(comboUid));
                group.setCount(groupCount(batchUid));
                groups.put(batchUid, group);
            }
            group.getItems().add(item);
        }
        return new ArrayList<>(groups.values());
    }

    private int groupCount(long groupBatchUid) {
        for (GroupProduct group : groupProducts) {
            Product main = group.getMainProduct();
            if (main != null && main.getGroupBatchUId() == groupBatchUid && group.getGroupQty() != null) {
                return Math.max(1, group.getGroupQty().intValue());
            }
        }
        return 1;
    }

    // written from its callers; the tree shows no rule for which logins are manager accounts
    public boolean isManagerAccount() {
        return false;
    }

    /** Whether a customer pass product is being used in the sale. */
    public boolean hasCustomerPassProduct() {
        return sellingData.passProductMode != -1;
    }

    /** Stock result of a check; the class has no setters, so the result is given through its getter. */
    private static class StockCheckResult extends ProductStockCheckResult {
        private final boolean result;

        StockCheckResult(boolean result) {
            this.result = result;
        }

        @Override
        public boolean isResult() {
            return result;
        }
    }
}
