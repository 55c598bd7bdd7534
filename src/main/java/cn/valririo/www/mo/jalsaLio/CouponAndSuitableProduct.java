package cn.valririo.www.mo.jalsaLio;

import java.io.Serializable;

public class CouponAndSuitableProduct implements Serializable {

    private static final long serialVersionUID = 1L;
}
