// Stand-in for the print-result values of a vendor Bluetooth/RFID label-printer SDK (not served);
// only the values printer.bluetooth returns.
package model;

public enum PrintResult {
    NO_ERROR, PRINT_ERROR, BLUE_NO_CONNECTED, NO_BITMAP
}
