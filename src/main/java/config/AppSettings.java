/*
 * Holds the till's process-wide settings as public static fields and fills them mainly from three
 * sources: string values in OptionsStore (flags stored as "1" or "0" and parsed on every load),
 * accessors of the separate settings.AppSettings class, and synced database rows read through DAO
 * singletons. loadSettings is the main entry point. Partway through it calls loadUserConfigs,
 * which first returns the user-config fields to their defaults in resetUserConfigDefaults and then
 * runs each SyncUserConfig row through the switch in applyUserConfig, so the rest of loadSettings
 * can read those results. The reset methods work the other way: they write default values back
 * into OptionsStore and settings.AppSettings and clear the matching fields. Other code reads and
 * writes the fields directly, and apart from pendingOrderCount, which a TaskExecutor task sets,
 * they are assigned on the calling thread with no locking.
 */
package config;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.garravan.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting;
import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.garravan.valririo.sync.entity.SyncUserLanguage;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserProductAttributeConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.CloudBarcodeDataFormat;
import cn.valririo.www.mo.CustomerConsumePwdVerifyConfig;
import cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.SdkPieceFormat;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.SerialPortUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.EvdeMexConfig;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.UserLanguageConfig;
import cn.valririo.www.vo.VipUserQuery;
import cn.valririo.www.vo.WanYouConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.beldavo.AiImageManager;

import business.DeliverHelper;

import cache.CacheCleaner;

import app.selling.OrderSerial;

import app.db.AlipayBPaasNfcMemberSettingDao;
import app.db.AuthDao;
import app.db.BarcodeDataFormatDao;
import app.db.PrintTemplateTable;
import app.db.CustomerDepositRuleDao;
import app.db.HangReceiptDao;
import app.db.UserPrinterTable;
import app.db.UserLabelPrinterDao;
import sdk.LabelTemplateDao;
import app.db.PackageLabelModeDao;
import app.db.VipUserDao;
import app.db.UserFixedPayMethodTable;
import app.db.InvoiceUserSettingForInternationalTable;
import app.db.TravelToCustomerRuleTable;
import app.db.UserConfigDao;
import app.db.UserOptionExtTable;
import app.db.UserOptionDao;
import app.db.UserProductAttributeConfigTable;

import invoice.InvoiceConfig;

import log.Logger2;

import app.net.ApiConfig;
import app.net.TaskExecutor;

import app.log.SdkLogger;


import app.log.PrinterManager;

import cn.garravan.valririo.checkout.data.DataProviderManager;

import app.orderqueue.OrderQueue;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.settings.OptionsStore;

/**
 * Every member is static and no instance is created in the code here, so the fields act as one
 * shared store for the whole process. Names written as settings.AppSettings refer to a different
 * class in the settings package that keeps persisted values; bare names and AppSettings.x refer to
 * this class. A field that none of the methods below assigns keeps its initializer, or Java's
 * default (false, 0, null), until other code writes it.
 */
public class AppSettings {
    /**
     * Fallback label template. loadLabelTemplates fills it with the first labelType 8 row when one
     * exists, and resetAllSettings nulls it.
     */
    public static SdkLabelPrintingTemplate defaultLabelTemplate;
    public static boolean autoConnectPrinter = true;
    /**
     * Default serial device path for the label printer. resetAllSettings and resetHardwareSettings
     * store it through setSerialLabelPrinterPort, so changing this initializer changes what a
     * reset restores.
     */
    public static String labelPrinterSerialPort = "/dev/ttySerialLabelPrinter";
    /**
     * Null until resetUserConfigDefaults sets AmountUtils.RATE_DEFAULT. A type 2401 row with the
     * value "1" swaps in RATE_ENABLED; any other value leaves the default from that reset in
     * place, not a value from an earlier load.
     */
    public static BigDecimal config2401Rate;
    /**
     * Set from type 20002 rows and cleared by both resetUserConfigDefaults and resetAllSettings,
     * so after a load it is true only while a synced row holds "1".
     */
    public static boolean learningPermission;
    public static int promptVolume;
    public static int shopMode;
    // Read by the web-order code (WebOrderHelper); nothing in the tree loads them yet, so they keep
    // these defaults.
    public static boolean brandNoRuleEnabled, deliveryType4InProgress, douyinEnabled, douyinHourEnabled, eleBeEnabled,
            elemeEnabled, meituanEnabled, jingdongEnabled, uberEnabled, foodPandaEnabled, grabFoodEnabled,
            sourceTypeOverride, printSelfOrderLabel, splitTakeawaySubItems, takeoutIncludeShippingFee,
            useServerOrderNumber, saleGuiderEnabled, taxEnabled, useAccountIndustry, useLoginGuider, useProductBatch;
    public static int hangReceiptMode, hiddenFeeMode, reservationAheadMinutes, webOrderHangMode;
    public static String takeoutAmountMode = "0";
    public static String orderNoPrefix = "";
    public static BigDecimal takeoutDiscount;
    public static EvdeMexConfig evdeMexConfig;
    public static String preTicketTemplate;
    public static boolean useBackupServer;
    /**
     * Default LED display port path. Both reset methods store it through setSerialLedPort.
     */
    public static String ledDisplaySerialPort = "/dev/ttySerialLedDisplay";
    /**
     * Index into the R.array.price_label_conversion_units resource; -1 means no unit.
     * loadPriceLabelUnit parses it from the "priceLabelUnitIndex" option and derives
     * priceLabelUnit from it.
     */
    public static int priceLabelUnitIndex = -1;
    public static boolean printItemRemark;
    public static boolean config1001;
    public static SyncAlipayBPaasNfcMemberSetting alipayNfcMemberSetting;
    public static String preTicketTemplate80;
    public static boolean useCashDrawer;
    /**
     * Default scale port path. resetHardwareSettings stores it through setSerialScalePort;
     * resetAllSettings does not touch the scale port.
     */
    public static String scaleSerialPort = "/dev/ttySerialScale";
    /**
     * Resource string that priceLabelUnitIndex selects, or null when the index is -1.
     */
    public static String priceLabelUnit;
    public static boolean printItemBarcode = true;
    public static int config1083;
    public static String brandCode;
    public static String deliveryTemplate;
    public static String storeSlogan;
    public static String defaultPortValue = "0";
    public static boolean config137;
    public static boolean printItemUnit;
    public static boolean config1142;
    public static boolean singleStocktakeUploadUnit;
    public static String deliveryTemplate80;
    public static boolean kitchenSoundOn;
    /**
     * Default USB serial path. resetHardwareSettings stores it under "usbSerialPort", and it is
     * also the initial value of secondUsbPath.
     */
    public static String usbSerialPort = "/dev/ttyUSB0";
    public static boolean config250;
    public static boolean printItemSpec;
    public static boolean config1043;
    public static boolean config8373;
    public static String reserveTemplate;
    public static boolean cashBoxAutoOpen;
    public static String customerDisplayPort = "";
    public static boolean showStockOnSale;
    public static boolean printItemDiscount;
    public static boolean config1137 = true;
    public static int receiptCopies;
    public static String reserveTemplate80;
    public static boolean kitchenPrintAuto;
    public static String weighingPort = "";
    public static boolean voiceBroadcast;
    public static boolean printItemCode;
    public static int labelCopies = 1;
    public static String allocationTemplate;
    public static boolean kitchenPrintCombine;
    public static String scalePort = "";
    public static boolean autoSyncProduct;
    public static boolean printItemPrice;
    public static boolean config1136;
    public static String allocationTemplate80;
    public static int kitchenPrintCopies;
    /**
     * Code format string in use. It is the current cloud format's code format when
     * cloudBarcodeEnabled is true and a complete cloud format set is found; otherwise it is the
     * DeviceUtil.emptyStrings entry at settings.AppSettings.getBarcodeFormatIndex().
     * loadCloudBarcodeFormat also copies it into serialPrinterPort and scaleBarcodeFormat.
     */
    public static String barcodeFormat = "";
    public static int onlinePayCheckMode;
    public static boolean printItemSubtotal;
    public static boolean labelPrintPrice;
    /**
     * Receipt copy count, stored as a zero-based index: a "ticketCopyIndex" of 0 gives 1 copy and
     * 2 gives 3 copies.
     */
    public static int ticketCopies = 1;
    public static boolean kitchenPrintSeparate;
    /**
     * Holds the main, weight and amount barcode formats together. It is null when cloud barcodes
     * are off or when any of the three rows is missing.
     */
    public static CloudBarcodeDataFormat cloudBarcodeFormat;
    public static boolean showProductImage = true;
    public static boolean printItemAttribute;
    public static boolean secondScreenAd;
    public static boolean vallaDorEnabled;
    public static boolean autoPrintReceipt;
    public static boolean cashDrawerOnCard;
    public static String secondBarcodeFormat = "";
    public static boolean showCategoryBar = true;
    public static boolean printItemCategory;
    public static boolean soundOnScan = true;
    public static boolean showPriceOnScreen = true;
    public static boolean kitchenPrintAddition;
    public static String usbDevicePath = "";
    public static boolean showBalance = true;
    public static boolean printItemOriginalPrice;
    public static boolean openLedOnStart;
    public static boolean showTakeoutTips;
    public static boolean isTableW58;
    /**
     * Table column count, stored as an index offset by two: a "tableColumnIndex" of 0 gives 2
     * columns and 3 gives 5.
     */
    public static int tableColumns = 2;
    public static boolean syncOnStart;
    public static boolean autoLogout;
    public static boolean printItemQuantity;
    public static boolean ledShowPrice;
    public static boolean showDeliverFee;
    /**
     * Table ticket copies, stored the same way as ticketCopies: "tableTicketCopyIndex" plus one.
     */
    public static int tableTicketCopies = 1;
    public static boolean browseShowStock;
    /**
     * -1 until loadSettings parses "businessType". The value 7 enables isWeighingCode and allows
     * autoWeighPrompt; 1, 3, 6 and 7 count as business mode; 4, 5 and 8 count as multi-terminal.
     * When config1065 is true, loadSettings forces the value to 1.
     */
    public static int businessType = -1;
    /**
     * Parsed with Gson from the JSON array stored in "hiddenPayMethods". The default "[]" gives an
     * empty array, not null.
     */
    public static String[] hiddenPayMethods;
    public static boolean printItemTaste;
    public static boolean autoUpdate;
    public static boolean showMemberLevel;
    public static boolean printQrCode;
    public static boolean browseShowPrice;
    public static int scaleType = 1;
    /**
     * Looked up by loadSettings in PackageLabelModeDao using
     * settings.AppSettings.getPackageLabelIndex(). It is null when that index is -1 or no row
     * matches. While it is non-null, loadLabelTemplates loads neither the package nor the takeout
     * label template.
     */
    public static PackageLabelMode packageLabelMode;
    public static boolean printItemWeight;
    /**
     * Option index from settings.AppSettings.getLockScreenOption(). updateLockScreenTimeout turns
     * the same option into lockScreenTimeout.
     */
    public static int lockScreenOption;
    public static boolean showCustomerDisplay;
    public static boolean isKitchenW58;
    public static int scanType;
    public static boolean browseShowCode;
    public static boolean browseShowUnit;
    public static boolean showProductCode;
    public static boolean printLabelOnSale;
    public static boolean useWechatFace;
    public static boolean kitchenPrintNotice;
    public static boolean config101;
    public static int tablePaperMode;
    public static boolean browseShowSpec;
    public static boolean config952;
    public static boolean config1175;
    public static boolean showCouponEntry;
    public static boolean kitchenPrintEnabled = true;
    public static boolean config6036;
    public static boolean checkoutConfirm;
    public static boolean autoPrintLabel;
    public static DeliverGoodsType deliverGoodsType;
    /**
     * Codes that isWeighingCode accepts. They are parsed with Gson from the JSON array in a type
     * 1153 row and nulled by resetUserConfigDefaults.
     */
    public static String[] weighingCodes;
    public static String productQrCodeFormat;
    public static boolean config1377;
    public static boolean showDiscountEntry = true;
    public static boolean config156;
    public static boolean quickLoginEnabled;
    public static boolean autoPrintKitchenOnHang;
    public static int roundingMode;
    /**
     * Like the other config fields that start true, it stays true when no row of its type exists,
     * but a row holding any value other than "1" makes it false.
     */
    public static boolean config222 = true;
    public static boolean printTicketLogo = true;
    public static boolean config132;
    /**
     * One flag per kitchen print option, parsed with Gson from the JSON array stored in
     * "kitchenPrintOptions". The default "[]" gives an empty array.
     */
    public static boolean[] kitchenPrintOptions;
    public static boolean checkoutSound;
    public static DeliverGoodsType defaultDeliverGoodsType;
    public static boolean config1094;
    public static boolean printTicketFooter = true;
    public static boolean config133;
    public static String kitchenPrintTitle;
    public static boolean autoSwitchCustomer;
    public static int themeIndex = -1;
    /**
     * Defaults to 3. A type 1179 row with an empty value sets it back to 3 instead of keeping the
     * previous value; a numeric value replaces it.
     */
    public static int config1179 = 3;
    public static boolean config1966;
    public static boolean config7805;
    public static boolean showStockWarning = true;
    public static boolean config130;
    public static int checkMode;
    public static boolean industrySearchEnabled;
    public static boolean config1069;
    public static boolean config1241;
    public static boolean voiceCallRepeat;
    public static boolean printTableNo;
    /**
     * Set true by rows of types 113, 114, 115, 171, 202, 208, 209, 501, 3738, 4274, 5180, 5303 and
     * 6981 when their value is "1". applyUserConfig never sets it false. Because loadUserConfigs
     * clears it first, after a load it is true exactly when at least one of those rows holds "1";
     * resetAllSettings also clears it.
     */
    public static boolean extraFeatureEnabled;
    public static int checkModeDetail;
    public static boolean showGuideInfo;
    public static boolean config1952;
    public static int payWaitSeconds;
    public static boolean printKitchenSummary;
    public static boolean config117;
    public static int productColumns;
    public static boolean config601;
    public static int ledBaudRate;
    public static boolean showPayQrCode;
    /**
     * Derived by loadSettings from settings.AppSettings.getFunInfo(). Index 0 gives 0, 1 gives 1,
     * 2 gives 3, 3 gives 4, 4 gives 2, and 5 gives 5, or 6 when touchEdition is true. An index
     * outside 0 to 5 leaves the previous value. Modes 0, 1 and 6 count as retail in isRetailMode,
     * and modes 3 and 4 block the wide-screen face mode.
     */
    public static int functionMode;
    public static boolean config126;
    public static int productRows;
    /**
     * Defaults to 500. A type 602 row replaces it with the parsed integer. A value that does not
     * parse, such as "abc" or an empty string, puts 500 back instead of failing the load.
     */
    public static long config602 = 500L;
    public static boolean checkoutOnScan;
    public static boolean config7560 = true;
    public static boolean showSubtitle;
    public static boolean config102 = true;
    public static boolean showOrderNumber;
    public static boolean showGuestCount;
    @ColorInt
    public static int themeColor;
    /**
     * Defaults to 4. A type 1956 row with an empty value returns from applyUserConfig early, so
     * the 4 set by resetUserConfigDefaults stays.
     */
    public static int config1956 = 4;
    public static int config1322;
    /**
     * Package name string that the edition predicates compare against fixed strings (isKdsMode,
     * isKdsFoodMode, isKdsProcessMode, isFoodEdition, isWebOrderSorting, isJd618) and that the
     * device check searches. The methods here never reassign it, so with this initializer all of
     * those checks return false.
     */
    public static String attributePackages = "Valririo";
    public static boolean browseShowImage = true;
    public static boolean config120 = true;
    public static boolean memberOnlyMode;
    public static boolean isW58Receipt;
    public static boolean showVallaDor;
    public static boolean config200;
    /**
     * When true, loadSettings maps function index 5 to function mode 6 instead of 5, and
     * isRetailMode then treats that mode as retail.
     */
    public static boolean touchEdition = true;
    public static boolean showHomeNotice = true;
    public static boolean config148 = true;
    /**
     * Result of the last updateFaceMode call.
     */
    public static boolean wideScreenFaceMode;
    public static boolean browseShowDiscount;
    public static boolean sunmiLedEnabled;
    public static boolean config1021 = true;
    /**
     * When true, resetAllSettings also resets the stored login options: login type, account, store
     * id, token and key, and the remember, auto-login and keep-login flags.
     */
    public static boolean resetLoginSettings = true;
    public static boolean showHomeAd;
    /**
     * Set from isOff: true when no row exists or the row's value is exactly "0", false for "1" or
     * any other value. Types 151, 1044 and 1067 follow the same inverted rule.
     */
    public static boolean config128 = true;
    public static boolean useCustomerCard;
    public static boolean browseShowBrand;
    public static boolean config1067;
    public static boolean config1171;
    /**
     * Replaced by settings.AppSettings.getLocalLanguage() in loadSettings. updateLanguageFlag
     * compares it, ignoring case, with the synced language's ISO code after removing hyphens, so
     * "enUS" matches "en-US". Underscores are not removed.
     */
    public static String languageCode = "zh_CN";
    public static boolean browseShowSupplier;
    public static boolean config506;
    /**
     * Defaults to 100 and is reloaded from "customerCardLength". resetAllSettings and
     * initRecognitionDefaults store 100 through setCardReaderLength.
     */
    public static int customerCardLength = 100;
    public static boolean showPromotionTag;
    public static boolean config1065;
    public static String deviceAlias;
    public static String storeNameOverride;
    public static boolean browseShowMemberPrice;
    public static boolean config147;
    public static boolean customerCardRead;
    public static String printFooterText;
    public static boolean showProductName = true;
    public static int labelGap;
    /**
     * Pay method ids parsed from the comma list in RamStatic.userOption. It is an empty list when
     * there is no option or the option's list is empty.
     */
    public static List<Integer> balanceWipeLimitPayMethods;
    public static String storeAddressOverride;
    public static boolean browseShowPackage;
    public static boolean config174;
    public static boolean autoUploadTicket;
    public static boolean useSlaveDevice;
    public static boolean showMemberPoint = true;
    public static int config1954;
    public static boolean useDispatch;
    public static boolean browseShowProductionDate;
    /**
     * Parsed with AmountUtils.parseDecimalOrZero from a type 565 row. It is null until such a row
     * is applied, and resetUserConfigDefaults does not touch it.
     */
    public static BigDecimal config565;
    /**
     * Read from settings.AppSettings.isFaceEnabled() in loadSettings; updateFaceMode requires it
     * to be true.
     */
    public static boolean faceEnabled = true;
    public static boolean config567;
    public static boolean customDisplayOn;
    public static boolean config1182;
    /**
     * Language chosen by a type 1009 row: the first entry of the parsed config's language list
     * when the config's enable flag is 1. It is null after resetUserConfigDefaults or after an
     * empty value.
     */
    public static SyncUserLanguage userLanguage;
    public static boolean autoLoginEnabled = true;
    public static boolean browseShowShelfLife;
    /**
     * Raw type 1004 value. hasConfig1004 treats anything except null and "0" as set.
     */
    public static String config1004;
    public static String config159 = "0";
    public static boolean config208;
    public static boolean autoWeighPrompt;
    public static String config802;
    public static boolean userLanguageMatches;
    public static boolean dualScreenEnabled;
    public static int kitchenFontSize;
    /**
     * Two-digit suffix of config1004 when the whole value matches "1-" followed by exactly two
     * digits: "1-25" gives "25", anything else gives null. scaleUnitCode is set to the same value
     * in both applyUserConfig and resetUserConfigDefaults.
     */
    public static String config1004Suffix;
    public static boolean config151 = true;
    public static boolean config5180;
    /**
     * Reloaded from "maxHangOrders" with 6 as the default; the stored value is used with no range
     * check.
     */
    public static int maxHangOrders = 6;
    public static int weighStableCount = 5;
    public static String languageIsoCode;
    public static boolean printKitchenOnCheckout;
    public static int kitchenLineWidth = 40;
    public static boolean config161;
    public static String config123 = "0";
    public static boolean config113;
    public static int labelStyle;
    public static boolean showSelfPickup;
    public static boolean config1250;
    public static int kitchenPageLength = 30;
    public static int config502;
    public static boolean config150;
    public static boolean config202;
    public static boolean config1027;
    public static boolean showPrepaidCard;
    /**
     * Receipt paper width string from settings.AppSettings.getPaperWidth(). When the kitchen or
     * table paper mode is 0, isKitchenW58 and isTableW58 are set by whether this equals "58mm".
     */
    public static String paperWidth = "58mm";
    public static int kitchenCopies = 2;
    public static boolean config1044;
    public static int config169;
    public static boolean config209;
    public static WanYouConfig wanYouConfig;
    public static boolean showStoredValue;
    public static String ticketTemplate80;
    public static boolean kitchenPrintBold;
    public static boolean config951;
    public static boolean showQueueNumber;
    public static boolean config115;
    /**
     * Defaults to 8. loadSettings keeps 8 when the stored "printerDensity" is 0 and otherwise uses
     * the stored number.
     */
    public static int printerDensity = 8;
    public static String[] config6739;
    public static int syncInterval;
    public static String ticketTemplate;
    public static boolean kitchenPrintTime;
    public static boolean config160;
    public static boolean config139;
    public static boolean config5303;
    /**
     * Taken from R.array.printer_speeds at the stored speed position. The entry equal to
     * R.string.no_speed_limit gives Integer.MAX_VALUE; any other entry is parsed as an int, so
     * "70" gives 70.
     */
    public static int printerSpeed = 70;
    public static String ticketTemplate110;
    public static int kitchenMarginTop;
    public static boolean config131;
    public static boolean config163 = true;
    public static boolean config4274;
    public static int ledDisplayMode;
    public static CustomerConsumePwdVerifyConfig consumePwdVerifyConfig;
    /**
     * Rows of PrintTemplateTable whose enable column is 1. loadPrinterTemplates refreshes them
     * only while a user option is available.
     */
    public static List<SyncClientPrintTemplate> clientPrintTemplates;
    public static int kitchenMarginBottom;
    public static boolean config140;
    public static boolean config181 = true;
    public static boolean config6981;
    public static boolean config1121;
    public static CustomerConsumeSmsVerifyConfig consumeSmsVerifyConfig;
    public static int ticketFontSize;
    public static String kitchenTemplate80;
    public static int kitchenMarginLeft;
    public static boolean config1957;
    public static boolean showWxQueue;
    public static boolean config3738;
    public static boolean config1120;
    public static CustomerConsumeSmsVerifyConfig rechargeSmsVerifyConfig;
    public static int selfServiceTimeout;
    public static String kitchenTemplate;
    public static boolean kitchenPrintTableNo;
    public static String config192;
    public static boolean config106;
    public static boolean autoBackup;
    public static boolean config195 = true;
    /**
     * An Integer, so null can mean that no type 107 row exists. An empty value leaves the previous
     * value, which is null after the reset.
     */
    public static Integer config107;
    public static int screenOrientation;
    public static String chitTemplate80;
    public static boolean kitchenPrintGuest;
    public static boolean config1085 = true;
    public static boolean config185;
    public static boolean config820;
    public static int config1087;
    public static boolean config1395;
    public static String chitTemplate;
    public static boolean kitchenPrintRemark = true;
    public static boolean config1725;
    public static boolean config122;
    public static boolean config822;
    public static boolean config127;
    public static boolean config1366;
    /**
     * Price label template that loadLabelTemplates picks from labelType 1 rows.
     */
    public static SdkLabelPrintingTemplate priceLabelTemplate;
    public static boolean kitchenPrintQrCode;
    public static boolean config193;
    public static String wxQueueId;
    public static boolean config823;
    public static boolean config104 = true;
    public static boolean config1380;
    /**
     * Product label template that loadLabelTemplates picks from labelType 0 rows; labelTemplate
     * receives the same object.
     */
    public static SdkLabelPrintingTemplate productLabelTemplate;
    public static int labelColumns = 2;
    /**
     * True only when TravelToCustomerRuleTable holds a row with enabled set to 1; see
     * loadTravelToCustomerRule.
     */
    public static boolean travelToCustomerEnabled;
    public static String wxQueueQrCodeUrl;
    public static boolean autoCloseShift;
    public static boolean autoPrintShift;
    /**
     * Kitchen label template picked from labelType 2 rows.
     */
    public static SdkLabelPrintingTemplate kitchenLabelTemplate;
    public static boolean labelPrintDate;
    public static int ticketFontScale;
    public static boolean showWeightOnScreen;
    public static int themeMode;
    public static int unattendedMode;
    /**
     * Package label template picked from labelType 3 rows, or labelType 4 when isLabelType4Enabled
     * allows it.
     */
    public static SdkLabelPrintingTemplate packageLabelTemplate;
    public static int labelHeight = 2;
    public static int productNameLines;
    public static boolean autoPrintOnPay;
    /**
     * Null until loadConfig197 parses a type 197 row; it stays null when the value is not an
     * integer.
     */
    public static Integer config197;
    public static int voiceAssistantMode;
    /**
     * Takeout label template picked from labelType 5 rows, or from the package uid as a labelType
     * 3 row.
     */
    public static SdkLabelPrintingTemplate takeoutLabelTemplate;
    public static int labelOrientation = 2;
    public static int productFontSize;
    public static int autoPrintDelay;
    public static boolean config1215 = true;
    public static int selfServicePickingMode;
    public static SdkLabelPrintingTemplate orderPackageLabelTemplate;
    /**
     * Parsed from "pendingOrderCount" inside a task on TaskExecutor, so right after loadSettings
     * returns it may still hold the previous value.
     */
    public static int pendingOrderCount;
    public static String printerSerialPort = "/dev/ttySerialPrinter";
    public static int autoLockMinutes;
    public static boolean trainingMode;
    public static boolean promptSound;
    /**
     * First row from CustomerDepositRuleDao, or null. loadCustomerDepositRule always sets
     * depositRule to the same object.
     */
    public static SyncCustomerDepositRule customerDepositRule;
    /**
     * Parsed with Gson from a type 1235 row. An empty value sets it to null, and resetAllSettings
     * also clears it.
     */
    public static SdkPieceFormat pieceFormat;
    public static boolean config9430;
    /**
     * Lowest weight. It stays AmountUtils.ONE_HUNDREDTH until loadSettings divides the stored
     * inductive weight integer by 1000 with movePointLeft(3); for example, 20 becomes 0.020.
     */
    public static BigDecimal minWeight = AmountUtils.ONE_HUNDREDTH;
    public static int labelPrintCount = 1;
    public static String config2801 = "";
    public static boolean useWeighLabel = false;
    public static boolean labelPrintBarcode = true;
    public static boolean showTips = true;
    public static boolean config980 = false;
    public static boolean showPaySuccessDialog = false;
    public static boolean takeoutEnabled = false;
    public static boolean config1334 = true;
    public static boolean config2003 = false;
    public static int takeoutAutoAccept = 0;
    public static boolean takeoutSound = true;
    public static boolean showOrderSource = true;
    /**
     * Face match and liveness thresholds, both parsed as floats from stored strings with "0.7" as
     * the default.
     */
    public static float faceThreshold = 0.7F;
    public static float faceLiveThreshold = 0.7F;
    public static boolean config2700 = false;
    /**
     * Records whether a type 60100 row has been applied since the last resetUserConfigDefaults, so
     * code can tell a synced true apart from the true that config60100 starts with.
     */
    public static boolean config60100Received = false;
    public static boolean config60100 = true;
    public static boolean config2063 = true;
    public static boolean config7396 = true;
    public static boolean config451 = false;
    public static boolean voiceCallEnabled = false;
    public static int voiceCallTimes = 1;
    public static int usbDeviceIndex = 0;
    /**
     * Starts as usbSerialPort's value. Static fields initialize in textual order, so
     * usbSerialPort, declared earlier, is already set at this point. loadSettings later replaces
     * this with settings.AppSettings.getUsbDevicePath().
     */
    public static String secondUsbPath = AppSettings.usbSerialPort;
    public static int config8100 = 0;
    public static boolean showVoiceBroadcastEntry = true;
    public static boolean voiceSyncEnabled = true;
    public static boolean config3612 = true;
    public static String memberEntryMode = null;
    public static boolean useNfc = false;
    public static boolean config6482 = false;
    public static int config2957 = 0;
    public static boolean config2503 = false;
    /**
     * Defaults to 5. A type 4233 row is parsed with new BigDecimal, which throws
     * NumberFormatException for an empty or non-numeric value.
     */
    public static BigDecimal config4233 = new BigDecimal(5);
    public static String defaultAuxSerialPort = "/dev/ttyS4";
    public static int auxSerialMode = 1;
    /**
     * Aux serial port path, reloaded from "auxSerialPort" together with auxSerialMode.
     * resetHardwareSettings stores defaultAuxSerialPort and mode 1.
     */
    public static String auxSerialPort = "/dev/ttyS4";
    public static boolean foodModeEnabled = false;
    public static boolean customerSyncing = false;
    public static int fingerprintMode = 0;
    public static boolean config4788 = true;
    public static BigDecimal config1285 = null;
    public static int quickMenuPage = 0;
    /**
     * Menu ids for the current main bar page. loadQuickMenuIds replaces this list with the one
     * settings.AppSettings.getMainBarMenus returns and points selectedPrinterIds at the same
     * object.
     */
    public static ArrayList<Integer> quickMenuIds = new ArrayList<>(8);
    public static int idleMinutes = 30;
    public static String pushServer = null;
    public static String secondUsbName = "";
    public static boolean enableOfflineMode = false;
    public static String customerDisplayUrl = "";
    public static boolean config7048 = false;
    public static String config1938 = "";
    public static int config1059 = 0;
    public static boolean config4614 = true;
    public static String config9798 = "";
    public static boolean useCloudPrint = false;
    public static boolean config1295 = false;
    public static boolean config1296 = false;
    public static boolean config1289 = false;
    public static boolean config3965 = false;
    public static boolean cloudBarcodeEnabled = false;
    /**
     * Code type that the main cloud barcode format must have. A type 1303 row sets it to
     * BarcodeDataFormatDao's amount type for the value 1 and to its weight type for any other
     * number or an empty value.
     */
    public static int currentBarcodeCodeType = 1;
    public static boolean showStaffEntry = false;
    public static boolean config6767 = false;
    public static int config1012 = 0;
    public static boolean config1953 = true;
    public static boolean config1298 = false;
    public static boolean config9404 = false;
    public static boolean config9081 = false;
    public static boolean config5256 = false;
    public static boolean config4803 = true;
    public static int homeStyle = 0;
    public static boolean config5731 = false;
    public static boolean config2137 = false;
    public static boolean config5050 = false;
    public static boolean config1340 = false;
    /**
     * Set by a type 1314 row. Both start false for that row, and each becomes true when the value
     * contains "stockflowin" or "stockflowout" respectively.
     */
    public static boolean melveRelInEnabled = false;
    public static boolean melveRelOutEnabled = false;
    public static float layoutWidthRatio = 0.935F;
    public static float layoutAspectRatio = 1.7143F;
    public static boolean config1470 = false;
    /**
     * Computed once from IndustryChecks.isRetailIndustry() when the class initializes, and again
     * in each resetUserConfigDefaults. A type 1375 row overrides it.
     */
    public static boolean config1375 = IndustryChecks.isRetailIndustry();
    public static boolean config1376 = false;
    public static boolean config2370 = false;
    public static VipUserQuery vipUserQuery = null;
    public static boolean config1347 = false;
    public static boolean config1369 = false;
    public static boolean config1372 = false;
    public static boolean config8656 = false;
    public static int config8161 = 1;
    public static int config5871 = 1;
    public static boolean config1409 = false;
    public static boolean config1410 = false;
    public static String config165 = "";
    public static int memberLevelCount = 0;
    public static boolean config4047 = false;
    public static boolean config1168 = false;
    public static boolean config1382 = true;
    public static boolean showSelfServiceEntry = false;
    public static boolean showPickupEntry = false;
    public static boolean config1367 = false;
    public static boolean config2564 = false;
    public static boolean config1129 = false;
    public static boolean config1299 = false;
    public static boolean config8911 = false;
    public static boolean config8622 = false;
    public static boolean config1420 = false;
    /**
     * Read from "chainAuthRequired". needsAuth consults it only in business mode, because chain
     * industries need auth regardless.
     */
    public static boolean chainAuthRequired = false;
    public static boolean showChainPrice = false;
    public static boolean config5142 = false;
    public static boolean config7406 = false;
    public static boolean config1950 = false;
    public static boolean config3181 = false;
    public static boolean config1411 = false;
    public static boolean config1412 = false;
    public static boolean config1515 = true;
    public static int homeTabIndex = 0;
    public static boolean config1588 = true;
    public static boolean showAllStores = false;
    public static boolean config1454 = false;
    public static boolean config1131 = true;
    public static boolean config1351 = false;
    public static int config7407 = 0;
    public static boolean config111 = false;
    public static boolean config1395Alt = false;
    public static boolean selfServiceRefund = false;
    public static boolean config1449 = false;
    public static boolean config3266 = false;
    public static boolean config1474 = false;
    public static boolean config1311 = false;
    /**
     * Null until loadSettings parses "tableServiceMode" (default "0"). resetUserConfigDefaults
     * sets it back to null and the later line of loadSettings replaces that. hasCashierAuth
     * refuses when the value equals 2.
     */
    public static Integer tableServiceMode = null;
    public static boolean config1403 = false;
    public static boolean showBrandLogo = false;
    public static boolean config1477 = false;
    /**
     * Type 1337 sets these two together. A positive day count enables the feature with that count.
     * Zero, a negative number or an unparseable value disables it and keeps the previous count,
     * which resetUserConfigDefaults puts back to 7.
     */
    public static boolean config1337Enabled = false;
    public static int config1337Days = 7;
    public static boolean config2074 = false;
    public static boolean config5611 = false;
    /**
     * Milliseconds derived from lockScreenOption by updateLockScreenTimeout; 0 for any option
     * outside 1 to 6.
     */
    public static int lockScreenTimeout = 0;

