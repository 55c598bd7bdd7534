/*
 * Maps the configured paper width to characters per line: 48 for 80mm, 64 for 110mm, 106 for one
 * other fixed setting value, and 32 for 58mm or anything else.
 */
package app.printer2;

import config.AppSettings;

public class PaperSpec {
    private static final int[] codes = {
            0x2303,0x2551, 0x2305, 0x811E,
            0x7584, 0x55, 0x500};

    /**
     * Characters per line for the configured paper type.
     */
    public static int columns() {
        // A switch on a String throws NullPointerException if paperWidth is null.
        switch (AppSettings.paperWidth){
            case "\u9488\u5f0f\u57fa\u7840\u6a21\u677f":
                return 106;
            case "80mm":
                return 48;
            case "110mm":
                return 64;
            case "58mm":
            default:
                return 32;
        }
    }
}
