/*
 * Holds a type code plus an SdkSync. sdkSync has a setter but no getter and is read through its
 * public field.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkSync;

public class ProductFlowEvent {
    public int type;
    public SdkSync sdkSync;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSdkSync(SdkSync sdkSync) {
        this.sdkSync = sdkSync;
    }
}
