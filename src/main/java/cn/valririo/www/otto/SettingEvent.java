/*
 * Carries a setting change under an int type code: a uid, int, string and boolean values, a
 * cashier and a view id. Accessors are uneven: valueBoolean2 has only a setter, valueString2 and
 * viewId have only getters, and sdkCashier has neither. Those fields are therefore read or written
 * through their public fields.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkCashier;

public class SettingEvent {
    public int type;
    public long uid;
    public int valueInt;
    public String valueString;
    public boolean valueBoolean;
    public boolean valueBoolean2;
    public String valueString2;
    public SdkCashier sdkCashier;
    /**
     * No setter or constructor assigns viewId, so it stays 0 unless the public field is written.
     */
    public int viewId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getValueInt() {
        return valueInt;
    }

    public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public boolean isValueBoolean() {
        return valueBoolean;
    }

    public void setValueBoolean(boolean valueBoolean) {
        this.valueBoolean = valueBoolean;
    }

    public void setValueBoolean2(boolean valueBoolean2) {
        this.valueBoolean2 = valueBoolean2;
    }

    public String getValueString2() {
        return valueString2;
    }

    public int getViewId() {
        return viewId;
    }
}
