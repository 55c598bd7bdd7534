/*
 * Holds the point-of-sale process state as static fields, plus the helpers that fill and read
 * them. initRamData loads most caches from database tables and resources, then calls
 * reloadPayMethods partway through. reloadPayMethods builds payMethodsAll from built-in, synced,
 * online, fixed-code, coupon and other methods, sorts it by orderNum and derives payMethodsBackup,
 * payMethodsClient and payMethodsScan from it. Checkout, recharge and client views take filtered
 * lists through getCheckoutPayMethods, getRechargePayMethods and getAvailablePayMethods. Other
 * helpers price products for customers, format attribute text, choose rounding mode and locale,
 * and classify scanned pay codes and error codes.
 */
package config;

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
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.LocalUserPrinter;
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
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ProductPropertyUtils;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.AllianceDistributeInfo;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.LocalClientPrinter;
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
import cn.valririo.www.vo.SdkUserLabelPrinter;
import cn.valririo.www.vo.StockCost;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.ThirdPartyDrivePayTip;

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

import epc.NoopEpcListener;
import app.scan.CountRule;
import app.scan.DefaultLimits;
import app.scan.ScanHandler;

import app.resources.AttrIds;
import app.resources.StringIds;

import app.selling.OrderSerial;
import app.selling.PayMethodSync;
import app.selling.SellingManager;

import app.log.AppLogger;
import log.Logger2;

import settings.AppSettings;
import app.settings.OperateLogger;
import app.settings.StoragePaths;

import app.response.EvmeFenUtils;
import paycheck.ThirdPartyPayCheckKt;
import pay.method.PayMethodUtilsKt;
import app.net.ApiConfig;
import image.BitmapScaler;
import cache.PayMethodCacheHolder;
import printer.DefaultScaleDevice;
import printer.TicketPrinter;

import app.db.CustomPayMethodTable;
import app.db.CustomerPassProductDao;
import app.db.CustomerPointExchangeAmountTable;
import app.db.CustomerPointExchangeProductDao;
import app.db.CustomerPointPaySwitchDao;
import app.db.CustomerPointRuleDao;
import app.db.CouponPaySwitchTable;
import app.db.BleDeviceTable;
import app.db.DatabaseHelper;
import app.db.DiscardReasonTable;
import app.db.GuiderDao;
import app.db.HangReceiptDao;
import app.db.PassProductTable;
import app.db.PaymentSwitchDao;
import app.db.PaymethodMergeSettingDao;
import app.db.PrepaidCardRuleDao;
import app.db.PrinterDao;
import app.db.PrinterImageDao;
import app.db.PrinterTable;
import app.db.ProductAttributeDao;
import app.db.ProductAttributePackageTable;
import app.db.ProductBrandDao;
import app.db.ProductCustomerPriceDao;
import app.db.ProductDao;
import app.db.ProductTagTable;
import app.db.ProductUnitDao;
import app.db.PromotionCouponTable;
import app.db.PromotionOptionPackageTable;
import app.db.RestaurantAreaDao;
import app.db.SecondScreenAdDao;
import app.db.SelfTakeLocationTable;
import app.db.UserFixedPayMethodDao;
import app.db.UserLabelPrinterTable;
import app.db.UserPrinterTable;
import app.db.UserTicketTagDao;
import app.db.UserTicketTagGroupDao;

public class UserSession {
    public static String[] languageCodes;
    public static PayMethodCacheHolder payMethodCacheHolder;
    public static List<AllianceDistributeInfo> allianceDistributeInfos;
    public static LongSparseArray<BigDecimal> customerDiscounts;
    /**
     * Default printer from UserPrinterTable, refreshed by initRamData together with userPrinters.
     */
    public static LocalUserPrinter userPrinter;
    public static SdkSupplier[] supplierArray;
    public static SdkSupplier defaultSupplier;
    public static SyncUser syncUser;
    /**
     * Built by loadUsbInfos; it stays null until that method first runs.
     */
    public static List<SdkUsbInfo> usbInfos;
    /**
     * First row from CustomerPointRuleDao, set by loadCustomerPointRule; when the table is empty
     * the previous value is kept.
     */
    public static CustomerPointRule customerPointRule;
    public static List<SyncCustomerPointExchangeAmount> pointExchangeAmounts;
    public static List<PromotionDiscountAndProducts> promotionDiscounts;
    /**
     * Filled by loadCustomerPointRule, which never leaves it null; it is empty unless point
     * exchange is enabled with exchange type 2 or 3.
     */
    public static List<CustomerPointExchangeProduct> pointExchangeProducts;
    /**
     * Read from AppSettings.getBelonger() in initRamData; callers must handle null.
     */
    @Nullable
    public static BelongerResponseModel belonger;
    public static boolean rebateEnabled;
    public static List<SyncPromotionOptionPackage> promotionOptions;
    @Nullable
    public static String currentToken;
    /**
     * Loaded from PassProductTable in initRamData; the copy-on-write list gives iterators a
     * snapshot, so changes made during a loop do not throw.
     */
    public static CopyOnWriteArrayList<PassProduct> passProducts;
    public static List<SyncDiscardReason> discardReasons;
    /**
     * Unit uid to unit, rebuilt by loadProductUnits; getUnitName reads it directly, so it must be
     * loaded first.
     */
    public static HashMap<Long, SyncProductUnit> productUnits;
    public static List<SdkPromotionCoupon> promotionCoupons;
    public static SdkProductTag productTag;
    /**
     * Set from AppSettings.getClerkLast() by resetCashierData.
     */
    public static String cashierWorkDate;
    public static int posType;
    /**
     * Set from AppSettings.getBysMarkNo() by resetCashierData.
     */
    public static int shiftId;
    public static String lastDateKey;
    public static List<SyncSecondScreenAD> secondScreenAds;
    /**
     * Current selling manager. The pass product validator, getProductStockDecimal and
     * getAvailablePayMethods dereference it without a null check; isAccountMissing reports whether
     * it is still null.
     */
    public static SellingManager session;
    public static BluetoothSocket bluetoothSocket;
    public static List<SdkPrinterImage> printerImages;
    public static List<SdkProductCheckHistory> checkHistories;
    public static ArrayList<SyncProductAttributePackage> attributePackages;
    /**
     * loadUsbInfos rebuilds the device list from saved printers only when this is non-null and
     * isCorrect() holds.
     */
    public static ValririoAccount valririoAccount;
    /**
     * Holds the logged-in cashier and shift totals; the login accessors below return null, 0 or
     * false when it or its cashier is missing, but resetCashierData requires it to be set.
     */
    public static CashierData cashierData;
    /**
     * Initialised from AppSettings.getDefaultHangMarkNo() in initRamData.
     */
    public static int pendingCount;
    public static SdkHandover handover;
    /**
     * Supplies the balance wipe mode read by isSpecialMode and the stock-below-zero flag read by
     * getProductStockDecimal; a null value makes isSpecialMode false.
     */
    public static SyncUserOption userOption;
    public static SyncUserOptionExt userOptionExt;
    /**
     * Its address decides coastalAddress in refreshCoastalFlag.
     */
    public static SdkUser sdkUser;
    public static BaseScaleDriver scaleManager;
    /**
     * Enabled guiders sorted by job number, with a placeholder of uid 0 at index 0 after
     * loadGuiders.
     */
    public static List<SdkGuider> guiders;
    public static List<SdkRestaurantArea> restaurantAreas;
    /**
     * This and the two hang receipt fields below are replaced with empty structures by initRamData
     * when config.AppSettings.posType is not 0; with posType 0 the cache is left to
     * HangReceiptDao.
     */
    public static Map<Long, List<Long>> pointMapping;
    public static Map<Long, List<HangReceipt>> hangReceiptMap;
    /**
     * Only enabled tags; loadTicketTagGroups fills this and ticketTagGroups together.
     */
    public static List<SyncUserTicketTag> ticketTags;
    public static List<HangReceipt> hangReceipts;
    public static List<SyncUserTicketTagGroup> ticketTagGroups;
    /**
     * String array read from resources in initRamData.
     */
    public static String[] dstValues;
    public static List<SdkProductBrand> productBrands;
    public static List<KdsBakeResult> bakeResults;
    public static List<SdkCategoryOption> categoryOptions = new ArrayList(16);
    public static Map<Long, List<SdkCategoryOption>> categoryOptionMap = new HashMap(8);
    public static List<SdkCategoryOption> categoryOptionsCopy = new ArrayList(8);
    public static Map<Long, Long> customerPriceMap = new HashMap(16);
    public static ArrayList<Product> productList = new ArrayList(16);
    public static boolean loggedOutFlag = false;
    public static boolean syncing = false;
    public static boolean refreshing = false;
    /**
     * Starts as ROUNDING_FEN and is recomputed in initRamData through initRoundingType;
     * isWipeZeroMode reads it.
     */
    public static RoundingType roundingType = RoundingType.ROUNDING_FEN;
    /**
     * Master list rebuilt from scratch by reloadPayMethods and sorted by orderNum. Its entries are
     * mutated elsewhere, for example enable flags and cleared drive-pay config; checkout and
     * recharge hand callers deepCopy() results instead of these objects.
     */
    public static List<SdkCustomerPayMethod> payMethodsAll = new ArrayList();
    /**
     * Enabled rows from PaymentSwitchDao after loadOnlinePayMethods adjusts their names and flags;
     * the same objects are also in payMethodsAll.
     */
    public static List<SdkCustomerPayMethod> payMethodsOnline = new ArrayList();
    /**
     * Subset of payMethodsOnline whose names contain a client-scan marker, from
     * filterClientScanMethods.
     */
    public static List<SdkCustomerPayMethod> payMethodsInStore = new ArrayList();
    /**
     * deepCopy() of every payMethodsAll entry in final order, then passed to
     * mergeMobilePayMethods, which may reorder it and add a merged entry; getAvailablePayMethods
     * and getFacePayMethods return its own objects.
     */
    public static List<SdkCustomerPayMethod> payMethodsBackup = new ArrayList();
    /**
     * Client-scan methods from the backup, sorted by orderNum.
     */
    public static List<SdkCustomerPayMethod> payMethodsClient = new ArrayList();
    /**
     * Enabled, client-visible in-store methods from the backup, searched by
     * findPreferredPayMethod.
     */
    public static List<SdkCustomerPayMethod> payMethodsScan = new ArrayList();
    /**
     * Rows from loadMainPayMethods, appended to payMethodsAll after the exclusion step.
     */
    public static List<SdkCustomerPayMethod> payMethodsExtra = new ArrayList();
    /**
     * Rows from loadExtraPayMethods, also appended after the exclusion step.
     */
    public static List<SdkCustomerPayMethod> payMethodsOem = new ArrayList();
    public static List<LocalUserPrinter> userPrinters = new ArrayList(0);
    public static List<SdkUserLabelPrinter> labelPrinters = new ArrayList(0);
    public static List<LocalClientPrinter> clientPrinters = new ArrayList(0);
    /**
     * Final list whose contents are cleared by initRamData and updated by sendNetStatusBroadcast,
     * newest insertions first.
     */
    public static final List<DeviceEvent> deviceEvents = new ArrayList();
    public static List<BleDeviceExt> bleDevices = new ArrayList(4);
    public static Integer defaultPosId = 1;
    public static String pendingMessage = null;
    public static long lastSyncTime = 0;
    /**
     * Codes gathered by collectExcludedCodes; here it is only appended to, so codes persist across
     * pay method reloads. Checkout and recharge let these codes through for positive amounts even
     * without the recharge flag, while getAvailablePayMethods with z true leaves them out.
     */
    public static List<Integer> excludedCodes = new ArrayList(4);
    /**
     * Codes whose first matching entry removeExcludedPayCodes drops from payMethodsAll during a
     * reload.
     */
    public static List<Integer> excludePayCodes = new ArrayList(4);
    public static List<PrintEvent> printEvents = new LinkedList();
    /**
     * hasCustomCountRule treats a null value or any DefaultLimits instance as the default rule.
     */
    public static CountRule logger = new DefaultLimits();
    public static ScanHandler dataProvider = new NoopEpcListener();
    public static boolean debugFlag = false;
    public static boolean offlineEnabled = false;
    /**
     * Cleared by resetCashierData.
     */
    public static ValririoMessageData messageData = new ValririoMessageData();
    public static List<Product> productsInCart = new ArrayList(5);
    public static List<SdkProduct> skuProducts = new ArrayList(10);
    public static ArrayList<ProduceProductVo> produceProducts = new ArrayList(8);
    public static HashMap<Long, ArrayList<StockCost>> stockCosts = new HashMap(8);
    public static int activeIndex = -1;
    public static String serverUrl = AppSettings.appVersion;
    public static boolean printerEnabled = true;
    public static List<ThirdPartyDrivePayConfig> drivePayConfigs = new ArrayList();
    public static List<ThirdPartyDrivePayTip> drivePayTips = new ArrayList();
    public static TicketPrinter printerState = new DefaultScaleDevice();
    public static int priceLevel = 1;
    public static ArrayList<DeliverBean> deliverBeans = new ArrayList();
    public static Map<Long, Long> customerPoints = new HashMap();
    public static BigDecimal pendingAmount = BigDecimal.ZERO;
    public static boolean hasPendingRefund = false;
    public static List<Integer> paymentCodes = null;
    public static boolean tableModeOn = false;
    public static List<SyncSelfTakeLocation> selfTakeLocations = null;
    public static boolean printerOnline = false;
    public static long lastOrderTime = 0;
    /**
     * Reset field by field by clearCustomerPointCache, so code holding this same object sees the
     * cleared values.
     */
    public static PointCache pointCache = new PointCache();
    /**
     * Derived by refreshCoastalFlag from the user's address; false until that method runs.
     */
    public static boolean coastalAddress = false;

    /**
     * Keeps the methods whose name contains "posscanclient" or "InStore" and that have both enable
     * and showInClient equal to 1, then orders them by ascending orderNum. reloadPayMethods
     * applies it to payMethodsBackup to build payMethodsScan. Every name must be non-null, since
     * contains is called on it directly.
     */
    public static List<SdkCustomerPayMethod> filterInStorePayMethods(List<SdkCustomerPayMethod> payMethods) {
        List<SdkCustomerPayMethod> result = new ArrayList();
        for (SdkCustomerPayMethod item : payMethods) {
            String name = item.getName();
            if ((name.contains("posscanclient") || name.contains("InStore")) && item.getEnable() == 1 && item.getShowInClient() == 1) {
                result.add(item);
            }
        }
        // Collections.sort is stable, so methods with the same orderNum keep their input order.
        // The comparator subtracts, so orderNum 5 against 100 gives -95 and the 5 sorts first.
        Collections.sort(result, new Comparator<SdkCustomerPayMethod>() {

            @Override
            public int compare(SdkCustomerPayMethod payMethod, SdkCustomerPayMethod payMethod2) {
                return payMethod.getOrderNum() - payMethod2.getOrderNum();
            }
        });
        return result;
    }

