// Stand-in for the version-3 Bluetooth printer driver (its device is the stored BLE device with
// targetUid "3"), which is not in the tree; nothing creates one, so no printer in PrinterManager
// is ever of this type.
package app.printer2;

public abstract class Version3Printer extends BasePrinter {
}
