package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PrintTemplate;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverGoodsTypeFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.vo.web_order.Productorder;

import loader.OrderLoader;
import app.adapter.ScaleProductResolver;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import config.AppSettings;
import app.config.RamStatic;

import app.selling.ProductListCallback;
import app.selling.SellingData;
import app.selling.SellingManager;

import app.checkout.discount.PromotionCouponUtils;
import pay.CustomerApi;
import app.jalsazo.OrderApi;

import reminder.SessionHolder;

import app.net.ApiConfig;
import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.log.AppLogger;
import app.log.PrinterManager;
import log.Logger2;
import prefs.SettingsStore;
import customer.request.CustomerApiKt;
import app.ui.ResourceUtil;
import upgrade.ApkDownloader;

public class MainActivity extends BaseActivity {
    public static String KEY_MODE = "mode";
    MainActivityHelper activityHelper;
    private MainActivityHelper pendingHelper;
    private ScaleProductResolver scaleProductResolver;
    private OrderLoader orderLoader;
    private long lastClickTime;
    private boolean resumed;
    private int currentIndex;
    private boolean started;
    SellingManager customerHelper;
    SellingData sellingData;
    private SessionHolder sessionHolder;
    private ApkDownloader keyboardHelper;
    private int clickCount = 0;
    public boolean autoCommit = true;
    private PromotionCouponUtils promotionCouponUtils = new PromotionCouponUtils();
    private boolean authPending = false;
    public int mode = AppSettings.defaultMode;
    private boolean checkedOnce = false;
    private long lastRefreshTime;
    private Handler uiHandler;
    boolean pendingSync;
    private SdkCustomerPayMethod customerPayMethod;
    private boolean barcodeScanBusy;

    private void flowOut(final String remark, final int i, final boolean autoSave) {
        if (i == 1) {
            if (RamStatic.hasCashierAuth(1718891192022030901L)) {
                handleSyncResult(true, RamStatic.syncUser, "flow-out", remark, BigDecimal.ZERO, RamStatic.session.hasSellRestriction, i, false);
            } else {
                AuthDialogFragment dialog = AuthDialogFragment.newInstance(1718891192022030901L);
                dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        MainActivity.this.handleSyncResult(true, RamStatic.syncUser, "flow-out", remark, BigDecimal.ZERO, RamStatic.session.hasSellRestriction, i, false);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.showInActivity(baseActivity);
            }
        } else {
            handleSyncResult(true, RamStatic.syncUser, "flow-out", remark, BigDecimal.ZERO, RamStatic.session.hasSellRestriction, i, false);
        }
    }

