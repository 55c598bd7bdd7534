/*
 * Wraps a pass product with the outcome of checking it: an int canUse code, how many times it was
 * used since countStartTime, and a list of guiders. Every field has a plain getter and setter, and
 * nothing is checked, derived or kept consistent between them.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.vo.SdkGuider;
import java.io.Serializable;
import java.util.List;

public class CheckedPassProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private PassProduct passProduct;
    private int canUse;
    /**
     * Boxed, so null stays distinct from a count of zero.
     */
    private Integer useTimesFromCountStartTime;
    private List<SdkGuider> sdkGuiders;
    /**
     * A string the class neither parses nor relates to useTimesFromCountStartTime.
     */
    private String countStartTime;

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    public Integer getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public void setUseTimesFromCountStartTime(Integer useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public String getCountStartTime() {
        return countStartTime;
    }

    public void setCountStartTime(String countStartTime) {
        this.countStartTime = countStartTime;
    }
}
