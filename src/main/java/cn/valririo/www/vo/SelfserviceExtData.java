/*
 * Holds extra self-service data for a product: a hotpot base flag, a hotpot type and a serve-later
 * quantity kept as a string.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SelfserviceExtData implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isHotpotBaseProduct;
    private String hotpotType;
    private boolean hotpotBaseProduct;
    private String serveLaterQuantity;

    /**
     * Writes both boolean fields, so isHotpotBaseProduct, which reads hotpotBaseProduct, returns
     * what was last passed here; both start false.
     */
    public void setIsHotpotBaseProduct(boolean isHotpotBaseProduct) {
        this.isHotpotBaseProduct = isHotpotBaseProduct;
        this.hotpotBaseProduct = isHotpotBaseProduct;
    }

    public String getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(String hotpotType) {
        this.hotpotType = hotpotType;
    }

    public boolean isHotpotBaseProduct() {
        return hotpotBaseProduct;
    }

    public String getServeLaterQuantity() {
        return serveLaterQuantity;
    }

    public void setServeLaterQuantity(String serveLaterQuantity) {
        this.serveLaterQuantity = serveLaterQuantity;
    }
}
