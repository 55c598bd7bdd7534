package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;

import app.beldavo.AiImageManager;
import app.adapter.CustomerNavigator;
import app.callback.ResultCallback;
import config.AppSettings;
import app.config.RamStatic;
import prefs.PreferenceStore;
import app.log.AppLogger;
import app.log.ClientDisplayPusher;
import app.selling.CheckoutTicket;
import app.selling.OrderSerial;
import app.selling.SellingData;
import app.selling.SellingManager;
import app.db.CaseProductItemForRetailDao;
import app.db.ProductDao;
import db.PromotionComboDao;
import app.checkout.discount.PromotionCouponUtils;
import reminder.SessionHolder;
import app.sell.LastTicketHelper;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableHangHelper;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.app.ValririoApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonFieldReader;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkTicketPayment;

import loader.OrderLoader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import app.menu.MenuPopup;

import org.json.JSONArray;

import checkout.PayLauncher;
import checkout.PayParams;

import app.jalsazo.CustomerApi;
import app.jalsazo.OnlinePayApi;

public class MainActivity extends BaseActivity {

    SellingManager customerHelper;
    private SdkCustomerPayMethod payMethod;
    private BigDecimal couponFee;
    public boolean customerPending = false;
    BigDecimal totalAmount;
    public boolean active = false;
    private TableHangHelper hangHelper;
    private int defaultMode = AppSettings.queueDisplayMode;
    private boolean initFlagA = AppSettings.enableStrictLogin;
    private boolean initFlagB = AppSettings.enableOrderRemark;
    private int initMode = AppSettings.serviceFeeRate;
    public int fragmentMode = AppSettings.posType;
    private SdkCustomer currentCustomer = null;
    private boolean checkingStock = false;
    private boolean cashDrawerPending = false;
    private OrderLoader cashHelper;
    private boolean authEnabled;

    private MenuPopup cachedFragmentState;
    private boolean authPending = false;
    private int currentPage = 0;
    private PromotionCouponUtils couponUtils = new PromotionCouponUtils();
    private List<CustomerPromotionCoupon> customerCoupons;
    private boolean kitchenModeOn = PreferenceStore.isMainShowScaleModule();
    private UsePromotionRuleDiscountTime[] promotionRuleDiscountTimes;
    private String extraTicketInfo;
    private boolean noOnlinePayment = false;
    private SessionHolder sessionHolder;

    private boolean isSellFragmentActive() {
        BaseFragment f = this.currentFragment;
        if (f instanceof MainSellFragment && ((MainSellFragment) f).aiDetectView != null) {
            return ((MainSellFragment) f).aiDetectView.isDetecting();
        }
        return false;
    }

    /**
     * Every customer-derived field of the shared selling data is reset together, so no coupons,
     * deposit, points or pay method from the previous customer leak into the next sale. Posting a
     * type-1 customer event afterwards lets subscribers redraw.
     */
    private void clearCustomer() {
        RamStatic.session.addSellingProductByPrice.customer = null;
        SellingData d = RamStatic.session.addSellingProductByPrice;
        d.customerCoupons = null;
        d.customerDeposit = null;
        d.customerPassProducts = null;
        d.customerPoints = null;
        d.memberDiscount = null;
        d.customerPayMethod = null;
        d.ticketNote = null;
        d.payCount = 0;
        d.itemCount = 0;
        d.pointAmount = 0;
        CustomerEvent ev = new CustomerEvent();
        ev.setType(1);
        BusProvider.getInstance().post(ev);
        hideLoading();
    }

