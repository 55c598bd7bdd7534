/*
 * One item of a receipt label print job, carrying only the text to show with its getter and
 * setter.
 */
package cn.valririo.www.vo.labelPrint;

import java.io.Serializable;

public class ReceiptLabelPrintItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String showText;

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }
}
