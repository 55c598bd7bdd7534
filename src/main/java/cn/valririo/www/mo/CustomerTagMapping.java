/*
 * Links a tag uid to a customer uid and a user id. Only the tag uid can be read back.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerTagMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    private long customerTagUid;
    private Integer userId;
    private long customerUid;

    public long getCustomerTagUid() {
        return customerTagUid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Takes a boxed Long and unboxes it into the long field, so passing null throws
     * NullPointerException.
     */
    public void setCustomerTagUid(Long customerTagUid) {
        this.customerTagUid = customerTagUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }
}
