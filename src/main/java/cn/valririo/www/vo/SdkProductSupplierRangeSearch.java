/*
 * Wraps a list of supplier ranges from a search; the list has no setter, so it is null unless
 * filled by deserialization.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkProductSupplierRangeSearch implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SdkProductSupplierRange> sdkProductSupplierRanges;

    public List<SdkProductSupplierRange> getSdkProductSupplierRanges() {
        return sdkProductSupplierRanges;
    }
}
