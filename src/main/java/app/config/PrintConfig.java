package app.config;

import java.util.ArrayList;
import java.util.List;

import app.db.PrinterTable;
import app.db.UserLabelPrinterTable;
import app.db.UserPrinterTable;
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

/**
 * The printers the shop has configured (loaded from their tables), the print manager, and the
 * shop's header and footer lines of a receipt.
 */
public class PrintConfig {
    /** The kitchen (user) printers. */
    public static List<LocalUserPrinter> userPrinters = new ArrayList<>(0);
    /** The default (host) printer, kept apart from userPrinters. */
    public static LocalUserPrinter userPrinter;
    public static List<SdkUserLabelPrinter> labelPrinters = new ArrayList<>(0);
    public static List<LocalClientPrinter> clientPrinters = new ArrayList<>(0);

    public static final PrinterManager printManager = PrinterManager.getInstance();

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
