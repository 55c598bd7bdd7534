/*
 * Holds the inputs for setting up a table: remark, people count, name, guider, seat fee, and
 * print, self-order and wait flags. The outer class has only getters; values go in through the
 * nested Builder, which writes the private fields directly.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TableInputConfigVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String remark;
    private int peopleCnt;
    private boolean print;
    private String name;
    private SdkGuider sdkGuider;
    private boolean selfOrder;
    private BigDecimal seatFee;
    private boolean wait;

    public String getRemark() {
        return remark;
    }

    public int getPeopleCnt() {
        return peopleCnt;
    }

    public boolean isPrint() {
        return print;
    }

    public String getName() {
        return name;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public boolean isSelfOrder() {
        return selfOrder;
    }

    public BigDecimal getSeatFee() {
        return seatFee;
    }

    public boolean isWait() {
        return wait;
    }

    /**
     * Unset values keep Java defaults: null for remark, name, guider and seatFee, 0 for peopleCnt,
     * false for the flags. Calls may come in any order and may repeat; the last one wins.
     */
    public static class Builder {

        private final TableInputConfigVo vo = new TableInputConfigVo();

        public Builder remark(String remark) {
            vo.remark = remark;
            return this;
        }

        public Builder peopleCnt(int peopleCnt) {
            vo.peopleCnt = peopleCnt;
            return this;
        }

        public Builder print(boolean print) {
            vo.print = print;
            return this;
        }

        public Builder name(String name) {
            vo.name = name;
            return this;
        }

        public Builder sdkGuider(SdkGuider sdkGuider) {
            vo.sdkGuider = sdkGuider;
            return this;
        }

        public Builder selfOrder(boolean selfOrder) {
            vo.selfOrder = selfOrder;
            return this;
        }

        public Builder seatFee(BigDecimal seatFee) {
            vo.seatFee = seatFee;
            return this;
        }

        public Builder wait(boolean wait) {
            vo.wait = wait;
            return this;
        }

        /**
         * Returns the builder's single instance rather than a copy, so every build call yields the
         * same object and later builder calls still change it.
         */
        public TableInputConfigVo build() {
            return vo;
        }
    }
}
