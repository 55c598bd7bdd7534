/*
 * Describes one handover entry and its sub-items through public fields: a type code, a name,
 * visibility and several flags about zero values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class HandoverData implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<SubItem> items;
    /**
     * The Boolean fields can be null as well as true or false, while zeroHide is a primitive that
     * defaults to false.
     */
    public Boolean noPrintWhenZero;
    public Boolean hideWhenZero;
    public int bigType;
    public String name;
    public Boolean isVisiable;
    public boolean zeroHide;

    public static class SubItem implements Serializable {

        private static final long serialVersionUID = 1L;
        public Boolean noPrintWhenZero;
        public boolean zeroHide;
        public Boolean hideWhenZero;
        public Integer subType;
        public String name;
        public Boolean isVisiable;
    }
}
