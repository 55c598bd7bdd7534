// Stand-in for the version-1 Bluetooth printer driver (its device is the stored BLE device with
// targetUid "1"), which is not in the tree; nothing creates one, so no printer in PrinterManager
// is ever of this type.
package app.printer2;

public abstract class Version1Printer extends BasePrinter {
}
