// Stand-in for PAX POSLink's com.pax.poslink.peripheries.POSLinkPrinter (payment-terminal SDK,
// not on a registry; the tree's partial copy of it needs the rest of the SDK and stays out of the
// build): print data is formatted as the SDK does, but no PAX printer is there, so printing ends
// in onError.
package com.pax.poslink.peripheries;

import android.content.Context;
import android.graphics.Typeface;

import com.pax.poslink.CommSetting;

import java.util.HashMap;
import java.util.Map;

public class POSLinkPrinter {
    private static POSLinkPrinter instance;

    public interface PrintListener {
        void onSuccess();

        void onError(ProcessResult result);
    }

    /** Paper width in dots of the PAX models with a built-in printer, keyed by Build.MODEL. */
    public interface RecommendWidth {
        Map<String, Integer> MODEL_MAP_RECOMMEND_WIDTH = new HashMap<String, Integer>() {
            {
                for (String model : new String[]{"A920", "A920Pro", "A920MAX", "A930", "E600", "A80", "A800"}) {
                    put(model, 404);
                }
                for (String model : new String[]{"E500", "E700", "E800", "SK600", "SK700", "SK800"}) {
                    put(model, 576);
                }
            }
        };
    }

    /** Builds print data: text with the SDK's escape sequences, in call order. */
    public static class PrintDataFormatter {
        private final StringBuilder content = new StringBuilder();

        public PrintDataFormatter addHeader() {
            return add("\\$Header");
        }

        public PrintDataFormatter addTrailer() {
            return add("\\$Trailer");
        }

        public PrintDataFormatter addDisclaimer() {
            return add("\\$Disclaimer");
        }

        public PrintDataFormatter addSmallFont() {
            return add("\\1");
        }

        public PrintDataFormatter addBigFont() {
            return add("\\3");
        }

        public PrintDataFormatter addLeftAlign() {
            return add("\\L");
        }

        public PrintDataFormatter addCenterAlign() {
            return add("\\C");
        }

        public PrintDataFormatter addRightAlign() {
            return add("\\R");
        }

        public PrintDataFormatter addLineSeparator() {
            return add("\n");
        }

        public PrintDataFormatter addContent(String text) {
            return add(text);
        }

        private PrintDataFormatter add(String text) {
            content.append(text);
            return this;
        }

        public String build() {
            return content.toString();
        }
    }

    private int gray;
    private int printWidth;
    private Typeface typeface;

    private POSLinkPrinter() {
    }

    public static synchronized POSLinkPrinter getInstance(Context context) {
        if (instance == null) {
            instance = new POSLinkPrinter();
        }
        return instance;
    }

    public void setGray(int level) {
        this.gray = level;
    }

    public void setPrintWidth(int width) {
        this.printWidth = width;
    }

    public void setTypeFace(Typeface typeface) {
        this.typeface = typeface;
    }

    public void print(String data, int cutMode, CommSetting commSetting, PrintListener listener, boolean... isSingle) {
        if (listener != null) {
            listener.onError(new ProcessResult("-1", "no PAX printer on this device"));
        }
    }
}
