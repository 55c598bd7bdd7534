/*
 * Enumerates three list-filter kinds with codes 1 to 3 and labels, and maps a code back to its
 * constant.
 */
package cn.valririo.www.mo.process.v1.enumerate;

public enum FilterType implements CommonEnumCode {

    Category(1,"全部分类"),

    Order(2,"全部单据"),

    Date(3,"全部日期");

    private int code;
    private String description;

    FilterType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returns null for a code outside 1 to 3, for example 0, so callers must null-check.
     */
    public static FilterType getType(int code) {
        for (FilterType typeEnum : FilterType.values()) {
            if (typeEnum.getCode() == code) {
                return typeEnum;
            }
        }
        return null;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
