/*
 * Each header pairs a HeaderItemType code with a select flag. getDefaultSalesModelHeader builds
 * the starting list in display order. equals and hashCode compare only the code, so list lookups
 * and hash sets treat two headers with the same code as one, whatever their flags.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One column of the sales list header and whether it is shown.
 */
public class SalesModelHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Codes run 1 to 13 in declaration order; headers keep the int code, not the ordinal, so
     * reordering constants keeps existing headers valid while changing a code does not.
     */
    public enum HeaderItemType {
        条码(1),
        单价(2),
        折扣(3),
        现价(4),
        库存(5),
        小计(6),
        序列号(7),
        批次(8),
        货号(9),
        自定义1(10),
        自定义2(11),
        自定义3(12),
        溯源码(13);

        private final int code;

        HeaderItemType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Any int is accepted here, including values outside 1 to 13 that match no HeaderItemType.
     */
    private int headerItemCode;
    private boolean select;

    /**
     * Leaves the code at 0, which matches no HeaderItemType, and select at false.
     */
    public SalesModelHeader() {
    }

    public SalesModelHeader(int headerItemCode, boolean select) {
        this.headerItemCode = headerItemCode;
        this.select = select;
    }

    public int getHeaderItemCode() {
        return headerItemCode;
    }

    public void setHeaderItemCode(int headerItemCode) {
        this.headerItemCode = headerItemCode;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * The columns offered by default; the serial number and batch columns are added where those features are on.
     */
    public static List<SalesModelHeader> getDefaultSalesModelHeader() {
        // Codes 1 to 6 start selected, codes 9 to 13 start unselected, and codes 7 and 8 are left
        // out; each call builds a fresh list, so callers may change it.
        List<SalesModelHeader> headers = new ArrayList<>();
        headers.add(new SalesModelHeader(HeaderItemType.条码.getCode(), true));
        headers.add(new SalesModelHeader(HeaderItemType.单价.getCode(), true));
        headers.add(new SalesModelHeader(HeaderItemType.折扣.getCode(), true));
        headers.add(new SalesModelHeader(HeaderItemType.现价.getCode(), true));
        headers.add(new SalesModelHeader(HeaderItemType.库存.getCode(), true));
        headers.add(new SalesModelHeader(HeaderItemType.小计.getCode(), true));
        headers.add(new SalesModelHeader(HeaderItemType.货号.getCode(), false));
        headers.add(new SalesModelHeader(HeaderItemType.自定义1.getCode(), false));
        headers.add(new SalesModelHeader(HeaderItemType.自定义2.getCode(), false));
        headers.add(new SalesModelHeader(HeaderItemType.自定义3.getCode(), false));
        headers.add(new SalesModelHeader(HeaderItemType.溯源码.getCode(), false));
        return headers;
    }

    @Override
    public boolean equals(Object o) {
        // select is ignored: new SalesModelHeader(1, false).equals(new SalesModelHeader(1, true))
        // is true, so contains, indexOf or remove on a list finds a column by code alone.
        return o instanceof SalesModelHeader && ((SalesModelHeader) o).headerItemCode == headerItemCode;
    }

    @Override
    public int hashCode() {
        // Returns the code itself, which stays consistent with equals because both use only
        // headerItemCode.
        return headerItemCode;
    }
}