    /**
     * Returns attributes grouped by package, with packages in sort order and attributes inside
     * each package by their own sort value. The packages list passed in is sorted in place, so the
     * caller sees it reordered. Attributes whose package uid matches no package in the list are
     * left out of the result, so callers must pass every package they want shown.
     */
    public static <T extends SdkProductAttribute> List<SdkProductAttribute> sortAttributesByPackage(List<SyncProductAttributePackage> packages, final List<T> attributes) {
        Collections.sort(packages, new Comparator<SyncProductAttributePackage>() {

            @Override
            public int compare(SyncProductAttributePackage o1, SyncProductAttributePackage o2) {
                // Packages with an empty sort string go last and two empty ones compare equal;
                // otherwise the strings are parsed as ints and subtracted. Example: sort strings
                // "10", "" and "3" end up ordered 3, 10, then the empty one.
                String sortOrder1 = o1.getSortValue();
                String sortOrder2 = o2.getSortValue();
                boolean empty1 = StringUtil2.isEmpty(sortOrder1);
                boolean empty2 = StringUtil2.isEmpty(sortOrder2);
                if (empty1 && empty2) {
                    return 0;
                }
                if (empty1) {
                    return 1;
                }
                return empty2 ? -1 : AmountUtils.parseIntSafe(o1.getSortValue()) - AmountUtils.parseIntSafe(o2.getSortValue());
            }
        });
        List<SdkProductAttribute> result = new ArrayList<>();
        for (SyncProductAttributePackage pkg : packages) {
            // Each package scans the whole attribute list, so the work grows with packages times
            // attributes.
            List<SdkProductAttribute> group = new ArrayList<>();
            for (T attr : attributes) {
                if (pkg.getUid() == attr.getPackageUid()) {
                    group.add(attr);
                }
            }
            Collections.sort(group, new Comparator<SdkProductAttribute>() {

                @Override
                public int compare(SdkProductAttribute o1, SdkProductAttribute o2) {
                    // Attribute sort values are compared as ints by subtraction: values 2 and 7
                    // place the 2 first.
                    return o1.getSortValue() - o2.getSortValue();
                }
            });
            result.addAll(group);
        }
        for (int i = 0; i < result.size(); i++) {
            Logger2.info("dev--->tag=" + result.get(i).getAttributeName() + "sortorder=" + result.get(i).getSortValue());
        }
        return result;
    }

