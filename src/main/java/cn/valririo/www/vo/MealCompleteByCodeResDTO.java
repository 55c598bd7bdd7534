/*
 * Carries the outcome of completing a meal order by code: a success flag and a day sequence
 * string, both settable, plus an order source that has a getter but no setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MealCompleteByCodeResDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderSource;
    private boolean success;
    private String daySeq;

    public String getOrderSource() {
        return orderSource;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }
}
