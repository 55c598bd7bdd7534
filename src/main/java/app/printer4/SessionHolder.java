/*
 * PrinterBase subclass that adds app-specific steps. reset writes fixed label dimensions into both
 * settings classes, flush clears the last checked local IP and refreshes runtime state, and
 * getUsbDeviceList returns a fixed table of USB IDs. isReady computes a reduced display density on
 * short screens and then returns true in every case.
 */
package app.printer4;

import android.content.Context;

import app.printer.PrinterBase;
import settings.AppSettings;
import app.settings.KdsRuntimeState;
import app.settings.KdsSettings;
import app.config.RamStatic;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkUsbInfo;
import app.ui.ResourceUtil;

import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SessionHolder extends PrinterBase {
    @Override
    public void reset() {
        super.reset();
        // The config.AppSettings fields are written first, and the same two values are then copied
        // into the imported settings.AppSettings as label width 80 and height 40.
        config.AppSettings.enableTicketRefund = 80;
        config.AppSettings.enableLongText = 40;
        AppSettings.setLabelWidth(config.AppSettings.enableTicketRefund);
        AppSettings.setLabelHeight(config.AppSettings.enableLongText);
    }

    @Override
    public void flush() {
        super.flush();
        // Runs after the parent flush; the stored last checked local IP becomes an empty string
        // before KdsRuntimeState.refresh is called.
        KdsSettings.setLastCheckLocalIp("");
        KdsRuntimeState.refresh();
    }

    @Override
    public List<SdkUsbInfo> getUsbDeviceList() {
        // Builds a fresh list of six entries, all of type 1, on each call; two entries share a
        // device name but differ in vendor and product ID.
        List<SdkUsbInfo> usbList = new ArrayList<>();

        SdkUsbInfo sdkUsbInfo = new SdkUsbInfo();
        sdkUsbInfo.setVendorId(4070);
        sdkUsbInfo.setProductId(33054);
        sdkUsbInfo.setDeviceName("RongtaPrinter");
        sdkUsbInfo.setType(1);
        usbList.add(sdkUsbInfo);

        sdkUsbInfo = new SdkUsbInfo();
        sdkUsbInfo.setVendorId(1137);
        sdkUsbInfo.setProductId(80);
        sdkUsbInfo.setDeviceName("Elite");
        sdkUsbInfo.setType(1);
        usbList.add(sdkUsbInfo);

        sdkUsbInfo = new SdkUsbInfo();
        sdkUsbInfo.setVendorId(26985);
        sdkUsbInfo.setProductId(4);
        sdkUsbInfo.setDeviceName("恒讯");
        sdkUsbInfo.setType(1);
        usbList.add(sdkUsbInfo);

        sdkUsbInfo = new SdkUsbInfo();
        sdkUsbInfo.setVendorId(3034);
        sdkUsbInfo.setProductId(33106);
        sdkUsbInfo.setDeviceName("德沃");
        sdkUsbInfo.setType(1);
        usbList.add(sdkUsbInfo);

        sdkUsbInfo = new SdkUsbInfo();
        sdkUsbInfo.setVendorId(10473);
        sdkUsbInfo.setProductId(649);
        sdkUsbInfo.setDeviceName("微领地");
        sdkUsbInfo.setType(1);
        usbList.add(sdkUsbInfo);

        sdkUsbInfo = new SdkUsbInfo();
        sdkUsbInfo.setVendorId(26728);
        sdkUsbInfo.setProductId(512);
        sdkUsbInfo.setDeviceName("恒讯");
        sdkUsbInfo.setType(1);
        usbList.add(sdkUsbInfo);

        return usbList;
    }

    @Override
    public boolean isReady() {
        // 屏幕高度不足780dp时按比例降低显示密度
        if (AppSettings.getTargetDensityDpi() == -1) {
            // Runs only while the stored target density is -1; once it has been set, later calls
            // skip the calculation.
            final Context ctx = ManagerApp.getContext();
            int screenHeight = ResourceUtil.pxToDp(ctx, ctx.getResources().getDisplayMetrics().heightPixels);
            int pwgHeight = 780;
            if (screenHeight < pwgHeight) {
                // The ratio is rounded half up to two decimals; for example, a 600 dp screen gives
                // 780/600 = 1.30. A height of 0 dp would make this divide throw
                // ArithmeticException.
                BigDecimal gap = BigDecimal.valueOf(pwgHeight).divide(BigDecimal.valueOf(screenHeight), 2, BigDecimal.ROUND_HALF_UP);
                int dpi = ctx.getResources().getDisplayMetrics().densityDpi;
                BigDecimal newDensity = BigDecimal.valueOf(dpi).divide(gap, 2, BigDecimal.ROUND_HALF_UP);
                Logger2.info("kds", "newDensityDpi:" + newDensity);
                // Continuing the example, a 320 dpi screen gives 320/1.30 = 246.15, which intValue
                // truncates to 246.
                int newDensityDpi = newDensity.intValue();
                AppSettings.setTargetDensityDpi(newDensityDpi);
                RamStatic.targetDensityDpi = newDensityDpi;
                // Recorded only if still -1, so an existing original density is kept.
                if (AppSettings.getKdsOriginalTargetDensityDpi() == -1) {
                    AppSettings.setKdsOriginalTargetDensityDpi(newDensityDpi);
                }
            }
        }
        return true;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void disconnect() {
        super.disconnect();
    }
}
