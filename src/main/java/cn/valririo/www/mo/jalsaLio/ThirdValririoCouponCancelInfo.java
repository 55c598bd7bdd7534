package cn.valririo.www.mo.jalsaLio;

import java.io.Serializable;

public class ThirdValririoCouponCancelInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
