/*
 * Enumerates inventory document states, with -1 as an all-states option, and maps codes back to
 * constants.
 */
package cn.valririo.www.mo.process.v1.enumerate;

public enum InventoryState implements CommonEnumCode{
    All(-1, "全部"),
    Invalid(0, "作废"),
    Draft(1, "草稿"),
    Upload(8,"已完成");

    private final int code;
    private final String description;

    InventoryState(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Codes are sparse (-1, 0, 1, 8), so getType(2) through getType(7) all return null.
     */
    public static InventoryState getType(int code) {
        for (InventoryState typeEnum : InventoryState.values()) {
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
