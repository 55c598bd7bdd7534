/*
 * Read-only record of a promotion coupon's name, company, address and coupon template. It has no
 * setters, so the shown code never assigns these strings.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class AlliancePromotionCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String company;
    private String address;
    private String couponTemplate;

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }
}
