/*
 * Describes which columns of a product list are shown, each as an int code with a select flag.
 * HeaderItemType lists the columns with codes 1 to 7. getDefaultFlowInModelHeader builds one
 * visible header per constant, in declaration order.
 */
package cn.valririo.www.mo.flow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One column of the flow-in product list and whether it is shown.
 */
public class FlowInModelHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Headers store only the code, not the constant. Changing a code breaks the match with headers
     * serialized earlier.
     */
    public enum HeaderItemType {
        货号(1),
        序列号(2),
        供应商(3),
        分类(4),
        小计(5),
        单位(6),
        上次进货价(7);

        private final int code;

        HeaderItemType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private int headerItemCode;
    private boolean select;

    /**
     * Leaves code 0, which matches no HeaderItemType, and select false.
     */
    public FlowInModelHeader() {
    }

    public FlowInModelHeader(int headerItemCode, boolean select) {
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
     * Builds a new list on every call, so changing one result does not affect later defaults.
     */
    public static List<FlowInModelHeader> getDefaultFlowInModelHeader() {
        List<FlowInModelHeader> headers = new ArrayList<>();
        for (HeaderItemType type : HeaderItemType.values()) {
            headers.add(new FlowInModelHeader(type.getCode(), true));
        }
        return headers;
    }
}
