// Stand-in for the terminal's built-in customer price display (an LED/LCD panel driven by the
// device vendor's service, not available here): no panel is attached, so every command is dropped.
package display;

import java.math.BigDecimal;

public class DataCleaner {

    /** command is "cls", "light", "num", "lcd_string" or "lcd_bitmap"; value and light may be null. */
    public static void sendCommand(String command, String value, String light) {
    }

    public static void sendTotals(BigDecimal first, BigDecimal second) {
    }
}
