/*
 * Pairs an area number with a count for that area. Both are only read through getters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class PetAreaStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private long areaNumber;
    private int count;

    public long getAreaNumber() {
        return areaNumber;
    }

    public int getCount() {
        return count;
    }
}
