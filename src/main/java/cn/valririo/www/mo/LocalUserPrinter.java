/*
 * Holds one locally stored printer setting: the synced printer record plus a device type, an IP
 * address, a bake kitchen display setting and two int settings for material display and
 * receipt-printer use. createGeneralKitchenPrinter builds a default entry around a new
 * SyncUserPrinter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class LocalUserPrinter implements Serializable {

    private static final long serialVersionUID = 1L;

    private SyncUserPrinter syncUserPrinter;
    private int deviceType;
    private String ip;
    private String bakeKds;
    private int kdsShowMaterial;
    private int kitchenUseReceiptPrinter;

    public SyncUserPrinter getSyncUserPrinter() {
        return syncUserPrinter;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns the same object as getSyncUserPrinter, since both getters read the one field.
     */
    public SyncUserPrinter getUserPrinter() {
        return syncUserPrinter;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(String bakeKds) {
        this.bakeKds = bakeKds;
    }

    public int getKdsShowMaterial() {
        return kdsShowMaterial;
    }

    public void setKdsShowMaterial(int kdsShowMaterial) {
        this.kdsShowMaterial = kdsShowMaterial;
    }

    public int getKitchenUseReceiptPrinter() {
        return kitchenUseReceiptPrinter;
    }

    public void setKitchenUseReceiptPrinter(int kitchenUseReceiptPrinter) {
        this.kitchenUseReceiptPrinter = kitchenUseReceiptPrinter;
    }

    public void setSyncUserPrinter(SyncUserPrinter syncUserPrinter) {
        this.syncUserPrinter = syncUserPrinter;
    }

    /**
     * The general kitchen printer (uid 10000), used when no kitchen printer of its own is stored.
     */
    public static LocalUserPrinter createGeneralKitchenPrinter() {
        SyncUserPrinter printer = new SyncUserPrinter();
        // The fixed uid 10000 marks the general printer, so each call returns a new object that
        // carries this same uid.
        printer.setUid(10000L);
        // The name is read from the app's string resources through ManagerApp, so it follows the
        // app's resource configuration, such as its language.
        printer.setName(ManagerApp.getInstance().getString(R.string.general_kitchen_printer));
        printer.setPrintType(0);
        // Only the synced printer is set, so deviceType and the two int settings stay 0, and ip
        // and bakeKds stay null.
        LocalUserPrinter localUserPrinter = new LocalUserPrinter();
        localUserPrinter.setSyncUserPrinter(printer);
        return localUserPrinter;
    }
}
