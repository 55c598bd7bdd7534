/*
 * Copies the app's account, device and option state into the static PrintConfig fields that the
 * printing library reads, and installs the app-side callbacks the library calls back into.
 * loadUsbPrinters builds RamStatic.usbInfos from stored and detected USB printers.
 * initPrinterConfig later copies that list reference into PrintConfig.usbInfos, so loadUsbPrinters
 * should run first for the list to be current. initPrinterConfig refreshes the PrintConfig values
 * on every call with a correct account, but builds the AppServices callbacks only once, guarded by
 * PrintConfig.services. The callbacks read PrintConfig and AppSettings when called, so they see
 * later refreshes, while hasCashBox keeps the device model read on the call that built them.
 */
package app.config;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.AdTask;
import cn.valririo.www.hardware.printer.oject.AllocationDeliveryPrinter;
import cn.valririo.www.hardware.printer.oject.AppointmentReceipt;
import cn.valririo.www.hardware.printer.oject.AsyncTaskRunner;
import cn.valririo.www.hardware.printer.oject.BalanceReceipt;
import cn.valririo.www.hardware.printer.oject.RechargeQrPrintJob;
import cn.valririo.www.hardware.printer.oject.IcbcTicketPrinter;
import cn.valririo.www.hardware.printer.oject.CashierSummaryPrinter;
import cn.valririo.www.hardware.printer.oject.CouponPrint;
import cn.valririo.www.hardware.printer.oject.CouponReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.CustomerRechargePrinter;
import cn.valririo.www.hardware.printer.oject.CustomerUpgradePrinter;
import cn.valririo.www.hardware.printer.oject.DailySummaryPrinter;
import cn.valririo.www.hardware.printer.oject.DateUtil2;
import cn.valririo.www.hardware.printer.oject.DebtRepaymentReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.GiftPackageReceipt;
import cn.valririo.www.hardware.printer.oject.DepositReceipt;
import cn.valririo.www.hardware.printer.oject.DishRefundReceipt;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.hardware.printer.oject.H5PrintFormatter;
import cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.IncomeExpensePrint;
import cn.valririo.www.hardware.printer.oject.KitchenItemPrinter;
import cn.valririo.www.hardware.printer.oject.KitchenSummaryPrinter;
import cn.valririo.www.hardware.printer.oject.LabelBatchPrinter;
import cn.valririo.www.hardware.printer.oject.LabelPrintJob;
import cn.valririo.www.hardware.printer.oject.LabelQueuePrinter;
import cn.valririo.www.hardware.printer.oject.LabelReprintPrinter;
import cn.valririo.www.hardware.printer.oject.LabelTicketPrinter;
import cn.valririo.www.hardware.printer.oject.AppointmentPrinter;
import cn.valririo.www.hardware.printer.oject.ReceiptPrintStrings;
import cn.valririo.www.hardware.printer.oject.OrderLabelPrinter;
import cn.valririo.www.hardware.printer.oject.OutboundReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.PackageLabelItem;
import cn.valririo.www.hardware.printer.oject.PassProductPrinter;
import cn.valririo.www.hardware.printer.oject.PayItem;
import cn.valririo.www.hardware.printer.oject.PlainPrintJob;
import cn.valririo.www.hardware.printer.oject.PointExchangeReceipt;
import cn.valririo.www.hardware.printer.oject.PrefixedReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.PrepackLabelPrinter;
import cn.valririo.www.hardware.printer.oject.PrepaidCardReceipt;
import cn.valririo.www.hardware.printer.oject.PrintContextA;
import cn.valririo.www.hardware.printer.oject.PrintHistoryItem;
import cn.valririo.www.hardware.printer.oject.ProduceTicketPrinter;
import cn.valririo.www.hardware.printer.oject.ProductDiscardReceipt;
import cn.valririo.www.hardware.printer.oject.ProductFlowReceiptJob;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.hardware.printer.oject.ProductListReceipt;
import cn.valririo.www.hardware.printer.oject.ProductListReceipt2;
import cn.valririo.www.hardware.printer.oject.ProductRequestPrinter;
import cn.valririo.www.hardware.printer.oject.ProductRequestReceipt;
import cn.valririo.www.hardware.printer.oject.PromotionCouponPrintJob;
import cn.valririo.www.hardware.printer.oject.PetProtocolPrintJob;
import cn.valririo.www.hardware.printer.oject.QueueReceiptJob;
import cn.valririo.www.hardware.printer.oject.ReceiptPrintJob;
import cn.valririo.www.hardware.printer.oject.ReceiptTemplatePrinter;
import cn.valririo.www.hardware.printer.oject.RechargeReceipt;
import cn.valririo.www.hardware.printer.oject.RenewCardReceipt;
import cn.valririo.www.hardware.printer.oject.SortingTaskReceipt;
import cn.valririo.www.hardware.printer.oject.SaleProductListPrinter;
import cn.valririo.www.hardware.printer.oject.SeparateReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.ServiceFeeChecker;
import cn.valririo.www.hardware.printer.oject.SimplePrintDocument;
import cn.valririo.www.hardware.printer.oject.SimpleTicketPrint;
import cn.valririo.www.hardware.printer.oject.StockCheckReceipt;
import cn.valririo.www.hardware.printer.oject.MelveRelReceipt;
import cn.valririo.www.hardware.printer.oject.StoreNotificationReceipt;
import cn.valririo.www.hardware.printer.oject.TableExchangePrinter;
import cn.valririo.www.hardware.printer.oject.TableOrderReceipt;
import cn.valririo.www.hardware.printer.oject.TextLinePrinter;
import cn.valririo.www.hardware.printer.oject.TicketNoDrawerPrint;
import cn.valririo.www.hardware.printer.oject.TicketPrint;
import cn.valririo.www.hardware.printer.oject.TicketPrintJob2;
import cn.valririo.www.hardware.printer.oject.TicketPrinter;
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.CashierSummaryReceipt;
import cn.valririo.www.hardware.printer.oject.PassProductPrintJob;
import cn.valririo.www.hardware.printer.oject.WebOrderRefundPrinter;
import cn.valririo.www.hardware.printer.oject.WholesaleIncomeReceipt;
import cn.valririo.www.hardware.printer.oject.WholesalePaymentReceipt;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.OpenDrawerEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.UsbUtils;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.SdkUser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.client.android.encode.QuickEANEncoder;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.IOException;
import android_serialport_api.SerialPortFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tracking.StayTimeTracker;

