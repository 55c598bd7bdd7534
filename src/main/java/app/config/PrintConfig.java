package app.config;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.db.PrinterTable;
import app.db.UserLabelPrinterTable;
import app.db.UserPrinterTable;
import app.log.AppServices;
import app.log.PrinterManager;
import app.printer2.PrintUtil;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.SdkUserLabelPrinter;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkPrinterImage;
import net.NetworkCenter;

/**
 * The printers the shop has configured (loaded from their tables), the print manager, and the
 * shop's header and footer lines of a receipt.
 */
public class PrintConfig {
    /** The kitchen (user) printers. */
    public static List<LocalUserPrinter> userPrinters = new ArrayList<>(0);
    /** Copies of a reprinted sale receipt; nothing sets it. */
    public static int reprintTimes = 1;
    /** Gates the pending-order refund lines of a receipt; nothing sets it. */
    public static boolean pendingOrderEnabled;
    /** The default (host) printer, kept apart from userPrinters. */
    public static LocalUserPrinter userPrinter;
    public static List<SdkUserLabelPrinter> labelPrinters = new ArrayList<>(0);
    public static List<LocalClientPrinter> clientPrinters = new ArrayList<>(0);

    public static final PrinterManager printManager = PrinterManager.getInstance();

    // Copied from the app's settings by PrinterSetup.initPrinterConfig for the printing code.
    public static Context context;
    public static NetworkCenter httpManager;
    public static BluetoothSocket bluetoothSocket;
    public static String account, password, rootPath, imagePath, appVersion, baseUrl, imageUrl;
    public static int maxPrintTicketNo, printSpeed, cashBoxBaudrate, escPrinterBaudrate;
    public static String[] serialPorts;
    public static boolean builtInRkPrinter, isIndustryType3, drawerCommandDisabled, erpShop, isIndustryType1,
            autoCutPaper, printQrCode, useNewTemplate, showBarcode, showQrCode, writeLogToFile, printProductBarcode,
            printMemberInfo, printPayInfo, printTableNo, selfHelpWeighing, printDiscount, printRemark, printCashier,
            printTime, printOrderNo, printCustomerCount, printFontSize, printPromotion, ap02Machine, selfRetail,
            printWeight, builtInPrinter, f700Printer, yModeSix, printGiftCard, printPackageFee, printServiceFee,
            printDeliveryFee, printTakeoutInfo, printerStatusCheck;
    public static int kitchenPrintMode, escCommandMode, labelGap, labelOffset, labelDirection, productLabelMode,
            productLabelSize, receiptPrinterType, kitchenPrinterType, labelPrinterType, tablePrinterType,
            printTimes0, printTimes1, printTimes2, printTimes3, webOrderPrintMode, ticketWidth, kitchenTicketSize,
            kitchenFontSize, ticketCopies, labelWidth, labelHeight, labelGapHeight, labelOffsetX, labelOffsetY,
            labelDensity, printerRetryTimes;
    /** Size in KB of each write to a network printer (PrinterConnection.writeChunked); must be positive. */
    public static int writeChunkKb = 4;
    /** Logs network printer connection faults; nothing sets it. */
    public static boolean debugLogEnabled;
    public static List<SdkUsbInfo> usbInfos;
    public static List<LocalClientPrinter> localPrinterInfos;
    public static SdkLabelPrintingTemplate labelTemplate;
    public static List<SdkPrinterImage> printerImages;
    public static AppServices services;

    public static void loadPrinters() {
        userPrinters = UserPrinterTable.getInstance().getAllPrinters();
        userPrinter = UserPrinterTable.getInstance().getDefaultPrinter();
        labelPrinters = UserLabelPrinterTable.getInstance().queryPrinters(null, null);
        clientPrinters = PrinterTable.INSTANCE.queryPrinters(null, null);
    }

    /** The shop name, centred. */
    public static List<String> getTicketHeader(PrintUtil printUtil) {
        SdkUser sdkUser = RamStatic.sdkUser;
        return printUtil.centerLines(sdkUser != null ? sdkUser.getCompany() : "");
    }

    /**
     * Address (short prints only) and phone with a separator after them, then the receipt message
     * of the user option, or the centred welcome text when there is none.
     */
    public static List<String> getTicketFooter(PrintUtil printUtil, boolean shortPrint) {
        List<String> lines = new ArrayList<>();
        SdkUser sdkUser = RamStatic.sdkUser;
        if (sdkUser != null) {
            if (shortPrint) {
                String address = AddressUtil.format(sdkUser.getAddress());
                if (address != null && !address.equals("")) {
                    lines.addAll(printUtil.splitLines(ManagerApp.getInstance().getString(R.string.address) + "：" + address));
                }
            }
            String tel = sdkUser.getTel();
            if (tel != null && !tel.equals("")) {
                lines.addAll(printUtil.splitLines(ManagerApp.getInstance().getString(R.string.tel) + "：" + tel));
            }
        }
        if (lines.size() > 0) {
            lines.add(printUtil.separatorLine());
        }
        SyncUserOption option = RamStatic.userOption;
        String receiptMessage = option == null ? "" : option.getTicketReceiptMessage();
        if (receiptMessage != null && !receiptMessage.equals("")) {
            lines.addAll(printUtil.splitLines(receiptMessage));
        } else {
            lines.addAll(printUtil.centerLines(ManagerApp.getInstance().getString(R.string.welcome)));
        }
        return lines;
    }
}