    /**
     * Maps the saved language setting to a Locale by comparing it, ignoring case, with each
     * candidate's language and country joined with no separator. Locale.TRADITIONAL_CHINESE is
     * zh_TW, so the saved value must read "zhTW"; Locale.ENGLISH has an empty country, so plain
     * "en" matches it. The checks run in order and the first match wins; any other value falls
     * back to Locale.SIMPLIFIED_CHINESE.
     */
    public static Locale getAppLocale() {
        String saved = AppSettings.getLocalLanguage();
        Locale target = Locale.SIMPLIFIED_CHINESE;
        if (saved.equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry())) {
            target = Locale.TRADITIONAL_CHINESE;
        } else if (saved.equalsIgnoreCase(DeviceUtil.hkLocale.getLanguage() + DeviceUtil.hkLocale.getCountry())) {
            target = DeviceUtil.hkLocale;
        } else if (saved.equalsIgnoreCase(Locale.ENGLISH.getLanguage() + Locale.ENGLISH.getCountry())) {
            target = Locale.ENGLISH;
        } else if (saved.equalsIgnoreCase(DeviceUtil.ruLocale.getLanguage() + DeviceUtil.ruLocale.getCountry())) {
            target = DeviceUtil.ruLocale;
        } else if (saved.equalsIgnoreCase(DeviceUtil.ptBrLocale.getLanguage() + DeviceUtil.ptBrLocale.getCountry())) {
            target = DeviceUtil.ptBrLocale;
        } else if (saved.equalsIgnoreCase(DeviceUtil.esLocale.getLanguage() + DeviceUtil.esLocale.getCountry())) {
            target = DeviceUtil.esLocale;
        } else if (saved.equalsIgnoreCase(DeviceUtil.viLocale.getLanguage() + DeviceUtil.viLocale.getCountry())) {
            target = DeviceUtil.viLocale;
        } else if (saved.equalsIgnoreCase(DeviceUtil.jaLocale.getLanguage() + DeviceUtil.jaLocale.getCountry())) {
            target = DeviceUtil.jaLocale;
        } else if (saved.equalsIgnoreCase(DeviceUtil.thLocale.getLanguage() + DeviceUtil.thLocale.getCountry())) {
            target = DeviceUtil.thLocale;
        } else if (saved.equalsIgnoreCase(DeviceUtil.frLocale.getLanguage() + DeviceUtil.frLocale.getCountry())) {
            target = DeviceUtil.frLocale;
        }
        Locale result = target;
        return result;
    }

    /**
     * Sets coastalAddress to whether the user's address contains either of two fixed substrings;
     * with no user or no address the flag is cleared rather than left as it was.
     */
    public static void refreshCoastalFlag() {
        if (sdkUser != null && sdkUser.getAddress() != null) {
            coastalAddress = sdkUser.getAddress().contains("\u6fb3\u95e8") || sdkUser.getAddress().contains("\u6fb3\u9580");
        } else {
            coastalAddress = false;
        }
    }

    /**
     * Reads the enabled rows from PaymentSwitchDao and prepares each for display: every row is
     * marked usable for recharge, known name and code pairs get a string resource and a fixed
     * apiName, and two codes get fixed show names. Some rows are then hidden by setting enable to
     * 3 or 4, which the checkout and recharge filters drop because they keep only enable 1, and
     * codes -700 and -701 are removed.
     */
    public static List<SdkCustomerPayMethod> loadOnlinePayMethods() {
        List<SdkCustomerPayMethod> items = PaymentSwitchDao.getInstance().queryCustomerPayMethods("enable=?", new String[]{"1"});
        for (SdkCustomerPayMethod payment : items) {
            // Set before any name checks, so every online row starts as a recharge option;
            // updatePayMethodsFromSync may later overwrite it from saved settings, since these
            // objects also sit in payMethodsAll.
            payment.setUseForRecharge(1);
            Logger2.info("onlinePayMethod = " + payment.getName());
            // Most of these checks need both the name and the code to match; the client-scan names
            // further down match on name alone.
            if (payment.getName().equals("alipayInStore") && payment.getCode().intValue() == 11) {
                payment.setDisplayNameId(StringIds.alipay);
                payment.setApiName("\u652f\u4ed8\u5b9d");
            }
            if (payment.getName().equals("wxpayInStore") && payment.getCode().intValue() == 13) {
                payment.setDisplayNameId(StringIds.wxpay);
                payment.setApiName("\u5fae\u4fe1");
            }
            if (payment.getName().equals("jdpayInStore") && payment.getCode().intValue() == 12) {
                payment.setDisplayNameId(StringIds.jdpay);
                payment.setApiName("\u4eac\u4e1c\u652f\u4ed8");
            }
            if (payment.getName().equals("posScanJdPay") && payment.getCode().intValue() == 16) {
                payment.setDisplayNameId(StringIds.jdpay);
                payment.setApiName("\u4eac\u4e1c\u652f\u4ed8");
            }
            if (payment.getName().equals("clientScanAliPay")) {
                payment.setDisplayNameId(StringIds.alipay_csb);
                payment.setApiName("\u652f\u4ed8\u5b9d\u4e3b\u626b");
            }
            if (payment.getName().equals("clientScanWxPay")) {
                payment.setDisplayNameId(StringIds.wxpay_csb);
                payment.setApiName("\u5fae\u4fe1\u4e3b\u626b");
            }
            if (payment.getName().equals("clientScanJdPay")) {
                payment.setDisplayNameId(StringIds.jdpay);
                payment.setApiName("\u4eac\u4e1c\u652f\u4ed8");
            }
            if (payment.getName().equals("wxpay.facepay") && payment.getCode().intValue() == -1041) {
                payment.setDisplayNameId(StringIds.wxpay_face);
                payment.setApiName("\u5fae\u4fe1\u5237\u8138");
            }
            // These two codes get fixed English show names, which getPayMethodDisplayName prefers
            // over the string resource.
            if (payment.getCode().intValue() == -1633) {
                payment.setShowName("Adyen Online");
            } else if (payment.getCode().intValue() == -501) {
                payment.setShowName("Card Payment");
            }
            // Names with this prefix that split on dots into exactly three parts take the middle
            // part as apiName; for example prefix.abc.xyz gives abc. Other part counts keep
            // whatever apiName was set earlier.
            if (payment.getName().startsWith("pospalopenpay")) {
                String[] payNames = payment.getName().split("\\.");
                if (payNames.length == 3) {
                    Logger2.debug("dev", ">>>> " + payNames[1]);
                    payment.setApiName(payNames[1]);
                }
            }
            // Names ending in "webpay" or "miniapp" get enable 4 and skip the fallback below, so
            // their apiName may stay null; findPayMethodByApiName skips null apiNames. Any other
            // row still without an apiName falls back to its name.
            if (payment.getName().endsWith("webpay") || payment.getName().endsWith("miniapp")) {
                payment.setEnable(4);
            } else if (payment.getApiName() == null) {
                payment.setApiName(payment.getName());
            }
        }
        // Applies only when enableSaleInfo is on and appType is none of the listed values.
        // Client-scan rows and rows for which isAlipayFacePay() is true then get enable 3, which
        // keeps them out of every list filtered on enable 1.
        if (config.AppSettings.enableSaleInfo && !"elc".equalsIgnoreCase(config.AppSettings.appType) && !"selfRetail".equalsIgnoreCase(config.AppSettings.appType) && !"abcpSelfRetail".equalsIgnoreCase(config.AppSettings.appType) && !"zspotSelfRetail".equalsIgnoreCase(config.AppSettings.appType) && !"guoquanSelfRetail".equalsIgnoreCase(config.AppSettings.appType) && !"selfSale".equalsIgnoreCase(config.AppSettings.appType) && !"zspotSelfSale".equalsIgnoreCase(config.AppSettings.appType) && !"tyro".equalsIgnoreCase(config.AppSettings.appType)) {
            for (SdkCustomerPayMethod payment2 : items) {
                if (payment2.getName().contains("clientScan") || payment2.getName().contains("clientscanpos")) {
                    payment2.setEnable(3);
                }
                if (payment2.isAlipayFacePay()) {
                    payment2.setEnable(3);
                }
            }
        }
        // Removes every row with code -700 or -701 before the list is returned and appended to
        // payMethodsAll.
        removeHiddenPayCodes(items);
        return items;
    }

    /**
     * Returns the first method in payMethodsAll whose apiName equals the argument, or null.
     * Entries with a null apiName are skipped, and the result is the live entry from the master
     * list, so changes to it show up there.
     */
    @Nullable
    public static SdkCustomerPayMethod findPayMethodByApiName(@NonNull String apiName) {
        for (SdkCustomerPayMethod payment : payMethodsAll) {
            String currentApiName = payment.getApiName();
            if (currentApiName != null && currentApiName.equals(apiName)) {
                return payment;
            }
        }
        return null;
    }

    /**
     * Returns the first payMethodsAll entry whose code equals payCode by Integer.equals, or null
     * when payCode is null, the list is empty or nothing matches. Entries with a null code are
     * skipped.
     */
    @Nullable
    public static SdkCustomerPayMethod findPayMethodByCode(@NonNull Integer payCode) {
        if (payCode != null && ListUtil.isNotEmpty(payMethodsAll)) {
            for (SdkCustomerPayMethod payment : payMethodsAll) {
                if (payment.getCode() != null && payment.getCode().equals(payCode)) {
                    return payment;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Resolves a scanned payment code to a method through the saved merge setting and reports
     * through the listener; every path calls exactly one of success or error and then returns. The
     * code is classified by classifyPayCode, the matching method code is read from the setting,
     * and the first payMethodsAll entry with that code goes to success. Example: an 18-digit code
     * starting with 13 classifies as "wexin", so getWxpayMethodCode() is looked up.
     */
    public static void findMergeSettingPayMethod(String payCode, SdkCustomerPayMethod.PayMethodMergeSettingListener payMethodMergeSettingListener) {
        SyncPaymethodMergeSetting mergeSetting = PaymethodMergeSettingDao.getInstance().getMergeSetting();
        if (mergeSetting != null) {
            String payType = classifyPayCode(payCode);
            Integer payMethodCode = null;
            String paymentName = "";
            if ("wexin".equals(payType)) {
                payMethodCode = mergeSetting.getWxpayMethodCode();
                paymentName = "\u5fae\u4fe1";
            } else if ("alipay".equals(payType)) {
                payMethodCode = mergeSetting.getAlipayPayMethodCode();
                paymentName = "\u652f\u4ed8\u5b9d";
            } else if ("unionpay".equals(payType)) {
                payMethodCode = mergeSetting.getUnionpayMethodCode();
                paymentName = "\u94f6\u8054";
            } else {
                payMethodMergeSettingListener.error(ManagerApp.getAppContext().getString(StringIds.payment_code_is_wrong));
                return;
            }
            // A null method code and a code absent from payMethodsAll both report the same
            // unsupported message, filled with the type's fixed display name.
            if (payMethodCode != null && ListUtil.isNotEmpty(payMethodsAll)) {
                for (SdkCustomerPayMethod payment : payMethodsAll) {
                    if (payment.getCode() != null && payment.getCode().equals(payMethodCode)) {
                        payMethodMergeSettingListener.success(payment);
                        return;
                    }
                }
                payMethodMergeSettingListener.error(ManagerApp.getAppContext().getString(StringIds.payment_code_is_not_supported, paymentName));
                return;
            }
            payMethodMergeSettingListener.error(ManagerApp.getAppContext().getString(StringIds.payment_code_is_not_supported, paymentName));
            return;
        }
        // Reached only when no merge setting is stored.
        payMethodMergeSettingListener.error(ManagerApp.getAppContext().getString(StringIds.payment_settings_not_found));
    }

    /**
     * Finds the first payMethodsAll entry with this code and picks its label: a non-empty
     * showName, else the string resource when displayNameId is not 0, else the raw name. With no
     * match it returns the generic other string. Every entry's code must be non-null, since equals
     * is called on it; a null argument simply matches nothing.
     */
    public static String getPayMethodDisplayName(Integer code) {
        for (SdkCustomerPayMethod payMethod : payMethodsAll) {
            if (payMethod.getCode().equals(code)) {
                if (!TextUtils.isEmpty(payMethod.getShowName())) {
                    return payMethod.getShowName();
                }
                return payMethod.getDisplayNameId() != 0 ? ManagerApp.getAppContext().getString(payMethod.getDisplayNameId()) : payMethod.getName();
            }
        }
        return ManagerApp.getAppContext().getString(StringIds.other);
    }

    /**
     * Rebuilds every pay method list from scratch; the order of steps decides which methods get
     * saved settings, which can be excluded and where synced custom methods end up. Built-in
     * methods come first so the code-45 rule below finds the built-in code-3 entry before any
     * other.
     */
    public static void reloadPayMethods() {
        payMethodsAll.clear();
        List<SdkCustomerPayMethod> localPayMethods = buildDefaultPayMethods();
        payMethodsAll.addAll(localPayMethods);
        List<SdkCustomerPayMethod> payMethods = PayMethodSync.loadPayMethods();
        for (SdkCustomerPayMethod payMethod : payMethods) {
            if (payMethod.getCode().intValue() == 45) {
                // Code 45 replaces the built-in union card method
                for (SdkCustomerPayMethod localPayMethod : payMethodsAll) {
                    if (localPayMethod.getCode().intValue() == 3 && localPayMethod.getEnable() != 3) {
                        localPayMethod.setEnable(3);
                        break;
                    }
                }
            }
            // Every synced method is saved to CustomPayMethodTable, whether or not it is added to
            // payMethodsAll below.
            CustomPayMethodTable.getInstance().saveMethod(payMethod);
        }
        // With custom pay position "0" synced methods join the list now and are given saved
        // settings and sorted with the rest; with "1" they are inserted at the front after
        // sorting. Any other value leaves them out of payMethodsAll and of every list derived from
        // it.
        if (ManagerApp.deviceConfig.getCustomPayPosition().equals("0")) {
            payMethodsAll.addAll(payMethods);
        }
        // The online list keeps its own field and is also appended to the master list;
        // payMethodsInStore shares its objects.
        payMethodsOnline = loadOnlinePayMethods();
        payMethodsAll.addAll(payMethodsOnline);
        payMethodsAll.addAll(buildTakeoutPayMethods());
        payMethodsInStore = filterClientScanMethods(payMethodsOnline);
        // Saved settings are applied only to what payMethodsAll holds at this point, so the
        // methods appended later keep their own orderNum and flags.
        updatePayMethodsFromSync();
        // Uses config.AppSettings.posType, not the static posType field of this class.
        if (config.AppSettings.posType != 4) {
            List<SdkCustomerPayMethod> oemPayMethods = loadOemPayMethods();
            payMethodsAll.addAll(oemPayMethods);
        }
        Logger2.info("sdkCustomerPayMethods.size() = " + payMethodsAll.size());
        for (SdkCustomerPayMethod payMethod2 : payMethodsAll) {
            Logger2.info("payMethod OrderNum = " + payMethod2.getOrderNum() + ",name =" + payMethod2.getName() + ", apiName = " + payMethod2.getApiName() + ",enable= " + payMethod2.getEnable());
        }
        // Exclusions run before the rows from loadMainPayMethods and loadExtraPayMethods and the
        // coupon method are appended, so excludePayCodes can never remove those.
        removeExcludedPayCodes();
        payMethodsExtra = loadMainPayMethods();
        payMethodsAll.addAll(payMethodsExtra);
        payMethodsOem = loadExtraPayMethods();
        payMethodsAll.addAll(payMethodsOem);
        // Runs before the sort so the coupon entry is ordered with everything else, and after the
        // other methods are present because it may hide any of them.
        addCouponPayMethod();
        // Methods that updatePayMethodsFromSync found no setting for carry orderNum 100, and the
        // stable sort keeps their relative list order.
        sortPayMethodsByOrder();
        // Position "1" puts the synced custom methods ahead of everything, in their synced order,
        // after sorting.
        if (ManagerApp.deviceConfig.getCustomPayPosition().equals("1")) {
            payMethodsAll.addAll(0, payMethods);
        }
        // The backup is taken only once the list is final, so it includes the front-inserted
        // custom methods and the coupon entry.
        copyPayMethodsToBackup();
        collectExcludedCodes();
        // These two lists are filtered before mergeMobilePayMethods runs on the backup, so they
        // never contain the merged -10004 entry; they share objects with the backup, so enable
        // changes made by the merge are visible through them.
        payMethodsClient = filterClientScanSorted(payMethodsBackup);
        payMethodsScan = filterInStorePayMethods(payMethodsBackup);
        mergeMobilePayMethods(payMethodsBackup);
    }

    /**
     * Returns every row of CustomerPointPaySwitchDao unfiltered; reloadPayMethods stores the
     * result in payMethodsOem.
     */
    public static List<SdkCustomerPayMethod> loadExtraPayMethods() {
        return CustomerPointPaySwitchDao.INSTANCE.queryList(null, null);
    }

    /**
     * Chooses the in-store method for a payment type as returned by classifyPayCode, searching
     * payMethodsScan in passes. In the first pass of each type the earliest method matching any of
     * its conditions wins, not the method matching the first condition; later passes run only when
     * earlier ones found nothing. Returns null when payMethodsScan is empty, the type is "other"
     * or nothing matches.
     */
    public static SdkCustomerPayMethod findPreferredPayMethod(String payCode) {
        if (payMethodsScan.size() > 0) {
            // For "wexin": first an in-store name, a "posscanclient" with channel Wxpay, or a
            // "posscanclient" with channel Anypay lacking a fixed name fragment; then any name
            // with another fragment or "wxpay"; then any "posscanclient". Example: a list holding
            // only a "posscanclient" method with channel Alipay is still returned by the third
            // pass.
            if ("wexin".equals(payCode)) {
                for (SdkCustomerPayMethod payMethod2 : payMethodsScan) {
                    if (payMethod2.getName().contains("wxpayInStore")) {
                        return payMethod2;
                    }
                    if (payMethod2.getName().contains("posscanclient") && "Wxpay".equalsIgnoreCase(payMethod2.getPayChannel())) {
                        return payMethod2;
                    }
                    if (payMethod2.getName().contains("posscanclient") && "Anypay".equalsIgnoreCase(payMethod2.getPayChannel()) && !payMethod2.getName().contains("\u652f\u4ed8\u5b9d")) {
                        return payMethod2;
                    }
                }
                for (SdkCustomerPayMethod payMethod3 : payMethodsScan) {
                    if (payMethod3.getName().contains("\u5fae\u4fe1") || payMethod3.getName().contains("wxpay")) {
                        return payMethod3;
                    }
                }
                for (SdkCustomerPayMethod payMethod4 : payMethodsScan) {
                    if (payMethod4.getName().contains("posscanclient")) {
                        return payMethod4;
                    }
                }
            } else if ("alipay".equals(payCode)) {
                for (SdkCustomerPayMethod payMethod5 : payMethodsScan) {
                    if (payMethod5.getName().contains("alipayInStore")) {
                        return payMethod5;
                    }
                    if (payMethod5.getName().contains("posscanclient") && "Alipay".equalsIgnoreCase(payMethod5.getPayChannel())) {
                        return payMethod5;
                    }
                    if (payMethod5.getName().contains("posscanclient") && "Anypay".equalsIgnoreCase(payMethod5.getPayChannel()) && !payMethod5.getName().contains("\u5fae\u4fe1")) {
                        return payMethod5;
                    }
                }
                for (SdkCustomerPayMethod payMethod6 : payMethodsScan) {
                    if (payMethod6.getName().contains("\u652f\u4ed8\u5b9d") || payMethod6.getName().contains("alipay")) {
                        return payMethod6;
                    }
                }
                for (SdkCustomerPayMethod payMethod7 : payMethodsScan) {
                    if (payMethod7.getName().contains("posscanclient")) {
                        return payMethod7;
                    }
                }
            } else if ("unionpay".equals(payCode)) {
                for (SdkCustomerPayMethod payMethod8 : payMethodsScan) {
                    if (payMethod8.getName().contains("posscanclient") && ("Unpay".equalsIgnoreCase(payMethod8.getPayChannel()) || "Anypay".equalsIgnoreCase(payMethod8.getPayChannel()))) {
                        return payMethod8;
                    }
                }
                for (SdkCustomerPayMethod payMethod9 : payMethodsScan) {
                    if (payMethod9.getName().contains("\u94f6\u8054\u626b\u7801") || payMethod9.getName().contains("\u94f6\u8054\u652f\u4ed8") || payMethod9.getName().contains("\u9f99\u652f\u4ed8") || payMethod9.getName().contains("\u4e91\u95ea\u4ed8")) {
                        return payMethod9;
                    }
                }
                for (SdkCustomerPayMethod payMethod10 : payMethodsScan) {
                    if (payMethod10.getName().contains("posscanclient")) {
                        return payMethod10;
                    }
                }
            } else if ("bestpay".equals(payCode)) {
                for (SdkCustomerPayMethod payMethod11 : payMethodsScan) {
                    if (payMethod11.getCode().intValue() == -1051) {
                        return payMethod11;
                    }
                }
            } else if ("dcep".equals(payCode)) {
                for (SdkCustomerPayMethod payMethod12 : payMethodsScan) {
                    if ("Dceppay".equalsIgnoreCase(payMethod12.getPayChannel())) {
                        return payMethod12;
                    }
                }
                for (SdkCustomerPayMethod payMethod13 : payMethodsScan) {
                    if (payMethod13.getName().contains("\u6570\u5b57\u4eba\u6c11\u5e01")) {
                        return payMethod13;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the customer price record for a product, only when customerPriceEnabled is on and both
     * arguments are non-null; otherwise null. A record keyed to this customer with category 0
     * wins. Without one, a customer with no category or category uid 0 gets a new record holding
     * the sell price, while a customer with a real category gets that category's record or null.
     * So a categorised customer without a category price gets null, not the sell price.
     */
    public static SyncProductCustomerPrice getCustomerProductPrice(SdkProduct product, SdkCustomer customer) {
        SyncProductCustomerPrice result;
        if (config.AppSettings.customerPriceEnabled && product != null && customer != null) {
            SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
            long customerUid = customer.getUid();
            long productUid = product.getUid();
            SyncProductCustomerPrice price = ProductCustomerPriceDao.getInstance().findPrice(productUid, 0L, customerUid);
            if (price != null) {
                result = price;
            } else if (customerCategory == null || customerCategory.getUid() == 0) {
                SyncProductCustomerPrice result2 = new SyncProductCustomerPrice();
                result2.setPrice(product.getSellPrice());
                result2.setProductUid(productUid);
                result = result2;
            } else {
                SyncProductCustomerPrice category = ProductCustomerPriceDao.getInstance().findPrice(productUid, customerCategory.getUid(), 0L);
                result = category != null ? category : null;
            }
            return result;
        }
        return null;
    }

    /**
     * Computes the unit price a customer pays. The start value is the product's customerPrice when
     * ProductDao holds a customer price for it, else the sell price; with no product it is zero. A
     * null customer or one with uid 0 keeps that start value.
     */
    public static BigDecimal getProductPriceForCustomer(SdkCustomer customer, SdkProduct product) {
        BigDecimal price = BigDecimal.ZERO;
        if (product != null) {
            price = ProductDao.getInstance().getCustomerPrice(product.getUid()) == null ? product.getSellPrice() : product.getCustomerPrice();
            if (customer != null && customer.getUid() != 0) {
                // Discounted products ignore price records and use sellPrice times the discount
                // percent times 0.01, taking the category discount when the category uid is above
                // 0. Example: sellPrice 20 and discount 85 give about 17. The factor is new
                // BigDecimal(0.01d), which is not exactly 0.01, so the result has many decimal
                // places and is not rounded here.
                if (product.getIsCustomerDiscount() == 1) {
                    if (customer.getSdkCustomerCategory() != null && customer.getSdkCustomerCategory().getUid() > 0) {
                        price = product.getSellPrice().multiply(customer.getSdkCustomerCategory().getDiscount()).multiply(new BigDecimal(0.01d));
                    } else {
                        price = product.getSellPrice().multiply(customer.getDiscount()).multiply(new BigDecimal(0.01d));
                    }
                } else {
                    // Non-discounted products take the price record when one exists; a null record
                    // leaves the start value.
                    SyncProductCustomerPrice syncProductCustomerPrice = getCustomerProductPrice(product, customer);
                    if (syncProductCustomerPrice != null) {
                        price = syncProductCustomerPrice.getPrice();
                    }
                }
            }
        }
        return price;
    }

    /**
     * Collects methods whose name contains "clientScan" or "clientscanpos" in input order, with no
     * enable check; filterClientScanSorted applies an enable check to the second marker and sorts.
     */
    public static List<SdkCustomerPayMethod> filterClientScanMethods(List<SdkCustomerPayMethod> items) {
        List<SdkCustomerPayMethod> result = new ArrayList<>();
        for (SdkCustomerPayMethod item : items) {
            String name = item.getName();
            if (name.contains("clientScan")) {
                result.add(item);
            }
            if (name.contains("clientscanpos")) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Builds the hard-coded methods that head payMethodsAll. Entries with enable 1 are offered at
     * checkout and recharge; those with enable 3 or 4 stay in payMethodsAll for lookups by code,
     * such as getPayMethodDisplayName, but every filter requiring enable 1 drops them.
     */
    public static List<SdkCustomerPayMethod> buildDefaultPayMethods() {
        List<SdkCustomerPayMethod> methods = new ArrayList<>();
        SdkCustomerPayMethod cashMethod = new SdkCustomerPayMethod();
        cashMethod.setName("\u73b0\u91d1");
        cashMethod.setDisplayNameId(StringIds.pay_type_cash);
        cashMethod.setApiName("\u73b0\u91d1");
        cashMethod.setCode(1);
        cashMethod.setEnable(1);
        cashMethod.setUseForRecharge(1);
        cashMethod.setShowInClient(1);
        methods.add(cashMethod);
        // The stored value method comes from buildStoredValueMethod with code 2; checkout and
        // recharge give code 2 its own gift-package rule.
        methods.add(buildStoredValueMethod());
        SdkCustomerPayMethod unionPayMethod = new SdkCustomerPayMethod();
        unionPayMethod.setName("\u94f6\u8054\u5361");
        unionPayMethod.setDisplayNameId(StringIds.pay_type_uion);
        unionPayMethod.setApiName("\u94f6\u8054\u5361");
        unionPayMethod.setCode(3);
        unionPayMethod.setEnable(1);
        unionPayMethod.setUseForRecharge(1);
        unionPayMethod.setShowInClient(1);
        methods.add(unionPayMethod);
        // The code -600 method is added only in wholesale trade; checkout and recharge skip code
        // -600 regardless.
        if (IndustryChecks.isWholesaleTrade()) {
            SdkCustomerPayMethod billMethod = new SdkCustomerPayMethod();
            billMethod.setName("\u6302\u8d26");
            billMethod.setDisplayNameId(StringIds.pay_type_hanging);
            billMethod.setApiName("\u6302\u8d26");
            billMethod.setCode(-600);
            billMethod.setEnable(1);
            billMethod.setUseForRecharge(1);
            billMethod.setShowInClient(1);
            methods.add(billMethod);
        }
        // Checkout and recharge skip code 48, and getAvailablePayMethods offers it only with z
        // false and an enabled prepaid card rule.
        SdkCustomerPayMethod prepaidCardMethod = new SdkCustomerPayMethod();
        prepaidCardMethod.setName("\u9884\u4ed8\u5361");
        prepaidCardMethod.setDisplayNameId(StringIds.pay_type_prepaidcard);
        prepaidCardMethod.setApiName("\u9884\u4ed8\u5361");
        prepaidCardMethod.setCode(48);
        prepaidCardMethod.setEnable(1);
        prepaidCardMethod.setUseForRecharge(1);
        prepaidCardMethod.setShowInClient(1);
        methods.add(prepaidCardMethod);
        SdkCustomerPayMethod sqtPayMethod = new SdkCustomerPayMethod();
        if (config.AppSettings.appType.equals("koolpos")) {
            sqtPayMethod.setName("\u6536\u94f6\u901a");
            sqtPayMethod.setDisplayNameId(StringIds.pay_type_koolpos);
            sqtPayMethod.setApiName("\u6536\u94f6\u901a");
            sqtPayMethod.setCode(20);
        } else if (config.AppSettings.appType.equals("cesller")) {
            sqtPayMethod.setName("\u7b2c\u4e09\u65b9\u652f\u4ed8");
            sqtPayMethod.setDisplayNameId(StringIds.pay_type_tp);
            sqtPayMethod.setApiName("\u7b2c\u4e09\u65b9\u652f\u4ed8");
            sqtPayMethod.setCode(3);
            sqtPayMethod.setEnable(1);
            methods.add(sqtPayMethod);
        }
        // Codes 4 and 19 start with enable 4; getAvailablePayMethods still offers code 19 in some
        // modes despite that.
        SdkCustomerPayMethod passProductMethod = new SdkCustomerPayMethod();
        passProductMethod.setName("\u6b21\u5361");
        passProductMethod.setDisplayNameId(StringIds.pay_type_pass_product);
        passProductMethod.setApiName("\u6b21\u5361");
        passProductMethod.setCode(4);
        passProductMethod.setEnable(4);
        methods.add(passProductMethod);
        SdkCustomerPayMethod goodsCardMethod = new SdkCustomerPayMethod();
        goodsCardMethod.setName("\u8d2d\u7269\u5361");
        goodsCardMethod.setDisplayNameId(StringIds.pay_type_shopping_card);
        goodsCardMethod.setApiName("\u8d2d\u7269\u5361");
        goodsCardMethod.setCode(19);
        goodsCardMethod.setEnable(4);
        methods.add(goodsCardMethod);
        // From here to code -119 every method starts hidden with enable 3;
        // updatePayMethodsFromSync copies other fields but never enable.
        SdkCustomerPayMethod netCashMethod = new SdkCustomerPayMethod();
        netCashMethod.setName("\u7f51\u5e97\u73b0\u91d1");
        netCashMethod.setDisplayNameId(StringIds.pay_type_estore_cash);
        netCashMethod.setApiName("\u7f51\u5e97\u73b0\u91d1");
        netCashMethod.setCode(6);
        netCashMethod.setEnable(3);
        methods.add(netCashMethod);
        SdkCustomerPayMethod netMemberMethod = new SdkCustomerPayMethod();
        netMemberMethod.setName("\u7f51\u5e97\u4f1a\u5458\u50a8\u503c");
        netMemberMethod.setDisplayNameId(StringIds.pay_type_estore_customer);
        netMemberMethod.setApiName("\u7f51\u5e97\u4f1a\u5458\u50a8\u503c");
        netMemberMethod.setCode(7);
        netMemberMethod.setEnable(3);
        methods.add(netMemberMethod);
        SdkCustomerPayMethod netAlipayMethod = new SdkCustomerPayMethod();
        netAlipayMethod.setName("\u7f51\u5e97\u652f\u4ed8\u5b9d");
        netAlipayMethod.setDisplayNameId(StringIds.pay_type_estore_alipay);
        netAlipayMethod.setApiName("\u7f51\u5e97\u652f\u4ed8\u5b9d");
        netAlipayMethod.setCode(8);
        netAlipayMethod.setEnable(3);
        methods.add(netAlipayMethod);
        SdkCustomerPayMethod netWechatMethod = new SdkCustomerPayMethod();
        netWechatMethod.setName("\u7f51\u5e97\u5fae\u4fe1");
        netWechatMethod.setDisplayNameId(StringIds.pay_type_estore_weixin);
        netWechatMethod.setApiName("\u7f51\u5e97\u5fae\u4fe1");
        netWechatMethod.setCode(17);
        netWechatMethod.setEnable(3);
        methods.add(netWechatMethod);
        SdkCustomerPayMethod pointExchangeMethod = new SdkCustomerPayMethod();
        pointExchangeMethod.setName("\u79ef\u5206\u5151\u6362");
        pointExchangeMethod.setDisplayNameId(StringIds.customer_point_exchange_product_discount);
        pointExchangeMethod.setApiName("\u79ef\u5206\u5151\u6362");
        pointExchangeMethod.setCode(9);
        pointExchangeMethod.setEnable(3);
        methods.add(pointExchangeMethod);
        SdkCustomerPayMethod pointExchangeMoneyMethod = new SdkCustomerPayMethod();
        pointExchangeMoneyMethod.setName("\u79ef\u5206\u62b5\u73b0");
        pointExchangeMoneyMethod.setDisplayNameId(StringIds.customer_point_exchange_money_discount);
        pointExchangeMoneyMethod.setApiName("\u79ef\u5206\u62b5\u73b0");
        pointExchangeMoneyMethod.setCode(10);
        pointExchangeMoneyMethod.setEnable(3);
        methods.add(pointExchangeMoneyMethod);
        SdkCustomerPayMethod predeterminedAmountMethod = new SdkCustomerPayMethod();
        predeterminedAmountMethod.setName("\u9884\u5b9a\u91d1");
        predeterminedAmountMethod.setDisplayNameId(StringIds.prepay_amount);
        predeterminedAmountMethod.setApiName("\u9884\u5b9a\u91d1");
        predeterminedAmountMethod.setCode(54);
        predeterminedAmountMethod.setEnable(3);
        methods.add(predeterminedAmountMethod);
        SdkCustomerPayMethod exchangeItemMethod = new SdkCustomerPayMethod();
        exchangeItemMethod.setName("\u9000\u6362\u8d27");
        exchangeItemMethod.setDisplayNameId(StringIds.exchange_item);
        exchangeItemMethod.setApiName("\u9000\u6362\u8d27");
        exchangeItemMethod.setCode(-119);
        exchangeItemMethod.setEnable(3);
        methods.add(exchangeItemMethod);
        // One appType gets two extra hidden surcharge methods, codes -5012 and -506.
        if ("tyro".equals(config.AppSettings.appType)) {
            SdkCustomerPayMethod tyroSurchargeMethod = new SdkCustomerPayMethod();
            tyroSurchargeMethod.setName("Card Surcharge");
            tyroSurchargeMethod.setApiName("Card Surcharge");
            tyroSurchargeMethod.setCode(-5012);
            tyroSurchargeMethod.setEnable(3);
            methods.add(tyroSurchargeMethod);
            SdkCustomerPayMethod adyenPayMethod = new SdkCustomerPayMethod();
            adyenPayMethod.setName("Adyen Online Surcharge");
            adyenPayMethod.setApiName("Adyen Online Surcharge");
            adyenPayMethod.setCode(-506);
            adyenPayMethod.setEnable(3);
            methods.add(adyenPayMethod);
        }
        // The hidden built-in -2903 method is added only when the paymentswitch table has no
        // enabled row for that code.
        String miniAppPaySql = "payMethodCode=? AND enable=1";
        String[] miniAppPayArgs = {"-2903"};
        if (DatabaseHelper.countRows("paymentswitch", miniAppPaySql, miniAppPayArgs) == 0) {
            SdkCustomerPayMethod miniAppPayMethod = new SdkCustomerPayMethod();
            miniAppPayMethod.setName("\u661f\u8fb0\u4ed8\u5fae\u4fe1\u5c0f\u7a0b\u5e8f\u652f\u4ed8");
            miniAppPayMethod.setDisplayNameId(StringIds.valririo_wx_mini_app_pay);
            miniAppPayMethod.setApiName("\u661f\u8fb0\u4ed8\u5fae\u4fe1\u5c0f\u7a0b\u5e8f\u652f\u4ed8");
            miniAppPayMethod.setCode(-2903);
            miniAppPayMethod.setEnable(3);
            methods.add(miniAppPayMethod);
        }
        return methods;
    }

    /**
     * Formats names with prices, joined by "/", using getAttributeName(false).
     */
    public static StringBuffer joinAttributeNames(List<? extends SdkProductAttribute> attributes) {
        return buildAttributeText(attributes, true, "/", false);
    }

    /**
     * Same as joinAttributeNames, except the caller chooses whether prices are shown.
     */
    public static StringBuffer joinAttributeNamesWithPrice(List<? extends SdkProductAttribute> attributes, boolean withPrice) {
        return buildAttributeText(attributes, withPrice, "/", false);
    }

    /**
     * Builds display text for selected attributes. Attributes with a uid are re-read from
     * ProductAttributeDao and their packages collected once each; uid 0 attributes are used as
     * given and placed after the sorted ones. Attributes whose row is missing, or whose package is
     * not found, are left out.
     */
    public static StringBuffer buildAttributeText(List<? extends SdkProductAttribute> attributes, boolean withPrice, String separator, boolean enabled) {
        StringBuffer buffer = new StringBuffer(20);
        if (ListUtil.isEmpty(attributes)) {
            return buffer;
        }
        List<SdkProductAttribute> withoutPackage = new ArrayList<>();
        List<SdkProductAttribute> withPackage = new ArrayList<>();
        List<SyncProductAttributePackage> packages = new ArrayList<>();
        for (SdkProductAttribute attribute : attributes) {
            if (attribute.getUid() != 0) {
                ArrayList<SdkProductAttribute> attributeList = ProductAttributeDao.getInstance().query("uid=?", new String[]{"" + attribute.getUid()});
                if (attributeList.size() > 0) {
                    SdkProductAttribute attr = attributeList.get(0);
                    // Only the selected quantity is carried over from the caller's object; names,
                    // values and sort order come from the stored row.
                    attr.setSelectedQty(attribute.getSelectedQty());
                    withPackage.add(attr);
                    ArrayList<SyncProductAttributePackage> packageList = ProductAttributePackageTable.getInstance().queryList("uid=?", new String[]{"" + attr.getPackageUid()});
                    if (packageList.size() > 0) {
                        SyncProductAttributePackage pkg = packageList.get(0);
                        // Each package is kept once so its attributes are not emitted twice; this
                        // depends on the package class's equals.
                        if (!packages.contains(pkg)) {
                            packages.add(pkg);
                        }
                    }
                }
            } else {
                withoutPackage.add(attribute);
            }
        }
        // Attributes without a uid follow the package-sorted ones in their given order.
        List<SdkProductAttribute> sorted = sortAttributesByPackage(packages, withPackage);
        sorted.addAll(withoutPackage);
        if (ListUtil.isNotEmpty(sorted)) {
            int size = sorted.size();
            for (int i = 0; i < size; i++) {
                SdkProductAttribute currentAttribute = sorted.get(i);
                String suffix = "";
                // With enabled true the text comes from
                // ProductPropertyUtils.readAttributeProperty, and an attribute with no property
                // value is skipped entirely, separator included; otherwise the stored name is
                // used. Either text passes through ProductUtilKt.wrapBidi.
                if (!withPrice) {
                    if (enabled) {
                        String value = ProductPropertyUtils.readAttributeProperty(currentAttribute);
                        if (value != null) {
                            buffer.append(ProductUtilKt.wrapBidi(value));
                        } else {
                            continue;
                        }
                    } else {
                        buffer.append(ProductUtilKt.wrapBidi(currentAttribute.getAttributeName(false)));
                    }
                } else {
                    // Zero adds no suffix; a positive or negative value adds the currency symbol
                    // and formatted amount in brackets.
                    BigDecimal attributeValue = new BigDecimal(currentAttribute.getAttributeValue());
                    if (attributeValue.signum() == 1) {
                        suffix = "(" + DeviceUtil.currencySymbol + AmountUtils.formatDefault(attributeValue) + ")";
                    } else if (attributeValue.signum() == -1) {
                        suffix = "(" + DeviceUtil.currencySymbol + AmountUtils.formatDefault(attributeValue) + ")";
                    }
                    if (enabled) {
                        String value = ProductPropertyUtils.readAttributeProperty(currentAttribute);
                        if (value != null) {
                            buffer.append(ProductUtilKt.wrapBidi(value) + suffix);
                        } else {
                            continue;
                        }
                    } else {
                        buffer.append(ProductUtilKt.wrapBidi(currentAttribute.getAttributeName(false)) + suffix);
                    }
                }
                // Quantities above 1 add "X" and the count. Example with prices: "Large" worth 2
                // at quantity 2 and "Hot" worth 0, joined by "/", give Large(S2)X2/Hot, where S is
                // DeviceUtil.currencySymbol and 2 is printed by AmountUtils.formatDefault.
                if (currentAttribute.getSelectedQty() > 1) {
                    buffer.append("X");
                    buffer.append(currentAttribute.getSelectedQty());
                }
                if (i != size - 1) {
                    buffer.append(separator);
                }
            }
        }
        return buffer;
    }

    /**
     * Builds nine fixed methods with codes 39, 40, 41, -193, -1014, -30000, -1666, -1700 and 68.
     * All start with enable 0 and no displayNameId, so selection lists drop them and
     * getPayMethodDisplayName falls back to their name when showName is empty.
     */
    public static List<SdkCustomerPayMethod> buildTakeoutPayMethods() {
        List<SdkCustomerPayMethod> methods = new ArrayList<>(3);
        SdkCustomerPayMethod meituanTakeoutMethod = new SdkCustomerPayMethod();
        meituanTakeoutMethod.setName("\u7f8e\u56e2\u5916\u5356");
        meituanTakeoutMethod.setApiName("\u7f8e\u56e2\u5916\u5356");
        meituanTakeoutMethod.setCode(39);
        meituanTakeoutMethod.setEnable(0);
        methods.add(meituanTakeoutMethod);
        SdkCustomerPayMethod elemeTakeoutMethod = new SdkCustomerPayMethod();
        elemeTakeoutMethod.setName("\u997f\u4e86\u4e48\u5916\u5356");
        elemeTakeoutMethod.setApiName("\u997f\u4e86\u4e48\u5916\u5356");
        elemeTakeoutMethod.setCode(40);
        elemeTakeoutMethod.setEnable(0);
        methods.add(elemeTakeoutMethod);
        SdkCustomerPayMethod baiduTakeoutMethod = new SdkCustomerPayMethod();
        baiduTakeoutMethod.setName("\u767e\u5ea6\u5916\u5356");
        baiduTakeoutMethod.setApiName("\u767e\u5ea6\u5916\u5356");
        baiduTakeoutMethod.setCode(41);
        baiduTakeoutMethod.setEnable(0);
        methods.add(baiduTakeoutMethod);
        SdkCustomerPayMethod kouBeiTakeoutMethod = new SdkCustomerPayMethod();
        kouBeiTakeoutMethod.setName("\u53e3\u7891\u5916\u5356");
        kouBeiTakeoutMethod.setApiName("\u53e3\u7891\u5916\u5356");
        kouBeiTakeoutMethod.setCode(-193);
        kouBeiTakeoutMethod.setEnable(0);
        methods.add(kouBeiTakeoutMethod);
        SdkCustomerPayMethod eLeMaiTakeoutMethod = new SdkCustomerPayMethod();
        eLeMaiTakeoutMethod.setName("\u997f\u767e\u96f6\u552e");
        eLeMaiTakeoutMethod.setApiName("\u997f\u767e\u96f6\u552e");
        eLeMaiTakeoutMethod.setCode(-1014);
        eLeMaiTakeoutMethod.setEnable(0);
        methods.add(eLeMaiTakeoutMethod);
        SdkCustomerPayMethod douYinTakeoutMethod = new SdkCustomerPayMethod();
        douYinTakeoutMethod.setName("\u6296\u97f3\u5916\u5356");
        douYinTakeoutMethod.setApiName("\u6296\u97f3\u5916\u5356");
        douYinTakeoutMethod.setCode(-30000);
        douYinTakeoutMethod.setEnable(0);
        methods.add(douYinTakeoutMethod);
        SdkCustomerPayMethod jdTakeoutMethod = new SdkCustomerPayMethod();
        jdTakeoutMethod.setName("\u4eac\u4e1c\u79d2\u9001");
        jdTakeoutMethod.setApiName("\u4eac\u4e1c\u79d2\u9001");
        jdTakeoutMethod.setCode(-1666);
        jdTakeoutMethod.setEnable(0);
        methods.add(jdTakeoutMethod);
        SdkCustomerPayMethod douyinHourTakeoutMethod = new SdkCustomerPayMethod();
        douyinHourTakeoutMethod.setName("\u6296\u97f3\u5c0f\u65f6\u8fbe");
        douyinHourTakeoutMethod.setApiName("\u6296\u97f3\u5c0f\u65f6\u8fbe");
        douyinHourTakeoutMethod.setCode(-1700);
        douyinHourTakeoutMethod.setEnable(0);
        methods.add(douyinHourTakeoutMethod);
        SdkCustomerPayMethod lvxiangTakeoutMethod = new SdkCustomerPayMethod();
        lvxiangTakeoutMethod.setName("\u7ff1\u8c61");
        lvxiangTakeoutMethod.setApiName("\u7ff1\u8c61");
        lvxiangTakeoutMethod.setCode(68);
        lvxiangTakeoutMethod.setEnable(0);
        methods.add(lvxiangTakeoutMethod);
        return methods;
    }

    /**
     * Returns the cached unit name, or null for a null or 0 uid or an unknown unit; productUnits
     * must already be loaded by loadProductUnits.
     */
    public static String getUnitName(Long unitUid) {
        SyncProductUnit syncProductUnit;
        if (unitUid == null || unitUid.longValue() == 0 || (syncProductUnit = productUnits.get(unitUid)) == null) {
            return null;
        }
        return syncProductUnit.getName();
    }

    /**
     * Variant of buildAttributeText for stored item attributes: each item's row is looked up by
     * productAttributeUid, and items whose row or package is missing are dropped. Names come from
     * getAttributeName(), entries are joined by commas, and there is no quantity suffix or uid-0
     * path; prices, when asked for, use the same bracketed format.
     */
    public static StringBuffer buildItemAttributeText(List<ItemAttribute> items, boolean withPrice) {
        StringBuffer buffer = new StringBuffer(20);
        if (ListUtil.isEmpty(items)) {
            return buffer;
        }
        List<SdkProductAttribute> attributes = new ArrayList<>();
        List<SyncProductAttributePackage> packages = new ArrayList<>();
        for (ItemAttribute item : items) {
            ArrayList<SdkProductAttribute> productAttributeList = ProductAttributeDao.getInstance().query("uid=?", new String[]{"" + item.getProductAttributeUid()});
            if (productAttributeList.size() > 0) {
                SdkProductAttribute attr = productAttributeList.get(0);
                attributes.add(attr);
                ArrayList<SyncProductAttributePackage> packageList = ProductAttributePackageTable.getInstance().queryList("uid=?", new String[]{"" + attr.getPackageUid()});
                if (packageList.size() > 0) {
                    SyncProductAttributePackage pkg = packageList.get(0);
                    if (!packages.contains(pkg)) {
                        packages.add(pkg);
                    }
                }
            }
        }
        List<SdkProductAttribute> sorted = sortAttributesByPackage(packages, attributes);
        if (ListUtil.isNotEmpty(sorted)) {
            int size = sorted.size();
            for (int i = 0; i < size; i++) {
                SdkProductAttribute attr2 = sorted.get(i);
                if (!withPrice) {
                    buffer.append(attr2.getAttributeName());
                } else {
                    BigDecimal attrValue = new BigDecimal(attr2.getAttributeValue());
                    String tag = "";
                    if (attrValue.signum() == 1) {
                        tag = "(" + DeviceUtil.currencySymbol + AmountUtils.formatDefault(attrValue) + ")";
                    } else if (attrValue.signum() == -1) {
                        tag = "(" + DeviceUtil.currencySymbol + AmountUtils.formatDefault(attrValue) + ")";
                    }
                    buffer.append(attr2.getAttributeName() + tag);
                }
                if (i != size - 1) {
                    buffer.append(",");
                }
            }
        }
        return buffer;
    }

    /**
     * Reports whether userOption's balanceWipeMode matches any RoundingType other than NONE. The
     * loop does not stop early, so if several types share a typeValue the last one wins.
     */
    public static boolean isSpecialMode() {
        RoundingType mode = RoundingType.NONE;
        if (userOption != null) {
            for (RoundingType rt : RoundingType.values()) {
                if (rt.getTypeValue() == userOption.getBalanceWipeMode()) {
                    mode = rt;
                }
            }
        }
        return mode != RoundingType.NONE;
    }

    /**
     * With enableSaleInfo on, the answer comes from isAdvancedModeCheck; otherwise the advanced
     * flag or posMode 4 or 5 decides.
     */
    public static boolean isAdvancedMode() {
        if (config.AppSettings.enableSaleInfo) {
            return isAdvancedModeCheck();
        }
        return config.AppSettings.advancedModeEnabled || config.AppSettings.posMode == 4 || config.AppSettings.posMode == 5;
    }

    /**
     * Adds the code of each payMethodsAll entry for which PayMethodUtilsKt.isPaxOrTyro is true,
     * skipping codes already present.
     */
    private static void collectExcludedCodes() {
        for (SdkCustomerPayMethod payMethodAll : payMethodsAll) {
            if (PayMethodUtilsKt.isPaxOrTyro(payMethodAll) && !excludedCodes.contains(payMethodAll.getCode())) {
                excludedCodes.add(payMethodAll.getCode());
            }
        }
    }

    /**
     * True only when a cashier is logged in and its authFrontend is 1.
     */
    public static boolean isLoginCashierFrontendAuth() {
        return (cashierData == null || cashierData.getLoginCashier() == null || cashierData.getLoginCashier().getAuthFrontend() != 1) ? false : true;
    }

    /**
     * Rebuilds usbInfos from saved and connected devices. With a valid account, devices reported
     * as removed are first deleted from PrinterDao, then saved rows are loaded and connected
     * devices not already saved are appended, matched by equals. Without a valid account an
     * existing list is left alone and only a null list is created from the connected devices.
     */
    public static void loadUsbInfos() {
        List<SdkUsbInfo> mo = ManagerApp.deviceConfig.getUsbInfos();
        if (valririoAccount != null && valririoAccount.isCorrect()) {
            for (SdkUsbInfo usbInfo : ManagerApp.deviceConfig.getRemovedUsbInfos()) {
                PrinterDao.getInstance().deletePrinterByName(usbInfo);
            }
            List<SdkUsbInfo> usbInfosLoad = PrinterDao.getInstance().queryPrinters(null, null);
            usbInfos = new ArrayList();
            usbInfos.addAll(usbInfosLoad);
            if (ListUtil.isNotEmpty(mo)) {
                if (ListUtil.isNotEmpty(usbInfosLoad)) {
                    // Add only the connected devices that are not saved yet
                    for (SdkUsbInfo usbInfo2 : mo) {
                        if (!usbInfosLoad.contains(usbInfo2)) {
                            usbInfos.add(usbInfo2);
                        }
                    }
                } else {
                    usbInfos.addAll(mo);
                }
            }
        } else if (usbInfos == null) {
            usbInfos = new ArrayList();
            if (ManagerApp.deviceConfig.getUsbInfos() != null) {
                usbInfos.addAll(mo);
            }
        }
    }

    /**
     * Auth uid 222220 is answered from the cashier's authBackend flag instead of hasAuth; every
     * other uid goes to hasAuth. No logged-in cashier means false.
     */
    public static boolean hasCashierAuth(long authUid) {
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return false;
        }
        if (authUid == 222220) {
            return cashierData.getLoginCashier().getAuthBackend() == 1;
        }
        return cashierData.getLoginCashier().hasAuth(authUid);
    }

    /**
     * Refills payMethodsBackup with deepCopy() of each payMethodsAll entry in its current order;
     * reloadPayMethods calls it after the final sort and insertions.
     */
    private static void copyPayMethodsToBackup() {
        payMethodsBackup.clear();
        for (SdkCustomerPayMethod payMethodAll : payMethodsAll) {
            payMethodsBackup.add(payMethodAll.deepCopy());
        }
    }

    /**
     * Loads the first stored point rule. Exchange products are queried only when point exchange is
     * enabled with type 2 or 3; otherwise, and when there is no rule, pointExchangeProducts
     * becomes an empty list so callers can iterate it without a null check.
     */
    public static void loadCustomerPointRule() {
        List<CustomerPointRule> rules = CustomerPointRuleDao.getInstance().queryRules(null, null);
        if (!rules.isEmpty()) {
            customerPointRule = rules.get(0);
            if (customerPointRule.getEnablePointExchange() == 1 && (customerPointRule.getPointExchangeType() == 2 || customerPointRule.getPointExchangeType() == 3)) {
                pointExchangeProducts = CustomerPointExchangeProductDao.getInstance().queryExchangeProducts(null, null);
                return;
            } else {
                pointExchangeProducts = new ArrayList();
                return;
            }
        }
        pointExchangeProducts = new ArrayList();
    }

    /**
     * Zeroes the shift's running totals, resets the revolving amount to the configured value, sets
     * the login time to now, restarts the order sequence and reloads work date and shift id from
     * AppSettings. cashierData must be non-null and its ticket and recharge payment lists must
     * exist; the prepay list is optional. Changes are saved through CashierData.saveCashierData()
     * and messageData is cleared.
     */
    public static void resetCashierData() {
        cashierData.setSaleAmount(BigDecimal.ZERO);
        List<CashierTicketPayment> payments = cashierData.getCashierTicketPayments();
        for (CashierTicketPayment payment : payments) {
            payment.setAmount(BigDecimal.ZERO);
        }
        cashierData.setChargeAmount(BigDecimal.ZERO);
        cashierData.setChargeCashAmount(BigDecimal.ZERO);
        cashierData.setChargeUnionAmount(BigDecimal.ZERO);
        cashierData.setChargeAlipayAmount(BigDecimal.ZERO);
        cashierData.setChargeWxPayAmount(BigDecimal.ZERO);
        cashierData.setRevolvingAmount(AppSettings.getClerkRevolving());
        cashierData.setBackAmount(BigDecimal.ZERO);
        cashierData.setOddNum(0);
        cashierData.setGiftAmount(BigDecimal.ZERO);
        cashierData.setOnlinePayAmount(BigDecimal.ZERO);
        cashierData.setBuyPassProductCashAmount(BigDecimal.ZERO);
        cashierData.setCreditAmount(BigDecimal.ZERO);
        cashierData.setLoginDatetime(DateUtil.getNowDateTime());
        OrderSerial.resetSequence();
        cashierWorkDate = AppSettings.getClerkLast();
        shiftId = AppSettings.getBysMarkNo();
        List<CashierTicketPayment> rechargePayments = cashierData.getRechargePayments();
        for (CashierTicketPayment payment2 : rechargePayments) {
            payment2.setAmount(BigDecimal.ZERO);
        }
        if (cashierData.getPrepayPayments() != null && cashierData.getPrepayPayments().size() > 0) {
            List<CashierTicketPayment> prepayPayments = cashierData.getPrepayPayments();
            for (CashierTicketPayment payment3 : prepayPayments) {
                payment3.setAmount(BigDecimal.ZERO);
            }
        }
        CashierData.saveCashierData();
        messageData.clear();
    }

    /**
     * Rebuilds productUnits keyed by unit uid, sized to the row count; a duplicate uid keeps the
     * last row read.
     */
    public static void loadProductUnits() {
        List<SyncProductUnit> units = ProductUnitDao.getInstance().queryUnits(null, null);
        productUnits = new HashMap<>(units.size());
        for (SyncProductUnit unit : units) {
            productUnits.put(unit.getUid(), unit);
        }
    }

    /**
     * Points DBHelper at the app database and registers a cache data provider that logs promotion
     * data to AppLogger as JSON and whose pass product validator trims candidate pass products
     * against those already checked in the current sale.
     */
    public static void initDataProvider() {
        DBHelper.setDatabase(DatabaseHelper.getDatabase());
        AndroidDataProvider cacheProvider = new CacheDataProvider() {
            // Each non-empty JSON result is logged with a prefix embedding methodType and
            // dataType; nothing is logged when serialization yields null.
            @Override
            public void logData(Integer methodType, long dataType, Object data) {
                String logValue = serializeToJson(data);
                if (logValue != null && logValue.length() > 0) {
                    String prefix = String.format("demo-promotion:userId:%s:customerUid:%s: ", methodType, Long.valueOf(dataType));
                    AppLogger.getInstance().saveLog(new SdkLog(prefix + logValue, 0));
                }
            }

            // Serializes with the shared Gson instance; null input, and any exception (which is
            // logged), give null.
            @Override
            public String serializeToJson(Object data) {
                if (data == null) {
                    return null;
                }
                try {
                    return JsonUtil.getGson().toJson(data);
                } catch (Exception e) {
                    Logger2.error("demo-promotionLog", e.getMessage(), e);
                    return null;
                }
            }
        };
        cacheProvider.setPassProductValidator(new PassProductValidator() {

            // Returns the candidates unchanged when the current sale has no checked pass products;
            // session and its sellingData must be non-null. Otherwise each candidate is matched
            // with the first checked entry of the same customer pass product uid, and unmatched
            // candidates pass through as they are.
            @Override
            public List<PassProduct> validate(List<PassProduct> passProducts) {
                if (ListUtil.isEmpty(session.sellingData.checkedPassProducts)) {
                    return passProducts;
                }
                ArrayList<PassProduct> returnPassProducts = new ArrayList<>(passProducts.size());
                for (PassProduct item : passProducts) {
                    boolean filter = false;
                    for (CheckedPassProduct product : session.sellingData.checkedPassProducts) {
                        if (item.getCustomerPassProductUid() != product.getPassProduct().getCustomerPassProductUid()) {
                            continue;
                        }
                        SyncCustomerPassProduct syncCustomerPassProduct = CustomerPassProductDao.getInstance().getByUid(product.getPassProduct().getCustomerPassProductUid());
                        if (syncCustomerPassProduct != null) {
                            // The candidate's actual price is replaced in place by the stored
                            // customer pass product's buy price when that record exists.
                            item.setActualPrice(syncCustomerPassProduct.getBuyPrice());
                        }
                        filter = true;
                        // Usage limit type 0 keeps the candidate as is; a limited one is kept only
                        // when the checked entry's canUse is 1, otherwise it is dropped.
                        if (item.getUsageLimitType() == 0) {
                            returnPassProducts.add(item);
                        } else if (product.getCanUse() == 1) {
                            // Cap the available times by what is left in the current counting period
                            int leftCount = product.getPassProduct().getUsageLimitTimes().intValue() - product.getUseTimesFromCountStartTime();
                            // Example: usage limit 10 with 7 uses since the count start leaves 3,
                            // so availableTimes 5 becomes 3 while 2 stays 2.
                            if (item.getAvailableTimes() > leftCount) {
                                item.setAvailableTimes(leftCount);
                            }
                            returnPassProducts.add(item);
                        }
                        break;
                    }
                    if (!filter) {
                        returnPassProducts.add(item);
                    }
                }
                return returnPassProducts;
            }
        });
        DataProviderManager.setDataProvider(cacheProvider);
    }

    /**
     * Clears the coupon and point totals in pointCache without replacing the object.
     */
    public static void clearCustomerPointCache() {
        PointCache pointCache2 = pointCache;
        pointCache2.coupon = null;
        pointCache2.pointAmount = 0L;
        pointCache2.pointCount = 0L;
    }

    /**
     * Sets roundingType. A positive config.AppSettings.shopDisplayMode overrides the user option:
     * 1 MEDIAN_DOWN, 2 MEDIAN, 3 MEDIAN_UP, 4 THREE_HALF_DOWN, any other positive value NONE. Zero
     * or below defers to getRoundingType with the given option, the only use of the parameter.
     */
    public static void initRoundingType(SyncUserOption userOption2) {
        roundingType = RoundingType.NONE;
        int balanceWipeMode = config.AppSettings.shopDisplayMode;
        if (balanceWipeMode > 0) {
            if (balanceWipeMode != 1) {
                if (balanceWipeMode != 2) {
                    if (balanceWipeMode != 3) {
                        if (balanceWipeMode == 4) {
                            roundingType = RoundingType.THREE_HALF_DOWN;
                        }
                    } else {
                        roundingType = RoundingType.MEDIAN_UP;
                    }
                } else {
                    roundingType = RoundingType.MEDIAN;
                }
            } else {
                roundingType = RoundingType.MEDIAN_DOWN;
            }
        } else {
            roundingType = getRoundingType(userOption2);
        }
    }

    /**
     * Picks a rounding type from the user option flags in fixed priority: fen rounding, jiao
     * rounding, yuan rounding, wipe-zero fen, wipe-zero jiao, each taken when its flag is 1. Only
     * when none is set does balanceWipeMode decide, matched by typeValue with the last match
     * winning. A null option or no match gives NONE. Example: fen and yuan flags both 1 give
     * ROUNDING_FEN.
     */
    public static RoundingType getRoundingType(SyncUserOption userOption2) {
        RoundingType roundingType2 = RoundingType.NONE;
        if (userOption2 != null) {
            if (userOption2.getBalanceRoundingFen() == 1) {
                roundingType2 = RoundingType.ROUNDING_FEN;
            } else if (userOption2.getBalanceRoundingJiao() == 1) {
                roundingType2 = RoundingType.ROUNDING_JIAO;
            } else if (userOption2.getBalanceRoundingYuan() == 1) {
                roundingType2 = RoundingType.ROUNDING_YUAN;
            } else if (userOption2.getBalanceWipeZeroFen() == 1) {
                roundingType2 = RoundingType.WIPE_ZERO_FEN;
            } else if (userOption2.getBalanceWipeZeroJiao() == 1) {
                roundingType2 = RoundingType.WIPE_ZERO_JIAO;
            } else {
                for (RoundingType rt : RoundingType.values()) {
                    if (rt.getTypeValue() == userOption2.getBalanceWipeMode()) {
                        roundingType2 = rt;
                    }
                }
            }
        }
        return roundingType2;
    }

    /**
     * Loads all ticket tag groups and the enabled tags, drops empty groups, and appends at most
     * one default group with uid 0 when any enabled tag has group uid 0. getGroupUid() must be
     * non-null on every tag, since longValue is called on it.
     */
    public static void loadTicketTagGroups() {
        ticketTagGroups = UserTicketTagGroupDao.getInstance().queryGroups(null, null);
        ticketTags = UserTicketTagDao.getInstance().queryTags("enable=?", new String[]{"1"});
        // Drop groups that have no enabled tag
        for (int i = ticketTagGroups.size() - 1; i >= 0; i--) {
            SyncUserTicketTagGroup group = ticketTagGroups.get(i);
            boolean exist = false;
            for (SyncUserTicketTag tag : ticketTags) {
                if (tag.getGroupUid().longValue() == group.getUid()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                ticketTagGroups.remove(i);
            }
        }
        // Tags without a group go into a default group
        for (SyncUserTicketTag tag2 : ticketTags) {
            if (tag2.getGroupUid().longValue() != 0) {
                continue;
            }
            SyncUserTicketTagGroup ticketTagGroup = new SyncUserTicketTagGroup();
            ticketTagGroup.setUid(0L);
            ticketTagGroup.setName(ManagerApp.getAppContext().getString(StringIds.default_str));
            ticketTagGroup.setIsRequired((short) 0);
            ticketTagGroup.setGroupType(DeviceUtil.zeroShort);
            ticketTagGroups.add(ticketTagGroup);
            break;
        }
    }

    /**
     * For each printer image with a non-empty path, checks for the file under
     * StoragePaths.imageDir and, if absent, starts a new thread that downloads base URL plus path
     * to that file. Threads are not joined, so the method returns before downloads finish, and a
     * still-missing file is downloaded again on the next call. Does nothing while printerImages is
     * null.
     */
    public static void loadPrinterImages() {
        if (printerImages != null) {
            for (SdkPrinterImage printerImage : printerImages) {
                String imagePath = printerImage.getImagePath();
                if (!TextUtils.isEmpty(imagePath)) {
                    final String local = StoragePaths.imageDir + imagePath;
                    Logger2.debug("dev", " >>> " + local);
                    if (!TextUtils.isEmpty(local) && new File(local).exists()) {
                        Logger2.debug("dev", printerImage.getImageName() + "has existed!!!");
                    } else {
                        final String url = ApiConfig.getBaseUrl() + imagePath;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                Logger2.debug("dev", "PicManager load printer image success!!!");
                                BitmapScaler.download(url, local);
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * Loads the in-memory caches from the database and resources; the flag z is only logged.
     * Rounding is set first from the userOption field, so it should be assigned before this call,
     * and printerImages is queried before loadPrinterImages reads it. productTag is refreshed only
     * when enableMemberCoupon is on and otherwise keeps its earlier value.
     */
    public static void initRamData(boolean z) {
        Logger2.info("RamStatic intRamData reInit = " + z);
        AppLogger.getInstance().logMessage("intRamData() start");
        Context context = ManagerApp.getAppContext();
        initRoundingType(userOption);
        restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
        // A posType other than 0 starts with empty hang receipt structures; posType 0 hands the
        // cache to HangReceiptDao, reloading it when any restaurant area exists and initialising
        // it otherwise.
        if (config.AppSettings.posType != 0) {
            pointMapping = new HashMap();
            hangReceiptMap = new LinkedHashMap();
            hangReceipts = new LinkedList();
        } else if (restaurantAreas.size() > 0) {
            HangReceiptDao.getInstance().reloadCache();
        } else {
            HangReceiptDao.getInstance().initCache();
        }
        loadGuiders();
        dstValues = context.getResources().getStringArray(AttrIds.dst_values);
        passProducts = PassProductTable.getInstance().getPassProducts();
        promotionCoupons = PromotionCouponTable.getInstance().findCoupons(null, null);
        loadCustomerPointRule();
        pointExchangeAmounts = CustomerPointExchangeAmountTable.getInstance().queryExchangeAmounts(null, null);
        userPrinters = UserPrinterTable.getInstance().getAllPrinters();
        userPrinter = UserPrinterTable.getInstance().getDefaultPrinter();
        labelPrinters = UserLabelPrinterTable.getInstance().queryPrinters(null, null);
        clientPrinters = PrinterTable.INSTANCE.queryPrinters(null, null);
        promotionOptions = PromotionOptionPackageTable.getInstance().queryOptionPackages(null, null);
        discardReasons = DiscardReasonTable.getInstance().queryReasons("enable=?", new String[]{"1"});
        loadProductUnits();
        String now = DateUtil.getNowDateTime();
        // Only enabled ads whose optional start and end bound the current time are kept; a null
        // bound is open.
        secondScreenAds = SecondScreenAdDao.getInstance().querySecondScreenAds("enabled=? AND (startDateTime IS NULL OR startDateTime<=?) AND (endDateTime IS NULL OR endDateTime>=?)", new String[]{"1", now, now});
        printerImages = PrinterImageDao.getInstance().queryImages(null, null);
        attributePackages = ProductAttributePackageTable.getInstance().queryList(null, null);
        bleDevices = BleDeviceTable.INSTANCE.queryDevices(null, null);
        Logger2.info("RamStatic.productAttributePackages = " + attributePackages);
        loadPrinterImages();
        loadTicketTagGroups();
        initDataProvider();
        reloadPayMethods();
        productBrands = ProductBrandDao.getInstance().queryBrands(null, null);
        belonger = AppSettings.getBelonger();
        pendingCount = AppSettings.getDefaultHangMarkNo();
        selfTakeLocations = SelfTakeLocationTable.instance.queryLocations(null, null);
        // Events are cleared on each load, so earlier status entries do not survive a reload.
        deviceEvents.clear();
        if (config.AppSettings.enableMemberCoupon) {
            productTag = ProductTagTable.getInstance().findNamedTag();
        }
        AppLogger.getInstance().logMessage("intRamData() end");
    }

    /**
     * Applies saved UserFixedPayMethodDao settings to every method now in payMethodsAll, matching
     * by code: showInClient, useForRecharge, surcharge, orderNum and useBuyGiftpackage come from
     * the first matching saved row. Codes are compared by intValue, so no code on either side may
     * be null.
     */
    public static final void updatePayMethodsFromSync() {
        List<SdkCustomerPayMethod> fixedList = UserFixedPayMethodDao.getInstance().query(null, null);
        for (SdkCustomerPayMethod payMethodAll : payMethodsAll) {
            boolean has = false;
            Iterator<SdkCustomerPayMethod> it = fixedList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                SdkCustomerPayMethod payMethod = it.next();
                if (payMethodAll.getCode().intValue() == payMethod.getCode().intValue()) {
                    payMethodAll.setShowInClient(payMethod.getShowInClient());
                    payMethodAll.setUseForRecharge(payMethod.getUseForRecharge());
                    payMethodAll.setSurcharge(payMethod.getSurcharge());
                    payMethodAll.setOrderNum(payMethod.getOrderNum());
                    payMethodAll.setUseBuyGiftpackage(payMethod.getUseBuyGiftpackage());
                    has = true;
                    break;
                }
            }
            // Methods without a saved setting go to the end
            if (!has) {
                // Code 48 without a saved row borrows the orderNum saved for code 2 when
                // enableSaleInfo is on in a bakery industry or posMode is 6, falling back to 100.
                // Example: code 2 saved with orderNum 3 gives code 48 orderNum 3, and the stable
                // sort keeps it after the built-in code-2 method, which comes earlier in the list.
                if (48 == payMethodAll.getCode().intValue()) {
                    if ((config.AppSettings.enableSaleInfo && IndustryChecks.isBakeryIndustry()) || config.AppSettings.posMode == 6) {
                        ArrayList<SdkCustomerPayMethod> items = UserFixedPayMethodDao.getInstance().query("code=?", new String[]{"2"});
                        if (ListUtil.isNotEmpty(items)) {
                            payMethodAll.setOrderNum(items.get(0).getOrderNum());
                        } else {
                            payMethodAll.setOrderNum(100);
                        }
                    } else {
                        payMethodAll.setOrderNum(100);
                    }
                } else {
                    payMethodAll.setOrderNum(100);
                }
            }
        }
    }

    /**
     * Returns the default quantity to add for a product, starting at 1. For wholesale trade with a
     * sale customer, the customer price record is looked up and stored on the product, and a
     * baseQuantity above 1 replaces the default. Then, with no userOption or stock below zero
     * allowed, a stock strictly between 0 and 1 overrides it. Example: baseQuantity 5 gives 5, but
     * stock 0.4 with stockBelowZero 1 gives 0.4.
     */
    public static BigDecimal getProductStockDecimal(SdkProduct sdkProduct) {
        BigDecimal enough = BigDecimal.ONE;
        if (!(session.sellingData.customer == null || sdkProduct == null || !IndustryChecks.isWholesaleTrade())) {
            SyncProductCustomerPrice price = getCustomerProductPrice(sdkProduct, session.sellingData.customer);
            sdkProduct.setProductCustomerPrice(price);
            if (!(price == null || price.getBaseQuantity() == null)) {
                enough = BigDecimal.ONE.compareTo(price.getBaseQuantity()) < 0 ? price.getBaseQuantity() : BigDecimal.ONE;
            }
        }
        if (userOption == null || userOption.getStockBelowZero() == 1) {
            // A fractional stock below one becomes the default quantity
            BigDecimal stock = sdkProduct.getStock();
            if (stock != null && stock.compareTo(BigDecimal.ZERO) > 0 && stock.compareTo(BigDecimal.ONE) < 0) {
                enough = stock;
            }
        }
        return enough;
    }

    /**
     * Classifies a scanned payment code by length and prefix; empty codes and lengths outside 16
     * to 24 give "other". Checks run in order: prefixes 25 to 30 give "alipay"; length 18 with
     * prefixes 10 to 15 gives "wexin"; length 19 starting 62 gives "unionpay"; length 18 starting
     * 51 gives "bestpay"; length 19 starting 01 gives "dcep". Example: "134567890123456789" is 18
     * long with prefix 13, so "wexin"; dropping its last digit gives "other".
     */
    public static String classifyPayCode(String payCode) {
        if (StringUtil2.isNotEmpty(payCode) && payCode.length() >= 16 && payCode.length() <= 24) {
            if (payCode.startsWith("25") || payCode.startsWith("26") || payCode.startsWith("27") || payCode.startsWith("28") || payCode.startsWith("29") || payCode.startsWith("30")) {
                return "alipay";
            }
            if (payCode.length() == 18 && (payCode.startsWith("10") || payCode.startsWith("11") || payCode.startsWith("12") || payCode.startsWith("13") || payCode.startsWith("14") || payCode.startsWith("15"))) {
                return "wexin";
            }
            if (payCode.length() == 19 && payCode.startsWith("62")) {
                return "unionpay";
            }
            if (payCode.startsWith("51") && payCode.length() == 18) {
                return "bestpay";
            }
            if (payCode.startsWith("01") && payCode.length() == 19) {
                return "dcep";
            }
        }
        return "other";
    }

    /**
     * Returns enabled CouponPaySwitchTable rows with paySubNumber 0; reloadPayMethods stores them
     * in payMethodsExtra.
     */
    public static List<SdkCustomerPayMethod> loadMainPayMethods() {
        return CouponPaySwitchTable.instance.queryList("enable=? AND paySubNumber=0", new String[]{"1"});
    }

    /**
     * True for any classification except "other".
     */
    public static boolean isKnownPayCode(String payCode) {
        return !"other".equals(classifyPayCode(payCode));
    }

    /**
     * Null when no cashier is logged in.
     */
    public static String getLoginCashierName() {
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return null;
        }
        return cashierData.getLoginCashier().getName();
    }

    /**
     * True only when the saved language equals "zhTW" ignoring case, the same test getAppLocale
     * uses for Locale.TRADITIONAL_CHINESE.
     */
    public static boolean isTraditionalChinese() {
        if (!AppSettings.getLocalLanguage().equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry())) {
            return false;
        }
        return true;
    }

    /**
     * Null when no cashier is logged in.
     */
    public static String getLoginJobNumber() {
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return null;
        }
        return cashierData.getLoginCashier().getJobNumber();
    }

    /**
     * 0 when no cashier is logged in.
     */
    public static long getLoginCashierUid() {
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return 0L;
        }
        return cashierData.getLoginCashier().getUid();
    }

    /**
     * For each code in excludePayCodes, removes only the first payMethodsAll entry with that code;
     * a second entry with the same code stays. Example: excludePayCodes [3] with two code-3
     * methods removes just the earlier one.
     */
    public static final void removeExcludedPayCodes() {
        for (Integer payCode2 : excludePayCodes) {
            int payCode = payCode2.intValue();
            Logger2.info("loadCustomerPayments excludePayCode = " + payCode);
            for (int i = 0; i < payMethodsAll.size(); i++) {
                if (payMethodsAll.get(i).getCode().intValue() == payCode) {
                    payMethodsAll.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Adds the coupon payment method, code -201, to payMethodsAll. When enabled coupons count
     * their amount in use and name a custom pay method, each method whose code text equals such a
     * name is hidden with enable 3, and an enabled coupon method is appended unless one already
     * exists. With no such coupons a hidden coupon method is appended.
     */
    public static void addCouponPayMethod() {
        String couponAllSql = "countAmountInUse=1 AND couponIncomeCustomPaymethod IS NOT NULL AND enable=1";
        List<SdkPromotionCoupon> couponList = PromotionCouponTable.getInstance().findCoupons(couponAllSql, null);
        if (ListUtil.isNotEmpty(couponList)) {
            boolean existCouponPayMethod = false;
            for (SdkCustomerPayMethod payMethodAll : payMethodsAll) {
                if (payMethodAll.getCode().intValue() == -201) {
                    existCouponPayMethod = true;
                }
                // Methods that count coupon income are hidden
                for (SdkPromotionCoupon coupon : couponList) {
                    // The coupon names the method by code as text, so method code 7 matches the
                    // string "7"; the inner loop stops at the first matching coupon.
                    if (!TextUtils.isEmpty(coupon.getCouponIncomeCustomPaymethod()) && coupon.getCouponIncomeCustomPaymethod().equals(String.valueOf(payMethodAll.getCode()))) {
                        payMethodAll.setEnable(3);
                        break;
                    }
                }
                Logger2.info("dev payMethod:" + payMethodAll.getName() + ", enable:" + payMethodAll.getEnable());
            }
            if (!existCouponPayMethod) {
                SdkCustomerPayMethod couponPayMethod = buildCouponMethod(false);
                payMethodsAll.add(couponPayMethod);
                return;
            }
            return;
        } else {
            SdkCustomerPayMethod couponPayMethod2 = buildCouponMethod(true);
            payMethodsAll.add(couponPayMethod2);
            return;
        }
    }

    /**
     * Appends deepCopy() of each qualifying payMethodsAll entry to rechargeMethods and returns
     * that same list. Code 2 qualifies only when enabled, split pay is on and useBuyGiftpackage is
     * 1. Codes -600, 48, 15, 14, -1100, "clientscanpos" names and the three flagged method types
     * never qualify. Others need enable 1 and useForRecharge 1, except that for a positive amount
     * a code in excludedCodes also qualifies. Example: an enabled excluded code with
     * useForRecharge 0 is offered for amount 10 but not 0.
     */
    public static List<SdkCustomerPayMethod> getRechargePayMethods(BigDecimal rechargeAmount, List<SdkCustomerPayMethod> rechargeMethods, boolean flag) {
        for (SdkCustomerPayMethod payMethod : payMethodsAll) {
            SdkCustomerPayMethod payMethodCopy = payMethod.deepCopy();
            Integer methodCode = payMethodCopy.getCode();
            Integer useForRecharge = payMethodCopy.getUseForRecharge();
            int useFlag = payMethodCopy.getEnable();
            if (methodCode.intValue() != 2) {
                if (methodCode.intValue() != -600 && methodCode.intValue() != 48 && methodCode.intValue() != 15 && methodCode.intValue() != 14 && methodCode.intValue() != -1100 && !payMethodCopy.isWxFacePay() && !payMethodCopy.getName().contains("clientscanpos") && !payMethodCopy.isAdyenPay() && !payMethodCopy.isPaxPosLink()) {
                    if (rechargeAmount.compareTo(BigDecimal.ZERO) > 0) {
                        if ((excludedCodes.contains(methodCode) || (useForRecharge != null && useForRecharge.intValue() == 1)) && useFlag == 1) {
                            rechargeMethods.add(payMethodCopy);
                        }
                    } else if (useForRecharge != null && useForRecharge.intValue() == 1 && useFlag == 1) {
                        rechargeMethods.add(payMethodCopy);
                    }
                }
            } else if (useFlag == 1 && config.AppSettings.enableOrderSplitPay && payMethodCopy.getUseBuyGiftpackage() != null && payMethodCopy.getUseBuyGiftpackage().intValue() == 1) {
                rechargeMethods.add(payMethodCopy);
            }
        }
        // Merging runs on the copies, then everything not at enable 1 is removed, which drops the
        // two methods the merge hid in favour of the merged -10004 entry, and also any disabled
        // entries the caller passed in.
        mergeMobilePayMethods(rechargeMethods);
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
     * Loads enabled guiders, sorts them by job number as text, so "10" sorts before "9", and
     * inserts a uid-0 placeholder named with the null_str resource at index 0.
     */
    public static void loadGuiders() {
        guiders = GuiderDao.getInstance().queryGuiders("enable=?", new String[]{"1"});
        Collections.sort(guiders, new Comparator<SdkGuider>() {
            @Override
            public int compare(SdkGuider sdkGuider01, SdkGuider sdkGuider02) {
                return sdkGuider01.getJobNumber().compareTo(sdkGuider02.getJobNumber());
            }
        });
        SdkGuider guider0 = new SdkGuider(0L);
        guider0.setName(ManagerApp.getAppContext().getString(StringIds.null_str));
        guider0.setJobNumber(ManagerApp.getAppContext().getString(StringIds.null_str));
        guiders.add(0, guider0);
    }

    /**
     * Like getRechargePayMethods, but it clears the third-party drive pay config on each
     * payMethodsAll entry before copying, excludes union pay error codes unless a pay config
     * exists for them, and requires ThirdPartyPayCheckKt.checkPayMethodEnabled on the copy.
     * Results are appended to checkoutMethods, which is returned.
     */
    public static List<SdkCustomerPayMethod> getCheckoutPayMethods(BigDecimal checkoutAmount, List<SdkCustomerPayMethod> checkoutMethods, boolean needReset, String checkoutPayType) {
        for (SdkCustomerPayMethod payMethod : payMethodsAll) {
            payMethod.clearThirdPartyDrivePayConfig();
            SdkCustomerPayMethod payMethodCopy = payMethod.deepCopy();
            Integer methodCode = payMethodCopy.getCode();
            Integer useForRecharge = payMethodCopy.getUseForRecharge();
            int enable = payMethodCopy.getEnable();
            if (methodCode.intValue() != 2) {
                if (methodCode.intValue() != -600 && methodCode.intValue() != 48 && methodCode.intValue() != 15 && methodCode.intValue() != 14 && methodCode.intValue() != -1100 && !payMethodCopy.isWxFacePay() && !payMethodCopy.getName().contains("clientscanpos") && !payMethodCopy.isAdyenPay() && !payMethodCopy.isPaxPosLink() && (!EvmeFenUtils.isUnionPayErrorCode(payMethodCopy.getCode()) || EvmeFenUtils.hasPayConfig(payMethodCopy.getCode()))) {
                    if (ThirdPartyPayCheckKt.checkPayMethodEnabled(payMethodCopy)) {
                        if (checkoutAmount.compareTo(BigDecimal.ZERO) > 0) {
                            if ((excludedCodes.contains(methodCode) || (useForRecharge != null && useForRecharge.intValue() == 1)) && enable == 1) {
                                checkoutMethods.add(payMethodCopy);
                            }
                        } else if (useForRecharge != null && useForRecharge.intValue() == 1 && enable == 1) {
                            checkoutMethods.add(payMethodCopy);
                        }
                    }
                }
            } else if (enable == 1 && config.AppSettings.enableOrderSplitPay && payMethodCopy.getUseBuyGiftpackage() != null && payMethodCopy.getUseBuyGiftpackage().intValue() == 1) {
                checkoutMethods.add(payMethodCopy);
            }
        }
        // Restrict to the given comma separated pay codes when any of them match
        if (!TextUtils.isEmpty(checkoutPayType)) {
            // Example: checkoutPayType "1,2" keeps only the methods with codes 1 and 2, in their
            // existing order; "999" matches nothing and leaves the list as it was.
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
        // As in the recharge path, merge first, then remove everything not at enable 1.
        mergeMobilePayMethods(checkoutMethods);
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
     * Applies getAppLocale to the given context's resources, then refreshes
     * DeviceUtil.emptyStrings from the barcode formats and sets the currency symbol. Position 0
     * takes the symbol from ClickGuard for the app context; any other value indexes the
     * currency_symbol array from the updated resources, and an index past its end throws.
     * Configuration.setLocale needs API level 17, which the annotation declares.
     */
    @TargetApi(17)
    public static void loadLocalLanguage(Context targetContext) {
        Resources res = targetContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(getAppLocale());
        Logger2.info("loadLocalLanguage densityDpi = " + conf.densityDpi);
        res.updateConfiguration(conf, dm);
        DeviceUtil.emptyStrings = ScaleBarcodeUtil.getBarcodeFormats();
        int currencySymbolIndex = AppSettings.getCurrencySymbolPosition();
        if (currencySymbolIndex == 0) {
            DeviceUtil.currencySymbol = ClickGuard.getCurrencySymbol(ManagerApp.getAppContext());
        } else {
            DeviceUtil.currencySymbol = res.getStringArray(AttrIds.currency_symbol)[currencySymbolIndex];
        }
    }

    /**
     * Builds the stored value method with code 2, enabled for checkout, recharge and the client
     * view; buildDefaultPayMethods adds it second.
     */
    public static SdkCustomerPayMethod buildStoredValueMethod() {
        SdkCustomerPayMethod storedValuePayMethod = new SdkCustomerPayMethod();
        storedValuePayMethod.setName("\u50a8\u503c\u5361");
        storedValuePayMethod.setDisplayNameId(StringIds.pay_type_customer);
        storedValuePayMethod.setApiName("\u50a8\u503c\u5361");
        storedValuePayMethod.setCode(2);
        storedValuePayMethod.setEnable(1);
        storedValuePayMethod.setUseForRecharge(1);
        storedValuePayMethod.setShowInClient(1);
        return storedValuePayMethod;
    }

    // Merges the configured WeChat and Alipay methods into one mobile payment entry
    // and keeps the in-store scan methods (codes 14 and 15) next to it.
    public static void mergeMobilePayMethods(List<SdkCustomerPayMethod> checkoutPayments) {
        // With enableSaleInfo on the merge is skipped and the list stays unchanged.
        if (config.AppSettings.enableSaleInfo) {
            return;
        }
        String mobilePaymentName = ManagerApp.getAppContext().getString(StringIds.mobile_payment);
        // Without a stored merge setting both codes are -1, so no method counts as found unless
        // its code is -1, and the list is then left unchanged.
        SyncPaymethodMergeSetting paymethodMergeSetting = PaymethodMergeSettingDao.getInstance().getMergeSetting();
        int weixinCode;
        int alipayCode;
        if (paymethodMergeSetting != null) {
            weixinCode = paymethodMergeSetting.getWxpayMethodCode();
            alipayCode = paymethodMergeSetting.getAlipayPayMethodCode();
            if (!TextUtils.isEmpty(paymethodMergeSetting.getShowName())) {
                mobilePaymentName = paymethodMergeSetting.getShowName();
            }
        } else {
            weixinCode = -1;
            alipayCode = -1;
        }
        BigDecimal alipaySurcharge = BigDecimal.ZERO;
        BigDecimal mobilePaymentSurcharge = alipaySurcharge;
        SdkCustomerPayMethod payInstoreAlipayPayMethod = null;
        SdkCustomerPayMethod payInstoreWeixinPayMethod = null;
        SdkCustomerPayMethod scanWeixinPayMethod = null;
        SdkCustomerPayMethod scanAlipayPayMethod = null;
        int payInstoreWeixinIndex = -1;
        boolean foundAlipay = false;
        boolean foundWeixin = false;
        int weixinIndex = -1;
        int payInstoreAlipayIndex = -1;
        int alipayIndex = -1;
        BigDecimal weixinPaySurcharge = mobilePaymentSurcharge;
        // One pass records where the configured methods and the code 14 and 15 methods sit. Only
        // entries with enable 1 and showInClient 1 count as found, while codes 14 and 15 are
        // recorded whatever their flags. When both setting codes are equal one method fills both
        // roles, and the merged surcharge ends up as that of the last configured method seen.
        for (int i = 0; i < checkoutPayments.size(); i++) {
            SdkCustomerPayMethod currentPayMethod = checkoutPayments.get(i);
            if (currentPayMethod.getEnable() == 1 && currentPayMethod.getShowInClient() == 1) {
                if (currentPayMethod.getCode().intValue() == weixinCode) {
                    mobilePaymentSurcharge = currentPayMethod.getSurcharge();
                    weixinPaySurcharge = currentPayMethod.getSurcharge();
                    if (weixinCode == alipayCode) {
                        mobilePaymentSurcharge = currentPayMethod.getSurcharge();
                        alipaySurcharge = currentPayMethod.getSurcharge();
                        scanWeixinPayMethod = currentPayMethod;
                        scanAlipayPayMethod = currentPayMethod;
                        weixinIndex = i;
                        alipayIndex = i;
                        foundAlipay = true;
                        foundWeixin = true;
                    } else {
                        scanWeixinPayMethod = currentPayMethod;
                        weixinIndex = i;
                        foundWeixin = true;
                    }
                } else if (currentPayMethod.getCode().intValue() == alipayCode) {
                    mobilePaymentSurcharge = currentPayMethod.getSurcharge();
                    alipaySurcharge = currentPayMethod.getSurcharge();
                    scanAlipayPayMethod = currentPayMethod;
                    alipayIndex = i;
                    foundAlipay = true;
                }
            }
            if (currentPayMethod.getCode().intValue() == 14) {
                payInstoreWeixinPayMethod = currentPayMethod;
                payInstoreWeixinIndex = i;
            }
            if (currentPayMethod.getCode().intValue() == 15) {
                payInstoreAlipayPayMethod = currentPayMethod;
                payInstoreAlipayIndex = i;
            }
        }
        // A found configured method makes its in-store partner usable: enable 1, not for recharge,
        // with the configured method's surcharge.
        if (foundAlipay && payInstoreAlipayPayMethod != null) {
            payInstoreAlipayPayMethod.setEnable(1);
            payInstoreAlipayPayMethod.setUseForRecharge(0);
            payInstoreAlipayPayMethod.setSurcharge(alipaySurcharge);
        }
        if (foundWeixin && payInstoreWeixinPayMethod != null) {
            payInstoreWeixinPayMethod.setEnable(1);
            payInstoreWeixinPayMethod.setUseForRecharge(0);
            payInstoreWeixinPayMethod.setSurcharge(weixinPaySurcharge);
        }
        // When both are found, a merged method with code -10004 and the setting's display name is
        // inserted at weixinIndex, ahead of that method, and both configured methods are hidden
        // with enable 3. The indices from the scan are not adjusted for this insertion and are
        // used as recorded below.
        if (foundAlipay && foundWeixin) {
            SdkCustomerPayMethod scanMergeUnionPayMethod = new SdkCustomerPayMethod();
            scanMergeUnionPayMethod.setApiName(mobilePaymentName);
            scanMergeUnionPayMethod.setName(mobilePaymentName);
            scanMergeUnionPayMethod.setCode(-10004);
            scanMergeUnionPayMethod.setEnable(1);
            scanMergeUnionPayMethod.setSurcharge(mobilePaymentSurcharge);
            checkoutPayments.add(weixinIndex, scanMergeUnionPayMethod);
            scanWeixinPayMethod.setEnable(3);
            scanAlipayPayMethod.setEnable(3);
            // Example with configured methods W and A: [W, cash, A, 14, 15] becomes [merged, W,
            // cash, A, 14, 15]; since 0 < 2 and 3 < 4, 14 and 15 move to positions 1 and 2, giving
            // [merged, 14, 15, W, cash, A], so after callers drop hidden entries the visible order
            // is merged, 14, 15, cash. An in-store method at index 0 is never moved in this
            // branch.
            if (payInstoreWeixinIndex > 0 && payInstoreAlipayIndex > 0) {
                if (weixinIndex < payInstoreWeixinIndex - 1) {
                    if (payInstoreWeixinIndex < payInstoreAlipayIndex) {
                        checkoutPayments.remove(payInstoreWeixinPayMethod);
                        checkoutPayments.remove(payInstoreAlipayPayMethod);
                        checkoutPayments.add(weixinIndex + 1, payInstoreWeixinPayMethod);
                        checkoutPayments.add(weixinIndex + 2, payInstoreAlipayPayMethod);
                    } else if (weixinIndex < payInstoreAlipayIndex - 1 && payInstoreAlipayIndex < payInstoreWeixinIndex) {
                        checkoutPayments.remove(payInstoreWeixinPayMethod);
                        checkoutPayments.remove(payInstoreAlipayPayMethod);
                        checkoutPayments.add(weixinIndex + 1, payInstoreWeixinPayMethod);
                        checkoutPayments.add(weixinIndex + 2, payInstoreAlipayPayMethod);
                    }
                }
            } else if (payInstoreWeixinIndex > 0) {
                if (weixinIndex < payInstoreWeixinIndex - 1) {
                    checkoutPayments.remove(payInstoreWeixinPayMethod);
                    checkoutPayments.add(weixinIndex + 1, payInstoreWeixinPayMethod);
                } else if (payInstoreWeixinIndex < weixinIndex - 1) {
                    checkoutPayments.remove(scanWeixinPayMethod);
                    checkoutPayments.add(1 + payInstoreWeixinIndex, scanWeixinPayMethod);
                }
            } else if (payInstoreAlipayIndex > 0) {
                if (alipayIndex < payInstoreAlipayIndex - 1) {
                    checkoutPayments.remove(payInstoreAlipayPayMethod);
                    checkoutPayments.add(alipayIndex + 1, payInstoreAlipayPayMethod);
                } else if (payInstoreAlipayIndex < alipayIndex - 1) {
                    checkoutPayments.remove(scanAlipayPayMethod);
                    checkoutPayments.add(payInstoreAlipayIndex + 1, scanAlipayPayMethod);
                }
            }
        } else if (foundWeixin) {
            if (payInstoreWeixinIndex > -1) {
                if (weixinIndex < payInstoreWeixinIndex - 1) {
                    checkoutPayments.remove(payInstoreWeixinPayMethod);
                    checkoutPayments.add(weixinIndex + 1, payInstoreWeixinPayMethod);
                } else if (payInstoreWeixinIndex < weixinIndex - 1) {
                    checkoutPayments.remove(scanWeixinPayMethod);
                    checkoutPayments.add(payInstoreWeixinIndex, scanWeixinPayMethod);
                }
            }
        } else if (foundAlipay && payInstoreAlipayIndex > -1) {
            if (alipayIndex < payInstoreAlipayIndex - 1) {
                checkoutPayments.remove(payInstoreAlipayPayMethod);
                checkoutPayments.add(alipayIndex + 1, payInstoreAlipayPayMethod);
            } else if (payInstoreAlipayIndex < alipayIndex - 1) {
                checkoutPayments.remove(scanAlipayPayMethod);
                checkoutPayments.add(payInstoreAlipayIndex, scanAlipayPayMethod);
            }
        }
    }

    /**
     * Builds the coupon method with code -201, never for recharge or the client view; z true makes
     * it hidden with enable 3, false makes it enabled.
     */
    @NonNull
    private static SdkCustomerPayMethod buildCouponMethod(boolean z) {
        SdkCustomerPayMethod couponPayMethod = new SdkCustomerPayMethod();
        couponPayMethod.setName("\u4ee3\u91d1\u5238");
        couponPayMethod.setDisplayNameId(StringIds.pay_type_dai_jin_quan);
        couponPayMethod.setApiName("\u4ee3\u91d1\u5238");
        couponPayMethod.setCode(-201);
        couponPayMethod.setEnable(z ? 3 : 1);
        couponPayMethod.setUseForRecharge(0);
        couponPayMethod.setShowInClient(0);
        return couponPayMethod;
    }

    /**
     * Reports a pending camera exception count through OperateLogger and resets the stored count
     * to 0; nothing happens when the count is 0 or below.
     */
    public static void flushPendingLogouts() {
        int cameraExceptionCnt = AppSettings.getCameraExceptionCnt();
        if (cameraExceptionCnt > 0) {
            OperateLogger.logCameraException(cameraExceptionCnt);
            AppSettings.setCameraExceptionCnt(0);
        }
    }

    /**
     * Builds the client-facing list from payMethodsBackup, returning its own objects after
     * clearing their overseas payment and drive pay config. Codes in list are skipped. Entries
     * need enable 1 and showInClient not 0, apart from the code-19 case at the end.
     */
    public static ArrayList<SdkCustomerPayMethod> getAvailablePayMethods(boolean z, List<Integer> list) {
        ArrayList<SdkCustomerPayMethod> sdkCustomerPayMethods = new ArrayList<>(10);
        for (SdkCustomerPayMethod payMethod : payMethodsBackup) {
            payMethod.setAvailableOverseasPayment(null);
            payMethod.clearThirdPartyDrivePayConfig();
            Integer code = payMethod.getCode();
            if (list != null && list.contains(code)) {
            } else if (payMethod.getEnable() == 1) {
                if (payMethod.getShowInClient() != 0) {
                    // Outside posType 4, z true keeps a method that is neither mobile-coded nor
                    // general open pay, or any posScanClient one, since && binds tighter than ||;
                    // it then drops codes 3 and 48, excluded codes, coupon, point, the flagged
                    // terminal types and union pay error codes. The mobile code set includes the
                    // merged -10004 entry.
                    if (config.AppSettings.posType != 4) {
                        if (z) {
                            boolean mobileCode = code.intValue() == 11 || code.intValue() == 13 || code.intValue() == 12 || code.intValue() == 16 || code.intValue() == 15 || code.intValue() == -1100 || code.intValue() == 14 || code.intValue() == -10004;
                            if ((!mobileCode && !payMethod.isGeneralOpenPay() || payMethod.isPosScanClient()) && code.intValue() != 3 && code.intValue() != 48 && !excludedCodes.contains(code) && !payMethod.isCouponPay() && !payMethod.isPointPay() && !payMethod.isAdyenPay() && !payMethod.isPaxPosLink() && !EvmeFenUtils.isUnionPayErrorCode(payMethod.getCode())) {
                                sdkCustomerPayMethods.add(payMethod);
                            }
                        } else if (code.intValue() != 48 || hasEnabledGroups()) {
                            if ((session.mode != 13 && !session.clearCustomerState || code.intValue() != 19) && ((!EvmeFenUtils.isUnionPayErrorCode(payMethod.getCode()) || EvmeFenUtils.hasPayConfig(payMethod.getCode())) && ThirdPartyPayCheckKt.checkPayMethodEnabled(payMethod))) {
                                sdkCustomerPayMethods.add(payMethod);
                            }
                        }
                    } else if (code.intValue() == 11 || code.intValue() == 13 || code.intValue() == 12 || code.intValue() == 16 || code.intValue() == 86 || code.intValue() == -10004 || (code.intValue() == 2 && config.AppSettings.tableModeOn)) {
                        sdkCustomerPayMethods.add(payMethod);
                    }
                }
            } else if (config.AppSettings.posType != 4 && (config.AppSettings.enableSwitchBill || IndustryChecks.isSportsOrArtIndustry()) && !z && session.mode != 13 && code.intValue() == 19) {
                sdkCustomerPayMethods.add(payMethod);
            }
        }
        return sdkCustomerPayMethods;
    }

    /**
     * Removes every entry with code -700 or -701, walking backwards so a removal does not shift
     * entries still to be checked; entries with a null code are kept.
     */
    public static void removeHiddenPayCodes(List<SdkCustomerPayMethod> payments) {
        int i_Payment = payments.size() - 1;
        while (i_Payment >= 0) {
            Integer paymentCode = payments.get(i_Payment).getCode();
            if (paymentCode != null && (paymentCode.intValue() == -700 || paymentCode.intValue() == -701)) {
                payments.remove(i_Payment);
            }
            i_Payment--;
        }
    }

    /**
     * Builds a client name from the layout flags, appType and version: sale-info builds use a
     * phone prefix, menu-grid builds a phone queue prefix, others a pad prefix. Example: appType x
     * and version 1.0 in the pad case give android_pos_pad_x_V1.0.
     */
    public static String getClientAppName() {
        if (config.AppSettings.enableSaleInfo) {
            return "android_pos_phone_" + config.AppSettings.appType + "_V" + ClickGuard.getVersionName();
        } else if (config.AppSettings.enableMenuGrid) {
            return "android_pos_phone_queue_" + config.AppSettings.appType + "_V" + ClickGuard.getVersionName();
        } else {
            return "android_pos_pad_" + config.AppSettings.appType + "_V" + ClickGuard.getVersionName();
        }
    }

    /**
     * Keeps one entry per event by equals: an equal event already in deviceEvents is replaced in
     * place, otherwise the new event goes to the front. Only the list is updated.
     */
    public static void sendNetStatusBroadcast(DeviceEvent deviceEvent) {
        int pos = deviceEvents.indexOf(deviceEvent);
        Logger2.info("sendNetStatusBroadcast pos = " + pos);
        if (pos > -1) {
            deviceEvents.set(pos, deviceEvent);
        } else {
            deviceEvents.add(0, deviceEvent);
        }
    }

    /**
     * Returns the enabled backup methods whose name ends with "facepay", as the backup's own
     * objects.
     */
    public static List<SdkCustomerPayMethod> getFacePayMethods() {
        List<SdkCustomerPayMethod> facePayMethods = new ArrayList<>();
        for (SdkCustomerPayMethod payMethodsBackup2 : payMethodsBackup) {
            payMethodsBackup2.getCode();
            Logger2.info("dev---->" + payMethodsBackup2.getEnable() + "  name = " + payMethodsBackup2.getName());
            if (payMethodsBackup2.getEnable() == 1 && payMethodsBackup2.getName() != null && payMethodsBackup2.getName().endsWith("facepay")) {
                facePayMethods.add(payMethodsBackup2);
            }
        }
        return facePayMethods;
    }

    /**
     * Collects client-scan methods sorted by ascending orderNum. A name containing "clientScan" is
     * taken whatever its enable value, while a "clientscanpos" name needs enable 1, since && binds
     * tighter than ||.
     */
    public static List<SdkCustomerPayMethod> filterClientScanSorted(List<SdkCustomerPayMethod> methods) {
        List<SdkCustomerPayMethod> clientScanMethods = new ArrayList<>();
        for (SdkCustomerPayMethod method : methods) {
            String name = method.getName();
            int enable = method.getEnable();
            if (name.contains("clientScan") || (name.contains("clientscanpos") && enable == 1)) {
                clientScanMethods.add(method);
            }
        }
        Collections.sort(clientScanMethods, new Comparator<SdkCustomerPayMethod>() {

            @Override
            public int compare(SdkCustomerPayMethod sdkCustomerPayMethod, SdkCustomerPayMethod sdkCustomerPayMethod2) {
                return sdkCustomerPayMethod.getOrderNum() - sdkCustomerPayMethod2.getOrderNum();
            }
        });
        return clientScanMethods;
    }

    /**
     * 0 unless voice notice is enabled, in which case resolvePosMode returns 4.
     */
    public static int getDefaultPosMode() {
        return resolvePosMode(0);
    }

    /**
     * Voice notice forces mode 4; otherwise the given mode is returned unchanged.
     */
    public static int resolvePosMode(int current) {
        if (config.AppSettings.enableVoiceNotice) {
            return 4;
        }
        return current;
    }

    /**
     * Shorthand for buildItemAttributeText with prices shown.
     */
    public static StringBuffer buildItemAttributeTextWithPrice(List<ItemAttribute> attributes) {
        return buildItemAttributeText(attributes, true);
    }

    /**
     * True when the advanced flag is set or either industry check matches.
     */
    public static boolean isAdvancedModeCheck() {
        return config.AppSettings.advancedModeEnabled || IndustryChecks.matchesAdvancedIndustry() || IndustryChecks.matchesAdvancedSubIndustry();
    }

    /**
     * True only when logger is non-null and not a DefaultLimits, subclasses included.
     */
    public static boolean hasCustomCountRule() {
        return (logger == null || (logger instanceof DefaultLimits)) ? false : true;
    }

    /**
     * True while session is still null.
     */
    public static boolean isAccountMissing() {
        return session == null;
    }

    public static void noOp() {
    }

    /**
     * True for the listed fatal codes or any code isAuthErrorCode accepts; -3222 appears in both
     * lists.
     */
    public static boolean isFatalErrorCode(int code) {
        if (code != -1169 && code != -1171 && code != -2003 && code != -2004 && code != -2008 && code != -1668 && code != -1667 && code != -1669 && code != -3222) {
            return isAuthErrorCode(code);
        }
        return true;
    }

    public static boolean isAuthErrorCode(int code) {
        return code == -327 || code == -1111 || code == -1151 || code == -1163 || code == -2001 || code == -2002 || code == -2005 || code == -2006 || code == -2000 || code == -3222;
    }

    /**
     * Queries PrepaidCardRuleDao on each call; true when at least one enabled rule exists.
     */
    private static boolean hasEnabledGroups() {
        return PrepaidCardRuleDao.getInstance().queryRules("enable=?", new String[]{"1"}).size() > 0;
    }

    /**
     * True when roundingType is any of the four WIPE_ZERO values.
     */
    public static boolean isWipeZeroMode() {
        return roundingType == RoundingType.WIPE_ZERO_LI || roundingType == RoundingType.WIPE_ZERO_FEN || roundingType == RoundingType.WIPE_ZERO_JIAO || roundingType == RoundingType.WIPE_ZERO_YUAN;
    }

    /**
     * Returns enabled CustomPayMethodTable rows whose isOem column is 0; reloadPayMethods adds
     * them unless config.AppSettings.posType is 4.
     */
    public static List<SdkCustomerPayMethod> loadOemPayMethods() {
        return CustomPayMethodTable.getInstance().queryPayMethods("enable=? AND isOem=?", new String[]{"1", "0"});
    }

    /**
     * Same as getAvailablePayMethods with no codes to skip.
     */
    public static ArrayList<SdkCustomerPayMethod> getAvailablePayMethodsDefault(boolean z) {
        return getAvailablePayMethods(z, null);
    }

    public static void noOpCleanup() {
    }

    /**
     * True only when online pay is enabled and AppSettings reports wholesale mode.
     */
    public static boolean isFeatureEnabled() {
        return config.AppSettings.enableOnlinePay && AppSettings.isWholeSaleMode();
    }

    /**
     * Sorts payMethodsAll in place by ascending orderNum; Collections.sort is stable, so equal
     * values keep list order and built-ins stay ahead of later methods with the same orderNum.
     */
    public static void sortPayMethodsByOrder() {
        Collections.sort(payMethodsAll, new Comparator<SdkCustomerPayMethod>() {

            @Override
            public int compare(SdkCustomerPayMethod sdkCustomerPayMethod, SdkCustomerPayMethod sdkCustomerPayMethod2) {
                return sdkCustomerPayMethod.getOrderNum() - sdkCustomerPayMethod2.getOrderNum();
            }
        });
    }

    /**
     * Mutable holder for the current customer's coupon and point totals, shared through the
     * pointCache field and reset by clearCustomerPointCache.
     */
    public static class PointCache {
        public Coupon coupon;
        public long pointAmount;
        public long pointCount;
    }
}
