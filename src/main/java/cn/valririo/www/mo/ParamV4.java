/*
 * Holds a URL, a model type number and a barcode. Each is read through its getter, and nothing in
 * the class assigns them.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ParamV4 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private int modeltype;
    private String barcode;

    public String getUrl() {
        return url;
    }

    public int getModeltype() {
        return modeltype;
    }

    public String getBarcode() {
        return barcode;
    }
}
