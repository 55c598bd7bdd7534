/*
 * Keeps the POS client's process-wide runtime state in public static fields and rebuilds it from
 * local database tables and settings. initRamData is the main loader: it sets the rounding type
 * from userOption, loads areas, guiders, pass products, point rules, units, ads, printer images
 * and ticket tags, installs the data provider, and then calls reloadPayMethods. reloadPayMethods
 * assembles sdkPayMethods in a fixed order from built-in, launcher, online, delivery, OEM,
 * recharge, third-party and coupon sources, sorts it by orderNum, and fills payMethodsBackup with
 * deepCopy() results that the client, scan and face filters read. availableMethods,
 * availableMethodsByCodes, getRechargePayMethods and getCheckoutPayMethods copy matching entries
 * from sdkPayMethods into a caller's list, run mergeWechatAlipay on it and drop every entry whose
 * enable value is not 1. Only updateDeviceEvent and reloadPayMethods are synchronized; the fields
 * themselves carry no locking.
 */
package app.config;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.AndroidDataProvider;
import cn.garravan.valririo.checkout.data.android.CacheDataProvider;
import cn.garravan.valririo.checkout.data.android.dao.PassProductValidator;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.garravan.valririo.sync.entity.SyncSelfTakeLocation;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.BindVipTypeDevice;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoMessageData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductPropertyUtils;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.AllianceDistributeInfo;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.PromotionDiscountAndProducts;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkLog;
import cn.valririo.www.vo.SdkPrinterImage;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.StockCost;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.ThirdPartyDrivePayTip;

import app.net.ApiConfig;

import app.selling.OrderSerial;
import app.selling.SellingManager;
import app.log.SdkLogger;
import app.settings.StoragePaths;
import config.AppSettings;
import app.settings.OperateLogger;


import speech.DefaultPosService;
import speech.PosService;

import imaging.BitmapScaler;

import app.db.BleDeviceExtTable;
import app.db.PromotionOptionPackageTable;
import app.db.CustomerPassProductDao;
import app.db.CustomerPointExchangeAmountTable;
import app.db.CustomerPointExchangeProductTable;
import app.db.CustomerPointRuleTable;
import app.db.DatabaseHelper;
import app.db.GuiderDao;
import app.db.HangReceiptDao;
import app.db.DiscardReasonTable;
import app.db.PaymentSwitchDao;
import app.db.ProductAttributePackageTable;
import app.db.PassProductTable;
import app.db.PaymethodMergeSettingDao;
import app.db.CustomPayMethodTable;
import app.db.CouponPaySwitchTable;
import app.db.PrinterImageDao;
import app.db.ProductAttributeDao;
import app.db.ProductBrandDao;
import app.db.ProductCustomerPriceDao;
import app.db.ProductDao;
import app.db.ProductTagTable;
import app.db.ProductUnitDao;
import app.db.PromotionCouponTable;
import app.db.RestaurantAreaDao;
import app.db.SecondScreenAdTable;
import app.db.SelfTakeLocationTable;
import app.db.PrepaidCardRuleDao;
import app.db.CustomerPointPaySwitchDao;
import app.db.UserTicketTagDao;
import app.db.UserTicketTagGroupDao;
import app.db.UserFixedPayMethodTable;

import app.response.EvmeFenUtils;

import app.scan.DefaultLimits;
import app.scan.ScanHandler;
import app.scan.CountRule;
import epc.NoopEpcListener;


import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import paycode.PayCodeChecker;
import paycheck.ThirdPartyPayCheckKt;
import app.settings.OperateLogger;
import cn.valririo.www.util.ProductUtilKt;
import app.settings.OptionsStore;

/**
 * 运行时全局数据，以及支付方式、商品属性等相关的静态方法
 */
public class RamStatic {
    public static String[] cashierNames;
    public static List<AllianceDistributeInfo> allianceDistributeInfos;
    public static LongSparseArray<BigDecimal> priceByProductUid;
    public static SdkSupplier[] supplierArray;
    public static SdkSupplier sdkSettings;
    public static SdkSupplier supplier;
    public static boolean overlayGranted;
    public static boolean uploadInvoice;
    public static boolean lastFastInputMode;
    public static boolean autoShowCustomer;
    /** Label grid on: built-in printers are not added outright. Nothing sets it. */
    public static boolean enableLabelGrid;
    public static List<Integer> allowAuthMutiCode;
    public static List<SdkUsbInfo> usbInfos;
    public static List<cn.valririo.www.vo.LocalClientPrinter> localPrinterInfos;
    public static SyncUser syncUser;
    /**
     * Holds the first row from CustomerPointRuleTable once loadCustomerPoints finds any; when that
     * table is empty, loadCustomerPoints leaves the previous value in place rather than clearing
     * it.
     */
    public static CustomerPointRule customerPointRule;
    public static List<SyncCustomerPointExchangeAmount> customerPointExchangeAmounts;
    /**
     * Replaced by loadCustomerPoints: filled from CustomerPointExchangeProductTable only when the
     * rule enables exchange with type 2 or 3, otherwise set to a new empty list, so after that
     * call it is not null.
     */
    public static List<CustomerPointExchangeProduct> customerPointExchangeProducts;
    public static List<PromotionDiscountAndProducts> promotionDiscounts;
    @Nullable
    public static BelongerResponseModel belongerResponse;
    public static List<SyncPromotionOptionPackage> promotionOptionPackages;
    public static boolean rebateEnabled;
    /**
     * Assigned a fresh result of PassProductTable.getPassProducts() by initRamData and
     * refreshPassProducts; neither mutates the previous list, so a reader holding the old
     * reference keeps the old contents.
     */
    public static CopyOnWriteArrayList<PassProduct> passProducts;
    @Nullable
    public static String currentToken;
    public static List<SyncDiscardReason> discardReasons;
    /**
     * Built by loadProductUnits and keyed by unit uid. It stays null until that call, and
     * productUnitName reads it without a check, so units must be loaded before names are looked
     * up.
     */
    public static HashMap<Long, SyncProductUnit> productUnitsById;
    public static List<SdkPromotionCoupon> promotionCoupons;
    public static String cashierSerial;
    public static SdkProductTag productTag;
    public static long posType;
    public static int ticketTotal;
    public static List<SyncSecondScreenAD> secondScreenAds;
    public static String versionName;
    public static BindVipTypeDevice vipTypeDevice;
    /**
     * The active SellingManager, written together with its aliases by setSession.
     * clientPayMethods, productStockUnit and the pass-product validator installed by
     * initDataProvider read it without a null check, so a session must be set before they run.
     */
    public static SellingManager sdkClientContext;
    /**
     * The same SellingManager under the other names callers use; setSession assigns them all.
     */
    public static SellingManager session, sellingMrg, sellingManager, sellingMgr, saleManager, AppStateHolder, AppState, appState,
            sdkCashierStaticData;
    public static BluetoothSocket bluetoothSocket;
    /**
     * Filled by initRamData from PrinterImageDao just before loadPrinterImages, which walks this
     * list and downloads each image missing on disk.
     */
    public static List<SdkPrinterImage> printerImages;
    /**
     * Loaded whole by initRamData; the attribute-text builders below do not read it and query
     * ProductAttributePackageTable per attribute instead.
     */
    public static ArrayList<SyncProductAttributePackage> productAttributePackages;
    public static List<SdkProductCheckHistory> checkHistories;
    public static ValririoAccount valririoAccount;
    public static int pendingCount;
    /**
     * Cashier login state. The cashier helpers treat a null value, or a null login cashier, as
     * nobody logged in, while resetCashierTicket dereferences it directly and needs it set.
     */
    public static CashierData cashierData;
    public static BaseScaleDriver electronicScale;
    public static core.PayMethodCacheHolder payMethodCache;
    public static SdkHandover handover;
    /**
     * Store options from sync. initRamData passes it to initRounding, so it must be assigned
     * before that call. A null value makes hasBalanceWipeMode false and lets productStockUnit
     * apply its fractional-stock rule, but clientPayMethods reads it for code 2 in purchase mode
     * without a check.
     */
    public static SyncUserOption userOption;
    public static SyncUserOptionExt userOptionExt;
    public static SdkUser sdkUser;
    /**
     * Enabled tags only, loaded by loadTicketTags, which then trims ticketTagGroups to the groups
     * that still own at least one of these tags.
     */
    public static List<SyncUserTicketTag> ticketTags;
    /**
     * After loadGuiders, index 0 holds a placeholder guider with uid 0 and the rest follow sorted
     * by job number.
     */
    public static List<SdkGuider> guiders;
    public static List<SyncUserTicketTagGroup> ticketTagGroups;
    public static List<SdkRestaurantArea> restaurantAreas;
    /** Tables of type 0, loaded when no restaurant area remains. */
    public static List<cn.valririo.www.vo.SdkRestaurantTable> restaurantTables;
    /** Whether synced product-flow changes are posted on the bus (nothing sets it yet). */
    public static boolean productFlowNotifyEnabled;
    /** Product deposit on ticket items; nothing in the tree sets it yet. */
    public static boolean depositEnabled;
    /**
     * For any posType other than 0, initRamData replaces these three with new empty collections;
     * for posType 0 it leaves them alone and calls HangReceiptDao's cache loaders instead.
     */
    public static Map<Long, List<Long>> areaProductUids;
    public static Map<Long, List<HangReceipt>> hangReceiptsByUid;
    public static List<SdkProductBrand> productBrands;
    public static List<HangReceipt> hangReceipts;
    public static List<KdsBakeResult> kdsBakeResults;
    /**
     * String array read from R.array.dst_values on each initRamData run.
     */
    public static String[] dstValues;
    public static List<SdkCategoryOption> customerCategories = new ArrayList<>(16);
    public static Map<Long, List<SdkCategoryOption>> customerCategoriesByUid = new HashMap<>(8);
    public static List<SdkCategoryOption> customerCategoryList = new ArrayList<>(8);
    public static Map<Long, Long> customerDiscountByUid = new HashMap<>(16);
    public static ArrayList<Product> productList = new ArrayList<>(16);
    /**
     * productCache and showProducts start as the very same list object as productList, so adding
     * to one shows in all three; assigning a new list to one field breaks that sharing.
     */
    public static ArrayList<Product> productCache = productList;
    public static ArrayList<Product> showProducts = productList;
    public static boolean loggedOutFlag = false;
    public static boolean syncing = false;
    public static boolean printFlag = false;
    public static boolean appRunning;
    /**
     * Starts as ROUNDING_FEN until initRounding runs, which may set NONE or any type picked from
     * settings or userOption; isWipeZeroRounding reads it.
     */
    public static RoundingType roundingType = RoundingType.ROUNDING_FEN;
    /**
     * Master list rebuilt by reloadPayMethods. The selectors take deepCopy() results from it,
     * while lookups such as findPayMethodByCode, findPayMethodByApiName and payMethodShowName
     * return or read the entries themselves.
     */
    public static List<SdkCustomerPayMethod> sdkPayMethods = new ArrayList<>();
    /**
     * Replaced on each reloadPayMethods with the enabled rows from loadOnlinePayMethods;
     * hasAdyenOnlinePay searches it by code.
     */
    public static List<SdkCustomerPayMethod> onlinePayMethods = new ArrayList<>();
    /**
     * Subset of onlinePayMethods whose names hold "clientScan" or "clientscanpos", set by
     * reloadPayMethods without any enable check.
     */
    public static List<SdkCustomerPayMethod> payMethodsOnline = new ArrayList<>();
    /**
     * Filled by copyPayMethods after the final sort; mergeWechatAlipay then edits this list in
     * place, and clientPayMethods and faceMethods read from it rather than from sdkPayMethods.
     */
    public static List<SdkCustomerPayMethod> payMethodsBackup = new ArrayList<>();
    /**
     * Derived from payMethodsBackup right after copying: payMethodsCashier by
     * filterClientScanMethods and payMethodsScan by filterClientPayMethods. findPayMethodByChannel
     * searches payMethodsScan.
     */
    public static List<SdkCustomerPayMethod> payMethodsCashier = new ArrayList<>();
    public static List<SdkCustomerPayMethod> payMethodsScan = new ArrayList<>();
    /**
     * Rows from loadRechargeMethods and loadThirdPayMethods; reloadPayMethods appends both after
     * its removeExcludedPayCodes call, so that call does not strip them.
     */
    public static List<SdkCustomerPayMethod> payMethodsLocal = new ArrayList<>();
    public static List<SdkCustomerPayMethod> payMethodsThird = new ArrayList<>();
    /**
     * Final list kept by updateDeviceEvent with unmatched events inserted first, and emptied by
     * initRamData.
     */
    public static final List<DeviceEvent> deviceEvents = new ArrayList<>();
    public static List<BleDeviceExt> bleDeviceExts = new ArrayList<>(4);
    public static Integer defaultPosId = 1;
    public static String pendingMessage = null;
    public static long lastSyncTime = 0L;
    /**
     * Grows in registerExcludedCodes with the code of each device-pay method, and nothing in this
     * class clears it. The checkout and recharge selectors admit a member code when the amount is
     * positive even without useForRecharge, while purchase mode in clientPayMethods drops member
     * codes.
     */
    public static List<Integer> excludedPayCodes = new ArrayList<>(4);
    /**
     * Codes that removeExcludedPayCodes strips from sdkPayMethods, one entry per listed
     * occurrence.
     */
    public static List<Integer> excludePayCodes = new ArrayList<>(4);
    public static List<PrintEvent> printEvents = new LinkedList<>();
    /**
     * Starts as a DefaultLimits instance, which hasNetEventListener treats as no listener.
     */
    public static CountRule netStatusListener = new DefaultLimits();
    public static ScanHandler passProductValidatorHolder = new NoopEpcListener();
    public static boolean scaleFlag = false;
    public static boolean offlineEnabled = false;
    public static ValririoMessageData messageData = new ValririoMessageData();
    public static List<Product> products = new ArrayList<>(5);
    public static List<SdkProduct> sdkProducts = new ArrayList<>(10);
    public static ArrayList<ProduceProductVo> produceProducts = new ArrayList<>(8);
    public static HashMap<Long, ArrayList<StockCost>> stockCostsByUid = new HashMap<>(8);
    /**
     * Flow prices fetched per product uid, cached by the flow screens and read by SdkProduct.getFlowOutPrice.
     */
    public static Map<Long, BigDecimal> flowPrices = new HashMap<>();
    public static int targetDensityDpi = -1;
    /**
     * Read once when the class initialises, so a later language change in settings does not update
     * it; currentLocale reads the setting afresh on each call.
     */
    public static String defaultLocale = settings.AppSettings.getLocalLanguage();
    public static boolean printerEnabled = true;
    public static List<ThirdPartyDrivePayConfig> thirdPartyPayConfigs = new ArrayList<>();
    public static List<ThirdPartyDrivePayTip> thirdPartyPayTips = new ArrayList<>();
    public static boolean handoverFlag = false;
    public static PosService speechListener = new DefaultPosService();
    public static int priceLevel = 1;
    public static ArrayList<DeliverBean> deliverBeans = new ArrayList<>();
    public static Map<Long, Long> customerPoints = new HashMap<>();
    public static BigDecimal zeroAmount = BigDecimal.ZERO;
    public static List<Integer> pointTypes = null;
    public static boolean promotionFlag = false;
    public static String emptyString = "";
    public static List<SyncSelfTakeLocation> selfTakeLocations = null;
    public static boolean printerOnline = false;
    public static boolean hasPendingRefund = false;
    public static long zeroLong = 0L;
    /**
     * One shared instance; resetCouponHolder clears its fields in place instead of replacing it,
     * so references taken elsewhere see the reset.
     */
    public static CouponHolder couponHolder = new CouponHolder();
    /**
     * Recomputed by refreshAddressFlag from sdkUser's address.
     */
    public static boolean isAddressInMacau = false;
    public static boolean isAddressInZhejiang = false;

    /**
     * Builds the list reloadPayMethods stores in payMethodsScan. Keeps methods whose name contains
     * "posscanclient" or "InStore" (case-sensitive) and whose enable and showInClient are both 1,
     * then orders them by orderNum. Every name must be non-null. findPayMethodByChannel walks the
     * result in this order, so orderNum decides which method wins when several match a channel.
     */
    public static List<SdkCustomerPayMethod> filterClientPayMethods(List<SdkCustomerPayMethod> payMethods) {
        ArrayList<SdkCustomerPayMethod> scanPayMethods = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : payMethods) {
            String name = payMethod.getName();
            boolean flag = name.contains("posscanclient") || name.contains("InStore");
            if (flag) {
                final int enable = payMethod.getEnable();
                final int showInClient = payMethod.getShowInClient();
                if (enable == 1 && showInClient == 1) {
                    scanPayMethods.add(payMethod);
                }
            }
        }

        // Collections.sort is stable, so methods with equal orderNum keep their input order;
        // orderNum 5, 2, 5 sorts to 2, 5, 5 with the two 5s unchanged relative to each other.
        Collections.sort(scanPayMethods, new Comparator<SdkCustomerPayMethod>() {
            @Override
            public int compare(SdkCustomerPayMethod o1, SdkCustomerPayMethod o2) {
                return o1.getOrderNum() - o2.getOrderNum();
            }
        });

