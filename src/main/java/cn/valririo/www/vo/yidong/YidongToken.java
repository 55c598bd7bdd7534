/*
 * Holds two strings, t and ybNo, with setters but no getters, so this class never reads them back.
 */
package cn.valririo.www.vo.yidong;

import java.io.Serializable;

public class YidongToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String t;
    private String ybNo;

    public void setT(String t) {
        this.t = t;
    }

    public void setYbNo(String ybNo) {
        this.ybNo = ybNo;
    }
}
