// Stand-in for the Bluetooth (BLE) label printer driver, which is not in the tree; nothing creates
// one, so no printer in PrinterManager is ever of this type.
package app.printer2;

public abstract class BleLabelPrinter extends BasePrinter {
    /** MAC address of the Bluetooth device. */
    public abstract String getMac();
}
