package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerCouponStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public String INVALID;
    public String EXPIRED;
    public String VALID;
}
