/*
 * Enumerates the states of a delivery document, each with an integer code and a label, and
 * resolves a stored code back to its constant.
 */
package cn.valririo.www.mo.process.v1.enumerate;

/**
 * 连锁配送单据单据状态
 *
 */
public enum ChainStoreMelveRelState implements CommonEnumCode {

    WaitAudit(0, "待审核"),
    Audited(1, "已审核"),
    Rejected(2, "已拒绝"),
    Invalid(-1, "已作废"),

    Partial_Allocation(3,"部分配货"),

    Complete(4,"已完成");

    private int code;
    private String description;

    ChainStoreMelveRelState(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Linear scan over values() that returns null for any unlisted code, such as 5. Declaration
     * order differs from code order, so Invalid has ordinal 3 but code -1; persist the code, not
     * the ordinal.
     */
    public static ChainStoreMelveRelState getType(int code) {
        for (ChainStoreMelveRelState typeEnum : ChainStoreMelveRelState.values()) {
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
