/*
 * Enumerates the states of a production-plan picking request and maps each integer code back to
 * its constant.
 */
package cn.valririo.www.mo.process.v1.enumerate;

/**
 * 生产计划领料申请单单据状态
 *
 */
public enum PlanPickingState implements CommonEnumCode {
    WaitSubmit(-1, "待提交"),
    WaitAudit(0, "待审核"),
    Audited(1, "已审核"),
    /**
     * The lone semicolon closes the constant list after the trailing comma, so new constants go
     * above it.
     */
    ;

    private int code;
    private String description;

    PlanPickingState(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returns null for any code other than -1, 0 or 1, including later workflow codes not listed
     * here.
     */
    public static PlanPickingState getType(int code) {
        for (PlanPickingState typeEnum : PlanPickingState.values()) {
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