    // Further settings, under the names callers use.
    public static boolean activeFlag, addProduct, adjustProductPriceEnabled, advancedModeEnabled,
            aiBarcodeScanEnabled, aiBeepEnabled, aiCollectEnabled, aiManagementCloud,
            aiStudyCloud, alipayClient, allowAiLearn, allowComboSelect, allowCustomRechargeGift,
            allowEditClick, allowFirstPayOverflow, allowHandoverWithVallaDor, allowNegativeStock,
            allowQtyChange, allowSwitchWholeSaleMode, alwaysChooseDeliverer, alwaysPrintLabels,
            APP_TYPE, appendWeightUnit, appointmentEnabled, attributeCodeMode, autoCloseOrder,
            autoDeliverAllTypes, autoLoadSuppliers, autoNextAfterMatch, autoPrint, autoRecord,
            autoReplenishTicket, autoReportFlowIn, autoWeigh, bakeryEnabled,
            barcodePrefixEnabled, batchCostEnabled, batchEnabled, bigScreen, business,
            callNumberEnabled, cameraChecked, cameraViewVisible, canAddCustomer, canModifyQty,
            caseModeAllowed, caseModeSwitch, caseProductEnabled,
            caseProductUnpackEnabled, cashierAuthEnabled, cashierTagEnabled, categoryLayoutFlag,
            categoryPrinterMode, checkCouponCustomer, checkFlowOutStock, checkLocalIpChange,
            checkNewlyState, checkNewlyStopped, checkNoStockProducts, checkoutPromptEnabled,
            checkRetailStudyPermission, checkStockEnabled, checkStockOnPay, checkStoppedProduct,
            checkStoppedSelling, clickableOverride, clickAllowed, clientCustomerPayAllowed,
            cloudManagementDisabled, cloudUnifiedStudy, combinePayChange, continueWeighing,
            convertScaleUnit, couponConsumeOne, couponCustomerCheck, couponPayAllowed,
            couponPaySwitchEnable, couponScanOrderEnabled, CUSTOMER_NEED_FACE, customerActive,
            customerAddEnabled, customerBalanceWarningOff, customerCardDirectPay,
            customerPriceEnabled, customerRechargeDisabled, customerRechargeToTopUser,
            dashBarcodeEnabled, debugLog, deductCartScaleWeight, deductWxCouponFee,
            deliverPackageEnabled, directPaymentRefund, disableFlowRefuse,
            disableTakeoutReceive, disallowSamePhone, dismissDiscountNotice, douyinCouponEnabled,
            ENABLE_PLU, ENABLE_TICKET_CUT, enableAddressBook, enableAuthCodeQuery,
            enableAuthMutiCode, enableAutoOpen, enableAutoSync, enableAutoTable, enableAutoTicket, enableBalance,
            enableBatchOrder, enableBigPrice, enableBillMode, enableCashDrawer, enableCashierAuth,
            enableCashierLogin, enableCashierSwitch, enableCashierView, enableCashReceipt,
            enableCheckDigit, enableCheckout, enableChildMenu, enableCoupon, enableCouponPrint,
            enableCouponUse, enableCreditCard, enableCrossShop, enableCustomerEdit,
            enableCustomerPhone, enableCustomerView, enableDeliveryRule, enableDeviceLock,
            enableDiscountLimit, enableDiscountLimit2, enableDiscountMode, enableDishNote,
            enableDishSearch, enableDualDisplay, enableDualScreen, enableEcho, enableFaceDetect,
            enableFaceEntry, enableFaceLogin, enableFaceRecognition, enableFastCashier,
            enableFastLogin, enableFood, enableGiftPrint, enableGuestMode, enableHotkeyMenu,
            enableInvoice, enableKeyboard, enableKitchenCheck,
            enableKitchenPrint, enableKitchenPrintAll, enableKitchenStatus, enableKitchenTicket,
            enableLabelAddress, enableLabelAutoCut, enableLabelAutoPrint, enableLabelBlack,
            enableLabelCode, enableLabelExtra, enableLabelFooter, enableLabelLogo,
            enableLabelNumber, enableLabelPosition, enableLabelPreview, enableLabelPrice,
            enableLabelPrintAll, enableLabelReceipt, enableLabelReprint, enableLabelShop,
            enableLabelStock, enableLocalCache, enableLockScreen, enableLoopMode, enableMemberCard,
            enableMemberCoupon, enableMemberDiscount, enableMemberLevel, enableMemberPoints,
            enableMemberRule, enableMemberSearch, enableMemberSearchAll, enableMemberSms,
            enableMenuGrid, enableMultiGuider, enableMultiLang, enableMultiShop, enableNameOnly, enableNoPrint,
            enableNoRewardPoint, enableNoticeSound, enableOneKeyPay, enableOnlinePay,
            enableOpenCashDrawer, enableOpenStock, enableOrderCheck, enableOrderLock,
            enableOrderNote, enableOrderNumber, enableOrderRemark, enableOrderSplit,
            enableOrderSplitPay, enableOrderTrace, enablePayDetail, enablePayMethodSort,
            enablePrintBarcode, enablePrintFooter, enablePrintLabel, enablePrintLogo,
            enablePrintQueue, enablePrintTitle, enableProductFlow, enableQuickSearch,
            enableReceiptCopy, enableReceiptTax, enableRefund, enableRefundCheck,
            enableRepeatPrint, enableRetailPrice, enableRetailScan, enableReturnGoods,
            enableRoundCash, enableRoundDown, enableRoundQuantity, enableSaleInfo,
            enableSaleReturn, enableScaleSwitch, enableScan, enableSearchMember, enableSearchStore,
            enableSecondScreen, enableSelfPickup, enableSelfService, enableSellSelf,
            enableSendOrder, enableShopSwitch, enableShowBrand, enableSimpleMode, enableSkipInput,
            enableSms, enableSmsCode, enableSnapshot, enableSpeakAmount, enableSpecialOrder,
            enableStockCheck, enableStockIn, enableStockWarning, enableStoreInfo,
            enableStrictLogin, enableSupplierCheck, enableSwitchBill, enableSyncAll, enableSyncOrder, enableTableMode, enableEvdeMex, scanCodeTabDisabled,
            isAttributeFilterEnabled, editSubtotalWithoutAuth, needChangePriceReason,
            enableTableOrder, enableTableSelect, enableTableTransfer, enableTakeout,
            enableTakeOutPoll, enableTareDeduction, enableTaxDisplay, enableTaxInclusive,
            enableTicketCut, enableTicketNote, enableTicketNumber, enableTicketStyle,
            enableTransportCheck, enableTyroPay, enableUnionPay, enableVipPrice, enableVipRefund,
            enableVoiceAssistant, enableVoiceNotice, enableVoiceNotify, enableWaiter,
            enableWaiterMode, enableWaitNumber, enableWaitQueue, enableWeChatPay, enableWeighScale,
            enableWeightCheck, enableWeightDisplay, enableWeightInput, enableWeightLimit,
            enableWeightLock, enableZeroPrice, erpEnabled, estimateStockEnabled, estimateStockMode,
            exactExtBarcodeSearch, extendedReceipt, extendedSummaryRange, extraMainBarMenu,
            faceDetect, faceDetectEnabled, faceDetectLockCamera, faceDetectUsingCamera,
            faceIdentify, faceModeOn, faceSupported, feedbackEnabled, fixedPayCodeMode,
            flowInAuthEnabled, forceSelectDeliverType, forwardInfoLogs, gestureLogUploadEnabled,
            globalSwitch, grayMainBar, hangMergeSameProduct, hangOnlinePayEnabled,
            HAS_THIRD_PARTY_PAY, hasCustomerAuth, hasCustomSetting, hideFlag, isClientMode,
            isEnableChargeCode, isEnableCheckDigit, isEnableDualDisplay, isEnableKeyboard,
            isEnableLabelBlack, isEnableLabelReceipt, isEnableMemberSearch, isEnablePayMethodSort,
            isEnableRefundCheck, isEnableTableSelect, isEnableTaxInclusive, isEnableWeightDisplay,
            isEnableWeightLock, isEnableZeroPrice, isFaceDetectOn, isHostClient, isIndustryVersion,
            isLandscape, isLanguageMatch, isLocalOnly, isMainMenu, isMenuMode, isNewWholesale,
            isPhone, isPosLogin, isQueuePhone, isQuick, isSplitMode, isStockCheckOnSale,
            isW58Kitchen, isW58Table, kitchenDrawer, kitchenEnabled, kitchenOrderEnable,
            kitchenPrintForRefund, labelAutoCut, labelContinuous, labelExempted, labelReversed,
            languageFile, levelPriceEnabled, limitModifyPrice, limitPerOrderEnabled,
            limitPriceIncrease, mainPrinterTicketFormat, manualDeliverySelect,
            mergePassProductPrint, minorCheckoutEnabled, mixPaymentEnabled, mixPaymentExtraEnabled,
            multiGuiderEnabled, mustRemarkReason, N6Enabled, needsRefresh, needsScanConfirm,
            newOnlinePayEnabled, numberSearchMode, oemEnabled, oneLabelPerItem,
            openFaceWeighing, orderCenterRefund, packageReceiptPrinterEnabled, paymentAltMode,
            paymentExtraEnabled, paymentSwitchEnabled, pointExchangeEnabled, prefixIncludedInCode,
            prefixMatchOnly, prepayDiscountFromAppointment, priceLimitEnabled, printByCategory,
            printCashier, printCodeHeader, printCustomerCount, printCustomerInfo, printDeliveryFee,
            printDiscount, printFontSize, printGiftCard, printH5PayTicket, printHeaderCommand,
            printInitCommand, printKitchenOnRefund, printKitchenReceipt,
            printMemberInfo, printOrderNo, printPackageFee, printPayInfo, printProductBarcode,
            printProductList, printPromotion, printRemark, printServiceFee, printSkipOverridden,
            printTakeoutInfo, printTakeoutTicket, printTime,
            printTransferPoint, printUnknownProductLabel, printWeight, productTagEnabled,
            punchCouponToClientDisplay, purchaseZeroQty, qtyEditable, qtyModifiable, queueMode,
            receiptPrinterPrint, receiveOrder, rechargeByRuleOnly, rechargeRequireGuider,
            refundValidEnabled, releaseBuild, requestDiningTable, restrictShoppingCard,
            retailStudyPermission, returnVisitDaysEnabled, reverseItemOrder, reverseListing,
            reversePrint, rfidEnabled, saveAiMapping, scaleEnabled, scanBeep, scanDisabled,
            scanToSearch, secondaryOptionsOn, serverDaySeq, serviceExempted,
            serviceFeeDiscountable, serviceFeeTaxEnabled, shoppingCardEnabled,
            shoppingCardNeedAuth, showAiLearnedList, showBarcode, showBatch, showCategory,
            showCouponOnClientDisplay, showDiscardExtraColumn, showDouyinCouponWarning,
            showExpiryDate, showFlowInCategory, showFlowInExpired, showFlowInGiftQty,
            showFlowInGoodsNumber, showFlowInLastPrice, showFlowInMfd, showFlowInShelfLife,
            showFlowInSubtotal, showFlowInSupplier, showFlowInUnit, showGiftQty, showGoodsNumber,
            showHiddenProducts, showLastBuyPrice, showLastTicket, showPriceFlag, showProductImages,
            showProductionDate, showQrCode, showReturnVisit, showShelfLife, showStoreFilter,
            showSubtotal, showSupplier, showUnit, showWeightOnPresentation, showWeightUnit,
            sideClientMode, sideCustomerLayout, skipCameraCheck, skipOccupationRelease,
            skipPackageSelection, skipTicketHangPay, smallPageLimit, soldOutCheckEnabled,
            stockCheckLockEnabled, stockInZeroQty, stockOccupationEnabled, stopSellEnabled,
            stopSellingCheck, stopSellingCheckEnabled, stopSellingEnabled, subPrinterTicketFormat,
            subtractScaledQty, supportDouyin, switchOn, syncRefundProductCodes, tableModeOn,
            taxIncluded, traceCodeEnabled, traceOrderState, uhfRfidBindingEnabled,
            unitConvertEnabled, unitPrecisionEnabled, useBarcodeDash,
            useBarcodeFormat, useBatch, useBrandNoRuleType3, useBuiltInDevice, useBuiltInPrinter,
            useCategoryPrinter, useComboFlag, useCustomRetentionDays, useGroupQuery, useGuider,
            useNetMarkNo, useNewPayApi, useNewPayQrCode, useNewTemplate, usePrinter,
            useProductUnit, userConfigEnabled, useRfid, useScale, useSelfCashierLoginLb,
            useSnAsMarkNo, useSyncedPrinters, useUserGroup, v3, v4, weighInDetail,
            wholesaleEnabled, wholeTicketRefundOnly, writeLogToFile, zeroCheckEnabled;
    public static boolean enableDiscountAudit, enableNoSale, enableSelfOrder, enableSmsNotify,
            queryOnlinePayBeforeFill, refundGratuity, reverseDisabled;
    /**
     * Null when not loaded.
     */
    public static Integer configIntValue;
    /**
     * Print buffer size in KB for BasePrinter.refreshLineMetrics; nothing sets it, so it keeps the
     * size BasePrinter declares (8192 = 1024 * 8).
     */
    public static int printerColumns = 8;
    /**
     * Of these, loadSettings sets industryMode and posMode from "industryCode", decimalPlaces from
     * the scale digit type, layoutMode, productShowMode and unitPriceMode from the main product
     * show type, printModeIndex from lockScreenTimeout, and appointmentRemindingTime. savedMode
     * starts at 1.
     */
    public static int addRowMode, aiDetectInterval, aiMenuMode, aiRecognizeMode, aiShowCount,
            amountDecimals, appMode, appointmentRemindingTime, autoMarkNewly, barcodeWidth,
            businessMode, caseCheckMode, caseLimitMode, cashierLevel, checkScanMode,
            clearCartTimes, clearShoppingCarCurTimes, clientMode, clientType, comboDisplayMode,
            comboPriceMode, correctStockType, customerMode, customerTimeout,
            customRetentionDays, decimalPlaces, defaultMode, defaultPrintCopies, deliveryMode,
            deviceMode, deviceModel, deviceRole, deviceType, displayCountDown, displayMode,
            drawerMode, enableLongText, enableTicketRefund, flowInPriceType, flowOutPriceType,
            forceGroupSelect, frameDiffThreshold, freshThresholdValue, hangMode, industry,
            industryCode, industryMode, industryType, initialState, isSinglePayMode, isSupport,
            kdsPrintMode, kdsType, kdsVersion, keyMode, kitchenModeIndex, kitchenPrintMode,
            kitchenTicketSize, labelCopyCount, labelCount, labelDensity, labelGapHeight,
            labelHeightMm, labelLeft, labelLeftMargin, labelLeftOffset, labelLineHeight,
            labelMarginLeft, labelMode, labelOffsetX, labelOffsetY, labelPaperHeight,
            labelPaperType, labelPaperWidth, labelPrintMode, labelSpec, labelSpeed, labelTextSpace,
            labelTop, labelTopMargin, labelTopOffset, labelWidth, labelWidthMm, lastScaleUnit,
            launchMode, layoutMode, layoutType, lockCounter, longText, mainStyle, markNoRepeatMode,
            maxLogFileCount, memberCardType, mode, modeType, modeY, MONEY_SCALE, newlyProductDays,
            onlinePayQueryInterval, pageCount, pageSize, paperSizeIndex, phoneMaskMode,
            pieceFormatIndex, pointsRate, posMode, posModel, posType, priceDisplayMode, priceMode,
            priceScale, priceUnitMode, pricingMode, printerBrand, printerCount,
            printerFontScale, printerIndex, printerType, printLayoutMode, printMode,
            printModeIndex, printTimes, productBatchSortType, productLayoutMode, productShowMode,
            qrPrintWidth, qtyDecimalDigit, qtyFormatMode, queueDisplayMode, queueIndex, queueLimit,
            queueSize, receiptPrintMode, receiptStyle, recentCustomerFlag, replenishMode, rfidType,
            roundingPrecision, saleListLayoutMode, savedMode = 1, scaleAlertMode, scaleMaxWeight,
            scaleMode, scanAutoAdd, scanMode, scanModeOfMode3, scannerMode, searchType,
            secondaryOptionValue, selfCashiering, selfCashieringMode, sellMode, serviceFeeRate,
            settingMode, shanSongCargoType, shanSongCargoTypeId, shanSongGoodsTypeId, shiftMode,
            shopDisplayMode, shopLabelType, shopLevel, shopOrderLimit, showInternetTip,
            shunFengCargoType, shunFengCargoTypeId, shunFengGoodsTypeId, similarNum, sortType,
            subtotalRoundMode, syncMode, tableMode, tagDisplayMode, tagSortType, ticketCopiesIndex,
            ticketPrintMode, ticketPrintStyle, ticketRefund, ticketWidth, unitIndex, unitPriceMode,
            unitPrimary, unitSecondary, unpackCaseOnStockIn, webOrderMode, weighingMode, weighingUnitType,
            weighMode, weightDisplayType, weightUnitType, workMode;
    /**
     * Of these, loadSettings sets storeId, secondaryShopCode and serialPortPath;
     * loadCloudBarcodeFormat sets serialPrinterPort and scaleBarcodeFormat equal to barcodeFormat;
     * applyUserConfig and resetUserConfigDefaults set scaleUnitCode alongside config1004Suffix;
     * loadPrinterTemplates sets the chit templates from the user option.
     */
    public static String adyenSetting, adyenTerminalSn, aiModeTitle, appFlavor, appType,
            appVersion, barcodePrefix, cashierPassword, chitPrinterTemplate, chitPrinterTemplate80,
            clientFlavor, clientModeName, company, defaultBarcodeType,
            defaultScaleBarcodeType, defaultScaleType = "0", defaultSelfRetailIdentificationBoxPort,
            defaultSerialLabelPrinterPort, defaultSerialLedPort, defaultSerialPort,
            defaultSerialPrinterPort, defaultSerialScalePort, defaultTicketTitle,
            deviceBrand, deviceSerial, firstSerialPort, flavor, goodsFormat, kitchenOrderUrl,
            kitchenPrinterTemplate, kitchenPrinterTemplate58, kitchenPrinterTemplate80,
            labelTemplateName, languageLocale, localeName, macKeyStr, narrowTemplate,
            narrowTicketTemplate, newFunctionMark, oemCompanyName, oemTel, oemTelephone, paperSize,
            priceUnitLabel, printerModel, printerPort, printerTemplateMain, qrCodeAppId,
            qrCodeContent, qrCodeFormat, queueWebUrl, receiptPaperWidth, receiptTemplate,
            receiptWidth, refundTemplate, refundTemplateNarrow, rfidReaderConfig,
            rfidReaderConfig2, scaleBarcodeFormat, scaleBarcodePrefix, scaleBarcodeRule,
            scaleBarcodeSetting, scaleBarcodeType, scaleModel, scaleUnitCode, secondaryShopCode,
            secondSerialPort, selfSaleIdentificationBoxPort = "", serialLabelPath, serialLedPath,
            serialPortPath, serialPrinterPath, serialPrinterPort, serialScalePort, shopType,
            storeId, taxRuleConfig, templateNarrow, templateStandard, templateWide,
            templateWidth32, templateWidth48, templateWidth64, ticketPrinterTemplate,
            ticketPrinterTemplate80, ticketTemplateName, valririoOrderFlag, weighingUnitName,
            weightUnitName, wideTemplate, wideTicketTemplate, wxQueueUrl;
    public static CustomerConsumeSmsVerifyConfig alternateSmsVerifyConfig, smsVerifyConfig;
    /**
     * Filled from settings.AppSettings.getLabelPrintContentSetting() in loadSettings.
     */
    public static boolean[] checkDigitRules;
    public static BigDecimal defaultAmount, unitDivisor;
    /**
     * Always the same object as customerDepositRule, since loadCustomerDepositRule assigns both in
     * one statement.
     */
    public static SyncCustomerDepositRule depositRule;
    public static SdkLabelPrintingTemplate labelPrintingTemplate, labelTemplate,
            memberLabelTemplate, ticketLabelTemplate, weightLabelTemplate;
    public static long payResultQueryDelay, requestTimeoutMs;
    public static CustomerConsumePwdVerifyConfig pwdVerifyConfig;
    public static int[] refundCodes;
    public static DeliverGoodsType shanSongDeliverGoodsType, shanSongGoodsType,
            shunFengDeliverGoodsType, shunFengGoodsType;
    /**
     * loadQuickMenuIds replaces this with the same list object as quickMenuIds, so a change made
     * through either name shows through the other.
     */
    public static List<Integer> selectedPrinterIds = new ArrayList<>();
    public static List<Integer> barMenuIds = new ArrayList<>();
    public static List<Integer> mainMenuIds = new ArrayList<>();
    public static List<Integer> mainMenuItems = new ArrayList<>();
    public static String aiAlgorithm, defaultCashCode;
    public static int caseProductMode, printLineRate;
    public static SyncBarcodeDataFormat barcodeDataFormat;
    public static SdkLabelPrintingTemplate printTemplate;

