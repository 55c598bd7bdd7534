/*
 * Serializable extra data for an order: a preparation-notice flag with its notice data as a
 * string, plus an order number and uid that can be set but are not read back here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSocketOrderAdditionalInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Int flag that starts at 0; getIsPreparationNotice returns it without turning it into a
     * boolean.
     */
    private int isPreparationNotice;
    private String preparationNoticeData;
    private String orderNo;
    private long uid;

    public int getIsPreparationNotice() {
        return isPreparationNotice;
    }

    public void setIsPreparationNotice(int isPreparationNotice) {
        this.isPreparationNotice = isPreparationNotice;
    }

    public String getPreparationNoticeData() {
        return preparationNoticeData;
    }

    public void setPreparationNoticeData(String preparationNoticeData) {
        this.preparationNoticeData = preparationNoticeData;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
