package cn.valririo.www.util;

/**
 * RFID reader state for the main screen.
 */
public class RfidUtil {

    // An RFID reader is set up (Settings → devices, identification box type 1 or 2); MainSearchFragment then rebuilds a
    // disconnected reader.
    public static boolean isAvailable() {
        return settings.AppSettings.getRfidReaderType() != 0;
    }
}
