package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.ImageTask;
import cn.valririo.www.hardware.printer.oject.ReceiptHeaderPrinter;
import cn.valririo.www.hardware.printer.oject.StockCheckReceipt;
import cn.valririo.www.hardware.printer.oject.ProductDiscardJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPetReminderResult;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.MessageRemindItemsResult;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.ValidateCustomerPassProduct;
import cn.valririo.www.vo.VipUserQuery;

import checkout.CheckoutHelper;
import app.settings.NetworkUtil;
import common.StoreSettings;
import config.AppSettings;
import app.config.RamStatic;
import app.jalsazo.CustomerApi;
import db.CustomerPassProductDao;
import app.db.CustomerPassProductItemDao;
import app.db.DatabaseHelper;
import app.db.FlowRequestTable;
import app.db.ProductBatchTable;
import app.db.ProductDao;
import app.db.ProductFlowDao;
import db.ProductStockTable;
import app.db.ProductUnitExchangeDao;
import logging.Logger2;
import order.OrderLoader;
import app.log.PrinterManager;
import app.ui.ResourceUtil;
import app.selling.SellingData;
import app.net.LoginUrls;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import message.MessageManager;

public class MainActivity extends BaseActivity {


    private boolean authPending = false;
    public boolean customerPending = false;
    public boolean active = false;
    private String queryNumber = null;
    private SdkCustomer currentCustomer = null;
    private boolean cashDrawerPending = false;
    SellingData checkoutState;
    private int currentPage = 0;
    private String company;
    private String flowRemark;
    private List<PassProduct> passProducts;
    public List<CheckedPassProduct> checkedPassProducts;
    private UsePromotionRuleDiscountTime[] promotionRuleDiscountTimes;
    private SdkProductRequest productRequest;
    private String discardNo2;
    public String[] menuKeys;
    private LoadingDialog loadingDialog;
    public boolean autoCommit = true;
    private OrderLoader cashHelper;
    private boolean couponsDone = false;
    private List<CustomerPromotionCoupon> customerCoupons;
    private CheckoutHelper checkoutHelper;
    boolean passProductsLoaded = false;