import app.net.ApiConfig;
import app.net.TaskExecutor;

import log.Logger2;

import app.log.AppServices;
import app.log.BitmapSaver;
import app.log.BitmapSource;
import app.log.CloudPrinterAdapter;
import app.log.HexFormatter;
import app.log.ImageEncoder;
import app.log.Logger;
import app.log.SdkLogger;

import app.settings.StoragePaths;
import config.AppSettings;
import app.settings.OperateLogger;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import belriza.print.ProduceOrderPrinter;
import belriza.print.BelriZaOutOrderPrinter;
import belriza.print.BelriZaSettlementPrinter;
import belriza.print.BelriZaShiftSummaryPrinter;
import belriza.print.BelriZaInOrderPrinter;

import imaging.BitmapScaler;
import imaging.BmpEncoder;

import printing.AiStudyLogDao;
import printing.AuxiliaryPrinter;
import printing.BackgroundExecutor;
import printing.BusinessReceipt;
import printing.CartNavigator;
import app.printer2.SaleReceipt;
import app.printer2.AbstractEscPrinter;
import app.printer2.BaseLabelPrinter;
import printing.InvoiceReceipt;
import printing.MemberReceipt;
import cn.valririo.www.hardware.printer.oject.EmptyReceiptJob;
import printing.PriceLabelPrinter;
import app.printer2.PrintTaskEntry;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import printing.ProductListPrinter;
import printing.QuickProductCallback;

import app.db.BleDeviceExtTable;
import app.db.PrinterTable;
import app.db.CloudPrinterDao;
import app.db.PrintHistoryStore;
import app.db.PrinterDao;
import app.db.PrinterJobDao;
import app.db.UserLabelPrinterDao;
import app.db.UserPrinterTable;

import cn.valririo.www.hardware.printer.oject.SaleTicketPrinter;
import cn.valririo.www.util.ProductUtilKt;
import app.settings.OptionsStore;

/**
 * Initializes printing library runtime dependencies.
 */
public class PrinterSetup {

    /**
     * Rebuilds RamStatic.usbInfos as the stored USB printers plus any detected devices not already
     * stored. With a valid account, stored rows matching the supported-device list are deleted
     * first, so those entries come back only if the detector reports them. Example: stored [A, B]
     * and detected [B, C] gives [A, B, C], with equality decided by SdkUsbInfo.equals. Without a
     * valid account the list is created only when still null, so an existing list is left as it
     * is.
     */
    public static void loadUsbPrinters() {
        // Detected devices are read before the account check so that both branches can use the
        // same result.
        List<SdkUsbInfo> usbDevices = ManagerApp.launchHelper.getUsbDeviceList();

        if (RamStatic.valririoAccount != null && RamStatic.valririoAccount.isCorrect()) {
            // getSupportedUsbDevices must return a non-null array, because Arrays.asList throws
            // NullPointerException on a null array.
            List<SdkUsbInfo> cloudUsbDevices = Arrays.asList(ManagerApp.launchHelper.getSupportedUsbDevices());
            for (SdkUsbInfo cloudUsbDevice : cloudUsbDevices) {
                // Deletion runs before the query on the next line, so the removed rows are not
                // copied into usbInfos.
                PrinterDao.getInstance().deleteByName(cloudUsbDevice);
            }
            // Raw List queried with no selection; it is cast to List<SdkUsbInfo> in the loop below
            // without a check.
            List storedUsbDevices = PrinterDao.getInstance().queryPrinters(null, null);

            // A fresh list replaces any earlier one on each call with a valid account. Devices
            // that are neither stored nor detected now drop out.
            RamStatic.usbInfos = new ArrayList<>();
            RamStatic.usbInfos.addAll(storedUsbDevices);

            // Stored entries always come first, and detected-only devices follow them in detection
            // order.
            if (ListUtil.isNotEmpty(usbDevices)) {
                if (ListUtil.isNotEmpty(storedUsbDevices)) {
                    // 去重
                    for (SdkUsbInfo device : usbDevices) {
                        // Linear scan per detected device, costing detected × stored comparisons.
                        // Only stored entries are compared, so a device detected twice is added
                        // twice.
                        boolean stored = false;
                        for (SdkUsbInfo storedDevice : (List<SdkUsbInfo>) storedUsbDevices) {
                            if (device.equals(storedDevice)) {
                                stored = true;
                                break;
                            }
                        }
                        if (!stored) {
                            RamStatic.usbInfos.add(device);
                        }
                    }
                } else {
                    // With nothing stored, every detected device is added as it is.
                    RamStatic.usbInfos.addAll(usbDevices);
                }
            }

        } else if (RamStatic.usbInfos == null) {
            // Reached only when the account is missing or not correct; an earlier list is kept
            // rather than cleared.
            RamStatic.usbInfos = new ArrayList<>();

            // A null detection result leaves the new list empty instead of failing.
            if (usbDevices != null) {
                RamStatic.usbInfos.addAll(usbDevices);
            }
        }
    }