    /**
     * True only for the food KDS package name. isKdsMode also accepts that name, so food KDS
     * always counts as KDS.
     */
    public static boolean isKdsFoodMode() {
        return "kdsV2PospalFood".equals(attributePackages);
    }

    /**
     * True for either of two KDS package names. The process KDS name that isKdsProcessMode checks
     * is not one of them.
     */
    public static boolean isKdsMode() {
        return "kdsV2Valririo".equals(attributePackages) || "kdsV2PospalFood".equals(attributePackages);
    }

    public static boolean isKdsProcessMode() {
        return "kdsV2Process".equals(attributePackages);
    }

    /**
     * True only when businessType is 7, weighingCodes has been loaded, and the product is non-null
     * and weighted, and then only for an exact, case-sensitive match. A null code never matches.
     * For example, with codes ["2001","2002"], "2002" gives true and "2003" gives false.
     */
    public static boolean isWeighingCode(SdkProduct product, String code) {
        if (businessType == 7 && weighingCodes != null && product != null && product.isWeighting()) {
            for (String weighingCode : weighingCodes) {
                if (weighingCode.equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for five food package names. updateFaceMode refuses wide-screen face mode for them, and
     * loadSettings sets foodModeEnabled only for them.
     */
    public static boolean isFoodEdition() {
        return "valririoFood".equals(attributePackages)
                || "valririoYiminFood".equals(attributePackages)
                || "foodsunmi".equals(attributePackages)
                || "honeyMiFood".equals(attributePackages)
                || "valririoSunmiFood".equals(attributePackages);
    }

    public static boolean isWebOrderSorting() {
        return "webOrderSorting".equals(attributePackages);
    }

    /**
     * Keeps the first NFC member setting row, or null when the table has none, so a removed row
     * clears the field on the next call.
     */
    public static void loadAlipayNfcMemberSetting() {
        List<SyncAlipayBPaasNfcMemberSetting> settings = AlipayBPaasNfcMemberSettingDao.INSTANCE.querySettings(null, null);
        if (ListUtil.isNotEmpty(settings)) {
            alipayNfcMemberSetting = settings.get(0);
        } else {
            alipayNfcMemberSetting = null;
        }
    }

    /**
     * Runs only on the first cashier login. The IN list is fixed SQL text rather than bound
     * arguments. Each of the six matching rows goes through applyOpenConfig, where a value of "2"
     * leaves most of those settings untouched.
     */
    public static void loadFirstInConfigs() {
        boolean isFirstIn = settings.AppSettings.isFirstCashierLogin();
        Logger2.debug("devvvvvvv isFirstIn=", isFirstIn);
        if (isFirstIn) {
            List<SyncUserConfig> configs = UserConfigDao.getInstance()
                    .queryConfigs("configTypeNumber IN " + "('1323','1324','1325','1326','1341','1336')", null);
            if (ListUtil.isNotEmpty(configs)) {
                for (SyncUserConfig config : configs) {
                    applyOpenConfig(config);
                }
            }
        }
    }

    /**
     * Applies one synced config row to the fields, keyed by its type number. A null value returns
     * at once. isOn and isOff are exact matches with "1" and "0", so a value such as "true" or "
     * 1" is neither. Type numbers with no case are ignored. Integer, BigDecimal and Gson parsing
     * throws on malformed values in every case except 602 and 1337, which catch the failure, and
     * the exception leaves this method.
     */
    public static void applyUserConfig(SyncUserConfig userConfig) {
        String configValue = userConfig.getConfigValue();
        if (configValue == null) {
            return;
        }
        boolean isOn = configValue.equals("1");
        boolean isOff = configValue.equals("0");
        Logger2.verbose("ccc", "userConfig.getConfigTypeNumber() = " + userConfig.getConfigTypeNumber());
        switch (userConfig.getConfigTypeNumber()) {
            case 101:
                config101 = isOn;
                break;
            case 102:
                config102 = isOn;
                break;
            case 104:
                config104 = isOn;
                break;
            case 106:
                config106 = isOn;
                break;
            case 107:
                // An empty value keeps the previous value, which is null after
                // resetUserConfigDefaults.
                if (StringUtil2.isNotEmpty(configValue)) {
                    config107 = Integer.parseInt(configValue);
                }
                break;
            case 111:
                config111 = isOn;
                break;
            case 113:
                // Only "1" changes anything: this field and extraFeatureEnabled become true. Any
                // other value leaves the false that the reset set.
                if (isOn) {
                    extraFeatureEnabled = true;
                    config113 = true;
                }
                break;
            case 114:
            // These three types set no field of their own and only raise extraFeatureEnabled.
            case 171:
            case 501:
                if (isOn) {
                    extraFeatureEnabled = true;
                }
                break;
            case 115:
                if (isOn) {
                    extraFeatureEnabled = true;
                    config115 = true;
                }
                break;
            case 117:
                config117 = isOn;
                break;
            case 120:
                config120 = isOn;
                break;
            case 122:
                config122 = isOn;
                break;
            case 123:
                config123 = configValue;
                break;
            case 126:
                config126 = isOn;
                break;
            case 127:
                config127 = isOn;
                break;
            case 128:
                // Inverted: true only when the value is exactly "0". "1" or any other value makes
                // it false.
                config128 = isOff;
                break;
            case 130:
                config130 = isOn;
                break;
            case 131:
                config131 = isOn;
                break;
            case 132:
                config132 = isOn;
                break;
            case 133:
                config133 = isOn;
                break;
            case 137:
                config137 = isOn;
                break;
            case 139:
                config139 = isOn;
                break;
            case 140:
                config140 = isOn;
                break;
            case 146:
                if (StringUtil2.isNotEmpty(configValue)) {
                    // Each comma-separated part is parsed as an int, and non-zero types are
                    // appended to RamStatic.deliverBeans after the type 0 bean that the reset put
                    // there; "0,2,3" adds beans for 2 and 3. Duplicates are not removed, so
                    // applying this row again through loadUserConfigByType(146) appends the same
                    // beans again.
                    for (String part : configValue.split(",")) {
                        int deliverType = Integer.parseInt(part);
                        if (deliverType != 0) {
                            RamStatic.deliverBeans.add(new DeliverBean(DeliverHelper.getDeliverName(deliverType), deliverType));
                        }
                    }
                }
                break;
            case 147:
                config147 = isOn;
                break;
            case 148:
                config148 = isOn;
                break;
            case 150:
                config150 = isOn;
                break;
            case 151:
                config151 = isOff;
                break;
            case 156:
                config156 = isOn;
                break;
            case 159:
                config159 = configValue;
                break;
            case 160:
                config160 = isOn;
                break;
            case 161:
                config161 = isOn;
                break;
            case 163:
                config163 = isOn;
                break;
            case 165:
                config165 = configValue;
                break;
            case 169:
                // String comparison, not numeric: "5" and "12" pass, while "0", "" and "-1" fail
                // because '-' sorts before '0'. A passing value is then parsed; a rejected one
                // keeps the previous value.
                if (StringUtil2.isNotEmpty(configValue) && configValue.compareTo("0") > 0) {
                    config169 = Integer.parseInt(configValue);
                }
                break;
            case 174:
                // True for any value ending in "1", such as "1", "01" or "11".
                config174 = configValue.endsWith("1");
                break;
            case 175:
                if (StringUtil2.isNotEmpty(configValue)) {
                    // Replaces RamStatic.cashierNames with the comma-separated parts. An empty
                    // value leaves the existing array.
                    RamStatic.cashierNames = configValue.split(",");
                }
                break;
            case 181:
                config181 = isOn;
                break;
            case 185:
                config185 = isOn;
                break;
            case 192:
                config192 = configValue;
                break;
            case 193:
                config193 = isOn;
                break;
            case 195:
                config195 = configValue.equals("1");
                break;
            case 200:
                config200 = isOn;
                break;
            case 202:
                if (isOn) {
                    extraFeatureEnabled = true;
                    config202 = true;
                }
                break;
            case 208:
                if (isOn) {
                    extraFeatureEnabled = true;
                    config208 = true;
                }
                break;
            case 209:
                if (isOn) {
                    extraFeatureEnabled = true;
                    config209 = true;
                }
                break;
            case 222:
                config222 = isOn;
                break;
            case 250:
                // True for "1" or "2", false for anything else.
                config250 = "1".equals(configValue) || "2".equals(configValue);
                break;
            case 451:
                config451 = isOn;
                break;
            case 502:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config502 = Integer.parseInt(configValue);
                }
                break;
            case 506:
                config506 = isOn;
                break;
            case 565:
                config565 = AmountUtils.parseDecimalOrZero(configValue);
                break;
            case 567:
                config567 = isOn;
                break;
            case 601:
                config601 = isOn;
                break;
            case 602:
                try {
                    // Reads the value again through the getter and catches the parse failure.
                    // Restoring 500 keeps one bad value from aborting the rows that follow.
                    config602 = Integer.parseInt(userConfig.getConfigValue());
                } catch (NumberFormatException e) {
                    config602 = 500L;
                    e.printStackTrace();
                }
                break;
            case 802:
                config802 = configValue;
                break;
            case 820:
                config820 = isOn;
                break;
            case 822:
                config822 = isOn;
                break;
            case 823:
                config823 = isOn;
                break;
            case 951:
                config951 = isOn;
                break;
            case 952:
                config952 = isOn;
                break;
            case 980:
                // Only a non-empty value changes it; an empty value keeps the false from the
                // reset.
                if (StringUtil2.isNotEmpty(configValue)) {
                    config980 = isOn;
                }
                break;
            case 1001:
                config1001 = isOn;
                break;
            case 1004:
                config1004 = configValue;
                // matches requires the whole value to fit the pattern, so "1-25" gives the suffix
                // "25" while "1-5", "1-250" and "2-25" give null.
                if (configValue.matches("1-\\d\\d$")) {
                    config1004Suffix = config1004.substring(2);
                } else {
                    config1004Suffix = null;
                }
                scaleUnitCode = config1004Suffix;
                break;
            case 1009:
                if (StringUtil2.isNotEmpty(configValue)) {
                    // Empty values are skipped here, so userLanguage keeps its value (null after
                    // the reset) and updateLanguageFlag does not run.
                    applyLanguageConfig(configValue);
                }
                break;
            case 1012:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config1012 = Integer.parseInt(configValue);
                }
                break;
            case 1021:
                config1021 = isOn;
                break;
            case 1027:
                config1027 = isOn;
                break;
            case 1043:
                config1043 = isOn;
                break;
            case 1044:
                config1044 = isOff;
                break;
            case 1059:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config1059 = Integer.parseInt(configValue);
                }
                break;
            case 1065:
                config1065 = isOn;
                break;
            case 1067:
                config1067 = isOff;
                break;
            case 1069:
                config1069 = isOn;
                break;
            case 1083:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config1083 = Integer.parseInt(configValue);
                }
                break;
            case 1085:
                config1085 = isOn;
                break;
            case 1087:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config1087 = Integer.parseInt(configValue);
                }
                break;
            case 1094:
                config1094 = isOn;
                break;
            case 1098:
                if (StringUtil2.isNotEmpty(configValue)) {
                    unattendedMode = Integer.parseInt(configValue);
                }
                SdkLogger.getInstance().info("\u65e0\u4eba\u503c\u5b88\u6a21\u5f0f\uff1a", configValue);
                break;
            case 1120:
                config1120 = isOn;
                break;
            case 1121:
                config1121 = isOn;
                break;
            case 1129:
                config1129 = isOn;
                break;
            case 1131:
                config1131 = isOn;
                break;
            case 1136:
                config1136 = isOn;
                break;
            case 1137:
                config1137 = isOn;
                break;
            case 1142:
                config1142 = isOn;
                break;
            case 1153:
                if (StringUtil2.isNotEmpty(configValue)) {
                    // Gson parses a JSON array of strings such as ["2001","2002"]; malformed JSON
                    // throws.
                    weighingCodes = JsonUtil.getGson().fromJson(configValue, String[].class);
                }
                break;
            case 1164:
                if (StringUtil2.isNotEmpty(configValue)) {
                    consumePwdVerifyConfig = JsonUtil.getGson().fromJson(configValue, CustomerConsumePwdVerifyConfig.class);
                }
                break;
            case 1168:
                config1168 = isOn;
                break;
            case 1171:
                config1171 = isOn;
                break;
            case 1175:
                config1175 = isOn;
                break;
            case 1179:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config1179 = Integer.parseInt(configValue);
                } else {
                    config1179 = 3;
                }
                break;
            case 1182:
                config1182 = isOn;
                break;
            case 1205:
                if (StringUtil2.isNotEmpty(configValue)) {
                    consumeSmsVerifyConfig = JsonUtil.getGson().fromJson(configValue, CustomerConsumeSmsVerifyConfig.class);
                }
                break;
            case 1215:
                config1215 = isOn;
                break;
            case 1216:
                singleStocktakeUploadUnit = isOn;
                Logger2.info("\u5355\u4eba\u76d8\u70b9\u4e0a\u4f20\u76d8\u70b9\u65f6\u5355\u4f4d\uff1a" + singleStocktakeUploadUnit);
                break;
            case 1235:
                if (StringUtil2.isNotEmpty(configValue)) {
                    // Unlike most object settings here, an empty value clears the field.
                    pieceFormat = JsonUtil.getGson().fromJson(configValue, SdkPieceFormat.class);
                } else {
                    pieceFormat = null;
                }
                break;
            case 1241:
                config1241 = isOn;
                break;
            case 1250:
                config1250 = isOn;
                break;
            case 1285:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config1285 = AmountUtils.parseDecimalOrZero(configValue);
                }
                break;
            case 1289:
                config1289 = isOn;
                break;
            case 1295:
                config1295 = isOn;
                break;
            case 1296:
                config1296 = isOn;
                break;
            case 1298:
                config1298 = isOn;
                break;
            case 1299:
                config1299 = isOn;
                break;
            case 1302:
                cloudBarcodeEnabled = isOn;
                break;
            case 1303:
                if (StringUtil2.isNotEmpty(configValue)) {
                    // "1" selects the amount type, "0" or "2" selects the weight type, and a
                    // non-numeric value throws.
                    if (Integer.parseInt(configValue) == 1) {
                        currentBarcodeCodeType = BarcodeDataFormatDao.instance.getAmountType();
                    } else {
                        currentBarcodeCodeType = BarcodeDataFormatDao.instance.getWeightType();
                    }
                } else {
                    currentBarcodeCodeType = BarcodeDataFormatDao.instance.getWeightType();
                }
                break;
            case 1311:
                config1311 = isOn;
                break;
            case 1314:
                // Both flags are cleared before the checks, so a value that names only one
                // direction turns the other off.
                melveRelInEnabled = false;
                melveRelOutEnabled = false;
                if (StringUtil2.isNotEmpty(configValue)) {
                    if (configValue.contains("stockflowin")) {
                        melveRelInEnabled = true;
                    }
                    if (configValue.contains("stockflowout")) {
                        melveRelOutEnabled = true;
                    }
                }
                break;
            case 1316:
                // Reads the integer field "posTicketPrint" of the JSON value through
                // JsonUtil.getInt, with 0 as the default; only 1 turns the setting on.
                config1316 = JsonUtil.getInt(configValue, "posTicketPrint", 0) == 1;
                break;
            case 1322:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config1322 = Integer.parseInt(configValue);
                }
                break;
            case 1334:
                config1334 = isOn;
                break;
            case 1337:
                try {
                    int days = Integer.parseInt(configValue);
                    if (days > 0) {
                        config1337Enabled = true;
                        config1337Days = days;
                    } else {
                        config1337Enabled = false;
                    }
                } catch (Exception e) {
                    config1337Enabled = false;
                }
                break;
            case 1340:
                config1340 = isOn;
                break;
            case 1347:
                config1347 = isOn;
                break;
            case 1351:
                config1351 = isOn;
                break;
            case 1366:
                config1366 = isOn;
                break;
            case 1367:
                config1367 = isOn;
                break;
            case 1369:
                config1369 = isOn;
                break;
            case 1372:
                if (StringUtil2.isNotEmpty(configValue)) {
                    // Only "1" turns it on, and a non-numeric value throws. storeSlogan is re-read
                    // from settings.AppSettings at the same time, as loadBrowseFlags also does.
                    config1372 = Integer.parseInt(configValue) == 1;
                    storeSlogan = settings.AppSettings.getStoreSlogan();
                }
                break;
            case 1375:
                config1375 = isOn;
                break;
            case 1376:
                config1376 = isOn;
                break;
            case 1377:
                config1377 = isOn;
                break;
            case 1380:
                config1380 = isOn;
                break;
            case 1382:
                config1382 = isOn;
                break;
            case 1395:
                config1395 = isOn;
                break;
            case 1403:
                config1403 = isOn;
                break;
            case 1409:
                config1409 = isOn;
                break;
            case 1410:
                config1410 = isOn;
                break;
            case 1411:
                config1411 = isOn;
                break;
            case 1412:
                config1412 = isOn;
                break;
            case 1420:
                config1420 = isOn;
                break;
            case 1449:
                config1449 = isOn;
                break;
            case 1454:
                config1454 = isOn;
                break;
            case 1470:
                config1470 = isOn;
                break;
            case 1474:
                config1474 = isOn;
                break;
            case 1477:
                config1477 = isOn;
                break;
            case 1515:
                config1515 = isOn;
                break;
            case 1588:
                config1588 = isOn;
                break;
            case 1601:
                if (StringUtil2.isNotEmpty(configValue)) {
                    selfServicePickingMode = Integer.parseInt(configValue);
                }
                SdkLogger.getInstance().info("\u81ea\u52a9\u673a\u62e3\u8d27\uff1a", configValue);
                break;
            case 1725:
                config1725 = isOn;
                break;
            case 1938:
                config1938 = configValue;
                break;
            case 1950:
                config1950 = isOn;
                break;
            case 1952:
                config1952 = isOn;
                break;
            case 1953:
                config1953 = isOn;
                break;
            case 1954:
                // An empty value returns from the whole method instead of breaking. Nothing
                // follows the switch, so the effect is the same as keeping the previous value.
                // Types 1956, 5871 and 8161 do the same.
                if (!StringUtil2.isNotEmpty(configValue)) {
                    return;
                }
                config1954 = Integer.parseInt(configValue);
                break;
            case 1956:
                if (!StringUtil2.isNotEmpty(configValue)) {
                    return;
                }
                config1956 = Integer.parseInt(configValue);
                break;
            case 1957:
                config1957 = isOn;
                break;
            case 1966:
                config1966 = isOn;
                break;
            case 2003:
                config2003 = isOn;
                break;
            case 2063:
                config2063 = isOn;
                break;
            case 2074:
                config2074 = isOn;
                break;
            case 2137:
                config2137 = isOn;
                break;
            case 2370:
            // Types 2370 and 8712 write the same field, so when both rows exist, the one applied
            // last in query order decides.
            case 8712:
                config2370 = isOn;
                break;
            case 2401:
                // Only "1" sets the enabled rate. Other values keep the RATE_DEFAULT from the
                // reset, not the value from an earlier load.
                if (configValue.equals("1")) {
                    config2401Rate = AmountUtils.RATE_ENABLED;
                }
                break;
            case 2503:
                config2503 = isOn;
                break;
            case 2564:
                config2564 = isOn;
                break;
            case 2601:
                if (StringUtil2.isNotEmpty(configValue)) {
                    rechargeSmsVerifyConfig = JsonUtil.getGson().fromJson(configValue, CustomerConsumeSmsVerifyConfig.class);
                }
                break;
            case 2700:
                config2700 = isOn;
                break;
            case 2801:
                config2801 = configValue;
                // Also mirrors the value into OptionsStore under "config2801Value". Separately,
                // loadSettings seeds a missing type 2801 row from
                // settings.AppSettings.getConfig2801Value() and re-reads config2801 from that
                // getter after loadUserConfigs.
                OptionsStore.putString("config2801Value", configValue);
                break;
            case 2957:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config2957 = Integer.parseInt(configValue);
                }
                break;
            case 3181:
                config3181 = isOn;
                break;
            case 3266:
                config3266 = isOn;
                break;
            case 3612:
                config3612 = isOn;
                break;
            case 3738:
                if (isOn) {
                    extraFeatureEnabled = true;
                    config3738 = true;
                }
                break;
            case 3965:
                config3965 = isOn;
                break;
            case 4001:
                // Parsed without an empty check, and malformed JSON throws.
                // resetUserConfigDefaults does not clear this field, so when the row is missing
                // the last parsed value stays.
                wanYouConfig = JsonUtil.getGson().fromJson(configValue, WanYouConfig.class);
                break;
            case 4047:
                config4047 = isOn;
                break;
            case 4233:
                config4233 = new BigDecimal(configValue);
                break;
            case 4274:
                if (isOn) {
                    extraFeatureEnabled = true;
                    config4274 = true;
                }
                break;
            case 4614:
                config4614 = isOn;
                break;
            case 4788:
                config4788 = isOn;
                break;
            case 4803:
                config4803 = isOn;
                break;
            case 5050:
                config5050 = isOn;
                break;
            case 5142:
                config5142 = isOn;
                break;
            case 5180:
                if (isOn) {
                    extraFeatureEnabled = true;
                    config5180 = true;
                }
                break;
            case 5256:
                config5256 = isOn;
                break;
            case 5303:
                if (isOn) {
                    extraFeatureEnabled = true;
                    config5303 = true;
                }
                break;
            case 5611:
                config5611 = isOn;
                break;
            case 5637:
                if (StringUtil2.isNotEmpty(configValue)) {
                    voiceAssistantMode = Integer.parseInt(configValue);
                }
                SdkLogger.getInstance().info("\u8bed\u97f3\u52a9\u624b-\u6a21\u5f0f\uff1a", configValue);
                break;
            case 5731:
                config5731 = isOn;
                break;
            case 5871:
                if (!StringUtil2.isNotEmpty(configValue)) {
                    return;
                }
                config5871 = Integer.parseInt(configValue);
                break;
            case 6036:
                config6036 = isOn;
                break;
            case 6482:
                config6482 = isOn;
                break;
            case 6739:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config6739 = JsonUtil.getGson().fromJson(configValue, String[].class);
                }
                break;
            case 6767:
                config6767 = isOn;
                break;
            case 6981:
                if (isOn) {
                    extraFeatureEnabled = true;
                    config6981 = true;
                }
                break;
            case 7048:
                config7048 = isOn;
                break;
            case 7396:
                config7396 = isOn;
                break;
            case 7406:
                config7406 = isOn;
                break;
            case 7407:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config7407 = Integer.parseInt(configValue);
                }
                break;
            case 7560:
                config7560 = isOn;
                break;
            case 7805:
                config7805 = isOn;
                break;
            case 8100:
                if (StringUtil2.isNotEmpty(configValue)) {
                    config8100 = Integer.parseInt(configValue);
                }
                break;
            case 8161:
                if (!StringUtil2.isNotEmpty(configValue)) {
                    return;
                }
                config8161 = Integer.parseInt(configValue);
                break;
            case 8373:
                config8373 = isOn;
                break;
            case 8622:
                config8622 = isOn;
                break;
            case 8656:
                config8656 = isOn;
                break;
            case 8911:
                config8911 = isOn;
                break;
            case 9081:
                config9081 = isOn;
                break;
            case 9404:
                config9404 = isOn;
                break;
            case 9430:
                config9430 = isOn;
                // Mirrored into OptionsStore as "config9430Enabled". resetUserConfigDefaults
                // starts from that mirror, so the last applied value survives a load in which the
                // row is missing.
                OptionsStore.putString("config9430Enabled", isOn ? "1" : "0");
                break;
            case 9798:
                config9798 = configValue;
                break;
            case 20002:
                learningPermission = isOn;
                Logger2.info("\u5b66\u4e60\u6743\u9650\uff1a" + learningPermission);
                break;
            case 60100:
                // Marks that a synced value arrived and pushes it into the persisted face
                // recognition switch through settings.AppSettings.
                config60100Received = true;
                config60100 = isOn;
                settings.AppSettings.setFaceRecognitionOn(isOn);
                break;
            default:
                break;
        }
    }

    /**
     * Declared apart from the other fields. It is set from the posTicketPrint key of a type 1316
     * row and cleared by resetUserConfigDefaults.
     */
    public static boolean config1316;

    // written from its callers; the tree shows no store or config type for the flow-out settings
    // (flowOutPriceType, checkFlowOutStock), so there is nothing to load and they keep their values
    public static void loadFlowOutConfig() {
    }

    /**
     * Keeps the first deposit rule row in both customerDepositRule and depositRule, or null in
     * both when the table is empty.
     */
    public static void loadCustomerDepositRule() {
        List<SyncCustomerDepositRule> rules = CustomerDepositRuleDao.getInstance().queryDeposits(null, null);
        if (ListUtil.isEmpty(rules)) {
            customerDepositRule = depositRule = null;
        } else {
            customerDepositRule = depositRule = rules.get(0);
        }
    }

    public static void loadPriceLabelUnit() {
        // The assignment sits inside the test, so priceLabelUnitIndex is updated whatever the
        // result. A stored "2" picks the third resource entry, and "-1" clears priceLabelUnit. An
        // index past the end of the array throws ArrayIndexOutOfBoundsException, and a non-numeric
        // value throws NumberFormatException.
        if ((priceLabelUnitIndex = Integer.parseInt(OptionsStore.getStringOrDefault("priceLabelUnitIndex", "-1"))) > -1) {
            priceLabelUnit = ManagerApp.getInstance().getResources()
                    .getStringArray(R.array.price_label_conversion_units)[priceLabelUnitIndex];
        } else {
            priceLabelUnit = null;
        }
    }

    /**
     * Builds the cloud barcode format when cloudBarcodeEnabled is true and falls back to the
     * locally selected format otherwise. It reads cloudBarcodeEnabled and currentBarcodeCodeType,
     * which type 1302 and 1303 rows set, so it has to run after loadUserConfigs, as it does in
     * loadSettings.
     */
    public static void loadCloudBarcodeFormat() {
        if (cloudBarcodeEnabled) {
            List<SyncBarcodeDataFormat> formats = BarcodeDataFormatDao.instance.queryFormats(null, null);
            CloudBarcodeDataFormat format;
            if (ListUtil.isNotEmpty(formats)) {
                SyncBarcodeDataFormat mainFormat = null;
                SyncBarcodeDataFormat weightFormat = null;
                SyncBarcodeDataFormat pieceFormat = null;
                // One pass sorts the rows by code type. The row that matches
                // currentBarcodeCodeType becomes mainFormat, and the continue after a weight match
                // skips the amount test. For example, with a weight row and an amount row and the
                // current type set to weight, the weight row serves as both the main and the
                // weight format. A later row of the same type replaces an earlier one.
                for (SyncBarcodeDataFormat sdkFormat : formats) {
                    if (sdkFormat.getCodeType() == currentBarcodeCodeType) {
                        mainFormat = sdkFormat;
                    }
                    short codeType = sdkFormat.getCodeType();
                    BarcodeDataFormatDao dao = BarcodeDataFormatDao.instance;
                    if (codeType == dao.getWeightType()) {
                        weightFormat = sdkFormat;
                        continue;
                    }
                    if (sdkFormat.getCodeType() == dao.getAmountType()) {
                        pieceFormat = sdkFormat;
                    }
                }
                // All three formats must be present; otherwise the whole cloud format is dropped
                // and the local format is used.
                if (mainFormat != null && weightFormat != null && pieceFormat != null) {
                    format = new CloudBarcodeDataFormat(mainFormat, weightFormat, pieceFormat);
                } else {
                    format = null;
                }
            } else {
                format = null;
            }
            if (format != null) {
                cloudBarcodeFormat = format;
                barcodeFormat = format.getCurrentBarcodeDataFormat().getCodeFormat();
            } else {
                cloudBarcodeFormat = null;
                // DeviceUtil.emptyStrings is indexed by the stored format index, so an index past
                // its end throws.
                barcodeFormat = DeviceUtil.emptyStrings[settings.AppSettings.getBarcodeFormatIndex()];
            }
        } else {
            cloudBarcodeFormat = null;
            barcodeFormat = DeviceUtil.emptyStrings[settings.AppSettings.getBarcodeFormatIndex()];
        }
        // On every path through the method, serialPrinterPort and scaleBarcodeFormat end up equal
        // to barcodeFormat, and enableStockIn matches cloudBarcodeEnabled.
        serialPrinterPort = scaleBarcodeFormat = barcodeFormat;
        enableStockIn = cloudBarcodeEnabled;
    }

    public static void loadTravelToCustomerRule() {
        // The query already filters on enabled=1, and the first row's Integer enabled value is
        // checked again. An empty result gives false.
        List<SyncTravelToCustomerRule> rules = TravelToCustomerRuleTable.INSTANCE.queryRules("enabled=?", new String[]{"1"});
        if (ListUtil.isNotEmpty(rules) && rules.get(0).getEnabled().intValue() == 1) {
            travelToCustomerEnabled = true;
        } else {
            travelToCustomerEnabled = false;
        }
    }

    /**
     * Removes the stored temp tickets and orders, pushes their expiry timestamp into the far
     * future and stores null as the single temp ticket.
     */
    public static void resetTempList() {
        OptionsStore.remove("tempTickets");
        OptionsStore.remove("tempOrders");
        OptionsStore.putString("tempExpireTime", "3099-01-01 00:00:00");
        OptionsStore.putString("tempTicket", null);
    }

    /**
     * Can be true only in online mode when the client context's mode is not 2. onlinePayCheckMode
     * 0 answers false and 1 answers true without looking at the payments. Any other mode scans the
     * list: mode 2 with payments [cash, online QR] returns true at the second entry. payments is
     * read only in that last case, so it must be non-null there.
     */
    public static boolean hasOnlinePayment(List<SdkTicketPayment> payments) {
        if (ClickGuard.isOnlineMode() && RamStatic.sdkClientContext.mode != 2) {
            if (onlinePayCheckMode == 0) {
                return false;
            }
            if (onlinePayCheckMode == 1) {
                return true;
            }
            for (int i = 0; i < payments.size(); i++) {
                if (payments.get(i).isOnlinePay()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Login is refused for agent users and when no fixed pay method exists. After that,
     * memberEntryMode must be "1" in member-only mode and null or "1" otherwise. For example,
     * member-only mode with null gives false, normal mode with null gives true, and "2" gives
     * false in both modes.
     */
    public static boolean isLoginAllowed() {
        BelongerResponseModel model = settings.AppSettings.getBelonger();
        if (model != null && settings.AppSettings.getBelonger().isAgentUser()) {
            return false;
        }
        if (UserFixedPayMethodTable.getInstance().queryPayMethods(null, null).size() <= 0) {
            return false;
        }
        if (memberOnlyMode) {
            String entryMode = memberEntryMode;
            if (entryMode == null || !entryMode.equals("1")) {
                return false;
            }
        } else {
            String entryMode = memberEntryMode;
            if (entryMode != null && !entryMode.equals("1")) {
                return false;
            }
        }
        return true;
    }

    private static void ensureDefaultServerPort() {
        // Stores 9315 as the server port only when none is stored, so a configured port is kept.
        if (StringUtil2.isEmpty(settings.AppSettings.getServerPortInfo())) {
            settings.AppSettings.setServerPortInfo("9315");
        }
    }

    /**
     * Applies only the first row of the type and skips resetUserConfigDefaults, so fields are
     * updated in place. For type 146 this appends delivery beans to those already present.
     */
    public static void loadUserConfigByType(int configType) {
        List<SyncUserConfig> configs = UserConfigDao.getInstance().queryConfigs("configTypeNumber=?", new String[]{"" + configType});
        if (ListUtil.isNotEmpty(configs)) {
            applyUserConfig(configs.get(0));
        }
    }

    /**
     * Sets the recognition mode text from resources (local mode on AI devices, off otherwise),
     * restores the camera, mirror, index and threshold defaults, and removes the stored
     * recognition data and cache.
     */
    public static void initRecognitionMode() {
        settings.AppSettings.setRecognitionModeValue(ManagerApp.getInstance().getString(DeviceUtil.isAiDevice() ? R.string.recognition_mode_local_android : R.string.recognition_mode_close));
        OptionsStore.remove("recognitionData");
        OptionsStore.putString("recognitionCamera", "0");
        OptionsStore.putString("recognitionMirror", "0");
        OptionsStore.putString("recognitionCameraIndex", "1");
        settings.AppSettings.setVersionTwoThreshold("0.7");
        OptionsStore.remove("recognitionCache");
    }

    /**
     * Stops takeout polling first. The system service stop is wrapped, so an exception is logged
     * instead of reaching the caller.
     */
    public static void stopServices() {
        stopTakeOutService();
        try {
            if (SystemService.getInstance() != null) {
                SystemService.getInstance().stopSelf();
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Writes factory defaults into OptionsStore and settings.AppSettings and resets the fields
     * that other code reads from memory. It does not call loadSettings, so any field not reset
     * here keeps its value until the next load.
     */
    public static void resetAllSettings() {
        // Login and account data come first: the guide flag goes on, saved credentials and the
        // token are emptied, and the sync version and cursor return to their starting values.
        OptionsStore.putString("needGuide", "1");
        OptionsStore.remove("loginInfo");
        OptionsStore.putString("shopIndex", "0");
        OptionsStore.putString("cashierIndex", "0");
        OptionsStore.putString("account", "");
        OptionsStore.putString("password", "");
        settings.AppSettings.setShopName("");
        OptionsStore.putString("storeAddress", "");
        settings.AppSettings.setShopTel("");
        settings.AppSettings.setShopRemark("");
        OptionsStore.putString("loginToken", "");
        OptionsStore.putString("rememberPassword", "1");
        OptionsStore.remove("sync_datetime");
        OptionsStore.putString("demoMode", "0");
        OptionsStore.putString("syncVersion", "0");
        OptionsStore.putString("syncCursor", "");
        // The backup server, main server, display and KDS endpoints go back to ports 9315, 9602
        // and 8899 with empty hosts.
        OptionsStore.putString("backupServerIp", "");
        OptionsStore.putString("backupServerPort", "9315");
        settings.AppSettings.setServerPortInfo("9315");
        settings.AppSettings.setDisplayerIpInfo("");
        settings.AppSettings.setDisplayerPortInfo("9602");
        OptionsStore.putString("kdsEnabled", "0");
        OptionsStore.putString("kdsHost", "");
        OptionsStore.putString("kdsPort", "8899");
        settings.AppSettings.setServerIpInfo("");
        OptionsStore.putString("hostMode", "0");
        OptionsStore.putString("clientIp", "");
        OptionsStore.putString("clientMode", "0");
        // From here on, fields that code reads from memory are reset next to their stored keys,
        // because nothing reloads them until loadSettings runs again.
        autoLoginEnabled = true;
        isKitchenW58 = false;
        isTableW58 = false;
        OptionsStore.remove("hostInfo");
        // Order and clerk serial numbers restart and the last cashier is cleared.
        OrderSerial.resetSequence();
        OptionsStore.putString("clerk_serial", "0");
        OptionsStore.putString("clerk_last", "");
        settings.AppSettings.saveLastSdkCashier(null);
        OptionsStore.putString("kitchenAutoPrint", "0");
        OptionsStore.putString("kitchenCombine", "0");
        OptionsStore.putString("kitchenEnabled", "1");
        OptionsStore.putString("kitchenCopies", "2");
        OptionsStore.putString("kitchenLineWidth", "40");
        OptionsStore.putString("kitchenPageLength", "30");
        // Template uids of 0 make the next loadLabelTemplates fall back to the default-flagged
        // template, then to any template of that type, and then store the uid it found.
        settings.AppSettings.setPriceLabelTemplateUid(0L);
        settings.AppSettings.setProductTemplateUid(0L);
        settings.AppSettings.setKitchenLabelTemplateUid(0L);
        settings.AppSettings.setPackageLabelTemplateUid(0L);
        settings.AppSettings.setTakeoutLabelTemplateUid(0L);
        OptionsStore.putString("orderPackageLabelTemplateUid", "0");
        OptionsStore.putString("labelColumns", "2");
        OptionsStore.putString("showNotice", "1");
        settings.AppSettings.setStoreNotice("");
        OptionsStore.putString("showHomeNotice", "1");
        OptionsStore.putString("showHomeAd", "1");
        OptionsStore.putString("showHomeMenu", "1");
        settings.AppSettings.setPrintLogo(false);
        OptionsStore.putString("logoIndex", "0");
        OptionsStore.putString("printFooter", "1");
        OptionsStore.putString("kitchenFontSize", "0");
        OptionsStore.putString("kitchenMarginTop", "0");
        OptionsStore.putString("kitchenMarginBottom", "0");
        OptionsStore.putString("kitchenCharsPerLine", "28");
        OptionsStore.remove("printerSettings");
        OptionsStore.putString("printReceipt", "1");
        OptionsStore.putString("printTableNo", "0");
        settings.AppSettings.setPrintQrcode(false);
        OptionsStore.putString("printSummary", "0");
        OptionsStore.putString("printKitchenOnCheckout", "0");
        // Serial ports go back to the path fields declared at the top of the class.
        settings.AppSettings.setSerialPrinterPort(printerSerialPort);
        settings.AppSettings.setSerialLabelPrinterPort(labelPrinterSerialPort);
        settings.AppSettings.setSerialLedPort(ledDisplaySerialPort);
        OptionsStore.putString("usbPrinter", "0");
        OptionsStore.remove("scaleSettings");
        OptionsStore.putString("kitchenTitle", "");
        OptionsStore.putString("ticketCopies", "1");
        OptionsStore.putString("tableTicketCopies", "1");
        OptionsStore.putString("qrCodeReader", "0");
        OptionsStore.putString("kitchenSound", "0");
        settings.AppSettings.setCardReaderEnabled(false);
        settings.AppSettings.setCardReaderLength(100);
        OptionsStore.putString("kitchenSeparate", "0");
        OptionsStore.putString("kitchenAddition", "0");
        OptionsStore.remove("labelSettings");
        OptionsStore.putString("labelPrinterName", "");
        OptionsStore.putString("showSupplier", "0");
        OptionsStore.putString("showMemberPrice", "0");
        OptionsStore.putString("showPackage", "0");
        OptionsStore.putString("showProductionDate", "0");
        OptionsStore.putString("showShelfLife", "0");
        settings.AppSettings.setFaceRecognitionOn(true);
        OptionsStore.putString("showStock", "1");
        OptionsStore.putString("showPrice", "1");
        OptionsStore.putString("showImage", "1");
        OptionsStore.putString("showUnit", "1");
        OptionsStore.putString("showSpec", "1");
        OptionsStore.putString("showDiscount", "0");
        extraFeatureEnabled = false;
        config117 = false;
        config126 = false;
        OptionsStore.putString("autoPrintShift", "0");
        OptionsStore.putString("shiftCopies", "0");
        OptionsStore.putString("scaleEnabled", "0");
        settings.AppSettings.setScaleType(0);
        OptionsStore.putString("weighLabel", "0");
        config506 = false;
        OptionsStore.putString("customMessage", "");
        settings.AppSettings.setScaleModel(1);
        OptionsStore.putString("showTareButton", "1");
        settings.AppSettings.setAutoWeigh(true);
        settings.AppSettings.setScaleUnit(0);
        settings.AppSettings.setBalanceWipe(false);
        settings.AppSettings.setCashDrawerEnabled(false);
        settings.AppSettings.setCashDrawerType(0);
        settings.AppSettings.setCashDrawerPin(0);
        // unset (-1) is reused below as the string "-1" for the three pay mode keys.
        Integer unset = -1;
        settings.AppSettings.setCashDrawerIndex(-1);
        OptionsStore.putString("showCustomerDisplay", "0");
        OptionsStore.putString("showCategory", "1");
        OptionsStore.putString("showBarcode", "0");
        OptionsStore.putString("customerDisplayText", null);
        OptionsStore.putString("customerDisplayIndex", "-1");
        OptionsStore.putString("showSearch", "0");
        OptionsStore.putString("showKeyboard", "1");
        OptionsStore.putString("showBalance", "0");
        OptionsStore.putString("showCoupon", "0");
        OptionsStore.putString("showRecharge", "0");
        OptionsStore.putString("wechatPay", "0");
        OptionsStore.putString("alipayPay", "0");
        OptionsStore.putString("unionPay", "0");
        OptionsStore.putString("payPromptIndex", "0");
        OptionsStore.putString("showPayDialog", "1");
        // Clears the face feature's cached config and group ids, which FaceController holds in
        // static fields.
        FaceController.faceConfigModel = null;
        FaceController.group_ids = new ArrayList<>();
        // Login options are reset only while resetLoginSettings is true, so a caller can keep the
        // stored login by clearing that flag first.
        if (resetLoginSettings) {
            OptionsStore.putString("loginType", "2");
            OptionsStore.putString("loginAccount", null);
            OptionsStore.putString("storeId", null);
            OptionsStore.putString("storeToken", null);
            OptionsStore.putString("storeKey", null);
            OptionsStore.putString("rememberAccount", "1");
            OptionsStore.putString("autoLogin", "1");
            OptionsStore.putString("keepLogin", "1");
            OptionsStore.putString("loginIndex", "-1");
            OptionsStore.putString("loginServer", null);
            OptionsStore.putString("loginOffline", "0");
        }
        OptionsStore.putString("faceCheckout", "0");
        // The label template fields other than priceLabelTemplate are nulled here.
        // loadLabelTemplates, which nulls all seven itself, refills them from the uids reset
        // above.
        productLabelTemplate = null;
        kitchenLabelTemplate = null;
        packageLabelTemplate = null;
        takeoutLabelTemplate = null;
        orderPackageLabelTemplate = null;
        defaultLabelTemplate = null;
        config137 = false;
        // The expiry moves to a far-future timestamp, and trial, lock and guest modes go off.
        OptionsStore.putString("expireTime", "3099-01-01 00:00:00");
        OptionsStore.putString("trialMode", "0");
        OptionsStore.putString("lockEnabled", "0");
        OptionsStore.putString("lockMinutes", "0");
        OptionsStore.putString("guestMode", "0");
        OptionsStore.putString("wechatMode", String.valueOf(unset));
        OptionsStore.putString("alipayMode", String.valueOf(unset));
        OptionsStore.putString("unionPayMode", String.valueOf(unset));
        OptionsStore.putString("wechatMchId", "");
        OptionsStore.putString("alipayAppId", "");
        OptionsStore.putString("unionMchId", "");
        OptionsStore.putString("nfcEnabled", "0");
        OptionsStore.putString("nfcType", "0");
        OptionsStore.putString("pairingCode", "382460");
        OptionsStore.putString("nfcIndex", "0");
        themeMode = 0;
        OptionsStore.remove("ThemeColor");
        settings.AppSettings.setThemeEnabled(false);
        OptionsStore.putString("themeName", "");
        // InvoiceConfig and CacheCleaner clear their own state.
        InvoiceConfig.clearAll();
        CacheCleaner.clear();
        OptionsStore.putString("showTakeoutButton", "1");
        OptionsStore.putString("showSelfPickupButton", "1");
        config1065 = false;
        config1027 = false;
        OptionsStore.putString("kitchenQrCode", "0");
        // The assignment inside the expression sets sunmiLedEnabled from the device check and
        // stores the matching "1" or "0", so the device decides the default.
        OptionsStore.putString("sunmiLedEnabled", (sunmiLedEnabled = isSunmiDevice()) ? "1" : "0");
        config1067 = false;
        OptionsStore.putString("ledDisplayMode", "0");
        ledDisplayMode = 0;
        // Passes true to clearCacheIfNeed on the checkout data provider.
        DataProviderManager.getDataProvider().clearCacheIfNeed(true);
        config1069 = false;
        config1952 = false;
        OptionsStore.putString("menuLayout", null);
        OptionsStore.putString("promptSound", "0");
        OptionsStore.remove("menuSettings");
        // Same recognition mode default as initRecognitionMode, without that method's other
        // recognition keys.
        settings.AppSettings.setRecognitionModeValue(ManagerApp.getInstance().getString(DeviceUtil.isAiDevice() ? R.string.recognition_mode_local_android : R.string.recognition_mode_close));
        OptionsStore.putString("customDisplay", "0");
        customDisplayOn = false;
        OptionsStore.putString("autoWeighPrompt", "0");
        autoWeighPrompt = false;
        OptionsStore.putString("screenSaver", "0");
        OptionsStore.putString("screenSaverColumns", "4");
        OptionsStore.putString("screenSaverRows", "4");
        OptionsStore.putString("bigFont", "0");
        OptionsStore.putString("fontScale", "0");
        OptionsStore.putString("showTips", "1");
        OptionsStore.putString("voiceCall", "0");
        OptionsStore.putString("voiceCallRepeat", "0");
        OptionsStore.putString("voiceBroadcast", "0");
        OptionsStore.putString("voiceSync", "0");
        showTips = true;
        OptionsStore.putString("takeoutSound", "1");
        OptionsStore.putString("takeoutAutoAccept", "0");
        settings.AppSettings.setShowPaySuccessDialog(false);
        settings.AppSettings.setTakeoutEnabled(false);
        settings.AppSettings.setTakeoutChannels("");
        takeoutAutoAccept = 0;
        OptionsStore.putString("takeoutAcceptDelay", "0");
        OptionsStore.putString("showOrderSource", "1");
        OptionsStore.putString("showTakeoutTips", "1");
        OptionsStore.putString("vallaDorEnabled", "0");
        OptionsStore.putString("bookingConfig", null);
        vallaDorEnabled = false;
        OptionsStore.putString("useCloudPrint", "0");
        OptionsStore.putString("showStaffEntry", "1");
        config156 = false;
        trainingMode = false;
        learningPermission = false;
        OptionsStore.putString("trainingMode", "0");
        OptionsStore.putString("selfServiceConfig", null);
        OptionsStore.putString("showWxQueue", "1");
        OptionsStore.putString("showGuestCount", "1");
        OptionsStore.putString("secondScreenAd", null);
        OptionsStore.putString("secondScreenImage", null);
        secondScreenAd = false;
        OptionsStore.putString("secondScreenEnabled", "0");
        OptionsStore.putString("useNfc", "0");
        useNfc = false;
        OptionsStore.putString("offlineMode", "0");
        OptionsStore.putString("homeStyle", "1");
        OptionsStore.putString("homeTab", "2");
        OptionsStore.putString("homeTitle", "");
        OptionsStore.putString("homeImage", "");
        settings.AppSettings.setFingerprintMode(0);
        settings.AppSettings.setQuickLogin(true);
        settings.AppSettings.setShowPaySuccessDialog(false);
        settings.AppSettings.setCustomerCheckEnabled(true);
        OptionsStore.putString("showPrepaidCard", "0");
        settings.AppSettings.setMenuExpanded("menu", true);
        settings.AppSettings.setMenuExpanded("set", true);
        settings.AppSettings.setMenuExpanded("gen", true);
        pieceFormat = null;
        OptionsStore.putString("pieceEnabled", "0");
        // The current sale's customer is cleared only when a client context exists, so a reset
        // that runs before the context is created does not fail.
        if (RamStatic.sdkClientContext != null) {
            RamStatic.sdkClientContext.sellingData.customer = null;
        }
        OptionsStore.putString("showStoredValue", "0");
        OptionsStore.putString("cloudPrintKey", "");
        cloudBarcodeFormat = null;
        config1298 = false;
        OptionsStore.putString("showBrandEntry", "1");
        config9404 = false;
        config5731 = false;
        config2137 = false;
        OptionsStore.putString("brandCode", "");
        OptionsStore.putString("brandName", "");
        OptionsStore.putString("showChainPrice", "0");
        RamStatic.zeroLong = 0L;
        OptionsStore.putString("businessAuth", "0");
        settings.AppSettings.setDeviceName("");
        settings.AppSettings.setStoreNotice("");
        OptionsStore.putString("wxQueueId", "");
        OptionsStore.putString("wxQueueUrl", "");
        OptionsStore.putString("showMemberLevel", "0");
        OptionsStore.putString("showSelfService", "1");
        OptionsStore.putString("showPickup", "1");
        OptionsStore.putString("showDelivery", "1");
        RamStatic.zeroLong = 0L;
        OptionsStore.putString("screenOrientationLocked", "0");
        OptionsStore.putString("selfServiceRefund", "0");
        // The coupon holder and the third-party pay tips in RamStatic are emptied last.
        RamStatic.resetCouponHolder();
        RamStatic.thirdPartyPayTips.clear();
        OptionsStore.putString("showHomeTab", "0");
        OptionsStore.putString("useSlaveDevice", "0");
        OptionsStore.putString("showPromotionTag", "0");
    }

    /**
     * Writes null to the stored main bar style and to both menu lists.
     */
    public static void clearMainBarMenus() {
        OptionsStore.putString("mainBarMenuStyle", null);
        OptionsStore.putString("mainBarMenus", null);
        OptionsStore.putString("mainBarMenus_sell", null);
    }

    /**
     * Returns most of the fields that applyUserConfig sets, plus a few related ones, to their
     * starting values before the rows are applied, so a type whose row has disappeared goes back
     * to its default. Most values copy the field initializers; config2401Rate gets RATE_DEFAULT,
     * config1375 the retail-industry check and config9430 its OptionsStore mirror. A field that
     * applyUserConfig sets but this method does not reset keeps its value from the previous load.
     */
    private static void resetUserConfigDefaults() {
        config102 = true;
        config120 = true;
        config148 = true;
        config128 = true;
        config159 = "0";
        config151 = true;
        config123 = "0";
        config150 = false;
        config169 = 0;
        config139 = false;
        config163 = true;
        extraFeatureEnabled = false;
        config106 = false;
        config185 = false;
        config181 = true;
        config122 = false;
        config137 = false;
        config147 = false;
        config601 = false;
        config602 = 500L;
        config174 = false;
        config208 = false;
        config5180 = false;
        config113 = false;
        config115 = false;
        config202 = false;
        config209 = false;
        config4274 = false;
        config6981 = false;
        config3738 = false;
        config161 = false;
        config952 = false;
        config1044 = false;
        config1067 = false;
        config951 = false;
        config1065 = false;
        config1027 = false;
        config1004 = null;
        config1004Suffix = null;
        scaleUnitCode = null;
        config1120 = false;
        config195 = true;
        unattendedMode = 0;
        voiceAssistantMode = 0;
        config160 = false;
        config131 = false;
        config140 = false;
        config1087 = 0;
        config127 = false;
        config104 = true;
        config1001 = false;
        config1083 = 0;
        config1043 = false;
        config1137 = true;
        config1957 = false;
        config1175 = false;
        weighingCodes = null;
        config192 = null;
        config1094 = false;
        config222 = true;
        config1136 = false;
        config1179 = 3;
        config1241 = false;
        config1956 = 4;
        config200 = false;
        config1021 = true;
        config1171 = false;
        config1954 = 0;
        config1182 = false;
        config802 = null;
        useWeighLabel = false;
        config980 = false;
        consumePwdVerifyConfig = null;
        consumeSmsVerifyConfig = null;
        config1215 = true;
        rechargeSmsVerifyConfig = null;
        config2700 = false;
        config60100Received = false;
        config60100 = true;
        config2401Rate = AmountUtils.RATE_DEFAULT;
        config1966 = false;
        config451 = false;
        config1085 = true;
        config1725 = false;
        config193 = false;
        // The delivery list is rebuilt with only the type 0 bean, which type 146 rows then extend.
        RamStatic.deliverBeans.clear();
        RamStatic.deliverBeans.add(new DeliverBean(DeliverHelper.getDeliverName(0), 0));
        singleStocktakeUploadUnit = false;
        learningPermission = false;
        config2063 = true;
        config7396 = true;
        showVoiceBroadcastEntry = true;
        voiceSyncEnabled = true;
        config3612 = true;
        memberEntryMode = null;
        config6482 = false;
        config2957 = 0;
        config2503 = false;
        config4233 = new BigDecimal(5);
        config4788 = true;
        config820 = false;
        config822 = false;
        config823 = false;
        config1289 = false;
        config107 = null;
        config1285 = null;
        config1295 = false;
        config1296 = false;
        config4614 = true;
        config6767 = false;
        config1012 = 0;
        config1298 = false;
        config7805 = false;
        config5256 = false;
        config9081 = false;
        config9404 = false;
        config4803 = false;
        config1334 = true;
        userLanguage = null;
        userLanguageMatches = false;
        languageIsoCode = null;
        config7560 = true;
        config5050 = false;
        config1316 = false;
        config1375 = IndustryChecks.isRetailIndustry();
        config1376 = false;
        config4803 = true;
        config9430 = OptionsStore.getStringOrDefault("config9430Enabled", "0").equals("1");
        vipUserQuery = null;
        config1377 = false;
        showSelfServiceEntry = false;
        showPickupEntry = false;
        config1347 = false;
        config1369 = false;
        config1372 = false;
        config8656 = false;
        config8161 = 1;
        config5871 = 1;
        config1409 = false;
        config1410 = false;
        config1382 = true;
        config1366 = false;
        config1142 = false;
        config165 = "";
        memberLevelCount = 0;
        config1168 = false;
        config1367 = false;
        config2564 = false;
        config5142 = false;
        config1129 = false;
        config8622 = false;
        config1299 = false;
        config1420 = false;
        config4047 = false;
        config7406 = false;
        config1411 = false;
        config1412 = false;
        config1380 = false;
        config1588 = true;
        config1454 = false;
        config1950 = false;
        config3181 = false;
        labelStyle = 0;
        config1131 = true;
        config1515 = true;
        config1351 = false;
        config7407 = 0;
        config1395 = false;
        config111 = false;
        selfServiceRefund = false;
        config1449 = false;
        config3266 = false;
        config1474 = false;
        config1311 = false;
        config6036 = false;
        tableServiceMode = null;
        config1477 = false;
        config1403 = false;
        config1337Enabled = false;
        config1337Days = 7;
        config1470 = false;
        config2074 = false;
        config5611 = false;
    }

    /**
     * True only when attributePackages is non-null and contains the fixed substring, and the
     * device model is one of the three listed models, compared ignoring case.
     */
    private static boolean isSunmiDevice() {
        String model = ClickGuard.getDeviceModel();
        return attributePackages != null && attributePackages.contains("sunmi")
                && ("L2".equalsIgnoreCase(model) || "P2lite".equalsIgnoreCase(model) || "V2PRO".equalsIgnoreCase(model));
    }

    /**
     * Clears the cashier code and held receipts, then resets the payment, hardware, recognition
     * and menu defaults in that order. Login and user-config fields are left alone.
     */
    public static void resetDeviceSettings() {
        OptionsStore.putString("cashierCode", "");
        HangReceiptDao.getInstance().clearTable();
        initPaymentDefaults();
        resetHardwareSettings();
        initRecognitionMode();
        initRecognitionDefaults();
        initMenuDefaults();
    }

    /**
     * Builds a new list of the type ids 0, 1, 5 and 9 on every call, so a caller may change the
     * returned list.
     */
    public static ArrayList<Integer> getDefaultTypeList(int mode) {
        ArrayList<Integer> list = new ArrayList<>(8);
        list.add(Integer.valueOf(0));
        list.add(Integer.valueOf(1));
        list.add(Integer.valueOf(5));
        list.add(Integer.valueOf(9));
        return list;
    }

    /**
     * Writes the printer, scale, LED, label printer and cash drawer defaults.
     * SerialPortUtil.refresh(true) runs after the port paths are stored and before the device and
     * LED defaults are written.
     */
    public static void resetHardwareSettings() {
        settings.AppSettings.setPrinterType(0);
        OptionsStore.putString("printerBrand", "0");
        OptionsStore.remove("printerDevices");
        OptionsStore.putString("printerIndex", "0");
        settings.AppSettings.setSerialPrinterPort(printerSerialPort);
        OptionsStore.putString("usbSerialPort", usbSerialPort);
        settings.AppSettings.setSerialLedPort(ledDisplaySerialPort);
        settings.AppSettings.setSerialScalePort(scaleSerialPort);
        OptionsStore.putString("scaleProtocol", "1");
        OptionsStore.putString("labelPrinterType", "2");
        settings.AppSettings.setCashDrawerEnabled(false);
        settings.AppSettings.setCashDrawerType(0);
        settings.AppSettings.setCashDrawerPin(0);
        settings.AppSettings.setCashDrawerIndex(-1);
        settings.AppSettings.setSerialLabelPrinterPort(labelPrinterSerialPort);
        OptionsStore.putString("kitchenPrinterType", "2");
        settings.AppSettings.setPrinterIpInfo("");
        OptionsStore.putString("printerEnabled", "1");
        SerialPortUtil.refresh(true);
        initDeviceDefaults();
        initLedDefaults();
        OptionsStore.putString("galvoTo", "0");
        OptionsStore.putString("galvoToType", "1");
        OptionsStore.putString("auxSerialMode", "1");
        OptionsStore.putString("auxSerialPort", defaultAuxSerialPort);
        OptionsStore.putString("bluetoothPrinter", null);
        settings.AppSettings.setLabelPrinterIpInfo("");
    }

    /**
     * Builds a new list of pay ids on every call: 0 to 4, 6, 7 and 9, without 5 or 8.
     */
    public static ArrayList<Integer> getPaymentList() {
        ArrayList<Integer> list = new ArrayList<>(8);
        list.add(Integer.valueOf(0));
        list.add(Integer.valueOf(1));
        list.add(Integer.valueOf(2));
        list.add(Integer.valueOf(3));
        list.add(Integer.valueOf(4));
        list.add(Integer.valueOf(6));
        list.add(Integer.valueOf(7));
        list.add(Integer.valueOf(9));
        return list;
    }

    /**
     * Restores the rounding type and position, the error and discount limits (200 and 20 through
     * parseDecimalOrZero), balance wipe off, 3 decimal places and no stored pay methods.
     */
    public static void initPaymentDefaults() {
        OptionsStore.putString("roundingType", "1");
        settings.AppSettings.setMaxAmountError(AmountUtils.parseDecimalOrZero("200"));
        settings.AppSettings.setMinDiscount(AmountUtils.parseDecimalOrZero("20"));
        settings.AppSettings.setBalanceWipe(false);
        OptionsStore.putString("balanceWipeType", "0");
        OptionsStore.putString("decimalPlaces", "3");
        settings.AppSettings.setRoundingTypePosition(0);
        OptionsStore.putString("changeLimit", "0");
        OptionsStore.putString("payMethods", null);
    }

    /**
     * Maps the lock option to milliseconds: 1 gives 1 minute (60000), 2 gives 2, 3 gives 5, 4
     * gives 10, 5 gives 15 and 6 gives 30 minutes. For example, 3 becomes 5 * 60 * 1000 = 300000.
     * Any other option, 0 included, gives 0.
     */
    private static void updateLockScreenTimeout() {
        switch (settings.AppSettings.getLockScreenOption()) {
            case 1:
                lockScreenTimeout = 60000;
                break;
            case 2:
                lockScreenTimeout = 120000;
                break;
            case 3:
                lockScreenTimeout = 300000;
                break;
            case 4:
                lockScreenTimeout = 600000;
                break;
            case 5:
                lockScreenTimeout = 900000;
                break;
            case 6:
                lockScreenTimeout = 1800000;
                break;
            default:
                lockScreenTimeout = 0;
                break;
        }
    }

    /**
     * LED display defaults: a MAC of twelve F characters, an empty name and IP, and zero for every
     * numeric option.
     */
    private static void initLedDefaults() {
        OptionsStore.putString("ledMac", "FFFFFFFFFFFF");
        OptionsStore.putString("ledName", "");
        OptionsStore.putString("ledIp", "");
        OptionsStore.putString("ledPort", "0");
        OptionsStore.putString("ledBaud", "0");
        OptionsStore.putString("ledType", "0");
        OptionsStore.putString("ledMode", "0");
        OptionsStore.putString("ledBrightness", "0");
        OptionsStore.putString("ledColor", "0");
        OptionsStore.putString("ledIndex", "0");
    }

    /**
     * Rebuilds the user-config state: defaults first, then every row in query order, so a later
     * row of a type replaces an earlier one. A row that throws while parsing ends the loop and
     * leaves the remaining rows unapplied.
     */
    public static void loadUserConfigs() {
        resetUserConfigDefaults();
        List<SyncUserConfig> configs = UserConfigDao.getInstance().queryConfigs(null, null);
        if (ListUtil.isNotEmpty(configs)) {
            for (SyncUserConfig config : configs) {
                applyUserConfig(config);
            }
        }
    }

    /**
     * Clears the stored device settings and the label printer and printer caches in their DAOs,
     * and empties the device name.
     */
    private static void initDeviceDefaults() {
        OptionsStore.remove("deviceSettings");
        OptionsStore.putString("deviceType", "0");
        settings.AppSettings.setDeviceModel(0);
        OptionsStore.putString("deviceKey", "");
        OptionsStore.putString("deviceIp", "");
        OptionsStore.putString("deviceBound", "0");
        UserLabelPrinterDao.getInstance().clearAddresses();
        UserPrinterTable.getInstance().clearPrinterCache();
        OptionsStore.putString("deviceAuto", "0");
        OptionsStore.putString("deviceShared", "0");
        OptionsStore.putString("deviceIndex", "0");
        settings.AppSettings.setDeviceName("");
    }

    /**
     * Turns every recognition option off except local recognition, and resets the card reader to
     * disabled with length 100.
     */
    public static void initRecognitionDefaults() {
        OptionsStore.putString("recognitionEnabled", "0");
        OptionsStore.putString("recognitionAuto", "0");
        OptionsStore.putString("recognitionSound", "0");
        OptionsStore.putString("recognitionTips", "0");
        OptionsStore.putString("recognitionIndex", "0");
        settings.AppSettings.setCardReaderEnabled(false);
        settings.AppSettings.setCardReaderLength(100);
        OptionsStore.putString("recognitionUpload", "0");
        OptionsStore.putString("recognitionLocal", "1");
    }

    /**
     * Resets the main bar to style 0 with the theme off and clears both stored menu lists.
     */
    public static void initMenuDefaults() {
        settings.AppSettings.setMainBarMenuStyle(0);
        settings.AppSettings.setThemeEnabled(false);
        OptionsStore.putString("menuColumns", "0");
        OptionsStore.putString("mainBarMenus", null);
        OptionsStore.putString("mainBarMenus_sell", null);
    }

    /**
     * Any barcode format other than index 0 turns auto-weigh off; index 0 leaves that setting as
     * it is.
     */
    public static void refreshBarcodeMode() {
        if (settings.AppSettings.getBarcodeFormatIndex() != 0) {
            settings.AppSettings.setAutoWeigh(false);
        }
    }

    /**
     * Wide-screen face mode needs all of these: an aspect ratio above 1.59, face enabled, a free
     * camera, face support or businessType 5, a function mode other than 3 or 4, and a non-food
     * edition. For example, 1920x1080 gives 1.78 and 1280x800 gives 1.6, both wide enough, while
     * 1024x768 gives 1.33. The result is stored in wideScreenFaceMode and returned.
     */
    public static boolean updateFaceMode(Point point) {
        boolean canUseFaceMode;
        if (point.x * 1.0F / point.y > 1.59F && faceEnabled && AiImageManager.isCameraFree()
                && (FaceController.isSupportFace() || businessType == 5)
                && functionMode != 3 && functionMode != 4 && !isFoodEdition()) {
            canUseFaceMode = true;
        } else {
            canUseFaceMode = false;
        }
        wideScreenFaceMode = canUseFaceMode;
        return canUseFaceMode;
    }

    /**
     * Reloads every setting from storage into the fields, and reloadSettings runs it again.
     * Several steps depend on earlier ones: user configs are loaded before the lines that read
     * config1065 and the cloud barcode flags, and packageLabelMode is found before
     * loadLabelTemplates uses it.
     */
    public static void loadSettings() {
        ensureDefaultServerPort();
        // When "industryCode" is missing, posMode's current value is the default (0 on the first
        // load). Both fields receive the same parsed int.
        industryMode = posMode = Integer.parseInt(OptionsStore.getStringOrDefault("industryCode", String.valueOf(posMode)));
        // The scale digit type is offset by two; for example, type 1 gives 3 decimal places.
        decimalPlaces = settings.AppSettings.getScaleDigitType() + 2;
        Context context = ManagerApp.getInstance();
        languageCode = settings.AppSettings.getLocalLanguage();
        int currencyIndex = settings.AppSettings.getCurrencySymbolPosition();
        // Position 0 uses the symbol that ClickGuard returns for the context. Other positions
        // index R.array.currency_symbol, and a position past the array's end throws.
        if (currencyIndex == 0) {
            DeviceUtil.currencySymbol = ClickGuard.getCurrencySymbol(context);
        } else {
            DeviceUtil.currencySymbol = context.getResources().getStringArray(R.array.currency_symbol)[currencyIndex];
        }
        // Maps the function index the function screen stores (host, cashier, order pad, self service) to the function mode
        int functionIndex = settings.AppSettings.getFunInfo();
        if (functionIndex == 0) {
            functionMode = 0;
        } else if (functionIndex == 1) {
            functionMode = 1;
        } else if (functionIndex == 2) {
            functionMode = 3;
        } else if (functionIndex == 3) {
            functionMode = 4;
        } else if (functionIndex == 4) {
            functionMode = 2;
        } else if (functionIndex == 5) {
            functionMode = 5;
            if (touchEdition) {
                functionMode = 6;
            }
        }
        // the terminal's role is its pos type (4: self service, with the pay and ad screens the function screen's options set)
        posType = settingMode = functionMode;
        enableCashDrawer = settings.AppSettings.isHelpYourselfInitiative();
        enableCustomerView = settings.AppSettings.isHysNoInput();
        enableTableMode = settings.AppSettings.isHysSupportCustomerPay();
        // the ad screens' "music plays on after the ad" option
        enableMemberDiscount = settings.AppSettings.isHysExitStillPlayMusic();
        showSubtitle = OptionsStore.getStringOrDefault("showSubtitle", "0").equals("1");
        // the mark-number start of the pay settings, which the pay screen shows before its number
        storeId = settings.AppSettings.getHysStartNum();
        // Fills the ticket, kitchen and chit templates from the user option, then the pre-ticket,
        // delivery, reserve and allocation templates from the option extension.
        loadPrinterTemplates();
        loadOptionExtTemplates();
        autoLoginEnabled = OptionsStore.getStringOrDefault("autoLogin", "1").equals("1");
        paperWidth = settings.AppSettings.getPaperWidth();
        // Kitchen paper mode 0 follows the receipt width; any other mode reads the kitchen's own
        // setting. The table width below works the same way with getTablePaperMode().
        if (Integer.parseInt(OptionsStore.getStringOrDefault("kitchenPaperMode", "0")) == 0) {
            isKitchenW58 = paperWidth.equals("58mm");
        } else {
            isKitchenW58 = settings.AppSettings.isW58Kitchen();
        }
        Logger2.info("XXXX isW58Kichen = " + isKitchenW58);
        if (settings.AppSettings.getTablePaperMode() == 0) {
            isTableW58 = paperWidth.equals("58mm");
        } else {
            isTableW58 = settings.AppSettings.isW58Table();
        }
        isW58Receipt = settings.AppSettings.isW58Receipt();
        Logger2.info("XXXX isW58Table = " + isTableW58);
        printTicketLogo = settings.AppSettings.isPrintLogo();
        printTicketFooter = OptionsStore.getStringOrDefault("printTicketFooter", "1").equals("1");
        // Stored as a zero-based index, so a "ticketCopyIndex" of 1 gives 2 copies.
        ticketCopies = Integer.parseInt(OptionsStore.getStringOrDefault("ticketCopyIndex", "0")) + 1;
        printTableNo = OptionsStore.getStringOrDefault("printTableNo", "0").equals("1");
        printKitchenSummary = OptionsStore.getStringOrDefault("printKitchenSummary", "0").equals("1");
        tableTicketCopies = Integer.parseInt(OptionsStore.getStringOrDefault("tableTicketCopyIndex", "0")) + 1;
        showHomeNotice = settings.AppSettings.isShowHomeNotice();
        showHomeAd = settings.AppSettings.isShowHomeAd();
        kitchenLineWidth = Integer.parseInt(OptionsStore.getStringOrDefault("kitchenLineWidth", "40"));
        kitchenPageLength = Integer.parseInt(OptionsStore.getStringOrDefault("kitchenPageLength", "30"));
        kitchenCopies = Integer.parseInt(OptionsStore.getStringOrDefault("kitchenCopies", "2"));
        kitchenPrintBold = OptionsStore.getStringOrDefault("kitchenPrintBold", "0").equals("1");
        kitchenPrintTime = OptionsStore.getStringOrDefault("kitchenPrintTime", "0").equals("1");
        kitchenPrintTableNo = OptionsStore.getStringOrDefault("kitchenPrintTableNo", "0").equals("1");
        kitchenPrintGuest = OptionsStore.getStringOrDefault("kitchenPrintGuest", "0").equals("1");
        kitchenPrintRemark = OptionsStore.getStringOrDefault("kitchenPrintRemark", "1").equals("1");
        kitchenPrintQrCode = OptionsStore.getStringOrDefault("kitchenPrintQrCode", "0").equals("1");
        labelColumns = Integer.parseInt(OptionsStore.getStringOrDefault("labelColumns", "2"));
        labelPrintDate = settings.AppSettings.isLabelPrintDatetime();
        labelHeight = settings.AppSettings.getLabelHeight();
        labelOrientation = Integer.parseInt(OptionsStore.getStringOrDefault("labelOrientation", "2"));
        Logger2.info("ManagerComm.fun = " + functionMode);
        useCashDrawer = OptionsStore.getStringOrDefault("useCashDrawer", "0").equals("1");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppSettings.pendingOrderCount = Integer.parseInt(OptionsStore.getStringOrDefault("pendingOrderCount", "0"));
            }
        });
        kitchenPrintEnabled = settings.AppSettings.isKitchenPrint();
        kitchenEnabled = OptionsStore.getStringOrDefault("kitchenEnabled", "0").equals("1");
        productNameLines = Integer.parseInt(OptionsStore.getStringOrDefault("productNameLines", "0"));
        customerDisplayPort = OptionsStore.getStringOrDefault("customerDisplayPort", "");
        usbDevicePath = settings.AppSettings.getUsbDevicePath();
        weighingPort = OptionsStore.getStringOrDefault("weighingPort", "");
        scalePort = settings.AppSettings.getSerialScalePort();
        // Indexes DeviceUtil.emptyStrings by the stored second format index; an out-of-range index
        // throws.
        secondBarcodeFormat = DeviceUtil.emptyStrings[Integer.parseInt(OptionsStore.getStringOrDefault("secondBarcodeFormatIndex", "0"))];
        Logger2.info("XXXXXX scalePort = " + scalePort);
        AppSettings.dualScreenEnabled = OptionsStore.getStringOrDefault("dualScreenEnabled", "0").equals("1");
        printKitchenOnCheckout = OptionsStore.getStringOrDefault("printKitchenOnCheckout", "0").equals("1");
        kitchenPrintNotice = OptionsStore.getStringOrDefault("kitchenPrintNotice", "0").equals("1");
        printQrCode = settings.AppSettings.isPrintQrcode();
        cashDrawerOnCard = OptionsStore.getStringOrDefault("cashDrawerOnCard", "0").equals("1");
        cashBoxAutoOpen = OptionsStore.getStringOrDefault("cashBoxAutoOpen", "0").equals("1");
        ticketFontScale = Integer.parseInt(OptionsStore.getStringOrDefault("ticketFontScale", "0"));
        kitchenPrintAuto = OptionsStore.getStringOrDefault("kitchenPrintAuto", "0").equals("1");
        kitchenPrintCombine = OptionsStore.getStringOrDefault("kitchenPrintCombine", "0").equals("1");
        kitchenPrintCopies = Integer.parseInt(OptionsStore.getStringOrDefault("kitchenPrintCopies", "0"));
        kitchenPrintSeparate = OptionsStore.getStringOrDefault("kitchenPrintSeparate", "0").equals("1");
        kitchenPrintAddition = OptionsStore.getStringOrDefault("kitchenPrintAddition", "0").equals("1");
        kitchenFontSize = Integer.parseInt(OptionsStore.getStringOrDefault("kitchenFontSize", "0"));
        kitchenMarginTop = Integer.parseInt(OptionsStore.getStringOrDefault("kitchenMarginTop", "0"));
        kitchenMarginBottom = Integer.parseInt(OptionsStore.getStringOrDefault("kitchenMarginBottom", "0"));
        kitchenMarginLeft = Integer.parseInt(OptionsStore.getStringOrDefault("kitchenMarginLeft", "0"));
        autoPrintReceipt = OptionsStore.getStringOrDefault("autoPrintReceipt", "0").equals("1");
        enableCashReceipt = OptionsStore.getStringOrDefault("autoPrintOrder", "0").equals("1");
        kitchenSoundOn = OptionsStore.getStringOrDefault("kitchenSound", "0").equals("1");
        loadBrowseFlags();
        syncOnStart = OptionsStore.getStringOrDefault("syncOnStart", "0").equals("1");
        businessType = Integer.parseInt(OptionsStore.getStringOrDefault("businessType", "-1"));
        tableColumns = Integer.parseInt(OptionsStore.getStringOrDefault("tableColumnIndex", "0")) + 2;
        scaleType = settings.AppSettings.getScaleType();
        tablePaperMode = settings.AppSettings.getTablePaperMode();
        checkoutConfirm = OptionsStore.getStringOrDefault("checkoutConfirm", "0").equals("1");
        // Seeds the 2801 row from the value mirrored in Prefs, so loadUserConfigs below applies
        // the last known value even when the sync table has lost the row. This needs
        // RamStatic.valririoAccount to be non-null.
        if (ListUtil.isEmpty(UserConfigDao.getInstance().queryConfigs("configTypeNumber=?", new String[]{"2801"}))) {
            SyncUserConfig config = new SyncUserConfig();
            config.setConfigTypeNumber(2801);
            config.setUserId(RamStatic.valririoAccount.getUserId());
            config.setConfigValue(settings.AppSettings.getConfig2801Value());
            UserConfigDao.getInstance().insert(config);
        }
        // Resets and reapplies all synced user configs. Every line below that reads a config
        // field, such as config1065 or cloudBarcodeEnabled, depends on this running first.
        loadUserConfigs();
        // Runs after loadUserConfigs. quickLoginEnabled and fingerprintMode, which applyOpenConfig
        // may set, are read again from OptionsStore further down, so after loadSettings those two
        // fields hold the stored values.
        loadFirstInConfigs();
        // One stored value feeds isMenuMode, isMainMenu and enableOrderRemark.
        isMenuMode = isMainMenu = enableOrderRemark = settings.AppSettings.isMaternalSupplyMenuMode();
        scaleEnabled = OptionsStore.getStringOrDefault("scaleEnabled", "0").equals("1");
        hasCustomSetting = settings.AppSettings.isReceiverTakeOut();
        // the general settings' opening-float option, under the name the cashier login reads
        enableScaleSwitch = settings.AppSettings.isRevolving();
        // the general settings' product show type (picture, text, list) under the names the product grids read
        layoutMode = productShowMode = unitPriceMode = settings.AppSettings.getMainProductShowType();
        // product add, flow in and price adjust are open when the store's synced rights (auth table) hold them
        enableReceiptCopy = AuthDao.getInstance().hasRows("uid=?", new String[]{"1393235727077015344"});
        enableOrderCheck = flowInAuthEnabled = AuthDao.getInstance().hasRows("uid=?", new String[]{"1393235742745002816"});
        adjustProductPriceEnabled = AuthDao.getInstance().hasRows("uid=?", new String[]{"1623053330421410274"});
        // member add, member edit and product edit (its search) likewise: the right each gate asks for next
        customerAddEnabled = hasCustomerAuth = canAddCustomer = AuthDao.getInstance().hasRows("uid=?", new String[]{"1369619075620716938"});
        enableCustomerEdit = AuthDao.getInstance().hasRows("uid=?", new String[]{"1369619075620716937"});
        // Granted when the right behind enableReceiptCopy is present or when this field's own
        // right is.
        enableVipPrice = enableReceiptCopy || AuthDao.getInstance().hasRows("uid=?", new String[]{"1625045733895762729"});
        // quickMenuIds and selectedPrinterIds are replaced by the main bar menu list.
        loadQuickMenuIds();
        kitchenPrintOptions = JsonUtil.getGson().fromJson(OptionsStore.getStringOrDefault("kitchenPrintOptions", "[]"), boolean[].class);
        kitchenPrintTitle = OptionsStore.getStringOrDefault("kitchenPrintTitle", "");
        checkDigitRules = settings.AppSettings.getLabelPrintContentSetting();
        secondaryShopCode = settings.AppSettings.getLabelPrintTail();
        checkMode = settings.AppSettings.getCheckMode();
        checkModeDetail = Integer.parseInt(OptionsStore.getStringOrDefault("checkModeDetail", "0"));
        Logger2.info("checkMode = " + checkMode);
        showOrderNumber = OptionsStore.getStringOrDefault("showOrderNumber", "0").equals("1");
        memberOnlyMode = OptionsStore.getStringOrDefault("memberOnlyMode", "0").equals("1");
        useCustomerCard = OptionsStore.getStringOrDefault("useCustomerCard", "0").equals("1");
        customerCardLength = Integer.parseInt(OptionsStore.getStringOrDefault("customerCardLength", "100"));
        customerCardRead = OptionsStore.getStringOrDefault("customerCardRead", "0").equals("1");
        autoUploadTicket = OptionsStore.getStringOrDefault("autoUploadTicket", "0").equals("1");
        faceEnabled = settings.AppSettings.isFaceEnabled();
        showQueueNumber = OptionsStore.getStringOrDefault("showQueueNumber", "0").equals("1");
        wxQueueId = OptionsStore.getStringOrDefault("wxQueueId", "");
        wxQueueQrCodeUrl = ManagerApp.getInstance().getString(R.string.wx_queue_qrcode_url, wxQueueId);
        showWxQueue = OptionsStore.getStringOrDefault("showWxQueue", "1").equals("1");
        showWeightOnScreen = settings.AppSettings.isSecondDspShowWeightInfo();
        autoPrintOnPay = OptionsStore.getStringOrDefault("autoPrintOnPay", "0").equals("1");
        autoPrintDelay = Integer.parseInt(OptionsStore.getStringOrDefault("autoPrintDelay", "0"));
        autoLockMinutes = Integer.parseInt(OptionsStore.getStringOrDefault("autoLockMinutes", "0"));
        loadPriceLabelUnit();
        showStockOnSale = OptionsStore.getStringOrDefault("showStockOnSale", "0").equals("1");
        showProductImage = OptionsStore.getStringOrDefault("showProductImage", "1").equals("1");
        showCategoryBar = OptionsStore.getStringOrDefault("showCategoryBar", "1").equals("1");
        showBalance = OptionsStore.getStringOrDefault("showBalance", "1").equals("1");
        autoLogout = OptionsStore.getStringOrDefault("autoLogout", "0").equals("1");
        hiddenPayMethods = JsonUtil.getGson().fromJson(OptionsStore.getStringOrDefault("hiddenPayMethods", "[]"), String[].class);
        // packageLabelMode is reset and looked up here, before loadLabelTemplates below reads it.
        packageLabelMode = null;
        int packageLabelModeIndex = settings.AppSettings.getPackageLabelIndex();
        if (packageLabelModeIndex > -1) {
            ArrayList<PackageLabelMode> modes = PackageLabelModeDao.getInstance().query("index_=?", new String[]{String.valueOf(packageLabelModeIndex)});
            if (ListUtil.isNotEmpty(modes)) {
                packageLabelMode = modes.get(0);
            }
        }
        loadDispatchAreas();
        scanType = settings.AppSettings.getScanType();
        Logger2.info("scanType = " + scanType);
        quickLoginEnabled = OptionsStore.getStringOrDefault("quickLogin", "1").equals("1");
        // Seeds "defaultShopCode" with 1001 only when the stored value is an empty string; a
        // missing key already returns 1001.
        if (StringUtil2.isEmpty(OptionsStore.getStringOrDefault("defaultShopCode", "1001"))) {
            OptionsStore.putString("defaultShopCode", "1001");
        }
        loadLabelTemplates();
        voiceBroadcast = OptionsStore.getStringOrDefault("voiceBroadcast", "0").equals("1");
        // When the cashier lacks this right, the stored open-drawer-without-auth option is forced
        // to "0" on every load.
        if (!RamStatic.hasCashierAuth(1356752375023624497L)) {
            OptionsStore.putString("openDrawerWithoutAuth", "0");
        }
        autoSyncProduct = OptionsStore.getStringOrDefault("autoSyncProduct", "0").equals("1");
        onlinePayCheckMode = Integer.parseInt(OptionsStore.getStringOrDefault("onlinePayCheckMode", "0"));
        initPayOnMain();
        autoPrintLabel = OptionsStore.getStringOrDefault("autoPrintLabel", "0").equals("1");
        autoPrintKitchenOnHang = OptionsStore.getStringOrDefault("autoPrintKitchenOnHang", "0").equals("1");
        checkoutSound = OptionsStore.getStringOrDefault("checkoutSound", "0").equals("1");
        autoSwitchCustomer = OptionsStore.getStringOrDefault("autoSwitchCustomer", "0").equals("1");
        // The stored search flag counts only in catering mode.
        industrySearchEnabled = IndustryChecks.isCateringMode() && OptionsStore.getStringOrDefault("industrySearch", "0").equals("1");
        showGuideInfo = OptionsStore.getStringOrDefault("showGuideInfo", "0").equals("1");
        showGuestCount = OptionsStore.getStringOrDefault("showGuestCount", "1").equals("1");
        useSlaveDevice = OptionsStore.getStringOrDefault("useSlaveDevice", "0").equals("1");
        updateFaceDetectCount();
        showPromotionTag = OptionsStore.getStringOrDefault("showPromotionTag", "0").equals("1");
        printFooterText = OptionsStore.getStringOrDefault("printFooterText", "");
        themeMode = Integer.parseInt(OptionsStore.getStringOrDefault("themeMode", "0"));
        loadTicketItemFlags();
        showProductCode = OptionsStore.getStringOrDefault("showProductCode", "0").equals("1");
        roundingMode = settings.AppSettings.getRoundingTypePosition();
        themeIndex = settings.AppSettings.getThemeColor();
        ledBaudRate = Integer.parseInt(OptionsStore.getStringOrDefault("ledBaudRate", "0"));
        checkoutOnScan = OptionsStore.getStringOrDefault("checkoutOnScan", "0").equals("1");
        // config1065 comes from loadUserConfigs above and overrides the stored businessType with
        // 1. autoWeighPrompt below needs businessType 7, so it stays off whenever config1065 is
        // true.
        if (config1065) {
            businessType = 1;
        }
        showVallaDor = OptionsStore.getStringOrDefault("showVallaDor", "0").equals("1");
        // When the key is missing, the device check supplies the default, so on a matching device
        // this flag starts on until "0" is stored.
        sunmiLedEnabled = OptionsStore.getStringOrDefault("sunmiLedEnabled", isSunmiDevice() ? "1" : "0").equals("1");
        showProductName = OptionsStore.getStringOrDefault("showProductName", "1").equals("1");
        maxHangOrders = Integer.parseInt(OptionsStore.getStringOrDefault("maxHangOrders", "6"));
        labelStyle = Integer.parseInt(OptionsStore.getStringOrDefault("labelStyle", "0"));
        int density = Integer.parseInt(OptionsStore.getStringOrDefault("printerDensity", "0"));
        if (density == 0) {
            printerDensity = 8;
        } else {
            printerDensity = density;
        }
        // The position comes from settings.AppSettings.getPrinterSpeedPosition(). A position past
        // the end of R.array.printer_speeds throws, and an entry that is neither a number nor the
        // no-limit text throws NumberFormatException.
        String speed = ManagerApp.getInstance().getResources().getStringArray(R.array.printer_speeds)[settings.AppSettings.getPrinterSpeedPosition()];
        if (ManagerApp.getInstance().getString(R.string.no_speed_limit).equals(speed)) {
            printerSpeed = Integer.MAX_VALUE;
        } else {
            printerSpeed = Integer.parseInt(speed);
        }
        Logger2.info("log----->printerSpeed = " + printerSpeed);
        ledDisplayMode = Integer.parseInt(OptionsStore.getStringOrDefault("ledDisplayMode", "0"));
        PrinterManager.getInstance().refreshPrinters();
        autoPrintShift = OptionsStore.getStringOrDefault("autoPrintShift", "0").equals("1");
        promptSound = OptionsStore.getStringOrDefault("promptSound", "0").equals("1");
        promptVolume = Integer.parseInt(OptionsStore.getStringOrDefault("promptVolume", "0"));
        showMemberPoint = OptionsStore.getStringOrDefault("showMemberPoint", "1").equals("1");
        boolean customDisplay = customDisplayOn = OptionsStore.getStringOrDefault("customDisplay", "0").equals("1");
        // All three conditions must hold: businessType 7, the custom display off, and a stored
        // "1".
        autoWeighPrompt = businessType == 7 && !customDisplay && OptionsStore.getStringOrDefault("autoWeighPrompt", "0").equals("1");
        soundOnScan = OptionsStore.getStringOrDefault("soundOnScan", "1").equals("1");
        openLedOnStart = OptionsStore.getStringOrDefault("openLedOnStart", "0").equals("1");
        ledShowPrice = OptionsStore.getStringOrDefault("ledShowPrice", "0").equals("1");
        autoUpdate = OptionsStore.getStringOrDefault("autoUpdate", "0").equals("1");
        labelCopies = Integer.parseInt(OptionsStore.getStringOrDefault("labelCopies", "1"));
        labelPrintPrice = OptionsStore.getStringOrDefault("labelPrintPrice", "0").equals("1");
        secondScreenAd = settings.AppSettings.isSecondDspPlayAd();
        punchCouponToClientDisplay = settings.AppSettings.isCouponLottery();
        combinePayChange = settings.AppSettings.isCombinePayChange();
        customerCardDirectPay = settings.AppSettings.isCheckoutCustomerCardDirectPay();
        customerBalanceWarningOff = !settings.AppSettings.isCustomerBalanceNotEnoughWarning();
        // Refreshes the serial ports after the port fields above have been loaded.
        SerialPortUtil.refresh(true);
        lockScreenOption = settings.AppSettings.getLockScreenOption();
        updateLockScreenTimeout();
        // printModeIndex takes the lock timeout in milliseconds just computed; for example, option
        // 2 gives 120000.
        printModeIndex = lockScreenTimeout;
        // due appointment orders are reminded the minutes ahead the setting screen keeps, when its reminder is on
        appointmentRemindingTime = OptionsStore.getStringOrDefault("appointRemind", "0").equals("1") ? settings.AppSettings.getAppointmentTimeOutTime() : 0;
        printLabelOnSale = OptionsStore.getStringOrDefault("printLabelOnSale", "0").equals("1");
        payWaitSeconds = Integer.parseInt(OptionsStore.getStringOrDefault("payWaitSeconds", "0"));
        showPayQrCode = OptionsStore.getStringOrDefault("showPayQrCode", "0").equals("1");
        AppSettings.deviceAlias = OptionsStore.getStringOrDefault("deviceAlias", "");
        labelGap = settings.AppSettings.getLabelGap();
        weighStableCount = Integer.parseInt(OptionsStore.getStringOrDefault("weighStableCount", "5"));
        minWeight = new BigDecimal(settings.AppSettings.getInductiveWeight()).movePointLeft(3);
        labelPrintCount = Integer.parseInt(OptionsStore.getStringOrDefault("labelPrintCount", "1"));
        // config2801 is read again from settings.AppSettings here, after loadUserConfigs may
        // already have set it from the synced row.
        config2801 = settings.AppSettings.getConfig2801Value();
        useWeighLabel = OptionsStore.getStringOrDefault("useWeighLabel", "0").equals("1");
        labelPrintBarcode = settings.AppSettings.isLabelPrintBarcode();
        showTips = OptionsStore.getStringOrDefault("showTips", "1").equals("1");
        showPaySuccessDialog = OptionsStore.getStringOrDefault("showPaySuccessDialog", "0").equals("1");
        takeoutEnabled = settings.AppSettings.isTakeoutEnabled();
        takeoutAutoAccept = Integer.parseInt(OptionsStore.getStringOrDefault("takeoutAutoAccept", "0"));
        takeoutSound = OptionsStore.getStringOrDefault("takeoutSound", "1").equals("1");
        productFontSize = Integer.parseInt(OptionsStore.getStringOrDefault("productFontSize", "0"));
        showOrderSource = OptionsStore.getStringOrDefault("showOrderSource", "1").equals("1");
        // Both thresholds are parsed as floats; a non-numeric stored value throws
        // NumberFormatException.
        faceThreshold = Float.parseFloat(OptionsStore.getStringOrDefault("faceThreshold", "0.7"));
        faceLiveThreshold = Float.parseFloat(OptionsStore.getStringOrDefault("faceLiveThreshold", "0.7"));
        // The stored default is used only when no type 8373 row exists; otherwise the value
        // applyUserConfig set stays.
        if (UserConfigDao.getInstance().getByType(8373) == null) {
            config8373 = OptionsStore.getStringOrDefault("config8373Default", "0").equals("1");
        }
        receiptCopies = Integer.parseInt(OptionsStore.getStringOrDefault("receiptCopies", "1"));
        trainingMode = OptionsStore.getStringOrDefault("trainingMode", "0").equals("1");
        showTakeoutTips = OptionsStore.getStringOrDefault("showTakeoutTips", "1").equals("1");
        showDeliverFee = OptionsStore.getStringOrDefault("showDeliverFee", "0").equals("1");
        showCustomerDisplay = OptionsStore.getStringOrDefault("showCustomerDisplay", "0").equals("1");
        useWechatFace = OptionsStore.getStringOrDefault("useWechatFace", "0").equals("1");
        showCouponEntry = OptionsStore.getStringOrDefault("showCouponEntry", "0").equals("1");
        loadCustomerDepositRule();
        vallaDorEnabled = OptionsStore.getStringOrDefault("vallaDorEnabled", "0").equals("1");
        showVoiceBroadcastEntry = OptionsStore.getStringOrDefault("showVoiceBroadcastEntry", "1").equals("1");
        voiceSyncEnabled = OptionsStore.getStringOrDefault("voiceSync", "1").equals("1");
        voiceCallEnabled = OptionsStore.getStringOrDefault("voiceCall", "0").equals("1");
        voiceCallTimes = Integer.parseInt(OptionsStore.getStringOrDefault("voiceCallTimes", "1"));
        voiceCallRepeat = OptionsStore.getStringOrDefault("voiceCallRepeat", "0").equals("1");
        usbDeviceIndex = Integer.parseInt(OptionsStore.getStringOrDefault("usbDeviceIndex", "0"));
        secondUsbPath = settings.AppSettings.getUsbDevicePath();
        secondUsbName = OptionsStore.getStringOrDefault("secondUsbName", "");
        useNfc = OptionsStore.getStringOrDefault("useNfc", "0").equals("1");
        useBuiltInPrinter = OptionsStore.getStringOrDefault("useBuiltInPrinter", "0").equals("1");
        auxSerialMode = Integer.parseInt(OptionsStore.getStringOrDefault("auxSerialMode", "1"));
        auxSerialPort = OptionsStore.getStringOrDefault("auxSerialPort", "/dev/ttyS4");
        customerDisplayUrl = OptionsStore.getStringOrDefault("customerDisplayUrl", "");
        AiImageManager.loadCloudConfig();
        // foodModeEnabled changes only for food editions; other builds keep its previous value.
        if (isFoodEdition()) {
            foodModeEnabled = IndustryChecks.isCateringMode();
        }
        fingerprintMode = Integer.parseInt(OptionsStore.getStringOrDefault("fingerprintMode", "0"));
        pushServer = OptionsStore.getStringOrDefault("pushServer", "");
        useCloudPrint = OptionsStore.getStringOrDefault("useCloudPrint", "0").equals("1");
        enableOfflineMode = OptionsStore.getStringOrDefault("enableOfflineMode", "0").equals("1");
        DeliverHelper.initDeliverTypes();
        showStaffEntry = OptionsStore.getStringOrDefault("showStaffEntry", "0").equals("1");
        String takeoutChannels = OptionsStore.getStringOrDefault("takeoutChannels", "");
        // When takeout is on and no channel list is stored, the full default channel list is
        // written; an existing list is left alone.
        if (takeoutEnabled && TextUtils.isEmpty(takeoutChannels)) {
            settings.AppSettings.setTakeoutChannels("ELEME_WAIMAI,MEITUAN_WAIMAI,KOUBEI_WAIMAI,BAIDU_WAIMAI,DOUYIN_WAIMAI,ELEBE_WAIMAI,JDDJ_MIAOSONG,DOUYIN_HOUR,UBER_EATS,FOOD_PANDA,GRAB_FOOD,AOXIANG");
        }
        List<SyncUserProductAttributeConfig> attributeConfigs = UserProductAttributeConfigTable.INSTANCE.queryConfigs(null, null);
        // Only the first attribute config row's QR code format is used; the field is null when
        // there is no row.
        if (!attributeConfigs.isEmpty()) {
            productQrCodeFormat = attributeConfigs.get(0).getQrCodeFormat();
        } else {
            productQrCodeFormat = null;
        }
        loadCloudBarcodeFormat();
        loadTravelToCustomerRule();
        languageIsoCode = OptionsStore.getStringOrDefault("languageIsoCode", "");
        showSelfPickup = OptionsStore.getStringOrDefault("showSelfPickup", "0").equals("1");
        showPrepaidCard = OptionsStore.getStringOrDefault("showPrepaidCard", "0").equals("1");
        showStoredValue = OptionsStore.getStringOrDefault("showStoredValue", "0").equals("1");
        syncInterval = Integer.parseInt(OptionsStore.getStringOrDefault("syncInterval", "0"));
        ticketFontSize = Integer.parseInt(OptionsStore.getStringOrDefault("ticketFontSize", "0"));
        selfServiceTimeout = Integer.parseInt(OptionsStore.getStringOrDefault("selfServiceTimeout", "0"));
        screenOrientation = Integer.parseInt(OptionsStore.getStringOrDefault("screenOrientation", "0"));
        FaceController.initFaceWidthPercentage();
        FaceController.initConfig();
        AiImageManager.loadCloudConfig();
        showMemberLevel = OptionsStore.getStringOrDefault("showMemberLevel", "0").equals("1");
        memberLevelCount = Integer.parseInt(OptionsStore.getStringOrDefault("memberLevelCount", "0"));
        chainAuthRequired = OptionsStore.getStringOrDefault("chainAuthRequired", "0").equals("1");
        showChainPrice = OptionsStore.getStringOrDefault("showChainPrice", "0").equals("1");
        homeStyle = Integer.parseInt(OptionsStore.getStringOrDefault("homeStyle", "0"));
        homeTabIndex = Integer.parseInt(OptionsStore.getStringOrDefault("homeTabIndex", "0"));
        showSelfServiceEntry = OptionsStore.getStringOrDefault("showSelfServiceEntry", "0").equals("1");
        showPickupEntry = OptionsStore.getStringOrDefault("showPickupEntry", "0").equals("1");
        tableServiceMode = Integer.parseInt(OptionsStore.getStringOrDefault("tableServiceMode", "0"));
        brandCode = OptionsStore.getStringOrDefault("brandCode", "");
        loadAlipayNfcMemberSetting();
        showBrandLogo = OptionsStore.getStringOrDefault("showBrandLogo", "0").equals("1");
        serialPortPath = settings.AppSettings.getSelfSaleIdentificationBoxPort();
        // True when VipUserDao reports at least one expiring service; isServiceExpireEnabled
        // returns this field.
        serviceExpireEnabled = ListUtil.isNotEmpty(VipUserDao.getInstance().getExpireServices());
    }

    /**
     * Stops takeout polling and, when the order queue option is on, the order queue.
     */
    public static void stopTakeOutService() {
        TakeOutPollingService.stop(ManagerApp.getInstance());
        if (settings.AppSettings.isOrderQueueEnabled()) {
            OrderQueue.getInstance().stop();
        }
    }

    /**
     * Re-reads only the two home screen flags, without a full loadSettings.
     */
    public static void loadHomeFlags() {
        showHomeNotice = settings.AppSettings.isShowHomeNotice();
        showHomeAd = settings.AppSettings.isShowHomeAd();
    }

    /**
     * Re-reads the product browse flags, of which only the image flag defaults on, and refreshes
     * storeSlogan.
     */
    public static void loadBrowseFlags() {
        browseShowSupplier = OptionsStore.getStringOrDefault("browseShowSupplier", "0").equals("1");
        browseShowMemberPrice = OptionsStore.getStringOrDefault("browseShowMemberPrice", "0").equals("1");
        browseShowPackage = OptionsStore.getStringOrDefault("browseShowPackage", "0").equals("1");
        browseShowProductionDate = OptionsStore.getStringOrDefault("browseShowProductionDate", "0").equals("1");
        browseShowShelfLife = OptionsStore.getStringOrDefault("browseShowShelfLife", "0").equals("1");
        browseShowCode = OptionsStore.getStringOrDefault("browseShowCode", "0").equals("1");
        browseShowStock = OptionsStore.getStringOrDefault("browseShowStock", "0").equals("1");
        browseShowPrice = OptionsStore.getStringOrDefault("browseShowPrice", "0").equals("1");
        browseShowImage = OptionsStore.getStringOrDefault("browseShowImage", "1").equals("1");
        storeSlogan = settings.AppSettings.getStoreSlogan();
        browseShowUnit = OptionsStore.getStringOrDefault("browseShowUnit", "0").equals("1");
        browseShowSpec = OptionsStore.getStringOrDefault("browseShowSpec", "0").equals("1");
        browseShowDiscount = OptionsStore.getStringOrDefault("browseShowDiscount", "0").equals("1");
        browseShowBrand = OptionsStore.getStringOrDefault("browseShowBrand", "0").equals("1");
    }

    /**
     * Unlike loadUserConfigByType, this passes the row to applyOpenConfig, so only the six types
     * handled there have any effect, and the type number arrives as a string.
     */
    public static void loadUserConfigByTypeNumber(String configTypeNumber) {
        List<SyncUserConfig> configs = UserConfigDao.getInstance().queryConfigs("configTypeNumber=?", new String[]{configTypeNumber});
        if (ListUtil.isNotEmpty(configs)) {
            applyOpenConfig(configs.get(0));
        }
    }

    /**
     * Level 0 gives 0 photos, level 2 gives 5, and any other non-zero level gives 3, so levels 1
     * and 3 both give 3. The result goes to FaceController.DETECT_PHOTO_CNT.
     */
    private static void updateFaceDetectCount() {
        int detectLevel = Integer.parseInt(OptionsStore.getStringOrDefault("faceDetectLevel", "0"));
        int photoCount;
        if (detectLevel != 0) {
            photoCount = 3;
            if (detectLevel != 1 && detectLevel == 2) {
                photoCount = 5;
            }
        } else {
            photoCount = 0;
        }
        FaceController.DETECT_PHOTO_CNT = photoCount;
    }

    /**
     * Clears the cached token on the logged-in account when there is one; a null account is left
     * alone.
     */
    public static void clearValririoToken() {
        ValririoAccount account = RamStatic.valririoAccount;
        if (account != null) {
            account.setValririoTocken(null);
            Logger2.debug("dev", "===========tokenUpdate==============");
        }
    }

    /**
     * Reloads the per-item receipt flags; only the barcode flag defaults on.
     */
    public static void loadTicketItemFlags() {
        printItemRemark = OptionsStore.getStringOrDefault("printItemRemark", "0").equals("1");
        printItemBarcode = OptionsStore.getStringOrDefault("printItemBarcode", "1").equals("1");
        printItemUnit = OptionsStore.getStringOrDefault("printItemUnit", "0").equals("1");
        printItemSpec = OptionsStore.getStringOrDefault("printItemSpec", "0").equals("1");
        printItemDiscount = OptionsStore.getStringOrDefault("printItemDiscount", "0").equals("1");
        printItemCode = OptionsStore.getStringOrDefault("printItemCode", "0").equals("1");
        printItemPrice = OptionsStore.getStringOrDefault("printItemPrice", "0").equals("1");
        printItemSubtotal = OptionsStore.getStringOrDefault("printItemSubtotal", "0").equals("1");
        printItemAttribute = OptionsStore.getStringOrDefault("printItemAttribute", "0").equals("1");
        printItemCategory = OptionsStore.getStringOrDefault("printItemCategory", "0").equals("1");
        printItemOriginalPrice = OptionsStore.getStringOrDefault("printItemOriginalPrice", "0").equals("1");
        printItemQuantity = OptionsStore.getStringOrDefault("printItemQuantity", "0").equals("1");
        printItemTaste = OptionsStore.getStringOrDefault("printItemTaste", "0").equals("1");
        printItemWeight = OptionsStore.getStringOrDefault("printItemWeight", "0").equals("1");
    }

    /**
     * Applies the six first-login types to both the fields and the persisted settings. For types
     * 1323, 1324, 1325, 1326 and 1336, a value of "2" leaves everything unchanged. Type 1341 has
     * no such exception, so "2" stores "0" there.
     */
    private static void applyOpenConfig(SyncUserConfig config) {
        String configValue = config.getConfigValue();
        if (configValue == null) {
            return;
        }
        boolean isOn = configValue.equals("1");
        switch (config.getConfigTypeNumber()) {
            case 1323:
                if (!configValue.equals("2")) {
                    // Mode 1 is stored as 2 and any other mode as given: "0" gives 0, "1" gives 2
                    // and "3" gives 3. Non-numeric values throw.
                    int mode = Integer.parseInt(configValue);
                    if (mode == 1) {
                        fingerprintMode = 2;
                    } else {
                        fingerprintMode = mode;
                    }
                    settings.AppSettings.setFingerprintMode(fingerprintMode);
                }
                break;
            case 1324:
                if (!configValue.equals("2")) {
                    quickLoginEnabled = isOn;
                    settings.AppSettings.setQuickLogin(isOn);
                }
                break;
            case 1325:
                if (!configValue.equals("2")) {
                    showPaySuccessDialog = isOn;
                    settings.AppSettings.setShowPaySuccessDialog(isOn);
                }
                break;
            case 1326:
                if (!configValue.equals("2")) {
                    settings.AppSettings.setCustomerCheckEnabled(isOn);
                }
                break;
            case 1336:
                if (!configValue.equals("2")) {
                    OptionsStore.putString("returnCheckEnabled", isOn ? "1" : "0");
                }
                break;
            case 1341:
                OptionsStore.putString("selfServiceEnabled", isOn ? "1" : "0");
                break;
            default:
                break;
        }
    }

    /**
     * Clears config197 first, so it is null when there is no row or the value does not parse. A
     * parse failure is printed, not thrown.
     */
    public static void loadConfig197() {
        config197 = null;
        List<SyncUserConfig> configs = UserConfigDao.getInstance().queryConfigs("configTypeNumber=?", new String[]{"197"});
        if (ListUtil.isNotEmpty(configs)) {
            try {
                config197 = Integer.parseInt(configs.get(0).getConfigValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only on first use: when "payOnMain" has never been stored, both it and "payOnMainShown"
     * take the "payOnMainDefault" value. Later calls change nothing.
     */
    public static void initPayOnMain() {
        if (OptionsStore.getStringOrNull("payOnMain") == null) {
            boolean payOnMain = OptionsStore.getStringOrDefault("payOnMainDefault", "0").equals("1");
            OptionsStore.putString("payOnMain", payOnMain ? "1" : "0");
            OptionsStore.putString("payOnMainShown", payOnMain ? "1" : "0");
        }
    }

    /**
     * Picks each label template through the same fallback chain: the stored uid of the right
     * labelType, then the row flagged isDefault=1, then any row of that type. When the template
     * found has a uid different from the stored one, the new uid is stored, so a deleted template
     * is replaced once and the next call finds the new one directly. Types used: 0 product, 1
     * price, 2 kitchen, 3 package (4 when isLabelType4Enabled), 5 takeout, 6 order package, 8
     * default.
     */
    public static void loadLabelTemplates() {
        LabelTemplateDao templateTable = LabelTemplateDao.getInstance();
        priceLabelTemplate = null;
        productLabelTemplate = null;
        kitchenLabelTemplate = null;
        packageLabelTemplate = null;
        takeoutLabelTemplate = null;
        orderPackageLabelTemplate = null;
        defaultLabelTemplate = null;
        long priceUid = settings.AppSettings.getPriceLabelTemplateUid();
        long productUid = settings.AppSettings.getProductTemplateUid();
        // The kitchen, takeout and order package uids are read from OptionsStore directly; the
        // others come through settings.AppSettings.
        long kitchenUid = Long.parseLong(OptionsStore.getStringOrDefault("kitchenLabelTemplateUid", "0"));
        long packageUid = settings.AppSettings.getPackageLabelTemplateUid();
        List<SdkLabelPrintingTemplate> priceList;
        if (priceUid != 0L) {
            priceList = templateTable.query("labelType=1 AND uid=?", new String[]{"" + priceUid});
            if (priceList.size() == 0) {
                priceList = templateTable.query("labelType=1 AND isDefault=1", null);
            }
        } else {
            priceList = templateTable.query("labelType=1 AND isDefault=1", null);
        }
        if (priceList.size() == 0) {
            priceList = templateTable.query("labelType=1", null);
        }
        // The assignment inside the test runs whenever the list is non-empty, so the field is set
        // even when the uid already matches and nothing is stored. For example, if stored uid 12
        // was deleted and default row 30 is found, the field takes row 30 and 30 is stored.
        if (priceList.size() > 0 && priceUid != (priceLabelTemplate = priceList.get(0)).getUid()) {
            settings.AppSettings.setPriceLabelTemplateUid(priceLabelTemplate.getUid());
        }
        List<SdkLabelPrintingTemplate> productList;
        if (productUid != 0L) {
            productList = templateTable.query("labelType=0 AND uid=?", new String[]{"" + productUid});
            if (productList.size() == 0) {
                productList = templateTable.query("labelType=0 AND isDefault=1", null);
            }
        } else {
            productList = templateTable.query("labelType=0 AND isDefault=1", null);
        }
        if (productList.size() == 0) {
            productList = templateTable.query("labelType=0", null);
        }
        // labelTemplate and productLabelTemplate receive the same template.
        if (productList.size() > 0 && productUid != (labelTemplate = productLabelTemplate = productList.get(0)).getUid()) {
            settings.AppSettings.setProductTemplateUid(productLabelTemplate.getUid());
        }
        List<SdkLabelPrintingTemplate> kitchenList;
        if (kitchenUid != 0L) {
            kitchenList = templateTable.query("labelType=2 AND uid=?", new String[]{"" + kitchenUid});
            if (kitchenList.size() == 0) {
                kitchenList = templateTable.query("labelType=2 AND isDefault=1", null);
            }
        } else {
            kitchenList = templateTable.query("labelType=2 AND isDefault=1", null);
        }
        if (kitchenList.size() == 0) {
            kitchenList = templateTable.query("labelType=2", null);
        }
        if (kitchenList.size() > 0 && kitchenUid != (kitchenLabelTemplate = kitchenList.get(0)).getUid()) {
            settings.AppSettings.setKitchenLabelTemplateUid(kitchenLabelTemplate.getUid());
        }
        // isLabelType4Enabled returns false, so the labelType 3 branch below is the one that runs,
        // and only while packageLabelMode is null.
        if (isLabelType4Enabled()) {
            packageUid = settings.AppSettings.getPackageLabelTemplateUid();
            List<SdkLabelPrintingTemplate> packageList;
            if (packageUid != 0L) {
                packageList = templateTable.query("labelType=4 AND uid=?", new String[]{"" + packageUid});
                if (packageList.size() == 0) {
                    packageList = templateTable.query("labelType=3 AND uid=?", new String[]{"" + packageUid});
                }
            } else {
                packageList = templateTable.query("labelType=4 AND isDefault=1", null);
            }
            if (packageList.size() == 0) {
                packageList = templateTable.query("labelType=4", null);
            }
            if (packageList.size() > 0 && packageUid != (packageLabelTemplate = packageList.get(0)).getUid()) {
                settings.AppSettings.setPackageLabelTemplateUid(packageLabelTemplate.getUid());
            }
        } else if (packageLabelMode == null) {
            List<SdkLabelPrintingTemplate> packageList;
            if (packageUid != 0L) {
                packageList = templateTable.query("labelType=3 AND uid=?", new String[]{"" + packageUid});
                if (packageList.size() == 0) {
                    packageList = templateTable.query("labelType=3 AND isDefault=1", null);
                }
            } else {
                packageList = templateTable.query("labelType=3 AND isDefault=1", null);
            }
            if (packageList.size() == 0) {
                packageList = templateTable.query("labelType=3", null);
            }
            if (packageList.size() > 0 && packageUid != (packageLabelTemplate = packageList.get(0)).getUid()) {
                settings.AppSettings.setPackageLabelTemplateUid(packageLabelTemplate.getUid());
            }
        }
        // Takeout lookup: the stored takeout uid as labelType 5, then the package uid as a
        // labelType 3 row, then any labelType 5 row.
        if (packageLabelMode == null) {
            long takeoutUid = Long.parseLong(OptionsStore.getStringOrDefault("takeoutLabelTemplateUid", "0"));
            List<SdkLabelPrintingTemplate> takeoutList;
            if (takeoutUid != 0L) {
                takeoutList = templateTable.query("labelType=5 AND uid=?", new String[]{"" + takeoutUid});
            } else if (packageUid != 0L) {
                takeoutList = templateTable.query("labelType=3 AND uid=?", new String[]{"" + packageUid});
            } else {
                takeoutList = null;
            }
            if (ListUtil.isEmpty(takeoutList)) {
                takeoutList = templateTable.query("labelType=5", null);
            }
            if (ListUtil.isNotEmpty(takeoutList) && packageUid != (takeoutLabelTemplate = takeoutList.get(0)).getUid()) {
                settings.AppSettings.setTakeoutLabelTemplateUid(takeoutLabelTemplate.getUid());
            }
        }
        // The order package template is looked up only for a stored non-zero uid, with no default
        // fallback, so otherwise it stays null.
        if (orderPackageLabelTemplate == null) {
            long orderPackageUid = Long.parseLong(OptionsStore.getStringOrDefault("orderPackageLabelTemplateUid", "0"));
            if (orderPackageUid != 0L) {
                List<SdkLabelPrintingTemplate> orderPackageList = templateTable.query("labelType=6 AND uid=?", new String[]{"" + orderPackageUid});
                if (ListUtil.isNotEmpty(orderPackageList)) {
                    orderPackageLabelTemplate = orderPackageList.get(0);
                }
            }
        }
        // The default template is the first labelType 8 row, if one exists.
        if (defaultLabelTemplate == null) {
            List<SdkLabelPrintingTemplate> defaultList = templateTable.query("labelType=8", null);
            if (ListUtil.isNotEmpty(defaultList)) {
                defaultLabelTemplate = defaultList.get(0);
            }
        }
    }

    /**
     * An empty value clears userLanguage. Otherwise Gson parses the config and, when enable is 1,
     * takes the first listed language. Any other enable value leaves userLanguage as it was, and
     * an empty language list throws IndexOutOfBoundsException.
     */
    private static void applyLanguageConfig(@Nullable String languageConfig) {
        if (StringUtil2.isEmpty(languageConfig)) {
            userLanguage = null;
        } else {
            UserLanguageConfig config = JsonUtil.getGson().fromJson(languageConfig, UserLanguageConfig.class);
            if (config.getEnable() == 1) {
                userLanguage = config.getUserLanguages().get(0);
            }
        }
        updateLanguageFlag();
    }

    /**
     * True only when both a chosen language and languageCode exist and the code equals the
     * language's ISO code with hyphens removed, ignoring case; for example, "ENUS" against
     * "en-US".
     */
    public static void updateLanguageFlag() {
        SyncUserLanguage language = userLanguage;
        if (language != null) {
            String code = languageCode;
            if (code != null) {
                userLanguageMatches = code.equalsIgnoreCase(language.getIsoCode().replace("-", ""));
                return;
            }
        }
        userLanguageMatches = false;
    }

    /**
     * Saves the dispatch domain configs to ApiConfig only when useDispatch is on and the list is
     * non-empty.
     */
    public static void loadDispatchAreas() {
        Logger2.info("isUseDispatch = " + useDispatch);
        if (useDispatch) {
            List configs = settings.AppSettings.getDispatchConfigs();
            if (ListUtil.isNotEmpty(configs)) {
                Logger2.info("GGGGGG areaDomainConfigs:" + configs);
                ApiConfig.saveDomains(configs);
            }
        }
    }

    /**
     * The first user option row replaces RamStatic.userOption. When the table is empty, the
     * previously cached option is used, and only when nothing is cached do all templates take
     * their built-in text and the balance wipe list become empty.
     */
    public static void loadPrinterTemplates() {
        List<SyncUserOption> options = UserOptionDao.getInstance().queryOptions(null, null);
        if (!options.isEmpty()) {
            RamStatic.userOption = options.get(0);
        }
        SyncUserOption option = RamStatic.userOption;
        if (option != null) {
            ticketTemplate = option.getTicketPrinterTemplate();
            ticketTemplate80 = RamStatic.userOption.getTicketPrinterTemplate80();
            ticketTemplate110 = RamStatic.userOption.getTicketPrinterTemplate110();
            kitchenTemplate = RamStatic.userOption.getKitchenPrinterTemplate();
            kitchenTemplate80 = RamStatic.userOption.getKitchenPrinterTemplate80();
            chitPrinterTemplate = RamStatic.userOption.getChitPrinterTemplate();
            chitPrinterTemplate80 = RamStatic.userOption.getChitPrinterTemplate80();
            if (StringUtil2.isEmpty(ticketTemplate)) {
                // Same fallback text as in the else branch below, so a blank synced template and a
                // missing option give identical output.
                ticketTemplate = "[[          #{\u5e97\u540d}]]\r\n\u6536\u94f6\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})  \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n\u724c\u53f7\uff1a#{\u724c\u53f7} \u70b9\u9001\u65b9\u5f0f\uff1a#{\u70b9\u9001\u65b9\u5f0f}\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}\r\n\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n--------------------------------\r\n\u5546\u54c1\u540d\u79f0      \u6298\u540e\u4ef7  \u6570\u91cf  \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}  #{\u6298\u540e\u4ef7} #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#item\r\n--------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}      \u627e\u96f6\uff1a#{\u627e\u96f6}\r\n--------------------------------\r\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\r\n#{\u4f59\u989d} #{\u79ef\u5206}\r\n[[          \u6b22\u8fce\u5149\u4e34]]\r\n";
            }
            if (StringUtil2.isEmpty(ticketTemplate80)) {
                ticketTemplate80 = "[[                #{\u5e97\u540d}]]\r\n\r\n\u6536\u94f6\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})  \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}\r\n\u724c\u53f7\uff1a#{\u724c\u53f7}  \u70b9\u9001\u65b9\u5f0f\uff1a#{\u70b9\u9001\u65b9\u5f0f}\r\n\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n-----------------------------------------------\r\n\u5546\u54c1\u540d\u79f0          \u539f\u4ef7   \u6298\u540e\u4ef7  \u6570\u91cf  \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}  #{\u5355\u4ef7} #{\u6298\u540e\u4ef7}  #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#item\r\n-----------------------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}                 \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}                 \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}                 \u627e\u96f6\uff1a#{\u627e\u96f6}\r\n-----------------------------------------------\r\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\r\n#{\u4f59\u989d}               #{\u79ef\u5206}\r\n[[                  \u6b22\u8fce\u5149\u4e34]]\r\n";
            }
            if (StringUtil2.isEmpty(AppSettings.ticketTemplate110)) {
                AppSettings.ticketTemplate110 = "[[                       #{\u5e97\u540d}]]\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}      \u65e5\u671f\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n\u5f00\u5355\u4eba\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})               \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n#{\u5ba2\u6237\u59d3\u540d}\r\n#{\u4f1a\u5458\u7535\u8bdd}\r\n#{\u79ef\u5206}\r\n#{\u6b20\u6b3e\u91d1\u989d}\r\n#{\u9884\u4ed8\u6b3e\u4f59\u989d}\r\n----------------------------------------------------------------\r\n\u5546\u54c1\u540d\u79f0        \u8d27\u53f7        \u63cf\u8ff0      \u5355\u4ef7      \u6570\u91cf      \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}\uff08#{\u6761\u7801})    #{\u989c\u8272\u5c3a\u7801}     #{\u6298\u540e\u4ef7}    #{\u6570\u91cf}    #{\u5c0f\u8ba1}\r\n#item\r\n----------------------------------------------------------------\r\n\u5e94\u6536\uff1a#{\u5e94\u6536}                            \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}    \u627e\u96f6\uff1a#{\u627e\u96f6}          \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n----------------------------------------------------------------\r\n\u5730\u5740\uff1a#{\u5e97\u5740}\r\n----------------------------------------------------------------\r\n\u9000\u6362\u8d27\u8bf4\u660e\uff1a\u5982\u6709\u6570\u91cf\u6216\u4ef7\u683c\u6709\u8bef\uff0c\u8bf7\u5728\u6536\u5230\u8d27\u540e\u4e09\u5929\u5185\u4e0e\u672c\u5e97\u8054\u7cfb\uff0c\r\n\u5426\u5219\u6982\u4e0d\u8d1f\u8d23\uff1b\u5305\u88c5\u5b8c\u597d\uff0c\u4e0d\u810f\u4e0d\u5f71\u54cd\u4e8c\u6b21\u9500\u552e\u7684\uff0c\u53ef\u51ed\u672c\u5355\u57287\u4e2a\u65e5\u5185\r\b\u8c03\u6362\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301\u4e0e\u914d\u5408\uff01\r\n----------------------------------------------------------------\r\n\u5168\u56fd\u6280\u672f\u652f\u6301\uff1a400-000-0000                            \u793a\u4f8b\u516c\u53f8\r\n----------------------------------------------------------------\r\n";
            }
            loadClientPrintTemplates();
            // Parses the comma list of pay method ids: "1,3" gives [1, 3], and a non-numeric part
            // throws.
            if (!TextUtils.isEmpty(RamStatic.userOption.getBalanceWipeLimitPayMethods())) {
                String[] methods = RamStatic.userOption.getBalanceWipeLimitPayMethods().split(",");
                balanceWipeLimitPayMethods = new ArrayList<>(methods.length);
                for (String method : methods) {
                    balanceWipeLimitPayMethods.add(Integer.valueOf(Integer.parseInt(method)));
                }
            } else {
                balanceWipeLimitPayMethods = new ArrayList<>(0);
            }
        } else {
            ticketTemplate = "[[          #{\u5e97\u540d}]]\r\n\u6536\u94f6\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})  \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n\u724c\u53f7\uff1a#{\u724c\u53f7} \u70b9\u9001\u65b9\u5f0f\uff1a#{\u70b9\u9001\u65b9\u5f0f}\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}\r\n\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n--------------------------------\r\n\u5546\u54c1\u540d\u79f0      \u6298\u540e\u4ef7  \u6570\u91cf  \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}  #{\u6298\u540e\u4ef7} #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#item\r\n--------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}      \u627e\u96f6\uff1a#{\u627e\u96f6}\r\n--------------------------------\r\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\r\n#{\u4f59\u989d} #{\u79ef\u5206}\r\n[[          \u6b22\u8fce\u5149\u4e34]]\r\n";
            ticketTemplate80 = "[[                #{\u5e97\u540d}]]\r\n\r\n\u6536\u94f6\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})  \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}\r\n\u724c\u53f7\uff1a#{\u724c\u53f7}  \u70b9\u9001\u65b9\u5f0f\uff1a#{\u70b9\u9001\u65b9\u5f0f}\r\n\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n-----------------------------------------------\r\n\u5546\u54c1\u540d\u79f0          \u539f\u4ef7   \u6298\u540e\u4ef7  \u6570\u91cf  \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}  #{\u5355\u4ef7} #{\u6298\u540e\u4ef7}  #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#item\r\n-----------------------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}                 \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}                 \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}                 \u627e\u96f6\uff1a#{\u627e\u96f6}\r\n-----------------------------------------------\r\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\r\n#{\u4f59\u989d}               #{\u79ef\u5206}\r\n[[                  \u6b22\u8fce\u5149\u4e34]]\r\n";
            AppSettings.ticketTemplate110 = "[[                       #{\u5e97\u540d}]]\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}      \u65e5\u671f\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n\u5f00\u5355\u4eba\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})               \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n#{\u5ba2\u6237\u59d3\u540d}\r\n#{\u4f1a\u5458\u7535\u8bdd}\r\n#{\u79ef\u5206}\r\n#{\u6b20\u6b3e\u91d1\u989d}\r\n#{\u9884\u4ed8\u6b3e\u4f59\u989d}\r\n----------------------------------------------------------------\r\n\u5546\u54c1\u540d\u79f0        \u8d27\u53f7        \u63cf\u8ff0      \u5355\u4ef7      \u6570\u91cf      \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}\uff08#{\u6761\u7801})    #{\u989c\u8272\u5c3a\u7801}     #{\u6298\u540e\u4ef7}    #{\u6570\u91cf}    #{\u5c0f\u8ba1}\r\n#item\r\n----------------------------------------------------------------\r\n\u5e94\u6536\uff1a#{\u5e94\u6536}                            \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}    \u627e\u96f6\uff1a#{\u627e\u96f6}          \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n----------------------------------------------------------------\r\n\u5730\u5740\uff1a#{\u5e97\u5740}\r\n----------------------------------------------------------------\r\n\u9000\u6362\u8d27\u8bf4\u660e\uff1a\u5982\u6709\u6570\u91cf\u6216\u4ef7\u683c\u6709\u8bef\uff0c\u8bf7\u5728\u6536\u5230\u8d27\u540e\u4e09\u5929\u5185\u4e0e\u672c\u5e97\u8054\u7cfb\uff0c\r\n\u5426\u5219\u6982\u4e0d\u8d1f\u8d23\uff1b\u5305\u88c5\u5b8c\u597d\uff0c\u4e0d\u810f\u4e0d\u5f71\u54cd\u4e8c\u6b21\u9500\u552e\u7684\uff0c\u53ef\u51ed\u672c\u5355\u57287\u4e2a\u65e5\u5185\r\b\u8c03\u6362\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301\u4e0e\u914d\u5408\uff01\r\n----------------------------------------------------------------\r\n\u5168\u56fd\u6280\u672f\u652f\u6301\uff1a400-000-0000                            \u793a\u4f8b\u516c\u53f8\r\n----------------------------------------------------------------\r\n";
            balanceWipeLimitPayMethods = new ArrayList<>(0);
        }
    }

    /**
     * Reads the first option extension row into RamStatic.userOptionExt, and empty templates in
     * that row get built-in text. Unlike loadPrinterTemplates, an empty table sets the built-in
     * text directly without checking for a cached row. The allocation templates have no built-in
     * text, so with an empty table they keep their previous values.
     */
    public static void loadOptionExtTemplates() {
        List<SyncUserOptionExt> options = UserOptionExtTable.getInstance().query(null, null);
        if (!options.isEmpty()) {
            preTicketTemplate = (RamStatic.userOptionExt = options.get(0)).getPreTicketPrinterTemplate();
            preTicketTemplate80 = RamStatic.userOptionExt.getPreTicketPrinterTemplate80();
            deliveryTemplate = RamStatic.userOptionExt.getDeliveryPrinterTemplate();
            deliveryTemplate80 = RamStatic.userOptionExt.getDeliveryPrinterTemplate80();
            reserveTemplate = RamStatic.userOptionExt.getReservePrinterTemplate();
            reserveTemplate80 = RamStatic.userOptionExt.getReservePrinterTemplate80();
            allocationTemplate = RamStatic.userOptionExt.getAllocationPrinterTemplate();
            allocationTemplate80 = RamStatic.userOptionExt.getAllocationPrinterTemplate80();
            if (StringUtil2.isEmpty(preTicketTemplate)) {
                preTicketTemplate = "   [[ #{\u5e97\u540d}]]\r\n\u724c\u53f7\uff1a[%#{\u724c\u53f7}%]  \u4eba\u6570\uff1a#{\u4eba\u6570}\r\n--------------------------------\r\n\u5546\u54c1\u540d\u79f0     \u5355\u4ef7  \u6570\u91cf   \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}  #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#{\u5907\u6ce8}\r\n#item\r\n--------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}      \r\n--------------------------------\r\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}";
            }
            if (StringUtil2.isEmpty(preTicketTemplate80)) {
                preTicketTemplate80 = "     [[ #{\u5e97\u540d}]]\r\n\u724c\u53f7\uff1a[%#{\u724c\u53f7}%]           \u4eba\u6570\uff1a#{\u4eba\u6570}\r\n-----------------------------------------------\r\n\u5546\u54c1\u540d\u79f0            \u5355\u4ef7    \u6570\u91cf      \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}        #{\u5355\u4ef7}    #{\u6570\u91cf}     #{\u5c0f\u8ba1}\r\n#{\u5907\u6ce8}\r\n#item\r\n----------------------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}                                  \r\n-----------------------------------------------\r\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}";
            }
            if (StringUtil2.isEmpty(deliveryTemplate)) {
                deliveryTemplate = "     [[ #{\u5e97\u540d}]]\n#{\u5916\u5356\u5e73\u53f0}\n#{\u6d3e\u5355\u5e8f\u53f7}\n\u6536\u94f6\u5458\uff1a#{\u6536\u94f6\u5458}\n\u6d41\u6c34\u53f7\uff1a#{\u6d41\u6c34\u53f7}\n#{\u5916\u5356\u5355\u53f7}\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}\n#{\u5546\u54c1\u4fe1\u606f}\n#{\u6253\u5305\u8d39}\n#{\u914d\u9001\u8d39}\n#{\u5546\u5bb6\u4f18\u60e0}\n#{\u5e73\u53f0\u4f18\u60e0}\n#{\u5176\u4ed6\u8d39\u7528}\n#{\u79ef\u5206\u62b5\u6263}\n\u5b9e\u4ed8\u91d1\u989d\uff1a[[#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}]]\n\u603b\u6570\u91cf\uff1a#{\u603b\u6570\u91cf}\n\u4ed8\u6b3e\u65b9\u5f0f\uff1a[[#{\u4ed8\u6b3e\u65b9\u5f0f}]]\n#{\u5206\u5272\u7ebf}\n#{\u9001\u8fbe\u65f6\u95f4}\n#{\u5907\u6ce8}\n\u6536\u8d27\u4eba\uff1a[%#{\u6536\u8d27\u4eba}%]\n[%#{\u5ba2\u6237\u7535\u8bdd}%]\n[%#{\u5ba2\u6237\u5730\u5740}%]\n";
            }
            if (StringUtil2.isEmpty(deliveryTemplate80)) {
                deliveryTemplate80 = "     [[ #{\u5e97\u540d}]]\n#{\u5916\u5356\u5e73\u53f0}\n#{\u6d3e\u5355\u5e8f\u53f7}\n\u6536\u94f6\u5458\uff1a#{\u6536\u94f6\u5458}\n\u6d41\u6c34\u53f7\uff1a#{\u6d41\u6c34\u53f7}\n#{\u5916\u5356\u5355\u53f7}\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}\n#{\u5546\u54c1\u4fe1\u606f}\n#{\u6253\u5305\u8d39}\n#{\u914d\u9001\u8d39}\n#{\u5546\u5bb6\u4f18\u60e0}\n#{\u5e73\u53f0\u4f18\u60e0}\n#{\u5176\u4ed6\u8d39\u7528}\n#{\u79ef\u5206\u62b5\u6263}\n\u5b9e\u4ed8\u91d1\u989d\uff1a[[#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}]]\n\u603b\u6570\u91cf\uff1a#{\u603b\u6570\u91cf}\n\u4ed8\u6b3e\u65b9\u5f0f\uff1a[[#{\u4ed8\u6b3e\u65b9\u5f0f}]]\n#{\u5206\u5272\u7ebf}\n#{\u9001\u8fbe\u65f6\u95f4}\n#{\u5907\u6ce8}\n\u6536\u8d27\u4eba\uff1a[%#{\u6536\u8d27\u4eba}%]\n[%#{\u5ba2\u6237\u7535\u8bdd}%]\n[%#{\u5ba2\u6237\u5730\u5740}%]\n";
            }
            if (StringUtil2.isEmpty(reserveTemplate)) {
                reserveTemplate = "[[          #{\u5e97\u540d}]]\n\u624b\u5de5\u5355\u53f7\uff1a#{\u624b\u5de5\u5355\u53f7}\n\u9884\u8ba2\u4eba\uff1a#{\u9884\u8ba2\u4eba}\n\u9884\u5b9a\u4eba\u7535\u8bdd\uff1a#{\u9884\u8ba2\u4eba\u7535\u8bdd}\n\u63d0\u8d27\u65b9\u5f0f\uff1a#{\u63d0\u8d27\u65b9\u5f0f}\n\u4e0b\u5355\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\n\u53d6\u8d27\u65f6\u95f4\uff1a#{\u53d6\u8d27\u65f6\u95f4}\n\u6536\u8d27\u5730\u5740\uff1a#{\u914d\u9001\u5730\u5740}\n-------------------------------\n\u5546\u54c1\u540d\u79f0     \u5355\u4ef7  \u6570\u91cf   \u5c0f\u8ba1\n#item\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}  #{\u6570\u91cf}   #{\u5c0f\u8ba1}\n#{\u5907\u6ce8}\n#item\n-------------------------------\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}        \u603b\u6570\uff1a#{\u603b\u6570}\n\u9884\u5b9a\u91d1\uff1a#{\u9884\u5b9a\u91d1}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\n\u5f85\u6536\u6b3e\uff1a#{\u672c\u5355\u5269\u4f59\u91d1\u989d} \n-------------------------------\n#{\u5907\u6ce8}\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\n#{\u4f59\u989d}    #{\u79ef\u5206}\n";
            }
            if (StringUtil2.isEmpty(reserveTemplate80)) {
                reserveTemplate80 = "[[                #{\u5e97\u540d}]]\n\u624b\u5de5\u5355\u53f7\uff1a#{\u624b\u5de5\u5355\u53f7}\n\u9884\u8ba2\u4eba\uff1a#{\u9884\u8ba2\u4eba}\n\u9884\u5b9a\u4eba\u7535\u8bdd\uff1a#{\u9884\u8ba2\u4eba\u7535\u8bdd}\n\u63d0\u8d27\u65b9\u5f0f\uff1a#{\u63d0\u8d27\u65b9\u5f0f}\n\u4e0b\u5355\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\n\u53d6\u8d27\u65f6\u95f4\uff1a#{\u53d6\u8d27\u65f6\u95f4}\n\u6536\u8d27\u5730\u5740\uff1a#{\u914d\u9001\u5730\u5740}\n---------------------------------------------\n\u5546\u54c1\u540d\u79f0       \u5355\u4ef7      \u6570\u91cf       \u5c0f\u8ba1\n#item\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}      #{\u6570\u91cf}       #{\u5c0f\u8ba1}\n#{\u5907\u6ce8}\n#item\n---------------------------------------------\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}        \u603b\u6570\uff1a#{\u603b\u6570}\n\u9884\u5b9a\u91d1\uff1a#{\u9884\u5b9a\u91d1}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\n\u5f85\u6536\u6b3e\uff1a#{\u672c\u5355\u5269\u4f59\u91d1\u989d} \n---------------------------------------------\n#{\u5907\u6ce8}\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\n#{\u4f59\u989d}    #{\u79ef\u5206}\n";
            }
        } else {
            preTicketTemplate = "   [[ #{\u5e97\u540d}]]\r\n\u724c\u53f7\uff1a[%#{\u724c\u53f7}%]  \u4eba\u6570\uff1a#{\u4eba\u6570}\r\n--------------------------------\r\n\u5546\u54c1\u540d\u79f0     \u5355\u4ef7  \u6570\u91cf   \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}  #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#{\u5907\u6ce8}\r\n#item\r\n--------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}      \r\n--------------------------------\r\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}";
            preTicketTemplate80 = "     [[ #{\u5e97\u540d}]]\r\n\u724c\u53f7\uff1a[%#{\u724c\u53f7}%]           \u4eba\u6570\uff1a#{\u4eba\u6570}\r\n-----------------------------------------------\r\n\u5546\u54c1\u540d\u79f0            \u5355\u4ef7    \u6570\u91cf      \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}        #{\u5355\u4ef7}    #{\u6570\u91cf}     #{\u5c0f\u8ba1}\r\n#{\u5907\u6ce8}\r\n#item\r\n----------------------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}                                  \r\n-----------------------------------------------\r\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}";
            deliveryTemplate = "     [[ #{\u5e97\u540d}]]\n#{\u5916\u5356\u5e73\u53f0}\n#{\u6d3e\u5355\u5e8f\u53f7}\n\u6536\u94f6\u5458\uff1a#{\u6536\u94f6\u5458}\n\u6d41\u6c34\u53f7\uff1a#{\u6d41\u6c34\u53f7}\n#{\u5916\u5356\u5355\u53f7}\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}\n#{\u5546\u54c1\u4fe1\u606f}\n#{\u6253\u5305\u8d39}\n#{\u914d\u9001\u8d39}\n#{\u5546\u5bb6\u4f18\u60e0}\n#{\u5e73\u53f0\u4f18\u60e0}\n#{\u5176\u4ed6\u8d39\u7528}\n#{\u79ef\u5206\u62b5\u6263}\n\u5b9e\u4ed8\u91d1\u989d\uff1a[[#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}]]\n\u603b\u6570\u91cf\uff1a#{\u603b\u6570\u91cf}\n\u4ed8\u6b3e\u65b9\u5f0f\uff1a[[#{\u4ed8\u6b3e\u65b9\u5f0f}]]\n#{\u5206\u5272\u7ebf}\n#{\u9001\u8fbe\u65f6\u95f4}\n#{\u5907\u6ce8}\n\u6536\u8d27\u4eba\uff1a[%#{\u6536\u8d27\u4eba}%]\n[%#{\u5ba2\u6237\u7535\u8bdd}%]\n[%#{\u5ba2\u6237\u5730\u5740}%]\n";
            deliveryTemplate80 = "     [[ #{\u5e97\u540d}]]\n#{\u5916\u5356\u5e73\u53f0}\n#{\u6d3e\u5355\u5e8f\u53f7}\n\u6536\u94f6\u5458\uff1a#{\u6536\u94f6\u5458}\n\u6d41\u6c34\u53f7\uff1a#{\u6d41\u6c34\u53f7}\n#{\u5916\u5356\u5355\u53f7}\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}\n#{\u5546\u54c1\u4fe1\u606f}\n#{\u6253\u5305\u8d39}\n#{\u914d\u9001\u8d39}\n#{\u5546\u5bb6\u4f18\u60e0}\n#{\u5e73\u53f0\u4f18\u60e0}\n#{\u5176\u4ed6\u8d39\u7528}\n#{\u79ef\u5206\u62b5\u6263}\n\u5b9e\u4ed8\u91d1\u989d\uff1a[[#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}]]\n\u603b\u6570\u91cf\uff1a#{\u603b\u6570\u91cf}\n\u4ed8\u6b3e\u65b9\u5f0f\uff1a[[#{\u4ed8\u6b3e\u65b9\u5f0f}]]\n#{\u5206\u5272\u7ebf}\n#{\u9001\u8fbe\u65f6\u95f4}\n#{\u5907\u6ce8}\n\u6536\u8d27\u4eba\uff1a[%#{\u6536\u8d27\u4eba}%]\n[%#{\u5ba2\u6237\u7535\u8bdd}%]\n[%#{\u5ba2\u6237\u5730\u5740}%]\n";
            reserveTemplate = "[[          #{\u5e97\u540d}]]\n\u624b\u5de5\u5355\u53f7\uff1a#{\u624b\u5de5\u5355\u53f7}\n\u9884\u8ba2\u4eba\uff1a#{\u9884\u8ba2\u4eba}\n\u9884\u5b9a\u4eba\u7535\u8bdd\uff1a#{\u9884\u8ba2\u4eba\u7535\u8bdd}\n\u63d0\u8d27\u65b9\u5f0f\uff1a#{\u63d0\u8d27\u65b9\u5f0f}\n\u4e0b\u5355\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\n\u53d6\u8d27\u65f6\u95f4\uff1a#{\u53d6\u8d27\u65f6\u95f4}\n\u6536\u8d27\u5730\u5740\uff1a#{\u914d\u9001\u5730\u5740}\n-------------------------------\n\u5546\u54c1\u540d\u79f0     \u5355\u4ef7  \u6570\u91cf   \u5c0f\u8ba1\n#item\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}  #{\u6570\u91cf}   #{\u5c0f\u8ba1}\n#{\u5907\u6ce8}\n#item\n-------------------------------\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}        \u603b\u6570\uff1a#{\u603b\u6570}\n\u9884\u5b9a\u91d1\uff1a#{\u9884\u5b9a\u91d1}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\n\u5f85\u6536\u6b3e\uff1a#{\u672c\u5355\u5269\u4f59\u91d1\u989d} \n-------------------------------\n#{\u5907\u6ce8}\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\n#{\u4f59\u989d}    #{\u79ef\u5206}\n";
            reserveTemplate80 = "[[                #{\u5e97\u540d}]]\n\u624b\u5de5\u5355\u53f7\uff1a#{\u624b\u5de5\u5355\u53f7}\n\u9884\u8ba2\u4eba\uff1a#{\u9884\u8ba2\u4eba}\n\u9884\u5b9a\u4eba\u7535\u8bdd\uff1a#{\u9884\u8ba2\u4eba\u7535\u8bdd}\n\u63d0\u8d27\u65b9\u5f0f\uff1a#{\u63d0\u8d27\u65b9\u5f0f}\n\u4e0b\u5355\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\n\u53d6\u8d27\u65f6\u95f4\uff1a#{\u53d6\u8d27\u65f6\u95f4}\n\u6536\u8d27\u5730\u5740\uff1a#{\u914d\u9001\u5730\u5740}\n---------------------------------------------\n\u5546\u54c1\u540d\u79f0       \u5355\u4ef7      \u6570\u91cf       \u5c0f\u8ba1\n#item\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}      #{\u6570\u91cf}       #{\u5c0f\u8ba1}\n#{\u5907\u6ce8}\n#item\n---------------------------------------------\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}        \u603b\u6570\uff1a#{\u603b\u6570}\n\u9884\u5b9a\u91d1\uff1a#{\u9884\u5b9a\u91d1}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\n\u5f85\u6536\u6b3e\uff1a#{\u672c\u5355\u5269\u4f59\u91d1\u989d} \n---------------------------------------------\n#{\u5907\u6ce8}\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\n#{\u4f59\u989d}    #{\u79ef\u5206}\n";
        }
    }

    /**
     * True only for a logged-in cashier who holds the given right, with a client context in mode
     * 1, function mode 0 or 1, and tableServiceMode null or anything other than 2. canUseFeature
     * and canUseFeatureAlt rely on it.
     */
    private static boolean hasCashierAuth() {
        if (RamStatic.cashierData.getLoginCashier() != null && RamStatic.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            if (RamStatic.sdkClientContext.mode == 1) {
                if (functionMode == 0 || functionMode == 1) {
                    Integer serviceMode = tableServiceMode;
                    if (serviceMode == null || serviceMode.intValue() != 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isJd618() {
        return "jd618".equals(attributePackages);
    }

    /**
     * && binds tighter than ||, so chain industries always need auth, and otherwise business mode
     * needs it only when chainAuthRequired is set.
     */
    public static boolean needsAuth() {
        return IndustryChecks.isChainIndustry() || isBusinessMode() && chainAuthRequired;
    }

    public static boolean isDeviceRegistered() {
        return InvoiceUserSettingForInternationalTable.INSTANCE.isEnabled();
    }

    /**
     * Returns false as written, which sends package template loading to labelType 3.
     */
    public static boolean isLabelType4Enabled() {
        return false;
    }

    /**
     * Loads only the templates whose enable column is 1.
     */
    public static void loadClientPrintTemplates() {
        clientPrintTemplates = PrintTemplateTable.INSTANCE.queryTemplates("enable=1", null);
    }

    /**
     * Business types 1, 3, 6 and 7. The -1 held before loading counts as none of them.
     */
    public static boolean isBusinessMode() {
        return businessType == 7 || businessType == 6 || businessType == 3 || businessType == 1;
    }

    /**
     * Needs the config193 switch plus the cashier conditions that hasCashierAuth checks.
     * canUseFeatureAlt below uses config163, which starts true, instead.
     */
    public static boolean canUseFeature() {
        return config193 && hasCashierAuth();
    }

    public static boolean canUseFeatureAlt() {
        return config163 && hasCashierAuth();
    }

    /**
     * True for any value except null and "0", including an empty string.
     */
    public static boolean hasConfig1004() {
        String value = config1004;
        return value != null && !"0".equals(value);
    }

    /** Terminal and customer-display modes of this till; nothing in the tree sets them yet. */
    public static boolean terminalMode, customerDisplayMode;

    public static boolean isTerminalMode() {
        return terminalMode;
    }

    public static boolean isCustomerDisplayMode() {
        return customerDisplayMode;
    }

    /**
     * Business types 4, 5 and 8.
     */
    public static boolean isMultiTerminalType() {
        return businessType == 5 || businessType == 4 || businessType == 8;
    }

    public static boolean isCheckModeOn() {
        return IndustryChecks.isCateringIndustry() || IndustryChecks.isBakeryIndustry();
    }

    /**
     * Reads the stored main bar page and its menu list; quickMenuIds and selectedPrinterIds then
     * share the returned list.
     */
    public static void loadQuickMenuIds() {
        quickMenuPage = settings.AppSettings.getMainBarMenuStyle();
        selectedPrinterIds = quickMenuIds = settings.AppSettings.getMainBarMenus(quickMenuPage);
    }

    /**
     * Function modes 0, 1 and 6, where 6 is what function index 5 maps to when touchEdition is
     * true.
     */
    public static boolean isRetailMode() {
        return functionMode == 0 || functionMode == 1 || functionMode == 6;
    }

    // Settings callers test through these predicates.
    public static boolean specialLabelMode, ecrMode, kioskMode, serviceExpireEnabled, printByCashier,
            serviceIndustry, regionZh, stockCheck, shortScaleBarcode;

    /**
     * Matches one of the two names that isKdsMode accepts.
     */
    public static boolean isKdsV2Valririo() {
        return "kdsV2Valririo".equals(attributePackages);
    }

    public static boolean isKdsV2Process() {
        return isKdsProcessMode();
    }

    public static boolean isWebOrderSortingMode() {
        return isWebOrderSorting();
    }

    public static boolean is618Edition() {
        return isJd618();
    }

    public static void loadNfcMemberSetting() {
        loadAlipayNfcMemberSetting();
    }

    /**
     * Runs the full loadSettings again, including the user-config reset and reapply and the 2801
     * row check.
     */
    public static void reloadSettings() {
        loadSettings();
    }

    /**
     * Reloads only the printer templates from the user option table.
     */
    public static void loadUserOptions() {
        loadPrinterTemplates();
    }

    public static boolean isCloudPrintEnabled() {
        return useCloudPrint;
    }

    public static boolean isShowImage() {
        return showProductImage;
    }

    public static boolean isSpecialLabelMode() {
        return specialLabelMode;
    }

    public static boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public static boolean isEcrMode() {
        return ecrMode;
    }

    public static boolean isKioskMode() {
        return kioskMode;
    }

    public static boolean isServiceExpireEnabled() {
        return serviceExpireEnabled;
    }

    public static boolean canPrintByCashier() {
        return printByCashier;
    }

    public static boolean isServiceIndustry() {
        return serviceIndustry;
    }

    /**
     * Returns the same flag as isServiceIndustry.
     */
    public static boolean reminderEnabled() {
        return serviceIndustry;
    }

    public static boolean isRegionZh() {
        return regionZh;
    }

    public static boolean stockCheckMode() {
        return stockCheck;
    }

    public static boolean isShortScaleBarcode() {
        return shortScaleBarcode;
    }
}