    @dc.h_2
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        Logger2.info("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());

        // Responses whose tag was never registered by this screen are ignored, so other screens
        // sharing the bus cannot trigger the handling below.
        if (!expectedTags.contains(respondTag)) {
            return;
        }
        // Any registered response, whether it succeeded or failed, clears the cash drawer pending
        // flag.
        cashDrawerPending = false;
        if (apiRespondData.isSuccess()) {
            if (respondTag.equals(tagPrefix + "product-check") ||
                    respondTag.equals(tagPrefix + "product-food_check") ||
                    respondTag.equals(tagPrefix + "product-food-check-recovery")) {
                // A successful food check is not the end of the flow. The dialog is re-tagged to
                // the recovery tag and the method returns early. Printing and the local stock
                // update only happen when the recovery response arrives and falls through to the
                // shared code below.
                if (respondTag.equals(tagPrefix + "product-food_check")) {
                    loadingDialog.updateTag(tagPrefix + "product-food-check-recovery");
                    recoverCheckedProducts();
                    cashHelper.onCheckSubmitted();
                    return;
                } else if (respondTag.equals(tagPrefix + "product-food-check-recovery")) {
                    cashHelper.onCheckRecovered();
                }

                // 掃瞄盤點完成，返回掃瞄結果
                String result = RamStatic.session.zeroCheck ? getString(R.string.checked_zero_finish) : getString(R.string.checked_finish);
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                event.setMsg(result);
                BusProvider.getInstance().i(event);
                Logger2.info("BusProvider post " + respondTag);


                // The deep copies must be taken before the stock update further down. Each copy
                // keeps the stock from before the count as its old stock, so the receipt can show
                // old stock next to counted quantity. Moving this loop after the update would make
                // both values equal.
                List<Product> holdProducts = new LinkedList<>();
                for (Product product : RamStatic.session.products) {
                    Product holderProduct = product.deepCopy();
                    holderProduct.setOldStock(product.getSdkProduct().getStock());
                    holdProducts.add(holderProduct);
                }

                //打印
                if (autoCommit) {
                    StockCheckReceipt printer = new StockCheckReceipt(holdProducts, RamStatic.session.zeroCheck);
                    printer.setRemarks(checkoutState.checkRemark);
                    PrinterManager.getInstance().print(printer);
                }
                // The remark is cleared whether or not a receipt was printed, so it never leaks
                // into the next check.
                checkoutState.checkRemark = null;

                //进行更新
                ProductDao productDao = ProductDao.getInstance();
                ProductStockTable.getInstance();
                // All product stock rows are written in one transaction. endTransaction only
                // commits because setTransactionSuccessful runs first. If an update throws before
                // that, the whole batch is rolled back.
                DatabaseHelper.getDatabase().beginTransaction();
                for (Product product : RamStatic.session.products) {
                    SdkProduct sdkProduct = product.getSdkProduct();
                    // The counted quantity becomes the new local stock as an absolute value, not
                    // as a delta.
                    sdkProduct.setStock(product.getQty());
                    productDao.updateProductNoImages(sdkProduct, 0);
                }
                DatabaseHelper.getDatabase().setTransactionSuccessful();
                DatabaseHelper.getDatabase().endTransaction();

                // The follow-up plan or check-record handling applies only to zero checks and
                // never when posMode is 1. The updatePlansAfterCheck flag is reset once so the
                // plan update runs at most once per request.
                if (RamStatic.session.zeroCheck && AppSettings.posMode != 1) {
                    if (RamStatic.session.updatePlansAfterCheck) {
                        updateProductPlans();
                        RamStatic.session.updatePlansAfterCheck = false;
                    } else {
                        for (Product p : RamStatic.session.products) {
                            RamStatic.session.saveProductCkWithUid(p);
                        }
                    }
                }
                clearCheckHistory(-999L);
                return;
            } else if (respondTag.equals(tagPrefix + "product-request")) {
                String result = ResourceUtil.getString(R.string.product_requested);
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                event.setMsg(result);
                BusProvider.getInstance().i(event);
                if(StoreSettings.isFlowRequestPrint()){
                    Logger2.debug("devx","打印订货申请单");
                    ReceiptHeaderPrinter receiptHeaderPrinter = new ReceiptHeaderPrinter(productRequest);
                    PrinterManager.getInstance().print(receiptHeaderPrinter);
                }
                // The request is marked as sent only after the optional print, and only on
                // success. A failed upload keeps it unsent in the local table.
                productRequest.setIsSent(1);
                FlowRequestTable.getInstance().update(productRequest);
                return;
            } else if (respondTag.equals(tagPrefix + "flow-out")) {
                String result = ResourceUtil.getString(R.string.flow_out_success);
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                event.setMsg(result);
                BusProvider.getInstance().i(event);

                if(StoreSettings.isFlowOutPrint()) {
                    ImageTask flowPrinterOut = new ImageTask(company, RamStatic.session.products, flowRemark, 0);
                    PrinterManager.getInstance().print(flowPrinterOut);
                }
                company = null;
                flowRemark = null;
                return;

            } else if (respondTag.equals(tagPrefix + "flow-in")) {
                String result = ResourceUtil.getString(R.string.flow_in_success);
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                event.setMsg(result);
                BusProvider.getInstance().i(event);

                // Dropping and recreating product_flow empties the locally pending incoming-goods
                // lines once the server has accepted them.
                DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
                ProductFlowDao.getInstance().createTable();
                if (AppSettings.enableMultiLang) {
                    Logger2.debug("devx", "打印进货单");
                    ImageTask flowPrinterIn = new ImageTask(company, RamStatic.session.products, flowRemark,
                            1);
                    PrinterManager.getInstance().print(flowPrinterIn);
                }
                // Company, remark and menu keys are single-use per submission and are cleared so
                // the next flow starts empty.
                company = null;
                flowRemark = null;
                menuKeys = null;

                removeZeroStockProducts();
                return;
            } else if (respondTag.equals(tagPrefix + "upload-discard")) {
                String result = ResourceUtil.getString(R.string.finish_discard);
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                event.setMsg(result);
                BusProvider.getInstance().i(event);

                // The discard receipt is printed before the local stock is adjusted and regardless
                // of submitType.
                ProductDiscardJob printer = new ProductDiscardJob(RamStatic.session.products, discardNo2);
                PrinterManager.getInstance().print(printer);

                Integer submitType = (Integer) apiRespondData.getRequestMap().get("submitType");
                ProductDao productDao = ProductDao.getInstance();
                for (Product product : RamStatic.session.products) {
                    // When submitType is 1, no product has its local stock or batch stock
                    // deducted; only the receipt and event above take effect.
                    if (submitType != null && submitType == 1) {
                        continue;
                    }
                    SdkProduct sdkProduct = product.getSdkProduct();

                    // The quantity is converted to the base unit before deducting. Example: qty 2
                    // in a unit whose exchange quantity is 12 gives changeStock 24, so a stock of
                    // 100 becomes 76. With no unit, or a unit uid of 0, the factor stays 1.
                    BigDecimal exchangeQuantity = BigDecimal.ONE;

                    Long unitUid = product.getProductUnitUid();
                    if (unitUid != null && unitUid != 0) {
                        exchangeQuantity = ProductUnitExchangeDao.getInstance().getExchangeQuantity2(sdkProduct.getUid(), unitUid);
                    }

                    BigDecimal changeStock = product.getQty().multiply(exchangeQuantity);
                    BigDecimal stock = sdkProduct.getStock().subtract(changeStock);
                    sdkProduct.setStock(stock);
                    productDao.updateProductNoImages(sdkProduct, 0);

                    // 调整批次库存
                    List<SdkProductBatch> sdkProductBatches = product.getProductBatches();
                    if (ListUtil.isNotEmpty(sdkProductBatches)) {
                        // Only the first batch's quantity is scaled to the base unit before the
                        // batch stock is adjusted; any other batches in the list are passed
                        // unscaled.
                        SdkProductBatch sdkProductBatch = sdkProductBatches.get(0);
                        sdkProductBatch.setQty(sdkProductBatch.getQty().multiply(exchangeQuantity));
                        ProductBatchTable.getInstance().adjustStock(sdkProductBatches, true);
                    }
                }
                return;

            } else if (respondTag.equals(tagPrefix + "customer-reload")) {
                SdkCustomerSearch customerSearch = (SdkCustomerSearch) apiRespondData.getResult();
                // An empty result clears the customer. If a hang-receipt flow was waiting on this
                // lookup, it is resumed without a customer and the active flag is dropped.
                if (customerSearch == null) {
                    showToast(R.string.search_no_customers);
                    clearCustomer();
                    if (customerPending || active) {
                        handleHangReceipts();
                        active = false;
                    }
                } else {
                    List<SdkCustomer> customerList = customerSearch.getSdkCustomers();
                    if (customerList != null && customerList.size() != 0) {
                        boolean found = false;
                        for (SdkCustomer c : customerList) {
                            // A customer matches when either the member number or the phone equals
                            // the queried text; the first match wins.
                            if (c.getNumber().equals(queryNumber) || c.getTel().equals(queryNumber)) {
                                found = true;
                                checkAndAttachCustomer(c);
                                break;
                            }
                        }
                        if (!found && (customerPending || active)) {
                            handleHangReceipts();
                            active = false;
                        }
                        // The query is cleared once a non-empty list has been processed, whether
                        // or not a match was found.
                        queryNumber = null;
                    } else {
                        showToast(R.string.search_no_customers);
                        clearCustomer();
                        if (customerPending || active) {
                            handleHangReceipts();
                            active = false;
                        }
                    }
                }
                return;
            } else if (respondTag.equals(tagPrefix + "searchCustomers")) {
                SdkCustomer c = (SdkCustomer) apiRespondData.getResult();
                if (c == null) {
                    showToast(R.string.search_no_customers);
                    clearCustomer();
                } else {
                    checkAndAttachCustomer(c);
                }
                return;

            } else if (respondTag.equals(tagPrefix + "customerAttachedInfo")) {
                // passProductsLoaded, together with promotionRuleDiscountTimes, gates
                // restoreCustomerState. Customer state is restored only once both the pass-product
                // data and the promotion usage times are in, whichever arrives last.
                passProductsLoaded = true;
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                List<SyncCustomerPassProduct> passProducts = customerAttachedInfo.getPassProducts();

                // Item rows are reset on every load. The pass-product table itself is dropped only
                // when the new list is non-empty.
                CustomerPassProductItemDao.getInstance().reset();

                if (ListUtil.isNotEmpty(passProducts)) {
                    SyncCustomerPassProduct[] sProducts = new SyncCustomerPassProduct[passProducts.size()];
                    CustomerPassProductDao.getInstance().dropTable();
                    for (int i = 0; i < passProducts.size(); i++) {
                        SyncCustomerPassProduct product = passProducts.get(i);
                        sProducts[i] = product;
                        CustomerPassProductDao.getInstance().saveProduct(product);

                        // 保存套餐拥有的商品或分类
                        List<SyncCustomerPassProductItem> passProductItems = product.getCustomerPassProductItems();
                        if (ListUtil.isNotEmpty(passProductItems)) {
                            CustomerPassProductItemDao.getInstance().saveAll(passProductItems);
                        }
                    }
                    RamStatic.onPassProductsSaved();

                    this.passProducts = CustomerApi.convertToPassProducts(sProducts);

                    CustomerApi.sortPassProducts(this.passProducts);

                    // The session list is cleared first so no stale validation results stay
                    // visible while validation is pending.
                    RamStatic.session.customerInfo.checkedPassProducts = null;
                    checkedPassProducts = new ArrayList<>(this.passProducts.size());
                    List<Long> customerPassProductUids = CustomerApi.collectUsageLimitUids(this.passProducts);

                    // Some pass products carry usage limits that need server validation. The
                    // loaded flag is lowered again so restore waits for the
                    // VALIDATE_CUSTOMER_PASS_PRODUCT response, which fills checkedPassProducts.
                    if (ListUtil.isNotEmpty(customerPassProductUids)) {
                        CustomerApi.validateCustomerPassProduct(tagPrefix, currentCustomer.getUid(), customerPassProductUids);
                        passProductsLoaded = false;
                        registerTag(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                    } else {
                        // 无默认限制类型的计次卡全部设置为可使用
                        for (PassProduct passProduct : this.passProducts) {
                            CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                            checkedPassProduct.setPassProduct(passProduct);
                            checkedPassProduct.setCanUse(1);
                            checkedPassProducts.add(checkedPassProduct);
                        }
                        RamStatic.session.customerInfo.checkedPassProducts = checkedPassProducts;
                    }
                } else {
                    checkedPassProducts = null;
                }

                List shoppingCards = customerAttachedInfo.getSdkShoppingCards();
                Logger2.info("sdkShoppingCards.szie = " + shoppingCards);
                if (ListUtil.isNotEmpty(shoppingCards)) {
                    CustomerApi.sortShoppingCards(shoppingCards);
                    RamStatic.session.customerInfo.shoppingCards = shoppingCards;
                } else {
                    RamStatic.session.customerInfo.shoppingCards = null;
                }

                // Coupons are taken as returned, null included, and then have their types marked.
                RamStatic.session.customerInfo.coupons = customerAttachedInfo.getCustomerCoupons();
                ProductUtilKt.markCouponTypes(RamStatic.session.customerInfo.coupons);

                hideLoading();
                // 如果有次卡需要校验，就等待校验結果回來时在继续
                if (checkedPassProducts == null || checkedPassProducts.size() > 0
                        || active
                        || customerPending) {
                    if (passProductsLoaded && promotionRuleDiscountTimes != null) {
                        restoreCustomerState();
                    }
                }
                return;
            } else if (respondTag.equals(tagPrefix + "queryUsePromotionTimes")) {
                // The promotion times are the second half of the restore gate; restore runs here
                // only if the pass products finished first.
                promotionRuleDiscountTimes = (UsePromotionRuleDiscountTime[]) apiRespondData.getResult();
                if (passProductsLoaded) {
                    restoreCustomerState();
                }
                return;
            } else if (respondTag.equals(tagPrefix + "searchMessage")) {
                MessageResult messageResult = (MessageResult) apiRespondData.getResult();
                int messageCount = MessageManager.countNotifications(messageResult.getSyncNotifications());
                MessageManager.saveMessageCount(messageCount);
                // currentPage holds the last seen message count, so the fragments are refreshed
                // only when that count changes.
                if (messageCount != currentPage) {
                    // 消息數量有更改，保存并刷新界面
                    refreshFragments();
                    currentPage = messageCount;
                }
                return;
            } else if (respondTag.equals(tagPrefix + "queryNeedRemindItems")) {
                MessageRemindItemsResult messageResult = (MessageRemindItemsResult) apiRespondData.getResult();
                if (messageResult != null && messageResult.getTotalSize() > 0) {
                    MessageManager.setRemindItemCount(messageResult.getTotalSize());
                    refreshFragments();
                }
                return;
            } else if (respondTag.equals(tagPrefix + "queryNeedRemindTickets")) {
                CustomerPetReminderResult customerPetReminderResult = (CustomerPetReminderResult) apiRespondData.getResult();
                if (customerPetReminderResult != null && customerPetReminderResult.getTotalSize() > 0) {
                    MessageManager.setRemindTicketCount(customerPetReminderResult.getTotalSize());
                    refreshFragments();
                }
                return;
            } else if (respondTag.equals(tagPrefix + "queryCustomerBirthday")) {
                // 会员生日提醒
                SdkCustomerSearch customerSearch = (SdkCustomerSearch) apiRespondData.getResult();
                if (customerSearch != null) {
                    MessageManager.setBirthdayCount(customerSearch.getTotalSize());
                    MessageManager.setBirthdayBadgeCount(customerSearch.getTotalSize());
                    // In posMode 4 and 5 only the solar birthday count is used. Other modes chain
                    // a lunar birthday query (page 1, 30 rows) and register its tag so the
                    // response is accepted.
                    if (AppSettings.posMode == 5 || AppSettings.posMode == 4) {
                        if (customerSearch.getTotalSize() > 0) {
                            refreshFragments();
                        }
                    } else {
                        MessageManager.queryLunarBirthdays(1, 30, tagPrefix + "queryCustomerLunarBirthday");
                        registerTag(tagPrefix + "queryCustomerLunarBirthday");
                    }
                }
                return;
            } else if (respondTag.equals(tagPrefix + "queryCustomerLunarBirthday")) {
                // 会员生日提醒
                SdkCustomerSearch customerSearch = (SdkCustomerSearch) apiRespondData.getResult();
                int textViewNum = 0;
                // Lunar matches are added to the solar count only while that count is below 30.
                // Example: 5 solar plus 3 lunar gives a badge of 8. At 30 or more, the count is
                // left untouched and no refresh happens.
                if (customerSearch != null && RamStatic.messageData.getMsgBirthdayCount() < 30) {
                    textViewNum = RamStatic.messageData.getMsgBirthdayCount() + customerSearch.getTotalSize();
                    MessageManager.setBirthdayCount(textViewNum);
                    MessageManager.setBirthdayBadgeCount(textViewNum);
                }
                if (textViewNum > 0) {
                    refreshFragments();
                }
                return;
            } else if (respondTag.equals(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                ValidateCustomerPassProduct[] validResults = (ValidateCustomerPassProduct[]) apiRespondData.getResult();
                for (PassProduct passProduct : passProducts) {
                    CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                    checkedPassProduct.setPassProduct(passProduct);
                    // Cards with usage limit type 0 are always usable. Limited cards copy canUse
                    // and the count window from the result whose uid matches. If there is no
                    // match, canUse keeps the CheckedPassProduct default.
                    if (passProduct.getUsageLimitType() != 0) {
                        for (ValidateCustomerPassProduct validResult : validResults) {
                            // 从校验結果中找到当前次卡的使用記錄
                            if (validResult.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                checkedPassProduct.setCanUse(validResult.getCanUse());
                                checkedPassProduct.setCountStartTime(validResult.getCountStartTime());
                                checkedPassProduct.setUseTimesFromCountStartTime(validResult.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    } else {
                        checkedPassProduct.setCanUse(1);
                    }
                    checkedPassProducts.add(checkedPassProduct);
                }

                // Validation completes the pass-product half of the restore gate.
                RamStatic.session.customerInfo.checkedPassProducts = checkedPassProducts;
                passProductsLoaded = true;
                if (promotionRuleDiscountTimes != null) {
                    restoreCustomerState();
                }
                hideLoading();
                return;
            } else if (respondTag.equals(tagPrefix + "getSupplier")) {
                hideLoading();
                SdkSupplier[] sdkSuppliers = (SdkSupplier[]) apiRespondData.getResult();
                RamStatic.supplierArray = sdkSuppliers;
                // A null supplier list is stored as an empty array so later readers need no null
                // check.
                if (RamStatic.supplierArray == null) {
                    RamStatic.supplierArray = new SdkSupplier[0];
                }
                // When flow lines already exist and the fresh weighing check holds, supplier
                // selection is skipped even if supplier checking is enabled.
                boolean needSane = ProductFlowDao.getInstance().count() > 0 && IndustryChecks.isFreshWeighing();
                if (!AppSettings.enableSupplierCheck || needSane) {
                    proceedWithoutSupplier();
                } else {
                    selectSupplier(RamStatic.supplierArray);
                }
                return;
            } else if (respondTag.equals(tagPrefix + "oauth-token")) {
                hideLoading();
                String token = (String) apiRespondData.getResult();
                String url = LoginUrls.buildOAuthLoginUrl(token, "/ClientFrame/MelveRel/SelectProductRequestMode");
                showFragment(CommWebFragment.newInstance(url, getString(R.string.menu_product_request)));
                return;
            } else if (respondTag.equals(tagPrefix + "/EshopOrder/Orders?refundState=1")) {
                hideLoading();
                String token = (String) apiRespondData.getResult();
                String url = LoginUrls.buildOAuthLoginUrl(token, "/EshopOrder/Orders?refundState=1");

                showFragment(CommWebFragment.newInstance(url, getString(R.string.web_order_after_sale)));
                return;
            } else if (respondTag.equals(tagPrefix + "use-coupon")) {
                // Coupons are submitted one at a time. Each success drops the head of the list and
                // submits the next one. Only when the list is empty is payment completed with
                // couponsDone set.
                if (customerCoupons.size() > 0) {
                    customerCoupons.remove(0);
                }
                if (customerCoupons.size() > 0) {
                    useCoupon();
                } else {
                    hideLoading();
                    couponsDone = true;
                    onPayOk();
                }
                return;
            } else if (respondTag.equals(tagPrefix + "acceptance-notice-oauth-token")
                    || respondTag.equals(tagPrefix + "big-customer-oauth-token")
                    || respondTag.equals(tagPrefix + "partner-oauth-token")
                    || respondTag.equals(tagPrefix + "check-history-token")) {
                hideLoading();
                String token = (String) apiRespondData.getResult();
                String pageTitle;
                String url;
                if (respondTag.contains("acceptance-notice-oauth-token")) {
                    pageTitle = getString(R.string.menu_acceptance_notice);
                    url = LoginUrls.buildOAuthLoginUrl(token, "/ClientFrame/ChainStoreSupply/ReceiveSheetList");
                } else if (respondTag.contains("big-customer-oauth-token")) {
                    pageTitle = getString(R.string.menu_bake_big_customer);
                    // 大客预订
                    url = LoginUrls.buildOAuthLoginUrl(token, "/ClientFrame/StoreWholesale/ProductOrderManage");
                } else if (respondTag.contains("check-history-token")) {
                    pageTitle = getString(R.string.check_histoiry);
                    //盘点记录
                    url = LoginUrls.buildOAuthLoginUrl(token, "Inventory/StockTakingHistoryV2");
                } else {
                    pageTitle = getString(R.string.menu_partner);
                    // “合作商管理”
                    url = LoginUrls.buildOAuthLoginUrl(token, "/ClientFrame/Distributer/Manage");
                }
                Logger2.debugValues("devy", "===oauthUrl==", url);
                showFragment(CommWebFragment.newInstance(url, pageTitle));
                return;
            } else if (respondTag.equals(tagPrefix + "verifyParentNewFlowRequest")) {
                hideLoading();
                VipUserQuery vipUserQuery = (VipUserQuery) apiRespondData.getResult();
                if (vipUserQuery.getHaveConfig() == 1 && vipUserQuery.getExpired() == 0) {
                    // 订货权限过期
                    ManagerApp.getInstance().showToast(R.string.new_flow_request_expired);
                } else {
                    Intent intent = new Intent(this, FlowRequestListActivity.class);
                    // The result for request code 12350 comes back to the host activity.
                    hostActivity.startActivityForResult(intent, 12350);
                }
            }
        } else {
            hideLoading();
            if (respondTag.equals(tagPrefix + "queryUsePromotionTimes")) {
                // A failed promotion-times query is replaced by an empty array so the restore gate
                // still opens, and the customer is restored without promotion usage data.
                promotionRuleDiscountTimes = new UsePromotionRuleDiscountTime[0];
                if (passProductsLoaded) {
                    restoreCustomerState();
                }
                return;
            } else if (respondTag.contains("product-check") || respondTag.contains("product-food_check") ||
                    respondTag.equals(tagPrefix + "product-food-check-recovery") || respondTag.contains("product-request")
                    || respondTag.contains("upload-discard") || respondTag.contains("flow-out") || respondTag.contains("flow-in") || respondTag.contains("add_cash_record")) {
                Logger2.info("LoadingEvent STATUS_FAIL");
                // A null network error means the server answered with a business error, which is
                // reported through a failed LoadingEvent carrying its message. A real network
                // error dismisses the dialog instead and either offers a retry or shows a toast.
                if (apiRespondData.getVolleyError() == null) {
                    LoadingEvent event = new LoadingEvent();
                    event.setTag(respondTag);
                    event.setStatus(2);
                    event.setMsg(apiRespondData.getAllErrorMessage());
                    BusProvider.getInstance().i(event);
                } else {
                    loadingDialog.dismissAllowingStateLoss();
                    if (retryOnNetError) {
                        showNetworkErrorDialog();
                    } else {
                        showToast(R.string.net_error_warning);
                    }
                }
            } else if (respondTag.equals("customer-reload")
                    || respondTag.equals("customerAttachedInfo")) {
                if (customerPending || active) {
                    handleHangReceipts();
                    active = false;
                }
            } else if (respondTag.equals(tagPrefix + "use-coupon")) {
                // A failed coupon call discards all remaining coupons and pending coupon data,
                // then completes payment without them, leaving couponsDone false. The server
                // message is shown only for non-network errors.
                if (apiRespondData.getVolleyError() == null) {
                    showToastText(apiRespondData.getAllErrorMessage());
                }
                couponsDone = false;
                customerCoupons = new ArrayList<>();
                checkoutState.pendingCouponUse = null;
                checkoutState.pendingCouponDiscount = null;
                onPayOk();
            } else {
                // Other failures show the network error text when connected, or the network dialog
                // when offline.
                if (NetworkUtil.isConnected()) {
                    showToastText(apiRespondData.getVolleyErrorMessage());
                } else {
                    showNetworkErrorDialog();
                }
            }
        }
        // This is reached only by branches that do not return early. The product request is
        // dropped here after any such response.
        productRequest = null;
    }

}
