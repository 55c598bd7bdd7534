/*
 * Holds one line of ticket text and its mode, measuring width from the text's print width, doubled
 * when mode is 2.
 */
package app.printer2;

import cn.valririo.www.util.StringUtil2;

public class PrintTextLine {
    private int mode;
    private String text;


    public int getWidth() {
        if (mode == 2) {
            return getTextLength() * 2;
        }

        return getTextLength();
    }

    public int getMaxWidth() {
        if (mode == 2) {
            // Mode 2 doubles before scaling by 12, e.g. a print width of 5 gives 120, versus 60 in
            // any other mode.
            return getTextLength() * 2 * 12;
        }

        return getTextLength() * 12;
    }

    public String getText() {
        return text;
    }

    public int getTextLength() {
        return StringUtil2.getPrintWidth(text, null);
    }

    public int getMode() {
        return mode;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
