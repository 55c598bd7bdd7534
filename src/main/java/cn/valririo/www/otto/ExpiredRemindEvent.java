/*
 * Holds one SdkProduct, which is null until setSdkProduct or a direct field write supplies it.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkProduct;

public class ExpiredRemindEvent {
    public SdkProduct sdkProduct;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }
}