        return scanPayMethods;
    }

    /**
     * Maps the stored language setting to a Locale by comparing it, ignoring case, with each
     * candidate's language followed by its country. For TRADITIONAL_CHINESE that key is "zh" +
     * "TW" = "zhTW"; ENGLISH has an empty country, so its key is just "en". The first match in the
     * chain wins, and a setting that matches nothing, including an empty one, yields
     * SIMPLIFIED_CHINESE.
     */
    public static Locale currentLocale() {
        String language = settings.AppSettings.getLocalLanguage();

        Locale locale = Locale.SIMPLIFIED_CHINESE;

        if (language.equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry())) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (language.equalsIgnoreCase(DeviceUtil.hkLocale.getLanguage() + DeviceUtil.hkLocale.getCountry())) {
            locale = DeviceUtil.hkLocale;
        } else if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage() + Locale.ENGLISH.getCountry())) {
            locale = Locale.ENGLISH;
        } else if (language.equalsIgnoreCase(DeviceUtil.ruLocale.getLanguage() + DeviceUtil.ruLocale.getCountry())) {
            locale = DeviceUtil.ruLocale;
        } else if (language.equalsIgnoreCase(DeviceUtil.ptBrLocale.getLanguage() + DeviceUtil.ptBrLocale.getCountry())) {
            locale = DeviceUtil.ptBrLocale;
        } else if (language.equalsIgnoreCase(DeviceUtil.esLocale.getLanguage() + DeviceUtil.esLocale.getCountry())) {
            locale = DeviceUtil.esLocale;
        } else if (language.equalsIgnoreCase(DeviceUtil.viLocale.getLanguage() + DeviceUtil.viLocale.getCountry())) {
            locale = DeviceUtil.viLocale;
        } else if (language.equalsIgnoreCase(DeviceUtil.jaLocale.getLanguage() + DeviceUtil.jaLocale.getCountry())) {
            locale = DeviceUtil.jaLocale;
        } else if (language.equalsIgnoreCase(DeviceUtil.thLocale.getLanguage() + DeviceUtil.thLocale.getCountry())) {
            locale = DeviceUtil.thLocale;
        } else if (language.equalsIgnoreCase(DeviceUtil.frLocale.getLanguage() + DeviceUtil.frLocale.getCountry())) {
            locale = DeviceUtil.frLocale;
        }

        return locale;
    }

    /**
     * Removes in place each method whose code is -700 or -701 and keeps those with a null code.
     * Walking from the end keeps the indices of unvisited entries valid after each remove(i); a
     * forward loop would skip the element following each removal.
     */
    public static void removeSpecialCodes(List<SdkCustomerPayMethod> payMethods) {
        for (int i = payMethods.size() - 1; i >= 0; i--) {
            final Integer code = payMethods.get(i).getCode();
            if (code == null) {
                continue;
            }
            if (code.intValue() == -700 || code.intValue() == -701) {
                payMethods.remove(i);
            }
        }
    }

    /**
     * Reads the enabled online rows and normalises them in place before reloadPayMethods appends
     * them. Each row is marked usable for recharge and, for fixed name and code pairs, given a
     * display string resource and apiName. Names ending in webpay or miniapp get enable 4, so the
     * enable==1 selectors skip them; any other row still lacking an apiName falls back to its
     * name. Phone builds then hide client-scan and face-pay rows for companies outside a fixed
     * list and drop codes -700 and -701.
     */
    public static List<SdkCustomerPayMethod> loadOnlinePayMethods() {
        List<SdkCustomerPayMethod> onlinePayMethods = PaymentSwitchDao.getInstance().queryCustomerPayMethods("enable=?", new String[]{"1"});
        for (SdkCustomerPayMethod payMethod : onlinePayMethods) {
            payMethod.setUseForRecharge(1);
            Logger2.info("onlinePayMethod = " + payMethod.getName());

            // Each check pairs a name with a code, so a row with the expected name but a different
            // code keeps its own labels. Every row needs a non-null code, because the code checks
            // further down call intValue() on all rows.
            if (payMethod.getName().equals("alipayInStore") && payMethod.getCode().intValue() == 11) {
                payMethod.setDisplayNameId(R.string.alipay);
                payMethod.setApiName("支付宝");
            }

            if (payMethod.getName().equals("wxpayInStore") && payMethod.getCode().intValue() == 13) {
                payMethod.setDisplayNameId(R.string.wxpay);
                payMethod.setApiName("微信");
            }

            if (payMethod.getName().equals("jdpayInStore") && payMethod.getCode().intValue() == 12) {
                payMethod.setDisplayNameId(R.string.jdpay);
                payMethod.setApiName("京东支付");
            }

            if (payMethod.getName().equals("posScanJdPay") && payMethod.getCode().intValue() == 16) {
                payMethod.setDisplayNameId(R.string.jdpay);
                payMethod.setApiName("京东支付");
            }

            if (payMethod.getName().equals("clientScanAliPay")) {
                payMethod.setDisplayNameId(R.string.alipay_csb);
                payMethod.setApiName("支付宝主扫");
            }

            if (payMethod.getName().equals("clientScanWxPay")) {
                payMethod.setDisplayNameId(R.string.wxpay_csb);
                payMethod.setApiName("微信主扫");
            }
            if (payMethod.getName().equals("clientScanJdPay")) {
                payMethod.setDisplayNameId(R.string.jdpay);
                payMethod.setApiName("京东支付");
            }

            if (payMethod.getName().equals("wxpay.facepay") && payMethod.getCode().intValue() == -1041) {
                payMethod.setDisplayNameId(R.string.wxpay_face);
                payMethod.setApiName("微信刷脸");
            }

            // payMethodShowName prefers showName over the display resource, so these two fixed
            // labels win over any display name set for the same row.
            if (payMethod.getCode().intValue() == -1633) {
                payMethod.setShowName("Adyen Online");
            } else if (payMethod.getCode().intValue() == -501) {
                payMethod.setShowName("Card Payment");
            }

            // For names with this prefix, a dot-split into exactly three parts uses the middle
            // part as apiName; the prefix followed by ".abc.x" gives "abc". Names splitting into
            // two or four parts keep whatever apiName they had.
            if (payMethod.getName().startsWith("pospalopenpay")) {
                String[] parts = payMethod.getName().split("\\.");
                if (parts.length == 3) {
                    Logger2.debug("xyz", ">>>> " + parts[1]);
                    payMethod.setApiName(parts[1]);
                }
            }

            // The else-if means webpay and miniapp rows do not get the name fallback, so their
            // apiName may stay null; findPayMethodByApiName skips null apiNames.
            if (payMethod.getName().endsWith("webpay") || payMethod.getName().endsWith("miniapp")) {
                payMethod.setEnable(4);
            } else if (payMethod.getApiName() == null) {
                payMethod.setApiName(payMethod.getName());
            }
        }

        // On phone builds whose AppSettings.company matches none of these values, compared
        // ignoring case, client-scan names and alipay face-pay rows get enable 3, which hides them
        // from every later check that requires enable 1.
        if (AppSettings.isPhone) {
            if (!"elc".equalsIgnoreCase(AppSettings.company) &&
                    !"selfRetail".equalsIgnoreCase(AppSettings.company) &&
                    !"abcpSelfRetail".equalsIgnoreCase(AppSettings.company) &&
                    !"zspotSelfRetail".equalsIgnoreCase(AppSettings.company) &&
                    !"guoquanSelfRetail".equalsIgnoreCase(AppSettings.company) &&
                    !"selfSale".equalsIgnoreCase(AppSettings.company) &&
                    !"zspotSelfSale".equalsIgnoreCase(AppSettings.company) &&
                    !"tyro".equalsIgnoreCase(AppSettings.company)
            ) {
                for (SdkCustomerPayMethod payMethod : onlinePayMethods) {
                    String name = payMethod.getName();
                    boolean flag = name.contains("clientScan") || name.contains("clientscanpos");
                    if (flag) {
                        payMethod.setEnable(3);
                    }
                    if (payMethod.isAlipayFacePay()) {
                        payMethod.setEnable(3);
                    }
                }
            }

        }

        // removeSpecialCodes runs after the renaming above, for phone and queue-phone builds
        // alike, so the list handed back to reloadPayMethods no longer contains those two codes.
        if (AppSettings.isPhone || AppSettings.isQueuePhone) {
            removeSpecialCodes(onlinePayMethods);
        }

        return onlinePayMethods;
    }

    /**
     * Synchronized on the class, and does nothing until ManagerApp.initialized is true. indexOf
     * relies on DeviceEvent.equals: a matching event is replaced where it stands, and an unmatched
     * one is inserted at index 0, so new kinds of event appear first.
     */
    public static synchronized void updateDeviceEvent(DeviceEvent eventData) {
        if (!ManagerApp.initialized) {
            return;
        }

        final List<DeviceEvent> deviceEvents = RamStatic.deviceEvents;
        final int pos = deviceEvents.indexOf(eventData);

        Logger2.info("sendNetStatusBroadcast pos = " + pos);
        if (pos > -1) {
            deviceEvents.set(pos, eventData);
        } else {
            deviceEvents.add(0, eventData);
        }
    }

    /**
     * Returns the first entry of sdkPayMethods, in its current sorted order, whose apiName equals
     * the argument exactly; entries with a null apiName are skipped, no match gives null, and the
     * live entry is returned, not a copy.
     */
    @Nullable
    public static SdkCustomerPayMethod findPayMethodByApiName(@NonNull String apiName) {
        for (SdkCustomerPayMethod payMethod : sdkPayMethods) {
            String method = payMethod.getApiName();
            if (method != null && method.equals(apiName)) {
                return payMethod;
            }
        }

        return null;
    }

    /**
     * Compares with Integer.equals, so boxed values match by value. A null code or an empty
     * sdkPayMethods returns null before the scan; otherwise the first entry in list order wins,
     * which matters when two entries share a code.
     */
    @Nullable
    public static SdkCustomerPayMethod findPayMethodByCode(@NonNull Integer code) {
        if (code == null) {
            return null;
        }

        if (!ListUtil.isNotEmpty(sdkPayMethods))
            return null;

        for (SdkCustomerPayMethod payMethod : sdkPayMethods) {
            Integer c = payMethod.getCode();
            if (c != null && c.equals(code)) {
                return payMethod;
            }
        }

        return null;
    }

    /**
     * Resolves a scanned auth code to the pay method configured in the merge setting and reports
     * through exactly one listener callback. payTypeFromAuthCode picks the channel; an 18-digit
     * code starting "13" gives "wexin", so the setting's wxpay method code is used. Channels other
     * than wexin, alipay and unionpay, including bestpay and dcep, report the wrong-code error,
     * and a missing setting reports settings-not-found.
     */
    public static void fetchMergedPayMethod(String authCode, final SdkCustomerPayMethod.PayMethodMergeSettingListener listener) {
        SyncPaymethodMergeSetting paymethodMergeSetting = PaymethodMergeSettingDao.getInstance().getMergeSetting();
        if (paymethodMergeSetting != null) {
            String channel = payTypeFromAuthCode(authCode);

            Integer methodCode;
            String payName;
            if ("wexin".equals(channel)) {
                methodCode = paymethodMergeSetting.getWxpayMethodCode();
                payName = "微信";
            } else if ("alipay".equals(channel)) {
                methodCode = paymethodMergeSetting.getAlipayPayMethodCode();
                payName = "支付宝";
            } else if ("unionpay".equals(channel)) {
                methodCode = paymethodMergeSetting.getUnionpayMethodCode();
                payName = "银联";
            } else {
                listener.error(ManagerApp.getInstance().getString(R.string.payment_code_is_wrong));
                return;
            }

            // A null configured code or an empty sdkPayMethods falls through to the not-supported
            // error, whose message names the channel; a match hands the live sdkPayMethods entry
            // to success.
            if (methodCode != null && ListUtil.isNotEmpty(sdkPayMethods)) {
                for (SdkCustomerPayMethod payMethod : sdkPayMethods) {
                    Integer code = payMethod.getCode();
                    if (code != null && code.equals(methodCode)) {
                        listener.success(payMethod);
                        return;
                    }
                }
            }

            listener.error(ManagerApp.getInstance().getString(R.string.payment_code_is_not_supported, payName));
        } else {
            listener.error(ManagerApp.getInstance().getString(R.string.payment_settings_not_found));
        }
    }

    /**
     * Orders attributes for display in two levels. Sorts the caller's packages list in place by
     * numeric sortValue with empty sortValues last, so "2", "", "1" end as "1", "2", "". Then,
     * package by package, it collects the attributes whose packageUid matches, sorts each group by
     * the attribute's own sortValue and appends it. Attributes whose package is not in the list do
     * not appear in the result.
     */
    public static <T extends SdkProductAttribute> List<SdkProductAttribute> sortAttributes(List<SyncProductAttributePackage> packages, List<T> attrWithServerInfo) {
        Collections.sort(packages, new Comparator<SyncProductAttributePackage>() {
            @Override
            public int compare(SyncProductAttributePackage p1, SyncProductAttributePackage p2) {
                String sortValue1 = p1.getSortValue();
                String sortValue2 = p2.getSortValue();
                // An empty value sorts after any filled one whichever side it is on, and two empty
                // values compare equal.
                if (StringUtil2.isEmpty(sortValue1) && StringUtil2.isEmpty(sortValue2)) {
                    return 0;
                }
                if (StringUtil2.isEmpty(sortValue1)) {
                    return 1;
                }
                if (StringUtil2.isEmpty(sortValue2)) {
                    return -1;
                }

                return AmountUtils.parseIntSafe(p1.getSortValue()) - AmountUtils.parseIntSafe(p2.getSortValue());
            }
        });

        List<SdkProductAttribute> sortedAttributes = new ArrayList<>();
        for (SyncProductAttributePackage p : packages) {
            List<T> sameItemAttr = new ArrayList<>();
            for (T attr : attrWithServerInfo) {
                if (p.getUid() == attr.getPackageUid()) {
                    sameItemAttr.add(attr);
                }
            }
            Collections.sort(sameItemAttr, new Comparator<SdkProductAttribute>() {
                @Override
                public int compare(SdkProductAttribute p1, SdkProductAttribute p2) {
                    return p1.getSortValue() - p2.getSortValue();
                }
            });
            sortedAttributes.addAll(sameItemAttr);
        }

        for (int i = 0; i < sortedAttributes.size(); i++) {
            Logger2.info("sample--->tag=" + sortedAttributes.get(i).getAttributeName() + "sortorder=" + sortedAttributes.get(i).getSortValue());
        }

        return sortedAttributes;
    }

    /**
     * Labels the first sdkPayMethods entry with an equal code, preferring a non-empty showName,
     * then the string resource when displayNameId is non-zero, then the raw name. An unknown code
     * returns the localised "other" string. Every entry's code must be non-null, since
     * getCode().equals is called on each one passed over.
     */
    public static String payMethodShowName(Integer code) {
        for (SdkCustomerPayMethod payMethod : sdkPayMethods) {
            if (payMethod.getCode().equals(code)) {
                if (!TextUtils.isEmpty(payMethod.getShowName())) {
                    return payMethod.getShowName();
                }

                if (payMethod.getDisplayNameId() != 0) {
                    return ManagerApp.getInstance().getString(payMethod.getDisplayNameId());
                }

                return payMethod.getName();
            }
        }
        return ManagerApp.getInstance().getString(R.string.other);
    }

    /**
     * Recomputes isAddressInMacau and isAddressInZhejiang from sdkUser's address, accepting both the simplified and the
     * traditional spelling. A missing user or address clears it.
     */
    public static void refreshAddressFlag() {
        if (RamStatic.sdkUser != null && RamStatic.sdkUser.getAddress() != null) {
            // contains is a plain substring test, so either spelling may appear anywhere in the
            // address string.
            isAddressInMacau = RamStatic.sdkUser.getAddress().contains("澳门") ||
                    RamStatic.sdkUser.getAddress().contains("澳門");
            isAddressInZhejiang = RamStatic.sdkUser.getAddress().contains("浙江");
        } else {
            isAddressInMacau = false;
            isAddressInZhejiang = false;
        }
    }

    /**
     * Rebuilds sdkPayMethods from scratch, and the order of steps decides both membership and
     * position. sortPayMethodsByCode runs before OEM, recharge, third-party and coupon methods are
     * added, so fixed per-code settings reach only the methods collected before it.
     * removeExcludedPayCodes runs before recharge and third-party methods join. The final sort by
     * orderNum precedes the status-"1" launcher insert, and the copy, excluded-code registration
     * and cashier and scan filters all read the finished list.
     */
    public static synchronized void reloadPayMethods() {
        sdkPayMethods.clear();
        sdkPayMethods.addAll(defaultPayMethods());
        // Every launcher method is saved through CustomPayMethodTable whatever getDefaultStatus
        // returns; when the status is neither "0" nor "1", this method saves them but does not add
        // them to sdkPayMethods.
        List<SdkCustomerPayMethod> outerPayMethods = ManagerApp.launchHelper.getPayMethods();
        for (SdkCustomerPayMethod payMethod : outerPayMethods) {
            // Each launcher method with code 45 reaches one more code 3 entry, so two such methods
            // would also disable a second code 3 entry such as the one defaultPayMethods builds
            // for its second company value.
            if (payMethod.getCode().intValue() == 45) {
                // 停用第一个仍启用的银联卡
                for (SdkCustomerPayMethod unionCardPayMethod : sdkPayMethods) {
                    if (unionCardPayMethod.getCode().intValue() == 3 && unionCardPayMethod.getEnable() != 3) {
                        unionCardPayMethod.setEnable(3);
                        break;
                    }
                }
            }

            CustomPayMethodTable.getInstance().saveMethod(payMethod);
        }

        if (ManagerApp.launchHelper.getDefaultStatus().equals("0")) {
            // 优先，排在在线支付之前
            sdkPayMethods.addAll(outerPayMethods);
        }

        onlinePayMethods = loadOnlinePayMethods();
        sdkPayMethods.addAll(onlinePayMethods);

        sdkPayMethods.addAll(deliveryPayMethods());

        // payMethodsOnline keeps the online query order, but it shares entry objects with
        // sdkPayMethods, so the settings sortPayMethodsByCode copies onto them next also show
        // through it.
        payMethodsOnline = filterScanPayMethods(onlinePayMethods);
        sortPayMethodsByCode();

        // posType 4 builds get no OEM methods; the others append them after the fixed settings
        // were applied, so OEM entries keep the orderNum they were loaded with.
        if (AppSettings.posType != 4) {
            List<SdkCustomerPayMethod> payMethodsOem = oemPayMethods();
            sdkPayMethods.addAll(payMethodsOem);
        }

        Logger2.info("sdkCustomerPayMethods.size() = " + sdkPayMethods.size());
        for (SdkCustomerPayMethod payMethod : sdkPayMethods) {
            Logger2.info("payMethod OrderNum = " + payMethod.getOrderNum() + ",name =" + payMethod.getName() + ", apiName = " + payMethod.getApiName() + ",enable= " + payMethod.getEnable());
        }
        // Strips one entry per listed code from what has been collected so far.
        removeExcludedPayCodes();

        payMethodsLocal = loadRechargeMethods();
        sdkPayMethods.addAll(payMethodsLocal);

        payMethodsThird = loadThirdPayMethods();
        sdkPayMethods.addAll(payMethodsThird);

        // addCouponPayMethod may disable existing entries and appends a -201 coupon method, which
        // then takes part in the sort.
        addCouponPayMethod();
        sortPayMethods();

        // Inserted at index 0 after sorting, so status-"1" launcher methods lead the list in their
        // own order whatever orderNum they carry.
        if (ManagerApp.launchHelper.getDefaultStatus().equals("1")) {
            // 排序后插到最前面
            sdkPayMethods.addAll(0, outerPayMethods);
        }
        applyKpayShowNames();

        // The copy must follow every edit to sdkPayMethods above; registerExcludedCodes reads the
        // live list, while the cashier and scan filters read the copies.
        copyPayMethods();
        registerExcludedCodes();
        payMethodsCashier = filterClientScanMethods(payMethodsBackup);
        // Both lists are filtered before mergeWechatAlipay runs on payMethodsBackup, so neither
        // gains the merged -10004 entry, though they share objects with the backup and so see the
        // enable 3 the merge sets on the originals.
        payMethodsScan = filterClientPayMethods(payMethodsBackup);

        // 合并微信支付宝并排序
        mergeWechatAlipay(payMethodsBackup);
    }

    /**
     * Returns every row the DAO gives for a null filter, with no enable condition;
     * reloadPayMethods stores them in payMethodsThird and appends them as returned.
     */
    public static List<SdkCustomerPayMethod> loadThirdPayMethods() {
        return CustomerPointPaySwitchDao.INSTANCE.queryList(null, null);
    }

    /**
     * Picks the scan pay method for a channel string from payTypeFromAuthCode, searching
     * payMethodsScan in its orderNum order. For wexin, alipay and unionpay it tries three passes:
     * exact channel markers, then name keywords, then any "posscanclient" method. bestpay matches
     * code -1051 alone, and dcep matches payChannel Dceppay before a name keyword. An empty list,
     * "other" or an unknown channel gives null.
     */
    public static SdkCustomerPayMethod findPayMethodByChannel(String channel) {
        if (payMethodsScan.size() > 0) {
            if ("wexin".equals(channel)) {
                // The first pass returns whichever qualifying method comes first: with a
                // posscanclient Anypay method ahead of a wxpayInStore method, the Anypay one wins.
                // An Anypay method is passed over here only when its name contains the other
                // channel's Chinese name.
                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    if (payMethod.getName().contains("wxpayInStore")) {
                        return payMethod;
                    } else if (payMethod.getName().contains("posscanclient")) {
                        if ("Wxpay".equalsIgnoreCase(payMethod.getPayChannel())) {
                            return payMethod;
                        } else if ("Anypay".equalsIgnoreCase(payMethod.getPayChannel()) && !payMethod.getName().contains("支付宝")) {
                            return payMethod;
                        }
                    }
                }

                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    if (payMethod.getName().contains("微信") || payMethod.getName().contains("wxpay")) {
                        return payMethod;
                    }
                }

                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    if (payMethod.getName().contains("posscanclient")) {
                        return payMethod;
                    }
                }
            } else if ("alipay".equals(channel)) {
                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    if (payMethod.getName().contains("alipayInStore")) {
                        return payMethod;
                    } else if (payMethod.getName().contains("posscanclient")) {
                        if ("Alipay".equalsIgnoreCase(payMethod.getPayChannel())) {
                            return payMethod;
                        } else if ("Anypay".equalsIgnoreCase(payMethod.getPayChannel()) && !payMethod.getName().contains("微信")) {
                            return payMethod;
                        }
                    }
                }

                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    if (payMethod.getName().contains("支付宝") || payMethod.getName().contains("alipay")) {
                        return payMethod;
                    }
                }

                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    if (payMethod.getName().contains("posscanclient")) {
                        return payMethod;
                    }
                }
            } else if ("unionpay".equals(channel)) {
                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    // The unionpay first pass needs a posscanclient name and a payChannel of Unpay
                    // or Anypay; unlike the other two channels, an Anypay method here is not
                    // screened by name.
                    if (payMethod.getName().contains("posscanclient") && ("Unpay".equalsIgnoreCase(payMethod.getPayChannel()) || "Anypay".equalsIgnoreCase(payMethod.getPayChannel()))) {
                        return payMethod;
                    }
                }

                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    if (payMethod.getName().contains("银联扫码") || payMethod.getName().contains("银联支付") || payMethod.getName().contains("龙支付") || payMethod.getName().contains("云闪付")) {
                        return payMethod;
                    }
                }

                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    if (payMethod.getName().contains("posscanclient")) {
                        return payMethod;
                    }
                }
            } else if ("bestpay".equals(channel)) {
                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    if (payMethod.getCode().intValue() == -1051) {
                        return payMethod;
                    }
                }
            } else if ("dcep".equals(channel)) {
                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    if ("Dceppay".equalsIgnoreCase(payMethod.getPayChannel())) {
                        return payMethod;
                    }
                }

                for (SdkCustomerPayMethod payMethod : payMethodsScan) {
                    if (payMethod.getName().contains("数字人民币")) {
                        return payMethod;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns null when customer pricing is off or either argument is null. Looks up, in order: a
     * row for this customer (category 0, customer uid); then, for a customer without a category or
     * with category uid 0, a new price object holding the product's sell price; otherwise a row
     * for the category (customer uid 0). For a non-null customer, only the category path can end
     * in null.
     */
    public static SyncProductCustomerPrice findCustomerPrice(SdkProduct product, SdkCustomer customer) {
        if (!AppSettings.customerPriceEnabled || product == null || customer == null) {
            return null;
        }

        SdkCustomerCategory category = customer.getSdkCustomerCategory();
        long serverUid = customer.getUid();
        long productUid = product.getUid();
        SyncProductCustomerPrice customerPrice = ProductCustomerPriceDao.getInstance().findCustomerPrice(productUid, 0L, serverUid);
        if (customerPrice != null) {
            return customerPrice;
        }

        if (category == null || category.getUid() == 0L) {
            // The object carries only the price and productUid set here and is not written through
            // the DAO.
            customerPrice = new SyncProductCustomerPrice();
            customerPrice.setPrice(product.getSellPrice());
            customerPrice.setProductUid(productUid);
            return customerPrice;
        }

        customerPrice = ProductCustomerPriceDao.getInstance().findCustomerPrice(productUid, category.getUid(), 0L);
        if (customerPrice != null) {
            return customerPrice;
        }
        return null;
    }

    /**
     * Price for a customer. The starting value is the sell price when ProductDao holds no customer
     * price for the product's uid, otherwise product.getCustomerPrice(); it is returned as is for
     * a null customer or uid 0. Products with isCustomerDiscount 1 get sellPrice × discount ×
     * AmountUtils.ONE_HUNDREDTH, using the category discount when the category uid is above 0 and
     * the customer's own otherwise. Other products use findCustomerPrice's price when it finds
     * one. A null product gives ZERO.
     */
    public static BigDecimal customerProductPrice(SdkCustomer customer, SdkProduct product) {
        BigDecimal result = BigDecimal.ZERO;
        if (product != null) {
            result = ProductDao.getInstance().getCustomerPrice(product.getUid()) == null ? product.getSellPrice() : product.getCustomerPrice();
            if (customer == null || customer.getUid() == 0L) {
                return result;
            }

            // No rounding is applied on the discount path: BigDecimal.multiply adds the operands'
            // scales, so the result's scale is the sum of the three, and any rounding is left to
            // the caller.
            if (product.getIsCustomerDiscount() == 1) {
                if (customer.getSdkCustomerCategory() != null && customer.getSdkCustomerCategory().getUid() > 0L) {
                    //有分类折扣
                    result = product.getSellPrice().multiply(customer.getSdkCustomerCategory().getDiscount()).multiply(AmountUtils.ONE_HUNDREDTH);
                } else {
                    result = product.getSellPrice().multiply(customer.getDiscount()).multiply(AmountUtils.ONE_HUNDREDTH);
                }
            } else {
                SyncProductCustomerPrice customerPrice = findCustomerPrice(product, customer);
                if (customerPrice != null) {
                    result = customerPrice.getPrice();
                }
            }
        }
        return result;
    }

    /**
     * Collects client-scan methods by name alone: "clientScan" is case-sensitive and does not
     * match "clientscanpos", which is tested separately. Enable is not checked, so disabled
     * entries stay in.
     */
    public static List<SdkCustomerPayMethod> filterScanPayMethods(List<SdkCustomerPayMethod> payMethods) {
        List<SdkCustomerPayMethod> scanPayMethods = new ArrayList<>();

        for (SdkCustomerPayMethod payMethod : payMethods) {
            final String name = payMethod.getName();
            if (name.contains("clientScan")) {
                scanPayMethods.add(payMethod);
            }
            if (name.contains("clientscanpos")) {
                scanPayMethods.add(payMethod);
            }
        }

        return scanPayMethods;
    }

    /**
     * Builds new built-in method objects on each call, in a fixed order: cash (1), stored value
     * (2, from createStoredValueMethod), union card (3), a wholesale-only -600 entry, prepaid card
     * (48), an optional company-specific entry, then entries created with enable 4 or 3. Those
     * later entries stay in sdkPayMethods so code lookups and payMethodShowName can still label
     * them, while selectors that require enable 1 pass over them.
     */
    public static List<SdkCustomerPayMethod> defaultPayMethods() {
        List<SdkCustomerPayMethod> payMethods = new ArrayList<>();

        SdkCustomerPayMethod customerPayMethod = new SdkCustomerPayMethod();
        customerPayMethod.setName("现金");
        customerPayMethod.setDisplayNameId(R.string.pay_type_cash);
        customerPayMethod.setApiName("现金");
        customerPayMethod.setCode(1);
        customerPayMethod.setEnable(1);
        customerPayMethod.setUseForRecharge(1);
        customerPayMethod.setShowInClient(1);
        payMethods.add(customerPayMethod);

        payMethods.add(createStoredValueMethod());

        SdkCustomerPayMethod customerPayMethodUnion = new SdkCustomerPayMethod();
        customerPayMethodUnion.setName("银联卡");
        customerPayMethodUnion.setDisplayNameId(R.string.pay_type_uion);
        customerPayMethodUnion.setApiName("银联卡");
        customerPayMethodUnion.setCode(3);
        customerPayMethodUnion.setEnable(1);
        customerPayMethodUnion.setUseForRecharge(1);
        customerPayMethodUnion.setShowInClient(1);
        payMethods.add(customerPayMethodUnion);

        // The checkout, recharge and purchase selectors skip code -600 by code, but
        // clientPayMethods does not exclude it by code.
        if (IndustryUtils.isWholesale()) {
            SdkCustomerPayMethod customerPayMethodHanging = new SdkCustomerPayMethod();
            customerPayMethodHanging.setName("挂账");
            customerPayMethodHanging.setDisplayNameId(R.string.pay_type_hanging);
            customerPayMethodHanging.setApiName("挂账");
            customerPayMethodHanging.setCode(-600);
            customerPayMethodHanging.setEnable(1);
            customerPayMethodHanging.setUseForRecharge(1);
            customerPayMethodHanging.setShowInClient(1);
            payMethods.add(customerPayMethodHanging);
        }

        SdkCustomerPayMethod customerPayMethodPrepayCard = new SdkCustomerPayMethod();
        customerPayMethodPrepayCard.setName("预付卡");
        customerPayMethodPrepayCard.setDisplayNameId(R.string.pay_type_prepaidcard);
        customerPayMethodPrepayCard.setApiName("预付卡");
        customerPayMethodPrepayCard.setCode(48);
        customerPayMethodPrepayCard.setEnable(1);
        customerPayMethodPrepayCard.setUseForRecharge(1);
        customerPayMethodPrepayCard.setShowInClient(1);
        payMethods.add(customerPayMethodPrepayCard);

        SdkCustomerPayMethod customerPayMethodTp = new SdkCustomerPayMethod();

        // AppSettings.company is compared case-sensitively here, unlike the ignore-case checks in
        // loadOnlinePayMethods. The entry for the second company value reuses code 3, so
        // findPayMethodByCode(3) returns whichever code 3 entry comes first in sdkPayMethods after
        // sorting.
        if (AppSettings.company.equals("koolpos")) {
            customerPayMethodTp.setName("收银通");
            customerPayMethodTp.setDisplayNameId(R.string.pay_type_koolpos);
            customerPayMethodTp.setApiName("收银通");
            customerPayMethodTp.setCode(20);
            customerPayMethodTp.setEnable(1);
            payMethods.add(customerPayMethodTp);
        } else if (AppSettings.company.equals("cesller")) {
            customerPayMethodTp.setName("第三方支付");
            customerPayMethodTp.setDisplayNameId(R.string.pay_type_tp);
            customerPayMethodTp.setApiName("第三方支付");
            customerPayMethodTp.setCode(3);
            customerPayMethodTp.setEnable(1);
            payMethods.add(customerPayMethodTp);
        }

        // Codes 4 and 19 start at enable 4; clientPayMethods can still offer code 19 through its
        // branch for entries that are not enabled, when shopping cards are on.
        SdkCustomerPayMethod customerPayMethodPasssProduct = new SdkCustomerPayMethod();
        customerPayMethodPasssProduct.setName("次卡");
        customerPayMethodPasssProduct.setDisplayNameId(R.string.pay_type_pass_product);
        customerPayMethodPasssProduct.setApiName("次卡");
        customerPayMethodPasssProduct.setCode(4);
        customerPayMethodPasssProduct.setEnable(4);
        payMethods.add(customerPayMethodPasssProduct);

        SdkCustomerPayMethod customerPayMethodShoppingCard = new SdkCustomerPayMethod();
        customerPayMethodShoppingCard.setName("购物卡");
        customerPayMethodShoppingCard.setDisplayNameId(R.string.pay_type_shopping_card);
        customerPayMethodShoppingCard.setApiName("购物卡");
        customerPayMethodShoppingCard.setCode(19);
        customerPayMethodShoppingCard.setEnable(4);
        payMethods.add(customerPayMethodShoppingCard);

        SdkCustomerPayMethod onlineCashPayMethod = new SdkCustomerPayMethod();
        onlineCashPayMethod.setName("网店现金");
        onlineCashPayMethod.setDisplayNameId(R.string.pay_type_estore_cash);
        onlineCashPayMethod.setApiName("网店现金");
        onlineCashPayMethod.setCode(6);
        onlineCashPayMethod.setEnable(3);
        payMethods.add(onlineCashPayMethod);

        SdkCustomerPayMethod onlineRechargePayMethod = new SdkCustomerPayMethod();
        onlineRechargePayMethod.setName("网店会员储值");
        onlineRechargePayMethod.setDisplayNameId(R.string.pay_type_estore_customer);
        onlineRechargePayMethod.setApiName("网店会员储值");
        onlineRechargePayMethod.setCode(7);
        onlineRechargePayMethod.setEnable(3);
        payMethods.add(onlineRechargePayMethod);

        SdkCustomerPayMethod onlineAlipayPayMethod = new SdkCustomerPayMethod();
        onlineAlipayPayMethod.setName("网店支付宝");
        onlineAlipayPayMethod.setDisplayNameId(R.string.pay_type_estore_alipay);
        onlineAlipayPayMethod.setApiName("网店支付宝");
        onlineAlipayPayMethod.setCode(8);
        onlineAlipayPayMethod.setEnable(3);
        payMethods.add(onlineAlipayPayMethod);

        SdkCustomerPayMethod onlineWeixinPayMethod = new SdkCustomerPayMethod();
        onlineWeixinPayMethod.setName("网店微信");
        onlineWeixinPayMethod.setDisplayNameId(R.string.pay_type_estore_weixin);
        onlineWeixinPayMethod.setApiName("网店微信");
        onlineWeixinPayMethod.setCode(17);
        onlineWeixinPayMethod.setEnable(3);
        payMethods.add(onlineWeixinPayMethod);

        SdkCustomerPayMethod onlinePointProductPayMethod = new SdkCustomerPayMethod();
        onlinePointProductPayMethod.setName("积分兑换");
        onlinePointProductPayMethod.setDisplayNameId(R.string.customer_point_exchange_product_discount);
        onlinePointProductPayMethod.setApiName("积分兑换");
        onlinePointProductPayMethod.setCode(9);
        onlinePointProductPayMethod.setEnable(3);
        payMethods.add(onlinePointProductPayMethod);

        SdkCustomerPayMethod onlinePointMoneyPayMethod = new SdkCustomerPayMethod();
        onlinePointMoneyPayMethod.setName("积分抵现");
        onlinePointMoneyPayMethod.setDisplayNameId(R.string.customer_point_exchange_money_discount);
        onlinePointMoneyPayMethod.setApiName("积分抵现");
        onlinePointMoneyPayMethod.setCode(10);
        onlinePointMoneyPayMethod.setEnable(3);
        payMethods.add(onlinePointMoneyPayMethod);

        SdkCustomerPayMethod prepayAmountPayMethod = new SdkCustomerPayMethod();
        prepayAmountPayMethod.setName("预定金");
        prepayAmountPayMethod.setDisplayNameId(R.string.prepay_amount);
        prepayAmountPayMethod.setApiName("预定金");
        prepayAmountPayMethod.setCode(54);
        prepayAmountPayMethod.setEnable(3);
        payMethods.add(prepayAmountPayMethod);

        SdkCustomerPayMethod exchangeProductPayMethod = new SdkCustomerPayMethod();
        exchangeProductPayMethod.setName("退换货");
        exchangeProductPayMethod.setDisplayNameId(R.string.exchange_item);
        exchangeProductPayMethod.setApiName("退换货");
        exchangeProductPayMethod.setCode(-119);
        exchangeProductPayMethod.setEnable(3);
        payMethods.add(exchangeProductPayMethod);

        SdkCustomerPayMethod cardSurchargePayMethod = new SdkCustomerPayMethod();
        cardSurchargePayMethod.setName("Card Surcharge");
        cardSurchargePayMethod.setApiName("Card Surcharge");
        cardSurchargePayMethod.setCode(-5012);
        cardSurchargePayMethod.setEnable(3);
        payMethods.add(cardSurchargePayMethod);

        SdkCustomerPayMethod adyenOnlineSurchargePayMethod = new SdkCustomerPayMethod();
        adyenOnlineSurchargePayMethod.setName("Adyen Online Surcharge");
        adyenOnlineSurchargePayMethod.setApiName("Adyen Online Surcharge");
        adyenOnlineSurchargePayMethod.setCode(-506);
        adyenOnlineSurchargePayMethod.setEnable(3);
        payMethods.add(adyenOnlineSurchargePayMethod);

        // Adds a disabled -2903 placeholder only when the paymentswitch table has no enabled row
        // for that code, so the code still resolves to a label; with such a row present, no
        // placeholder is added here.
        if (DatabaseHelper.count("paymentswitch", "payMethodCode=? AND enable=1", new String[]{"-2903"}) == 0L) {
            final SdkCustomerPayMethod applet = new SdkCustomerPayMethod();
            applet.setName("示例付微信小程序支付");
            applet.setDisplayNameId(R.string.valririo_wx_mini_app_pay);
            applet.setApiName("示例付微信小程序支付");
            applet.setCode(-2903);
            applet.setEnable(3);
            payMethods.add(applet);
        }

        return payMethods;
    }

    /**
     * Attribute text with price suffixes, "/" between items and plain attribute names rather than
     * group names.
     */
    public static StringBuffer attributeText(List<? extends SdkProductAttribute> productAttributes) {
        return buildAttributeText(productAttributes, true, "/", false);
    }

    /**
     * Same text as attributeText, except the caller decides whether price suffixes are written.
     */
    public static StringBuffer attributeTextWithFlag(List<? extends SdkProductAttribute> productAttributes, boolean withPrice) {
        return buildAttributeText(productAttributes, withPrice, "/", false);
    }

    /**
     * Builds one line of attribute text. Attributes with uid 0 are kept as passed and appended
     * after the others; every other attribute is replaced by its ProductAttributeDao row carrying
     * the caller's selectedQty, and a uid with no row is dropped. Rows are ordered by
     * sortAttributes; each item is then its name, or its group property name when concatGroup is
     * set, a price suffix for non-zero values when withPrice is set, and "X" plus the quantity
     * when above 1.
     */
    public static StringBuffer buildAttributeText(List<? extends SdkProductAttribute> productAttributes, boolean withPrice, String separator, boolean concatGroup) {
        StringBuffer txt = new StringBuffer(20);
        if (ListUtil.isEmpty(productAttributes)) {
            //说明没有属性，则返回空的无属性字段
            return txt;
        }

        List<SdkProductAttribute> notNetAttributes = new ArrayList<>();
        List<SdkProductAttribute> attrWithServerInfo = new ArrayList<>();
        List<SyncProductAttributePackage> packages = new ArrayList<>();
        for (SdkProductAttribute productAttribute : productAttributes) {
            long attrUid = productAttribute.getUid();
            // uid 0 marks an attribute with no local row; it skips the lookup and is not sorted.
            if (attrUid == 0) {
                notNetAttributes.add(productAttribute);
                continue;
            }
            String where = "uid=?";
            String[] whereArgs = new String[]{attrUid + ""};
            ArrayList<SdkProductAttribute> list = ProductAttributeDao.getInstance().query(where, whereArgs);
            if (list.size() > 0) {
                // The DAO row, not the caller's object, is collected, so names and values come
                // from the database and only selectedQty is carried over.
                SdkProductAttribute localAttribute = list.get(0);
                int selectQty = productAttribute.getSelectedQty();
                localAttribute.setSelectedQty(selectQty);
                //把属性数量放进去
                attrWithServerInfo.add(localAttribute);

                Long packageUid = localAttribute.getPackageUid();
                String packageWhere = "uid=?";
                String[] whereArgs1 = new String[]{packageUid + ""};

                ArrayList<SyncProductAttributePackage> packageArrayList = ProductAttributePackageTable.getInstance().queryList(packageWhere, whereArgs1);
                if (packageArrayList.size() > 0) {
                    SyncProductAttributePackage localPackage = packageArrayList.get(0);
                    // contains relies on SyncProductAttributePackage.equals, so each package is
                    // listed once however many of its attributes are selected.
                    if (!packages.contains(localPackage)) {
                        packages.add(localPackage);
                    }
                }
            }
        }

        List<SdkProductAttribute> combinedInputs = sortAttributes(packages, attrWithServerInfo);

        combinedInputs.addAll(notNetAttributes);

        if (!ListUtil.isNotEmpty(combinedInputs)) {
            return txt;
        }

        int attributeSize = combinedInputs.size();
        int separatorEnd = -1;
        for (int i = 0; i < attributeSize; i++) {
            SdkProductAttribute productAttribute = combinedInputs.get(i);
            // With withPrice set, getAttributeValue must be a numeric string, since new BigDecimal
            // throws NumberFormatException otherwise. A positive or negative value appends "(" +
            // currency symbol + formatted value + ")", and zero appends nothing.
            if (withPrice) {
                //需要计算出加价
                BigDecimal attributeValue = new BigDecimal(productAttribute.getAttributeValue());
                String value = "";
                if (attributeValue.signum() == 1) {
                    value += "(" + DeviceUtil.currencySymbol + AmountUtils.formatDefault(attributeValue) + ")";
                } else if (attributeValue.signum() == -1) {
                    value += "(" + DeviceUtil.currencySymbol + AmountUtils.formatDefault(attributeValue) + ")";
                }

                // When concatGroup is set and readAttributeProperty returns null, the item is
                // skipped with continue, so neither its quantity nor a separator is written for
                // it.
                if (concatGroup) {
                    String groupAttrName = ProductPropertyUtils.readAttributeProperty(productAttribute);
                    if (groupAttrName == null) {
                        continue;
                    }
                    txt.append(ProductUtilKt.wrapBidi(groupAttrName) + value);
                } else {
                    txt.append(ProductUtilKt.wrapBidi(productAttribute.getAttributeName(false)) + value);
                }
            } else {
                if (concatGroup) {
                    String groupAttrName = ProductPropertyUtils.readAttributeProperty(productAttribute);
                    if (groupAttrName == null) {
                        continue;
                    }
                    txt.append(ProductUtilKt.wrapBidi(groupAttrName));
                } else {
                    txt.append(ProductUtilKt.wrapBidi(productAttribute.getAttributeName(false)));
                }
            }
            int selectedQty = productAttribute.getSelectedQty();
            if (selectedQty > 1) {
                txt.append("X");
                txt.append(selectedQty);
            }

            // separatorEnd records where the text stood after the latest separator. If every item
            // after it was skipped, the text still ends there and the trailing separator is cut:
            // items A and B with B skipped give "A/", trimmed to "A". A skipped middle item leaves
            // no gap: A, skipped B, C gives "A/C".
            if (i != attributeSize - 1) {
                txt.append(separator);
                separatorEnd = txt.length();
            }

        }

        if (separatorEnd > 0 && separatorEnd == txt.length()) {
            txt.setLength(separatorEnd - separator.length());
        }

        return txt;
    }

    /**
     * Builds fixed entries, all at enable 0, so the selectors that require enable 1 do not offer
     * them; they stay in sdkPayMethods, where lookups by code or apiName and payMethodShowName can
     * resolve them.
     */
    public static List<SdkCustomerPayMethod> deliveryPayMethods() {
        List<SdkCustomerPayMethod> payMethods = new ArrayList<>(3);

        SdkCustomerPayMethod sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("美团外卖");
        sdkCustomerPayMethod.setApiName("美团外卖");
        sdkCustomerPayMethod.setCode(39);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("饿了么外卖");
        sdkCustomerPayMethod.setApiName("饿了么外卖");
        sdkCustomerPayMethod.setCode(40);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("百度外卖");
        sdkCustomerPayMethod.setApiName("百度外卖");
        sdkCustomerPayMethod.setCode(41);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("口碑外卖");
        sdkCustomerPayMethod.setApiName("口碑外卖");
        sdkCustomerPayMethod.setCode(-193);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("饿百零售");
        sdkCustomerPayMethod.setApiName("饿百零售");
        sdkCustomerPayMethod.setCode(-1014);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("抖音外卖（随心团）");
        sdkCustomerPayMethod.setApiName("抖音外卖（随心团）");
        sdkCustomerPayMethod.setCode(-30000);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("京东秒送");
        sdkCustomerPayMethod.setApiName("京东秒送");
        sdkCustomerPayMethod.setCode(-1666);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("抖音小时达");
        sdkCustomerPayMethod.setApiName("抖音小时达");
        sdkCustomerPayMethod.setCode(-1700);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("翱象");
        sdkCustomerPayMethod.setApiName("翱象");
        sdkCustomerPayMethod.setCode(68);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("优步外卖");
        sdkCustomerPayMethod.setApiName("优步外卖");
        sdkCustomerPayMethod.setCode(-1701);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("FoodPanda");
        sdkCustomerPayMethod.setApiName("FoodPanda");
        sdkCustomerPayMethod.setCode(-1702);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        sdkCustomerPayMethod = new SdkCustomerPayMethod();
        sdkCustomerPayMethod.setName("GrabFood");
        sdkCustomerPayMethod.setApiName("GrabFood");
        sdkCustomerPayMethod.setCode(-1705);
        sdkCustomerPayMethod.setEnable(0);
        payMethods.add(sdkCustomerPayMethod);

        return payMethods;
    }

    /**
     * Returns null for a null or zero uid, and for a uid missing from productUnitsById.
     */
    public static String productUnitName(Long productUnitUid) {
        if (productUnitUid == null || productUnitUid.longValue() == 0L) {
            return null;
        }
        SyncProductUnit productUnit = productUnitsById.get(productUnitUid);
        if (productUnit != null) {
            return productUnit.getName();
        }

        return null;
    }

    /**
     * Like buildAttributeText with "," as separator, but every item must resolve through
     * ProductAttributeDao: there is no uid-0 pass-through, unknown uids are dropped, and names
     * come from getAttributeName() without bidi wrapping. No item is skipped inside the loop, so
     * no trailing separator is left to trim.
     */
    public static StringBuffer itemAttributeTextWithFlag(List<ItemAttribute> itemAttributes, boolean withPrice) {
        StringBuffer txt = new StringBuffer(20);
        if (ListUtil.isEmpty(itemAttributes)) {
            //说明没有属性，则返回空的无属性字段
            return txt;
        }

        List<SdkProductAttribute> sdkProductAttributes = new ArrayList<>();//网络商品属性
        List<SyncProductAttributePackage> productAttributePackages = new ArrayList<>();//网络商品属性包

        for (ItemAttribute sdkItemAttribute : itemAttributes) {
            String where = "uid=?";
            // getProductAttributeUid is the lookup key; an ItemAttribute with no matching row
            // contributes nothing to the text.
            String[] whereArgs = new String[]{sdkItemAttribute.getProductAttributeUid() + ""};
            ArrayList<SdkProductAttribute> list = ProductAttributeDao.getInstance().query(where, whereArgs);
            if (list.size() > 0) {
                SdkProductAttribute productAttribute = list.get(0);
                productAttribute.setSelectedQty(sdkItemAttribute.getSelectedQty());
                sdkProductAttributes.add(productAttribute);//放入属性
                Long packageUid = productAttribute.getPackageUid();
                String packageWhere = "uid=?";
                String[] whereArgs1 = new String[]{packageUid + ""};
                ArrayList<SyncProductAttributePackage> packageArrayList = ProductAttributePackageTable.getInstance().queryList(packageWhere, whereArgs1);
                if (packageArrayList.size() > 0) {
                    SyncProductAttributePackage localPackage = packageArrayList.get(0);
                    if (!productAttributePackages.contains(localPackage)) {
                        productAttributePackages.add(localPackage);
                    }
                }
            }
        }

        List<SdkProductAttribute> productAttributes = sortAttributes(productAttributePackages, sdkProductAttributes);

        if (!ListUtil.isNotEmpty(productAttributes)) {
            return txt;
        }

        int len = productAttributes.size();
        for (int i = 0; i < len; i++) {
            SdkProductAttribute productAttribute = productAttributes.get(i);
            // As in buildAttributeText, getAttributeValue must parse as a BigDecimal when
            // withPrice is set, and zero values get no suffix.
            if (withPrice) {
                //需要计算出加价
                BigDecimal attributeValue = new BigDecimal(productAttribute.getAttributeValue());
                String value = "";
                if (attributeValue.signum() == 1) {
                    value += "(" + DeviceUtil.currencySymbol + AmountUtils.formatDefault(attributeValue) + ")";
                } else if (attributeValue.signum() == -1) {
                    value += "(" + DeviceUtil.currencySymbol + AmountUtils.formatDefault(attributeValue) + ")";
                }
                txt.append(productAttribute.getAttributeName() + value);
            } else {
                txt.append(productAttribute.getAttributeName());
            }
            int selectedQty = productAttribute.getSelectedQty();
            if (selectedQty > 1) {
                txt.append("X");
                txt.append(selectedQty);
            }
            if (i != len - 1) {
                txt.append(",");
            }
        }

        return txt;
    }

    /**
     * Looks for code -1633 in onlinePayMethods, which reloadPayMethods replaces, so the answer
     * reflects the last reload; codes there must be non-null.
     */
    public static boolean hasAdyenOnlinePay() {
        if (ListUtil.isEmpty(onlinePayMethods)) {
            return false;
        }
        for (SdkCustomerPayMethod payMethod : onlinePayMethods) {
            if (payMethod.getCode().intValue() == -1633) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at userOption's balanceWipeMode, not its rounding flags: true when a RoundingType
     * other than NONE has that typeValue. When several types share the value, the last in
     * declaration order wins. A null userOption gives false.
     */
    public static boolean hasBalanceWipeMode() {
        RoundingType type = RoundingType.NONE;
        if (userOption != null) {
            for (RoundingType candidate : RoundingType.values()) {
                if (candidate.getTypeValue() == userOption.getBalanceWipeMode()) {
                    type = candidate;
                }
            }
        }
        return type != RoundingType.NONE;
    }

    /**
     * Coupon state shared through couponHolder; resetCouponHolder sets coupon to null and both
     * uids to 0.
     */
    public static class CouponHolder {
        public Coupon coupon;
        public long ticketUid;
        public long customerUid;
    }

    /**
     * With fixedPayCodeMode on, any code becomes 14; otherwise the code passes through unchanged.
     */
    public static int nativeSelectCode(int code) {
        return AppSettings.fixedPayCodeMode ? 14 : code;
    }

    /**
     * Yields 0, or 4 when fixedPayCodeMode is on, by way of selectPayCode.
     */
    public static int defaultPayCode() {
        return selectPayCode(0);
    }

    /**
     * With fixedPayCodeMode on, any code becomes 4; otherwise it passes through.
     */
    public static int selectPayCode(int code) {
        return AppSettings.fixedPayCodeMode ? 4 : code;
    }

    public static StringBuffer itemAttributeText(List<ItemAttribute> itemAttributes) {
        return itemAttributeTextWithFlag(itemAttributes, true);
    }

    /**
     * True in side-client mode from settings, or when either industry check reports a side client.
     */
    public static boolean isBackendMode() {
        return AppSettings.sideClientMode || IndustryUtils.isSideClient()
                || IndustryUtils.isSideClientNew();
    }

    /**
     * A null listener, or one that is a DefaultLimits including any subclass, counts as no
     * listener.
     */
    public static boolean hasNetEventListener() {
        CountRule epcListener = RamStatic.netStatusListener;
        return epcListener != null && !(epcListener instanceof DefaultLimits);
    }

    public static boolean isSdkClientNull() {
        return sdkClientContext == null;
    }

    /**
     * A true checkId short-circuits, so PayCodeChecker.isDevicePay is not called in that case.
     */
    public static boolean shouldUseMethod(boolean checkId, SdkCustomerPayMethod payMethod) {
        return checkId || PayCodeChecker.isDevicePay(payMethod);
    }

    public static void noOp() {
    }

    /**
     * True for its own nine listed codes or any code isKnownErrorCode accepts; -3222 sits in both
     * sets.
     */
    public static boolean isNotValidAnyCode(int code) {
        return code == -1169 ||
                code == -1171 ||
                code == -2003 ||
                code == -2004 ||
                code == -2008 ||
                code == -1668 ||
                code == -1667 ||
                code == -1669 ||
                code == -3222 ||
                isKnownErrorCode(code);
    }

    public static boolean isKnownErrorCode(int code) {
        return code == -327 ||
                code == -1111 ||
                code == -1151 ||
                code == -1163 ||
                code == -2001 ||
                code == -2002 ||
                code == -2005 ||
                code == -2006 ||
                code == -2000 ||
                code == -3222;
    }

    /**
     * Queries the prepaid card rule table on each call.
     */
    private static boolean hasSelfSaleProducts() {
        return PrepaidCardRuleDao.getInstance().queryRules("enable=?", new String[]{"1"}).size() > 0;
    }

    /**
     * Enabled rows of CustomPayMethodTable with isOem "0", the same table reloadPayMethods saves
     * launcher methods into; reloadPayMethods appends the result outside posType 4.
     */
    public static List<SdkCustomerPayMethod> oemPayMethods() {
        return CustomPayMethodTable.getInstance().queryPayMethods("enable=? AND isOem=?", new String[]{"1", "0"});
    }

    /**
     * True only for the four WIPE_ZERO types; the rounding and median types give false.
     */
    public static boolean isWipeZeroRounding() {
        return roundingType == RoundingType.WIPE_ZERO_LI ||
                roundingType == RoundingType.WIPE_ZERO_FEN ||
                roundingType == RoundingType.WIPE_ZERO_JIAO ||
                roundingType == RoundingType.WIPE_ZERO_YUAN;
    }

    /**
     * clientPayMethods with no codes excluded.
     */
    public static ArrayList<SdkCustomerPayMethod> defaultClientPayMethods(boolean includePurchaseMethods) {
        return clientPayMethods(includePurchaseMethods, null);
    }

    /**
     * Adds the code of each device-pay method in sdkPayMethods to excludedPayCodes, skipping codes
     * already there; contains uses Integer.equals, so repeats are caught by value.
     */
    private static void registerExcludedCodes() {
        for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
            if (PayCodeChecker.isDevicePay(payMethod)) {
                Integer code = payMethod.getCode();
                if (!excludedPayCodes.contains(code)) {
                    excludedPayCodes.add(code);
                }
            }
        }
    }

    /**
     * On phones this is isBackendMode; elsewhere side-client mode or deviceType 4 or 5.
     */
    public static boolean isSpecialMode() {
        if (AppSettings.isPhone) {
            return isBackendMode();
        }
        return AppSettings.sideClientMode || AppSettings.deviceType == 4 || AppSettings.deviceType == 5;
    }

    /**
     * False when no cashier data or login cashier is present; otherwise authFrontend must equal 1.
     */
    public static boolean isCashierAuthFrontend() {
        return cashierData != null
                && cashierData.getLoginCashier() != null
                && cashierData.getLoginCashier().getAuthFrontend() == 1;
    }

    public static boolean isDepositEnabled() {
        return depositEnabled;
    }

    /**
     * No cashier logged in gives false. authUid 222220 is answered by the cashier's authBackend
     * flag alone; any other uid goes to hasAuth.
     */
    public static boolean hasCashierAuth(long authUid) {
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return false;
        }

        if (authUid == 222220L) {
            if (cashierData.getLoginCashier().getAuthBackend() == 1) {
                return true;
            }
            return false;
        }

        return cashierData.getLoginCashier().hasAuth(authUid);
    }

    /**
     * Starts a new cashier shift and needs cashierData non-null, along with its ticket and
     * recharge payment lists; prepay payments may be null. Totals and each payment amount go to
     * zero, the revolving amount, serial and ticket total are reloaded from settings, the login
     * time becomes now and the order sequence restarts. The data is saved only after every field
     * is reset, and messageData is cleared last.
     */
    public static void resetCashierTicket() {
        cashierData.setSaleAmount(BigDecimal.ZERO);
        for (CashierTicketPayment payment : cashierData.getCashierTicketPayments()) {
            payment.setAmount(BigDecimal.ZERO);
        }
        cashierData.setChargeAmount(BigDecimal.ZERO);
        cashierData.setChargeCashAmount(BigDecimal.ZERO);
        cashierData.setChargeUnionAmount(BigDecimal.ZERO);
        cashierData.setChargeAlipayAmount(BigDecimal.ZERO);
        cashierData.setChargeWxPayAmount(BigDecimal.ZERO);
        cashierData.setRevolvingAmount(settings.AppSettings.getClerkRevolving());
        cashierData.setBackAmount(BigDecimal.ZERO);
        cashierData.setOddNum(0);
        cashierData.setGiftAmount(BigDecimal.ZERO);
        cashierData.setOnlinePayAmount(BigDecimal.ZERO);
        cashierData.setBuyPassProductCashAmount(BigDecimal.ZERO);
        cashierData.setCreditAmount(BigDecimal.ZERO);
        cashierData.setLoginDatetime(DateUtil.getNowDateTime());
        OrderSerial.resetSequence();
        cashierSerial = settings.AppSettings.getClerkLast();
        ticketTotal = settings.AppSettings.getBysMarkNo();

        for (CashierTicketPayment payment : cashierData.getRechargePayments()) {
            payment.setAmount(BigDecimal.ZERO);
        }

        if (cashierData.getPrepayPayments() != null && cashierData.getPrepayPayments().size() > 0) {
            for (CashierTicketPayment payment : cashierData.getPrepayPayments()) {
                payment.setAmount(BigDecimal.ZERO);
            }
        }
        CashierData.saveCashierData();
        messageData.clear();
    }

    /**
     * Replaces payMethodsBackup's contents with deepCopy() of each sdkPayMethods entry in current
     * order; the list object itself is kept, so references to it stay valid.
     */
    private static void copyPayMethods() {
        payMethodsBackup.clear();
        for (SdkCustomerPayMethod payMethod : sdkPayMethods) {
            payMethodsBackup.add(payMethod.deepCopy());
        }
    }

    /**
     * Uses the first point rule only. Exchange products are loaded when exchange is enabled with
     * exchange type 2 or 3; any other case, including an empty rule table, gives an empty list. An
     * empty table leaves customerPointRule as it was.
     */
    public static void loadCustomerPoints() {
        List<CustomerPointRule> customerPointRules = CustomerPointRuleTable.getInstance().queryPointRules(null, null);
        if (!customerPointRules.isEmpty()) {
            customerPointRule = customerPointRules.get(0);
            if (customerPointRule.getEnablePointExchange() == 1 &&
                    (customerPointRule.getPointExchangeType() == 2 || customerPointRule.getPointExchangeType() == 3)) {
                customerPointExchangeProducts = CustomerPointExchangeProductTable.getInstance().queryExchangeProducts(null, null);
            } else {
                customerPointExchangeProducts = new ArrayList<>();
            }
        } else {
            customerPointExchangeProducts = new ArrayList<>();
        }
    }

    public static void resetCouponHolder() {
        CouponHolder holder = couponHolder;
        holder.coupon = null;
        holder.ticketUid = 0L;
        holder.customerUid = 0L;
    }

    /**
     * Sets localised showNames for four fixed codes. The switch unboxes getCode(), so every entry
     * needs a non-null code. Running after sortPayMethods, these names replace any showName set
     * earlier for those codes.
     */
    private static void applyKpayShowNames() {
        for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
            switch (payMethod.getCode()) {
                case -3224:
                    payMethod.setShowName(ManagerApp.getInstance().getString(R.string.pay_type_kpayqrcode));
                    break;
                case -3225:
                    payMethod.setShowName(ManagerApp.getInstance().getString(R.string.pay_type_kpayalipay));
                    break;
                case -3226:
                    payMethod.setShowName(ManagerApp.getInstance().getString(R.string.pay_type_kpayweixin));
                    break;
                case -3227:
                    payMethod.setShowName(ManagerApp.getInstance().getString(R.string.pay_type_kpaycard));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the option flags to a RoundingType with fixed precedence: fen rounding, jiao, yuan,
     * wipe-zero fen, wipe-zero jiao, then a lookup of balanceWipeMode. An option with both
     * balanceRoundingFen and balanceWipeZeroJiao at 1 yields ROUNDING_FEN. A null option or an
     * unmatched wipe mode yields NONE, and when several types share the wipe value the last one
     * wins.
     */
    public static RoundingType roundingFromOption(SyncUserOption option) {
        RoundingType type = RoundingType.NONE;

        if (option != null) {
            if (option.getBalanceRoundingFen() == 1) {
                type = RoundingType.ROUNDING_FEN;
            } else if (option.getBalanceRoundingJiao() == 1) {
                type = RoundingType.ROUNDING_JIAO;
            } else if (option.getBalanceRoundingYuan() == 1) {
                type = RoundingType.ROUNDING_YUAN;
            } else if (option.getBalanceWipeZeroFen() == 1) {
                type = RoundingType.WIPE_ZERO_FEN;
            } else if (option.getBalanceWipeZeroJiao() == 1) {
                type = RoundingType.WIPE_ZERO_JIAO;
            } else {
                for (RoundingType candidate : RoundingType.values()) {
                    if (candidate.getTypeValue() == option.getBalanceWipeMode()) {
                        type = candidate;
                    }
                }
            }
        }

        return type;
    }

    /** Reloads the pass products that customer pass products are matched against. */
    public static void refreshPassProducts() {
        passProducts = PassProductTable.getInstance().getPassProducts();
    }

    /**
     * Rebuilds productUnitsById from every unit row; a repeated uid keeps the last row read.
     */
    public static void loadProductUnits() {
        List<SyncProductUnit> productUnits = ProductUnitDao.getInstance().query(null, null);

        productUnitsById = new HashMap<>(productUnits.size());
        for (SyncProductUnit productUnit : productUnits) {
            productUnitsById.put(productUnit.getUid(), productUnit);
        }
    }

    /**
     * For each printer image with a non-empty path, checks StoragePaths.imageDir + path and, when
     * no file is there, starts one new thread per image to download from ApiConfig.getImageHost()
     * + path. Threads are not joined, so the method returns before downloads finish, and files
     * already on disk are not fetched again. A null printerImages does nothing.
     */
    public static void loadPrinterImages() {
        if (RamStatic.printerImages != null) {
            for (final SdkPrinterImage printerImage : RamStatic.printerImages) {
                String imagePath = printerImage.getImagePath();
                if (!TextUtils.isEmpty(imagePath)) {
                    final String realPath = StoragePaths.imageDir + imagePath;
                    Logger2.debug("xyz", " >>> " + realPath);
                    if (!TextUtils.isEmpty(realPath)) {
                        File imageFile = new File(realPath);
                        if (imageFile.exists()) {
                            Logger2.debug("xyz", printerImage.getImageName() + "has existed!!!");
                            continue;
                        }
                    }

                    final String originImageUrl = ApiConfig.getImageHost() + imagePath;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.debug("xyz", "PicManager load printer image success!!!");
                            BitmapScaler.downloadFile(originImageUrl, realPath);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Wires DataProviderManager's provider: points DBHelper at the app database, builds a
     * CacheDataProvider whose log hook writes data as JSON to SdkLogger, attaches a validator that
     * checks pass products against the current sale, and registers the provider. The validator
     * reads sdkClientContext at call time, so it sees whichever session setSession installed last.
     */
    public static void initDataProvider() {

        DBHelper.setDatabase(DatabaseHelper.getDatabase());
        AndroidDataProvider dataProvider = new CacheDataProvider() {
            @Override
            public void logData(Integer userId, long customerUid, Object data) {
                final String json = serializeToJson(data);
                // Nothing is logged when serialization fails or gives an empty string; the prefix
                // carries the user id and customer uid.
                if (json != null && json.length() > 0) {
                    final String prefix = String.format("example-promotion:userId:%s:customerUid:%s: ", userId, customerUid);
                    SdkLogger.getInstance().writeLog(new SdkLog(prefix + json, 0));
                }
            }

            @Override
            public String serializeToJson(Object data) {
                if (data == null) {
                    return null;
                }

                // Any exception from Gson is logged and turned into null, so a bad object only
                // skips the log entry.
                try {
                    return JsonUtil.getGson().toJson(data);
                } catch (Exception e) {
                    Logger2.error("example-promotionLog", e.getMessage(), e);
                    return null;
                }
            }
        };
        dataProvider.setPassProductValidator(new PassProductValidator() {

            @Override
            public List<PassProduct> validate(List<PassProduct> passProducts) {

                // With no checked pass products in the current sale, the input list itself is
                // returned, unfiltered.
                if (ListUtil.isEmpty(sdkClientContext.sellingData.checkedPassProducts)) {
                    return passProducts;
                }

                ArrayList<PassProduct> availablePassProducts = new ArrayList<PassProduct>(passProducts.size());

                // A pass not matched to a checked pass product is kept unchanged. A matched pass
                // takes its actual price from the customer pass product's buy price when that row
                // exists, and is kept when usageLimitType is 0 or when the checked entry's canUse
                // is 1; otherwise it is dropped.
                for (PassProduct passProduct : passProducts) {

                    boolean found = false;
                    Iterator<CheckedPassProduct> iterator = sdkClientContext.sellingData.checkedPassProducts.iterator();
                    while (iterator.hasNext()) {
                        CheckedPassProduct checkedPassProduct = iterator.next();
                        if (passProduct.getCustomerPassProductUid() == checkedPassProduct.getPassProduct().getCustomerPassProductUid()) {
                            SyncCustomerPassProduct customerPassProduct = CustomerPassProductDao.getInstance().getByUid(checkedPassProduct.getPassProduct().getCustomerPassProductUid());
                            if (customerPassProduct != null) {
                                passProduct.setActualPrice(customerPassProduct.getBuyPrice());
                            }

                            found = true;

                            if (passProduct.getUsageLimitType() == 0) {
                                availablePassProducts.add(passProduct);
                            } else if (checkedPassProduct.getCanUse() == 1) {
                                // 剩余次数
                                int remainTimes = checkedPassProduct.getPassProduct().getUsageLimitTimes().intValue() - checkedPassProduct.getUseTimesFromCountStartTime();
                                // availableTimes is capped at the remaining count: a limit of 10
                                // with 7 uses since the count start leaves 3, so an availableTimes
                                // of 5 becomes 3, while 2 stays 2.
                                if (passProduct.getAvailableTimes() > remainTimes) {
                                    passProduct.setAvailableTimes(remainTimes);
                                }

                                availablePassProducts.add(passProduct);
                            }
                            //找到后直接跳循环，取下一张票继续验证
                            break;
                        }
                    }

                    if (!found) {
                        availablePassProducts.add(passProduct);
                    }
                }

                return availablePassProducts;
            }
        });

        DataProviderManager.setDataProvider(dataProvider);
    }

    /**
     * No sorting happens here: each sdkPayMethods entry whose code matches a
     * UserFixedPayMethodTable row takes that row's client, recharge, surcharge, orderNum and
     * use-buy settings, first match winning. Unmatched entries get orderNum 100, except code 48,
     * which on phone prepaid industries or deviceType 6 borrows the orderNum of the fixed code 2
     * row when one exists. Ordering happens later in sortPayMethods.
     */
    public static final void sortPayMethodsByCode() {
        List<SdkCustomerPayMethod> payMethods = UserFixedPayMethodTable.getInstance().queryPayMethods(null, null);
        for (SdkCustomerPayMethod payMethod : sdkPayMethods) {
            boolean found = false;
            for (SdkCustomerPayMethod fixedPayMethod : payMethods) {
                if (payMethod.getCode().intValue() == fixedPayMethod.getCode().intValue()) {
                    payMethod.setShowInClient(fixedPayMethod.getShowInClient());
                    payMethod.setUseForRecharge(fixedPayMethod.getUseForRecharge());
                    payMethod.setSurcharge(fixedPayMethod.getSurcharge());
                    payMethod.setOrderNum(fixedPayMethod.getOrderNum());
                    payMethod.setUseBuyGiftpackage(fixedPayMethod.getUseBuyGiftpackage());
                    payMethod.setUseBuyNewPassproduct(fixedPayMethod.getUseBuyNewPassproduct());
                    payMethod.setUseBuyShoppingcard(fixedPayMethod.getUseBuyShoppingcard());
                    payMethod.setUseBuyPrepaidcard(fixedPayMethod.getUseBuyPrepaidcard());
                    payMethod.setUseBuyPrivilegecard(fixedPayMethod.getUseBuyPrivilegecard());
                    found = true;
                    break;
                }
            }

            if (!found) {
                if (48 != payMethod.getCode().intValue()) {
                    payMethod.setOrderNum(100);
                } else if (AppSettings.isPhone && IndustryUtils.isPrepaidIndustry() || AppSettings.deviceType == 6) {
                    List<SdkCustomerPayMethod> customerPayMethods = UserFixedPayMethodTable.getInstance().queryPayMethods("code=?", new String[]{2 + ""});
                    if (ListUtil.isNotEmpty(customerPayMethods)) {
                        payMethod.setOrderNum(customerPayMethods.get(0).getOrderNum());
                    } else {
                        payMethod.setOrderNum(100);
                    }
                } else {
                    payMethod.setOrderNum(100);
                }
            }
        }
    }

    /**
     * A positive AppSettings.roundingMode wins over userOption, and a positive value outside 1 to
     * 4 leaves NONE without consulting the option at all. Zero or below falls back to
     * roundingFromOption.
     */
    public static void initRounding(SyncUserOption option) {
        roundingType = RoundingType.NONE;
        int mode = AppSettings.roundingMode;
        if (mode > 0) {
            switch (mode) {
                case 1:
                    roundingType = RoundingType.MEDIAN_DOWN;
                    break;
                case 2:
                    roundingType = RoundingType.MEDIAN;
                    break;
                case 3:
                    roundingType = RoundingType.MEDIAN_UP;
                    break;
                case 4:
                    roundingType = RoundingType.THREE_HALF_DOWN;
                    break;
                default:
                    break;
            }
            return;
        }
        roundingType = roundingFromOption(option);
    }

    /**
     * Minimum purchase quantity. Starts at 1; for a wholesale sale with a customer, it stores
     * findCustomerPrice's result on the product and raises the minimum to a baseQuantity above 1.
     * Then, when userOption is null or allows stock below zero, a stock strictly between 0 and 1
     * replaces the minimum. baseQuantity 5 with stock 0.4 gives 0.4, and with stock 3 gives 5.
     * Needs sdkClientContext set.
     */
    public static BigDecimal productStockUnit(SdkProduct product) {

        BigDecimal customPurchaseMin = BigDecimal.ONE;

        if (sdkClientContext.sellingData.customer != null && product != null && IndustryUtils.isWholesale()) {
            SyncProductCustomerPrice customerPrice = findCustomerPrice(product, sdkClientContext.sellingData.customer);
            product.setProductCustomerPrice(customerPrice);
            if (customerPrice != null && customerPrice.getBaseQuantity() != null) {
                // compareTo ignores scale, so a baseQuantity of 1.00 counts as equal to 1 and
                // leaves the minimum at BigDecimal.ONE.
                customPurchaseMin = BigDecimal.ONE.compareTo(customerPrice.getBaseQuantity()) < 0
                        ? customerPrice.getBaseQuantity() : BigDecimal.ONE;
            }
        }

        if (userOption == null || userOption.getStockBelowZero() == 1) {
            BigDecimal stock = product.getStock();
            if (stock != null && stock.compareTo(BigDecimal.ZERO) > 0 && stock.compareTo(BigDecimal.ONE) < 0) {
                customPurchaseMin = stock;
            }
        }

        return customPurchaseMin;
    }

    /**
     * Loads all groups and the enabled tags, removes groups with no enabled tag, then appends one
     * default group with uid 0 when any tag has group uid 0. Tags must carry a non-null groupUid.
     * The default group is added after the trimming, so the trimming cannot remove it.
     */
    public static void loadTicketTags() {
        RamStatic.ticketTagGroups = UserTicketTagGroupDao.getInstance().queryGroups(null, null);

        //从数据库中取出备注信息
        RamStatic.ticketTags = UserTicketTagDao.getInstance().queryTags("enable=?", new String[]{"1"});

        //只保留当前备注下面存在小标签的大标签.
        for (int i = RamStatic.ticketTagGroups.size() - 1; i >= 0; i--) {
            // Iterating from the end lets remove(i) run without shifting the groups still to be
            // checked.
            SyncUserTicketTagGroup tagGroup = RamStatic.ticketTagGroups.get(i);
            boolean isExist = false;
            for (SyncUserTicketTag ticketTag : RamStatic.ticketTags) {
                if (ticketTag.getGroupUid().longValue() == tagGroup.getUid()) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                RamStatic.ticketTagGroups.remove(i);
            }
        }

        // The break means one default group is added however many ungrouped tags exist, and it
        // goes at the end of the list.
        for (SyncUserTicketTag ticketTag : RamStatic.ticketTags) {
            if (ticketTag.getGroupUid().longValue() == 0L) {
                SyncUserTicketTagGroup tagGroup = new SyncUserTicketTagGroup();
                tagGroup.setUid(0L);
                tagGroup.setName(ManagerApp.getInstance().getString(R.string.default_str));
                tagGroup.setIsRequired((short) 0);
                tagGroup.setGroupType(DeviceUtil.zeroShort);
                RamStatic.ticketTagGroups.add(tagGroup);
                break;
            }
        }
    }

    /**
     * Classifies a scanned payment code by length and prefix. Anything not numeric or outside 16
     * to 24 characters is "other". Prefixes 25 to 30 give "alipay" at any allowed length; then 18
     * digits starting 10 to 15 give "wexin", 19 digits starting 62 "unionpay", 18 digits starting
     * 51 "bestpay" and 19 digits starting 01 "dcep". An 18-digit code starting 13 is "wexin", but
     * the same prefix with 17 digits is "other".
     */
    public static String payTypeFromAuthCode(String code) {
        if (!StringUtil2.isNumeric(code) || code.length() < 16 || code.length() > 24) {
            return "other";
        }

        if (code.startsWith("25") || code.startsWith("26") || code.startsWith("27") || code.startsWith("28") || code.startsWith("29") || code.startsWith("30")) {
            return "alipay";
        }

        if (code.length() == 18 && (code.startsWith("10") || code.startsWith("11") || code.startsWith("12") || code.startsWith("13") || code.startsWith("14") || code.startsWith("15"))) {
            return "wexin";
        }

        if (code.length() == 19 && code.startsWith("62")) {
            return "unionpay";
        }

        if (code.startsWith("51") && code.length() == 18) {
            return "bestpay";
        }

        if (code.startsWith("01") && code.length() == 19) {
            return "dcep";
        }

        return "other";
    }

    /**
     * Loads the in-memory state; the reInit flag is only logged. userOption must already be
     * assigned, since initRounding reads it first. Later steps rely on earlier ones: printerImages
     * is loaded before loadPrinterImages, and initDataProvider runs before reloadPayMethods.
     * deviceEvents is emptied near the end, and productTag is refreshed only when tags are
     * enabled, otherwise keeping its old value.
     */
    public static void initRamData(boolean reInit) {
        Logger2.info("RamStatic intRamData reInit = " + reInit);
        SdkLogger.getInstance().info("intRamData() start");

        Context context = ManagerApp.getInstance();
        initRounding(userOption);

        restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
        // Non-zero posType builds get new empty area and hang-receipt collections; posType 0
        // reloads the hang-receipt cache when any area of type null or 0 exists and initialises it
        // otherwise.
        if (AppSettings.posType != 0) {
            areaProductUids = new HashMap<>();
            hangReceiptsByUid = new LinkedHashMap<>();
            hangReceipts = new LinkedList<>();
        } else if (restaurantAreas.size() > 0) {
            HangReceiptDao.getInstance().reloadCache();
        } else {
            HangReceiptDao.getInstance().initCache();
        }

        loadGuiders();
        dstValues = context.getResources().getStringArray(R.array.dst_values);

        passProducts = PassProductTable.getInstance().getPassProducts();
        promotionCoupons = PromotionCouponTable.getInstance().queryCouponsWhere(null, null);

        loadCustomerPoints();
        customerPointExchangeAmounts = CustomerPointExchangeAmountTable.getInstance().queryExchangeAmounts(null, null);
        PrintConfig.loadPrinters();
        promotionOptionPackages = PromotionOptionPackageTable.getInstance().queryOptionPackages(null, null);

        discardReasons = DiscardReasonTable.getInstance().queryReasons("enable=?", new String[]{"1"});

        loadProductUnits();

        String now = DateUtil.getNowDateTime();
        // Ads must be enabled and the current time must fall inside whichever start and end bounds
        // they have; a null bound counts as open. The comparison against DateUtil.getNowDateTime()
        // happens in the SQL query.
        secondScreenAds = SecondScreenAdTable.getInstance().queryAds("enabled=? AND (startDateTime IS NULL OR startDateTime<=?) AND (endDateTime IS NULL OR endDateTime>=?)", new String[]{"1", now, now});
        printerImages = PrinterImageDao.getInstance().queryImages(null, null);
        productAttributePackages = ProductAttributePackageTable.getInstance().queryList(null, null);
        bleDeviceExts = BleDeviceExtTable.INSTANCE.query(null, null);

        Logger2.info("RamStatic.productAttributePackages = " + productAttributePackages);
        loadPrinterImages();

        loadTicketTags();
        initDataProvider();
        reloadPayMethods();

        productBrands = ProductBrandDao.getInstance().queryBrands(null, null);
        RamStatic.belongerResponse = settings.AppSettings.getBelonger();
        pendingCount = settings.AppSettings.getDefaultHangMarkNo();

        selfTakeLocations = SelfTakeLocationTable.INSTANCE.queryLocations(null, null);

        deviceEvents.clear();

        if (AppSettings.productTagEnabled) {
            productTag = ProductTagTable.getInstance().findNamedTag();
        }

        SdkLogger.getInstance().info("intRamData() end");
    }

    public static List<SdkCustomerPayMethod> loadRechargeMethods() {
        return CouponPaySwitchTable.instance.queryList("enable=? AND paySubNumber=0", new String[]{"1"});
    }

    /**
     * Null when cashierData or its login cashier is missing; cashierJobNumber follows the same
     * rule and cashierUid returns 0 instead.
     */
    public static String cashierName() {
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            return cashierData.getLoginCashier().getName();
        }

        return null;
    }

    public static String cashierJobNumber() {
        if (cashierData != null && cashierData.getLoginCashier() != null) {

            return cashierData.getLoginCashier().getJobNumber();
        }

        return null;
    }


    public static long cashierUid() {
        if (cashierData != null && cashierData.getLoginCashier() != null) {

            return cashierData.getLoginCashier().getUid();
        }

        return 0L;
    }

    /**
     * True for the code 2 entry, the one createStoredValueMethod builds, in modes 2, 7 and 8;
     * availableMethods and availableMethodsByCodes then skip it before addPurchaseMethod is
     * consulted.
     */
    private static boolean isCouponCode(SdkCustomerPayMethod payMethod, int mode) {
        final boolean chargeCoupon = payMethod != null && payMethod.getCode() != null && payMethod.getCode().intValue() == 2;
        return chargeCoupon && (mode == 7 || mode == 2 || mode == 8);
    }

    /**
     * True for any channel payTypeFromAuthCode recognises, including bestpay and dcep, which
     * fetchMergedPayMethod still rejects.
     */
    public static boolean isKnownAuthCode(String authCode) {
        return !"other".equals(payTypeFromAuthCode(authCode));
    }

    /**
     * Appends to availableMethods, without clearing it, deepCopy() results of sdkPayMethods that
     * suit the amount and purchase mode. Entries decided by addPurchaseMethod, fixed codes such as
     * -600 and 48, clientscanpos names and entries passing isWxFacePay, isAdyenPay or isPaxPosLink
     * are skipped. A positive amount admits excludedPayCodes members or useForRecharge 1; zero or
     * less admits only useForRecharge 1; enable must be 1 either way. defaultInputValue must be
     * non-null.
     */
    public static List<SdkCustomerPayMethod> availableMethods(BigDecimal defaultInputValue, List<SdkCustomerPayMethod> availableMethods, int mode) {
        for (SdkCustomerPayMethod sourceMethod : sdkPayMethods) {
            SdkCustomerPayMethod payMethod = sourceMethod.deepCopy();
            Integer code = payMethod.getCode();
            Integer useForRecharge = payMethod.getUseForRecharge();
            int enable = payMethod.getEnable();
            // isCouponCode short-circuits first, so in modes 2, 7 and 8 the code 2 entry never
            // reaches addPurchaseMethod; addPurchaseMethod itself may already have added the copy
            // when it returns true.
            if (isCouponCode(payMethod, mode)
                    || addPurchaseMethod(availableMethods, payMethod, mode)
                    || code == -600
                    || code == 48
                    || code == 15
                    || code == 14
                    || code == -1100
                    || payMethod.isWxFacePay()
                    || payMethod.getName().contains("clientscanpos")
                    || payMethod.isAdyenPay()
                    || payMethod.isPaxPosLink()) {
                continue;
            }

            if (defaultInputValue.compareTo(BigDecimal.ZERO) > 0) {
                final boolean excluded = excludedPayCodes.contains(code) || (useForRecharge != null && useForRecharge == 1);
                if (excluded && enable == 1) {
                    availableMethods.add(payMethod);
                }
            } else if (useForRecharge != null && useForRecharge == 1 && enable == 1) {
                availableMethods.add(payMethod);
            }
        }

        // The merge and the filter below cover the whole list, caller entries included;
        // mergeWechatAlipay can add the -10004 entry and set enable 3 on the originals, which the
        // filter then removes, leaving the merged entry in their place.
        mergeWechatAlipay(availableMethods);

        if (ListUtil.isNotEmpty(availableMethods)) {
            // 移除未启用的支付方式
            List<SdkCustomerPayMethod> unavailableMethods = new ArrayList<>(availableMethods.size());
            for (SdkCustomerPayMethod payMethod : availableMethods) {
                if (payMethod.getEnable() != 1) {
                    unavailableMethods.add(payMethod);
                }
            }
            availableMethods.removeAll(unavailableMethods);
        }

        return availableMethods;
    }

    /**
     * Decides a method for purchase modes 1 to 5, each mapped to one useBuy flag. A null flag
     * returns false so the caller applies its normal checks; a set flag returns true so the caller
     * skips it, having added it here only when the flag is 1. Mode 2 with useBuyShoppingcard 0
     * adds nothing and returns true. Other modes return false.
     */
    private static boolean addPurchaseMethod(List<SdkCustomerPayMethod> availableMethods, SdkCustomerPayMethod payMethod, int mode) {
        Boolean useBuy = null;
        switch (mode) {
            case 1:
                useBuy = payMethod.getUseBuyNewPassproduct() != null
                        ? payMethod.getUseBuyNewPassproduct() == 1 : null;
                break;
            case 2:
                useBuy = payMethod.getUseBuyShoppingcard() != null
                        ? payMethod.getUseBuyShoppingcard() == 1 : null;
                break;
            case 3:
                useBuy = payMethod.getUseBuyPrepaidcard() != null
                        ? payMethod.getUseBuyPrepaidcard() == 1 : null;
                break;
            case 4:
                useBuy = payMethod.getUseBuyPrivilegecard() != null
                        ? payMethod.getUseBuyPrivilegecard() == 1 : null;
                break;
            case 5:
                useBuy = payMethod.getUseBuyGiftpackage() != null
                        ? payMethod.getUseBuyGiftpackage() == 1 : null;
                break;
            default:
                break;
        }

        if (useBuy != null && useBuy) {
            availableMethods.add(payMethod);
        }

        return useBuy != null;
    }

    /**
     * Same selection as availableMethods with more skips: union-pay error codes without a pay
     * config, and methods failing checkPayMethodEnabled. It clears the third-party config on each
     * live sdkPayMethods entry before copying it. A non-empty options string then narrows the
     * whole list to the given codes.
     */
    public static List<SdkCustomerPayMethod> availableMethodsByCodes(BigDecimal defaultInputValue, List<SdkCustomerPayMethod> alternativeMethods, String options, int mode) {
        for (SdkCustomerPayMethod sourceMethod : sdkPayMethods) {
            sourceMethod.clearThirdPartyDrivePayConfig();
            SdkCustomerPayMethod payMethod = sourceMethod.deepCopy();
            Integer code = payMethod.getCode();
            Integer useForRecharge = payMethod.getUseForRecharge();
            int enabled = payMethod.getEnable();
            if (isCouponCode(payMethod, mode)
                    || addPurchaseMethod(alternativeMethods, payMethod, mode)
                    || code == -600
                    || code == 48
                    || code == 15
                    || code == 14
                    || code == -1100
                    || payMethod.isWxFacePay()
                    || payMethod.getName().contains("clientscanpos")
                    || payMethod.isAdyenPay()
                    || EvmeFenUtils.isUnionPayErrorCode(payMethod.getCode()) && !EvmeFenUtils.hasPayConfig(payMethod.getCode())
                    || !ThirdPartyPayCheckKt.checkPayMethodEnabled(payMethod)
                    || payMethod.isPaxPosLink()) {
                continue;
            }

            if (defaultInputValue.compareTo(BigDecimal.ZERO) > 0) {
                final boolean excluded = excludedPayCodes.contains(code) || (useForRecharge != null && useForRecharge == 1);
                if (excluded && enabled == 1) {
                    alternativeMethods.add(payMethod);
                }
            } else if (useForRecharge != null && useForRecharge == 1 && enabled == 1) {
                alternativeMethods.add(payMethod);
            }
        }

        // options is a comma list matched exactly against String.valueOf(code), without trimming:
        // "1,3" keeps codes 1 and 3, but "1, 3" keeps only 1. If no code matches, the list is left
        // unfiltered rather than emptied, and a code repeated in options adds the method once per
        // repeat.
        if (!TextUtils.isEmpty(options)) {
            String[] keys = options.split(",");
            if (keys.length > 0) {
                List<SdkCustomerPayMethod> finalMethods = new ArrayList<>(10);
                for (SdkCustomerPayMethod payMethod : alternativeMethods) {
                    for (String key : keys) {
                        if (TextUtils.equals(key, String.valueOf(payMethod.getCode()))) {
                            finalMethods.add(payMethod);
                        }
                    }
                }

                if (ListUtil.isNotEmpty(finalMethods)) {
                    alternativeMethods.clear();
                    alternativeMethods.addAll(finalMethods);
                }
            }
        }

        mergeWechatAlipay(alternativeMethods);

        if (ListUtil.isNotEmpty(alternativeMethods)) {
            // 移除未启用的支付方式
            List<SdkCustomerPayMethod> unavailableMethods = new ArrayList<>(alternativeMethods.size());
            for (SdkCustomerPayMethod payMethod : alternativeMethods) {
                if (payMethod.getEnable() != 1) {
                    unavailableMethods.add(payMethod);
                }
            }
            alternativeMethods.removeAll(unavailableMethods);
        }

        return alternativeMethods;
    }

    /**
     * Uses the same "zhTW" ignore-case key as the first test in currentLocale.
     */
    public static boolean isTraditionalChinese() {
        return settings.AppSettings.getLocalLanguage().equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry());
    }

    /**
     * Built-in code 2 method, enabled, usable for recharge and shown in the client; isCouponCode
     * and the code 2 branches of the selectors key on this code.
     */
    public static SdkCustomerPayMethod createStoredValueMethod() {
        final SdkCustomerPayMethod onlineRechargePayMethod = new SdkCustomerPayMethod();
        onlineRechargePayMethod.setName("储值卡");
        onlineRechargePayMethod.setDisplayNameId(R.string.pay_type_customer);
        onlineRechargePayMethod.setApiName("储值卡");
        onlineRechargePayMethod.setCode(2);
        onlineRechargePayMethod.setEnable(1);
        onlineRechargePayMethod.setUseForRecharge(1);
        onlineRechargePayMethod.setShowInClient(1);
        return onlineRechargePayMethod;
    }

    /**
     * Code -201 coupon method, not usable for recharge and not shown in the client; enable is 3
     * when disabled is true, else 1.
     */
    @NonNull
    private static SdkCustomerPayMethod createCouponMethod(boolean disabled) {
        final SdkCustomerPayMethod method = new SdkCustomerPayMethod();
        method.setName("代金券");
        method.setDisplayNameId(R.string.pay_type_dai_jin_quan);
        method.setApiName("代金券");
        method.setCode(-201);
        method.setEnable(disabled ? 3 : 1);
        method.setUseForRecharge(0);
        method.setShowInClient(0);
        return method;
    }

    /**
     * For each listed code, removes only the first sdkPayMethods entry with that code; a code
     * listed twice removes two entries. Every entry's code must be non-null.
     */
    public static final void removeExcludedPayCodes() {
        for (Integer excludePayCode : excludePayCodes) {
            int excludeCode = excludePayCode;
            Logger2.info("loadCustomerPayments excludePayCode = " + excludeCode);
            for (int i = 0; i < sdkPayMethods.size(); i++) {
                SdkCustomerPayMethod sdkCustomerPayMethod = sdkPayMethods.get(i);
                Integer code = sdkCustomerPayMethod.getCode();
                if (code.intValue() == excludeCode) {
                    sdkPayMethods.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Looks for enabled coupons that count amount in use and name an income pay method. With any,
     * each sdkPayMethods entry whose code string equals one coupon's couponIncomeCustomPaymethod
     * value gets enable 3, and an enabled -201 method is appended unless a -201 entry already
     * exists. With none, a disabled -201 entry is appended without looking for an existing one.
     */
    public static void addCouponPayMethod() {
        List<SdkPromotionCoupon> couponsInUse = PromotionCouponTable.getInstance().queryCouponsWhere("countAmountInUse=1 AND couponIncomeCustomPaymethod IS NOT NULL AND enable=1", null);

        if (ListUtil.isNotEmpty(couponsInUse)) {
            boolean found = false;
            for (SdkCustomerPayMethod payMethod : sdkPayMethods) {
                if (payMethod.getCode().intValue() == -201) {
                    found = true;
                }
                // 作为优惠券收入支付方式的，停用
                for (SdkPromotionCoupon sdkPromotionCoupon : couponsInUse) {
                    if (!TextUtils.isEmpty(sdkPromotionCoupon.getCouponIncomeCustomPaymethod()) && sdkPromotionCoupon.getCouponIncomeCustomPaymethod().equals(String.valueOf(payMethod.getCode()))) {
                        payMethod.setEnable(3);
                        break;
                    }
                }
                Logger2.info("xyzll payMethod:" + payMethod.getName() + ", enable:" + payMethod.getEnable());
            }

            if (found) {
                return;
            }
            SdkCustomerPayMethod method = createCouponMethod(false);
            sdkPayMethods.add(method);
        } else {
            SdkCustomerPayMethod method = createCouponMethod(true);
            sdkPayMethods.add(method);
        }
    }

    /**
     * Lists the methods offered to the client from payMethodsBackup. Each entry has its overseas
     * flag and third-party config reset first, even ones then left out. The result holds the
     * backup objects themselves, not copies. Enabled entries shown in the client go through the
     * purchase, regular or posType 4 rules; entries not enabled are considered only for code 19,
     * outside posType 4 and with shopping cards on.
     */
    public static ArrayList<SdkCustomerPayMethod> clientPayMethods(boolean includePurchaseMethods, List<Integer> excludedCodes) {
        ArrayList<SdkCustomerPayMethod> filtered = new ArrayList<>(10);
        List<SdkCustomerPayMethod> all = RamStatic.payMethodsBackup;
        for (SdkCustomerPayMethod payMethod : all) {
            payMethod.setAvailableOverseasPayment(null);
            payMethod.clearThirdPartyDrivePayConfig();

            Integer code = payMethod.getCode();
            // excludedCodes is matched with Integer.equals on the boxed code; null means nothing
            // is excluded.
            if (excludedCodes != null && excludedCodes.contains(code)) {
                continue;
            }

            final int enabled = payMethod.getEnable();
            if (enabled == 1) {
                if (payMethod.getShowInClient() == 0) {
                    continue;
                }

                if (AppSettings.posType != 4) {
                    // Purchase mode passes only methods outside the online code set, or
                    // posscanclient ones. From those it drops codes 3 and 48, codes in
                    // excludedPayCodes, and methods rejected by the listed is* checks or by
                    // EvmeFenUtils.
                    if (includePurchaseMethods) {

                        // In purchase mode code 2 is dropped when customer recharge is disabled or
                        // routed to headquarters; userOption must be non-null here.
                        if (code == 2) {
                            Integer customerRechargeToHeadquarter = userOption.getCustomerRechargeToHeadquarter();

                            if (AppSettings.customerRechargeDisabled || customerRechargeToHeadquarter != null && customerRechargeToHeadquarter == 1) {
                                continue;
                            }
                        }

                        boolean isOnlinePayCode = code == 11
                                || code == 13
                                || code == 12
                                || code == 16
                                || code == 15
                                || code == -1100
                                || code == 14
                                || code == -10004;

                        if ((!isOnlinePayCode && !payMethod.isGeneralOpenPay()) ||
                                payMethod.isPosScanClient()) {
                            if (code != 3 && code != 48 &&
                                    !excludedPayCodes.contains(code) && !payMethod.isCouponPay()
                                    && !payMethod.isPointPay() &&
                                    !payMethod.isAdyenPay() &&
                                    !payMethod.isPaxPosLink() && !EvmeFenUtils.isUnionPayErrorCode(payMethod.getCode())) {

                                filtered.add(payMethod);
                            }
                        }
                        continue;
                    }

                    // Code 48 appears outside purchase mode only while an enabled prepaid-card
                    // rule exists, which is queried on each call.
                    if (code == 48 && !hasSelfSaleProducts()) {
                        continue;
                    }

                    SellingManager sellingManager = sdkClientContext;
                    // && binds tighter than ||, so code 19 is offered only when mode is not 13 and
                    // clearCustomerState is false. Code -701 needs allowSpecialPay.
                    if ((sellingManager.mode != 13 && !sellingManager.clearCustomerState || code != 19)
                            && (!EvmeFenUtils.isUnionPayErrorCode(payMethod.getCode()) || EvmeFenUtils.hasPayConfig(payMethod.getCode()))
                            && ThirdPartyPayCheckKt.checkPayMethodEnabled(payMethod)
                            && (!sdkClientContext.excludeCouponPay || AppSettings.couponPayAllowed || !payMethod.isCouponPay())
                            && (sdkClientContext.allowSpecialPay || code != -701)) {
                        filtered.add(payMethod);
                    }
                } else {
                    // posType 4 accepts only these online codes, the merged -10004 entry, and code
                    // 2 when client customer pay is allowed.
                    if (code == 11 || code == 13
                            || code == 12
                            || code == 16
                            || code == 86
                            || code == -10004
                            || (code == 2 && AppSettings.clientCustomerPayAllowed)) {
                        filtered.add(payMethod);
                    }
                }
            } else if (AppSettings.posType != 4 && (AppSettings.shoppingCardEnabled || IndustryUtils.supportsShoppingCard())) {
                // Code 19 is offered here whatever its enable value or showInClient, but not in
                // purchase mode or in mode 13.
                if (!includePurchaseMethods && sdkClientContext.mode != 13 && code == 19) {
                    filtered.add(payMethod);
                }
            }
        }

        return filtered;
    }

    /**
     * Loads enabled guiders, sorts them by job number with String.compareTo, then puts a
     * placeholder with uid 0 at index 0 after sorting so it always leads. The order is
     * lexicographic: "010", "2", "10" end as "010", "10", "2". Every job number must be non-null.
     */
    public static void loadGuiders() {
        guiders = GuiderDao.getInstance().queryGuiders("enable=?", new String[]{"1"});

        Collections.sort(guiders, new Comparator<SdkGuider>() {
            @Override
            public int compare(SdkGuider first, SdkGuider second) {
                return first.getJobNumber().compareTo(second.getJobNumber());
            }
        });

        SdkGuider nullGuider = new SdkGuider(0L);
        nullGuider.setName(ManagerApp.getInstance().getString(R.string.null_str));
        nullGuider.setJobNumber(ManagerApp.getInstance().getString(R.string.null_str));

        guiders.add(0, nullGuider);
    }

    /**
     * 客户端 UA 字符串
     */
    public static String appUserAgent() {
        // Phones take precedence over queue phones when both flags are set. A pad build with
        // company "abc" and version name "1.2" gives "android_pos_pad_abc_V1.2".
        if (AppSettings.isPhone) {
            return "android_pos_phone_" + AppSettings.company + "_V" + ClickGuard.getVersionName();
        } else if (AppSettings.isQueuePhone) {
            return "android_pos_phone_queue_" + AppSettings.company + "_V" + ClickGuard.getVersionName();
        } else {
            return "android_pos_pad_" + AppSettings.company + "_V" + ClickGuard.getVersionName();
        }
    }

    /**
     * Applies currentLocale to the app's resources, refreshes DeviceUtil.emptyStrings from
     * ScaleBarcodeUtil, and picks the currency symbol: position 0 takes ClickGuard's symbol for
     * the app, and any other position indexes R.array.currency_symbol and must fall inside that
     * array.
     */
    @TargetApi(17)
    public static void loadLocalLanguage(Context context) {

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.setLocale(currentLocale());
        Logger2.info("loadLocalLanguage densityDpi = " + config.densityDpi);
        resources.updateConfiguration(config, dm);

        DeviceUtil.emptyStrings = ScaleBarcodeUtil.getBarcodeFormats();

        int currencyIndex = settings.AppSettings.getCurrencySymbolPosition();
        if (currencyIndex == 0) {
            DeviceUtil.currencySymbol = ClickGuard.getCurrencySymbol(ManagerApp.getInstance());
        } else {
            DeviceUtil.currencySymbol = resources.getStringArray(R.array.currency_symbol)[currencyIndex];
        }
    }

    /**
     * Enabled entries of payMethodsBackup whose name ends with "facepay", in backup order; null
     * names are skipped and the entries returned are the backup objects.
     */
    public static List<SdkCustomerPayMethod> faceMethods() {
        List<SdkCustomerPayMethod> payMethods = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : payMethodsBackup) {
            final Integer code = payMethod.getCode();
            Logger2.info("abc---->" + payMethod.getEnable() + "  name = " + payMethod.getName());
            if (payMethod.getEnable() != 1) {
                continue;
            }
            if (payMethod.getName() == null) {
                continue;
            }

            if (payMethod.getName().endsWith("facepay")) {
                payMethods.add(payMethod);
            }
        }

        return payMethods;
    }

    /**
     * Folds the configured wxpay and alipay methods into one entry, in place, except on phones.
     * Only entries with enable 1 and showInClient 1 can match the configured codes, the last match
     * winning; the -1 codes used without a setting match nothing. Codes 14 and 15 are taken as
     * companions whatever their state and are enabled, kept from recharge and given the matched
     * surcharge when their partner is found. With both found, a -10004 entry is inserted at the
     * wxpay index and the originals get enable 3.
     */
    public static void mergeWechatAlipay(List<SdkCustomerPayMethod> payMethods) {
        //收银端合并微信支付宝
        if (AppSettings.isPhone) {
            return;
        }

        String mergeName = ManagerApp.getInstance().getString(R.string.mobile_payment);

        SyncPaymethodMergeSetting paymethodMergeSetting = PaymethodMergeSettingDao.getInstance().getMergeSetting();
        int wxpayMethodCode;
        int alipayMethodCode;
        if (paymethodMergeSetting != null) {
            wxpayMethodCode = paymethodMergeSetting.getWxpayMethodCode();
            alipayMethodCode = paymethodMergeSetting.getAlipayPayMethodCode();
            if (!TextUtils.isEmpty(paymethodMergeSetting.getShowName())) {
                mergeName = paymethodMergeSetting.getShowName();
            }
        } else {
            wxpayMethodCode = -1;
            alipayMethodCode = -1;
        }

        // All three surcharges start at ZERO. mergeSurcharge ends as the surcharge of whichever
        // configured method came last in the list: wxpay at index 2 with 1 and alipay at index 5
        // with 2 give a merged surcharge of 2.
        BigDecimal alipaySurcharge = BigDecimal.ZERO;
        BigDecimal mergeSurcharge = alipaySurcharge;
        BigDecimal wxpaySurcharge = mergeSurcharge;

        boolean hasFindWxpay = false;
        boolean hasFindAlipay = false;

        // 14、15 分别随微信、支付宝一起启用
        SdkCustomerPayMethod wxpay = null;
        SdkCustomerPayMethod alipay = null;
        SdkCustomerPayMethod wxpayCompanion = null;
        SdkCustomerPayMethod alipayCompanion = null;
        int wxpayIdx = -1;
        int alipayIdx = -1;
        int wxpayCompanionIdx = -1;
        int alipayCompanionIdx = -1;

        for (int i = 0; i < payMethods.size(); i++) {
            SdkCustomerPayMethod sdkCustomerPayMethod = payMethods.get(i);
            if (sdkCustomerPayMethod.getEnable() == 1 && sdkCustomerPayMethod.getShowInClient() == 1) {
                if (sdkCustomerPayMethod.getCode().intValue() == wxpayMethodCode) {
                    mergeSurcharge = sdkCustomerPayMethod.getSurcharge();
                    wxpaySurcharge = sdkCustomerPayMethod.getSurcharge();
                    // When the setting names the same code for both, one entry serves as wxpay and
                    // alipay alike, and the merged entry replaces it alone.
                    if (wxpayMethodCode == alipayMethodCode) {
                        mergeSurcharge = sdkCustomerPayMethod.getSurcharge();
                        alipaySurcharge = sdkCustomerPayMethod.getSurcharge();
                        wxpay = sdkCustomerPayMethod;
                        alipay = sdkCustomerPayMethod;
                        wxpayIdx = i;
                        alipayIdx = i;
                        hasFindAlipay = true;
                        hasFindWxpay = true;
                    } else {
                        wxpay = sdkCustomerPayMethod;
                        wxpayIdx = i;
                        hasFindWxpay = true;
                    }
                } else if (sdkCustomerPayMethod.getCode().intValue() == alipayMethodCode) {
                    mergeSurcharge = sdkCustomerPayMethod.getSurcharge();
                    alipaySurcharge = sdkCustomerPayMethod.getSurcharge();
                    alipay = sdkCustomerPayMethod;
                    alipayIdx = i;
                    hasFindAlipay = true;
                }
            }

            if (sdkCustomerPayMethod.getCode().intValue() == 14) {
                wxpayCompanion = sdkCustomerPayMethod;
                wxpayCompanionIdx = i;
            }
            if (sdkCustomerPayMethod.getCode().intValue() == 15) {
                alipayCompanion = sdkCustomerPayMethod;
                alipayCompanionIdx = i;
            }
        }

        if (hasFindAlipay && alipayCompanion != null) {
            alipayCompanion.setEnable(1);
            alipayCompanion.setUseForRecharge(0);
            alipayCompanion.setSurcharge(alipaySurcharge);
        }

        if (hasFindWxpay && wxpayCompanion != null) {
            wxpayCompanion.setEnable(1);
            wxpayCompanion.setUseForRecharge(0);
            wxpayCompanion.setSurcharge(wxpaySurcharge);
        }

        if (hasFindAlipay && hasFindWxpay) {
            SdkCustomerPayMethod method = new SdkCustomerPayMethod();
            method.setApiName(mergeName);
            method.setName(mergeName);
            method.setCode(-10004);
            method.setEnable(1);
            method.setSurcharge(mergeSurcharge);
            payMethods.add(wxpayIdx, method);

            wxpay.setEnable(3);
            alipay.setEnable(3);

            // The indices were taken before the insert. With wxpay at 2, code 14 at 6 and 15 at 8,
            // the insert moves them to 3, 7 and 9; both companions are then removed and re-added
            // at 3 and 4, giving the merged entry, 14, 15, then wxpay. remove(Object) matches
            // through equals.
            if (wxpayCompanionIdx > 0 && alipayCompanionIdx > 0) {
                if (wxpayIdx < wxpayCompanionIdx - 1) {
                    if (wxpayCompanionIdx < alipayCompanionIdx) {
                        payMethods.remove(wxpayCompanion);
                        payMethods.remove(alipayCompanion);

                        payMethods.add(wxpayIdx + 1, wxpayCompanion);
                        payMethods.add(wxpayIdx + 2, alipayCompanion);
                    } else if (wxpayIdx < alipayCompanionIdx - 1 && alipayCompanionIdx < wxpayCompanionIdx) {
                        payMethods.remove(wxpayCompanion);
                        payMethods.remove(alipayCompanion);

                        payMethods.add(wxpayIdx + 1, wxpayCompanion);
                        payMethods.add(wxpayIdx + 2, alipayCompanion);
                    }
                }
            } else if (wxpayCompanionIdx > 0) {
                if (wxpayIdx < wxpayCompanionIdx - 1) {
                    payMethods.remove(wxpayCompanion);
                    payMethods.add(wxpayIdx + 1, wxpayCompanion);
                } else if (wxpayCompanionIdx < wxpayIdx - 1) {
                    payMethods.remove(wxpay);
                    payMethods.add(wxpayCompanionIdx + 1, wxpay);
                }
            } else if (alipayCompanionIdx > 0) {
                if (alipayIdx < alipayCompanionIdx - 1) {
                    payMethods.remove(alipayCompanion);
                    payMethods.add(alipayIdx + 1, alipayCompanion);
                } else if (alipayCompanionIdx < alipayIdx - 1) {
                    payMethods.remove(alipay);
                    payMethods.add(alipayCompanionIdx + 1, alipay);
                }
            }
        } else if (hasFindWxpay) {
            // With only wxpay found, the pair is made adjacent: code 14 moves right after wxpay
            // when it lies further down, or wxpay moves to the companion's index, just before it,
            // when the companion lies further up. Code 14 at 1 and wxpay at 5 end as wxpay at 1
            // and 14 at 2. Pairs already adjacent are left alone.
            if (wxpayCompanionIdx > -1) {
                if (wxpayIdx < wxpayCompanionIdx - 1) {
                    payMethods.remove(wxpayCompanion);
                    payMethods.add(wxpayIdx + 1, wxpayCompanion);
                } else if (wxpayCompanionIdx < wxpayIdx - 1) {
                    payMethods.remove(wxpay);
                    payMethods.add(wxpayCompanionIdx, wxpay);
                }
            }
        } else if (hasFindAlipay && alipayCompanionIdx > -1) {
            // alipay alone follows the same rule with code 15.
            if (alipayIdx < alipayCompanionIdx - 1) {
                payMethods.remove(alipayCompanion);
                payMethods.add(alipayIdx + 1, alipayCompanion);
            } else if (alipayCompanionIdx < alipayIdx - 1) {
                payMethods.remove(alipay);
                payMethods.add(alipayCompanionIdx, alipay);
            }
        }
    }


    /**
     * Builds payMethodsCashier: names containing "clientScan" are kept whatever their enable
     * value, names containing "clientscanpos" only at enable 1, then a stable sort by orderNum.
     */
    public static List<SdkCustomerPayMethod> filterClientScanMethods(List<SdkCustomerPayMethod> payMethods) {
        List<SdkCustomerPayMethod> scanPayMethods = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : payMethods) {
            final String name = payMethod.getName();
            final int enable = payMethod.getEnable();

            final boolean scanPayMethodName = name.contains("clientScan");
            final boolean posScanClientName = name.contains("clientscanpos");
            final boolean posScanClientByCode = posScanClientName && enable == 1;
            if (scanPayMethodName || posScanClientByCode) {
                scanPayMethods.add(payMethod);
            }
        }

        Collections.sort(scanPayMethods, new Comparator<SdkCustomerPayMethod>() {
            @Override
            public int compare(SdkCustomerPayMethod o1, SdkCustomerPayMethod o2) {
                return o1.getOrderNum() - o2.getOrderNum();
            }
        });

        return scanPayMethods;
    }

    /**
     * Logs the pending camera exception count once and clears it; 0 or below means nothing is pending.
     */
    public static void clearSpeechCache() {
        // Integer.parseInt throws NumberFormatException when the stored value is not an integer.
        int speakId = Integer.parseInt(OptionsStore.getStringOrDefault("pendingToastId", "0"));
        if (speakId <= 0) {

            return;
        }

        OperateLogger.logCameraException(speakId);
        // The reset follows the log call, so if logging throws, the value stays pending for the
        // next call.
        OptionsStore.putString("pendingToastId", "0");
    }

    public static void noOpHook() {
    }

    /**
     * Both the build flag and the stored setting must be on.
     */
    public static boolean isFaceEnabled() {
        return AppSettings.faceSupported && settings.AppSettings.isFaceEnabled();
    }

    /**
     * Stable ascending sort by orderNum. Among entries sharing a value, such as the 100 that
     * sortPayMethodsByCode gives unmatched entries, insertion order holds, so built-ins stay ahead
     * of online and delivery entries at that value.
     */
    public static void sortPayMethods() {
        Collections.sort(sdkPayMethods, new Comparator<SdkCustomerPayMethod>() {
            @Override
            public int compare(SdkCustomerPayMethod o1, SdkCustomerPayMethod o2) {
                return o1.getOrderNum() - o2.getOrderNum();
            }
        });
    }

    /**
     * Chained assignment gives all ten fields the same reference, and null clears them all.
     * Assigning one field directly leaves the others pointing elsewhere, so the session is changed
     * through here.
     */
    public static void setSession(SellingManager manager) {
        sdkClientContext = session = sellingMrg = sellingManager = sellingMgr = saleManager = AppStateHolder = AppState = appState
                = sdkCashierStaticData = manager;
    }

    /**
     * Appends to rechargeMethods deepCopy() results of sdkPayMethods. Code 2 is added only when
     * enabled, enableOrderSplitPay is on and useBuyGiftpackage is 1, whatever the amount. Other
     * codes skip the fixed set, clientscanpos names and entries passing isWxFacePay, isAdyenPay or
     * isPaxPosLink, then follow the amount rule: positive admits excludedPayCodes members or
     * useForRecharge 1, otherwise only useForRecharge 1, with enable 1 either way. The merge and
     * enable filter then run over the whole list.
     */
    public static List<SdkCustomerPayMethod> getRechargePayMethods(BigDecimal rechargeAmount, List<SdkCustomerPayMethod> rechargeMethods, boolean flag) {
        for (SdkCustomerPayMethod payMethod : sdkPayMethods) {
            SdkCustomerPayMethod payMethodCopy = payMethod.deepCopy();
            Integer methodCode = payMethodCopy.getCode();
            Integer useForRecharge = payMethodCopy.getUseForRecharge();
            int useFlag = payMethodCopy.getEnable();
            if (methodCode.intValue() != 2) {
                if (methodCode.intValue() != -600 && methodCode.intValue() != 48 && methodCode.intValue() != 15 && methodCode.intValue() != 14 && methodCode.intValue() != -1100 && !payMethodCopy.isWxFacePay() && !payMethodCopy.getName().contains("clientscanpos") && !payMethodCopy.isAdyenPay() && !payMethodCopy.isPaxPosLink()) {
                    if (rechargeAmount.compareTo(BigDecimal.ZERO) > 0) {
                        if ((excludedPayCodes.contains(methodCode) || (useForRecharge != null && useForRecharge.intValue() == 1)) && useFlag == 1) {
                            rechargeMethods.add(payMethodCopy);
                        }
                    } else if (useForRecharge != null && useForRecharge.intValue() == 1 && useFlag == 1) {
                        rechargeMethods.add(payMethodCopy);
                    }
                }
            } else if (useFlag == 1 && AppSettings.enableOrderSplitPay && payMethodCopy.getUseBuyGiftpackage() != null && payMethodCopy.getUseBuyGiftpackage().intValue() == 1) {
                rechargeMethods.add(payMethodCopy);
            }
        }
        mergeWechatAlipay(rechargeMethods);
        if (ListUtil.isNotEmpty(rechargeMethods)) {
            List<SdkCustomerPayMethod> toRemove = new ArrayList<>(rechargeMethods.size());
            for (SdkCustomerPayMethod payMethod2 : rechargeMethods) {
                if (payMethod2.getEnable() != 1) {
                    toRemove.add(payMethod2);
                }
            }
            rechargeMethods.removeAll(toRemove);
        }
        return rechargeMethods;
    }

    /**
     * Same as getRechargePayMethods with three additions: each live entry's third-party config is
     * cleared before copying, union-pay error codes need a pay config, and checkPayMethodEnabled
     * must pass. checkoutPayType then narrows the list the way options does in
     * availableMethodsByCodes.
     */
    public static List<SdkCustomerPayMethod> getCheckoutPayMethods(BigDecimal checkoutAmount, List<SdkCustomerPayMethod> checkoutMethods, boolean needReset, String checkoutPayType) {
        for (SdkCustomerPayMethod payMethod : sdkPayMethods) {
            payMethod.clearThirdPartyDrivePayConfig();
            SdkCustomerPayMethod payMethodCopy = payMethod.deepCopy();
            Integer methodCode = payMethodCopy.getCode();
            Integer useForRecharge = payMethodCopy.getUseForRecharge();
            int enable = payMethodCopy.getEnable();
            if (methodCode.intValue() != 2) {
                if (methodCode.intValue() != -600 && methodCode.intValue() != 48 && methodCode.intValue() != 15 && methodCode.intValue() != 14 && methodCode.intValue() != -1100 && !payMethodCopy.isWxFacePay() && !payMethodCopy.getName().contains("clientscanpos") && !payMethodCopy.isAdyenPay() && !payMethodCopy.isPaxPosLink() && (!EvmeFenUtils.isUnionPayErrorCode(payMethodCopy.getCode()) || EvmeFenUtils.hasPayConfig(payMethodCopy.getCode()))) {
                    if (ThirdPartyPayCheckKt.checkPayMethodEnabled(payMethodCopy)) {
                        if (checkoutAmount.compareTo(BigDecimal.ZERO) > 0) {
                            if ((excludedPayCodes.contains(methodCode) || (useForRecharge != null && useForRecharge.intValue() == 1)) && enable == 1) {
                                checkoutMethods.add(payMethodCopy);
                            }
                        } else if (useForRecharge != null && useForRecharge.intValue() == 1 && enable == 1) {
                            checkoutMethods.add(payMethodCopy);
                        }
                    }
                }
            } else if (enable == 1 && AppSettings.enableOrderSplitPay && payMethodCopy.getUseBuyGiftpackage() != null && payMethodCopy.getUseBuyGiftpackage().intValue() == 1) {
                checkoutMethods.add(payMethodCopy);
            }
        }
        // Restrict to the given comma separated pay codes when any of them match
        if (!TextUtils.isEmpty(checkoutPayType)) {
            // Keys are not trimmed, so " 3" never equals "3", and a code listed twice adds its
            // method twice.
            String[] payTypeList = checkoutPayType.split(",");
            if (payTypeList.length > 0) {
                List<SdkCustomerPayMethod> filterCheckoutMethods = new ArrayList<>(10);
                for (SdkCustomerPayMethod payMethod2 : checkoutMethods) {
                    for (String type : payTypeList) {
                        if (TextUtils.equals(type, String.valueOf(payMethod2.getCode()))) {
                            filterCheckoutMethods.add(payMethod2);
                        }
                    }
                }
                if (ListUtil.isNotEmpty(filterCheckoutMethods)) {
                    checkoutMethods.clear();
                    checkoutMethods.addAll(filterCheckoutMethods);
                }
            }
        }
        // As in the other selectors, the merge may disable the original wxpay and alipay copies,
        // which the loop below then removes.
        mergeWechatAlipay(checkoutMethods);
        if (ListUtil.isNotEmpty(checkoutMethods)) {
            List<SdkCustomerPayMethod> filterCheckoutMethods2 = new ArrayList<>(checkoutMethods.size());
            for (SdkCustomerPayMethod payMethod3 : checkoutMethods) {
                if (payMethod3.getEnable() != 1) {
                    filterCheckoutMethods2.add(payMethod3);
                }
            }
            checkoutMethods.removeAll(filterCheckoutMethods2);
        }
        return checkoutMethods;
    }

    /**
     * Logs a positive camera exception count from settings once, then stores 0 so later calls do
     * nothing until the count rises again.
     */
    public static void flushPendingLogouts() {
        int cameraExceptionCnt = settings.AppSettings.getCameraExceptionCnt();
        if (cameraExceptionCnt > 0) {
            OperateLogger.logCameraException(cameraExceptionCnt);
            settings.AppSettings.setCameraExceptionCnt(0);
        }
    }

    /**
     * Needs both the online-pay build flag and wholesale mode from settings.
     */
    public static boolean isFeatureEnabled() {
        return AppSettings.enableOnlinePay && settings.AppSettings.isWholeSaleMode();
    }
}
