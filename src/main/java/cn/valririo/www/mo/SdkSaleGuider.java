/*
 * Attaches a guider to a sale: the guider's uid, type, name and job number, an append mode and the
 * commission schemes that apply. Every field has a plain getter and setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class SdkSaleGuider implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int mode with no values defined in this class; it reads 0 when never set.
     */
    private int appendMode;
    /**
     * Stored by reference; each SdkSchemeCommission carries its own guiderType, which nothing here
     * matches against this one.
     */
    private List<SdkSchemeCommission> sdkSchemeCommissions;
    private long guiderUid;
    /**
     * Type is kept as a string, not an enum, so any value is accepted.
     */
    private String guiderType;
    private String guiderName;
    private String guiderJobNumber;

    public int getAppendMode() {
        return appendMode;
    }

    public void setAppendMode(int appendMode) {
        this.appendMode = appendMode;
    }

    public List<SdkSchemeCommission> getSdkSchemeCommissions() {
        return sdkSchemeCommissions;
    }

    public void setSdkSchemeCommissions(List<SdkSchemeCommission> sdkSchemeCommissions) {
        this.sdkSchemeCommissions = sdkSchemeCommissions;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getGuiderType() {
        return guiderType;
    }

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public String getGuiderJobNumber() {
        return guiderJobNumber;
    }

    public void setGuiderJobNumber(String guiderJobNumber) {
        this.guiderJobNumber = guiderJobNumber;
    }
}
