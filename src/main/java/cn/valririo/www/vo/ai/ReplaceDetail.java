/*
 * Serializable record of one replacement: the constructor takes an old code, a new uid and a type,
 * while the only getters return a new barcode and an old barcode.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class ReplaceDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String newbarcode;
    private String oldbarcode;
    private String oldCode;
    private String newUid;
    private String type;

    public ReplaceDetail(String oldCode, String newUid, String type) {
        this.oldCode = oldCode;
        this.newUid = newUid;
        this.type = type;
    }

    public String getNewbarcode() {
        return newbarcode;
    }

    public String getOldbarcode() {
        return oldbarcode;
    }
}
