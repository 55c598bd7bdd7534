/*
 * Holds one tag uid for a baby. It has a getter only and reads 0 until filled.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerBabyTagMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    private long customerBabyTagUid;

    public long getCustomerBabyTagUid() {
        return customerBabyTagUid;
    }
}