    public static void initPrinterConfig() {
        // These two assignments run before the account check, so the context and the shared Gson
        // are set even when the method returns early.
        PrintConfig.context = ManagerApp.getInstance();
        JsonUtil.gson = JsonUtil.getGson();
        // Assigned only in the valid-account branch, and the else branch returns. It is therefore
        // definitely assigned where hasCashBox captures it, and as an effectively final local its
        // value is fixed for that callback's lifetime.
        String deviceModel;

        if (RamStatic.valririoAccount != null && RamStatic.valririoAccount.isCorrect()) {
            // The default printer and the full user-printer list are reloaded from
            // UserPrinterTable on every valid call.
            PrintConfig.userPrinter = UserPrinterTable.getInstance().getDefaultPrinter();
            PrintConfig.userPrinters = UserPrinterTable.getInstance().getAllPrinters();
            // the kitchen printers the kitchen page gives an address take the tickets of their uid, which only the
            // category routing reaches (nothing stores categoryPrinterMode)
            AppSettings.categoryPrinterMode = false;
            // OR-accumulates over all user printers: the flag ends true if at least one IP passes
            // ClickGuard.isValidIp. For example, [no IP, valid IP] gives true, and an empty list
            // leaves it false. The list must be non-null, because the enhanced for loop throws on
            // null.
            for (cn.valririo.www.mo.LocalUserPrinter kitchen : PrintConfig.userPrinters) {
                AppSettings.categoryPrinterMode |= ClickGuard.isValidIp(kitchen.getIp());
            }
            // Label and client printers are reloaded each call. isLocalClientPrinter reads
            // PrintConfig.clientPrinters at call time, so it sees this reload.
            PrintConfig.labelPrinters = UserLabelPrinterDao.getInstance().queryPrinters(null, null);
            PrintConfig.clientPrinters = PrinterTable.INSTANCE.queryPrinters(null, null);
            PrintConfig.httpManager = ManagerApp.httpManager;
            // The socket reference is copied as it is now; a socket RamStatic holds later is seen
            // only after the next call.
            PrintConfig.bluetoothSocket = RamStatic.bluetoothSocket;
            // Credentials come from the same account object checked above, so it is non-null here.
            PrintConfig.account = RamStatic.valririoAccount.getAccount();
            PrintConfig.password = RamStatic.valririoAccount.getPassword();
            PrintConfig.rootPath = StoragePaths.rootPath;
            PrintConfig.imagePath = StoragePaths.imageDir;
            PrintConfig.appVersion = AppSettings.appVersion;
            PrintConfig.baseUrl = ApiConfig.baseUrl;
            PrintConfig.imageUrl = ApiConfig.storeImgUrl;

            // Stored as a string option. A value that is not a decimal integer makes parseInt
            // throw NumberFormatException, which leaves this method and skips the rest of the
            // setup, callbacks included.
            int tmpMaxPrintTicketNo = Integer.parseInt(OptionsStore.getStringOrDefault("maxPrintTicketNo", "0"));
            // Zero, which is also the default when nothing is stored, becomes 8; "12" gives 12.
            // Any other value, negatives included, is used as it is.
            if (tmpMaxPrintTicketNo == 0) {
                PrintConfig.maxPrintTicketNo = 8;
            } else {
                PrintConfig.maxPrintTicketNo = tmpMaxPrintTicketNo;
            }

            // The saved position indexes the printer_speeds resource array, and a position outside
            // the array throws ArrayIndexOutOfBoundsException.
            String[] speeds = ManagerApp.getInstance().getResources().getStringArray(R.array.printer_speeds);
            String printerSpeed = speeds[settings.AppSettings.getPrinterSpeedPosition()];

            // The no-limit entry is recognized by its localized label, so it matches only when the
            // array holds exactly the no_speed_limit text. That entry maps to Integer.MAX_VALUE,
            // and every other entry must parse as an integer.
            if (ManagerApp.getInstance().getString(R.string.no_speed_limit).equals(printerSpeed)) {
                PrintConfig.printSpeed = Integer.MAX_VALUE;
            } else {
                PrintConfig.printSpeed = Integer.parseInt(printerSpeed);
            }

            // Both baud rates index the same baudrate_values array: one index comes from the
            // option store with default 0, the other from settings. With index 0 the cash box
            // takes the array's first entry.
            String[] baudrates = ManagerApp.getInstance().getResources().getStringArray(R.array.baudrate_values);
            int bleCashBpareIndex = Integer.parseInt(OptionsStore.getStringOrDefault("cashBoxBaudrateIndex", "0"));
            int escPrinterBaudrateIndex = settings.AppSettings.getBaudrate();
            // Each picked entry must be an integer string, or parseInt throws
            // NumberFormatException.
            PrintConfig.cashBoxBaudrate = Integer.parseInt(baudrates[bleCashBpareIndex]);
            PrintConfig.escPrinterBaudrate = Integer.parseInt(baudrates[escPrinterBaudrateIndex]);

            // Serial device paths are listed again on each call, so ports that appear between
            // calls are picked up.
            PrintConfig.serialPorts = new SerialPortFinder().getAllDevicesPath();
            deviceModel = ClickGuard.getDeviceModel();

            // Both the shopType test and the model test must hold. The shopType comparison is
            // case-sensitive, while the model match ignores case. shopType is dereferenced
            // directly here and below, so it must be non-null.
            PrintConfig.builtInRkPrinter = AppSettings.shopType.equals("sunmi") && ("rk3368".equalsIgnoreCase(deviceModel) || "rk3288".equalsIgnoreCase(deviceModel));
            // The industry 3 and industry 1 flags come from the same AppSettings.industry value as
            // the drawer rule below.
            PrintConfig.isIndustryType3 = AppSettings.industry == 3;
            // && binds tighter than ||, so this is true when any of three holds: industry is
            // neither 0 nor 4; drawerMode is 0 with kitchenDrawer off; or the web order print mode
            // is 0. Example: industry 4, drawerMode 1 and web mode 2 give false, while industry 2
            // gives true whatever the rest.
            PrintConfig.drawerCommandDisabled = AppSettings.industry != 0 && AppSettings.industry != 4
                    || AppSettings.drawerMode == 0 && !AppSettings.kitchenDrawer
                    || settings.AppSettings.getWebOrderPrintMode() == 0;
            // ERP needs both the erpEnabled flag and the exact, case-sensitive landiERP shop type.
            PrintConfig.erpShop = AppSettings.erpEnabled && AppSettings.shopType.equals("landiERP");
            PrintConfig.isIndustryType1 = AppSettings.industry == 1;
            // Each integer option below is parsed from a string with its own default. As with the
            // ticket limit, a non-numeric stored value throws.
            PrintConfig.kitchenPrintMode = Integer.parseInt(OptionsStore.getStringOrDefault("kitchenPrintMode", "0"));
            // Only the exact string "1" enables paper cutting, and when the option is unset the
            // default "1" turns it on.
            PrintConfig.autoCutPaper = OptionsStore.getStringOrDefault("autoCutPaper", "1").equals("1");
            PrintConfig.printQrCode = settings.AppSettings.isPrintQrcode();
            PrintConfig.useNewTemplate = AppSettings.useNewTemplate;
            PrintConfig.escCommandMode = Integer.parseInt(OptionsStore.getStringOrDefault("escCommandMode", "0"));
            PrintConfig.labelGap = settings.AppSettings.getLabelGap();
            PrintConfig.labelOffset = Integer.parseInt(OptionsStore.getStringOrDefault("labelOffset", "0"));
            PrintConfig.labelDirection = Integer.parseInt(OptionsStore.getStringOrDefault("labelDirection", "0"));
            PrintConfig.productLabelMode = Integer.parseInt(OptionsStore.getStringOrDefault("productLabelMode", "0"));
            PrintConfig.productLabelSize = Integer.parseInt(OptionsStore.getStringOrDefault("productLabelSize", "0"));
            PrintConfig.receiptPrinterType = Integer.parseInt(OptionsStore.getStringOrDefault("receiptPrinterType", "0"));
            // Kitchen and label printer types default to 2, and receipt and table types default to
            // 0.
            PrintConfig.kitchenPrinterType = Integer.parseInt(OptionsStore.getStringOrDefault("kitchenPrinterType", "2"));
            PrintConfig.labelPrinterType = Integer.parseInt(OptionsStore.getStringOrDefault("labelPrinterType", "2"));
            PrintConfig.tablePrinterType = Integer.parseInt(OptionsStore.getStringOrDefault("tablePrinterType", "0"));
            // The four print-times values are read once for the fixed uids 0 to 3. The
            // getPrintTimes callback reads the same setting for any uid at call time.
            PrintConfig.printTimes0 = settings.AppSettings.getPrintTimes(0L);
            PrintConfig.printTimes1 = settings.AppSettings.getPrintTimes(1L);
            PrintConfig.printTimes2 = settings.AppSettings.getPrintTimes(2L);
            PrintConfig.printTimes3 = settings.AppSettings.getPrintTimes(3L);
            PrintConfig.webOrderPrintMode = settings.AppSettings.getWebOrderPrintMode();
            PrintConfig.ticketWidth = AppSettings.ticketWidth;
            PrintConfig.showBarcode = AppSettings.showBarcode;
            PrintConfig.showQrCode = AppSettings.showQrCode;
            PrintConfig.writeLogToFile = AppSettings.writeLogToFile;
            PrintConfig.printProductBarcode = AppSettings.printProductBarcode;
            PrintConfig.printMemberInfo = AppSettings.printMemberInfo;
            PrintConfig.printPayInfo = AppSettings.printPayInfo;
            PrintConfig.printTableNo = AppSettings.printTableNo;
            PrintConfig.selfHelpWeighing = IndustryUtils.isSelfHelpWeighing();
            PrintConfig.printDiscount = AppSettings.printDiscount;
            PrintConfig.printRemark = AppSettings.printRemark;
            PrintConfig.printCashier = AppSettings.printCashier;
            PrintConfig.printTime = AppSettings.printTime;
            PrintConfig.printOrderNo = AppSettings.printOrderNo;
            PrintConfig.printCustomerCount = AppSettings.printCustomerCount;
            // Copies the reference, not the list, so this holds what loadUsbPrinters built. If
            // loadUsbPrinters later assigns a new list to RamStatic.usbInfos, PrintConfig keeps
            // the old one until this method runs again.
            PrintConfig.usbInfos = RamStatic.usbInfos;
            PrintConfig.localPrinterInfos = RamStatic.localPrinterInfos;
            PrintConfig.kitchenTicketSize = AppSettings.kitchenTicketSize;
            PrintConfig.labelTemplate = AppSettings.labelTemplate;
            PrintConfig.printFontSize = AppSettings.printFontSize;
            PrintConfig.kitchenFontSize = AppSettings.kitchenFontSize;
            // Settings store a zero-based index, so index 0 means one copy and index 2 means
            // three.
            PrintConfig.ticketCopies = AppSettings.ticketCopiesIndex + 1;
            PrintConfig.labelWidth = AppSettings.labelWidth;
            PrintConfig.labelHeight = AppSettings.labelHeight;
            PrintConfig.labelGapHeight = AppSettings.labelGapHeight;
            PrintConfig.labelOffsetX = AppSettings.labelOffsetX;
            PrintConfig.labelOffsetY = AppSettings.labelOffsetY;
            PrintConfig.labelDensity = AppSettings.labelDensity;
            PrintConfig.printPromotion = AppSettings.printPromotion;
            PrintConfig.printerImages = RamStatic.printerImages;
            // Matches the shop type ignoring case, unlike the sunmi and landiERP checks above.
            PrintConfig.ap02Machine = "iMachineAP02".equalsIgnoreCase(AppSettings.shopType);
            // True for any of six shop types, compared ignoring case. "elc" and "selfhelpH5" are
            // also the two types that get the larger size in getImageSize.
            PrintConfig.selfRetail = "selfRetail".equalsIgnoreCase(AppSettings.shopType)
                    || "abcpSelfRetail".equalsIgnoreCase(AppSettings.shopType)
                    || "zspotSelfRetail".equalsIgnoreCase(AppSettings.shopType)
                    || "guoquanSelfRetail".equalsIgnoreCase(AppSettings.shopType)
                    || "elc".equalsIgnoreCase(AppSettings.shopType)
                    || "selfhelpH5".equalsIgnoreCase(AppSettings.shopType);

            PrintConfig.printWeight = AppSettings.printWeight;
            // Any one condition marks a built-in printer. These are a neostra manufacturer, the
            // kybiopos shop type on API level 30 (VERSION_CODES.R) or later, an imin model or shop
            // type, or a yimin shop type. A shop type starting with valririoYimin also counts,
            // checked case-sensitively unlike the others, as does the explicit useBuiltInPrinter
            // setting.
            PrintConfig.builtInPrinter = Build.MANUFACTURER.equalsIgnoreCase("neostra")
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && AppSettings.shopType.equalsIgnoreCase("kybiopos"))
                    || deviceModel.equalsIgnoreCase("imin")
                    || AppSettings.shopType.equalsIgnoreCase("imin")
                    || AppSettings.shopType.equalsIgnoreCase("yimin")
                    || AppSettings.shopType.startsWith("valririoYimin")
                    || AppSettings.useBuiltInPrinter;

            // contains is case-sensitive, so a model reported as "f700" does not match here.
            PrintConfig.f700Printer = deviceModel.contains("F700")
                    || AppSettings.shopType.equalsIgnoreCase("ejtone");

            PrintConfig.yModeSix = IndustryUtils.isYModeSix();

            PrintConfig.printGiftCard = AppSettings.printGiftCard;
            PrintConfig.printPackageFee = AppSettings.printPackageFee;
            PrintConfig.printServiceFee = AppSettings.printServiceFee;
            PrintConfig.printDeliveryFee = AppSettings.printDeliveryFee;
            PrintConfig.printTakeoutInfo = AppSettings.printTakeoutInfo;

            // Status checking is on only for the exact string "1", and the retry count defaults to
            // 0.
            PrintConfig.printerStatusCheck = OptionsStore.getStringOrDefault("printerStatusCheck", "0").equals("1");
            PrintConfig.printerRetryTimes = Integer.parseInt(OptionsStore.getStringOrDefault("printerRetryTimes", "0"));
        } else {
            // With no correct account, the method stops before building callbacks, so
            // PrintConfig.services stays null until a later call with a valid account.
            return;
        }

