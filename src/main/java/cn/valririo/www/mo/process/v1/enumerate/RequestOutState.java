/*
 * Enumerates states of a material requisition document, with -1 as an all-states option, and maps
 * codes back to constants.
 */
package cn.valririo.www.mo.process.v1.enumerate;

/**
 * 原材料领料申请单
 */
public enum RequestOutState implements CommonEnumCode {
    All(-1, "全部"),
    Invalid(0, "作废"),
    Draft(1, "草稿"),
    Upload(8,"已完成");

    private final int code;
    private final String description;

    RequestOutState(int code, String description) {
        this.code = code;
        this.description = description;
    }
    /**
     * Codes are sparse (-1, 0, 1, 8); any other code, such as 2, yields null rather than an
     * exception.
     */
    public static RequestOutState getType(int code) {
        for (RequestOutState typeEnum : RequestOutState.values()) {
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