    private void showCheckZeroWarning() {
        WarningDialogFragment warningFragment = WarningDialogFragment.ofMessage(ResourceUtil.getString(R.string.check_zero_warning));
        warningFragment.setCheckboxText(getString(R.string.print));
        warningFragment.setListener(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onResult(Intent intent) {
                if (intent != null) {
                    autoCommit = intent.getBooleanExtra("hasChecked", true);
                }

                if (IndustryChecks.isModeOne()) {
                    submitEstimateProducts();
                } else {
                    createStockTaking(RamStatic.session.productList, RamStatic.session.hasBatchStock, false, null, false, null);
                }
            }

            @Override
            public void onConfirmed() {

            }

            @Override
            public void onCancelled() {

            }
        });
        warningFragment.showInActivity(this);
    }

    private boolean showPendingWarning() {
        String error = customerHelper.cardPayState.getWarning();
        if (!TextUtils.isEmpty(error)) {
            WarningDialogFragment warningFragment = WarningDialogFragment.ofMessage(error);
            warningFragment.setHideCancel(true);
            warningFragment.showInActivity(this);
            return true;
        }
        return false;
    }

    private void runWithCashierAuth() {
        boolean hasAuth = RamStatic.cashierData.getLoginCashier().hasAuth(1369619075620456481L);

        if (hasAuth) {
            if (currentFragment instanceof MainSearchFragment) {
                ((MainSearchFragment) currentFragment).runAuthorizedAction();
            } else if (currentFragment instanceof MainSellFragment) {
                ((MainSellFragment) currentFragment).runAuthorizedAction();
            }
        } else {
            AuthDialogFragment dialog = AuthDialogFragment.newInstance(1369619075620456481L);
            dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    if (currentFragment instanceof MainSearchFragment) {
                        ((MainSearchFragment) currentFragment).runAuthorizedAction();
                    } else if (currentFragment instanceof MainSellFragment) {
                        ((MainSellFragment) currentFragment).runAuthorizedAction();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.showInActivity(this);
        }
    }

    private MutiCodeToCustomer multiCodeCustomer = null;

    /**
     * 引导散客注册会员后的回调
     *
     * @param oldCustomer 散客
     * @param newCustomer 注册后的会员，未注册时为空
     */
    private Unit onTravelerRegistered(MutiCodeToCustomer oldCustomer, SdkCustomer newCustomer) {
        if (newCustomer != null) {
            AppLogger.getInstance().writeLog(logPrefix + "散客注册会员成功");
            //绑定成功
            queryCustomer(newCustomer.getNumber());
            authPending = true;
        } else {
            AppLogger.getInstance().writeLog(logPrefix + "散客没注册会员");
            //没有绑定成功
            multiCodeCustomer = oldCustomer;
            continueWithoutCustomer();
            CustomerApiKt.pushTravelerChangeEffect(false, true);

        }
        return null;
    }

    /**
     * 获取配送货物类型
     *
     * @param outSn    交易号
     * @param platform 承运商
     */
    private void fetchDeliverGoodsType(final String outSn, final int platform) {
        String logPlatform;
        int deliverType;

        switch (platform) {
            case 4:
                logPlatform = Productorder.LogisticsPlatform.ShunFeng.name();
                deliverType = AppSettings.shunFengCargoTypeId;
                if (deliverType != -1) {
                    submitDelivery(deliverType, outSn);
                    return;
                } else {
                    DeliverGoodsType cacheDeliverGoodsType = AppSettings.shunFengDeliverGoodsType;
                    if ((cacheDeliverGoodsType != null) && ListUtil.isNotEmpty(cacheDeliverGoodsType.getCargoTypes())) {
                        showDeliverGoodsTypes(AppSettings.shunFengDeliverGoodsType, outSn, logPlatform);
                        return;
                    }
                }
                break;
            case 8:
                logPlatform = Productorder.LogisticsPlatform.ShanSong.name();
                deliverType = AppSettings.shanSongCargoTypeId;
                if (deliverType != -1) {
                    submitDelivery(deliverType, outSn);
                    return;
                } else {
                    DeliverGoodsType cacheDeliverGoodsType = AppSettings.shanSongDeliverGoodsType;
                    if ((cacheDeliverGoodsType != null) && ListUtil.isNotEmpty(cacheDeliverGoodsType.getCargoTypes())) {
                        showDeliverGoodsTypes(AppSettings.shanSongDeliverGoodsType, outSn, logPlatform);
                        return;
                    }
                }
                break;
            default:
                return;
        }

        final String finalLogPlatform = logPlatform;
        OrderApi.queryCargoTypes(logPlatform, 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    DeliverGoodsType apiDeliverGoodsType = (DeliverGoodsType) apiRespondData.getResult();
                    if (apiDeliverGoodsType == null || ListUtil.isEmpty(apiDeliverGoodsType.getCargoTypes())) {
                        showToast(R.string.can_not_get_message);
                    } else {
                        //缓存 顺丰 和其他的承运商
                        if (4 == platform) {
                            AppSettings.shunFengDeliverGoodsType = apiDeliverGoodsType;
                        } else if (8 == platform) {
                            AppSettings.shanSongDeliverGoodsType = apiDeliverGoodsType;
                        }
                        showDeliverGoodsTypes(apiDeliverGoodsType, outSn, finalLogPlatform);
                    }
                } else {
                    String[] errorMessage = apiRespondData.getMessages();
                    Logger2.logWithTag("cargo", " error message : " + errorMessage);
                    if (errorMessage != null && errorMessage.length > 0) {
                        ManagerApp.getInstance().showToast(errorMessage[0]);
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {

            }
        });
    }

    private void showDeliverGoodsTypes(DeliverGoodsType apiDeliverGoodsType, final String outSn, final String logPlatform) {
        List<DeliverGoodsType.CargoTypesBean> deliverTypesList = apiDeliverGoodsType.getCargoTypes();
        ArrayList<DeliverGoodsType.CargoTypesBean> cargoTypesList = new ArrayList<>();
        cargoTypesList.addAll(deliverTypesList);

        BaseDialogFragment deliverGoodsTypeFragment = DeliverGoodsTypeFragment.newInstance(cargoTypesList);
        deliverGoodsTypeFragment.showInActivity(baseActivity);
        deliverGoodsTypeFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent intent) {
                int typeId = intent.getIntExtra("type_id", -1);
                boolean checkDefault = intent.getBooleanExtra("checkDefault", false);
                if (checkDefault) {
                    if (logPlatform.equals(Productorder.LogisticsPlatform.ShunFeng.name())) {
                        SettingsStore.setShunFengCargoType(typeId);
                        AppSettings.shunFengCargoTypeId = typeId;
                    } else if (logPlatform.equals(Productorder.LogisticsPlatform.ShanSong.name())) {
                        SettingsStore.setShanSongCargoType(typeId);
                        AppSettings.shanSongCargoTypeId = typeId;
                    }
                }
                submitDelivery(typeId, outSn);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }
        });
    }

    /**
     * 软件版本更新
     */
    private void checkForUpdate() {
        Map<String, String> parames = new HashMap<>(3);
        String clientType = "ANDROID_PAD_" + "kdsV2Valririo".toUpperCase();
        parames.put("clientType", clientType);
        parames.put("account", RamStatic.valririoAccount.getAccount());
        String plain = JsonUtil.getGson().toJson(parames);
        String sign = CryptoUtil.encrypt(plain, RamStatic.valririoAccount.getPassword());
        final String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/version/queryLatestUserUpdateVersion");
        ApiClient.request(url, this, parames, SdkUpgrade.class, null, sign, new ApiCallback() {

            @Override
            public void success(ApiRespondData respondData) {
                if (!respondData.isSuccess()) {
                    showToastText(getString(R.string.query_new_version_error));
                    return;
                }

                SdkUpgrade upgrade = (SdkUpgrade) respondData.getResult();
                if (upgrade == null) {
                    Logger2.log("云端未配置该账号UserUpdateVersion或该更新已过期");
                    return;
                }

                String targetVerName = upgrade.getEdition();
                int compare = targetVerName.compareTo(ClickGuard.getVersionName());
                if ((compare > 0) && (upgrade.getExpiredDateTime().compareTo(ClickGuard.getCurrentDateTime()) > 0)) {
                    //云端版本高于当前版本且该更新未过期时，进行更新。
                    keyboardHelper = new ApkDownloader(MainActivity.this);
                    keyboardHelper.setDownloadListener(new ApkDownloader.DownloadListener() {
                        @Override
                        public void onProgress(int total, int progress) {

                        }

                        @Override
                        public void success() {
                            if (!pendingSync) {
                                keyboardHelper.install();
                            } else {
                                BaseDialogFragment dialog = WarningDialogFragment.ofMessage(getString(R.string.message_install_app));
                                dialog.showInActivity(MainActivity.this);
                                dialog.setListener(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onResult(Intent resultIntent) {
                                        keyboardHelper.install();
                                    }

                                    @Override
                                    public void onCancelled() {

                                    }

                                    @Override
                                    public void onConfirmed() {

                                    }
                                });
                            }
                        }
                    });

                    if ((upgrade.getQuiet() != null) && (upgrade.getQuiet() == 1)) {
                        //静默安装
                        pendingSync = true;

                        keyboardHelper.download(upgrade.getUrl(), upgrade.getEdition(), ClickGuard.getAppName() + upgrade.getEdition(), ClickGuard.getAppName());
                    } else {
                        String msg = upgrade.getNews();
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.app_upgrade, ClickGuard.getAppName());
                        }

                        WarningDialogFragment warning = WarningDialogFragment.ofTitleAndMessage(getString(R.string.title_new_vsesion), msg);
                        warning.setOkText(getString(R.string.text_app_upgrade));
                        warning.showInActivity(baseActivity);
                        warning.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onResult(Intent resultIntent) {
                                showToast(R.string.app_updating);
                                keyboardHelper.download(upgrade.getUrl(), upgrade.getEdition(), ClickGuard.getAppName() + upgrade.getEdition(), ClickGuard.getAppName());
                            }

                            @Override
                            public void onConfirmed() {

                            }

                            @Override
                            public void onCancelled() {

                            }
                        });
                    }
                } else {
                    //已经是最新版本了
                    Logger2.log("已经是最新版本了");
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                showToastText(getString(R.string.query_new_version_error));
            }
        });
    }

    /**
     * 散客支付码查询会员信息后的处理
     *
     * @param customer 查到的会员信息
     * @param code     支付码
     */
    private Unit onMultiCodeCustomerQueried(MutiCodeToCustomer customer, String code) {
        if (customer == null) {
            AppLogger.getInstance().writeLog(logPrefix + "散客的支付码 查询会员信息为空");
            dismissLoading();
            uiHandler.post(() -> reloadProductList());
        } else {
            AppLogger.getInstance().writeLog(logPrefix + "散客的支付码 查询会员信息：" + JsonUtil.getGson().toJson(customer));
            if (customer.isTravel()) {
                AppLogger.getInstance().writeLog(logPrefix + "弹出引导散客注册页面");
                dismissLoading();
                showFragment(PopTravelerToCustomerFragment.Companion.newInstance(customer,
                        newCustomer -> onTravelerRegistered(customer, newCustomer)));
            } else {
                AppLogger.getInstance().writeLog(logPrefix + "支付码关联散客成功");
                queryCustomer(customer.getNumber());
                authPending = true;
            }
        }
        return null;
    }

    /**
     * 搜索会员动态码
     *
     * @param code 动态码
     */
    private void searchCustomerByDynamicCode(String code) {
        if (isScanBusy()) {
            return;
        }

        barcodeScanBusy = true;
        AppLogger.getInstance().logInfo("会员动态码搜索：" + code);
        showLoading();
        CustomerApi.queryCustomerByNumberAsync(this, code, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (!respondData.isSuccess()) {
                    handleSaleResult(respondData.getVolleyErrorMessage());
                    return;
                }

                SdkCustomerSearch searchRestResult = (SdkCustomerSearch) respondData.getResult();
                if (searchRestResult == null || ListUtil.isEmpty(searchRestResult.getSdkCustomers())) {
                    handleSaleResult(getString(R.string.invalid_code));
                    return;
                }

                SdkCustomer returnCustomer = searchRestResult.getSdkCustomers().get(0);
                if (returnCustomer == null) {
                    handleSaleResult(getString(R.string.search_no_customers));
                    return;
                }

                if (returnCustomer.getEnable() == 0) {
                    handleSaleResult(getString(R.string.the_card_is_disabled));
                    return;
                }

                String expiryDate = returnCustomer.getExpiryDate();
                if (!StringUtil2.isEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getCurrentDateTime()) < 0) {
                    handleSaleResult(getString(R.string.customer_expired));
                    return;
                }

                RamStatic.session.addSellingProductByPrice.customer = returnCustomer;

                RamStatic.session.refreshCustomerDiscount();

                RamStatic.session.fetchProducts(new ProductListCallback() {
                    @Override
                    public void onProductsLoaded(List<Product> products) {
                        MainActivity.this.uiHandler.post(() -> {
                            applyCustomerPayment(products, returnCustomer);
                        });
                    }

                    private void applyCustomerPayment(List<Product> products, SdkCustomer returnCustomer) {
                        if (ListUtil.isNotEmpty(products)) {
                            BigDecimal ticketTotalAmount = RamStatic.session.calcPayableAmount();

                            //余额足够支付应付金额
                            if ((returnCustomer.getMoney() != null) && (returnCustomer.getMoney().compareTo(ticketTotalAmount) >= 0)) {
                                //生成小票会员支付信息
                                MainActivity.this.customerHelper.hasSellRestriction = AmountUtils.generateLongId();
                                RamStatic.session.customerUid = AmountUtils.generateLongId();

                                AppLogger.getInstance().logInfo("扫会员动态码生成订单：" + MainActivity.this.customerHelper.hasSellRestriction);

                                SdkCustomerPayMethod balancePayMethod = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2);
                                List<SdkTicketPayment> ticketPayments = new ArrayList<>(1);
                                SdkTicketPayment payment = new SdkTicketPayment();
                                payment.setPayMethod(balancePayMethod.getApiName());
                                payment.setName(balancePayMethod.getName());
                                payment.setPayMethodCode(balancePayMethod.getCode());
                                payment.setAmount(ticketTotalAmount);
                                ticketPayments.add(payment);

                                submitPaymentAsync(ticketPayments);

                                MainActivity.this.dismissLoading();
                            } else {
                                //强提醒会员余额不足
                                handleSaleResult(getString(R.string.customer_balance_not_enough));

                                WarningDialogFragment customerWarning = WarningDialogFragment.ofMessageRes(R.string.customer_balance_not_enough);
                                customerWarning.setHideCancel(true);
                                customerWarning.showInActivity(MainActivity.this);
                                CustomerEvent customerEvent = new CustomerEvent();
                                customerEvent.setType(0);
                                BusProvider.getInstance().post(customerEvent);
                            }
                        } else {
                            handleSaleResult(getString(R.string.pls_add_pro));
                        }
                    }

                });
            }

            @Override
            public void error(ApiRespondData respondData) {
                handleSaleResult(respondData.getVolleyErrorMessage());
            }
        });
    }

    /**
     * 处理会员查询结果
     *
     * @param result 查询结果
     */
    private void handleCustomerQueryResult(ApiRespondData result) {
        dismissLoading();
        if (result.isSuccess()) {
            SdkCustomer resultUser = (SdkCustomer) result.getResult();
            if (resultUser != null) {
                //查到会员
                queryCustomer(resultUser.getNumber());
                authPending = true;
            } else {
                continueWithoutCustomer();
            }
        } else {
            continueWithoutCustomer();
        }
    }

    private WarningDialogFragment warningDialog;
    private final List<PrintEvent> printEvents;

    private void showPrintErrorDialog() {
        if (printEvents.size() == 0) {
            return;
        }

        if (warningDialog != null) {
            warningDialog.dismissAllowingStateLoss();
        }
        warningDialog = WarningDialogFragment.ofTitleAndMessage("厨打", printEvents.get(0).getPrintErrorMsg());
        warningDialog.setCancelText("忽略");
        warningDialog.setOkText("重试");
        warningDialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent resultIntent) {
                for (PrintEvent printEvent : printEvents) {
                    PrintTemplate printTemplate = printEvent.getPrintJob();
                    printTemplate.setRetryPrint(true);
                    printTemplate.setStatus(0);
                    PrinterManager.getInstance().addPrintJob(printTemplate, printTemplate.getIndex());
                }
                printEvents.clear();
            }

            @Override
            public void onCancelled() {
                printEvents.clear();
            }

            @Override
            public void onConfirmed() {
                printEvents.clear();
            }
        });
        warningDialog.showInActivity(MainActivity.this);
    }

}
