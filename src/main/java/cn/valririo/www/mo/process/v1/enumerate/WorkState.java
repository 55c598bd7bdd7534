/*
 * Enumerates processing states of a work item, with -1 as an all-states filter, and maps codes
 * back to constants.
 */
package cn.valririo.www.mo.process.v1.enumerate;

public enum WorkState implements CommonEnumCode{

    All(-1, "全部"),

    WaitWork(1,"等待加工"),
    ProcessingWork(2,"正在加工"),
    CancelProcessingWork(4,"取消完工"),
    RefuseProcessingWork(5,"拒绝加工"),
    FinishWork(9,"加工完成");

    private int code;
    private String description;

    WorkState(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Codes skip 3, 6, 7 and 8, so getType(3) returns null; callers must handle null before using
     * the result.
     */
    public static WorkState getType(int code) {
        for (WorkState typeEnum : WorkState.values()) {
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
