// Stand-in for the Bluetooth (BLE) receipt printer driver, which is not in the tree; nothing creates
// one, so no printer in PrinterManager is ever of this type.
package app.printer2;

public abstract class BlePrinter extends BasePrinter {
    /** MAC address of the Bluetooth device. */
    public abstract String getMac();
}
