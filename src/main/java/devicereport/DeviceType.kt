package devicereport

/**
 * value is the numeric code sent to the server in deviceType, so existing codes must not change.
 */
enum class DeviceType(val value: Int) {
    Host(100),           // Host
    Client_PC(201),      // POS client (computer)
    Client_PAD(202),     // POS client (tablet)
    NetworkPrinter(301), // Network printer
    DrivePrinter(302),   // Driver printer
    USBPrinter(303),     // USB printer
    CloudPrinter(304),   // Cloud printer
    BlueToothPrinter(305), // Bluetooth printer
    KDS(401),            // Kitchen display system
    ADS(402),            // Advertisement display
    Phone_Client(502)    // Phone client
}