    private boolean checkAndAttachCustomer(SdkCustomer c) {
        // An enable value of 0 rejects the customer. The session customer data is then cleared,
        // and if a hang or customer action was waiting, the hang receipts are handled and the
        // active flag is reset before returning false.
        if (c.getEnable() == 0) {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.customer_disable);
            clearCustomer();
            if (customerPending || active) {
                handleHangReceipts();
                active = false;
            }
            return false;
        }
        String exp = c.getExpiryDate();
        // Expiry is compared as a string against the current date-time, so the check only holds
        // while both use the same fixed-width, most-significant-first format. An empty or null
        // expiry date means the customer never expires.
        if (!StringUtil2.isEmpty(exp) && exp.compareTo(DateUtil.getNowDateTime()) < 0) {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.customer_expired);
            clearCustomer();
            if (customerPending || active) {
                handleHangReceipts();
                active = false;
            }
            return false;
        }
        // Only a customer who passed both checks is stored, both in this activity and in the
        // shared session. The attached-info and promotion-times queries below rely on that
        // customer's uid.
        currentCustomer = c;
        RamStatic.session.addSellingProductByPrice.customer = c;
        CustomerApi.queryAttachedInfoDefault(tagPrefix, c.getUid());
        addHandlerTag(tagPrefix + "customerAttachedInfo");
        // When the promotion-times query is not issued, an empty array is stored so that later
        // code finds an empty list rather than null or the previous customer's data.
        if (CustomerApi.queryUsePromotionRuleDiscountTimes(tagPrefix + "queryUsePromotionTimes", c.getUid())) {
            addHandlerTag(tagPrefix + "queryUsePromotionTimes");
        } else {
            promotionRuleDiscountTimes = new UsePromotionRuleDiscountTime[0];
        }
        // The same customer event goes to both the in-app bus and the client display pusher, so
        // the second screen shows the customer that the till has just attached.
        ClientDisplayEvent ce = new ClientDisplayEvent(1);
        CDCustomer cd = new CDCustomer();
        cd.setId(c.getUid());
        cd.setName(c.getName());
        cd.setMoney(c.getMoney());
        cd.setPoint(c.getPoint());
        cd.setNumber(c.getNumber());
        cd.setPhotoPath(c.getPhotoPath());
        if (c.getSdkCustomerCategory() != null) {
            cd.setCustomerCategoryName(c.getSdkCustomerCategory().getName());
        }
        ce.setCDCustomer(cd);
        BusProvider.getInstance().post(ce);
        ClientDisplayPusher.pushEvent(ce);
        return true;
    }

    /**
     * Called after returning from settings; reinitialize UI if needed.
     */
    private void reinitAfterSetting() {
        AppLogger.getInstance().info(tagPrefix + "backFromSettingReInit");
        // Each settings group that the running layout depends on is compared against the snapshot
        // taken at construction. Any change restarts the activity with its own intent, and the
        // return skips the in-place refresh below. The snapshot is updated first so the new
        // instance does not see the same change again.
        if (initMode != AppSettings.serviceFeeRate || initFlagA != AppSettings.enableStrictLogin) {
            initMode = AppSettings.serviceFeeRate;
            initFlagA = AppSettings.enableStrictLogin;
            Intent i = getIntent();
            finish();
            startActivity(i);
            return;
        }
        if (defaultMode != AppSettings.queueDisplayMode) {
            defaultMode = AppSettings.queueDisplayMode;
            Intent i = getIntent();
            finish();
            startActivity(i);
            return;
        }
        if (initFlagB != AppSettings.enableOrderRemark) {
            initFlagB = AppSettings.enableOrderRemark;
            Intent i = getIntent();
            finish();
            startActivity(i);
            return;
        }
        if (kitchenModeOn != PreferenceStore.isMainShowScaleModule()) {
            kitchenModeOn = PreferenceStore.isMainShowScaleModule();
            Intent i = getIntent();
            finish();
            startActivity(i);
            return;
        }
        if (AppSettings.posType == 4) {
            Class<?> fragCls = currentFragment.getClass();
            if (fragCls == MainSellFragment.class) {
                MainSellFragment f = (MainSellFragment) currentFragment;
                if (hangHelper != null) {
                    hangHelper.release();
                    hangHelper = null;
                }
                f.refreshAmountText();
                f.reloadCategoryForMode(AppSettings.posType);
                LastTicketHelper.hideLastTicketInfo(f);
            } else if (fragCls == MainSearchFragment.class) {
                MainSearchFragment f = (MainSearchFragment) currentFragment;
                f.updateSymbol();
                MainMenuKt.setupMenuBar(f);
                f.reloadCategoryProduct(AppSettings.posType);
            }
        } else {
            Logger2.info("onActivityResult SettingActivity currentFragment = " + currentFragment);
            refreshProductCount();
            Class<?> fragCls = currentFragment.getClass();
            if (fragCls == MainSellFragment.class) {
                MainSellFragment f = (MainSellFragment) currentFragment;
                if (hangHelper != null) {
                    hangHelper.release();
                    hangHelper = null;
                }
                f.refreshAmountText();
                f.reloadCategoryForMode(AppSettings.posType);
                if (!noOnlinePayment) {
                    f.reloadCategoryProduct(false, null);
                }
                f.refreshWeightModule();
                f.updateFragmentMode();
                LastTicketHelper.showLastTicketInfo(f);
                f.updateAiVisibility();
            } else if (fragCls == MainSearchFragment.class) {
                MainSearchFragment f = (MainSearchFragment) currentFragment;
                f.updateSymbol();
                MainMenuKt.setupMenuBar(f);
                f.reloadCategoryProduct(AppSettings.posType);
                f.refreshMenuItems();
            }
        }
        // If the pos type changed while settings were open, the sell fragment reloads its products
        // and the cached menu state is dropped, because that state belongs to the old mode.
        if (AppSettings.posType != fragmentMode) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                MainSellFragment f = (MainSellFragment) currentFragment;
                f.reloadCategoryProduct(true, null);
            }
            fragmentMode = AppSettings.posType;
            cachedFragmentState = null;
        }
        ((ValririoApp) getApplication()).cancelLockScreen();
        if (AppSettings.posType == 0) {
            ((ValririoApp) getApplication()).restartLockScreenTimer();
        }
        // A table hang helper exists only in pos type 3. In any other mode it is unregistered from
        // the bus and released, so it stops receiving events.
        if (AppSettings.posType == 3) {
            if (hangHelper == null) {
                hangHelper = new TableHangHelper(this);
            }
        } else if (hangHelper != null) {
            hangHelper.unregisterFromBus();
            hangHelper = null;
        }
    }

    private Product unpackCaseProduct(Product p) {
        // Only products under minimum-stock management are unpacked. The first case item row gives
        // the retail product and its quantity per case, for example a case of 12 becomes the
        // retail item with quantity 12. Null is returned, after a toast, when there is no row or
        // the item is not enabled.
        if (p.getSdkProduct().isProductMinStockManage()) {
            List<SdkCaseProductItemForRetail> items = CaseProductItemForRetailDao.getInstance()
                    .queryItems("caseProductUid=?", new String[]{"" + p.getSdkProduct().getUid()});
            if (items.size() == 0) {
                showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.is_not_case_product));
                return null;
            }
            SdkCaseProductItemForRetail msp = items.get(0);
            SdkProduct item = ProductDao.getInstance().getEnabledByUid(msp.getCaseItemProductUid());
            if (item == null) {
                showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.unpack_product_fail_warn));
                return null;
            }
            BigDecimal qty = BigDecimal.ONE.multiply(msp.getCaseItemProductQuantity());
            return new Product(item, qty);
        }
        return p;
    }

    private void ensureAuthAndSave(String action, int authType) {
        // In industries other than the four listed, the discard is committed with no auth type.
        // Only these industries check the cashier permission for auth types 1 and 2. Any other
        // auth type does nothing.
        boolean skipAuth = IndustryChecks.isRetailMode() || IndustryChecks.isFreshWeighing()
                || IndustryChecks.isModeOne() || IndustryChecks.isModeSix();
        if (!skipAuth) {
            commitDiscard(action, null);
            return;
        }
        if (authType == 1) {
            // If the cashier lacks the permission, an auth dialog is shown. The discard is
            // committed only after verification, and cancelling leaves the sale untouched.
            if (RamStatic.hasCashierAuth(1618890087942351499L)) {
                commitDiscard(action, authType);
            } else {
                AuthDialogFragment frag = AuthDialogFragment.newInstance(1618890087942351499L);
                frag.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        commitDiscard(action, authType);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                frag.showInActivity(activity);
            }
        } else if (authType == 2) {
            if (RamStatic.hasCashierAuth(1618890091548638272L)) {
                commitDiscard(action, authType);
            } else {
                AuthDialogFragment frag = AuthDialogFragment.newInstance(1618890091548638272L);
                frag.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        commitDiscard(action, authType);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                frag.showInActivity(activity);
            }
        }
    }

    /**
     * This puts the remembered customer and promotion times back into the session and zeroes the
     * pay and point counters. A waiting auth step re-runs the recalculation instead of handling
     * hang receipts. The type-0 customer event is posted after the loading indicator is hidden.
     */
    private void restoreCustomerState() {
        RamStatic.session.addSellingProductByPrice.customer = currentCustomer;
        RamStatic.session.addSellingProductByPrice.payCount = 0;
        RamStatic.session.addSellingProductByPrice.pointAmount = 0;
        RamStatic.session.addSellingProductByPrice.promotionRuleDiscountTimes = promotionRuleDiscountTimes;
        if (customerPending || active) {
            if (authPending) {
                if (!AppSettings.enableCashierAuth) {
                    RamStatic.session.applyNegativeQtySplit = true;
                    CustomerNavigator.showAuthCodeConfirm(this, tagPrefix);
                }
                RamStatic.session.recalcTask();
            } else {
                handleHangReceipts();
            }
            active = false;
        }
        hideLoading();
        CustomerEvent ev = new CustomerEvent();
        ev.setType(0);
        BusProvider.getInstance().post(ev);
    }

    /**
     * Index -1 means nothing is selected. The size checks guard against a selection index that is
     * out of range for the current group list.
     */
    private void selectProductAt(int mode) {
        int selIndex = getSelectedIndex();
        if (selIndex == -1) {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.not_select_product);
            return;
        }
        BaseFragment fragment = currentFragment;
        if (fragment instanceof MainSellFragment) {
            if (selIndex >= RamStatic.session.groupProductList.size()) {
                return;
            }
            GroupProduct gp = RamStatic.session.groupProductList.get(selIndex);
            Product single = gp.getMainProduct();
            if (single != null) {
                addProductWithMode(single, selIndex, mode);
                return;
            }
            // A combo group with no main product is matched to its combo group by promotion-rule
            // uid. The selector is opened only when both the group and at least one combo product
            // exist.
            if (gp.getGroupType().equals("PROMOTION_COMBO")) {
                Long comboUid = gp.getGroupUid();
                SdkPromotionComboGroup comboGroup = null;
                for (SdkPromotionComboGroup cg : RamStatic.session.comboGroupList) {
                    if (cg.getSdkPromotionRule().getUid() == comboUid.longValue()) {
                        comboGroup = cg;
                        break;
                    }
                }
                if (comboGroup == null) {
                    showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.combo_not_exist);
                    return;
                }
                List combos = PromotionComboDao.getInstance()
                        .queryCombos("promotionRuleUid=?", new String[]{"" + comboUid});
                if (combos.size() == 0) {
                    showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.combo_product_not_exist);
                    return;
                }
                Logger2.info("comboGroup = " + comboGroup);
                RamStatic.session.addSellingProductByPrice.comboProducts = combos;
                showComboSelector(comboGroup.getComboName(), combos, comboGroup.getComboPrice(),
                        comboGroup.getComboPriceMax(), selIndex, comboGroup.getDefaultImagePath());
            }
        } else if (fragment instanceof MainKeyScaleFragment) {
            if (selIndex >= RamStatic.session.groupProductList.size()) {
                return;
            }
            ((MainKeyScaleFragment) currentFragment).openProductPrice(selIndex, mode);
        } else {
            addProductWithMode(
                    RamStatic.session.addSellingProductByPrice.sellingProducts.get(selIndex),
                    selIndex, mode);
        }
    }

    /**
     * Later class checks override earlier ones. A fragment that matches none of them yields -1.
     */
    private int getSelectedIndex() {
        int idx = -1;
        if (currentFragment.getClass() == MainSellFragment.class) {
            idx = ((MainSellFragment) currentFragment).getSelectedPosition();
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            idx = ((MainSearchFragment) currentFragment).getSelectedPosition();
        }
        if (currentFragment.getClass() == MainKeyScaleFragment.class) {
            idx = ((MainKeyScaleFragment) currentFragment).getSelectedPosition();
        }
        return idx;
    }

    private void onSaveTicketFinished() {
        dispatchScanToFragment(tagPrefix + " finishSaveTicket");
        if (customerHelper.appointmentFlag) {
            PrepayEvent prepayEvent = new PrepayEvent();
            prepayEvent.setType(1);
            prepayEvent.setTicketUid(RamStatic.session.hasSellRestriction);
            BusProvider.getInstance().post(prepayEvent);
        }
        Logger2.info("finishSaveTicket");
    }

    private void onAccessTransferResult(Product product, int target, ApiRespondData jsonMsg) {
        hideLoading();
        if (jsonMsg.isSuccess()) {
            int accessTransfer;
            try {
                JSONArray dataArray = JsonFieldReader.getJsonArray(jsonMsg.getRaw(), "data", null);
                // A missing or empty data array, or any parse failure, counts as accessTransfer 1,
                // which allows the flow input. Only an explicit value other than 1 shows the toast
                // instead.
                if (dataArray != null && dataArray.length() > 0) {
                    accessTransfer = dataArray.getJSONObject(0).getInt("accessTransfer");
                } else {
                    accessTransfer = 1;
                }
            } catch (Exception e) {
                accessTransfer = 1;
            }
            if (accessTransfer == 1) {
                addContent(PopFlowInputFragment.newInstance(product, target));
            } else {
                showToast("此商品进货门店不存在或禁用");
            }
        } else {
            showToast(jsonMsg.getAllErrorMessage());
        }
    }

    private void submitPaymentAsync(List<SdkTicketPayment> payments) {
        SellingManager helper = RamStatic.session;
        SellingData selling = helper.addSellingProductByPrice;

        // Adding zero gives a separate BigDecimal reference for the total, taken before the
        // payment work starts on the background thread.
        totalAmount = selling.totalAmount.add(BigDecimal.ZERO);
        AiImageManager.postAiEvent(3);

        if (AppSettings.hasOnlinePayment(payments)) {
            PayParams params = new PayParams.Builder()
                    .amount(AmountUtils.formatDefault(totalAmount))
                    .build();
            PayLauncher.getInstance().launch(this, params);
        }

        // Get products snapshot
        final List<Product> items = new ArrayList<>(selling.products.size());
        for (Product p : selling.products) {
            items.add(p);
            Logger2.info("product = " + p.getSdkProduct().getName() + ", amount = " + p.getAmount());
        }

        BigDecimal payable = helper.calcPayableAmount();
        BigDecimal discountable = calculateDiscountableAmount();

        final List<SdkTicketPayment> finalPayments = payments;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                processPayment(false, items, finalPayments, discountable, payable, new ResultCallback() {
                    @Override
                    public void error(String message) {
                        // The error toast is posted back to the UI thread, and only while the
                        // activity is still active.
                        if (isActive()) {
                            runOnUiThread(() -> showToast(message));
                        }
                    }

                    @Override
                    public void success() {
                    }
                });
            }
        };
        new Thread(task).start();
    }

    /**
     * Build list of SdkTicketPayment from selected payment method.
     */
    private List<SdkTicketPayment> buildTicketPayments() {
        SdkCustomerPayMethod method = payMethod;
        List<SdkTicketPayment> result = new ArrayList<>();
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod(method.getApiName());
        payment.setName(method.getName());
        payment.setPayMethodCode(method.getCode());
        payment.setAmount(RamStatic.session.calcPayableAmount());
        if (payment.isNeedDeductWxCouponFee()) {
            payment.setCouponFee(couponFee);
        }
        result.add(payment);
        return result;
    }

    /**
     * Handle result from third-party payment equipment.
     */
    private void onPaymentEquipmentResult(cn.valririo.www.hardware.payment_equipment.ThirdPayResult res, SdkTicketPayment payment) {
        // A count of 0 from the result means paid. Any other value keeps the ticket but warns,
        // using the device's code text when one is present.
        int status = res.getCount();
        if (status == 0) {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.pay_success);
        } else {
            String error = res.getCode();
            if (error != null) {
                showToast(error);
            } else {
                showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.order_pay_unconfirm_warning);
            }
        }

        List<SdkThirdPartyPayment> tppList = res.getPayments();
        if (ListUtils.isNotEmpty(tppList)) {
            String sn = tppList.get(0).getSn();
            Logger2.debug("chl", "thirdPaySn >>> " + sn);
            // Serial numbers from repeated payments are appended in parentheses to any earlier
            // serial, for example A then B gives "A(B)".
            RamStatic.session.addSellingProductByPrice.thirdPaySn =
                    RamStatic.session.addSellingProductByPrice.thirdPaySn != null ?
                            RamStatic.session.addSellingProductByPrice.thirdPaySn + "(" + sn + ")" : sn;
        }

        List<SdkTicketPayment> payments = new ArrayList<>(1);
        payments.add(payment);

        CheckoutTicket ticket = new CheckoutTicket(
                RamStatic.session.hasSellRestriction,
                customerHelper.calcPayableAmount(), payments);

        List<Product> products = new ArrayList<>();
        for (Product p : RamStatic.session.addSellingProductByPrice.products) {
            // Products are deep-copied so the saved ticket does not change if the session cart is
            // edited after saving.
            products.add(p.deepCopy());
        }
        ticket.setProducts(products);
        ticket.setThirdPartyPayments(tppList);

        // Change pay is recorded for a single payment whose method is Landi ERP or a retryable
        // code. Because of the operator grouping, a Fuiou method qualifies at any list size.
        if (ListUtils.isNotEmpty(payments) &&
                (payments.size() == 1 && (OnlinePayApi.isLandiErpPayMethod(payments.get(0).getPayMethodCode()) ||
                        OnlinePayApi.isRetryableErrorCode(payments.get(0).getPayMethodCode())) ||
                        OnlinePayApi.isFuiouPayMethod(payments.get(0).getPayMethodCode()))) {
            ticket.setChangePay(payments.get(0).getAmount());
        }

        SdkCustomer c = RamStatic.session.addSellingProductByPrice.customer;
        if (c != null) {
            SdkCustomer copy = null;
            try {
                // The customer is cloned so the ticket keeps a snapshot of the points. If cloning
                // fails, the points are simply left off the ticket.
                copy = (SdkCustomer) c.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (copy != null) {
                BigDecimal pointsAmount = RamStatic.session.addSellingProductByPrice.customerPointsAmount.add(BigDecimal.ZERO);
                BigDecimal rewardPoints = RamStatic.session.addSellingProductByPrice.customerRewardPoints.add(BigDecimal.ZERO);
                BigDecimal rewardPointsGive = BigDecimal.ZERO;
                ticket.setCustomerPoints(copy, rewardPointsGive, pointsAmount, rewardPointsGive, rewardPoints);
            }
        }

        String spendType = RamStatic.session.addSellingProductByPrice.spendType;
        // When the customer view is off, the spend type is replaced by a fresh mark number.
        ticket.setSpendType(!AppSettings.enableCustomerView ? OrderSerial.getMarkNo() : spendType);
        ticket.setThirdPaySn(RamStatic.session.addSellingProductByPrice.thirdPaySn);

        DiscountResult dr = RamStatic.session.addSellingProductByPrice.discountResult;
        if (dr != null) {
            ticket.setTaxFee(dr.getTaxFee());
            ticket.setServiceFeeOrign(RamStatic.session.addSellingProductByPrice.discountResult.getServiceFee());
            ticket.setRounding(RamStatic.session.addSellingProductByPrice.discountResult.getRounding());
        }

        ticket.setPayStatus(status);
        ticket.setExtraTicketInfo(extraTicketInfo);
        ticket.saveOrder();
    }

    private void openProductSearchWithAuth() {
        if (!AppSettings.enableVipPrice) {
            showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.has_no_auth));
            return;
        }
        boolean hasAuth = RamStatic.hasCashierAuth(1393235727077015344L) ||
                RamStatic.hasCashierAuth(1625045733895762729L);
        if (!hasAuth) {
            showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.you_has_no_auth));
            return;
        }

        // This repeats the permission check above, which has already returned when both
        // permissions were missing, so this branch always opens the search directly.
        boolean canOpen = RamStatic.hasCashierAuth(1393235727077015344L) ||
                RamStatic.hasCashierAuth(1625045733895762729L);
        if (canOpen) {
            Intent searchIntent = new Intent(this, ProductSearchActivity.class);
            startActivity(searchIntent);
        } else {
            AuthDialogFragment authFrag = AuthDialogFragment.newInstance(1393235727077015344L);
            authFrag.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    Intent intent = new Intent(MainActivity.this, ProductSearchActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
            authFrag.showInActivity(this);
        }
    }
}