        // The callbacks below are registered only once
        if (PrintConfig.services != null) {
            return;
        }
        // Library-facing service that picks which job classes each printer or print mode accepts
        // and builds ticket header and footer lines. It also passes print counts, text formatting
        // and BLE device storage through to app code.
        PrintConfig.services = new AppServices() {

            // True only for a positive uid that equals the uid of some client printer in the list
            // loaded by initPrinterConfig. Null entries and entries without a client printer are
            // skipped, and an empty list gives false.
            private boolean isLocalClientPrinter(long printerUid) {
                if (printerUid > 0
                        && !ListUtil.isEmpty(PrintConfig.clientPrinters)) {
                    // The loop stops at the first matching client printer.
                    for (LocalClientPrinter localClientPrinter : PrintConfig.clientPrinters) {
                        if (localClientPrinter != null
                                && localClientPrinter.getClientPrinter() != null
                                && localClientPrinter.getClientPrinter().getUid() == printerUid) {
                            return true;
                        }
                    }
                }

                return false;
            }

            @Nullable
            @Override
            public List<PrintTaskEntry> getPrintTypeFilters(int printMode, int type, int labelPrinterSize, long businessType) {
                List<PrintTaskEntry> printTypeFilters = new ArrayList<>(4);
                // Mode 0 takes the receipt-style entries, and modes 1 and 2 take the label
                // entries.
                if (printMode == 0) {
                    long dataId = labelPrinterSize != 3 ? 0 : businessType;
                    switch (labelPrinterSize) {
                        case 1:
                            printTypeFilters.add(new PrintTaskEntry(ReceiptPrintJob.class, dataId));
                            break;
                        case 2:
                            printTypeFilters.add(new PrintTaskEntry(ReceiptTemplatePrinter.class, dataId));
                            break;
                        case 5:
                            printTypeFilters.add(new PrintTaskEntry(TicketNoDrawerPrint.class, dataId));
                            break;
                        case 3:
                            // For size 3, type 1 gets the KitchenOrder entry alone, and every
                            // other type gets the three ticket entries.
                            if (type != 1) {
                                printTypeFilters.add(new PrintTaskEntry(TicketPrintJob2.class, dataId));
                                printTypeFilters.add(new PrintTaskEntry(TableExchangePrinter.class, dataId));
                                printTypeFilters.add(new PrintTaskEntry(PlainPrintJob.class, dataId));
                            } else {
                                printTypeFilters.add(new PrintTaskEntry(KitchenOrder.class, dataId));
                            }
                            break;
                        default:
                            break;
                    }
                } else if (printMode == 1
                        || printMode == 2) {
                    // Only size 4 selects LabelPrintJob; every other size, including 0, selects
                    // LabelTicketPrinter.
                    if (labelPrinterSize != 4) {
                        printTypeFilters.add(new PrintTaskEntry(LabelTicketPrinter.class, businessType));
                    } else {
                        printTypeFilters.add(new PrintTaskEntry(LabelPrintJob.class, businessType));
                    }
                }

                return printTypeFilters;
            }

            @Override
            public ArrayList<String> getTicketFooter(PrintUtil printUtil, boolean shortPrint) {
                ArrayList<String> tagPrintHandlers = new ArrayList<>();
                SdkUser sdkUser = RamStatic.sdkUser;
                if (sdkUser != null) {
                    if (shortPrint) {
                        // The address is formatted before the blank check, so an address that
                        // formats to null or "" prints nothing. Labels are joined with a
                        // full-width colon, and splitLines may return any number of lines.
                        String address = AddressUtil.format(sdkUser.getAddress());
                        if (address != null && !address.equals("")) {
                            tagPrintHandlers.addAll(printUtil.splitLines(ManagerApp.getInstance().getString(R.string.address) + "：" + address));
                        }
                    }

                    String tel = sdkUser.getTel();
                    if (tel != null && !tel.equals("")) {
                        tagPrintHandlers.addAll(printUtil.splitLines(ManagerApp.getInstance().getString(R.string.tel) + "：" + tel));
                    }
                }

                // At this point the list holds only address and phone lines, so the separator
                // closes the contact block and is left out when that block is empty.
                if (tagPrintHandlers.size() > 0) {
                    tagPrintHandlers.add(printUtil.separatorLine());
                }

                // The welcome text is looked up on every call, even when a receipt message
                // replaces it.
                String welcomeInfo = ManagerApp.getInstance().getString(R.string.welcome);

                // A null user option counts as an empty message, which falls back to the welcome
                // text.
                SyncUserOption syncUserOption = RamStatic.userOption;
                String receiptMessage = syncUserOption == null ? "" : syncUserOption.getTicketReceiptMessage();
                // A non-blank message replaces the welcome text, and it is split into lines rather
                // than centered.
                if (receiptMessage != null && !receiptMessage.equals("")) {
                    tagPrintHandlers.addAll(printUtil.splitLines(receiptMessage));
                } else {
                    tagPrintHandlers.addAll(printUtil.centerLines(welcomeInfo));
                }

                return tagPrintHandlers;
            }

            @Override
            public ArrayList<String> getTicketHeader(PrintUtil printUtil) {
                // Centers the store's company name; with no user it centers an empty string
                // instead of returning null.
                SdkUser sdkUser = RamStatic.sdkUser;
                if (sdkUser != null) {
                    return printUtil.centerLines(sdkUser.getCompany());
                }
                return printUtil.centerLines("");
            }

            // ESC printers (but the network label printers) get receipt-type filters chosen by type.
            // Price label and auxiliary printers get one filter each, and any other printer gets the full label filter list.
            @Nullable
            @Override
            public List<PrintTaskEntry> getPrinterTypeFilters(BasePrinter printer, long printerUid, int type) {
                // Every path returns this list, never null. The capacity of 16 is only an initial
                // size, and the default branch adds far more entries.
                List<PrintTaskEntry> printTypeFilters = new ArrayList<>(16);
                if (printer instanceof AbstractEscPrinter && !(printer instanceof BaseLabelPrinter)) {
                    // Only type 3 carries the printer uid as the data id, and every other type
                    // uses 0. Example: uid 42 with type 3 gives entries with id 42, while uid 42
                    // with type 1 gives ReceiptPrintJob with id 0.
                    long dataId = type != 3 ? 0 : printerUid;

                    // A local client printer of type 0 gets just these six receipt entries and
                    // returns here, skipping the switch. A zero or negative uid never counts as a
                    // client printer, so such printers fall through to the switch.
                    if (type == 0 && isLocalClientPrinter(printerUid)) {
                        printTypeFilters.add(new PrintTaskEntry(TicketReceiptPrinter.class, dataId));
                        printTypeFilters.add(new PrintTaskEntry(ReceiptTemplatePrinter.class, dataId));
                        printTypeFilters.add(new PrintTaskEntry(TicketPrint.class, dataId));
                        printTypeFilters.add(new PrintTaskEntry(ReceiptPrintJob.class, dataId));
                        printTypeFilters.add(new PrintTaskEntry(TicketPrinter.class, dataId));
                        printTypeFilters.add(new PrintTaskEntry(TableOrderReceipt.class, dataId));

                        return printTypeFilters;
                    }
                    // Types 1, 2, 3 and 5 get one or two entries each. Every other type, including
                    // type 0 for a printer that is not a client printer, gets the full list in
                    // default.
                    switch (type) {
                        case 1:
                            printTypeFilters.add(new PrintTaskEntry(ReceiptPrintJob.class, dataId));
                            break;
                        case 2:
                            printTypeFilters.add(new PrintTaskEntry(ReceiptTemplatePrinter.class, dataId));
                            break;
                        case 3:
                            printTypeFilters.add(new PrintTaskEntry(TicketPrintJob2.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(TableExchangePrinter.class, dataId));
                            break;
                        case 5:
                            printTypeFilters.add(new PrintTaskEntry(TicketNoDrawerPrint.class, dataId));
                            break;
                        // Type 3 has its own case, so dataId is always 0 in this branch, and the
                        // entries written with 0L carry the same id as the rest.
                        default:
                            printTypeFilters.add(new PrintTaskEntry(RechargeReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(HandoverReceiptPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(StockCheckReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(ProductFlowReceiptJob.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(ProductRequestReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(ProductRequestPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(TicketReceiptPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(ProductListReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(NullPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(PassProductPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(PassProductPrintJob.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(SaleProductListPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(MelveRelReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(ProductDiscardReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(CashierSummaryPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(PromotionCouponPrintJob.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(DepositReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(IncomeExpensePrint.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(H5PrintFormatter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(SaleTicketPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(AppointmentPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(BalanceReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(CouponPrint.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(PetProtocolPrintJob.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(PrepaidCardReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(QueueReceiptJob.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(TicketPrint.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(ProduceTicketPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(CustomerUpgradePrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(AdTask.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(CashierSummaryReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(CustomerRechargePrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(GiftPackageReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(IcbcTicketPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(StoreNotificationReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(AllocationDeliveryPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(SortingTaskReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(PointExchangeReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(SimplePrintDocument.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(OutboundReceiptPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(AppointmentReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(CouponReceiptPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(ReceiptPrintStrings.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(TicketPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(DishRefundReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(SeparateReceiptPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(RenewCardReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(RechargeQrPrintJob.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(DebtRepaymentReceiptPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(BelriZaInOrderPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(BelriZaSettlementPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(BelriZaShiftSummaryPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(BelriZaOutOrderPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(ProduceOrderPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(SaleReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(KitchenItemPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(EmptyReceiptJob.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(WebOrderRefundPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(PrefixedReceiptPrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(TextLinePrinter.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(WholesalePaymentReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(WholesaleIncomeReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(TableOrderReceipt.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(CartNavigator.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(QuickProductCallback.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(AiStudyLogDao.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(BackgroundExecutor.class, dataId));
                            printTypeFilters.add(new PrintTaskEntry(MemberReceipt.class, 0L));
                            printTypeFilters.add(new PrintTaskEntry(BusinessReceipt.class, 0L));
                            printTypeFilters.add(new PrintTaskEntry(InvoiceReceipt.class, 0L));
                            printTypeFilters.add(new PrintTaskEntry(ServiceFeeChecker.class, 0L));
                            printTypeFilters.add(new PrintTaskEntry(DateUtil2.class, 0L));
                            printTypeFilters.add(new PrintTaskEntry(DailySummaryPrinter.class, 0L));

                            // When productLabelMode is anything but 0, printers reaching this
                            // branch do not take ReceiptPrintJob.
                            if (PrintConfig.productLabelMode == 0) {
                                printTypeFilters.add(new PrintTaskEntry(ReceiptPrintJob.class, dataId));
                            }
                            // With web order print mode 0, the ticket and table-exchange entries
                            // are added with the fixed data id 10000. The type 3 entries for the
                            // same classes carry a printer uid instead.
                            if (PrintConfig.webOrderPrintMode == 0) {
                                printTypeFilters.add(new PrintTaskEntry(TicketPrintJob2.class, 10000L));
                                printTypeFilters.add(new PrintTaskEntry(TableExchangePrinter.class, 10000L));
                            }
                            break;
                    }
                } else {
                    // Label-side printers with uid 3 are given the entries built for uid 0. The
                    // change applies only to this local parameter.
                    if (printerUid == 3L) {
                        printerUid = 0L;
                    }
                    // The instanceof checks run in order and the first match wins. A printer
                    // matching neither price-label nor auxiliary takes the whole label list below.
                    if (printer instanceof PriceLabelPrinter) {
                        printTypeFilters.add(new PrintTaskEntry(LabelPrintJob.class, printerUid));
                    } else if (printer instanceof AuxiliaryPrinter) {
                        printTypeFilters.add(new PrintTaskEntry(AsyncTaskRunner.class, printerUid));
                    } else {
                        printTypeFilters.add(new PrintTaskEntry(SimpleTicketPrint.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(ProductLabelPrinter.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(LabelTicketPrinter.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(AsyncTaskRunner.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(PackageLabelItem.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(PrepackLabelPrinter.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(PrintContextA.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(LabelPrintJob.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(LabelReprintPrinter.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(LabelBatchPrinter.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(ProductListPrinter.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(ProductListReceipt2.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(KitchenSummaryPrinter.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(PayItem.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(LabelQueuePrinter.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(OrderLabelPrinter.class, printerUid));
                        printTypeFilters.add(new PrintTaskEntry(LabelQueuePrinter.class, printerUid));
                    }
                }

                return printTypeFilters;
            }

            @Override
            public int getPrintTimes(long printerUid) {
                return settings.AppSettings.getPrintTimes(printerUid);
            }

            @Override
            public String formatText(String text) {
                return ProductUtilKt.wrapBidi(text);
            }

            @Override
            public void deleteBleDevice(BleDeviceExt bleDevice) {
                // Removes the device's row through BleDeviceExtTable.
                BleDeviceExtTable.INSTANCE.delete(bleDevice);
            }

            @Override
            public ArrayList<BleDeviceExt> getBleDevices(long targetUid, boolean isVersion3) {
                return BleDeviceExtTable.INSTANCE.query(
                        "targetUid=? AND isVersion3=?",
                        new String[]{targetUid + "", isVersion3 ? "1" : "0"});
            }

        };

        // Storage side for the library, which reads and writes device paths, cloud printers, print
        // jobs and history through the app's DAOs.
        AppServices.printerStore = new CloudPrinterAdapter() {
            @Override
            public List<String> listDeviceNames() {
                // Returns /dev/ttyHS1 only on a SUNMI-brand device whose model contains D3; every
                // other device gets an empty list, never null. The brand comparison is exact and
                // case-sensitive.
                ArrayList<String> paths = new ArrayList<>(4);
                if ("SUNMI".equals(Build.BRAND)) {
                    String model = Build.MODEL;
                    if (model != null && model.contains("D3")) {
                        paths.add("/dev/ttyHS1");
                    }
                }
                return paths;
            }

            @Override
            public ArrayList<SdkCloudPrinter> findCloudPrinters(String selection, String[] selectionArgs) {
                // The selection and its arguments are passed to the DAO unchanged.
                return CloudPrinterDao.getInstance().queryPrinters(selection, selectionArgs);
            }

            @Override
            public List<SdkPrinterJob> findJobs(String selection, String[] selectionArgs) {
                return PrinterJobDao.getInstance().query(selection, selectionArgs);
            }

            @Override
            public void print(SdkPrinterJob printJob) {
                // Handles a job by inserting it as a row through PrinterJobDao.
                PrinterJobDao.getInstance().insert(printJob);
            }


            @Override
            public String describeUsbDevice(UsbDevice usbDevice) {
                // Identifies the USB device through UsbUtils.getDeviceIdentify.
                return UsbUtils.getDeviceIdentify(usbDevice);
            }

            @Override
            public void connect(SdkCloudPrinter cloudPrinter) {
                // Persists the cloud printer through CloudPrinterDao.savePrinter.
                CloudPrinterDao.getInstance().savePrinter(cloudPrinter);
            }

            @Override
            public void registerListener(PrintHistoryItem detail) {
                // Writes the outcome held in the history item through
                // PrintHistoryStore.updateResult.
                PrintHistoryStore.getInstance().updateResult(detail);
            }

            @Override
            public void release() {
                PrinterJobDao.getInstance().clearTable();
            }

            @Override
            public void cancelJob(SdkPrinterJob detail) {
                // Saves the given job's current state through PrinterJobDao.update.
                PrinterJobDao.getInstance().update(detail);
            }
        };

        // App-side callbacks that post events on the bus and report image size. They also run
        // background tasks, show toasts and handle the cash drawer.
        AppServices.appCallback = new HexFormatter() {
            @Override
            public void postSettingEvent(int type, long uid, int value) {
                // Wraps the three values in a SettingEvent and posts it on the shared BusProvider
                // bus.
                SettingEvent settingEvent = new SettingEvent();
                settingEvent.setType(type);
                settingEvent.setUid(uid);
                settingEvent.setValueInt(value);
                BusProvider.getInstance().post(settingEvent);
            }

            @Override
            public Point getImageSize() {
                // The default is 300 by 300. The elc and selfhelpH5 shop types, compared ignoring
                // case, get 700 wide by 400 high.
                int w = 300;
                int h = 300;
                if ("elc".equalsIgnoreCase(AppSettings.shopType)
                        || "selfhelpH5".equalsIgnoreCase(AppSettings.shopType)) {
                    w = 700;
                    h = 400;
                }
                return new Point(w, h);
            }

            @Override
            public void sendBroadcast(Intent intent) {
                // The broadcast is sent from the application context.
                ManagerApp.getInstance().sendBroadcast(intent);
            }

            @Override
            public void runInBackground(Runnable runnable) {
                // Hands the runnable to the shared TaskExecutor instance.
                TaskExecutor.getInstance().execute(runnable);
            }

            @Override
            public boolean onPrinterStatus(BasePrinter printer, int type, String msg) {
                // Returns false and posts nothing when the built-in RK printer flag is set.
                // Otherwise the event is stored in RamStatic, posted on the bus, and true is
                // returned.
                if (PrintConfig.builtInRkPrinter) {
                    return false;
                }

                DeviceEvent deviceEvent = new DeviceEvent();
                // The device field is always 0 here. The name, index and display name come from
                // the printer that reported the status.
                deviceEvent.setDevice(0);
                deviceEvent.setDeviceName(printer.getDeviceName());
                deviceEvent.setType(type);
                deviceEvent.setIndex(printer.getIndex());
                deviceEvent.setMsg(msg);
                deviceEvent.setShowName(printer.getDisplayName());
                RamStatic.updateDeviceEvent(deviceEvent);
                post(deviceEvent);
                return true;
            }

            @Override
            public void postInitEvent() {
                InitEvent initEvent = new InitEvent();
                // Type 0 is the only init event type sent from here.
                initEvent.setType(0);
                BusProvider.getInstance().post(initEvent);
            }

            @Override
            public void post(Object eventBusObject) {
                BusProvider.getInstance().post(eventBusObject);
            }

            @Override
            public void showToast(String msg) {
                // Text toasts are posted as events, so showing them is left to bus subscribers.
                BusProvider.getInstance().post(new ToastEvent(msg));
            }

            @Override
            public void showPrintWaitToast(int waitTime, int printTimes) {
                // ToastEvent type 1 carries the print count both as its text and as data1, with
                // the wait time in data2. For example, waitTime 5 and printTimes 2 give text "2",
                // data1 "2" and data2 "5".
                ToastEvent toast = new ToastEvent(1, printTimes + "");
                toast.setData1(printTimes + "");
                toast.setData2(waitTime + "");
                BusProvider.getInstance().post(toast);
            }

            @Override
            public boolean hasCashBox() {
                // Uses the device model captured when these callbacks were built, not one read
                // now. HT326 matches ignoring case, while the HcdPosCashBox shop type must match
                // exactly.
                return deviceModel.equalsIgnoreCase("HT326")
                        || AppSettings.shopType.equals("HcdPosCashBox");
            }

            @Override
            public void openDrawer() {
                SdkLogger.getInstance().debug("PrinterConfigManager openDrawerEvent()");
                // Logs, then posts OpenDrawerEvent; acting on the drawer is left to whichever
                // subscriber handles that event.
                BusProvider.getInstance().post(new OpenDrawerEvent());
            }
        };

        AppServices.fileStore = new BitmapSaver() {
            @Override
            public void saveBitmap(Bitmap bitmap, String imagePath) throws IOException {
                // An IOException from ImagePathUtil is passed on to the library caller.
                ImagePathUtil.saveBitmap(bitmap, imagePath);
            }

            @Override
            public boolean canSave(String path) {
                return StoragePaths.fileExists(path);
            }
        };

        AppServices.imageEncoder = new ImageEncoder() {
            @NonNull
            @Override
            public Bitmap resizeBitmap(Bitmap bitmap) {
                // Returns BitmapScaler.toGrayscale of the input, and no width or height is applied
                // in this method.
                return BitmapScaler.toGrayscale(bitmap);
            }

            @NonNull
            @Override
            public byte[] encode(Bitmap bitmap, int x, String y) {
                // A new BmpEncoder is created per call, and x and y are passed through unchanged.
                return new BmpEncoder().encode(bitmap, x, y);
            }

            @Override
            public Bitmap decodeBitmap(String imagePath, int width, int height) {
                // Decoding to the requested width and height is done by ImagePathUtil.
                return ImagePathUtil.decodeBitmap(imagePath, width, height);
            }
        };

        AppServices.logger = new Logger() {
            @Override
            public void clear() {
                // Writes device info from ClickGuard to the operate log as machine info.
                OperateLogger.logMachineInfo(ClickGuard.getDeviceInfo());
            }

            @Override
            public void setTag(String tag) {
                // The tag is written to the operate log as a notice.
                OperateLogger.logNotice(tag);
            }

            @Override
            public void flush() {
                // Reports a fixed counter id to StayTimeTracker with null extra data.
                StayTimeTracker.getInstance().reportCounter(11000013L, null);
            }

            @Override
            public void setLevel(int level) {
                // Reports the level as a duration value under a fixed id.
                StayTimeTracker.getInstance().reportDuration(11000014L, level, null);
            }

            @Override
            public void debug(Object... msg) {
                // With writeLogToFile on, messages go to SdkLogger; otherwise they go to
                // Logger2.debug. The flag is read on each call, so a refresh in initPrinterConfig
                // switches the target at once.
                if (PrintConfig.writeLogToFile) {
                    SdkLogger.getInstance().info(msg);
                } else {
                    Logger2.debug(msg);
                }
            }

            @Override
            public void info(Object... msg) {
                // Uses the same writeLogToFile switch as debug, with the same fallback to
                // Logger2.debug.
                if (PrintConfig.writeLogToFile) {
                    SdkLogger.getInstance().debug(msg);
                } else {
                    Logger2.debug(msg);
                }
            }

            @Override
            public void warn(Object... msg) {
                // Ignores writeLogToFile and always goes to Logger2.debug.
                Logger2.debug(msg);
            }
        };

        AppServices.barcodeSource = new BitmapSource() {
            @Override
            public Bitmap createCodeBitmap(String content, int size) {
                Bitmap qrCodeBitmap;
                try {
                    // Encodes the content as a QR code at error-correction level L, passing the
                    // requested size to QRCodeEncoder.
                    QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(content,
                            size, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.L, 0);
                    // encodeAsBitmap may throw WriterException, for example when the content does
                    // not fit a QR code at this level.
                    qrCodeBitmap = qrCodeEncoder.encodeAsBitmap();
                } catch (WriterException e) {
                    // On failure the stack trace is printed and null is returned, so callers must
                    // handle a null bitmap.
                    qrCodeBitmap = null;
                    e.printStackTrace();
                }
                return qrCodeBitmap;
            }

            @Override
            public Bitmap loadBitmap(String content) {
                // Draws the content as a barcode with QuickEANEncoder's default size; the
                // overloads below add width, height, text position and paint.
                return QuickEANEncoder.createBarcodeBitmap(content);
            }

            @Override
            public Bitmap createBitmap(String content, int w, int h, boolean textAbove) {
                return QuickEANEncoder.createBarcodeBitmap(content, w, h, textAbove);
            }

            @Override
            public Bitmap createTextBitmap(String content, int width, int height, boolean textAbove, TextPaint textPaint) {
                return QuickEANEncoder.createBarcodeBitmap(content, width, height, textAbove, textPaint);
            }

            @Override
            public boolean hasBitmap(String content) {
                // Reports whether QuickEANEncoder can encode the content, so callers can check
                // before asking for a barcode bitmap.
                return QuickEANEncoder.canEncode(content);
            }

            @Override
            public Bitmap createFixedBitmap(String qrCodeStr, int r) {
                // This QR path goes through QuickQRcodeEncoder with r passed through, not through
                // the QRCodeEncoder used in createCodeBitmap.
                return QuickQRcodeEncoder.createQrCodeBitmap(qrCodeStr, r);
            }

            @Override
            public int getWidth() {
                // Width and height come from two different encoder sizes, getQrSize and
                // getPrintQrSize, so the two values need not be equal.
                return QuickQRcodeEncoder.getQrSize();
            }

            @Override
            public int getHeight() {
                return QuickQRcodeEncoder.getPrintQrSize();
            }
        };
    }
}
