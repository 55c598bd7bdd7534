/*
 * Enumerates the functional areas of the production module, each built with an integer code and a
 * label; unlike the sibling enums, it defines no lookup by code.
 */
package cn.valririo.www.mo.process.v1.enumerate;

public enum FunType implements CommonEnumCode{



    WorkSheet(1,"加工单"),  // 生产加工单

    Check(2,"盘点"), // 生产盘点

    Picking(3,"领料申请"), // 生产自有领料申请

    Plan(4,"生产计划"), // 生产自有计划

    Return(5,"退料申请"), // 生产自有退料

    Menu(6,"功能菜单"), // 功能菜单

    Reservation(7,"预订单");

    private int code;

    private String description;

    FunType(int code, String description) {
        this.code = code;
        this.description = description;
    }


    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
